/*
 * Plays the game screens through real clicks, starting from the home screen the launcher leaves.
 * AppRunner.next follows each activity a click starts. rightOption finds the right answer the way
 * a child would: it taps the sound area, reads which raw sound the SoundPool shadow recorded, and
 * matches it against each option's image tag through Learn.imageIDs and LaunchActivity.soundIDs.
 * The tests cover level routing, complete and failed runs, where wrong options come from, Result's
 * stars, slideshow and buttons, its timer thread, high scores, the options toggles and the rate-us
 * prompt.
 */
package com.calledor.animalsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** The level chooser, sound quiz, result, high score and options, played from the start. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Answer buttons in A to D order; every scan over the options walks this array.
	 */
	static final int[] OPTIONS = { R.id.option_A, R.id.option_B, R.id.option_C, R.id.option_D };

	Activity home;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		AppRunner.host();
		// Each test starts on a home screen whose first-run database is already filled.
		home = AppRunner.launch();
		prefs = PreferenceManager.getDefaultSharedPreferences(home);
	}

	/** Home's Start, then the level's button on the level chooser. */
	ImageQuiz startLevel(String n) {
		home.findViewById(R.id.start).performClick();
		Activity chooser = AppRunner.next();
		// The level buttons are looked up by the names "level1" to "level4", so one helper serves
		// every level.
		chooser.findViewById(chooser.getResources().getIdentifier("level" + n, "id", home.getPackageName())).performClick();
		return (ImageQuiz) AppRunner.next();
	}

	/** Plays the sound and picks the option whose animal makes it, as a child who knows them does. */
	View rightOption(ImageQuiz quiz) {
		ShadowSoundPool speaker = shadowOf(quiz.sounds);
		// Clearing first means only the sound played by this tap counts; a sound left over from an
		// earlier question could otherwise match an option.
		speaker.clearPlayed();
		quiz.findViewById(R.id.layoutsound).performClick();
		View right = null;
		for (int id : OPTIONS) {
			View option = quiz.findViewById(id);
			// The tag holds the option's image resource id. Its index in Learn.imageIDs also
			// indexes soundIDs, because both arrays keep Learn's order.
			int animal = indexOf(Learn.imageIDs, (Integer) option.getTag());
			if (speaker.wasResourcePlayed(LaunchActivity.soundIDs[animal])) {
				// Fails if the sounds of two options were both played. If none matched, null is
				// returned and the caller's click throws.
				assertNull("one option makes the sound", right);
				right = option;
			}
		}
		return right;
	}

	static int indexOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) return i;
		}
		// Fails the test when a tag is not one of the 47 animal images.
		throw new AssertionError("not an animal: " + id);
	}

	/** Plays a whole level right and returns its Result screen. */
	Result completeLevel(String n) {
		ImageQuiz quiz = startLevel(n);
		// Nine right answers, each followed by Next, reach the tenth question. The tenth right
		// answer opens Result with no Next press.
		for (int q = 1; q < 10; q++) {
			rightOption(quiz).performClick();
			quiz.findViewById(R.id.btn_next_main).performClick();
		}
		rightOption(quiz).performClick();
		return (Result) AppRunner.next();
	}

	@Test
	public void eachLevelOpensTheQuizAtThatLevel() {
		for (String n : new String[] { "1", "2", "3", "4" }) {
			ImageQuiz quiz = startLevel(n);
			// The level travels as a String extra and also labels the quiz header, for example
			// "Level :3".
			assertEquals(n, quiz.getIntent().getStringExtra("level"));
			assertEquals("Level :" + n, ((TextView) quiz.findViewById(R.id.level)).getText().toString());
		}
	}

	@Test
	public void rightAnswersLeadThroughTheLevelToComp() {
		ImageQuiz quiz = startLevel("3");
		// The vibrator is fetched so the test can check that vibration is running after Next, with
		// vibration on by default.
		Vibrator vibrator = (Vibrator) quiz.getSystemService(Activity.VIBRATOR_SERVICE);
		rightOption(quiz).performClick();
		assertEquals("Correct Ans,Select Next", ((TextView) quiz.findViewById(R.id.ques)).getText().toString());
		View next = quiz.findViewById(R.id.btn_next_main);
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		assertEquals("Q.2 Guess the Animal Sound?", ((TextView) quiz.findViewById(R.id.ques)).getText().toString());
		assertEquals(View.GONE, next.getVisibility());
		assertTrue(shadowOf(vibrator).isVibrating());
		for (int q = 2; q < 10; q++) {
			rightOption(quiz).performClick();
			next.performClick();
		}
		rightOption(quiz).performClick();
		// Peeking leaves the intent queued. It must carry status "Comp", score 10 for ten right
		// answers, and level 3 as an int.
		Intent result = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("Comp", result.getStringExtra("status"));
		assertEquals(10, result.getIntExtra("score", 0));
		assertEquals(3, result.getIntExtra("level", 0));
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void aWrongAnswerEndsInFailWithTheScoreSoFar() {
		ImageQuiz quiz = startLevel("2");
		rightOption(quiz).performClick();
		quiz.findViewById(R.id.btn_next_main).performClick();
		// The first option that is not the right one is tapped. One right answer came before it,
		// so Result must report SCORE: 1.
		View right = rightOption(quiz);
		for (int id : OPTIONS) {
			if (quiz.findViewById(id) != right) {
				quiz.findViewById(id).performClick();
				break;
			}
		}
		Result result = (Result) AppRunner.next();
		assertEquals("Oops, Game Over !", ((TextView) result.findViewById(R.id.dialogTitle)).getText().toString());
		assertEquals("Missed this time. SCORE: 1", ((TextView) result.findViewById(R.id.dialogMessage)).getText().toString());
	}

	@Test
	public void wrongOptionsComeFromOutsideTheLevel() {
		ImageQuiz quiz = startLevel("2");
		List<Integer> level2 = new ArrayList<>();
		// Level 2's animals are Learn indices 11 to 21, the same as ques_id 12 to 22. Only the
		// right option may be one of them, and the other three must come from outside the level.
		for (int i = 11; i < 22; i++) level2.add(Learn.imageIDs[i]);
		for (int q = 1; q < 10; q++) {
			View right = rightOption(quiz);
			for (int id : OPTIONS) {
				View option = quiz.findViewById(id);
				assertEquals(option == right, level2.contains((Integer) option.getTag()));
				// The tag must match the drawable that is shown, so checks based on the tag
				// reflect what the child sees.
				assertEquals((int) (Integer) option.getTag(), shadowOf(((ImageView) option).getDrawable()).getCreatedFromResId());
			}
			right.performClick();
			quiz.findViewById(R.id.btn_next_main).performClick();
		}
	}

	@Test
	public void resultShowsScoreStarsAndLeadsOn() throws Exception {
		Result result = completeLevel("1");
		assertEquals("Wow, Congrats !", ((TextView) result.findViewById(R.id.dialogTitle)).getText().toString());
		assertEquals("Well Played. SCORE: 10", ((TextView) result.findViewById(R.id.dialogMessage)).getText().toString());
		// Ten points give 5.0 stars, at half a star per point, as the bands in
		// starsFollowTheScoreBands also show.
		assertEquals(5.0f, ((RatingBar) result.findViewById(R.id.rtbProductRating)).getRating(), 0);
		assertEquals("Excellent", ((TextView) result.findViewById(R.id.label_rate)).getText().toString());
		assertTrue(result.mp.isPlaying());
		// The test expects a finished level to leave "interadd" stored as false.
		assertFalse(prefs.getBoolean("interadd", true));

		// the slideshow moves on every 4 s
		ImageView slide = (ImageView) result.findViewById(R.id.ImageView3_Left);
		// waitFor polls up to 300 times at 50 ms, about 15 s, which covers the 4 s slideshow ticks
		// needed to reach index 2, where the slide shows pagenb2.
		AppRunner.waitFor(() -> result.currentimageindex >= 2);
		assertEquals(R.drawable.pagenb2, shadowOf(slide.getDrawable()).getCreatedFromResId());
		slide.performClick();
		assertEquals("market://details?id=com.example.nurserybook", shadowOf(result).getNextStartedActivity().getDataString());

		// exitButton starts level "1" again; restartButton goes back to the level chooser.
		result.findViewById(R.id.exitButton).performClick();
		ImageQuiz retry = (ImageQuiz) AppRunner.next();
		assertEquals("1", retry.level);
		result.findViewById(R.id.restartButton).performClick();
		assertTrue(AppRunner.next() instanceof level);
	}

	@Test
	public void leavingResultStopsItsSlideshow() throws Exception {
		// Threads are listed before Result is built so the Timer thread it starts can be told
		// apart from older ones. java.util.Timer names its threads "Timer-" followed by a number.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<Result> result = Robolectric.buildActivity(Result.class,
				new Intent(home, Result.class).putExtra("status", "Fail").putExtra("level", 1)).setup();
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
		result.get().findViewById(R.id.menu).performClick();
		// After the menu click and destroy, the timer thread must end within the 1 s join.
		result.destroy();
		timer.join(1000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void highScoreShowsTheBestLevelOneScore() {
		completeLevel("1");
		home.findViewById(R.id.start).performClick();
		Activity chooser = AppRunner.next();
		chooser.findViewById(R.id.btn_high_score).performClick();
		assertEquals("10", ((TextView) AppRunner.next().findViewById(R.id.label_score)).getText().toString());

		// a lower score later keeps the high score
		AppRunner.open(new Intent(home, Result.class).putExtra("status", "Fail").putExtra("score", 4).putExtra("level", 1));
		assertEquals("10", ((TextView) AppRunner.open(new Intent(home, HighScore.class)).findViewById(R.id.label_score)).getText().toString());
	}

	@Test
	public void optionsTurnSoundAndVibrationOff() {
		home.findViewById(R.id.btn_options).performClick();
		Activity options = AppRunner.next();
		// Each toggle click turns its preference from the default true to false.
		options.findViewById(R.id.toggle_btn_sound).performClick();
		options.findViewById(R.id.toggle_btn_vibration).performClick();
		assertFalse(prefs.getBoolean("snd", true));
		assertFalse(prefs.getBoolean("vbr", true));
		// A new options screen must read the stored preference back into its toggle.
		Activity again = AppRunner.open(new Intent(home, OptionActivity.class));
		assertFalse(((android.widget.ToggleButton) again.findViewById(R.id.toggle_btn_sound)).isChecked());

		ImageQuiz quiz = startLevel("1");
		rightOption(quiz).performClick();
		quiz.findViewById(R.id.btn_next_main).performClick();
		assertFalse(shadowOf((Vibrator) quiz.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());
		quiz.findViewById(R.id.option_A).performClick();
		Result result = (Result) AppRunner.next();
		// With "snd" false, Result's player must not be playing.
		assertFalse(result.mp.isPlaying());
	}

	@Test
	public void starsFollowTheScoreBands() {
		// Stars are score divided by 2, so 3 gives 1.5 and 7 gives 3.5. The labels are Poor below
		// 4, Good from 4 to 7 and Excellent from 8. The pairs 3 and 4, and 7 and 8, pin each
		// boundary.
		Object[][] bands = { { 0, 0f, "Poor" }, { 3, 1.5f, "Poor" }, { 4, 2f, "Good" }, { 7, 3.5f, "Good" }, { 8, 4f, "Excellent" } };
		for (Object[] band : bands) {
			Activity r = AppRunner.open(new Intent(home, Result.class).putExtra("status", "Fail").putExtra("score", (int) band[0]).putExtra("level", 1));
			assertEquals((float) band[1], ((RatingBar) r.findViewById(R.id.rtbProductRating)).getRating(), 0);
			assertEquals(band[2], ((TextView) r.findViewById(R.id.label_rate)).getText().toString());
		}
	}

	@Test
	public void rateUsShowsOnEveryFourthQualifyingVisit() {
		Intent level2 = new Intent(home, Result.class).putExtra("status", "Fail").putExtra("score", 2).putExtra("level", 2);
		Intent level1 = new Intent(home, Result.class).putExtra("status", "Fail").putExtra("score", 2).putExtra("level", 1);
		// After one level-1 visit and four level-2 visits no dialog has shown and rate_counter
		// stands at 4. The next level-1 visit must show the prompt.
		AppRunner.open(level1);
		for (int visit = 1; visit <= 4; visit++) {
			AppRunner.open(level2);
			assertNull(ShadowDialog.getLatestDialog());
		}
		assertEquals(4, prefs.getInt("rate_counter", 0));
		Result prompted = (Result) AppRunner.open(level1);
		// Later closes the dialog, keeps "rate" true and starts nothing.
		prompted.dialog.findViewById(R.id.btnlater).performClick();
		assertFalse(prompted.dialog.isShowing());
		assertTrue(prefs.getBoolean("rate", true));
		assertNull(shadowOf(prompted).getNextStartedActivity());

		for (int visit = 1; visit <= 3; visit++) {
			// The counter is not 4 before any of these three visits, so the fourth visit after
			// Later brings the prompt back.
			assertNotEquals(4, prefs.getInt("rate_counter", 0));
			AppRunner.open(level2);
		}
		Result again = (Result) AppRunner.open(level2);
		// Rate stores "rate" as false and opens the app's store page. Every later visit must leave
		// dialog null.
		again.dialog.findViewById(R.id.btnrate).performClick();
		assertFalse(prefs.getBoolean("rate", true));
		assertEquals("market://details?id=com.calledor.animalsound", shadowOf(again).getNextStartedActivity().getDataString());
		for (int visit = 1; visit <= 5; visit++) {
			assertNull(((Result) AppRunner.open(level2)).dialog);
		}
	}
}
