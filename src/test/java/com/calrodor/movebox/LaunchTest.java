/*
 * Robolectric tests of the start-up path on a screen 480 dp wide and 800 dp high. The splash
 * stores the window size in GameConstants and starts the main menu, the guide follows only on a
 * first launch, the start button opens the group picker, and Back finishes the main menu together
 * with the splash. A third test checks that MainStartView's drawing thread posts no frame after
 * its surface is destroyed.
 */
package com.calrodor.movebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.calrodor.movebox.activity.BigBarriersActivity;
import com.calrodor.movebox.activity.GuideActivity;
import com.calrodor.movebox.activity.LoadingActivity;
import com.calrodor.movebox.activity.MainActivity;
import com.calrodor.movebox.component.GuideLayout;
import com.calrodor.movebox.component.MainStartView;
import com.calrodor.movebox.component.PublicBackgroundView;
import com.calrodor.movebox.util.GameConstants;
import com.privetor.tom.pkgdxz.R;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class LaunchTest {

	@Before
	public void setUp() {
		Screens.bindMusic();
	}

	@Test
	public void firstStartShowsTheGuideOverTheMainMenuAndLaterStartsDoNot() throws Exception {
		// The first launch in this test's fresh state: the splash records the 480x800 window in
		// GameConstants, which the next two asserts read.
		Robolectric.setupActivity(LoadingActivity.class);
		assertEquals(800, GameConstants.WindowHeight);
		assertEquals(480, GameConstants.WindowWidth);
		// The main menu is started once 3000 is passed to nextStarted, and the guide follows with
		// 0, so both come from this one launch.
		assertEquals(MainActivity.class.getName(), Screens.nextStarted(3000).getComponent().getClassName());
		Intent guideIntent = Screens.nextStarted(0);
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		// Built from the intent the splash sent, and made visible so the swipe and clicks reach
		// laid-out views.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().visible().get();
		GuideLayout pages = guide.findViewById(R.id.switchLayoutID);
		ViewGroup dots = guide.findViewById(R.id.linerLayoutID);
		// The dot of the current page is the disabled one: dot 0 starts disabled, and after the
		// swipe dot 0 is enabled while dot 1 is disabled.
		assertFalse(dots.getChildAt(0).isEnabled());
		Screens.swipe(pages, 400, 40, 300);
		assertEquals(1, pages.getCurScreen());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		// Clicking the last dot jumps straight to the last page, so dot 1 no longer marks the
		// current page and is enabled again.
		dots.getChildAt(pages.getChildCount() - 1).performClick();
		assertEquals(pages.getChildCount() - 1, pages.getCurScreen());
		assertTrue(dots.getChildAt(1).isEnabled());
		guide.findViewById(R.id.guide_button).performClick();
		assertTrue(guide.isFinishing());

		// A second launch keeps what the first one stored, so only the main menu is started and
		// nextStarted finds no guide.
		Robolectric.setupActivity(LoadingActivity.class);
		assertEquals(MainActivity.class.getName(), Screens.nextStarted(3000).getComponent().getClassName());
		assertNull(Screens.nextStarted(0));
	}

	@Test
	public void mainMenuStartsPlayingAndBackClosesItWithTheSplash() {
		// The splash is kept so the test can see that Back on the main menu finishes it too.
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewGroup screen = main.findViewById(R.id.main_screen);
		// The shared background view is the main screen's last child, so it is drawn after its
		// siblings.
		assertTrue(screen.getChildAt(screen.getChildCount() - 1) instanceof PublicBackgroundView);

		main.findViewById(R.id.main_start).performClick();
		assertEquals(BigBarriersActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Back goes straight to onKeyDown as a key-down event rather than through dispatch.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void theStartViewsThreadPostsItsLastFrameBeforeItsSurfaceGoes() throws Exception {
		// The view is built without a window, so the test supplies its own holder, whose canvas is
		// a real 480x800 bitmap.
		MainStartView view = new MainStartView(RuntimeEnvironment.getApplication());
		CountDownLatch locked = new CountDownLatch(1);
		AtomicBoolean gone = new AtomicBoolean(), late = new AtomicBoolean();
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Counting down on the first lock tells the test that a frame has begun.
				locked.countDown();
				return new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				// late turns true only when a frame is posted after gone was set, that is after
				// surfaceDestroyed returned; compareAndSet keeps the first true.
				late.compareAndSet(false, gone.get());
			}
		};
		// The view's private holder field is set by reflection, so any canvas taken through it
		// comes from lockCanvas above.
		Field field = MainStartView.class.getDeclaredField("holder");
		field.setAccessible(true);
		field.set(view, holder);
		view.surfaceCreated(holder);
		locked.await();	// a frame on screen for its 500 ms
		// The surface is destroyed while that frame is still held; gone is set only after
		// surfaceDestroyed returns, so a post before then still counts as in time.
		view.surfaceDestroyed(holder);
		gone.set(true);
		// 700 ms outlasts the 500 ms frame, so any late post would have happened by the time late
		// is read.
		Thread.sleep(700);
		assertFalse(late.get());
	}
}
