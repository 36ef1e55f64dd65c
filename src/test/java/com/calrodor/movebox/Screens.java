package com.calrodor.movebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calrodor.movebox.service.MediaService;

import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the game's tests share: the host's part for the services, waiting for the next screen or a condition, a swipe. */
public final class Screens {

	private static final ArrayDeque<Intent> started = new ArrayDeque<Intent>();

	/** Does the host's part for the music: binds MediaService for real and lets its player play. */
	public static void bindMusic() {
		started.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
				Robolectric.setupService(MediaService.class).onBind(null));
	}

	/** Does the host's part for a started service: runs the service of this type that the app asked to start. */
	public static <T extends Service> ServiceController<T> startService(Class<T> type) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	/** Runs the main looper until the condition holds (true), or answers false after ms. */
	public static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
		for (long t = 0; t <= ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Runs the main looper until an activity is started (the earliest not yet taken), or answers null after ms. */
	public static Intent nextStarted(long ms) throws InterruptedException {
		for (long t = 0; t <= ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				started.addFirst(intent);
			}
			if (!started.isEmpty()) {
				return started.pollFirst();
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** A finger drag across the view from (x1, y) to (x2, y). */
	public static void swipe(View view, float x1, float x2, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y, 0));
	}

	private Screens() {
	}
}
