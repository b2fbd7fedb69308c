/*
 * Plays one audio file from the current app's folder at a time: each play first stops and releases
 * the previous player. stop leaves the field null, so a second stop does nothing.
 */
package com.wellario.seattleclouds;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class AppMediaPlayer {
	private static final String TAG = "AppMediaPlayer";
	private MediaPlayer player;

	public void playAudioFile(String fileName) {
		stop();
		player = new MediaPlayer();
		try {
			player.setDataSource(App.getAppFilePath() + "/" + fileName);
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log.e(TAG, "playAudioFile: " + fileName, e);
		}
	}

	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
