package com.calledor.animalsound;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calledor.common.CustomizedExceptionHandler;
import com.calledor.common.dbManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Level quiz: an animal sound plays and the user picks one of four images. Ten correct answers
 * complete the level, and one wrong answer ends it.
 */
public class ImageQuiz extends Activity implements MediaPlayer.OnCompletionListener {

	ImageView opt1Img, opt2Img, opt3Img, opt4Img;

	TextView ques, fruitLabel, press_here, levellabel;

	Cursor questionSet, image_ids;

	dbManager db;

	Button btn_next;

	int correctAnswer;
	int requestCode1 = 1;

	/**
	 * Static, so the value is shared across instances. LoadQues resets it to 0 at each level
	 * start.
	 */
	private static int score = 0;

	LinearLayout sound_text;

	Intent result_intent;

	PhoneStateListener callStateListener;

	ProgressDialog waitScreen;

	Animation animation;

	TelephonyManager tMgr;

	Intent NoNetIntent;

	Activity activity;

	Dialog dialog;

	private AdView mAdView;

	Vibrator mVibrator;

	boolean vibrate, sound, btn_click = false, img_click = true;

	// Sounds variables

	SharedPreferences preferences;

	SoundPool sounds;

	int sound_fail, sound_next, sound_comp,sound_animal;

	MediaPlayer mp1;
	String level = "";
	/**
	 * 0 means nothing has been played yet, and onclick_play skips the stop in that case.
	 */
	int streamID_animal=0;
	float volume;

