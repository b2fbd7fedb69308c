/*
 * Routes each launch. Without the startedInApp extra it forwards to My Apps and finishes.
 * Otherwise, when App.syncDisabled is set, it parses the files already on disk. If not, it asks
 * Requester for the app's zip, and onResponseReceived then runs on the main thread. That callback
 * replaces the app folder with the archive's contents before parsing config.xml, and the parsed
 * template id decides which screen opens.
 */
package com.wellario.seattleclouds;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.wellario.seattleclouds.asynctasks.AsyncTaskListener;
import com.wellario.seattleclouds.asynctasks.ParseAppConfigAsyncTask;
import com.wellario.util.asyncrequester.Requester;
import com.wellario.util.asyncrequester.ResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/** The start: opens My Apps, or, started from an app, downloads that app's files, parses them and shows its first screen. */
public class AppStarterActivity extends Activity implements ResponseListener {
	private static final String TAG = "AppStarterActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getIntent().getBooleanExtra("startedInApp", false)) {
			startActivity(new Intent(this, SCMyAppsActivity.class));
			finish();
		} else if (App.syncDisabled) {
			parseAppConfig();
		} else {
			Log.v(TAG, "Downloading app: " + App.username + "." + App.appId);
			// Username and app id are URI-encoded so characters such as spaces or ampersands
			// cannot break the query string.
			HttpGet request = new HttpGet("http://appbuilder.example/appfiles.ashx?username=" + Uri.encode(App.username) + "&appid=" + Uri.encode(App.appId));
			Requester.sendRequest(request, this);
		}
	}

	@Override
	public void onResponseReceived(HttpResponse response) {
		try {
			// Any status but 200 becomes an IOException whose message is the status line, so the
			// toast below shows it; an unknown app yields one containing 404.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException(response.getStatusLine().toString());
			}
			File folder = new File(App.getAppFilePath());
			// The old folder is wiped before unpacking, so files from an earlier sync that the new
			// archive lacks are gone afterwards.
			deleteAll(folder);
			ZipInputStream zip = new ZipInputStream(response.getEntity().getContent());
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parents are created for every file because an archive need not list
					// directory entries before the files inside them.
					file.getParentFile().mkdirs();
					// copy closes only the FileOutputStream, so the zip stream stays open for the
					// next entry.
					copy(zip, new FileOutputStream(file));
				}
			}
			zip.close();
			parseAppConfig();
		} catch (IOException e) {
			Log.e(TAG, "Failed to download the app", e);
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void parseAppConfig() {
		ParseAppConfigAsyncTask parseAppConfigTask = new ParseAppConfigAsyncTask(this);
		parseAppConfigTask.setAsyncTaskListener(new AsyncTaskListener() {
			public void asyncTaskFinished() {
				Intent intent;
				// Only a config whose template id is tabs, in any case, opens the tab screen; a
				// null config, as when config.xml is missing or fails to parse, falls through to
				// index.html in a web view.
				if (App.appConfig != null && "tabs".equalsIgnoreCase(App.appConfig.getTemplateId())) {
					intent = new Intent(AppStarterActivity.this, MyAppTabActivity.class);
				} else {
					intent = new Intent(AppStarterActivity.this, WebViewActivity.class);
					intent.putExtra("url", App.getFileURL("index.html"));
					intent.putExtra("isAppRootActivity", true);
				}
				startActivity(intent);
				finish();
			}
		});
		parseAppConfigTask.execute();
	}

	/**
	 * Copies in chunks of up to 8192 bytes until read returns -1, then closes the output but never
	 * the input.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		out.close();
	}

	/**
	 * Deletes a whole tree depth first, children before their folder since a non-empty folder
	 * cannot be deleted; listFiles returns null for a plain file or a missing path, which skips
	 * the recursion.
	 */
	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
