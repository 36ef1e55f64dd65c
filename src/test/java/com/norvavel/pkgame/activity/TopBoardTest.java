/*
 * Exercises the hall's ranking board under Robolectric against the player records that
 * Community.server() keeps. setUp logs in and holds the own Player, so each test can set wins or
 * best before the board asks for them. Each test opens the board, waits with until because the
 * server's answer is shown asynchronously, and then reads texts through the row and text helpers.
 * Those helpers build each row fresh from the adapter, so rows beyond the visible area can be
 * checked as well.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.movebox.Screens;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.Community;
import com.norvavel.pkgame.adapter.TopPlayerAdapter;
import com.privetor.tom.pkgdxz.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class TopBoardTest {
	/**
	 * Own record on the server. Tests write wins and best here, and the board picks up the new
	 * values on its next request.
	 */
	private StandInServer.Player me;

	@Before
	public void setUp() throws Exception {
		// The own record is looked up after logging in and is keyed by Apis.deviceId.
		Community.login();
		me = Community.server().player(Apis.deviceId);
	}

	@Test
	public void pkRankingShowsTheUnrankedTextsThenTheRankWithASeparatorAndTheOwnRow() throws Exception {
		// With zero wins the player is unranked, so the info area shows the not-yet-played texts
		// and no list row carries the own name "我".
		me.wins = 0;
		Activity board = Community.hallTab("rb_rank_g").get();
		ListView list = board.findViewById(R.id.listView);
		// The adapter is set only once the answer has been shown, so reading texts earlier could
		// run before the data arrives.
		until(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, board.findViewById(R.id.Info_pk).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.Info_game).getVisibility());
		assertEquals("你还没有进行过PK", text(board, R.id.myrank_textview));
		assertEquals("赢1场就能入榜哦", text(board, R.id.upranktimes_textview));
		assertEquals("0场", text(board, R.id.mywintimes_textview));
		assertEquals("1", text(row(list, 0), R.id.rank_textView));
		// Scans every row, so the own name must be absent from the whole list and not just from
		// the top.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertNotEquals("我", text(row(list, i), R.id.name_textView));
		}

		me.wins = 1; // the last of the ranked players, below 14
		// Clicking the PK tab makes the board request again, and this request sees the new wins
		// value.
		board.findViewById(R.id.pk_tab_textview).performClick();
		until(() -> text(board, R.id.myrank_textview).startsWith("排行"));
		// Twelve rows: positions 0 to 9 hold ranks 1 to 10, position 10 is the separator, and
		// position 11 is the own row, whose rank is above 14.
		assertEquals(12, list.getAdapter().getCount());
		View own = row(list, 11);
		String rank = text(own, R.id.rank_textView);
		assertTrue(Integer.parseInt(rank) > 14);
		assertEquals("排行：第 " + rank + "名", text(board, R.id.myrank_textview));
		assertTrue(text(board, R.id.upranktimes_textview).matches("再赢 \\d+ 场，超越前1名玩家"));
		assertEquals("1次胜利", text(board, R.id.mywintimes_textview));
		// The separator row is recognised by three things: an empty name, a hidden icon and the
		// ellipsis drawable as its rank background.
		View separator = row(list, 10);
		assertEquals("", text(separator, R.id.name_textView));
		assertEquals(View.INVISIBLE, separator.findViewById(R.id.icon_imageView).getVisibility());
		assertEquals(R.drawable.ellipsis, shadowOf(separator.findViewById(R.id.rank_textView).getBackground()).getCreatedFromResId());
		assertEquals("10", text(row(list, 9), R.id.rank_textView));
		assertEquals("我", text(own, R.id.name_textView));
		assertEquals("1场", text(own, R.id.score_textView));
		// The own score is drawn in the opaque ARGB colour 0xffee1e1e, which sets it apart from
		// the other rows.
		assertEquals(0xffee1e1e, ((TextView) own.findViewById(R.id.score_textView)).getCurrentTextColor());
	}

	@Test
	public void gameRankingTabListsTheBestScoresAndAScoreUploadedFromTheGame() throws Exception {
		Activity board = Community.hallTab("rb_rank_g").get();
		ListView list = board.findViewById(R.id.listView);
		until(() -> list.getAdapter() != null);
		TextView pkTab = board.findViewById(R.id.pk_tab_textview), gameTab = board.findViewById(R.id.game_tab_textview);
		// Switching to the game tab swaps which info panel and which underline view are visible,
		// and swaps the two tab text colours.
		gameTab.performClick();
		assertEquals(View.GONE, board.findViewById(R.id.Info_pk).getVisibility());
		assertEquals(View.VISIBLE, board.findViewById(R.id.Info_game).getVisibility());
		assertEquals(View.INVISIBLE, board.findViewById(R.id.v_pk).getVisibility());
		assertEquals(View.VISIBLE, board.findViewById(R.id.v_game).getVisibility());
		assertEquals(board.getResources().getColor(R.color.testcolor2), gameTab.getCurrentTextColor());
		assertEquals(board.getResources().getColor(R.color.testcolor1), pkTab.getCurrentTextColor());
		// The test waits for this adapter type and not just for a non-null adapter, because the PK
		// list's adapter is already set.
		until(() -> list.getAdapter() instanceof TopPlayerAdapter);
		assertEquals("1", text(row(list, 0), R.id.rank_textView));

		int best = 100000 + me.best; // above every stored score
		// upLoadScore starts UpLoadScoreAcitvity, and building that screen from the started intent
		// is what sends the score to the server.
		Apis.getInstance().upLoadScore(board, best);
		Robolectric.buildActivity(UpLoadScoreAcitvity.class, Screens.nextStarted(1000)).setup();
		until(() -> me.best == best);
		// Clicking the game tab again reloads the list, so the new best score can show up at the
		// top.
		gameTab.performClick();
		until(() -> text(row(list, 0), R.id.score_textView).equals(best + ""));
		assertEquals("我", text(row(list, 0), R.id.name_textView));
		assertEquals("第1名", text(board, R.id.tv_game_rank));
		assertEquals(best + "分", text(board, R.id.tv_game_maxscore));
	}

	@Test
	public void challengeButtonOpensTheChallengeLetterInChallengeMode() throws Exception {
		Activity board = Community.hallTab("rb_rank_g").get();
		// The button must start GauntletInfoViewActivity with "from" set to "challenge".
		board.findViewById(R.id.goPkBtn).performClick();
		Intent started = Screens.nextStarted(0);
		assertEquals(GauntletInfoViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("challenge", started.getStringExtra("from"));
	}

	@Test
	public void topBoardListStartedByItsClassShowsThePkRankingAndItsChallengeButtonWorks() throws Exception {
		me.wins = 26; // among the seeded players' wins: ranked among the first 14
		// When the board is started directly by its class, it uses player_listview1 and phrases
		// the own rank as "我排在第 N名".
		Activity board = Robolectric.buildActivity(ActivityTopBoardList.class, new Intent().putExtra("from", "c01")).setup().get();
		ListView list = board.findViewById(R.id.player_listview1);
		until(() -> list.getAdapter() != null);
		// Strips every non-digit from the text so that only the rank number remains.
		String rank = text(board, R.id.myrank_textview).replaceAll("\\D", "");
		assertEquals("我排在第 " + rank + "名", text(board, R.id.myrank_textview));
		assertEquals("26次胜利", text(board, R.id.mywintimes_textview));
		// In a ranked list, rank r sits at position r - 1.
		int own = Integer.parseInt(rank) - 1;
		assertEquals("我", text(row(list, own), R.id.name_textView));
		assertEquals(rank, text(row(list, own), R.id.rank_textView));
		// The hint counts what it takes to pass the row above. For example, if that row has 30
		// wins, the text reads 30 - 26 + 1 = 5 more wins.
		int wins = Integer.parseInt(text(row(list, own - 1), R.id.score_textView).replace("场", ""));
		assertEquals("再赢 " + (wins - 26 + 1) + " 场，超越前1名玩家", text(board, R.id.upranktimes_textview));
		board.findViewById(R.id.goPkBtn).performClick();
		Intent started = Screens.nextStarted(0);
		assertEquals(GauntletInfoViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("challenge", started.getStringExtra("from"));
	}

	/**
	 * Passing a null convertView makes the adapter inflate a new row, so the row can be inspected
	 * even when it is off screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the stand-in's answer has been shown. */
	static void until(BooleanSupplier shown) throws InterruptedException {
		// Asserts on the result, so a condition that never comes true fails the test instead of
		// passing silently.
		assertTrue(Screens.await(shown, 10000));
	}
}
