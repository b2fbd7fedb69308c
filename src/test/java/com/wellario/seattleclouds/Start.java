/*
 * Launches the app as the home-screen launcher would, then builds the activity that the starter
 * asks for next. It prints that screen's view tree as an indented outline, with each view's class,
 * its app resource name and its text.
 */
package com.wellario.seattleclouds;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appbuilder.AppBuilderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app from its launcher in Robolectric, with the server stand-in, and prints its first screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// Does nothing if the server is already running.
		AppBuilderServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity starter = Robolectric.buildActivity(AppStarterActivity.class, launcher).setup().get();
		Intent next = shadowOf(starter).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(SCMyAppsActivity.class, next).setup().get();
		System.out.println("First screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Only ids whose top byte is 0x7f belong to the app's own resources. For example,
		// 0x7f0a0012 >>> 24 gives 0x7f and is named, while a framework id such as 0x01020002 gives
		// 0x01 and gets no name.
		String hint = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		System.out.println(indent + view.getClass().getSimpleName() + hint + text);
		// Each level of recursion adds two spaces of indent.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
