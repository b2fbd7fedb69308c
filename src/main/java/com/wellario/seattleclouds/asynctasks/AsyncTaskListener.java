/*
 * Callback without arguments; ParseAppConfigAsyncTask runs it on the main thread after it has set
 * App.appConfig.
 */
package com.wellario.seattleclouds.asynctasks;

public interface AsyncTaskListener {
	void asyncTaskFinished();
}
