/*
 * Shows one app page in a WebView and routes the links the page follows. onCreate reads the page
 * url from the intent, starts parsing the shared app config if it is not loaded yet, builds the
 * layout, and then either loads the url directly or loads HTML passed through
 * YouTubeEmbedProcessor, read from a local file or on a background thread. The WebView client and
 * the download, touch and key listeners send taps either to newPage or to other apps. newPage
 * chooses a handler from the url's scheme prefix or from the config page's type, and otherwise
 * opens a new instance of this activity. App.appConfig and App.mediaPlayer are static state shared
 * with other code.
 */
package com.wellario.seattleclouds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.admob.android.ads.AdView;
import com.wellario.feedback.FeedbackActivity;
import com.wellario.seattleclouds.asynctasks.AsyncTaskListener;
import com.wellario.seattleclouds.asynctasks.ParseAppConfigAsyncTask;
import com.wellario.seattleclouds.mosaic.MosaicActivity;
import com.wellario.util.YouTubeEmbedProcessor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WebViewActivity extends Activity {
	private final static String TAG = "WebViewActivity";
	private WebView mWebView;
	/**
	 * True only when the starting intent says so; it decides whether the sync menu is offered and
	 * whether the shared media player is stopped on destroy. Pages opened through newPage never
	 * set it, so they get false.
	 */
	private boolean isAppRootActivity = false;
	private String pageUrl = null;
	/**
	 * Set by processYouTubeEmbeds when it starts the network read, so that onCreate skips its own
	 * load and leaves it to the background thread.
	 */
	private boolean pageReadInBackground = false;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
        if (extras != null){
        	pageUrl = extras.getString("url");
        	isAppRootActivity = extras.getBoolean("isAppRootActivity");
        }
        
        // Without a url there is nothing to show, and setupAdViews and newPage would fail on a
        // null pageUrl, so the activity closes at once.
        if (pageUrl == null){
        	finish();
        	return;
        }
        
        // Runs before the layout exists. When the config is not loaded yet, the setupAdViews call
        // below adds nothing, and the listener adds the ads once parsing finishes.
        refreshAppIfNeeded();
        
        // The layout must exist before setupAdViews and setupWebView, because both look up views
        // by id.
        setContentView(R.layout.webview);
        setupAdViews();
        setupWebView();
        
        // A null result means no processed HTML, and the url is loaded directly, unless the page
        // is being read from the Internet in the background, which loads it once it is read.
        String processedPageHtml = processYouTubeEmbeds();
        if(pageReadInBackground){
        	Log.v(TAG, "onCreate: reading the page in the background: " + pageUrl);
        } else if(processedPageHtml == null){
        	loadHTMLFile(pageUrl);
        } else {
        	mWebView.loadDataWithBaseURL(pageUrl, processedPageHtml, null, "UTF-8", pageUrl);
        }
    }

    /**
     * App.appConfig is static and shared, so a null value means the config has not been parsed in
     * this process. Parsing runs asynchronously, and the listener adds the ads to the already
     * built layout once it finishes.
     */
    private void refreshAppIfNeeded(){
    	if (App.appConfig == null){
    		Log.v(TAG, "Refreshing the app...");

    		Log.v(TAG, "Parsing app config file...");
    		ParseAppConfigAsyncTask parseAppConfigTask = new ParseAppConfigAsyncTask(this);

    		parseAppConfigTask.setAsyncTaskListener(new AsyncTaskListener() {

				public void asyncTaskFinished() {
					setupAdViews();
				}
			});
    		
    		parseAppConfigTask.execute();
    	}
    }
    
    /**
     * The page id is the last path segment of the url, for example "page7.html" from
     * "a/b/page7.html", and it is looked up in the config's page map. An ad type of 1 adds an
     * AdMob view: the top one is inserted at index 0 and the bottom one is appended after the
     * WebView.
     */
    private void setupAdViews(){
    	if (App.appConfig != null){
    		
        	String pageId = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        	Page page = App.appConfig.getPages().get(pageId);
        	
    		if (page != null){
    	    	LinearLayout layout = findViewById(R.id.web_view_layout);
    	    	
        		if (page.getTopAdType() == 1){
        			Log.v(TAG, "Showing AdMob ad at the top");
        			AdView adView = (AdView)getLayoutInflater().inflate(R.layout.admob_ad, layout, false);
        			layout.addView(adView, 0);
        			adView.requestFreshAd();
        		}
        		if (page.getBottomAdType() == 1){
        			Log.v(TAG, "Showing AdMob ad at the bottom");
        			AdView adView = (AdView)getLayoutInflater().inflate(R.layout.admob_ad, layout, false);
        			layout.addView(adView);
        			adView.requestFreshAd();
        		}
    		}
    		
    	}
    }
    
    /**
     * JavaScript is enabled, the initial zoom is scaled to the screen width, and the four handlers
     * defined below are attached.
     */
    private void setupWebView(){
        mWebView = findViewById(R.id.web_view);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);     

        mWebView.setInitialScale(getScale());
        
        mWebView.setDownloadListener(new WebViewDownloadListener());
        mWebView.setOnTouchListener(new WebViewTouchListener());
        mWebView.setOnKeyListener(new WebViewKeyListener());
        
        mWebView.setWebViewClient(new MyWebViewClient());
    }
    
    /**
     * Add YouTube embed code to links if the URL is a YouTube url. 
     */
    private String processYouTubeEmbeds(){
    	// Returns null whenever no processed HTML is ready now: when plugins are used, when the
    	// url is not an html, htm or reader page, or when the read moved to a background thread.
    	String processedPageHtml = null;
    	// Plugins are only enabled on SDK level 999 and above; otherwise the page html is processed here.
    	if (Integer.parseInt(Build.VERSION.SDK) >= 999){
    		mWebView.getSettings().setPluginsEnabled(true);
    	} else {
	    	// The file name is the url's last segment. App.getFileStream returns null when no such
	    	// file is stored on the device, and that sends the read to the network.
	    	if (pageUrl.endsWith("html") || pageUrl.endsWith("htm") || pageUrl.contains("reader.ashx?itemid=")){
	    		String fileName = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
	    		InputStream is = App.getFileStream(fileName);
	    		
	    		if(is != null){ // load from local file system
	    			processedPageHtml = YouTubeEmbedProcessor.process(is);
	    		} else { // load from the Internet, off the main thread
	    			Log.i(TAG, "onCreate: couldn't load from device file: " + pageUrl + "\nTrying to load from the Internet");
	    			// The flag is set before the thread starts, and this method returns without
	    			// waiting, so onCreate sees the flag and does not load the page a second time.
	    			pageReadInBackground = true;
	    			new Thread(new Runnable() {
	    				public void run() {
	    					String html = null;
			    			try {
								URL url = new URL(pageUrl);
								try {
									html = YouTubeEmbedProcessor.process(url.openStream());
								} catch (IOException e) {
									Log.e(TAG, "onCreate", e);
									// html is null
								}
							} catch (MalformedURLException e) {
								Log.w(TAG, "onCreate: malformed file url " + pageUrl);
								// html is null
							}
							// The page is fetched off the main thread, but the WebView may only be
							// touched on the UI thread, so the result is posted there. If the read
							// or the parse fails, the url is loaded directly.
							final String processedHtml = html;
							runOnUiThread(new Runnable() {
								public void run() {
									if(processedHtml == null){
										loadHTMLFile(pageUrl);
									} else {
										mWebView.loadDataWithBaseURL(pageUrl, processedHtml, null, "UTF-8", pageUrl);
									}
								}
							});
	    				}
	    			}).start();
	    		}
	    	}
    	}
		return processedPageHtml;
    }
    
    /**
     * Device dependent scale.
     */
    private int getScale(){
    	// Scales against a 320 pixel wide baseline as a percentage: a 480 pixel screen gives 480 /
    	// 320 = 1.5, then 150, and a 320 pixel screen gives 100.
    	Double val = new Double(getScreenWidth())/new Double(320);
    	val = val * 100d;
    	return val.intValue();
    }
    
    private int getScreenWidth(){
    	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	return display.getWidth();
    }
    
    private void loadHTMLFile(String path){
        mWebView.loadUrl(path);
    }
    
    /**
     * The page id is the text after the last slash with any query removed, so
     * "x/y/page3.html?id=2" gives "page3.html". Scheme prefixes are tested first, in this order,
     * and the config page type matters only when none of them matches.
     */
    private void newPage(String url){
    	String pageId;
    	if(url.indexOf("/") != -1){
    		pageId = url.substring(url.lastIndexOf("/") + 1);
    	} else {
    		pageId = url;
    	}
    	
    	if(pageId.indexOf("?") != -1){ // remove the query string
    		pageId = pageId.substring(0, pageId.indexOf("?"));
    	}
    	
    	Log.v(TAG, "showing new page with id: " + pageId);
    	Page thePage = App.appConfig == null ? null : App.appConfig.getPages().get(pageId);
    	
    	// Everything after the prefix is used as the single recipient address, with an empty
    	// subject and body. Any failure to start the chooser is logged and ignored.
    	if(url.startsWith("sendmail:")){
        	String s = url.replaceFirst("sendmail:", "").trim();	    			
    		try {
        		Intent emailIntent = new Intent(Intent.ACTION_SEND);
        		emailIntent.setType("plain/text");
        		emailIntent .putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { s });
        		emailIntent .putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        		emailIntent .putExtra(android.content.Intent.EXTRA_TEXT, "");
        		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			} catch (Exception e) {
				Log.e(TAG, "Failed to send mail", e);
			}
    	} else if (url.startsWith("map://")){
    		String addressurl = "geo:0,0?q=" + url.substring(6);
    		Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.setData(Uri.parse(addressurl));
    		startActivity(intent);
    	} else if (url.startsWith("latlong://")){
    		String addressurl = "geo:" + url.substring(10);
    		Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.setData(Uri.parse(addressurl));
    		startActivity(intent);
    	} else if (url.startsWith("google.streetview:")){
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.setData(Uri.parse(url));
    		startActivity(intent);
    	} else if (url.startsWith("sound://")){
        	String fileName = url.substring(8);
			Log.v(TAG, "Playing audio file: " + fileName);
        	// Playback goes through the shared player, so it continues after this activity is gone
        	// unless the root activity is destroyed.
        	App.mediaPlayer.playAudioFile(fileName);
    	} else if (url.startsWith("movie://")){
    		// The relative path is canonicalized first, so a path that climbs out of the app
    		// folder, even when percent encoded, opens nothing.
    		if (!isInAppFolder(url.substring(8))){
    			Log.w(TAG, "movie: file is outside the app folder: " + url);
    			return;
    		}
    		String relPath = App.getAppFilePath() + "/" + url.substring(8);
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	// The video is offered to other apps through the app's content provider uri rather
        	// than as a raw file path.
        	intent.setDataAndType(Uri.parse(App.internalFileContentProviderUri + relPath), "video/*");
        	startActivity(intent);
    	} else if (url.startsWith("xaudio://")){
    		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
	    	viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	// Both xaudio and xvideo strip nine characters and pass the remainder as the media
	    	// uri. A missing viewer is only logged.
	    	String uri = url.substring(9); // removes "xaudio://" from the url
	    	Log.v(TAG, "xaudio url = " + url);
	    	viewIntent.setDataAndType(Uri.parse(uri), "audio/*");
	    	try {
	    		startActivity(viewIntent);
	    	} catch (ActivityNotFoundException e){
	    		Log.w(TAG, "xaudio: Couldn't find activity to view url " + url + " of mimeType: audio/*");
	    	}			
    	} else if(url.startsWith("xvideo://")){
    		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
	    	viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		String uri = url.substring(9); // removes "xvideo://" from the url
    		Log.v(TAG, "xvideo url = " + url);
    		viewIntent.setDataAndType(Uri.parse(uri), "video/*");
    		try {
    			startActivity(viewIntent);
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "xaudio: Couldn't find activity to view url " + url + " of mimeType: video/*");
			}
    	} else if (url.startsWith("external://")){
    		String s = url.substring(11);
    		// Any value without "://" gets the http scheme prepended before it is viewed
    		// externally.
    		if(s.indexOf("://") == -1)// protocol is missing? 
    			s = "http://" + s;
    		
    		Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setData(Uri.parse(s));
    		startActivity(intent);
    	} else if (thePage != null && "mosaic".equalsIgnoreCase(thePage.getPagetype())){
    		Intent intent = new Intent(this, MosaicActivity.class);
    		intent.putParcelableArrayListExtra("mosaicimages", thePage.mosaicImages);
    		startActivity(intent);
    	} else if (thePage != null && "feedback".equalsIgnoreCase(thePage.getPagetype())){
    		Intent intent = new Intent(this, FeedbackActivity.class);
    		intent.putParcelableArrayListExtra("feedbackfields", thePage.fields);
    		intent.putExtra("headerimage", thePage.getHeaderimage());
    		intent.putExtra("pageid", thePage.getPageid());
    		intent.putExtra("sendtoaddress", thePage.getSendtoaddress());
    		intent.putExtra("submitbutton", thePage.getSubmitbutton());
    		intent.putExtra("confirmmessage", thePage.getConfirmmessage());
    		startActivity(intent);
    	} else {
	    	// The new instance gets no isAppRootActivity extra, so it shows no sync menu and does
	    	// not stop the player when it closes.
	    	Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);	    	
    	}
    }
    
    /**
     * Both paths are made canonical, which resolves ".." and links. The separator is appended to
     * the base before the prefix test so that a sibling such as "/data/app2" is not taken for
     * "/data/app". Base "/data/app" with "../x" resolves to "/data/x" and returns false. An IO
     * failure also returns false.
     */
    private boolean isInAppFolder(String relPath){
    	try {
    		File base = new File(App.getAppFilePath()).getCanonicalFile();
    		File target = new File(base, Uri.decode(relPath)).getCanonicalFile();
    		String basePath = base.getPath();
    		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    		return target.getPath().equals(basePath) || target.getPath().startsWith(prefix);
    	} catch (IOException e) {
    		Log.w(TAG, "isInAppFolder: couldn't resolve path " + relPath, e);
    		return false;
    	}
    }
    
    /**
     * Hands control to AppStarterActivity, which is told it was started from inside the app, and
     * closes this page.
     */
    private void syncContent(){
    	Intent intent = new Intent(this, AppStarterActivity.class);
		intent.putExtra("startedInApp", true);
		startActivity(intent);
		finish();    		
    }
    
    @Override
   public boolean onCreateOptionsMenu(Menu menu) {
    	boolean ok;
    	// Inside a parent activity, the parent builds the menu. Otherwise returning false shows no
    	// menu when sync is disabled or this is not the root page.
    	if (getParent() != null){
    		ok = getParent().onCreateOptionsMenu(menu);
    	} else if (App.syncDisabled || !isAppRootActivity){
    		ok = false;
    	} else {
	       MenuInflater inflater = getMenuInflater();
	       inflater.inflate(R.menu.sync, menu);
	       ok = true;
    	}
	    return ok;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean ok;
    	if (getParent() != null){
    		ok = getParent().onOptionsItemSelected(item);
    	} else {
	        switch (item.getItemId()) {
	            case R.id.sync:
	            	syncContent();
	            	ok = true;
	            	break;
	            default:
	            	ok = super.onOptionsItemSelected(item);
	            	break;
	        }
    	}
    	return ok;
    }
    
    @Override
    protected void onDestroy(){
    	// Only the root page stops the shared player, so sounds started from child pages keep
    	// playing while the user moves between pages.
    	if(isAppRootActivity){
    		App.mediaPlayer.stop();
    	}
    	super.onDestroy();
    }
    
    /**
     * Returns true for every url, so the WebView never navigates by itself. Each url is either
     * sent to another app, loaded here with loadUrl, or routed through newPage.
     */
    protected class MyWebViewClient extends WebViewClient {
    	private static final String TAG = "WebViewActivity.MyWebViewClient";

		@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		WebView.HitTestResult hr = view.getHitTestResult();
    		
            String extra = null;
            if(hr != null)
            	extra = hr.getExtra();
            
        	Log.v(TAG, "shouldOverrideUrlLoading: url = " + url);
        	Log.v(TAG, " -> shouldOverrideUrlLoading: type = " + hr.getType() + "; extra = " + (extra != null ? extra : "null"));
            
            // The hit test describes what was last tapped, and this decides the route: a YouTube
            // thumbnail link opens the url, while a phone number, map or email opens its viewer.
            int hit = view.getHitTestResult().getType();
            if(hit == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE && 
            		extra.startsWith("http://img.youtube.com/vi/")){ // clicking on youtube link
	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    		startActivity(intent);
            } else if(hit == WebView.HitTestResult.PHONE_TYPE || hit == WebView.HitTestResult.GEO_TYPE ||
            		hit == WebView.HitTestResult.EMAIL_TYPE){ // phone or map or sendMail
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setData(Uri.parse(url));
    			startActivity(intent);
    		} else if(hit == WebView.HitTestResult.UNKNOWN_TYPE){ // some javascript
    			// PDFs and local file links go through newPage, which opens them in a new page.
    			// Any other url of unknown type is loaded into this same view.
    			if(url.endsWith(".pdf") || url.startsWith("file:")){
    	            newPage(url);
    			} else {
    				view.loadUrl(url);
    			}
    		} else {
    			// start a new App Builder Activity if the link is internal.
    			newPage(url);
    		}
            return true;
    	} 
    }
    
    protected class WebViewDownloadListener implements DownloadListener {
    	
    	private static final String TAG = "WebViewActivity.WebViewDownloadListener";
    	
    	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	    	Intent viewIntent = new Intent(Intent.ACTION_VIEW);
	    	viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	if(url.startsWith("file:///android_asset/")){
	    		url = App.internalFileContentProviderUri + url.substring(22);
	    	} else if(url.startsWith("file://")) {
	    		url = App.internalFileContentProviderUri + url.substring(6);
	    	}
	    	
	    	Log.v(TAG, "onDownloadStart: original mimeType = " + mimetype);

	    	if(mimetype.startsWith("audio/")){
	    		mimetype = "audio/*";
	    	} else if(mimetype.startsWith("video/")){
	    		mimetype = "video/*";
	    	}
	    	viewIntent.setDataAndType(Uri.parse(url), mimetype);
	    	
	    	Log.v(TAG, "onDownloadStart: mimeType = " + mimetype + "; url = " + url);
	    	
	    	try{
	    		startActivity(viewIntent);
	    	} catch (ActivityNotFoundException e){
	    		Log.w(TAG, "onDownloadStart: Couldn't find activity to view url " + url + " of mimeType: " + mimetype);
	    	} finally {
	    		// Runs whether or not a viewer was found, so the page that triggered the download
	    		// always closes.
	    		finish();
	    	}
    	}
    }
    
    /**
     * Tells a tap apart from a drag so that only a real tap on a YouTube thumbnail opens the
     * video. The state lives in the listener and carries over between events of one gesture.
     */
    protected class WebViewTouchListener implements View.OnTouchListener {
		private boolean isClick = true;
		private int moveCount = 0;
		private final int moveCountThreshold = 5;
    	
		public boolean onTouch(View v, MotionEvent event) {
			boolean retVal = false;
    		WebView.HitTestResult hr = ((WebView) v).getHitTestResult();
    		String extra = null;
            if(hr != null)
            	extra = hr.getExtra();
            
            if(event.getAction() == MotionEvent.ACTION_DOWN){
            	isClick = true;
            	moveCount = 0;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE){
            	// moveCount is post-incremented, so the seventh ACTION_MOVE (values 0 through 5
            	// pass) turns the gesture into a drag. It is reset on ACTION_DOWN, so each
            	// gesture counts its own moves.
            	if(moveCount++ > moveCountThreshold){
            		moveCount = 0;
            		isClick = false;
            	}
            }
            
            // Returns true only when it opened the video, which keeps the WebView from also acting
            // on that tap. Every other event passes through.
            if(event.getAction() == MotionEvent.ACTION_UP){
	            if(extra != null && extra.startsWith("http://i.ytimg.com/vi/")){
	            	if(isClick){
		            	// Splitting the thumbnail url on slashes gives the scheme, an empty item,
		            	// the host, "vi" and then the video id, so index 4 holds the id.
		            	String[] split = extra.split("\\/");
		    			String videoId = split[4];
		    			Intent i = new Intent(Intent.ACTION_VIEW, 
		    					Uri.parse("http://www.youtube.com/watch?v=" + videoId));
		    			v.getContext().startActivity(i);
		    			retVal = true;
	            	}
	    		}
        	}
            
            return retVal;
    	}
    }
    
    protected class WebViewKeyListener implements View.OnKeyListener {
    	public boolean onKey(View v, int keyCode, KeyEvent event) {
    		boolean retVal = false;
    		
    		WebView.HitTestResult hr = ((WebView) v).getHitTestResult();
    		String extra = null;
            if(hr != null)
            	extra = hr.getExtra();
            
            // Gives the D-pad center key the same YouTube handling as a tap. There is no drag
            // check here, and it also accepts mobile watch links, taking the id from the text
            // after "&v=".
            if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
            	if(extra != null && extra.startsWith("http://i.ytimg.com/vi/")){
            		String[] split = extra.split("\\/");
	    			String videoId = split[4];
	    			Intent i = new Intent(Intent.ACTION_VIEW, 
	    					Uri.parse("http://www.youtube.com/watch?v=" + videoId));
	    			v.getContext().startActivity(i);
	    			retVal = true;
	    		} else if(extra != null && extra.startsWith("http://m.youtube.com/#/watch")){
	    			String videoId = extra.substring(extra.indexOf("&v=") + 3);
	    			Intent i = new Intent(Intent.ACTION_VIEW, 
	    					Uri.parse("http://www.youtube.com/watch?v=" + videoId));
	    			v.getContext().startActivity(i);
	    			retVal = true;
	    		}
            }
            
            return retVal;
    	} 
    }
}
