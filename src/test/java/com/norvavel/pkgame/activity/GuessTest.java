/*
 * Covers the guessing tab of the PK hall and GuessListActivity against the seeded guesses of
 * StandInServer. The hall tab is opened through Community.hallTab. Expected contents come from the
 * server's own Guess, Battle and Player objects, and open() reproduces the order and 30-item cap
 * of the server's list. Tests pick a guess by type and first option, place bets through the option
 * rows, and page the picker by pulling up, waiting with TopBoardTest.until between steps.
 */
package com.norvavel.pkgame.activity;

import static com.norvavel.pkgame.activity.TopBoardTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.Community;
import com.norvavel.pkgame.pullToFresh.PullToRefreshListView;
import com.norvavel.pkgame.service.vo.GuessInfo;
import com.privetor.tom.pkgdxz.R;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GuessTest {
	/**
	 * Indexed by a guess's type number.
	 */
	private static final String[] PROMPTS = { "", "猜谁最先应战？", "猜谁的分数最高？", "猜战局总分是单数还是双数？" };
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		Community.login();
		// This is the instance login started, fetched afterwards so Apis.URL stays pointed at it.
		server = Community.server();
	}

	@Test
	public void tabListsTheOpenGuessesAndSaysSoWhenThereAreNone() throws Exception {
		ActivityController<Activity> tab = Community.hallTab("rb_jingcai_g");
		ListView guesses = tab.get().findViewById(R.id.guess_listview);
		until(() -> guesses.getAdapter() != null);
		List<StandInServer.Guess> open = open();
		assertEquals(open.size(), guesses.getAdapter().getCount());
		for (int i = 0; i < open.size(); i++) {
			View row = guesses.getAdapter().getView(i, null, guesses);
			assertEquals(PROMPTS[open.get(i).type], text(row, R.id.guess_type));
			// The info line is the battle's member count followed by 人战局; for example, two members
			// give 2人战局.
			assertEquals(open.get(i).battle.members.size() + "人战局", text(row, R.id.guess_info));
		}
		// Every open guess is marked over on the server so a reload returns none, and the finally
		// reopens them whether or not the checks pass.
		List<StandInServer.Guess> all = server.guesses().stream().filter(g -> !g.over).collect(Collectors.toList());
		all.forEach(g -> g.over = true);
		try {
			tab.pause().resume(); // the tab comes back
			until(() -> guesses.getAdapter().isEmpty());
			assertEquals(View.VISIBLE, tab.get().findViewById(R.id.guess_empty).getVisibility());
			assertEquals("暂无竞猜", text(tab.get().getWindow().getDecorView(), R.id.guess_empty));
		} finally {
			all.forEach(g -> g.over = false);
		}
	}

	@Test
	public void choosingAGuessShowsItsOptionsWithTheirBets() throws Exception {
		Activity tab = Community.hallTab("rb_jingcai_g").get();
		ListView guesses = tab.findViewById(R.id.guess_listview), options = tab.findViewById(R.id.guess_item_listview);
		until(() -> guesses.getAdapter() != null);
		GuessInfo guess = choose(guesses, "2", "月亮"); // the seeded battle of 月亮 (owner) against 星星, with four bets
		// A guess on players lists one option per battle member, here two.
		assertEquals(2, options.getAdapter().getCount());
		String[] names = { "月亮", "星星" }, bets = { "2人：累积250豆", "2人：累积350豆" };
		int[] owner = { View.VISIBLE, View.GONE };
		for (int i = 0; i < 2; i++) {
			View row = options.getAdapter().getView(i, null, options);
			StandInServer.Player p = server.player(guess.getItems().get(i).getUid());
			assertEquals(names[i], text(row, R.id.name_textView));
			// The win line is built from the server player's wins and losses.
			assertEquals("胜率：" + p.wins + "胜" + p.losses + "负", text(row, R.id.winpercent_textView));
			assertEquals(bets[i], text(row, R.id.battleinfo_textView));
			assertEquals(owner[i], row.findViewById(R.id.isowner_imageView).getVisibility());
		}
		// For an odd/even guess, the second option uses the shuangshu icon and the win line is
		// hidden because no player is named.
		choose(guesses, "3", "单数");
		View odd = options.getAdapter().getView(0, null, options), even = options.getAdapter().getView(1, null, options);
		assertEquals("单数", text(odd, R.id.name_textView));
		assertEquals("双数", text(even, R.id.name_textView));
		assertEquals(R.drawable.shuangshu, shadowOf(even.findViewById(R.id.person_icon_imageview).getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, odd.findViewById(R.id.winpercent_textView).getVisibility());
	}

	@Test
	public void bettingTakesTheStakeAndShowsTheReplyOrRefusesWithTooFewBeans() throws Exception {
		StandInServer.Player me = server.player(Apis.deviceId);
		// 500 beans cover one 100-bean stake, leaving 400.
		me.beans = 500;
		Activity tab = Community.hallTab("rb_jingcai_g").get();
		ListView guesses = tab.findViewById(R.id.guess_listview), options = tab.findViewById(R.id.guess_item_listview);
		until(() -> guesses.getAdapter() != null);
		choose(guesses, "3", "单数");
		String before = text(options.getAdapter().getView(1, null, options), R.id.battleinfo_textView);
		// The bet line is split on runs of non-digits; for example, 2人：累积350豆 gives 2 people and
		// 350 beans.
		int people = Integer.parseInt(before.split("\\D+")[0]), beans = Integer.parseInt(before.split("\\D+")[1]);

		bet(options, 1);
		assertEquals("竞猜成功，押注100豆", ShadowToast.getTextOfLatestToast());
		assertEquals(400, me.beans);
		// One bet adds one person and 100 beans to the option.
		assertEquals((people + 1) + "人：累积" + (beans + 100) + "豆",
				text(options.getAdapter().getView(1, null, options), R.id.battleinfo_textView));

		// With 50 beans the 100-bean stake is refused. The balance stays 50 and the option's line
		// keeps the counts from the first bet.
		me.beans = 50;
		bet(options, 1);
		assertEquals("你的余额不足！", ShadowToast.getTextOfLatestToast());
		assertEquals(50, me.beans);
		assertEquals((people + 1) + "人：累积" + (beans + 100) + "豆",
				text(options.getAdapter().getView(1, null, options), R.id.battleinfo_textView));
	}

	@Test
	public void guessListStartedByItsClassPagesOnPullAndReturnsTheTappedGuess() throws Exception {
		// visible() lays the list out with a real height, which pullUp reads.
		GuessListActivity picker = Robolectric.buildActivity(GuessListActivity.class).setup().visible().get();
		PullToRefreshListView pull = picker.findViewById(R.id.myexploits_listView);
		ListView list = pull.getRefreshableView();
		List<StandInServer.Guess> open = open();
		until(() -> list.getAdapter() != null);
		// Pages hold five guesses, so the first load shows at most five.
		assertEquals(Math.min(5, open.size()), list.getAdapter().getCount());
		// Each pull adds a page; for example, 12 open guesses take pulls for pages 2 and 3, giving
		// 10 rows and then 12.
		for (int page = 2; (page - 1) * 5 < open.size(); page++) {
			ListAdapter old = list.getAdapter();
			pullUp(pull);
			until(() -> list.getAdapter() != old);
			assertEquals(Math.min(5 * page, open.size()), list.getAdapter().getCount());
		}
		// Once all rows are loaded, a further pull only toasts, so the toast is reset first to
		// keep an older one from matching.
		ShadowToast.reset();
		pullUp(pull);
		until(() -> "已经都在这里了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(open.size(), list.getAdapter().getCount());
		int last = open.size() - 1;
		assertEquals(PROMPTS[open.get(last).type], text(list.getAdapter().getView(last, null, list), R.id.guess_type));

		// Tapping the last row finishes the picker with RESULT_OK and that guess's id as a string
		// extra.
		list.performItemClick(null, last, last);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(open.get(last).id + "", shadowOf(picker).getResultIntent().getStringExtra("id"));
		assertTrue(picker.isFinishing());
	}

	/** The stand-in's open guesses, newest first, as it lists them. */
	private List<StandInServer.Guess> open() {
		// Sorting by descending id and keeping the first 30 matches the order the tab and the
		// picker show.
		return server.guesses().stream().filter(g -> !g.over).sorted(Comparator.comparingInt((StandInServer.Guess g) -> -g.id))
				.limit(30).collect(Collectors.toList());
	}

	/** Taps the first guess of that type whose first option has that name. */
	private static GuessInfo choose(ListView guesses, String type, String firstOption) {
		for (int i = 0; i < guesses.getAdapter().getCount(); i++) {
			GuessInfo guess = (GuessInfo) guesses.getAdapter().getItem(i);
			if (guess.getGuessType().equals(type) && guess.getItems().get(0).getNickname().equals(firstOption)) {
				guesses.performItemClick(null, i, i);
				return guess;
			}
		}
		// Failing here names the type and option asked for when no row matches.
		throw new AssertionError("no guess of type " + type + " on " + firstOption);
	}

	/** Taps the option's bet button and waits until the reply is shown and the guesses are loaded again. */
	private static void bet(ListView options, int option) throws InterruptedException {
		// The old adapter is kept because a reply installs a new one, and the toast is cleared so
		// only this bet's reply counts.
		ListAdapter old = options.getAdapter();
		ShadowToast.reset();
		old.getView(option, null, options).findViewById(R.id.select_button).performClick();
		until(() -> options.getAdapter() != old && ShadowToast.getTextOfLatestToast() != null);
	}

	/** A finger drag up from the bottom of the list. */
	private static void pullUp(View view) {
		long t = SystemClock.uptimeMillis();
		// x uses integer division. The drag starts 10 pixels above the bottom and moves up 80
		// pixels every 20 ms for four steps, 320 in all, lifting at 100 ms.
		float x = view.getWidth() / 2, y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - 80 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 320, 0));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
