/*
 * End-of-round screen. It reads the score, level and status from the intent, hands the score to
 * the database, and shows a title, a message, a star rating and matching music. Along the way it
 * may load a one-time interstitial ad, may show a rate-us dialog based on a counter, and starts a
 * repeating slideshow. Taps on the result buttons go to onclick, which leaves for the quiz, a
 * restart or the menu. onClick serves the views of the rate dialog. onDestroy stops the timer and
 * frees the music player.
 */
package com.calledor.animalsound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calledor.common.CustomAdListener;
import com.calledor.common.CustomizedExceptionHandler;
import com.calledor.common.dbManager;

import java.util.Timer;
import java.util.TimerTask;

public class Result extends Activity implements MediaPlayer.OnCompletionListener,
		View.OnClickListener {

	// ***********************************************************************
	int score = 0;
	/**
	 * Copy of the "snd" preference written by OptionActivity; when false, the result music is
	 * created but never started.
	 */
	boolean sound;

	Activity activity;
	Intent NoNetIntent, image_quiz;

	MediaPlayer mp;
	int level = 0;

	dbManager db;

	SharedPreferences preferences, preferencesnew;

	SharedPreferences.Editor editor;
	SharedPreferences.Editor editornew;
	private InterstitialAd interstitial;

	public static String interstitialID = "";

	
	// Ads
	public int currentimageindex = 0;
    /**
     * Slideshow pictures, shown in a loop by AnimateandSlideShow through currentimageindex modulo
     * their count.
     */
    private int[] IMAGE_IDS = {R.drawable.pagenb1, R.drawable.pagenb2, R.drawable.pagenb3, R.drawable.pagenb4, R.drawable.pagenb5};
    ImageView slidingimage;
    Timer timer;
	// Ads
    
	TextView ratingText;
	RatingBar ratingBar;

	ImageView imgbtn;
	Button btnLater;
	Button btnRate;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameover);

		
		// Ads
		AdView  adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		// Ads
				
        
		image_quiz = new Intent(this, ImageQuiz.class);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		sound = preferences.getBoolean("snd", true);

		db = new dbManager(this);

		// ***********************************************************************
		// set the custom exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		activity = this;

		NoNetIntent = new Intent(this, NoNet.class);

		Intent intent = getIntent();

		score = intent.getIntExtra("score", 0);

		Log.d("******Score=" + score + "****", "***************");
		score = intent.getIntExtra("score", 0);
		level = intent.getIntExtra("level", 0);

		db.open();

		// Passes this round's level and score to the database between open and close, before any
		// view is filled.
		db.updateIfHiScore(level, score);

		db.close();

		TextView title = (TextView) findViewById(R.id.dialogTitle);

		TextView msg = (TextView) findViewById(R.id.dialogMessage);

		Button btn = (Button) findViewById(R.id.exitButton);

		Button restart = (Button) findViewById(R.id.restartButton);

		
		ratingText  = (TextView) findViewById(R.id.label_rate);
		ratingBar  = (RatingBar) findViewById(R.id.rtbProductRating);

		// Recall if the level is completed ,not passed ,Play game
		// ***********************************************************************

		if ("comp".equalsIgnoreCase(getIntent().getStringExtra("status")
				.toString())) {

			// Status "comp" picks the congratulation text and guitar music, and "fail" picks the
			// game-over text and crash music; the comparison ignores case.
			title.setText("Wow, Congrats !");
			msg.setText("Well Played. SCORE: " + score);

			mp = MediaPlayer.create(this, R.raw.music_guitar);
		}

		if ("fail".equalsIgnoreCase(getIntent().getStringExtra("status")
				.toString())) {

			title.setText("Oops, Game Over !");
			msg.setText("Missed this time. SCORE: " + score);

			mp = MediaPlayer.create(this, R.raw.music_crash);
		}

		ratePlayer();

		
		if (sound) {

			mp.start();

		}

		// ***********************************************************************

		// popup AdMob ADD
		preferencesnew = PreferenceManager.getDefaultSharedPreferences(this);
		editornew = preferencesnew.edit();
		
		// "interadd" reads as true until showadd writes false, so the interstitial is requested
		// only on the first Result screen shown while that preference is unset.
		if(preferencesnew.getBoolean("interadd", true))
		{
			showadd();
		}
		// ***********************************************************************

		this.editor = preferences.edit();

		// Rate-us cadence while "rate" is still true. The counter starts at 0 and rises by one for
		// each result above level 1. When a result of any level finds it at 4, the dialog shows
		// and the counter is stored as 1. From 0, four qualifying results bring it to 4; after the
		// reset, three more are needed.
		if (preferences.getBoolean("rate", true)) {
			int rateus_counter = preferences.getInt("rate_counter", 0);

			if (rateus_counter == 4) {
				// rate us is going to show
				editor.putInt("rate_counter", 1);
				editor.commit();

				Log.e("editor.commit();", "*********");

				showCustomDialog();
			} else {
				if (level > 1) {
					// incrementing the counter if user has crossed the level
					// 2.
					rateus_counter++;
				}
				editor.putInt("rate_counter", rateus_counter);
				editor.commit();
			}
		}
		
				// ************************************************//
				final Handler mHandler = new Handler();
				// Create runnable for posting
				final Runnable mUpdateResults = new Runnable() {
					public void run() {
						AnimateandSlideShow();
					}
				};
				// The first slide shows after 100 ms, then one every 4 s. Timer runs on its own
				// thread, so the Handler posts each step to the main thread, where views may be
				// changed. onDestroy cancels the timer.
				int delay = 100; // delay of 100 ms.
				int period = 4000; // repeat every 4 sec.
				timer = new Timer();
				timer.scheduleAtFixedRate(new TimerTask() {
					public void run() {
						mHandler.post(mUpdateResults);
					}
				}, delay, period);
				// ************************************************//		
				System.gc();
		
		
	}

	/**
	 * The ad is shown from onAdLoaded, so it appears only once loading succeeds. The "interadd"
	 * flag is written false at once, whether or not the ad ever loads.
	 */
	private void showadd() {
		// prepare the ad
		Log.e("interstitialID=" + interstitialID, "************");

		interstitial = new InterstitialAd(this);

		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new CustomAdListener(this) {

			public void onAdLoaded() {
				super.onAdLoaded();
				interstitial.show();
			}

		});

		 editornew.putBoolean("interadd", false);
		 editornew.commit();

	}

	
	
	
	//*********************************************************//
	private void AnimateandSlideShow() {
        slidingimage = (ImageView)findViewById(R.id.ImageView3_Left);
        // currentimageindex grows on every tick and the modulo wraps it. With five pictures, ticks
        // 0 to 4 show each picture once and tick 5 shows the first again. Each change restarts the
        // custom animation.
        slidingimage.setImageResource(IMAGE_IDS[currentimageindex%IMAGE_IDS.length]);
        
        currentimageindex++;
        
        Animation rotateimage = AnimationUtils.loadAnimation(activity, R.anim.custom_anim);
        
        slidingimage.startAnimation(rotateimage);
        
    }
	
	//*********************************************************//
	public void onclick(View v) {

		// The exitButton case passes level to ImageQuiz as a String extra. In each leaving case
		// finish comes before startActivity, and the new screen still starts because this one only
		// closes after the handler returns. ImageView3_Left and gotolnik open the same store
		// listing.
		switch (v.getId()) {
		case R.id.exitButton:
			image_quiz.putExtra("level", "" + level);
			finish();
			startActivity(image_quiz);
			break;

		case R.id.restartButton:
			finish();
			startActivity(new Intent(this, level.class));
			break;
		case R.id.menu:
			finish();
			break;

		
		
		case R.id.ImageView3_Left:
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.example.nurserybook"));

			startActivity(goToMarket);

			break;
			
		case R.id.gotolnik:
			
			Intent goToMarketgoodweb = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.example.nurserybook"));
			startActivity(goToMarketgoodweb);
			break;
			

		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Cancelling the timer stops new slideshow ticks from being posted to the main thread.
		timer.cancel();

		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}

	}

	@Override
	public void onCompletion(MediaPlayer arg0) {

	}

	// *****************************************************************

	// ********************************************************************

	public void ratePlayer() {
		// Maps the score to half-stars at score/2, plus a word. 0 to 3 is Poor (3 gives 1.5) and 4
		// to 7 is Good (4 gives 2.0, 7 gives 3.5). Other scores are Excellent, for example 8 gives
		// 4.0 and 10 gives 5.0.
		if (score >= 0 && score <=3) {
			
			if (score==0) {
				
				ratingBar.setRating(0.0f);	
			}
			else {
				ratingBar.setRating((float)score/2);
			}
			
			
			
			ratingText.setText("Poor");

		} else if (score >= 4 && score <= 7) {
			
			ratingBar.setRating((float)score/2);
			ratingText.setText("Good");

		} else {
			
			if (score==10) {
				
				ratingBar.setRating(5.0f);	
			}
			
			else {
				ratingBar.setRating((float)score/2);
				
			}

			
			ratingText.setText("Excellent");
		}

	}

	// *****************************************************************

	protected void showCustomDialog() {

		Log.e("In showCustomDialog", "*********");

		// A translucent, title-less dialog using the ratedialog layout; this activity is the click
		// listener for its three views, which are handled in onClick.
		dialog = new Dialog(this, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.ratedialog);

		Log.e("In showCustomDialog dialog created", "*********");

		btnLater = (Button) dialog.findViewById(R.id.btnlater);
		btnRate = (Button) dialog.findViewById(R.id.btnrate);
		imgbtn = (ImageView) dialog.findViewById(R.id.rateustext);

		Log.e("In showCustomDialog button created", "*********");

		try {

			btnLater.setOnClickListener(this);
			btnRate.setOnClickListener(this);
			imgbtn.setOnClickListener(this);

		} catch (Exception e) {

			Log.e("Exception=" + e.getMessage().toString(), "*********");

		}

		dialog.show();
	}

	
	 @Override
	    public void onClick(View v) {
	        // Both rate actions open this app's store page from the url_self_market string and
	        // store "rate" as false, so onCreate skips the rate-us block from then on. "Later"
	        // only dismisses the dialog and leaves the counter running.
	        Uri uri = Uri.parse(getResources().getString(R.string.url_self_market));
	        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

	        switch (v.getId()) {
	        case R.id.rateustext:
	            // Rate us
	        	editor.putBoolean("rate", false);
				editor.commit();

	        	startActivity(goToMarket); 
	            dialog.dismiss();
	            break;

	        case R.id.btnrate:
	            // Rate us  
	        	editor.putBoolean("rate", false);
				editor.commit();
	             
	        	startActivity(goToMarket); 
	        	dialog.dismiss();
	            break;

	        case R.id.btnlater:
	            // Ask me later
	            dialog.dismiss();

	            break;

	        }
	    }

}
