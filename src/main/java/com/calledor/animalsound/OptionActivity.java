/*
 * Settings screen with two toggle buttons for sound and vibration, stored as the booleans "snd"
 * and "vbr" in the default shared preferences. It also has buttons that open the help screen and
 * an external web page. onCreate sets each toggle from the stored value, and each toggle handler
 * writes the new checked state back immediately. Result then reads the latest "snd" when deciding
 * whether to play its music.
 */
package com.calledor.animalsound;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calledor.common.CustomizedExceptionHandler;

public class OptionActivity extends Activity {

	
	// Ads
	private AdView mAdView;
	// Ads
		
		
	Activity activity;
	Intent NoNetIntent;
	ToggleButton toggleBtn_sound, toggleBtn_vibration;

	MediaPlayer mp;

	TelephonyManager tMgr;
	PhoneStateListener callStateListener;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_btn);

		
		// Ads
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// Ads
				
		
		// set the custom exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		activity = this;
		NoNetIntent = new Intent(this, NoNet.class);

		toggleBtn_sound = (ToggleButton) findViewById(R.id.toggle_btn_sound);
		toggleBtn_vibration = (ToggleButton) findViewById(R.id.toggle_btn_vibration);

		helpIntent = new Intent(this, DisplayHelp.class);

		tMgr = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		editor.putBoolean("snd", true);
		editor.putBoolean("vbr", true);

		
		
		 // An absent key reads as true, so on a first run both toggles start checked.
		 if (preferences.getBoolean("snd", true)) {
			
			 toggleBtn_sound.setChecked(true);
				  } 
		else
		{ 
			toggleBtn_sound.setChecked(false); 
		}
		 
		 if (preferences.getBoolean("vbr", true)) { 
			
			 toggleBtn_vibration.setChecked(true); 
		 }
		 else
		 {
			 toggleBtn_vibration.setChecked(false);
		 }

	}

	// ************************************************************

	public void toggle_sound(View v) {
		// Takes a fresh editor on each tap; commit writes synchronously, so the value is stored
		// before the handler returns.
		editor = preferences.edit();
		if (toggleBtn_sound.isChecked()) {
			editor.putBoolean("snd", true);
		} else {
			editor.putBoolean("snd", false);
		}

		editor.commit();
	}

	// ************************************************************
	public void toggle_vibration(View v) {
		editor = preferences.edit();
		if (toggleBtn_vibration.isChecked()) {
			editor.putBoolean("vbr", true);
		} else {
			editor.putBoolean("vbr", false);
		}

		editor.commit();
		
	}

	// ************************************************************

	Intent helpIntent;

	/**
	 * Starts DisplayHelp with the intent built once in onCreate.
	 */
	public void help(View v) {

		startActivity(helpIntent);
	}

	// ************************************************************
	public void fbLike(View v) {
		

		// Opens the page with ACTION_VIEW, letting the system pick whichever browser or app
		// handles the link.
		Intent showFb = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.facebook.com/pages/Sample-Studio/100000000000000"));
		startActivity(showFb);
	}


}
