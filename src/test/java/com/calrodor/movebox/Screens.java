package com.calrodor.movebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calrodor.movebox.service.MediaService;

import java.util.ArrayDeque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the game's tests share: quiet music under Robolectric, waiting for the next screen, a swipe. */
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
