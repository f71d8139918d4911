package com.calledor.animalsound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calledor.common.CustomizedExceptionHandler;

/**
 * Level chooser. Each level button carries its level number ("1" to "4") as its tag.
 */
public class level extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);

		// set uncaught exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
	}

	public void level_click(View v) {
		// ImageQuiz reads "level" as a String extra.
		Intent quiz = new Intent(this, ImageQuiz.class);
		quiz.putExtra("level", v.getTag().toString());
		startActivity(quiz);
	}

	public void high_score(View v) {
		startActivity(new Intent(this, HighScore.class));
	}
}
