/*
 * Checks the launcher against a fresh database and then a second start. The first launch must end
 * on HomeScreen with the intro music playing, 47 quiz rows, 4 high-score rows and the device id
 * from AppRunner.host stored as the user. A second launch with sound turned off must add no rows
 * and create no player.
 */
package com.calledor.animalsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.calledor.common.dbHelper;
import com.calledor.common.dbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher fills the database once, plays the intro music and opens HomeScreen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() {
		AppRunner.host();
		// mp is static and is only set when sound is on, so it is cleared here to make each check
		// see only what this test's launch did.
		LaunchActivity.mp = null;
	}

	@Test
	public void firstRunFillsTheBankAndOpensHome() {
		Activity home = AppRunner.launch();
		assertTrue(home instanceof HomeScreen);
		assertTrue(LaunchActivity.mp.isPlaying());

		SQLiteDatabase d = new dbHelper(home).getReadableDatabase();
		assertEquals(47, DatabaseUtils.queryNumEntries(d, "animal_sound_Quiz"));
		assertEquals(4, DatabaseUtils.queryNumEntries(d, "high_scores"));
		// ques_id 13 is the thirteenth insert, index 12 in Learn's arrays and in soundIDs, so it
		// must hold the dog's name, image and barking sound.
		Cursor dog = d.rawQuery("select img_name, img, anisound from animal_sound_Quiz where ques_id=13", null);
		dog.moveToFirst();
		assertEquals("Dog", dog.getString(0));
		assertEquals(R.drawable.dog, dog.getInt(1));
		assertEquals(R.raw.dog_barking, dog.getInt(2));
		dog.close();
		dbManager db = new dbManager(home).open();
		assertEquals("356938035643809", db.getIMEI());
		db.close();

		// a later start keeps the bank as it is, and with sound off plays no music
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("snd", false).commit();
		// Cleared again so that assertNull below shows the second launch made no player, rather
		// than picking up the first one.
		LaunchActivity.mp = null;
		AppRunner.launch();
		assertEquals(47, DatabaseUtils.queryNumEntries(d, "animal_sound_Quiz"));
		// One user row after two launches shows the first-run inserts ran only once.
		assertEquals(1, DatabaseUtils.queryNumEntries(d, "user"));
		assertNull(LaunchActivity.mp);
	}
}
