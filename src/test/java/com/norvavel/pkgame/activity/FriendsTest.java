/*
 * Exercises the friends tab of the PK hall against StandInServer, with a fresh device id logged in
 * for each test. Tests seed follows on the server with addFollow and open PKFriendsActivity with
 * the hall's extras. Each next screen is built from the intent the previous screen recorded. The
 * static helpers find a page's pull-to-refresh list by its empty-text sibling, search view trees,
 * and replay a slide animation to read its end point. They also synthesize drag gestures and poll
 * the main looper until a condition holds or about ten seconds pass.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.movebox.Screens;
import com.calrodor.movebox.activity.BigBarriersActivity;
import com.calrodor.movebox.activity.MainActivity;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.Community;
import com.norvavel.pkgame.pullToFresh.PullToRefreshListView;
import com.privetor.tom.pkgdxz.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The friends hall (PK hall tab 3), a friend's profile, follows, challenge letters and the countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class FriendsTest {
	/**
	 * Set after login, so it is the server login started for this test's application.
	 */
	private StandInServer server;

	/** A new install (its own device id) that has logged in to the stand-in. */
	@Before
	public void setUp() throws Exception {
		// A new id per test gives a player of its own on the server, so the follow counts checked
		// below come only from what each test adds.
		Apis.deviceId = "friends" + System.nanoTime();
		Community.login();
		// login already started the server for this application; server() returns that same
		// instance and points Apis.URL at its port again.
		server = Community.server();
	}

	@Test
	public void hallPagesSwipeWithTheHighlightListTheirPlayersAndLoadTheNextPage() throws Exception {
		// There are nine follows, and the first page shows eight. "10010", added last, is the
		// first row, while "10004", added first, only appears after a pull loads the next page.
		for (String uid : new String[] { "10004", "10002", "10003", "10005", "10006", "10007", "10008", "10009", "10010" }) {
			server.addFollow(Apis.deviceId, uid);
		}
		PKFriendsActivity hall = openHall();
		ListView follows = list(hall, R.id.textView_guanzhu);
		waitFor(() -> follows.getCount() == 8);
		assertEquals(server.player("10010").nickname, text(follows.getChildAt(0), R.id.name));
		assertEquals("已关注", text(follows.getChildAt(0), R.id.gz_type));
		// This scrolls to the last loaded row and lets the main looper lay it out, so the drag
		// below starts at the list's end.
		follows.setSelection(7);
		shadowOf(Looper.getMainLooper()).idle();
		// The drag goes 300 pixels up on the list's parent, the pull-to-refresh view, which loads
		// the second page.
		pull((View) follows.getParent(), -300);
		waitFor(() -> follows.getCount() == 9);
		follows.setSelection(8);
		shadowOf(Looper.getMainLooper()).idle();
		// the second page's row shows that page's one game, not the first page's games
		View last = follows.getChildAt(8 - follows.getFirstVisiblePosition());
		assertEquals(server.player("10004").nickname, text(last, R.id.name));
		// With one game, img_game1 is hidden and img_game2 shown.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.img_game1).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.img_game2).getVisibility());

		TextView label = (TextView) hall.findViewById(R.id.tv);
		// One tab's width is the highlight's step: the second page ends at tab and the third at 2
		// * tab.
		int tab = hall.findViewById(R.id.layoutGz).getWidth();
		Screens.swipe(hall.findViewById(R.id.viewpager), 400, 40, 300);
		assertEquals("挑战过的", label.getText().toString());
		// The 0.5 tolerance allows for the float translation the slide ends at.
		assertEquals(tab, highlightX((View) label.getParent()), 0.5);
		TextView noneTz = (TextView) hall.findViewById(R.id.textView_tiaozhan);
		waitFor(() -> noneTz.getVisibility() == View.VISIBLE);
		assertEquals("没有挑战信息", noneTz.getText().toString());
		// Tapping the third tab's header moves the label and highlight without a swipe.
		hall.findViewById(R.id.yingzhan).performClick();
		assertEquals("应战过的", label.getText().toString());
		assertEquals(2 * tab, highlightX((View) label.getParent()), 0.5);
		TextView noneYz = (TextView) hall.findViewById(R.id.textView_yingzhan);
		waitFor(() -> noneYz.getVisibility() == View.VISIBLE);
		assertEquals("没有应战信息", noneYz.getText().toString());
	}

	@Test
	public void profileShowsTheFriendAndFollowingHimReloadsTheFollows() throws Exception {
		// Only 10002 follows this device, so the row is labelled as a fan; once followed back it
		// becomes mutual.
		server.addFollow("10002", Apis.deviceId);
		PKFriendsActivity hall = openHall();
		ListView follows = list(hall, R.id.textView_guanzhu);
		waitFor(() -> follows.getCount() == 1);
		assertEquals("粉丝", text(follows.getChildAt(0), R.id.gz_type));
		Intent request = openProfile(hall, follows.getChildAt(0));
		FriendInfosActivity profile = Robolectric.buildActivity(FriendInfosActivity.class, request).setup().get();
		TextView fans = (TextView) profile.findViewById(R.id.friend_info_tv_funs);
		// The fans text is filled after the profile loads; its count n is read so the follow and
		// the unfollow can be checked as n + 1 and n.
		waitFor(() -> fans.getText().length() > 0);
		StandInServer.Player friend = server.player("10002");
		assertEquals(friend.nickname, text(profile.getWindow().getDecorView(), R.id.friend_info_tv_name));
		assertEquals(friend.beans + "豆", text(profile.getWindow().getDecorView(), R.id.friend_info_tv_bean));
		// Rank is checked only for its shape, digits followed by 名.
		assertTrue(text(profile.getWindow().getDecorView(), R.id.friend_info_tv_row).matches("\\d+名"));
		int n = Integer.parseInt(fans.getText().toString().replace("粉丝", ""));
		// his two games show two icons
		assertEquals(View.VISIBLE, profile.findViewById(R.id.imageView2).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.imageView3).getVisibility());

		TextView add = (TextView) profile.findViewById(R.id.btn_add);
		assertEquals("+关注", add.getText().toString());
		// The sequence is follow, unfollow, then follow again, so the profile ends with the friend
		// followed and the hall's row must change to mutual.
		add.performClick();
		waitFor(() -> "取消关注".equals(add.getText().toString()));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals((n + 1) + "粉丝", fans.getText().toString());
		add.performClick();
		waitFor(() -> "+关注".equals(add.getText().toString()));
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(n + "粉丝", fans.getText().toString());
		add.performClick();
		waitFor(() -> "取消关注".equals(add.getText().toString()));

		// The back key finishes the profile. The hall then receives the profile's result code and
		// intent through receiveResult, and that result makes it reload the follows.
		profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(profile.isFinishing());
		shadowOf(hall).receiveResult(request, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		waitFor(() -> follows.getChildCount() == 1 && "相互关注".equals(text(follows.getChildAt(0), R.id.gz_type)));
	}

	@Test
	public void challengeWithTheBestScoreCountsDownSettlesAndOffersAnotherWhoseGameStarts() throws Exception {
		Robolectric.setupActivity(MainActivity.class);
		server.addFollow(Apis.deviceId, "10004");
		PKFriendsActivity hall = openHall();
		ListView follows = list(hall, R.id.textView_guanzhu);
		waitFor(() -> follows.getCount() == 1);
		// With the user's age equal to the friend's 17, tv_issame shows the same-age line checked
		// below.
		Apis.userInfo.setAge("17"); // 静香's age, another sign
		// Tapping a follows row opens the challenge letter, built here from the intent the hall
		// recorded.
		follows.performItemClick(follows.getChildAt(0), 0, 0);
		GauntletInfoViewActivity letter = Robolectric.buildActivity(GauntletInfoViewActivity.class,
				shadowOf(hall).getNextStartedActivity()).setup().get();
		View page = letter.findViewById(R.id.challenge_tv_name).getRootView();
		assertEquals("静香", text(page, R.id.challenge_tv_name));
		assertEquals("17岁", text(page, R.id.challenge_tv_age));
		assertEquals("巨蟹座", text(page, R.id.challenge_tv_constellation));
		assertEquals(R.drawable.nvren, shadowOf(page.findViewById(R.id.challenge_iv_sex).getBackground()).getCreatedFromResId());
		assertEquals("年龄相同的玩家", text(page, R.id.tv_issame));

		// The best-score challenge goes through the countdown screen first.
		letter.findViewById(R.id.zuigaofen_tiaozhan_ll).performClick();
		Intent countdown = shadowOf(letter).getNextStartedActivity();
		ActivityController<AnimationDialogActivity> countdownScreen = Robolectric.buildActivity(AnimationDialogActivity.class,
				countdown).setup();
		AnimationDialogActivity anim = countdownScreen.get();
		String me = Apis.userInfo.getNickName();
		// A nickname longer than five characters is cut to its first five plus ···; for example, a
		// seven-character name shows five characters and the dots.
		assertEquals(me.length() > 5 ? me.substring(0, 5) + "···" : me, text(anim.getWindow().getDecorView(), R.id.tv_myself));
		assertEquals("静香", text(anim.getWindow().getDecorView(), R.id.tv_mychallenger));
		TextView timer = (TextView) anim.findViewById(R.id.tv_timer);
		// Waiting for 4 shows that the countdown is ticking before it is interrupted.
		waitFor(() -> "4".equals(timer.getText().toString()));
		// A touch finishes the countdown early; the controller is then taken through pause, stop
		// and destroy.
		anim.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(anim.isFinishing());
		countdownScreen.pause().stop().destroy();
		// The text read after destroy must be unchanged a second later with the looper idled, so
		// no tick runs after the screen is gone.
		String left = timer.getText().toString();
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left, timer.getText().toString()); // the countdown stops with its screen

		// Settling shows a result dialog, and the server's latest battle must be this device's
		// against 10004, marked over.
		Dialog done = dialogWith(R.id.mydialog_title_textView);
		assertEquals("挑战成功啦！", text(done.getWindow().getDecorView(), R.id.mydialog_title_textView));
		StandInServer.Battle settled = server.battles().get(server.battles().size() - 1);
		assertEquals(Apis.deviceId, settled.owner.cid);
		assertEquals("10004", settled.members.get(1).p.uid);
		assertTrue(settled.over);

		// The dialog's right button starts another letter from the old one, flagged with
		// from=challenge.
		done.findViewById(R.id.mydialog_title_rightbtn_textview).performClick();
		Intent again = shadowOf(letter).getNextStartedActivity();
		assertEquals("challenge", again.getStringExtra("from"));
		GauntletInfoViewActivity next = Robolectric.buildActivity(GauntletInfoViewActivity.class, again).setup().get();
		ViewPager pager = (ViewPager) next.findViewById(R.id.viewpager_challenge);
		// The new letter pages through five candidates. Page 1 is chosen without animation, and
		// its name is read from the child at the pager's scroll offset.
		waitFor(() -> pager.getAdapter().getCount() == 5);
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		String opponent = text(currentPage(pager), R.id.challenge_tv_name);
		// The play-the-game challenge starts BigBarriersActivity and opens a battle against that
		// opponent. The battle's id and the 200-bean cost are stored in the pkgame6.1_yingzhan
		// preferences.
		next.findViewById(R.id.wanyouxi_tiaozhan_ll).performClick();
		Intent game = Screens.nextStarted(10000);
		assertEquals(BigBarriersActivity.class.getName(), game.getComponent().getClassName());
		StandInServer.Battle open = server.battles().get(server.battles().size() - 1);
		assertEquals(opponent, open.members.get(1).p.nickname);
		SharedPreferences sp = next.getSharedPreferences("pkgame6.1_yingzhan", 0);
		assertEquals(String.valueOf(open.id), sp.getString("battleid", null));
		assertEquals("200", sp.getString("yingzhancost", null));

		// both show up on the hall's challenged page
		hall = openHall();
		ListView challenged = list(hall, R.id.textView_tiaozhan);
		hall.findViewById(R.id.tiaozhan).performClick();
		waitFor(() -> challenged.getCount() == 2);
		assertEquals(opponent, text(challenged.getChildAt(0), R.id.name));
		ListView answered = list(hall, R.id.textView_yingzhan);
		hall.findViewById(R.id.yingzhan).performClick();
		waitFor(() -> answered.getCount() == 2);
	}

	@Test
	public void aRefusedLetterShowsTheFailureDialogAndTooFewBeansTheTaskOffer() throws Exception {
		// 10003 follows this device, so the profile's challenge button leads to a letter for that
		// player.
		server.addFollow("10003", Apis.deviceId);
		PKFriendsActivity hall = openHall();
		ListView follows = list(hall, R.id.textView_guanzhu);
		waitFor(() -> follows.getCount() == 1);
		FriendInfosActivity profile = Robolectric.buildActivity(FriendInfosActivity.class, openProfile(hall, follows.getChildAt(0)))
				.setup().get();
		profile.findViewById(R.id.btn_challenge).performClick();
		GauntletInfoViewActivity letter = Robolectric.buildActivity(GauntletInfoViewActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		assertEquals("大雄", text(letter.getWindow().getDecorView(), R.id.challenge_tv_name));

		// Only the server's count drops to 150 while the app keeps its old one, so the play
		// challenge goes out and the server's refusal shows the send-failure dialog.
		server.player(Apis.deviceId).beans = 150;
		letter.findViewById(R.id.wanyouxi_tiaozhan_ll).performClick();
		Dialog failed = dialogWith(R.id.g_sendfail_canel);
		failed.findViewById(R.id.g_sendfail_canel).performClick();
		assertTrue(!failed.isShowing());

		Community.login(); // the app learns its 150 beans
		// After the new login the app knows it holds 150 beans. The 200-bean stake leaves 200 -
		// 150 = 50 short, which is the number in the message below.
		letter.findViewById(R.id.zuigaofen_tiaozhan_ll).performClick();
		Dialog shortOf = ShadowDialog.getLatestDialog();
		View root = shortOf.getWindow().getDecorView();
		assertTrue(withText(root, "还需50豆，可以通过以下方式赚取") != null);
		// The earn-beans button opens ActivityTaskToday.
		withText(root, "去领豆").performClick();
		assertEquals(ActivityTaskToday.class.getName(), shadowOf(letter).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void downloadingAFriendsGameFromItsIconReportsTheReward() throws Exception {
		server.addFollow(Apis.deviceId, "10002");
		PKFriendsActivity hall = openHall();
		ListView follows = list(hall, R.id.textView_guanzhu);
		waitFor(() -> follows.getCount() == 1);
		int beans = server.player(Apis.deviceId).beans;
		// Tapping the friend's first game icon downloads it, and the server credits 200 beans.
		follows.getChildAt(0).findViewById(R.id.img_game1).performClick();
		waitFor(() -> server.player(Apis.deviceId).beans == beans + 200);
	}

	/** The friends tab as the PK hall starts it. */
	static PKFriendsActivity openHall() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKFriendsActivity.class);
		// These string extras are read by the friends screen when it is created from this intent.
		intent.putExtra("from", "13");
		intent.putExtra("isHasMsg", "0");
		return Robolectric.buildActivity(PKFriendsActivity.class, intent).setup().get();
	}

	/** A follows row's avatar: a player without a photo of his own is asked for one, and goes on with "悄悄匿了". */
	static Intent openProfile(PKFriendsActivity hall, View row) {
		row.findViewById(R.id.touxiang).performClick();
		// This takes the latest dialog, so it relies on the photo prompt being the one just shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_title_leftbtn_textview).performClick();
		return shadowOf(hall).getNextStartedActivity();
	}

	static ListView list(Activity a, int emptyTextId) {
		// The empty-text view and the PullToRefreshListView share a parent, so the empty text's id
		// picks which page's list is meant.
		return ((PullToRefreshListView) ((View) a.findViewById(emptyTextId).getParent()).findViewById(R.id.listView))
				.getRefreshableView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static View withText(View v, String text) {
		// The search is depth-first in child order and returns the first TextView whose whole text
		// equals the string, or null.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the pager's scroll offset;
			// mid-scroll no child matches and null is returned.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** Where the tab highlight's slide ends. */
	static float highlightX(View highlight) {
		Animation slide = highlight.getAnimation();
		// The animation is initialized against a 480 by 40 parent, started at 0 and sampled at
		// 1000 ms, and the matrix's x translation at that time is returned.
		slide.initialize(highlight.getWidth(), highlight.getHeight(), 480, 40);
		slide.setStartTime(0);
		Transformation t = new Transformation();
		slide.getTransformation(1000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return m[Matrix.MTRANS_X];
	}

	/** A finger drag from near the bottom of the view by dy (up when negative). */
	static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// The drag starts 20 pixels above the bottom at mid-width and moves in five equal 20 ms
		// steps. For example, dy -300 moves by -60, -120 and so on to -300, then lifts at 120 ms.
		float x = view.getWidth() / 2f, y = view.getHeight() - 20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The dialog now shown that holds this view. */
	static Dialog dialogWith(int id) throws InterruptedException {
		// The dialog must be showing and hold the view, since the latest dialog may be an earlier
		// or dismissed one.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// This polls every 20 ms, about 500 times, idling the main looper so posted work runs; the
		// assert after the loop fails the test if the condition never held.
		for (int t = 0; t < 10000 && !done.getAsBoolean(); t += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}
}
