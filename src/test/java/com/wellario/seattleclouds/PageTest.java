/*
 * Robolectric tests for app pages, run against the demo app that parseDemoApp sets up before each
 * test. open starts a root WebViewActivity for a URL and keeps it and its web view for the
 * helpers. click fakes a link tap and returns whatever it started, and touch and hit feed gestures
 * and hit-test results to the web view. The tests cover config parsing, how pages are loaded and
 * rewritten, link schemes, sound playback, files served through the content provider, and taps on
 * YouTube thumbnails.
 */
package com.wellario.seattleclouds;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.admob.android.ads.AdView;
import com.wellario.seattleclouds.mosaic.ImgMetadata;

import appbuilder.AppBuilderServer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static com.wellario.seattleclouds.TestHelper.parseDemoApp;
import static com.wellario.seattleclouds.TestHelper.waitFor;
import static com.wellario.seattleclouds.TestHelper.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
	private WebViewActivity activity;
	private WebView webView;

	@Before
	public void setUp() throws Exception {
		parseDemoApp();
	}

	private ActivityController<WebViewActivity> open(String url) {
		// Each page opens as a root screen, with its address in the url extra.
		Intent intent = new Intent().putExtra("url", url).putExtra("isAppRootActivity", true);
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		activity = controller.get();
		webView = activity.findViewById(R.id.web_view);
		return controller;
	}

	/**
	 * Counts the AdView children of the page layout, meaning the ad slots that were actually
	 * added.
	 */
	private int adSlots() {
		LinearLayout layout = activity.findViewById(R.id.web_view_layout);
		int ads = 0;
		for (int i = 0; i < layout.getChildCount(); i++) {
			ads += layout.getChildAt(i) instanceof AdView ? 1 : 0;
		}
		return ads;
	}

	@Test
	public void configIsParsedIntoPagesFieldsPropsAndAlbums() throws Exception {
		MyAppConfig config = App.appConfig;
		assertEquals("tabs", config.getTemplateId());
		// Props hold free-form values, such as the label of the second tab.
		assertEquals("Album", config.getProps().get("tab2text"));
		Page form = config.getPages().get("tab3.html");
		assertEquals("feedback", form.getPagetype());
		assertEquals("Send feedback", form.getSubmitbutton());
		assertEquals("Thank you for your feedback", form.getConfirmmessage());
		// The form page parsed two fields, and the first one is required.
		assertEquals(2, form.getFields().size());
		assertEquals("Name", form.getFields().get(0).getFieldLabel());
		assertEquals("yes", form.getFields().get(0).getFieldRequired());
		ImgMetadata picture = config.getPages().get("tab2.html").mosaicImages.get(1);
		assertEquals("picture2.png", picture.filename);
		assertEquals("Teal", picture.title);
		assertEquals("A teal square", picture.caption);
		assertEquals(1, config.getPages().get("tab1.html").getTopAdType());

		// With no config loaded, opening a page must parse config.xml again; the two ad slots show
		// that the re-parsed settings of tab1.html take effect.
		App.appConfig = null;
		open(App.getFileURL("tab1.html"));
		waitFor(() -> App.appConfig != null);
		assertEquals(2, adSlots());
	}

	@Test
	public void pageShowsWithThumbnailsAndAds() throws Exception {
		// The YouTube link gets a thumbnail right after its opening tag, with the id taken from v
		// even when it follows another parameter and an escaped ampersand; the plain link stays as
		// written.
		write("tab1.html", "<p><a href=\"http://www.youtube.com/watch?feature=x&amp;v=abc_1\">Video</a> <a href=\"x.html\">x</a></p>");
		String url = App.getFileURL("tab1.html");
		open(url);
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
		// The rewritten HTML is loaded with the file's own URL as base, so relative links such as
		// x.html still resolve inside the app folder.
		assertEquals(url, loaded.baseUrl);
		assertEquals("<p><a href=\"http://www.youtube.com/watch?feature=x&amp;v=abc_1\"><img src=\"http://i.ytimg.com/vi/abc_1/0.jpg\"/>Video</a> <a href=\"x.html\">x</a></p>", loaded.data);
		assertEquals(2, adSlots());

		open(App.getFileURL("index.html"));
		// index.html gets no ad slots, unlike tab1.html.
		assertEquals(0, adSlots());

		AppBuilderServer.start();
		// For a remote page the server lacks, the web view ends up loading the URL itself rather
		// than rewritten data.
		open("http://appbuilder.example/missing.html");
		waitFor(() -> "http://appbuilder.example/missing.html".equals(shadowOf(webView).getLastLoadedUrl()));

		// A page with no local copy is read off the main thread: the screen opens before the server answers.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// Set once the screen has opened; the fake server holds its answer until then, or for
			// at most 100 waits of 20 ms, about two seconds.
			AtomicBoolean opened = new AtomicBoolean();
			Thread answer = new Thread(() -> {
				try (Socket socket = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// Reads and drops request lines up to the blank line that ends the headers.
					while (!request.readLine().isEmpty()) {
					}
					for (int i = 0; i < 100 && !opened.get(); i++) {
						Thread.sleep(20);
					}
					// A bare HTTP/1.0 reply without a length header; closing the socket at the end
					// of the try block ends the body.
					socket.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<a href=\"http://youtube.com/watch?v=r1\">V</a>".getBytes("UTF-8"));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			answer.start();
			url = "http://appbuilder.example:" + server.getLocalPort() + "/remote.html";
			open(url);
			// Had the page been fetched on the main thread, open would have blocked until the
			// answer was sent, so the answer thread must still be alive here.
			assertTrue("read on the main thread", answer.isAlive());
			opened.set(true);
			waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
			assertEquals(url, shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
			// The remote HTML goes through the same thumbnail rewrite as a local file, with the
			// remote URL as base.
			assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("i.ytimg.com/vi/r1/"));
		}
	}

	private Intent click(String url) {
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.ANCHOR_TYPE, null));
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		// Null when the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void linksOpenTheirViewers() throws Exception {
		open(App.getFileURL("tab1.html"));
		// Each pair is a tapped link and the data URI its view intent must carry. map and latlong
		// become geo URIs, street view links pass through, and external, xaudio and xvideo lose
		// their prefix. For external, http is added only when the link has no scheme of its own.
		String[][] views = { { "map://1 Main St", "geo:0,0?q=1 Main St" }, { "latlong://47.6,-122.3", "geo:47.6,-122.3" },
				{ "google.streetview:cbll=47.6,-122.3", "google.streetview:cbll=47.6,-122.3" },
				{ "external://example.org/a", "http://example.org/a" }, { "external://https://example.org", "https://example.org" },
				{ "xaudio://http://example.org/a.mp3", "http://example.org/a.mp3" }, { "xvideo://http://example.org/v.mp4", "http://example.org/v.mp4" } };
		for (String[] view : views) {
			Intent intent = click(view[0]);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(view[1], intent.getDataString());
		}
		// Audio links also carry an audio MIME type.
		assertEquals("audio/*", click("xaudio://http://example.org/a.mp3").getType());
		// Mail links start an intent that wraps the mail intent in EXTRA_INTENT, and that inner
		// intent holds the address.
		Intent mail = click("sendmail:someone@example.org").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("someone@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// Page ids from the config open the page's own screen: the album gets its two pictures,
		// the form its send-to address.
		assertEquals(2, click("tab2.html").getParcelableArrayListExtra("mosaicimages").size());
		assertEquals("demo@appbuilder.example", click("tab3.html").getStringExtra("sendtoaddress"));
		// The file URL of a plain page opens another web view screen for that file.
		Intent page = click(App.getFileURL("tab4.html"));
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(App.getFileURL("tab4.html"), page.getStringExtra("url"));

		App.appConfig = null; // a tap before the config is parsed again
		assertEquals("geo:0,0?q=1 Main St", click("map://1 Main St").getDataString());
		// Without a config, tab2.html cannot be recognised as an album, so it opens as a plain
		// page carrying its URL.
		assertEquals(App.getFileURL("tab2.html"), click(App.getFileURL("tab2.html")).getStringExtra("url"));
	}

	@Test
	public void soundPlaysUntilTheRootPageCloses() throws Exception {
		String path = write("beep.mp3", "sound").getPath();
		// Robolectric's player needs media info registered for a data source before it can prepare
		// it; here that is a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// Captures the player the page creates, so its shadow state can be checked.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
		ActivityController<WebViewActivity> controller = open(App.getFileURL("index.html"));
		click("sound://beep.mp3");
		ShadowMediaPlayer shadow = Shadow.extract(player[0]);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
		// Destroying the root page must stop and release the player, which leaves it in END.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
	}

	/**
	 * Checks that the intent points at a content URI and returns the whole stream, since the \A
	 * delimiter makes next return everything.
	 */
	private static String read(Intent intent) throws Exception {
		assertTrue(intent.getDataString().startsWith("content://"));
		InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(intent.getData());
		return new Scanner(in).useDelimiter("\\A").next();
	}

	@Test
	public void moviesAndDownloadsAreServedByTheProvider() throws Exception {
		write("movie.mp4", "movie bytes");
		String doc = write("doc.pdf", "pdf bytes").getPath();
		open(App.getFileURL("tab1.html"));
		Intent movie = click("movie://movie.mp4");
		assertEquals("video/*", movie.getType());
		assertEquals("movie bytes", read(movie));
		// A path that climbs out of the app folder with .. starts nothing.
		assertNull(click("movie://../demo.WebDemo/index.html"));

		// A download of an app file is handed to a viewer through the provider, and the page then
		// closes.
		shadowOf(webView).getDownloadListener().onDownloadStart("file://" + doc, "", "", "application/pdf", 9);
		assertEquals("pdf bytes", read(shadowOf(activity).getNextStartedActivity()));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sends a down event, the given number of move events stepping one pixel right each, and an up
	 * event, all with the same time stamp.
	 */
	private void touch(int moves) {
		long now = SystemClock.uptimeMillis();
		webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int i = 0; i < moves; i++) {
			webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, i, 0, 0));
		}
		webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Sets what the web view reports under the finger: an image inside a link, with the image URL
	 * as extra.
	 */
	private void hit(String extra) {
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, extra));
	}

	@Test
	public void youTubeThumbnailTapsAndKeysOpenTheVideo() throws Exception {
		open(App.getFileURL("tab1.html"));
		// With no image URL the tap opens nothing, so the next check sees only what the second tap
		// opened.
		hit(null);
		touch(4);
		hit("http://i.ytimg.com/vi/abc/0.jpg");
		touch(4);
		// A tap on a thumbnail opens the standard watch URL for the id in the image path.
		assertEquals("http://www.youtube.com/watch?v=abc", shadowOf(activity).getNextStartedActivity().getDataString());
		// Seven moves count as a drag and open nothing, while four still count as a tap.
		touch(7);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The View API does not return its key listener, so the test reads it from the View's
		// private listener info by reflection.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
		KeyEvent center = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		// The centre key acts as a tap on the current hit, still the same thumbnail.
		keys.onKey(webView, KeyEvent.KEYCODE_DPAD_CENTER, center);
		assertEquals("http://www.youtube.com/watch?v=abc", shadowOf(activity).getNextStartedActivity().getDataString());
		// A mobile link whose id follows another parameter is also turned into the standard watch
		// URL.
		hit("http://m.youtube.com/#/watch?xl=1&v=xyz");
		keys.onKey(webView, KeyEvent.KEYCODE_DPAD_CENTER, center);
		assertEquals("http://www.youtube.com/watch?v=xyz", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
