/*
 * Covers the Learn browser, the kid-details form returned to DisplayHelp, the MsgDialog and NoNet
 * screens, and dbManager's reads and writes. Each test starts from a launched home screen, so the
 * first-run rows already exist. The last test sets the stored schema version to 2 and checks what
 * reopening keeps and clears, then relaunches to refill the tables.
 */
package com.calledor.animalsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.calledor.common.dbHelper;
import com.calledor.common.dbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** Learn, help and kid details, the two dialogs, and local data. */
@RunWith(RobolectricTestRunner.class)
public class LocalTest {

	Activity home;

	@Before
	public void setUp() {
		AppRunner.host();
		home = AppRunner.launch();
	}

	/**
	 * Checks the shown image, the name and the played sound for one animal. It then clears the
	 * played list so the next call sees only its own playback.
	 */
	static void shows(Learn learn, int animal, int sound) {
		assertEquals(Learn.imageIDs[animal], shadowOf(((ImageView) learn.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
		assertEquals(Learn.name_array[animal], ((TextView) learn.findViewById(R.id.flower_name)).getText().toString());
		ShadowSoundPool speaker = shadowOf(learn.objfillsounds.sounds);
		assertTrue(speaker.wasResourcePlayed(sound));
		speaker.clearPlayed();
	}

	@Test
	public void learnMovesImageNameAndSoundTogether() throws Exception {
		home.findViewById(R.id.btn_learn).performClick();
		Learn learn = (Learn) AppRunner.next();
		// Pumps the main queue until objfillsounds exists and slot 46, the last of 47, is
		// non-zero, before any click plays a sound.
		AppRunner.waitFor(() -> learn.objfillsounds != null && learn.objfillsounds.sound_array[46] != 0);
		Gallery gallery = (Gallery) learn.findViewById(R.id.gallery1);
		assertEquals(47, gallery.getAdapter().getCount());

		// Gallery position 12 is the dog. Next moves to 13, the dolphin, and two Previous presses
		// from there land on 11.
		gallery.performItemClick(null, 12, 12);
		shows(learn, 12, R.raw.dog_barking);
		learn.findViewById(R.id.btn_next).performClick();
		shows(learn, 13, R.raw.dolphin_sound);
		learn.findViewById(R.id.btn_previous).performClick();
		learn.findViewById(R.id.btn_previous).performClick();
		shows(learn, 11, R.raw.dinosoras);

		// previous stops at the first animal, next at the last
		gallery.performItemClick(null, 0, 0);
		// Previous on the first animal keeps it at index 0.
		learn.findViewById(R.id.btn_previous).performClick();
		shows(learn, 0, R.raw.aligator);
		gallery.performItemClick(null, 46, 46);
		shows(learn, 46, R.raw.spotted_hyena);
		learn.findViewById(R.id.btn_next).performClick();
		// Next on the last animal keeps img_position at 46. Because shows cleared the played list,
		// no hyena sound may be recorded.
		assertEquals(46, learn.img_position);
		assertFalse(shadowOf(learn.objfillsounds.sounds).wasResourcePlayed(R.raw.spotted_hyena));
	}

	@Test
	public void kidDetailsAreSavedFromHelpOnlyWhenSaved() {
		home.findViewById(R.id.btn_options).performClick();
		AppRunner.next().findViewById(R.id.help).performClick();
		DisplayHelp help = (DisplayHelp) AppRunner.next();
		assertTrue(((TextView) help.findViewById(R.id.label_idh_msg)).getText().toString().contains("Kid of the day contest"));

		// Cancel runs before save, so the null checks after cancel show that nothing is stored
		// until the form is saved.
		for (int id : new int[] { R.id.btn_cancel, R.id.btn_save }) {
			help.findViewById(R.id.btn_idh_update).performClick();
			// The request is peeked so the form's result can be handed back to help with
			// receiveResult, as the framework would do.
			Intent asked = shadowOf(help).peekNextStartedActivityForResult().intent;
			Activity form = AppRunner.next();
			((EditText) form.findViewById(R.id.txt_name)).setText("Mia");
			((EditText) form.findViewById(R.id.txt_bdate)).setText("16-12-2019");
			form.findViewById(id).performClick();
			assertTrue(form.isFinishing());
			shadowOf(help).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

			dbManager db = new dbManager(help).open();
			assertEquals(id == R.id.btn_save ? "Mia" : null, db.getUserName());
			assertEquals(id == R.id.btn_save ? "16-12-2019" : null, db.getBday());
			db.close();
		}
	}

	@Test
	public void messageIsShownAndMarkedSeenOnce() {
		Intent message = new Intent(home, MsgDialog.class).putExtra("msg", "New levels soon").putExtra("msg_id", 7);
		// The same message is shown twice, yet seenmsg must hold one row for msg_id 7. Exit
		// returns RESULT_CANCELED both times.
		for (int shown = 1; shown <= 2; shown++) {
			Activity dialog = AppRunner.open(message);
			assertEquals("New levels soon", ((TextView) dialog.findViewById(R.id.label_netmsg)).getText().toString());
			dialog.findViewById(R.id.btn_exit).performClick();
			assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		}
		SQLiteDatabase d = new dbHelper(home).getReadableDatabase();
		assertEquals(1, DatabaseUtils.queryNumEntries(d, "seenmsg", "msg_id=7"));
	}

	@Test
	public void noNetFinishesWhenWifiOrDataComesOrOnCancel() {
		Intent waiting = new Intent(home, NoNet.class).putExtra("msg", "No network");
		Activity dialog = AppRunner.open(waiting);
		assertEquals("No network", ((TextView) dialog.findViewById(R.id.label_netmsg)).getText().toString());
		// An ENABLING broadcast must not finish NoNet; ENABLED must finish it with RESULT_OK.
		// Idling the main looper delivers each broadcast.
		home.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(dialog.isFinishing());
		home.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		dialog = AppRunner.open(waiting);
		// the phone calls the listener NoNet registered with each new data state
		PhoneStateListener listener = shadowOf((TelephonyManager) home.getSystemService(Activity.TELEPHONY_SERVICE)).getListener();
		// DATA_CONNECTING must leave NoNet open; DATA_CONNECTED must close it with RESULT_OK.
		listener.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTING);
		assertFalse(dialog.isFinishing());
		listener.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		dialog = AppRunner.open(waiting);
		dialog.findViewById(R.id.btn_exit).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
	}

	@Test
	public void localDataIsStoredAndReadBack() {
		dbManager db = new dbManager(home).open();
		// Skipped starts at 0. Each setter returns true and its value reads back.
		assertEquals(0, db.getSkipped());
		assertTrue(db.setSkipped(1));
		assertEquals(1, db.getSkipped());
		assertTrue(db.setSync(1));
		assertEquals(1, db.getSync());

		// The row (20, 5, 1) only matches isSeenUpdate for app 20 and version 5 when the flag is
		// false. The row (30, 1, 2) matches isSeenApp(30) but not isSeenUpdate(30, 1, false).
		db.blackList(20, 5, 1);
		db.blackList(30, 1, 2);
		assertTrue(db.isSeenUpdate(20, 5, false));
		assertFalse(db.isSeenUpdate(20, 5, true));
		assertFalse(db.isSeenUpdate(20, 6, false));
		assertFalse(db.isSeenUpdate(30, 1, false));
		assertTrue(db.isSeenApp(30));
		assertFalse(db.isSeenApp(20));
		db.markAsSeenMsg(9);
		assertTrue(db.isSeenMsg(9));
		assertFalse(db.isSeenMsg(8));

		// level 2's questions are ten of rows 12 to 22, its wrong options the other 36 images
		android.database.Cursor questions = db.getQuestionSet(22, 12);
		assertEquals(10, questions.getCount());
		while (questions.moveToNext()) {
			assertTrue(questions.getInt(0) >= 12 && questions.getInt(0) <= 22);
		}
		assertEquals(36, db.getimageids(22, 12).getCount());
		// A lower score of 5 after 6 leaves level 2's best at 6. The row at position 1 is level 2,
		// and column 2 holds its score.
		db.updateIfHiScore(2, 6);
		db.updateIfHiScore(2, 5);
		android.database.Cursor scores = db.getHighScores();
		scores.moveToPosition(1);
		assertEquals(6, scores.getInt(2));
		db.close();
	}

	@Test
	public void upgradeRebuildsOnlyQuizAndScores() {
		dbManager db = new dbManager(home).open();
		db.updateUser("Mia", "16-12-2019");
		db.blackList(20, 5, 1);
		db.markAsSeenMsg(9);
		db.updateIfHiScore(1, 8);
		db.close();
		// The database file is opened directly by name to set its stored version to 2 before
		// dbManager reopens it.
		SQLiteDatabase old = SQLiteDatabase.openDatabase(home.getDatabasePath("animalsoundquizdb").getPath(), null, 0);
		old.setVersion(2);
		old.close();
		try {
			db.open();
			assertEquals("Mia", db.getUserName());
			assertTrue(db.isSeenUpdate(20, 5, false));
			assertTrue(db.isSeenMsg(9));
			// User, blacklist and seen-message rows must survive, while the quiz tables and scores
			// come back empty.
			assertFalse(db.isExistsTables());
			assertFalse(db.getHighScores().moveToFirst());
			db.close();
		} finally {
			// The static flag is reset even if an assertion above fails, so neither the relaunch
			// nor later tests inherit it.
			dbHelper.check_db = false;
		}
		// The relaunch finds no tables and refills them, so high scores have rows again.
		AppRunner.launch();
		assertTrue(db.open().isExistsTables());
		assertTrue(db.getHighScores().moveToFirst());
		db.close();
	}
}