	AudioManager audiomanager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_quiz);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Set Exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		// Initialize SoundPool to play failed and next question & level
		// complete sounds

		sounds = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

		sound_fail = sounds.load(this, R.raw.music_crash, 1);

		sound_next = sounds.load(this, R.raw.music_next, 1);

		sound_comp = sounds.load(this, R.raw.music_guitar, 1);

		// Loaded so the first unload in LoadQues has an id to release. LoadQues replaces it with
		// the question's sound.
		sound_animal = sounds.load(this, R.raw.aligator, 1);

		sound_text = (LinearLayout) findViewById(R.id.layoutsound);

		// Initializing sound level to current level 

		audiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Read once, so later system volume changes do not reach this value. SoundPool takes a
		// 0..1 ratio, so the volume step is divided by the highest step.
		volume = (float) audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		animation = new AlphaAnimation(1, 0.1f); // Change alpha from fully
													// visible to invisible
		animation.setDuration(500); // duration - half a second
		animation.setInterpolator(new LinearInterpolator()); // do not alter
																// animation
																// rate
		animation.setRepeatCount(Animation.INFINITE); // Repeat animation
														// infinitely
		animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the
													// end so the button will
													// fade back in

		sound_text.startAnimation(animation);

		Log.d("after lable set animation", "****");

		// Pointing to currently running activity in variable
		activity = this;

		// Pointing to NoNet activity to show in case of no network connectivity
		NoNetIntent = new Intent(activity, NoNet.class);

		// Getting pointers for all the 4 options
		opt1Img = (ImageView) findViewById(R.id.option_A);
		opt2Img = (ImageView) findViewById(R.id.option_B);
		opt3Img = (ImageView) findViewById(R.id.option_C);
		
		// Getting level number  from previous Intent
		
		level = getIntent().getStringExtra("level");
		
		opt4Img = (ImageView) findViewById(R.id.option_D);
				
		// getting database reference pointer

		db = new dbManager(this);

		// getting telephony service pointer

		tMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// Intent to page to switch from this page
		result_intent = new Intent(activity, Result.class);

		// get preferences for vibrate & sound
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both options default to on when the keys were never saved.
		vibrate = preferences.getBoolean("vbr", true);
		sound = preferences.getBoolean("snd", true);

		btn_next = (Button) findViewById(R.id.btn_next_main);
		ques = (TextView) findViewById(R.id.ques);
		
		levellabel = (TextView) findViewById(R.id.level);
		
		levellabel.setText("Level :" + level);
		
		btn_next.setVisibility(View.GONE);

		// mVibrator is set only when vibration is on. getNextQuestion checks the same flag before
		// using it.
		if (vibrate)
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		LoadQues();

		// to display cancellable dailog

		dialog = new Dialog(this);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				// Finishing current activity

				finish();

			}
		});
	}
	private TextView getText(String stringExtra) {
		return null;
	}
	public void ShowResult(String result) {

		// Move to next activity with passing result as a data

		int level_no = Integer.parseInt(level);

		result_intent.putExtra("status", result);
		result_intent.putExtra("score", score);
		result_intent.putExtra("level", level_no);
		startActivity(result_intent);
		finish();

	}

	public void onclick_option(View v) {

		// Checking whether failed, next or completed for level
		if (img_click) {
			
			sounds.stop(streamID_animal);
			
			
			// The tag holds the image resource id set when the question loaded. It equals
			// correctAnswer only for the correct image.
			int buttonSelected = Integer.parseInt(v.getTag().toString());

			if (buttonSelected == correctAnswer) {

				score += 1;
				// Blocks further answers and enables Next until Next is pressed.
				img_click = false;
				btn_click = true;
				PlaySound("Next");
				// After the 10th correct answer score is 10, so the level completes instead of
				// showing Next.
				if (score < 10) {

					// display next button for next question

					sound_text.clearAnimation();
					btn_next.setVisibility(View.VISIBLE);
					btn_next.startAnimation(animation);

				}

				else {

					ShowResult("Comp");

				}

				ques.setText("Correct Ans,Select Next");
				ques.setTextColor(Color.RED);
				ques.setTextSize(20);
			} else {

				ShowResult("Fail");

			}
		}
	}

	/**
	 * Advances to the next question row. When no rows remain, the level completes.
	 */
	private void getNextQuestion() {

		ArrayList<Integer> imageid = new ArrayList<Integer>();

		if (questionSet.moveToNext()) {

			if (vibrate)
				mVibrator.vibrate(300);
			btn_next.setVisibility(View.GONE);
			if (image_ids != null) {
				// Three distractor ids come from the next three rows. The cursor continues from
				// where the previous question stopped.
				for (int i = 0; i < 3; i++) {

					image_ids.moveToNext();
					imageid.add(image_ids.getInt(0));

				}

			}
			// Setting next question
			ques.setText("Q." + (score + 1) + " Guess the Animal Sound?");
			ques.setTextColor(Color.BLACK);
			ques.setTextSize(18);
			correctAnswer = questionSet.getInt(2);

			Random rnd = new Random();

			// Choosing Option for correct Position

			int random_no = rnd.nextInt(3) + 1;

			imageid.add(random_no, questionSet.getInt(2));

			// Loading the sound of the next animal
			sounds.unload(sound_animal);
			
			// Column 3 holds the raw sound resource id, and column 2 holds the correct image id.
			int sound_id = questionSet.getInt(3);
			
			sound_animal=sounds.load(activity, sound_id, 1);
			
			opt1Img.setImageResource(imageid.get(0));
			opt1Img.setTag(imageid.get(0));
			opt2Img.setImageResource(imageid.get(1));
			opt2Img.setTag(imageid.get(1));
			opt3Img.setImageResource(imageid.get(2));
			opt3Img.setTag(imageid.get(2));
			opt4Img.setImageResource(imageid.get(3));
			opt4Img.setTag(imageid.get(3));

			imageid.clear();

		} else {

			ShowResult("Comp");

		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// release the player once playback is complete
		if (mp != null) {
			mp.release();
		}
	}

	public void PlaySound(String result) {

		if (sound) {
			if ("Comp".equals(result)) {

				// Playing completion sound
				
				sounds.play(sound_comp, volume, volume, 1, 0, 1f);

			}
			if ("Fail".equals(result)) {
				// Playing fail sound
				sounds.play(sound_fail, volume, volume, 1, 0, 1f);

			}

			if ("Next".equals(result)) {
				// playing sound for next question
				sounds.play(sound_next, volume, volume, 1, 0, 1f);

			}
		}
	}

	public void LoadQues() {

		score = 0;

		Log.d("In LoadQues", "*");
		ArrayList<Integer> imageid = new ArrayList<Integer>();

		// Loading questions when level starts

		int level_no = Integer.parseInt(level);

		db.open();

		// Level n covers rows (n-1)*11+1 to n*11. Example: level 2 gives 12 to 22.
		questionSet = db.getQuestionSet(level_no * 11, (level_no - 1) * 11 + 1); 

		Log.d("In LoadQues fill db", "*");

		if (questionSet != null) {

			questionSet.moveToFirst();

			Log.d("In LoadQues call to db.getimageids", "*");

			image_ids = db.getimageids(level_no * 11, (level_no - 1) * 11 + 1);

			Log.d("In LoadQues after db.getimageids", "*");
			
			// Loading the sound
			sounds.unload(sound_animal);
			
			int sound_id = questionSet.getInt(3);
			
			sound_animal=sounds.load(activity, sound_id, 1);
			
			Log.d("In LoadQues mp start", "*");

			ques.setText("Q.1 Guess the Animal Sound?");

			correctAnswer = questionSet.getInt(2);

			if (image_ids != null) {
				// The loop advances before each read, so rows 2 to 4 supply the first question's
				// distractors.
				image_ids.moveToFirst();

				for (int i = 0; i < 3; i++) {

					image_ids.moveToNext();

					imageid.add(image_ids.getInt(0));
				}

			}
			Random rnd = new Random();

			/* Choosing Option for correct Possition */
			int random_no = rnd.nextInt(3) + 1;

			imageid.add(random_no, questionSet.getInt(2));

			/* Setting Option A */
			opt1Img.setImageResource(imageid.get(0));
			opt1Img.setTag(imageid.get(0));

			/* Setting Option B */
			opt2Img.setImageResource(imageid.get(1));
			opt2Img.setTag(imageid.get(1));

			/* Setting Option C */
			opt3Img.setImageResource(imageid.get(2));
			opt3Img.setTag(imageid.get(2));

			/* Setting Option D */
			opt4Img.setImageResource(imageid.get(3));
			opt4Img.setTag(imageid.get(3));

			imageid.clear();

		} else {

			Toast.makeText(activity, "Error in fetching questions",
					Toast.LENGTH_SHORT).show();
		}
		db.close();
	}

	private void loadingDialog(String msg) {

		waitScreen = ProgressDialog.show(this, getResources().getString(
				R.string.app_name), msg, true);
	}

	public void btn_click(View v) {

		// Next works only after a correct answer. The flags are reset before the next question
		// loads.
		if (btn_click) {

			btn_click = false;
			img_click = true;
			sound_text.startAnimation(animation);
			v.clearAnimation();
			sounds.stop(streamID_animal);
			getNextQuestion();
		}
	}

	public void onclick_play(View v) {

		Log.d("In onclick_play sound_animal="+sound_animal+"***"+questionSet.getString(1)+"="+questionSet.getInt(3), "****");
		
		Log.d("sound ready for play sound_animal="+sound_animal,"**");
		
		// Stops the previous stream so repeated taps do not overlap.
		if(streamID_animal!=0){
			sounds.stop(streamID_animal);
		}
		
		// SoundPool returns 0 when play fails, which the check above treats as nothing playing.
		streamID_animal=sounds.play(sound_animal, volume, volume, 1, 0, 1f);
		
		Log.d("sound  play streamID_animal="+streamID_animal,"**");
		
	}
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sounds.stop(streamID_animal);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the loaded samples and the level's two cursors.
		sounds.release();
		if (questionSet != null)
			questionSet.close();
		if (image_ids != null)
			image_ids.close();
	}

	/**
	 * Any message reloads the level from its first question.
	 */
	private Handler dbH = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			LoadQues();
		}
	};
}
