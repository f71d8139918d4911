/*
 * Shows a message from the intent in a title-less dialog layout and records the message id as seen
 * in the local database. The text comes from the "msg" extra and the id from the "msg_id" extra.
 * Leaving by the button or by back returns RESULT_CANCELED.
 */
package com.calledor.animalsound;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calledor.common.CustomizedExceptionHandler;
import com.calledor.common.dbManager;

public class MsgDialog extends Activity {
	TextView msg;
	Button btn_exit;
	int msg_id;
	Bundle b;
	Activity activity;
	dbManager db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);

		// set the custom exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setText(" O K A Y  ");

		msg = (TextView) findViewById(R.id.label_netmsg);

		b = getIntent().getExtras();
		msg.setText(b.getString("msg"));
		msg_id = b.getInt("msg_id");

		activity = this;

		db = new dbManager(this);

		db.open();
		// The database is opened only for this check, the id is marked once if not yet seen, and
		// it is closed again before the user acts.
		if (!db.isSeenMsg(msg_id)) {
			db.markAsSeenMsg(msg_id);
		}
		db.close();

	}

	public void exit(View v) {

		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// check whether the back key has been pressed or not
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.setResult(RESULT_CANCELED);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
