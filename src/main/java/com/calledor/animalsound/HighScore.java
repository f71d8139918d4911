/*
 * Shows one high score: onCreate reads the first row of dbManager's high-score cursor and puts its
 * third column into label_score.
 */
package com.calledor.animalsound;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calledor.common.CustomizedExceptionHandler;
import com.calledor.common.dbManager;

public class HighScore extends Activity {

	String[] scores;

	dbManager db;

	TextView label_score;

	Activity activity;

	Intent NoNetIntent;

	String HiScore;

	TelephonyManager tMgr;

	PhoneStateListener callStateListener;

	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.highscore);

		// set uncaught exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		activity = this;

		NoNetIntent = new Intent(this, NoNet.class);

		tMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		label_score = (TextView) findViewById(R.id.label_score);

		db = new dbManager(this);

		db.open();
		Cursor c = db.getHighScores();

		// With no rows HiScore keeps its earlier value, which is null on first creation.
		if (c.moveToFirst())
			HiScore = c.getInt(2) + "";

		// The value is already copied into a String, so the cursor and database can close before
		// the label is set.
		c.close();
		db.close();
		label_score.setText(HiScore);
	}

}
