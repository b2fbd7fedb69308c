/*
 * Robolectric tests that drive the launch screens against a test server started once before all
 * tests. openMyApps checks that a plain start forwards to My Apps, and logIn types credentials and
 * taps the button. restartApp clears the static login state and reruns App.onCreate, so only saved
 * preferences can bring values back. startApp and runStarter carry a tapped app link through
 * AppStarterActivity to the screen it opens.
 */
package com.wellario.seattleclouds;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;

import appbuilder.AppBuilderServer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.wellario.seattleclouds.TestHelper.waitFor;
import static com.wellario.seattleclouds.TestHelper.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {
	@BeforeClass
	public static void startServer() throws Exception {
		AppBuilderServer.start();
	}

	private static SCMyAppsActivity openMyApps() {
		Activity starter = Robolectric.buildActivity(AppStarterActivity.class).setup().get();
		// A start without the startedInApp extra must forward and finish right away.
		assertTrue(starter.isFinishing());
		return Robolectric.buildActivity(SCMyAppsActivity.class, shadowOf(starter).getNextStartedActivity()).setup().get();
	}

	private static void logIn(SCMyAppsActivity activity, String username, String password) {
		((EditText) activity.findViewById(R.id.usernameTextEdit)).setText(username);
		EditText passwordEdit = activity.findViewById(R.id.passwordTextEdit);
		passwordEdit.setText(password);
		shadowOf(activity).setCurrentFocus(passwordEdit);
		activity.findViewById(R.id.loginBtn).performClick();
	}

	private static void restartApp() {
		// Clears what a real process restart would lose; onCreate then reloads from preferences,
		// so the asserts after a restart show what was actually saved.
		App.isAuthenticated = false;
		App.username = null;
		((App) RuntimeEnvironment.getApplication()).onCreate();
	}

	@Test
	public void logInAndOut() throws Exception {
		SCMyAppsActivity activity = openMyApps();
		logIn(activity, "demo", "wrong");
		// The login answer arrives asynchronously, so the test polls for the toast.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
		assertNotNull(activity.findViewById(R.id.loginBtn));

		logIn(activity, "demo", "demo123");
		waitFor(() -> activity.findViewById(R.id.myappsWebView) != null);
		WebView webView = activity.findViewById(R.id.myappsWebView);
		// After a correct login the web view loads the user's My Apps page from the server.
		assertEquals("http://appbuilder.example/myapps.aspx?username=demo", shadowOf(webView).getLastLoadedUrl());

		restartApp();
		SCMyAppsActivity again = openMyApps();
		// The username can only have come back from the saved preferences, since restartApp set it
		// to null.
		assertEquals("demo", App.username);
		again.findViewById(R.id.logoutBtn).performClick();
		assertNotNull(again.findViewById(R.id.loginBtn));
		restartApp();
		// Logging out must have saved isAuthenticated as false, or onCreate would have restored
		// true.
		assertFalse(App.isAuthenticated);
	}

	/** Taps the app's link in My Apps and returns the screen that starting it opens, or null. */
	private static Intent startApp(String appId) throws Exception {
		App.isAuthenticated = true;
		App.username = "demo";
		SCMyAppsActivity myApps = Robolectric.buildActivity(SCMyAppsActivity.class).setup().get();
		WebView webView = myApps.findViewById(R.id.myappsWebView);
		// An anchor hit result is set before the URL is offered to the client, as a real link tap
		// would produce.
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.ANCHOR_TYPE, null));
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "app://demo/" + appId);
		return runStarter(shadowOf(myApps).getNextStartedActivity());
	}

	private static Intent runStarter(Intent intent) throws Exception {
		Activity starter = Robolectric.buildActivity(AppStarterActivity.class, intent).setup().get();
		// Download and parsing run in the background, so the test polls until the starter
		// finishes, on success or on failure.
		waitFor(() -> starter.isFinishing());
		return shadowOf(starter).getNextStartedActivity();
	}

	@Test
	public void startApps() throws Exception {
		Intent intent = startApp("TabsDemo");
		assertEquals(MyAppTabActivity.class.getName(), intent.getComponent().getClassName());
		MyAppTabActivity tabs = Robolectric.buildActivity(MyAppTabActivity.class, intent).setup().get();
		String[][] expected = { { "Home", "WebViewActivity" }, { "Album", "MosaicActivity" },
				{ "Feedback", "FeedbackActivity" }, { "About", "WebViewActivity" } };
		for (int i = 0; i < 4; i++) {
			// Tabs are found by tag, which is the page id, such as tab3.html for the feedback tab.
			TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag("tab" + (i + 1) + ".html");
			assertEquals(expected[i][0], shadowOf(spec).getIndicatorLabel());
			assertTrue(shadowOf(spec).getContentAsIntent().getComponent().getClassName().endsWith(expected[i][1]));
		}

		// A stray file in the app folder lets the test check that a sync wipes the folder before
		// unpacking.
		write("old.html", "left from an earlier sync");
		shadowOf(tabs).clickMenuItem(R.id.sync);
		// Choosing sync closes the tabs and starts the starter again, which must reopen the tabs.
		assertTrue(tabs.isFinishing());
		assertEquals(MyAppTabActivity.class.getName(), runStarter(shadowOf(tabs).getNextStartedActivity()).getComponent().getClassName());
		assertFalse(new File(App.getAppFilePath(), "old.html").exists());

		intent = startApp("WebDemo");
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(App.getFileURL("index.html"), intent.getStringExtra("url"));
		assertTrue(intent.getBooleanExtra("isAppRootActivity", false));

		// An unknown app gets a 404 from the server; the starter toasts the status line and opens
		// nothing, so null comes back.
		assertEquals(null, startApp("NoSuchApp"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));

		// With no parsed config, the tab screen sends the user back to the starter instead of
		// showing tabs.
		App.appConfig = null;
		tabs = Robolectric.buildActivity(MyAppTabActivity.class).setup().get();
		assertEquals(AppStarterActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}
}
