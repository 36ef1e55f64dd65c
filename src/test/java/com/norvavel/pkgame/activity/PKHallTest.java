/*
 * Exercises PKMainTabHostActivity's tab bar and its circle tab, PKQuanActivity, in Robolectric
 * against the server from Community.server(). Each test logs in as a fresh random device id and
 * opens the hall through Apis.goPkHall with hall(). circle() then starts the tab content itself
 * with the hall as its parent. Other clients act through post(), which sends raw XML elements
 * under any communityid. answer() passes a score through upLoadScore and UpLoadScoreAcitvity to
 * reach the hall again. waitFor and idle run the main looper so that worker-thread replies reach
 * the views.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calrodor.movebox.Screens;
import com.calrodor.movebox.activity.BigBarriersActivity;
import com.calrodor.movebox.activity.MainActivity;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.Community;
import com.norvavel.pkgame.pullToFresh.PullToRefreshListView;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.PKquanMembersInfo;
import com.norvavel.pkgame.service.vo.UploadReturnInfo;
import com.privetor.tom.pkgdxz.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The PK hall and its first tab, the PK circle, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PKHallTest {

	@Before
	public void newInstall() {
		Apis.deviceId = UUID.randomUUID().toString().replace("-", ""); // each test its own player on the shared stand-in
	}

	@Test
	public void theBarSwitchesTheFiveTabsAndTheMeBadgeFollowsTheBroadcast() throws Exception {
		Community.login();
		PKMainTabHostActivity hall = hall(new Intent());
		TabHost tabs = hall.getTabHost();
		Class<?>[] screens = { PKQuanActivity.class, GuessActivity.class, PKFriendsActivity.class, ActivityTopBoard.class,
				MeActivity.class };
		int[] buttons = { R.id.rb_pkquan, R.id.rb_jingcai, R.id.rb_friends, R.id.rb_rank, R.id.rb_me };
		int[] frames = { R.id.rb_pkquan_g, R.id.rb_jingcai_g, R.id.rb_friends_g, R.id.rb_rank_g, R.id.rb_me_g };
		int[] labels = { R.id.tv_pkquan, R.id.tv_jingcai, R.id.tv_friends, R.id.tv_rank, R.id.tv_me };
		int[] normal = { R.drawable.navigation_pkquan, R.drawable.navigation_jingcai, R.drawable.navigation_friends,
				R.drawable.navigation_rank, R.drawable.navigation_me };
		int[] chosen = { R.drawable.navigation_pkquan_zhong, R.drawable.navigation_jingcai_zhong,
				R.drawable.navigation_friends_zhong, R.drawable.navigation_rank_zhong, R.drawable.navigation_me_zhong };
		// Goes from tab 4 down to 0, tapping the button for even indexes and its surrounding frame
		// for odd ones, so both click targets are covered.
		for (int i = 4; i >= 0; i--) {
			hall.findViewById(i % 2 == 0 ? buttons[i] : frames[i]).performClick();
			assertEquals(i, tabs.getCurrentTab());
			assertEquals(screens[i].getName(),
					shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
			// After each switch only the current tab has its _zhong drawable and a red label; the
			// others stay normal and white.
			for (int k = 0; k < 5; k++) {
				assertEquals(k == i ? chosen[k] : normal[k],
						shadowOf(hall.findViewById(buttons[k]).getBackground()).getCreatedFromResId());
				assertEquals(k == i ? Color.RED : Color.WHITE, ((TextView) hall.findViewById(labels[k])).getCurrentTextColor());
			}
		}
		View badge = hall.findViewById(R.id.me_notify);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		circle(hall); // its reply counts an unread challenge: the circle tells the bar "newMe"
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		hall.sendBroadcast(new Intent("xiaoxiqipao").putExtra("readMe", false).setFlags(23)); // as the me screen does
		idle();
		assertEquals(View.INVISIBLE, badge.getVisibility());
		// Per the assertions, after the readMe broadcast a following newMe broadcast leaves the
		// badge hidden.
		hall.sendBroadcast(new Intent("xiaoxiqipao").putExtra("newMe", true));
		idle();
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void theCircleListsChallengesAndScoresUnderTheBannerAndPullsNewerOnes() throws Exception {
		StandInServer server = Community.server();
		Community.login();
		PKQuanActivity quan = circle(hall(new Intent()));
		ListView list = list(quan);
		assertEquals(View.VISIBLE, quan.findViewById(R.id.pkquan_pager1).getVisibility());
		// The new player has one waiting challenge in row 0, and the members' score rows follow
		// it, starting with member 0 in row 1.
		assertEquals(1, quan.info.Challengelist.size());
		assertEquals("小明", text(row(list, 0), R.id.name));
		assertEquals("向你发起挑战", text(row(list, 0), R.id.type));
		PKquanMembersInfo newest = quan.info.members.get(0);
		assertEquals("获得游戏分数" + newest.getScore(), text(row(list, 1), R.id.type));
		int rows = list.getAdapter().getCount();

		// Another player challenges this one, and a second new player, "circle-" plus the device
		// id, posts a score of 777.
		post("860000000000003", "sendbattleusecurrentscorev06",
				"<usehighestscore>1</usehighestscore><members><member communityid=\"" + Apis.deviceId + "\"/></members>");
		post("circle-" + Apis.deviceId, "901100", "<score>777</score><type>0</type>");
		// A 300-pixel drag down from y 100 triggers the refresh.
		pull(quan, 100, 400);
		// Two rows are added: the new challenge after the old one, then the 777 score ahead of the
		// earlier member 0.
		waitFor(() -> list.getAdapter().getCount() == rows + 2);
		assertEquals("小明", text(row(list, 0), R.id.name));
		assertEquals("大雄", text(row(list, 1), R.id.name));
		assertEquals(server.player("circle-" + Apis.deviceId).nickname, text(row(list, 2), R.id.name));
		assertEquals("获得游戏分数777", text(row(list, 2), R.id.type));
		assertEquals(newest.getNickname(), text(row(list, 3), R.id.name));

		// With the list scrolled to the end, a drag up asks for more rows, and with none left the
		// circle shows that toast.
		list.setSelection(list.getCount() - 1);
		idle();
		pull(quan, 600, 300);
		assertEquals("亲，没有更多了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterAnUploadTheCircleShowsItsDialogAndAfterALostAnswerTheDefeat() throws Exception {
		StandInServer server = Community.server();
		Community.login();
		// An upload reply with isBattle "0" and isHighestScore "1", passed with from "c02" and
		// score "300", makes the circle open its score dialog with the history-highest image.
		UploadReturnInfo upload = new UploadReturnInfo();
		upload.setIsBattle("0");
		upload.setIsHighestScore("1");
		circle(hall(new Intent().putExtra("returnInfo", upload).putExtra("from", "c02").putExtra("score", "300")));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("本次游戏成绩：300\u00a0分", text(dialog, R.id.mydialog_title_textView));
		assertEquals("PK排行：未入榜", text(dialog, R.id.mydialog_title_content1_textview));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.mydialog_title_historyhighest_imageview).getVisibility());
		dialog.findViewById(R.id.mydialog_title_leftbtn_textview).performClick();
		assertFalse(dialog.isShowing());

		// A challenge from another player; the newest battle on the server is taken to be that
		// one.
		post("860000000000009", "sendbattleusecurrentscorev06",
				"<usehighestscore>1</usehighestscore><members><member communityid=\"" + Apis.deviceId + "\"/></members>");
		List<StandInServer.Battle> battles = server.battles();
		StandInServer.Battle battle = battles.get(battles.size() - 1);
		// The same battleid entry that tapping yingzhan_button writes, together with a cost of
		// 200. With it the next upload answers this battle.
		Apis.getInstance().getSharedPreferences("pkgame6.1_yingzhan", 0).edit().putString("battleid", battle.id + "")
				.putString("yingzhancost", "200").commit();
		// A score of 50 loses: the battle is over, the dialog title shows the defeat, and the
		// battle leaves the circle's challenge list.
		PKQuanActivity quan = answer(50);
		assertTrue(battle.over);
		assertEquals("败北", text(ShadowDialog.getLatestDialog(), R.id.mydialog_title_textView));
		assertEquals(0, quan.info.Challengelist.stream().filter(c -> c.getBattleId().equals(battle.id + "")).count());
	}

	@Test
	public void aNewMessageIsToldToTheHallAndTheBannerOpensIt() throws Exception {
		StandInServer server = Community.server();
		Community.login();
		// This first load runs before the message exists; the second load, after addMessage,
		// broadcasts newMessage true.
		circle(hall(new Intent()));
		server.addMessage(Apis.deviceId, "周末双倍豆", "本周末应战获胜可得双倍豆");
		PKQuanActivity quan = circle(hall(new Intent()));
		// The newest broadcast sent from the application context is the one checked.
		List<Intent> sent = shadowOf(Apis.getInstance()).getBroadcastIntents();
		assertTrue(sent.get(sent.size() - 1).getBooleanExtra("newMessage", false));
		// The banner opens MessageDetailsActivity with from "c35". Its title, content and
		// yyyy-MM-dd HH:mm:ss time load asynchronously.
		quan.findViewById(R.id.pkquan_pager1).performClick();
		Intent intent = Screens.nextStarted(0);
		assertEquals("c35", intent.getStringExtra("from"));
		MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
		waitFor(() -> "周末双倍豆".equals(text(details, R.id.title)));
		assertEquals("本周末应战获胜可得双倍豆", text(details, R.id.content));
		assertTrue(text(details, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		details.findViewById(R.id.tv_left).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void answeringAChallengeFromItsRowPlaysAGameWhoseScoreWinsIt() throws Exception {
		StandInServer server = Community.server();
		Community.login();
		Robolectric.setupActivity(MainActivity.class); // the game registers its start with the community
		ListView list = list(circle(hall(new Intent())));
		// This part of a challenge row opens MyExploitsParticularsActivity with a battleId extra.
		row(list, 0).findViewById(R.id.ll_pkquan_list_item_6).performClick();
		Intent intent = Screens.nextStarted(0);
		assertEquals(MyExploitsParticularsActivity.class.getName(), intent.getComponent().getClassName());
		MyExploitsParticularsActivity screen = Robolectric.buildActivity(MyExploitsParticularsActivity.class, intent).setup()
				.get();
		ListView contestants = screen.findViewById(R.id.contestant_listview);
		// the circle passes every score as "游戏中"; the refresh from 901172 brings the owner's
		waitFor(() -> !"游戏中".equals(((ContestantListItem) contestants.getAdapter().getItem(0)).getScore()));
		assertEquals("新人，敢接我的挑战吗？", text(screen, R.id.battle_name));
		assertEquals("擂主：小明", text(screen, R.id.battle_owner));
		assertEquals("应战花费：200豆", text(screen, R.id.battle_cost));
		assertEquals(2, contestants.getAdapter().getCount());
		View owner = contestants.getAdapter().getView(0, null, contestants);
		assertEquals("小明", text(owner, R.id.contestant_name_textView));
		assertEquals("挑逗中", text(owner, R.id.battle_state_textView));
		assertEquals(Apis.userInfo.getNickName(),
				text(contestants.getAdapter().getView(1, null, contestants), R.id.contestant_name_textView));
		// 小明's cached avatar is set at once, announcing no change; his row reused for me (no picture)
		// goes back to the default
		ListAdapter adapter = contestants.getAdapter();
		// Captured variables must be effectively final, so the anonymous observer counts its calls
		// in an array element.
		int[] changes = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Passing owner as convertView rebinds a reused view. Row 0 ends with the loaded avatar
		// and no onChanged call, and row 1 bound into it goes back to morentx.
		waitFor(() -> avatar(adapter.getView(0, owner, contestants)) != R.drawable.morentx);
		assertEquals(0, changes[0]);
		assertEquals(R.drawable.morentx, avatar(adapter.getView(1, owner, contestants)));

		// The answer button stores the battle id and starts BigBarriersActivity; answer(300) then
		// uploads a score as the game would.
		screen.findViewById(R.id.yingzhan_button).performClick();
		String battleId = intent.getStringExtra("battleId");
		assertEquals(battleId, Apis.getInstance().getSharedPreferences("pkgame6.1_yingzhan", 0).getString("battleid", ""));
		assertEquals(BigBarriersActivity.class.getName(), Screens.nextStarted(0).getComponent().getClassName());
		answer(300);
		StandInServer.Battle battle = server.battles().stream().filter(b -> battleId.equals(b.id + "")).findFirst().get();
		assertTrue(battle.over);
		assertEquals(Apis.deviceId, battle.winner.cid);
		assertEquals(700, server.player(Apis.deviceId).beans);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("恭喜你，获胜了！", text(dialog, R.id.mydialog_title_textView));
		assertEquals("获得400豆", text(dialog, R.id.mydialog_title_content1_textview));
	}

	@Test
	public void aMemberRowOpensTheChallengeScreenAndAnAvatarTheProfileOrAskForAPhotoFirst() throws Exception {
		Community.login();
		PKMainTabHostActivity hall = hall(new Intent());
		PKQuanActivity quan = circle(hall);
		ListView list = list(quan);
		// Challenge rows come before member rows, so a member's row is the challenge count plus
		// its index among members.
		int at = quan.info.Challengelist.size();
		// The first member whose uid appears nowhere in Apis.infos.
		PKquanMembersInfo member = quan.info.members.stream()
				.filter(m -> Apis.infos.stream().noneMatch(c -> c.getUid().equals(m.getUid()))).findFirst().get();
		at += quan.info.members.indexOf(member);
		row(list, at).findViewById(R.id.ll_pkquan_list_item_6).performClick();
		Intent intent = Screens.nextStarted(0);
		assertEquals(GauntletInfoViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("item", intent.getStringExtra("from"));
		ChallengeInfo challenge = (ChallengeInfo) intent.getSerializableExtra("challengeInfo");
		assertEquals(member.getUid(), challenge.getContestantList().get(0).getUid());

		// Before the player has a photo, the avatar opens the dialog whose right button leads to
		// MeEditActivity from "c44".
		row(list, at).findViewById(R.id.touxiang).performClick();
		Dialog truth = ShadowDialog.getLatestDialog();
		assertEquals("求真相", text(truth, R.id.mydialog_title_textView));
		truth.findViewById(R.id.mydialog_title_rightbtn_textview).performClick();
		intent = Screens.nextStarted(0);
		assertEquals(MeEditActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("c44", intent.getStringExtra("from"));

		post(Apis.deviceId, "902040", "<icon>iVBORw0KGgo=</icon>"); // the player's photo, then the circle again
		pull(quan, 100, 400);
		// Once the refresh shows isphoto "1", the same avatar opens FriendInfosActivity for the
		// member's uid, from "c60".
		waitFor(() -> "1".equals(Apis.userInfo.getIsphoto()));
		row(list, at).findViewById(R.id.touxiang).performClick();
		intent = Screens.nextStarted(0);
		assertEquals(FriendInfosActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(member.getUid(), intent.getStringExtra("friendUid"));
		assertEquals("c60", intent.getStringExtra("from"));
	}

	@Test
	public void anAvatarSendsItsOwnRowsSexToTheProfileThoughOtherRowsWereBoundLater() throws Exception {
		Community.login();
		post("860000000000002", "sendbattleusecurrentscorev06", // 阿花 (sex 1) beside 小明's challenge (sex 0)
				"<usehighestscore>1</usehighestscore><members><member communityid=\"" + Apis.deviceId + "\"/></members>");
		PKQuanActivity quan = circle(hall(new Intent()));
		ListView list = list(quan);
		List<ChallengeInfo> challenges = quan.info.Challengelist;
		int rows = challenges.size() + quan.info.members.size();
		// Row n's avatar is taken first and every other row is bound after it, so the click must
		// use its own row's data and not the row bound last.
		for (int n = 0; n < rows; n++) {
			View avatar = row(list, n).findViewById(R.id.touxiang);
			for (int k = 0; k < rows; k++) {
				if (k != n) {
					row(list, k);
				}
			}
			avatar.performClick();
			// The dialog's left button goes on to the profile. The sex sent is the owner's for a
			// challenge row and the member's for a member row.
			ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_title_leftbtn_textview).performClick();
			ChallengeInfo c = n < challenges.size() ? challenges.get(n) : null;
			String sex = c == null ? quan.info.members.get(n - challenges.size()).getSex()
					: c.getContestantList().stream().filter(m -> m.getUid().equals(c.getOwner())).findFirst().get().getSex();
			assertEquals(sex, Screens.nextStarted(0).getStringExtra("sex"));
		}
	}

	/** The hall as Apis.goPkHall opens it, with the caller's extras. */
	private static PKMainTabHostActivity hall(Intent extras) throws Exception {
		// Made visible so that clicks and touch events reach the hall's views.
		Apis.getInstance().goPkHall(Apis.getInstance(), "c12", extras);
		return Robolectric.buildActivity(PKMainTabHostActivity.class, Screens.nextStarted(0)).setup().visible().get();
	}

	/** Tab 1 once its first list came: Robolectric hosts no tab content, so the test starts it in the hall. */
	private static PKQuanActivity circle(PKMainTabHostActivity hall) throws Exception {
		// The intent from the tab spec tagged tag1. The hall is set as parent before setup(), so
		// the circle already has it when it is created.
		Intent tab = shadowOf(shadowOf(hall.getTabHost()).getSpecByTag("tag1")).getContentAsIntent();
		ActivityController<PKQuanActivity> controller = Robolectric.buildActivity(PKQuanActivity.class, tab);
		shadowOf(controller.get()).setParent(hall);
		PKQuanActivity quan = controller.setup().visible().get();
		// info is set once the first list reply has been handled.
		waitFor(() -> quan.info != null);
		return quan;
	}

	/** The game hands a score to the community (SamllBarriersActivity.gameOver); the upload answers the stored challenge. */
	private static PKQuanActivity answer(int score) throws Exception {
		Apis.getInstance().upLoadScore(Apis.getInstance(), score);
		Robolectric.buildActivity(UpLoadScoreAcitvity.class, Screens.nextStarted(0)).setup();
		// The intent that the upload screen starts after its reply; that hall is opened and its
		// circle started.
		Intent intent = Screens.nextStarted(10000);
		return circle(Robolectric.buildActivity(PKMainTabHostActivity.class, intent).setup().visible().get());
	}

	private static ListView list(Activity quan) {
		return ((PullToRefreshListView) quan.findViewById(R.id.listView)).getRefreshableView();
	}

	/** Row n of the list below its header, as the list's adapter makes it. */
	private static View row(ListView list, int n) {
		// No convertView is passed, so each call inflates and binds a new row; n is offset past
		// the header views.
		return list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
	}

	private static int avatar(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.contestant_icon_imageView)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Takes an Activity, a Dialog or any View and looks the id up inside it.
	 */
	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** A finger drags down (y1 < y2) or up the circle's list. */
	private static void pull(Activity quan, float y1, float y2) {
		View view = quan.findViewById(R.id.listView);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y1, 0));
		// Four moves at quarter steps 20 ms apart, then the up at y2 at t+100.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200, y1 + (y2 - y1) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, y2, 0));
	}

	/** Another client's request to the stand-in, in the shape MobileEduService posts. */
	private static void post(String communityid, String cmd, String elements) throws Exception {
		// elements goes in as it is after cmd and communityid, so callers write the XML elements
		// themselves.
		HttpURLConnection c = (HttpURLConnection) new URL(Apis.URL).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("<xml><cmd>" + cmd + "</cmd><communityid>" + communityid + "</communityid>" + elements
				+ "</xml>").getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		c.getInputStream().readAllBytes();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of idle plus a 50 ms sleep, about ten seconds. The final assertTrue
		// fails the test if the condition never held.
		for (int t = 0; t < 200 && !done.getAsBoolean(); t++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}
}
