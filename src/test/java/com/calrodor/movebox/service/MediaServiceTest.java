/*
 * Follows the background music through the menu's life. Opening MainActivity starts the music
 * through the bound MediaService. With AppStatusService running, the music pauses when the process
 * is reported in the background or the keyguard is in restricted input mode, and plays again when
 * that clears. Destroying the menu stops the music and stops both services. The app helper
 * replaces the ActivityManager's process list with one entry of the given importance.
 */
package com.calrodor.movebox.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;

import com.calrodor.movebox.Screens;
import com.calrodor.movebox.activity.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MediaServiceTest {

	@Test
	public void musicStartsWithTheMenuPausesInTheBackgroundOrLockedAndStopsWithTheMenu() throws Exception {
		Screens.bindMusic();
		ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
		MediaService.MediaBinder music = MainActivity.mediaBinder;
		assertTrue(music.isPlaying());
		// The menu asked for AppStatusService to be started; startService runs it so it can watch
		// the process state.
		ServiceController<AppStatusService> status = Screens.startService(AppStatusService.class);

		app(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		// await checks every 50 ms for up to 3 s, since the service notices the change only when
		// it polls.
		assertTrue(Screens.await(() -> !music.isPlaying(), 3000));
		app(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		assertTrue(Screens.await(music::isPlaying, 3000));
		KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Restricted input mode stands for a locked screen here and must pause the music just as
		// the background state does.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		assertTrue(Screens.await(() -> !music.isPlaying(), 3000));
		shadowOf(keyguard).setinRestrictedInputMode(false);
		assertTrue(Screens.await(music::isPlaying, 3000));

		menu.destroy();
		assertFalse(music.isPlaying());
		Application app = RuntimeEnvironment.getApplication();
		// The stopped services come back in order: MediaService first, then AppStatusService.
		assertEquals(MediaService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(AppStatusService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		status.destroy();
	}

	/** The system's view of the app's process: in the foreground or in the background. */
	private static void app(int importance) {
		Application app = RuntimeEnvironment.getApplication();
		// One process named after the package, with pid 1, listing the package as its only one.
		RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, new String[] { app.getPackageName() });
		process.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}
}
