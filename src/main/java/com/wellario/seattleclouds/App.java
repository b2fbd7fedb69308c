/*
 * Keeps process-wide state in static fields and resolves an app's file names to paths under the
 * internal files folder. onCreate stores the singleton and reloads the login and the last app id
 * from private preferences, so the path helpers need the Application to have been created first.
 * Each app has its own folder named username.appId; for example, user demo and app TabsDemo give
 * files/demo.TabsDemo. getFileURL, getFileStream and getDrawable all look inside that folder.
 */
package com.wellario.seattleclouds;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class App extends Application {
	private static final String TAG = "App";
	private static App instance;

	public static MyAppConfig appConfig;
	public static boolean syncDisabled = false;
	public static boolean isAuthenticated = false;
	public static String username;
	public static String password;
	public static String appId;
	public static AppMediaPlayer mediaPlayer;
	public static String internalFileContentProviderUri;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The preferences file is named after TAG; saveLoginInfo and saveRuntimeState write to
		// this same file.
		SharedPreferences prefs = getSharedPreferences(TAG, MODE_PRIVATE);
		isAuthenticated = prefs.getBoolean("isAuthenticated", false);
		username = prefs.getString("username", null);
		password = prefs.getString("password", null);
		appId = prefs.getString("appId", null);
		mediaPlayer = new AppMediaPlayer();
		// Base of the content URIs that InternalFileContentProvider answers.
		internalFileContentProviderUri = "content://" + InternalFileContentProvider.AUTHORITY;
	}

	public void saveLoginInfo() {
		getSharedPreferences(TAG, MODE_PRIVATE).edit()
				.putBoolean("isAuthenticated", isAuthenticated)
				.putString("username", username)
				.putString("password", password)
				.commit();
	}

	public void saveRuntimeState() {
		getSharedPreferences(TAG, MODE_PRIVATE).edit().putString("appId", appId).commit();
	}

	public static String getAppFilePath() {
		// While username or appId is null, string concatenation puts the text null into the folder
		// name.
		return instance.getFilesDir() + "/" + username + "." + appId;
	}

	public static String getFileURL(String name) {
		return "file://" + getAppFilePath() + "/" + name;
	}

	public static InputStream getFileStream(String name) {
		try {
			return new FileInputStream(getAppFilePath() + "/" + name);
		} catch (FileNotFoundException e) {
			Log.v(TAG, "getFileStream: no file " + name);
			// A missing file gives null rather than an exception, and ParseAppConfigAsyncTask
			// tests for exactly that.
			return null;
		}
	}

	public static Drawable getDrawable(String name) {
		return Drawable.createFromPath(getAppFilePath() + "/" + name);
	}
}
