/*
 * Checks the floating button that Apis shows over other windows. The first onShowFloat call adds
 * one FloatView to the window manager, a second call moves that same view, a click starts the
 * hall, and onDestroy removes the view. Added views are read from Robolectric's
 * ShadowWindowManagerImpl and filtered down to FloatViews by floats.
 */
package com.norvavel.pkgame.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.activity.PKMainTabHostActivity;
import com.privetor.tom.pkgdxz.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class FloatViewTest {

	@Test
	public void theFloatingButtonShowsMovesOpensTheHallAndGoesAway() {
		Apis apis = Apis.getInstance();
		// The shadow records every view that is added to the application's window manager.
		ShadowWindowManagerImpl windows = Shadow.extract(apis.getSystemService(Context.WINDOW_SERVICE));
		apis.onShowFloat(apis, 10.7f, 20f);
		List<View> shown = floats(windows);
		assertEquals(1, shown.size());
		View button = shown.get(0);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, params.type);
		// A 120 by 120 button. The x coordinate 10.7f becomes 10, so the float position is
		// truncated to an int.
		assertEquals(List.of(120, 120, 10, 20), List.of(params.width, params.height, params.x, params.y));
		assertEquals(R.drawable.icon_notify, shadowOf(button.getBackground()).getCreatedFromResId());

		apis.onShowFloat(apis, 200f, 300f);
		// The second call adds no new window; it only moves the same view to 200, 300.
		assertEquals(List.of(button), floats(windows));
		params = (WindowManager.LayoutParams) button.getLayoutParams();
		assertEquals(List.of(120, 120, 200, 300), List.of(params.width, params.height, params.x, params.y));

		button.performClick();
		Intent hall = shadowOf(apis).getNextStartedActivity();
		assertEquals(PKMainTabHostActivity.class.getName(), hall.getComponent().getClassName());
		assertEquals(Apis.FROM_END_GAME, hall.getStringExtra("from"));
		// The hall intent carries FROM_END_GAME as "from" and has the NEW_TASK flag set.
		assertTrue((hall.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		apis.onDestroy();
		assertFalse(windows.getViews().contains(button));
	}

	private static List<View> floats(ShadowWindowManagerImpl windows) {
		// Only FloatView instances are kept, so other windows do not change the counts.
		return windows.getViews().stream().filter(v -> v instanceof FloatView).collect(Collectors.toList());
	}
}
