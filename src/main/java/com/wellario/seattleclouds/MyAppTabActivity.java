/*
 * Shows four tabs built from the global App.appConfig; if no config is loaded, it launches
 * AppStarterActivity and finishes instead. Tab i uses the page with id "tabi.html". A "mosaic"
 * page opens MosaicActivity with its images, a "feedback" page opens FeedbackActivity with its
 * fields and texts, and any other page opens WebViewActivity on the file URL. The sync menu item
 * stores the current tab in the static selectedTabIndex and relaunches the starter, so the next
 * loadContent reopens that tab.
 */
package com.wellario.seattleclouds;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

import com.wellario.feedback.FeedbackActivity;
import com.wellario.seattleclouds.mosaic.MosaicActivity;

@SuppressWarnings("deprecation")
public class MyAppTabActivity extends TabActivity {
	private static final String TAG = "MyAppTabActivity";
	/**
	 * Static, so the value survives this activity being finished and recreated by a sync.
	 */
	private static int selectedTabIndex = 0;
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshAppIfNeeded();
		// When the config is missing, refreshAppIfNeeded has already started the starter and
		// finished this activity, so no layout is set.
		if (App.appConfig != null) {
			setContentView(R.layout.main);
			loadContent();
        }
	}
	
	public void loadContent() {
		try {
			MyAppConfig config = App.appConfig;
			tabHost = getTabHost();
			// Tabs are fixed at four; for i = 2 the page id is "tab2.html", the icon prop is
			// "tab2icon" and the label prop is "tab2text".
			for (int i = 1; i <= 4; i++) {
				Page apage = config.getPages().get("tab" + i + ".html");
				Intent intent;
				if (apage != null && "mosaic".equalsIgnoreCase(apage.getPagetype())) {
					intent = new Intent().setClass(this, MosaicActivity.class);
					intent.putParcelableArrayListExtra("mosaicimages", apage.mosaicImages);
				} else if (apage != null && "feedback".equalsIgnoreCase(apage.getPagetype())) {
					intent = new Intent(this, FeedbackActivity.class);
					intent.putParcelableArrayListExtra("feedbackfields", apage.fields);
					intent.putExtra("headerimage", apage.getHeaderimage());
					intent.putExtra("pageid", apage.getPageid());
					intent.putExtra("sendtoaddress", apage.getSendtoaddress());
					intent.putExtra("submitbutton", apage.getSubmitbutton());
					intent.putExtra("confirmmessage", apage.getConfirmmessage());
				} else {
					intent = new Intent().setClass(this, WebViewActivity.class);
					intent.putExtra("url", App.getFileURL("tab" + i + ".html"));
				}
				Drawable tabIcon = App.getDrawable(config.getProps().get("tab" + i + "icon"));
				// The tab tag equals the page id, and the label and icon come from props.
				TabHost.TabSpec spec = tabHost.newTabSpec("tab" + i + ".html")
								.setIndicator(config.getProps().get("tab" + i + "text"), tabIcon)
								.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				tabHost.addTab(spec);
			}
			tabHost.setCurrentTab(selectedTabIndex);
			// Resetting after use means only the first load after a sync restores the saved tab.
			selectedTabIndex = 0; //Return back to the first tab after showing the selected one
		} catch (Exception e) {
			Log.e(TAG, "loadContent: " + e.toString(), e);
		}		
	}

	private void refreshAppIfNeeded() {
		if (App.appConfig == null) {
			Log.v(TAG, "Refreshing the app...");
			Intent intent = new Intent(this, AppStarterActivity.class);
			intent.putExtra("startedInApp", true);
			startActivity(intent);
			finish();
		}
	}
	
	private void syncContent() {
		Intent intent = new Intent(this, AppStarterActivity.class);
		intent.putExtra("startedInApp", true);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false leaves the options menu unshown, so sync is unavailable.
		if (App.syncDisabled) {
			return false;
		} else {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.sync, menu);
			return true;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.sync:
	        	// The tab is recorded before relaunching so that the rebuilt activity can reopen
	        	// it.
	        	selectedTabIndex = tabHost.getCurrentTab();
	        	syncContent();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	protected void onDestroy() {
		App.mediaPlayer.stop();
		super.onDestroy();
	}
}
