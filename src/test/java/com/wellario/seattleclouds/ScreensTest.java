/*
 * Checks two of the demo app's screens under Robolectric: the picture grid behind the "tab2.html"
 * tab and the feedback form behind "tab3.html". Before each test, the demo app's config is parsed
 * and the tab activity is built. Each test then takes the Intent that a tab would launch and
 * builds that tab's activity directly from it, without switching tabs. Everything runs on
 * Robolectric's main looper, so clicks, toasts and dialogs can be checked right after each call.
 */
package com.wellario.seattleclouds;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellario.feedback.FeedbackActivity;
import com.wellario.seattleclouds.mosaic.MosaicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.wellario.seattleclouds.TestHelper.parseDemoApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album and the feedback form, opened from the demo app's tabs. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Built again for every test by setUp, so no tab state carries over between tests.
	 */
	private MyAppTabActivity tabs;

	@Before
	public void setUp() throws Exception {
		// parseDemoApp blocks until App.appConfig is set, so the tab activity below is built
		// against the demo config.
		parseDemoApp();
		// setup() takes the activity through create, start and resume, so its tabs exist when
		// tab() reads them.
		tabs = Robolectric.buildActivity(MyAppTabActivity.class).setup().get();
	}

	/**
	 * Finds the tab spec whose tag is the page name, such as "tab2.html", and returns the Intent
	 * for that tab's content activity.
	 */
	private Intent tab(String tag) {
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	@Test
	public void albumShowsPicturesAndOneWithItsTitleAndCaption() {
		MosaicActivity album = Robolectric.buildActivity(MosaicActivity.class, tab("tab2.html")).setup().get();
		// The GridView is expected to be the first child of the content root.
		GridView grid = (GridView) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
		// The demo album holds two pictures, so the grid has two cells.
		assertEquals(2, grid.getChildCount());
		assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());
		// Clicks the second picture, at position 1 with id 1; the screen is expected to answer
		// with a dialog.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Teal", shadowOf(dialog).getTitle());
		assertEquals("A teal square", shadowOf(dialog).getMessage());
		// The dialog's custom view is an ImageView showing the picture.
		assertNotNull(((ImageView) shadowOf(dialog).getView()).getDrawable());
	}

	@Test
	public void feedbackIsCheckedThenMailed() {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, tab("tab3.html")).setup().get();
		// The form sits two ViewGroups below the content root. Its children, in order, are the
		// logo, the Name label, the Name field, the Comment label, the Comment field and the
		// submit button.
		ViewGroup form = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertNotNull(((ImageView) form.getChildAt(0)).getDrawable());
		assertEquals("Name", ((TextView) form.getChildAt(1)).getText().toString());
		assertEquals("Comment", ((TextView) form.getChildAt(3)).getText().toString());
		Button submit = (Button) form.getChildAt(5);
		assertEquals("Send feedback", submit.getText().toString());
		((EditText) form.getChildAt(4)).setText("Nice");

		// Only Comment is filled in, so the check stops at the empty Name field.
		submit.performClick();
		assertEquals("Please fill in Name", ShadowToast.getTextOfLatestToast());
		// A null result means no mail Intent was started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) form.getChildAt(2)).setText("Ann");
		submit.performClick();
		// The started Intent carries the mail Intent under EXTRA_INTENT, as a chooser Intent does.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("demo@appbuilder.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("tab3.html", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body has one "label: value" line for each field, in the order of the form.
		assertEquals("Name: Ann\nComment: Nice\n", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
