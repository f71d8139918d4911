/*
 * Drives the app under Robolectric against the local stub server, which reads pipe-separated app
 * and kid records from a temporary data file and appends crash reports to a log file. Before each
 * test, setUp writes fresh data and starts the server on port 80; tearDown stops it unless a test
 * already did so and set the field to null. Tests launch the home screen through AppRunner, click
 * views, and read the intent each click started. They cover the reply-driven link button,
 * fallbacks when the reply is unusable or missing, the menu targets, crash reporting, the Internet
 * helpers and the app list adapter's image loading.
 */
package com.calledor.animalsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calledor.common.Internet;
import com.calledor.common.NewAppAdapter;
import com.calledor.common.XMLParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubserver.StubServer;

/** The web side, against the stub server on this machine's port 80. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

	static final String HOME = "/apps_versions_info/user_day.ashx";
	static final String APPS = "http://localhost/apps_versions_info/apps.ashx";
	/**
	 * The server leaves out of the home reply any app whose id field matches the request's app_id.
	 * When this record is the only app, the reply carries no link element.
	 */
	static final String OWN_APP = "app|1|Animal Sound Quiz|market://details?id=com.calledor.animalsound|animalsound.png";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HttpServer stub;
	Path data, log;

	@Before
	public void setUp() throws Exception {
		AppRunner.host();
		data = tmp.newFile().toPath();
		log = tmp.getRoot().toPath().resolve("crash.log");
		// Asha's birthday is built from today's day and month, so it matches the stub's day-month
		// prefix check on every run. Ben's 31-02 matches no real date.
		writeData(OWN_APP, "app|3|Nursery Book|market://details?id=com.example.nurserybook|nurserybook.png",
				"kid|Asha|" + String.format("%1$td-%1$tm-2019", new Date()), "kid|Ben|31-02-2018");
		stub = StubServer.start(80, data, log);
	}

	@After
	public void tearDown() {
		// The field is null when a test stopped the server itself. A delay of 0 stops it without
		// waiting for exchanges.
		if (stub != null) stub.stop(0);
	}

	void writeData(String... lines) throws Exception {
		Files.write(data, List.of(lines));
	}

	HomeScreen home() throws InterruptedException {
		HomeScreen home = (HomeScreen) AppRunner.launch();
		// Blocks until the home screen has stored the server's reply in res, so the assertions see
		// the state that reply produces.
		AppRunner.waitFor(() -> home.res != null);
		return home;
	}

	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns the intent that the click started, or null if it started none.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homeReplyRelabelsTheLinkButton() throws Exception {
		HomeScreen home = home();
		assertEquals("Nursery Book", ((Button) home.findViewById(R.id.btn_link)).getText().toString());
		assertEquals("market://details?id=com.example.nurserybook", click(home, R.id.btn_link).getDataString());
		assertEquals("Asha", home.userToday());
		assertEquals("Asha", home.bdayToday());
	}

	@Test
	public void linkButtonStaysWithoutAUsableReply() throws Exception {
		// a reply without a link element for another app
		writeData(OWN_APP, "kid|Ben|31-02-2018");
		HomeScreen home = home();
		// With a single kid record, the stub's day-of-year modulo 1 always picks Ben. His
		// impossible birthday leaves the birthday list empty.
		assertEquals("Ben", home.userToday());
		assertNull(home.bdayToday());
		assertEquals("Music Quiz", ((Button) home.findViewById(R.id.btn_link)).getText().toString());
		assertEquals("market://details?id=com.calledor.musicbasuri", click(home, R.id.btn_link).getDataString());

		// a reply that is not XML
		stub.removeContext(HOME);
		// Replaces the home handler with one that answers 200 with plain text. A length of 0 makes
		// HttpServer send a chunked body of any length.
		stub.createContext(HOME, ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("Service Unavailable".getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		home = home();
		// res holds the raw reply text even when it is not XML.
		assertEquals("Service Unavailable", home.res);
		assertEquals("market://details?id=com.calledor.musicbasuri", click(home, R.id.btn_link).getDataString());

		// no server
		stub.stop(0);
		stub = null;
		home = home();
		// With nothing listening, res is "F", the same value the Internet helpers return on
		// failure.
		assertEquals("F", home.res);
		assertEquals("Music Quiz", ((Button) home.findViewById(R.id.btn_link)).getText().toString());
		assertEquals("market://details?id=com.calledor.musicbasuri", click(home, R.id.btn_link).getDataString());
	}

	@Test
	public void homeMenuOpensEachScreenAndStopsTheMusic() {
		// No wait for res here, because only menu clicks and the music are checked.
		HomeScreen home = (HomeScreen) AppRunner.launch();
		assertTrue(LaunchActivity.mp.isPlaying());
		assertEquals(level.class.getName(), click(home, R.id.start).getComponent().getClassName());
		// Starting the game releases the shared player and clears the static field.
		assertNull(LaunchActivity.mp);
		assertEquals(OptionActivity.class.getName(), click(home, R.id.btn_options).getComponent().getClassName());
		assertEquals(Learn.class.getName(), click(home, R.id.btn_learn).getComponent().getClassName());
		Intent share = click(home, R.id.btn_share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.calledor.animalsound"));
		assertEquals("market://search?q=pub:Example Publisher", click(home, R.id.btn_more).getDataString());
		assertEquals("market://search?q=pub:Example Publisher", click(home, R.id.more).getDataString());
		assertTrue(click(home, R.id.fb_like).getDataString().startsWith("https://www.facebook.com/pages/"));

		// A fresh launch restarts the music, so the back press can be shown to stop it too.
		home = (HomeScreen) AppRunner.launch();
		assertTrue(LaunchActivity.mp.isPlaying());
		home.onBackPressed();
		assertNull(LaunchActivity.mp);
		assertTrue(home.isFinishing());
	}

	@Test
	public void anUncaughtExceptionIsReportedOnceAndPassedOn() throws Exception {
		List<Throwable> passedOn = new java.util.ArrayList<>();
		// This handler is installed before launch, so the assertion on passedOn shows that the
		// app's handler forwards to the one it replaced.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		AppRunner.launch();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		crashing.join();
		// Restores the default handler so later tests run without the collector.
		Thread.setDefaultUncaughtExceptionHandler(null);
		String report = Files.readString(log);
		assertTrue(report.contains("stack_trace: java.lang.IllegalStateException: boom"));
		assertTrue(report.contains("app_detail: Animal Sound Quiz \n Manifest versionCode 1"));
		// both LaunchActivity and HomeScreen set a handler
		assertEquals(1, report.split("code: crash", -1).length - 1);
		assertEquals("boom", passedOn.get(0).getMessage());
	}

	@Test
	public void webHelpersAnswerFromTheServerOrF() {
		Activity home = AppRunner.launch();
		// app_id 3 is Nursery Book, so the stub returns the first other record, Animal Sound Quiz.
		String reply = Internet.serverRequest("http://localhost" + HOME, List.of(new BasicNameValuePair("app_id", "3")));
		assertTrue(reply, reply.startsWith("<reply><link><btn_name>Animal Sound Quiz</btn_name>"));
		assertTrue(Internet.justRequest(APPS).startsWith("<apps><app><name>Animal Sound Quiz</name>"));
		stub.stop(0);
		stub = null;
		assertEquals("F", Internet.serverRequest("http://localhost" + HOME, List.of()));
		assertEquals("F", Internet.justRequest(APPS));

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Activity.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Internet.isOn(home));
		// Simulates an active, connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Internet.isOn(home));

		Internet.serverCountry();
		assertEquals("ca-app-pub-0000000000000000/0000000000", HomeScreen.interstitialID);
		try {
			// After a country value is set, serverCountry copies it into the static
			// HomeScreen.interstitialID.
			Internet.setCountry("ca-app-pub-1111111111111111/1111111111");
			Internet.serverCountry();
			assertEquals("ca-app-pub-1111111111111111/1111111111", HomeScreen.interstitialID);
		} finally {
			// Resets the shared static country so later tests see "temp" again.
			Internet.setCountry("temp");
		}
	}

	@Test
	public void appRowsShowTheStubThenTheDownloadedImage() throws Exception {
		Activity home = AppRunner.launch();
		XMLParser parser = new XMLParser();
		// The stub builds each image URL from the request's Host header, so the URLs point back at
		// its own /images/ path.
		Document doc = parser.getDomElement(Internet.justRequest(APPS));
		NodeList apps = doc.getElementsByTagName("app");
		String[] names = new String[apps.getLength()], images = new String[apps.getLength()];
		for (int i = 0; i < names.length; i++) {
			names[i] = parser.getValue((Element) apps.item(i), "name");
			images[i] = parser.getValue((Element) apps.item(i), "image");
		}
		NewAppAdapter adapter = new NewAppAdapter(home, names, images, R.drawable.owl);
		ListView list = new ListView(home);
		// Position 1 is Nursery Book, the second app record.
		android.view.View row = adapter.getView(1, null, list);
		assertEquals("Nursery Book", ((TextView) row.findViewById(R.id.label_title)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.app_item_image);
		// The placeholder resource passed to the adapter is shown before any download finishes.
		assertEquals(R.drawable.owl, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Waits until the bitmap fetched from the server, 56 pixels wide here, replaces the
		// placeholder.
		AppRunner.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 56);
		assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

		// kept in memory: another row with that image shows it at once, even with no server
		stub.stop(0);
		stub = null;
		// With the server stopped, the bitmap can only come from the adapter's in-memory copy.
		ImageView again = (ImageView) adapter.getView(1, null, list).findViewById(R.id.app_item_image);
		assertEquals(56, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
	}
}
