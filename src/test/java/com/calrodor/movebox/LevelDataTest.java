package com.calrodor.movebox;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.calrodor.movebox.activity.GameActivity;
import com.calrodor.movebox.component.GameView;
import com.calrodor.movebox.util.GameConstants;
import com.calrodor.movebox.util.SAXXml;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every level of /map.xml is cleared within its step limit by the moves its hint string step_B_S tells,
 * played through GameView's own hit test and move rules.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

	@Test
	public void everyHintClearsItsLevel() throws Exception {
		GameConstants.WindowWidth = 480;	// what LoadingActivity reads from a 480x800 display
		GameConstants.WindowHeight = 800;
		GameActivity act = Robolectric.buildActivity(GameActivity.class).setup().get();
		// GameView draws, and clears the vanished cells (xiao) after their animation, only on its
		// SurfaceView thread, which Robolectric never runs: the test gives the frame and the clear.
		Field canvas = GameView.class.getDeclaredField("canvas"), xiao = GameView.class.getDeclaredField("xiao");
		canvas.setAccessible(true);
		xiao.setAccessible(true);
		int box = 480 / 7, top = 800 - GameConstants.ston - 8 * box;	// cell size and the board's drawn top
		Pattern move = Pattern.compile("第(\\d)行第(\\d)列向([上下左右])");
		for (int b = 1; b <= 5; b++) {
			for (int s = 1; s <= 20; s++) {
				GameConstants.big_barriers = b;
				GameConstants.small_barriers = s;
				GameView view = new GameView(act);	// readXml() loads level b-s, as in GameActivity
				int limit = Integer.parseInt(SAXXml.step), moves = 0;
				canvas.set(view, new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
				view.draw();
				Matcher m = move.matcher(act.getString(act.getResources().getIdentifier("step_" + b + "_" + s, "string", act.getPackageName())));
				while (m.find()) {
					((List<?>) xiao.get(view)).clear();
					int r = Integer.parseInt(m.group(1)), c = Integer.parseInt(m.group(2));
					// a fling starting at the cell's centre: 0 up, 1 down, 2 left, 3 right, as onFling passes
					view.toMoveBox(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c * box - box / 2, top + r * box - box / 2, 0), "上下左右".indexOf(m.group(3)));
					moves++;
				}
				// checkHasBox() sets isDrawNextGUanKa only when the board is empty within the limit
				assertTrue("level " + b + "-" + s, moves > 0 && moves <= limit && view.isDrawNextGUanKa);
			}
		}
		GameConstants.big_barriers = GameConstants.small_barriers = 1;
	}
}
