/*
 * Drives the puzzle screens through Robolectric as a player would, then checks the board array,
 * the step counter, stored scores, toasts, dialogs and drawn resources. Much of the state is
 * static or stored (GameConstants level numbers, GameView's static mMapView, GameActivity.ispay,
 * the settings and the score store), so each test picks its level through game() before
 * GameActivity is built. The helpers at the bottom turn hint strings into flings, run frames on a
 * test canvas, and read private GameView fields by reflection.
 */
package com.calrodor.movebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.movebox.activity.BigBarriersActivity;
import com.calrodor.movebox.activity.GameActivity;
import com.calrodor.movebox.activity.LoadingActivity;
import com.calrodor.movebox.activity.SamllBarriersActivity;
import com.calrodor.movebox.activity.ScrollLayout;
import com.calrodor.movebox.business.CrossingBusiness;
import com.calrodor.movebox.component.DaoJuDialog;
import com.calrodor.movebox.component.GameView;
import com.calrodor.movebox.component.JieMiDialog;
import com.calrodor.movebox.component.WinDialog;
import com.calrodor.movebox.util.GameConstants;
import com.calrodor.movebox.util.GameViewUtil;
import com.calrodor.movebox.util.PlaySound;
import com.calrodor.movebox.util.SAXXml;
import com.calrodor.movebox.vo.SmallCrossingVO;
import com.norvavel.pkgame.activity.UpLoadScoreAcitvity;
import com.privetor.tom.pkgdxz.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Playing: the group and level pickers, swipes on the board, winning, scores and unlocks, the
 * tutorial and props dialogs, the props panel and its orders, the last level of a group. Moves come
 * from each level's own hint string. GameView draws only on its SurfaceView thread, which
 * Robolectric's surface never gives a canvas: frames() runs that thread's loop here on a canvas of
 * the test's wherever a job needs a frame (hit testing, the score saved in draw(), animations).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlayTest {

	/**
	 * One move of a hint: a row digit, a column digit, then one of up, down, left or right; only
	 * single digits are matched, counted from 1.
	 */
	private static final Pattern MOVE = Pattern.compile("第(\\d)行第(\\d)列向([上下左右])");

	@Before
	public void setUp() throws Exception {
		Robolectric.setupActivity(LoadingActivity.class);	// sizes GameConstants from the screen, as every start does
		Screens.nextStarted(3000);	// its timer's main menu and guide, left aside here
		// The second call, with 0, takes the guide that a first launch starts, so neither intent
		// is left over for started() in the tests.
		Screens.nextStarted(0);
		GameActivity.ispay = true;	// static: as in a new process
	}

	@Test
	public void groupPickerOpensGroupOneAndSellsTheOthers() throws Exception {
		// Made visible so the scroll layout can take swipes; the controller is kept for back().
		ActivityController<BigBarriersActivity> c = Robolectric.buildActivity(BigBarriersActivity.class).setup().visible();
		BigBarriersActivity big = c.get();
		ViewGroup dots = big.findViewById(R.id.big_pageControl);
		// Six pages with one dot each; every page is a GridView whose first card the test reads.
		assertEquals(6, big.big_mScrollLayout.getChildCount());
		assertEquals(6, dots.getChildCount());
		assertEquals(R.drawable.gk_bgdian, bg(dots.getChildAt(0)));
		View card = grid(big.big_mScrollLayout, 0).getChildAt(0);	// total 0: the one digit in the middle
		assertEquals(View.GONE, card.findViewById(R.id.score_img01).getVisibility());
		assertEquals(R.drawable.xshuzi0_, bg(card.findViewById(R.id.score_img02)));
		// After one page the old dot shows gk_bgdian2 and the new one gk_bgdian, so gk_bgdian
		// marks the current page.
		Screens.swipe(big.big_mScrollLayout, 400, 40, 300);
		assertEquals(1, big.big_mScrollLayout.getCurScreen());
		assertEquals(R.drawable.gk_bgdian2, bg(dots.getChildAt(0)));
		assertEquals(R.drawable.gk_bgdian, bg(dots.getChildAt(1)));

		// Page 0's first card is group 1: clicking it stores 1 in big_barriers and starts the
		// level picker.
		click(grid(big.big_mScrollLayout, 0), 0);
		assertEquals(1, GameConstants.big_barriers);
		assertEquals(SamllBarriersActivity.class.getName(), started().getComponent().getClassName());
		click(grid(big.big_mScrollLayout, 1), 0);	// locked: the full-version order, answered unpaid
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("完整版购买失败:"));
		assertNull(started());
		// After a pause and resume, page 1's card still shows its lock, since the failed order
		// stored nothing.
		back(c);
		assertEquals(View.VISIBLE, grid(big.big_mScrollLayout, 1).getChildAt(0).findViewById(R.id.suo_Img).getVisibility());

		GameViewUtil.saveSettings(big, "flag", true);	// what a paid order stores
		// Coming back after the flag is stored, pages 1 to 4 show no lock, and clicking page p
		// sets big_barriers to p + 1 and starts the level picker.
		back(c);
		for (int page = 1; page <= 4; page++) {
			assertEquals(View.GONE, grid(big.big_mScrollLayout, page).getChildAt(0).findViewById(R.id.suo_Img).getVisibility());
			click(grid(big.big_mScrollLayout, page), 0);
			assertEquals(page + 1, GameConstants.big_barriers);
			assertEquals(SamllBarriersActivity.class.getName(), started().getComponent().getClassName());
		}
		// With the flag stored, the sixth card answers with the toast checked below rather than a
		// purchase failure.
		click(grid(big.big_mScrollLayout, 5), 0);
		assertEquals("已解锁", ShadowToast.getTextOfLatestToast());
		big.findViewById(R.id.back_Button).performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void levelPickerOpensUnlockedLevelsOnly() throws Exception {
		// Group 2 with nothing played yet, so only its first level is open.
		GameConstants.big_barriers = 2;
		SamllBarriersActivity small = Robolectric.buildActivity(SamllBarriersActivity.class).setup().visible().get();
		ScrollLayout pages = small.findViewById(R.id.ScrollLayoutTest);
		assertEquals(R.drawable.shuzi2, bg(small.findViewById(R.id.small_top_big_barriers)));
		// Twenty levels at 12 a page: 12 cells on page 0, 8 on page 1, and one dot per page.
		assertEquals(2, pages.getChildCount());
		assertEquals(2, ((ViewGroup) small.findViewById(R.id.pageControl)).getChildCount());
		assertEquals(12, grid(pages, 0).getCount());
		assertEquals(8, grid(pages, 1).getCount());
		// An open cell shows its number image, while a locked cell, such as index 1, has no
		// small_barriers view at all.
		assertEquals(R.drawable.xshuzi1_, bg(cell(pages, 0).findViewById(R.id.small_barriers)));
		assertNull(cell(pages, 1).findViewById(R.id.small_barriers));

		// Level 2 (index 1) and level 20 (the last cell of page 1) are both locked, so each only
		// toasts and nothing is started.
		click(grid(pages, 0), 1);
		assertEquals("未解锁", ShadowToast.getTextOfLatestToast());
		Screens.swipe(pages, 400, 40, 300);
		click(grid(pages, 1), 7);
		assertEquals("未解锁", ShadowToast.getTextOfLatestToast());
		assertNull(started());
		click(grid(pages, 0), 0);
		assertEquals(1, GameConstants.small_barriers);
		assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
		small.findViewById(R.id.small_top_back).performClick();
		assertTrue(small.isFinishing());
	}

	@Test
	public void aWinWithinTheLimitSavesTheScoreAndUnlocksTheNextLevel() throws Exception {
		// The full path from group picker to level picker to game, each built from the intent the
		// one before started, so that back() can later show their refreshed cards.
		ActivityController<BigBarriersActivity> bigC = Robolectric.buildActivity(BigBarriersActivity.class).setup().visible();
		click(grid(bigC.get().big_mScrollLayout, 0), 0);
		ActivityController<SamllBarriersActivity> smallC = Robolectric.buildActivity(SamllBarriersActivity.class, started()).setup().visible();
		ScrollLayout pages = smallC.get().findViewById(R.id.ScrollLayoutTest);
		click(grid(pages, 0), 0);
		GameActivity act = Robolectric.buildActivity(GameActivity.class, started()).setup().visible().get();
		GameView view = view(act);
		tap(act, 240, 400);	// the tutorial of 1-1
		// With a supplier that is always false the loop stops after one frame, giving the draw
		// pass that hit testing needs.
		frames(view, () -> false);
		int[][] start = board();

		// refused: up from a column's top box (nothing above it), down from the bottom row
		int col = 0, row = 0;
		// The first column from the left with a box on the bottom row, then the topmost box in
		// that column; board() counts from 0 and fling() from 1, hence the + 1 below, and row
		// index 7 is row 8.
		while (start[7][col] == 0) {
			col++;
		}
		while (start[row][col] == 0) {
			row++;
		}
		// Each fling would leave the board, so neither may move a box or count a step.
		fling(act, row + 1, col + 1, '上');
		fling(act, 8, col + 1, '下');
		assertArrayEquals(start, board());
		assertEquals(0, steps(view));

		// Cleared so the sound checks below see only what the winning play plays.
		shadowOf(sounds(act)).clearPlayed();
		// play returns how many hint moves it made; that count must equal the step counter and
		// stay within the step limit SAXXml read for the level.
		int moves = play(act, view);
		assertTrue(shadowOf(sounds(act)).wasResourcePlayed(R.raw.box_move));	// effects and vibration on, as stored by default
		assertTrue(shadowOf(sounds(act)).wasResourcePlayed(R.raw.box_display));
		assertTrue(shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(0, boxes());
		assertEquals(moves, steps(view));
		assertTrue(moves <= Integer.parseInt(SAXXml.step));
		assertTrue(view.isDrawNextGUanKa);
		assertTrue(drawn(frames(view, () -> false)).contains("drawable/anliu5"));	// Next, and the score saved
		// Level 1 is stored under id "0", so ids run one below the level numbers.
		int score = score("0");
		assertTrue(score >= 20);
		assertEquals(0, score("1"));	// the next level unlocked

		tap(act, 240, 400);	// Next
		assertEquals(2, GameConstants.small_barriers);
		// Next loads level 1-2 into the same static board, which must equal a fresh parse of that
		// level.
		assertArrayEquals(SAXXml.parseXml("1", "2"), board());
		assertEquals(0, steps(view));
		assertFalse(view.isDrawNextGUanKa);
		tap(act, 65, 55);	// back (anliu3)
		assertTrue(act.isFinishing());
		// Leaving the game starts the score upload screen with the total in its score extra.
		Intent upload = started();
		assertEquals(UpLoadScoreAcitvity.class.getName(), upload.getComponent().getClassName());
		assertEquals(view.all_score, upload.getIntExtra("score", 0));	// the session's total, to the community
		// The total covers the whole session, so it is at least level 1's stored score.
		assertTrue(view.all_score >= score);

		// Back on the level picker, level 1 shows its small_x mark, level 2 shows its number with
		// the mark hidden, and level 3 is still locked.
		back(smallC);
		assertEquals(View.VISIBLE, cell(pages, 0).findViewById(R.id.small_x).getVisibility());
		assertEquals(R.drawable.xshuzi2_, bg(cell(pages, 1).findViewById(R.id.small_barriers)));
		assertEquals(View.INVISIBLE, cell(pages, 1).findViewById(R.id.small_x).getVisibility());
		assertNull(cell(pages, 2).findViewById(R.id.small_barriers));
		// Back on the group picker, guan_img02 shows 2 and the group total appears as digit
		// images.
		back(bigC);
		View card = grid(bigC.get().big_mScrollLayout, 0).getChildAt(0);
		assertEquals(R.drawable.xshuzi2_, bg(card.findViewById(R.id.guan_img02)));
		List<Integer> digits = GameViewUtil.step(score);	// 20 or more: two or three digits
		int[] at = { R.id.score_img01, R.id.score_img02, R.id.score_img03 };
		// Digit i of the list must show, on the i-th image view, as the drawable named xshuzi
		// followed by that digit and an underscore.
		for (int i = 0; i < digits.size(); i++) {
			assertEquals(act.getResources().getIdentifier("xshuzi" + digits.get(i) + "_", "drawable", act.getPackageName()),
					bg(card.findViewById(at[i])));
		}
	}

	@Test
	public void replayAndAClearOverTheLimitReloadTheLevel() throws Exception {
		// game() sets the static level numbers and builds the game without going through the
		// pickers.
		GameActivity act = game(1, 1);
		GameView view = view(act);
		tap(act, 240, 400);
		frames(view, () -> false);
		int[][] start = board();
		int gap = 1;	// a bottom-row box with an empty cell to its left
		// gap starts at 1 so that gap - 1 is always a column; the loop relies on 1-1's bottom row
		// having such a box.
		while (start[7][gap] == 0 || start[7][gap - 1] != 0) {
			gap++;
		}
		GameViewUtil.saveSettings(act, "setting_game_music", true);	// effects and vibration off, as the settings dialog stores them
		GameViewUtil.saveSettings(act, "setting_game_vitrabor", true);
		shadowOf(sounds(act)).clearPlayed();
		// A left fling from 1-based column gap + 1 moves that box into 0-based column gap - 1, and
		// frames run while isanimation holds so the move finishes.
		fling(act, 8, gap + 1, '左');
		frames(view, () -> view.isanimation);
		assertEquals(1, steps(view));
		assertEquals(start[7][gap], board()[7][gap - 1]);	// swapped into the gap, and the column above fell
		assertEquals(start[6][gap], board()[7][gap]);
		tap(act, 415, 55);	// replay (anliu4)
		// Replay restores the starting board and sets the step counter back to 0.
		assertArrayEquals(start, board());
		assertEquals(0, steps(view));

		// swaps of two like boxes change nothing but cost steps; then the hint clears the board over the limit
		int pair = 0;
		// The first pair of equal neighbouring boxes on the bottom row; the right flings below
		// start on the left box of the pair.
		while (start[7][pair] == 0 || start[7][pair] != start[7][pair + 1]) {
			pair++;
		}
		// Exactly the step limit spent on useless swaps, so every hint move comes past the limit.
		for (int i = 0; i < Integer.parseInt(SAXXml.step); i++) {
			fling(act, 8, pair + 1, '右');
		}
		assertArrayEquals(start, board());
		// Clearing the board over the limit reloads the level instead of winning: a fresh board,
		// zero steps and no Next.
		play(act, view);
		assertArrayEquals(start, board());	// reloaded
		assertEquals(0, steps(view));
		assertFalse(shadowOf(sounds(act)).wasResourcePlayed(R.raw.box_move));	// runs vanished in silence, without a buzz
		assertFalse(shadowOf(sounds(act)).wasResourcePlayed(R.raw.box_display));
		assertFalse(shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertFalse(view.isDrawNextGUanKa);
		// One more frame, after which level 1 is still stored at 0 and level 2 is still locked
		// (-1).
		frames(view, () -> false);
		assertEquals(0, score("0"));
		assertEquals(-1, score("1"));

		// Back through onKeyDown ends the game screen.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
	}

	@Test
	public void anImprovedReplayChangesTheGroupTotalByTheDifference() throws Exception {
		GameViewUtil.saveDaojuCount(RuntimeEnvironment.getApplication(), GameConstants.zhadan_flag, 1);	// a paid order's
		GameActivity act = game(1, 1);
		GameView view = view(act);
		tap(act, 240, 400);
		frames(view, () -> false);
		play(act, view);
		frames(view, () -> false);
		// first is the score of a plain clear by the hint.
		int first = score("0");
		tap(act, 415, 55);	// replay, and a bomb before any move: a better score
		// The slip opens the props list, and idle lets it lay out before item 0, the bomb, is
		// clicked.
		act.findViewById(R.id.slip).performClick();
		idle();
		click(act.findViewById(R.id.daoju_list), 0);
		// Frames run until the bomb has cleared the board and isDrawNextGUanKa is true; the next
		// frame saves the score.
		frames(view, () -> !view.isDrawNextGUanKa);
		frames(view, () -> false);
		assertTrue(score("0") > first);
		// The group total from CrossingBusiness must match the new level score, so the first score
		// was replaced rather than added to.
		assertEquals(score("0"), CrossingBusiness.getTotalScore(act).get(0).getTotalScore());
	}

	@Test
	public void aSwipeWhileTheDrawThreadDrawsTheBoardMovesTheBoxUnderTheFinger() throws Exception {
		// Group 2 has no tutorial overlay, so the first hint move can be played at once.
		GameActivity act = game(2, 1);
		GameView view = view(act);
		// One frame first, as before any move in these tests.
		frames(view, () -> false);
		int[][] start = board();
		// y of the bottom row's top edge: window height less the bottom margin ston less one cell
		// of width / xBoxCount.
		float lastRow = GameConstants.WindowHeight - GameConstants.ston - GameConstants.WindowWidth / GameConstants.xBoxCount;
		boolean[] swiped = { false };
		// This holder's canvas calls firstMove from inside drawBitmap the first time a bitmap
		// lands on that row, so the swipe comes in the middle of a frame, and unlockCanvasAndPost
		// ends the loop after that single frame.
		field("holder").set(view, new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(Bitmap.createBitmap(GameConstants.WindowWidth, GameConstants.WindowHeight, Bitmap.Config.ARGB_8888)) {
					@Override
					public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
						super.drawBitmap(bitmap, left, top, paint);
						if (top == lastRow && !swiped[0]) {	// amid the board's boxes
							swiped[0] = true;
							firstMove(act);
						}
					}
				};
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				view.isRun = false;
			}
		});
		// run() is called directly, so the loop runs on the test thread and the swipe nests inside
		// its frame.
		view.isRun = true;
		((Thread) field("drawGame").get(view)).run();
		// The swipe must both have fired and moved a box: one step, and a board that differs from
		// the start.
		assertTrue(swiped[0]);
		assertEquals(1, steps(view));
		assertFalse(Arrays.deepEquals(start, board()));
	}

	@Test
	public void tutorialsShowOnLevelsOneToThreeUntilTappedAndLevelFourIntroducesTheProps() throws Exception {
		// other groups have none, also after Next (before any tutorial was seen: the keys are level numbers)
		GameActivity act = game(2, 1);
		GameView view = view(act);
		frames(view, () -> false);
		// Playing 2-1's hint and then one more frame wins the level; the tap at the screen centre
		// is Next.
		play(act, view);
		frames(view, () -> false);
		tap(act, 240, 400);
		assertEquals(2, GameConstants.small_barriers);
		assertEquals(score("20"), view.all_score);	// three runs on the last swipe: their bonus counted once
		int[][] start = board();
		// The first move of 2-2 is taken at once, with no overlay to dismiss.
		firstMove(act);
		assertEquals(1, steps(view));
		assertFalse(Arrays.deepEquals(start, board()));

		// Levels 1 to 3 of group 1 each draw their own xinshou overlay on the first frame.
		for (int s = 1; s <= 3; s++) {
			act = game(1, s);
			view = view(act);
			assertTrue(drawn(frames(view, () -> false)).contains("drawable/xinshou" + s));
			start = board();
			firstMove(act);
			assertArrayEquals(start, board());	// ignored under the overlay
			// The tap dismisses the overlay and stores true under the level number, after which no
			// frame draws it.
			tap(act, 240, 400);
			assertTrue(GameViewUtil.getSettings(act, "" + s));
			assertFalse(drawn(frames(view, () -> false)).contains("drawable/xinshou"));
			// Each of these levels is cleared by a one-move hint.
			assertEquals(1, play(act, view));
			assertTrue(view.isDrawNextGUanKa);
		}
		// Level 4 opens the props dialog, with daoju_text as its message, instead of a drawn
		// overlay.
		act = game(1, 4);
		Dialog props = ShadowDialog.getLatestDialog();
		assertTrue(props instanceof DaoJuDialog && props.isShowing());
		assertEquals(act.getString(R.string.daoju_text), ((TextView) props.findViewById(R.id.text)).getText().toString());
		// Closing the dialog leaves no overlay on the board.
		props.findViewById(R.id.d_close).performClick();
		assertFalse(props.isShowing());
		assertFalse(drawn(frames(view(act), () -> false)).contains("drawable/xinshou"));
	}

	@Test
	public void propsPanelSpendsBombsAndHintsAndOrdersThemWhenNoneAreLeft() throws Exception {
		// Level 1-5 with nothing stored, so there are no bombs or hints.
		GameActivity act = game(1, 5);
		View slip = act.findViewById(R.id.slip);
		ListView list = act.findViewById(R.id.daoju_list);
		assertEquals(View.GONE, list.getVisibility());
		// The slip toggles the list; idle lets it lay out its two rows, bomb then hint.
		slip.performClick();
		idle();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getChildCount());
		assertEquals(R.drawable.daoju_zhadan, bg(list.getChildAt(0).findViewById(R.id.ItemImage)));
		assertEquals(R.drawable.daoju_wenhao, bg(list.getChildAt(1).findViewById(R.id.ItemImage)));
		assertEquals(R.drawable.daoju_dian_shuzi0, bg(list.getChildAt(0).findViewById(R.id.img)));
		assertEquals(R.drawable.daoju_dian_shuzi0, bg(list.getChildAt(1).findViewById(R.id.img)));
		click(list, 0);	// none left: the orders, answered unpaid
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("炸弹购买失败:"));
		click(list, 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("解密购买失败:"));
		// The failed orders stored nothing.
		assertEquals(0, GameViewUtil.getDaojuCount(act, GameConstants.zhadan_flag));
		assertEquals(0, GameViewUtil.getDaojuCount(act, GameConstants.jiemi_flag));
		// A second click on the slip hides the list again.
		slip.performClick();
		assertEquals(View.GONE, list.getVisibility());

		GameViewUtil.saveDaojuCount(act, GameConstants.zhadan_flag, 10);	// what the paid orders store
		GameViewUtil.saveDaojuCount(act, GameConstants.jiemi_flag, 5);
		// A new game screen, so the panel reads the stored counts of 10 and 5.
		act = game(1, 5);
		GameView view = view(act);
		list = act.findViewById(R.id.daoju_list);
		act.findViewById(R.id.slip).performClick();
		idle();
		assertEquals(R.drawable.daoju_dian_shuzi10, bg(list.getChildAt(0).findViewById(R.id.img)));
		assertEquals(R.drawable.daoju_dian_shuzi5, bg(list.getChildAt(1).findViewById(R.id.img)));
		// Using a hint opens JieMiDialog with the level's whole hint string and spends one: 5
		// becomes 4.
		click(list, 1);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint instanceof JieMiDialog && hint.isShowing());
		assertEquals(act.getString(R.string.step_1_5), ((TextView) hint.findViewById(R.id.jiemistep)).getText().toString());
		assertEquals(4, GameViewUtil.getDaojuCount(act, GameConstants.jiemi_flag));
		hint.findViewById(R.id.close).performClick();

		// The bomb spends one (10 to 9), draws its zhadan frames and empties the board, which wins
		// the level.
		click(list, 0);
		assertEquals(9, GameViewUtil.getDaojuCount(act, GameConstants.zhadan_flag));
		assertTrue(drawn(frames(view, () -> !view.isDrawNextGUanKa)).contains("drawable/zhadan14"));
		assertEquals(0, boxes());
		assertTrue(drawn(frames(view, () -> false)).contains("drawable/anliu5"));
		// The list's counters follow both spends.
		assertEquals(R.drawable.daoju_dian_shuzi9, bg(list.getChildAt(0).findViewById(R.id.img)));
		assertEquals(R.drawable.daoju_dian_shuzi4, bg(list.getChildAt(1).findViewById(R.id.img)));
	}

	@Test
	public void finishingLevelTwentyShowsTheWinDialogWhoseButtonReturnsToTheGroupPicker() throws Exception {
		// The pickers stay open behind the game so the test can see which of them the win dialog's
		// button finishes.
		BigBarriersActivity big = Robolectric.buildActivity(BigBarriersActivity.class).setup().visible().get();
		click(grid(big.big_mScrollLayout, 0), 0);
		SamllBarriersActivity small = Robolectric.buildActivity(SamllBarriersActivity.class, started()).setup().visible().get();
		// Level 20 is the last of a group: clearing it shows WinDialog with the tan_zi2
		// background.
		GameActivity act = game(1, 20);
		GameView view = view(act);
		frames(view, () -> false);
		play(act, view);
		idle();
		Dialog win = ShadowDialog.getLatestDialog();
		assertTrue(win instanceof WinDialog && win.isShowing());
		assertEquals(R.drawable.tan_zi2, bg(win.findViewById(R.id.win_bg)));
		// The dialog's button finishes the game and the level picker but leaves the group picker
		// open.
		win.findViewById(R.id.button1).performClick();
		assertTrue(act.isFinishing());
		assertTrue(small.isFinishing());
		assertFalse(big.isFinishing());
	}

	// ---- the user's hands and eyes

	private static GameActivity game(int big, int small) {
		// The static level numbers are set before the activity is built, since setting it up loads
		// the level they name.
		GameConstants.big_barriers = big;
		GameConstants.small_barriers = small;
		return Robolectric.buildActivity(GameActivity.class).setup().visible().get();
	}

	private static GameView view(GameActivity act) {
		// The GameView is the first child of game_screen.
		return (GameView) ((ViewGroup) act.findViewById(R.id.game_screen)).getChildAt(0);
	}

	/**
	 * The hint of the current static level, looked up by name as string resource
	 * step_<big>_<small>, for example step_1_5 for level 1-5.
	 */
	private static Matcher hint(Activity act) {
		return MOVE.matcher(act.getString(act.getResources().getIdentifier(
				"step_" + GameConstants.big_barriers + "_" + GameConstants.small_barriers, "string", act.getPackageName())));
	}

	/** Plays the moves the level's hint string tells, each followed by the frames of its vanish animation. */
	private static int play(GameActivity act, GameView view) throws Exception {
		Matcher m = hint(act);
		int n = 0;
		while (m.find()) {
			fling(act, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), m.group(3).charAt(0));
			// frames keeps drawing while isanimation holds, so each move's vanish finishes before
			// the next fling.
			frames(view, () -> view.isanimation);
			n++;
		}
		return n;
	}

	private static void firstMove(GameActivity act) {
		Matcher m = hint(act);
		// Only the first move; find() has to match, which every level's hint does.
		m.find();
		fling(act, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), m.group(3).charAt(0));
	}

	/** A finger fling one cell long from the centre of the cell at row, column (from 1, as the hints count). */
	private static void fling(Activity act, int row, int col, char dir) {
		// The cell size is width / xBoxCount, and d indexes up, down, left and right as 0 to 3.
		int box = GameConstants.WindowWidth / GameConstants.xBoxCount, d = "上下左右".indexOf(dir);
		// The cell centre, with rows counted up from the bottom margin ston: row 8 gives height -
		// ston - box + box/2, half a cell above the margin, and row 1 is seven cells higher.
		float x = (col - 1) * box + box / 2, y = GameConstants.WindowHeight - GameConstants.ston - (9 - row) * box + box / 2;
		// One whole cell in that direction; screen y grows downward, so up is -box.
		float dx = d == 2 ? -box : d == 3 ? box : 0, dy = d == 0 ? -box : d == 1 ? box : 0;
		long t = SystemClock.uptimeMillis();
		act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four MOVE events 20 ms apart walk the cell in quarter steps, and UP at 100 ms ends the
		// cell-long fling.
		for (int i = 1; i <= 4; i++) {
			act.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
		}
		act.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// idle runs whatever the touch posted on the main looper before the test reads the board.
		idle();
	}

	private static void tap(Activity act, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at one point 50 ms apart, with no move between them.
		act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		act.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Runs GameView's draw loop on this thread, one frame on a new canvas each time, while more() holds after a frame (100 at most). */
	private static Canvas frames(GameView view, BooleanSupplier more) throws Exception {
		// Arrays let the anonymous holder update the last canvas and the frame count.
		Canvas[] frame = new Canvas[1];
		int[] n = { 0 };
		// The view's holder is replaced on each call, so every frame locks a fresh full-window
		// bitmap canvas.
		field("holder").set(view, new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return frame[0] = new Canvas(Bitmap.createBitmap(GameConstants.WindowWidth, GameConstants.WindowHeight, Bitmap.Config.ARGB_8888));
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				// The loop goes on only while more() holds and fewer than 100 frames are done, so
				// () -> false stops after one frame and 100 frames is the most.
				view.isRun = more.getAsBoolean() && ++n[0] < 100;
			}
		});
		// run() on the thread object runs the loop synchronously on this thread; isRun is set true
		// before it starts.
		view.isRun = true;
		((Thread) field("drawGame").get(view)).run();
		// The last frame's canvas, for drawn().
		return frame[0];
	}

	private static String drawn(Canvas canvas) {
		// Robolectric's shadow canvas records draw calls as text, which the tests search for names
		// such as drawable/anliu5.
		return shadowOf(canvas).getDescription();
	}

	private static SoundPool sounds(Activity act) throws Exception {
		// PlaySound's private SoundPool, read by reflection so that its shadow can report which
		// sounds were played.
		Field sp = PlaySound.class.getDeclaredField("sp");
		sp.setAccessible(true);
		return (SoundPool) sp.get(PlaySound.getInstence(act));
	}

	private static Field field(String name) throws Exception {
		Field f = GameView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static int[][] board() throws Exception {
		// mMapView is static, so get takes null; each row is cloned, so later moves cannot change
		// the copy.
		int[][] b = (int[][]) field("mMapView").get(null);
		int[][] copy = new int[b.length][];
		for (int i = 0; i < b.length; i++) {
			copy[i] = b[i].clone();
		}
		return copy;
	}

	private static int boxes() throws Exception {
		int n = 0;
		for (int[] row : board()) {
			for (int v : row) {
				// Any non-zero cell counts as a box.
				n += v != 0 ? 1 : 0;
			}
		}
		return n;
	}

	private static int steps(GameView view) throws Exception {
		// stepCount is private and is read by reflection.
		return field("stepCount").getInt(view);
	}

	/** The stored score of small level id (db_cross), -1 while it is locked. */
	private static int score(String id) {
		// The match is on sName, a string id; an id that is not found reads as locked, -1.
		for (SmallCrossingVO s : CrossingBusiness.getSmallCrossing2(RuntimeEnvironment.getApplication())) {
			if (s.getsName().equals(id)) {
				return s.getScore();
			}
		}
		return -1;
	}

	private static GridView grid(ViewGroup pages, int page) {
		return (GridView) pages.getChildAt(page);
	}

	private static View cell(ViewGroup pages, int index) {
		// Indexes both pages at 12 cells a page, so index 13 is cell 1 of page 1.
		return grid(pages, index / 12).getChildAt(index % 12);
	}

	private static void click(AdapterView<?> list, int position) {
		// The position doubles as the item id; idle then runs whatever the listener posted.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private static int bg(View v) {
		// The resource id the shadow recorded when the drawable was created, compared against
		// R.drawable constants.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static Intent started() {
		// idle first, so that starts posted to the main looper have happened; the result is null
		// when no activity was started.
		idle();
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Leaving the screen and coming back to it. */
	private static void back(ActivityController<?> c) {
		// Pauses and resumes without rebuilding, so the asserts see what the screen shows after
		// coming back.
		c.pause().resume();
		idle();
	}

	private static void idle() {
		// Runs the tasks due on the main looper now, without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
