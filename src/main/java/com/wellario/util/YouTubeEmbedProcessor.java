package com.wellario.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Puts each YouTube video's thumbnail inside the links to that video. */
public class YouTubeEmbedProcessor {
	private static final String TAG = "YouTubeEmbedProcessor";

	/** Returns the page's HTML with the thumbnails added, or null when the page can't be read. */
	public static String process(InputStream is) {
		try {
			ByteArrayOutputStream html = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				html.write(buffer, 0, n);
			}
			is.close();
			return html.toString("UTF-8").replaceAll(
					"(<a\\s[^>]*href=[\"'][^\"']*youtube\\.com/watch\\?(?:[^\"']*?&(?:amp;)?)?v=([\\w-]+)[^>]*>)",
					"$1<img src=\"http://i.ytimg.com/vi/$2/0.jpg\"/>");
		} catch (IOException e) {
			Log.e(TAG, "process", e);
			return null;
		}
	}
}
