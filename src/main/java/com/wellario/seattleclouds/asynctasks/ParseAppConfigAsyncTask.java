/*
 * Runs a namespace-aware SAX parse of config.xml in doInBackground. onPostExecute then stores the
 * result in App.appConfig on the main thread, before telling the listener. A missing file or any
 * exception during parsing yields null, so listeners must allow App.appConfig to be null. A
 * listener is optional.
 */
package com.wellario.seattleclouds.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.MyAppConfig;
import com.wellario.seattleclouds.MyAppConfigHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/** Parses the app folder's config.xml off the main thread and sets App.appConfig. */
public class ParseAppConfigAsyncTask extends AsyncTask<Void, Void, MyAppConfig> {
	private static final String TAG = "ParseAppConfigAsyncTask";
	private final Context context;
	private AsyncTaskListener listener;

	public ParseAppConfigAsyncTask(Context context) {
		this.context = context;
	}

	public void setAsyncTaskListener(AsyncTaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected MyAppConfig doInBackground(Void... params) {
		InputStream is = App.getFileStream("config.xml");
		// No config.xml in the app folder: nothing to parse, so the result is null.
		if (is == null) {
			return null;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			MyAppConfigHandler handler = new MyAppConfigHandler();
			factory.newSAXParser().parse(is, handler);
			return handler.getConfig();
		} catch (Exception e) {
			Log.e(TAG, "Failed to parse config.xml in " + App.getAppFilePath(), e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(MyAppConfig config) {
		App.appConfig = config;
		if (listener != null) {
			listener.asyncTaskFinished();
		}
	}
}
