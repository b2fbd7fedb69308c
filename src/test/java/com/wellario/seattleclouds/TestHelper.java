package com.wellario.seattleclouds;

import android.os.Looper;

import com.wellario.seattleclouds.asynctasks.ParseAppConfigAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waits for the app's background work, and lays the stand-in's demo app into the app's folder. */
class TestHelper {
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	static File write(String name, String text) throws Exception {
		File file = new File(App.getAppFilePath(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/** The TabsDemo app of the server stand-in, parsed as the app does it. */
	static void parseDemoApp() throws Exception {
		App.username = "demo";
		App.appId = "TabsDemo";
		App.appConfig = null;
		new File(App.getAppFilePath()).mkdirs();
		for (File file : new File("stubs/server/apps/demo/TabsDemo").listFiles()) {
			Files.copy(file.toPath(), new File(App.getAppFilePath(), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		new ParseAppConfigAsyncTask(RuntimeEnvironment.getApplication()).execute();
		waitFor(() -> App.appConfig != null);
	}
}
