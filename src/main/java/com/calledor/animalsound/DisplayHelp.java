/*
 * Shows a fixed help page and lets the user resend their kid name and birth date: update opens
 * UserInfo for a result, and onActivityResult writes the returned name and bdate through
 * dbManager.
 */
package com.calledor.animalsound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calledor.common.CustomizedExceptionHandler;
import com.calledor.common.dbManager;

public class DisplayHelp extends Activity {

	TextView msg;
	Button btn_exit;

	dbManager db;

	Activity activity;

	Intent userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_dialog_help);

		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		userInfo = new Intent(this, UserInfo.class);

		db = new dbManager(this);

		String msg_txt = "<font color='#8AAE19'> 1. Kid of the day contest :</font> <br /><br /> Register with us by your Kid name & "
				+ "birth date. A randomly selected Kid of the day is displayed within the app.<br /><br />"
				+ "<font color='#8AAE19'>2. Why Birth Date ?</font> <br /><br /> App keeps your birth date so that we can celebrate it.";

		msg = (TextView) findViewById(R.id.label_idh_msg);
		msg.setText(Html.fromHtml(msg_txt));

		btn_exit = (Button) findViewById(R.id.btn_idh_done);

		activity = this;
	}

	public void exit(View v) {
		finish();

	}

	public void update(View v) {

		userInfo.putExtra("src", 2);
		// Request code 1 is the one onActivityResult checks, so any other launch of UserInfo from
		// here would not be stored.
		startActivityForResult(userInfo, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes the activity, but the event is still handed on to the superclass
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result or another request code leaves the stored user unchanged; on success
		// the database is opened only around the single update.
		if (resultCode == RESULT_OK && requestCode == 1) {
			Bundle b = data.getExtras();
			db.open();
			db.updateUser(b.getString("name"), b.getString("bdate"));
			db.close();
		}
	}
}
