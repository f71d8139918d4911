package com.calledor.animalsound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calledor.common.CustomizedExceptionHandler;

/**
 * Form for the kid's name and birth date. Save returns them to the caller as the "name" and
 * "bdate" extras with RESULT_OK; cancel and back return RESULT_CANCELED.
 */
public class UserInfo extends Activity {

	EditText txt_name, txt_bdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);

		// set uncaught exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_bdate = (EditText) findViewById(R.id.txt_bdate);
	}

	public void save(View v) {
		Intent data = new Intent();
		data.putExtra("name", txt_name.getText().toString());
		data.putExtra("bdate", txt_bdate.getText().toString());
		setResult(RESULT_OK, data);
		finish();
	}

	public void cancel(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
