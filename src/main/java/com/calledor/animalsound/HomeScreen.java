/*
 * Runs the home menu: onCreate loads a banner ad, builds the intents the menu buttons open, and
 * starts a background request that sends the device ID, app id and version code to the
 * user-of-the-day URL. The reply lands in res, and the worker signals uph, which on the main
 * thread parses it into doc and parser and may relabel the link button from the first link
 * element. btn_start_click and onBackPressed both stop the shared LaunchActivity.mp player first,
 * and userToday and bdayToday read the same parsed doc.
 */
package com.calledor.animalsound;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calledor.common.CustomizedExceptionHandler;
import com.calledor.common.Internet;
import com.calledor.common.XMLParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HomeScreen extends Activity {

	Button btn_start;
	Button btn_app_link;
	Button btn_next;

	Activity activity;

	int SELF_APP_ID, SELF_APP_VCODE;
	String imei_no;

	TelephonyManager tMgr;

	PhoneStateListener callStateListener;

	Intent NoNetIntent;
	Intent Level;
	Intent Learn;
	Intent Options;

	LinearLayout winnerLayout;
	ArrayList<NameValuePair> nameValuePairs;

	Resources r;

	String res;
	/**
	 * btn_name and btn_url stay null until a server reply carries non-empty values; while btn_url
	 * is null the link button opens a fixed store page.
	 */
	String URL_USER_DAY, btn_name = null, btn_url = null;

	Document doc;

	XMLParser parser;

	/**
	 * Static, so the interstitial ad unit id loaded from resources in onCreate can be read without
	 * this instance.
	 */
	public static String interstitialID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// set uncaught exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		// Pointing to current activity
		activity = this;

		// pointer to current context resources
		r = getResources();

		// Addtional URL to post and get data
		URL_USER_DAY = r.getString(R.string.url_user_day);

		interstitialID = r.getString(R.string.interstitial);

		btn_start = (Button) findViewById(R.id.start);

		// All intents instantiation
		Level = new Intent(activity, level.class);
		Options = new Intent(this, OptionActivity.class);
		Learn = new Intent(this, Learn.class);
		NoNetIntent = new Intent(HomeScreen.this, NoNet.class);

		// View link Button
		btn_app_link = (Button) findViewById(R.id.btn_link);

		// get telephony service pointer
		tMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// get device imei & applications id's
		imei_no = tMgr.getDeviceId();
		SELF_APP_ID = r.getInteger(R.integer.self_app_id);
		SELF_APP_VCODE = r.getInteger(R.integer.self_vcode);

		// web posting data
		nameValuePairs = new ArrayList<NameValuePair>(3);

		// While this screen is in front, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Application details
		nameValuePairs.add(new BasicNameValuePair("IMEI", imei_no));
		nameValuePairs.add(new BasicNameValuePair("app_id", SELF_APP_ID + ""));
		nameValuePairs.add(new BasicNameValuePair("vcode", SELF_APP_VCODE + ""));

		// preferred server selection
		Internet.serverCountry();

		// activity thread
		new Thread() {
			public void run() {
				// Runs off the main thread; the result reaches the views only through uph, because
				// views may be changed only on the main thread.
				res = Internet.serverRequest(URL_USER_DAY, nameValuePairs);

				// Message Handler
				uph.sendEmptyMessage(0);
			}
		}.start();

	}

	public void more(View v) {
		Intent launchActivity = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher"));
		startActivity(launchActivity);
	}

	public void btn_start_click(View v) {

		// The launch music is stopped, released and set to null before any menu choice, so later
		// checks see null and do not release it twice.
		if (LaunchActivity.mp != null) {
			LaunchActivity.mp.stop();
			LaunchActivity.mp.release();
			LaunchActivity.mp = null;
		}
		switch (v.getId()) {
		case R.id.start:
			startActivity(Level);
			break;

		case R.id.btn_options:
			startActivity(Options);
			break;

		case R.id.btn_link:
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(btn_url != null ? btn_url : "market://details?id=com.calledor.musicbasuri")));
			break;

		case R.id.btn_learn:
			startActivity(Learn);
			break;
		case R.id.btn_share:

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Fun Learn-Animal Sounds");
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					"\n I Found this App at \nhttp://play.google.com/store/apps/details?id=com.calledor.animalsound\n\n Check it out, I am sure you also download it");
			startActivity(Intent.createChooser(sharingIntent, "Share Through..."));

			break;
		case R.id.btn_more:
			Intent launchActivity = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher"));
			startActivity(launchActivity);
			break;
		}
	}

	/**
	 * Returns the uname of the first uday element, or null when there is none or it is empty;
	 * needs doc and parser already set by uph.
	 */
	public String userToday() {
		String ret = null;
		// get uday elements
		NodeList nl = doc.getElementsByTagName("uday");

		// get count of uday elements
		int len = nl.getLength();
		String u1;

		if (len > 0) {
			// get user name from the first element
			Element e = (Element) nl.item(0);
			u1 = parser.getValue(e, "uname");

			if (!u1.equals(""))
				ret = u1;
		}

		return ret;
	}

	/**
	 * Only non-empty values overwrite the fields, so a reply with btn_name X but an empty btn_url
	 * leaves btn_url null and the button label unchanged.
	 */
	protected void btn_link_status() {

		// get link elements
		NodeList nl = doc.getElementsByTagName("link");

		// get count of link elements
		int len = nl.getLength();
		String name, URL;
		if (len > 0) {

			// get button details from the first element
			Element e = (Element) nl.item(0);
			name = parser.getValue(e, "btn_name");
			URL = parser.getValue(e, "btn_url");

			if (!name.equals(""))
				btn_name = name;

			if (!URL.equals(""))
				btn_url = URL;
		}
	}

	/**
	 * Same pattern as userToday, for the list value of the first bdays element.
	 */
	public String bdayToday() {
		String ret = null;
		// get bdays elements
		NodeList nl = doc.getElementsByTagName("bdays");

		// get count of bdays elements
		int len = nl.getLength();
		String u1;

		if (len > 0) {
			// get birthday list from the first element
			Element e = (Element) nl.item(0);
			u1 = parser.getValue(e, "list");

			if (!u1.equals(""))
				ret = u1;
		}

		return ret;
	}

	private Handler uph = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// A reply of F leaves doc, parser and the button label as they were.
			if (!res.equals("F")) {

				// The reply is held in doc and parser, where btn_link_status, userToday and
				// bdayToday read it.
				parser = new XMLParser();
				doc = parser.getDomElement(res);
				if (doc != null)
					btn_link_status();

				// countElements parses res again and yields 0 when parsing fails, so links above 0
				// also means doc was non-null and btn_link_status ran.
				int links = countElements(res, "link");

				if (links > 0 && btn_name != null && btn_url != null)
					btn_app_link.setText(btn_name);
			}
		}
	};

	/**
	 * Counts every element named ele in the XML string, or 0 if it cannot be parsed; it uses its
	 * own local parser and doc, not the fields.
	 */
	public int countElements(String res, String ele) {

		int ret = 0;

		XMLParser parser = new XMLParser();

		Document doc = parser.getDomElement(res);

		if (doc != null) {

			NodeList nl = doc.getElementsByTagName(ele);

			ret = nl.getLength();

		}

		return ret;
	}

	@Override
	public void onBackPressed() {
		if (LaunchActivity.mp != null) {
			LaunchActivity.mp.stop();
			LaunchActivity.mp.release();
			LaunchActivity.mp = null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the newest intent when the activity is reused instead of
		// recreated.
		setIntent(intent);
	}

	private InterstitialAd interstitial;
	private AdView mAdView;

	public void fbLike(View v) {

		Intent fbLike = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pages/Example-Publisher/000000000000000"));
		startActivity(fbLike);
	}
}
