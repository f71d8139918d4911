/*
 * Keeps a cancellable dialog open until a network becomes available, then closes itself with
 * RESULT_OK. Two watchers lead to the same setSuccess: a phone listener for mobile data becoming
 * connected, and a broadcast receiver for Wi-Fi becoming enabled. The cancel button and back
 * return RESULT_CANCELED instead. finish is overridden so both watchers are dropped however the
 * screen closes.
 */
package com.calledor.animalsound;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calledor.common.CustomizedExceptionHandler;

public class NoNet extends Activity {
	TextView msg;
	Button btn_exit;

	TelephonyManager tMgr;
	PhoneStateListener callStateListener;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);

		// set the custom exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setText("Cancel");

		msg = (TextView) findViewById(R.id.label_netmsg);

		msg.setText(getIntent().getExtras().getString("msg"));

		activity = this;

		tMgr = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Starts watching the mobile data state. finish removes the phone listener, and onDestroy
		// does when the screen goes without finish.
		this.NetListener();
		registerReceiver(this.receiver, new IntentFilter(
				"android.net.wifi.WIFI_STATE_CHANGED"));

	}

	public void exit(View v) {

		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	public void finish() {
		super.finish();

		// super.finish has already run, so any exception while unregistering is swallowed. Nulling
		// the fields tells onDestroy, and a second finish call from the other watcher, that these
		// are already released.
		try {

			tMgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
			callStateListener = null;

			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}

		} catch (Exception e) {
			// nothing to do here!
		}

	}

	/**
	 * The screen can be destroyed without finish, for example on rotation. What finish has not
	 * released yet is released here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (callStateListener != null)
			tMgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		if (receiver != null)
			unregisterReceiver(receiver);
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

	/**
	 * Builds the data-state listener and registers it with the telephony manager; only
	 * DATA_CONNECTED acts, and every other state is ignored.
	 */
	public void NetListener() {

		this.callStateListener = new PhoneStateListener() {
			public void onDataConnectionStateChanged(int state) {
				switch (state) {
				case TelephonyManager.DATA_CONNECTED:

					setSuccess();
					break;

				default:
					/* do nothing */
					break;
				}
			}
		};

		tMgr.listen(callStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				// A missing extra reads as WIFI_STATE_UNKNOWN, so only a broadcast that reports
				// Wi-Fi enabled reaches setSuccess.
				int extraWifiState = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN);
				switch (extraWifiState) {
				case WifiManager.WIFI_STATE_ENABLED:
					setSuccess();
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Common exit for both watchers: sets RESULT_OK with an empty intent so the caller can tell a
	 * regained connection from a cancel, then finishes.
	 */
	public void setSuccess() {
		Intent in = new Intent();
		this.setResult(RESULT_OK, in);

		this.finish();
	}
}
