package com.calledor.animalsound;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.calledor.common.CustomizedExceptionHandler;
import com.calledor.common.dbManager;

/**
 * Launcher. On the first run it fills the question bank, the level scores and the user row. It
 * plays the intro music when sound is on, then opens HomeScreen.
 */
public class LaunchActivity extends Activity {

	/**
	 * Static, so HomeScreen can stop and release it on Start and on back.
	 */
	public static MediaPlayer mp;

	/**
	 * Raw sound of each animal, in the order of Learn.name_array and Learn.imageIDs.
	 */
	static int[] soundIDs = { R.raw.aligator, R.raw.bee, R.raw.black_panther,
			R.raw.blue_jay, R.raw.buffalo, R.raw.camel, R.raw.cat,
			R.raw.chimpanzee, R.raw.cougar, R.raw.cow, R.raw.crow,
			R.raw.dinosoras, R.raw.dog_barking, R.raw.dolphin_sound,
			R.raw.donkey, R.raw.duck, R.raw.eagle, R.raw.elephant,
			R.raw.ermine, R.raw.frog, R.raw.gecho, R.raw.goat, R.raw.godzilla,
			R.raw.goldfinch_sound, R.raw.grey_squirrel, R.raw.gulls,
			R.raw.hawk, R.raw.hippopotamus, R.raw.horse, R.raw.jaguar,
			R.raw.koyal, R.raw.lion, R.raw.llama, R.raw.mosquito, R.raw.owl,
			R.raw.panda, R.raw.parrot, R.raw.peacock, R.raw.rat,
			R.raw.roaster, R.raw.skylark, R.raw.tiger, R.raw.whippoorwill,
			R.raw.wolf, R.raw.woodpecker, R.raw.sheep, R.raw.spotted_hyena };

	dbManager db;

	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set uncaught exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		db = new dbManager(this);
		db.open();

		// First run: question ids 1 to 47 follow Learn's order, and levels 1 to 4 take 11 each.
		if (!db.isExistsTables()) {
			for (int i = 0; i < soundIDs.length; i++) {
				db.insertQuestion(Learn.name_array[i], Learn.imageIDs[i], soundIDs[i]);
			}
			db.insertScores();

			TelephonyManager tMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			db.insertUser(tMgr.getDeviceId(), 0);
		}
		db.close();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (preferences.getBoolean("snd", true)) {
			mp = MediaPlayer.create(this, R.raw.music_guitar);
			mp.start();
		}

		startActivity(new Intent(this, HomeScreen.class));
		finish();
	}
}
