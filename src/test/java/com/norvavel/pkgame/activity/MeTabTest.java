/*
 * Drives the PK hall's me tab in Robolectric against the server from Community.server(). Each test
 * seeds server state with post() calls made under a communityid, opens the tab through
 * openMeTab(), and follows clicks into the screens started via Screens.nextStarted. Replies come
 * back on worker threads, so until() idles the main looper and polls. The meTab controller is kept
 * so a test can pause and resume the tab and wait for the reloaded values. choosePhoto and picture
 * write green PNGs wherever the camera, album and crop intents expect a file, and MediaScanner
 * answers the media store call made on the camera path.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrodor.movebox.Screens;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.Community;
import com.norvavel.pkgame.pullToFresh.PullToRefreshListView;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.GuessHistoryListInfo;
import com.norvavel.pkgame.service.vo.LoginInfo;
import com.norvavel.pkgame.service.vo.MessageInfo;
import com.norvavel.pkgame.sqlite.DBHelper;

import java.io.File;
import java.io.FileOutputStream;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The PK hall's me tab and the screens it opens, against the stand-in server, each test as a new player on a new install. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MeTabTest {
	private StandInServer server;
	/**
	 * This test's community id, also put in Apis.deviceId, so server.player(cid) is the player the
	 * app logged in as.
	 */
	private String cid;
	/**
	 * Controller of the MeActivity that openMeTab() built last; tests call pause().resume() on it
	 * and then wait for refreshed labels.
	 */
	private ActivityController<MeActivity> meTab;

	@Before
	public void newPlayer() throws Exception {
		server = Community.server();
		// nanoTime keeps the id different for every test, so no two tests share a player on the
		// server.
		cid = "me" + System.nanoTime();
		Apis.deviceId = cid;
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null); // a new install: its own database
	}

	@Test
	public void profileShowsTheHallAndItsTilesOpenTheirScreens() throws Exception {
		Community.login();
		// One score of 777 under this player gives the week max and the userInfo week score
		// checked below.
		post(cid, "901100", "score", "777", "type", "0");
		StandInServer.Player rival = server.player("860000000000018"); // 果果, week 150
		// A challenge to the rival at cost 200. Values are not escaped by post(), so the members
		// XML goes in as it is. With the battle the player already has after login, pkitem_count
		// becomes 2.
		post(cid, "902010", "cost", "200", "usehighestscore", "1", "members", "<member communityid=\"" + rival.cid + "\"/>");
		// One follow from this player and one from another player towards it give the follow and
		// fan counts of one each.
		post(cid, "903014", "fuid", rival.cid, "status", "1");
		post("860000000000001", "903014", "fuid", cid, "status", "1");
		post(cid, "902020", "sex", "1");
		// Any open guess on a battle this player belongs to; the stake of 100 on option 0 makes
		// guessitem_count 1.
		StandInServer.Guess guess = server.guesses().stream().filter(g -> !g.over && g.battle.member(server.player(cid)) != null).findFirst().get();
		post(cid, "901140", "guessid", "" + guess.id, "option", "0", "stake", "100");
		MeActivity me = openMeTab();
		assertEquals("玩家" + server.player(cid).uid, text(me, "myselsf_tv_name"));
		assertEquals(server.player(cid).age, text(me, "myselsf_tv_age"));
		assertEquals("1胜0负", text(me, "myselsf_tv_pktotal2"));
		assertEquals("777", text(me, "myselsf_tv_weekmaxscore2"));
		assertEquals(server.player(cid).beans + "豆", text(me, "myselsf_text_dou"));
		// The rank depends on every other player on the server, so only its shape is checked: a
		// positive number followed by 名.
		assertTrue(text(me, "myselsf_text_paihang").matches("[1-9]\\d*名"));
		assertEquals("1关注", text(me, "myselsf_text_guanzhu"));
		assertEquals("1粉丝", text(me, "myselsf_text_fensi"));
		assertEquals("2", text(me, "pkitem_count"));
		assertEquals("1", text(me, "guessitem_count"));
		assertEquals("1", Apis.userInfo.getSex());
		assertEquals("777", Apis.userInfo.getWeekScore());
		assertEquals("1*0", Apis.userInfo.getBattleScore());
		assertEquals(View.VISIBLE, view(me, "message_point").getVisibility());

		// Pairs of tile view name and the simple name of the activity it must start; two tiles
		// share PKFriendsActivity and two share ActivityTaskToday.
		String[][] tiles = { { "layout_paihang", "ActivityTopBoard" }, { "layout_guanzhu", "PKFriendsActivity" },
				{ "layout_fensi", "PKFriendsActivity" }, { "layout_dou", "ActivityTaskToday" }, { "ll_todaytask", "ActivityTaskToday" },
				{ "ll_pkhistory", "ActivityPKHistory" }, { "ll_guesshistory", "ActivityGuessHistory" }, { "ll_message", "MessageActivity" } };
		for (String[] tile : tiles) {
			view(me, tile[0]).performClick();
			assertEquals("com.norvavel.pkgame.activity." + tile[1], Screens.nextStarted(0).getComponent().getClassName());
		}
		// After all eight tiles have been opened, the last being ll_message, the message point is
		// hidden.
		assertEquals(View.INVISIBLE, view(me, "message_point").getVisibility());
	}

	@Test
	public void photoFromTheCameraIsCroppedUploadedAndShown() throws Exception {
		// The camera branch writes to external storage and then calls the media store provider, so
		// both are prepared before the chooser is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Community.login();
		MeActivity me = openMeTab();
		view(me, "myself_content_headpicture").performClick();
		// find() matches the whole text, so the label keeps the spaces exactly as the chooser
		// shows it.
		Dialog chooser = choosePhoto(me, "  拍  照  ");
		// Pixel (4,4) lies inside the 48x48 solid green picture that picture() writes, so GREEN
		// proves the head picture shows the cropped file.
		assertEquals(Color.GREEN, ((BitmapDrawable) ((ImageView) view(me, "myself_content_headpicture")).getDrawable()).getBitmap().getPixel(4, 4));
		assertTrue(ShadowToast.showedToast("上传成功"));
		assertFalse(chooser.isShowing());
		// The upload reply arrives on a worker thread, so the test waits for isphoto to turn "1"
		// before reading the latest toast.
		until(() -> "1".equals(Apis.userInfo.getIsphoto()));
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		String photo = server.player(cid).imgurl;
		// The server's imgurl is fetched over HTTP and decoded, proving that the bytes it holds
		// are the green picture.
		assertEquals(Color.GREEN, BitmapFactory.decodeStream(new URL(photo).openStream()).getPixel(4, 4));
		// After the resume the bean label must reach 1500豆, and userInfo must still hold the
		// server's image URL.
		meTab.pause().resume();
		until(() -> text(me, "myselsf_text_dou").equals("1500豆"));
		assertEquals(photo, Apis.userInfo.getImgUrl());
	}

	@Test
	public void aLoginReplyStoresItsUid() throws Exception {
		Community.login();
		MeActivity me = openMeTab();
		// A reply built by hand and passed straight to handlerDisplay, with no network. The uid
		// must land both in Apis.Uid and in the "uid" preferences file.
		LoginInfo login = new LoginInfo();
		login.setRequestKey("901010");
		login.setSt("0");
		login.setUid("u" + cid);
		me.handlerDisplay(login);
		assertEquals("u" + cid, Apis.Uid);
		assertEquals("u" + cid, me.getSharedPreferences("uid", 0).getString("uid", ""));
	}

	@Test
	public void editProfileUploadsAPhotoRefusesBadInputAndSendsAValidChange() throws Exception {
		Community.login();
		MeActivity me = openMeTab();
		view(me, "tv_right").performClick();
		// Built from the intent that the tv_right click started, so the editor gets the same
		// extras it would get in the app.
		MeEditActivity editor = Robolectric.buildActivity(MeEditActivity.class, Screens.nextStarted(0)).setup().get();
		// find() returns the photo label, and the tap goes to the child at index 1 of that label's
		// parent.
		View panel = editor.getWindow().getDecorView();
		((ViewGroup) find(panel, "头像").getParent()).getChildAt(1).performClick();
		choosePhoto(editor, "本地相册");
		until(() -> "1".equals(Apis.userInfo.getIsphoto()));
		assertEquals("头像上传成功，奖励1000豆", ShadowToast.getTextOfLatestToast());

		// Both fields are found by their hint, which is also the toast text that the matching
		// validation shows.
		EditText nick = (EditText) find(panel, "昵称不能为空且不超过10个字符");
		EditText phone = (EditText) find(panel, "请输入正确的手机号码");
		assertEquals(Apis.userInfo.getNickName(), nick.getText().toString());
		// An empty nickname is refused with its hint text as the toast.
		nick.setText("");
		find(panel, "完成").performClick();
		assertEquals("昵称不能为空且不超过10个字符", ShadowToast.getTextOfLatestToast());
		nick.setText("小刚");
		// Seven digits fail the phone check even though the nickname is now valid.
		phone.setText("1381234");
		find(panel, "完成").performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// Gives any request time to reach the server. The server nickname must still be the
		// default 玩家 plus uid, so neither refused edit sent anything.
		Thread.sleep(300);
		assertEquals("玩家" + server.player(cid).uid, server.player(cid).nickname);

		phone.setText("13812345678");
		((EditText) find(panel, "请输入正确的邮箱")).setText("xg@example.com");
		((RadioButton) editor.findViewById(1102)).setChecked(true);
		// The radio button with view id 1102 is checked here; the server then records sex "1".
		find(panel, "完成").performClick();
		// A valid edit finishes the editor once its reply is handled. The new values then show in
		// userInfo, on the server and, after a resume, in the tab's name label.
		until(editor::isFinishing);
		assertEquals("资料修改成功，奖励300豆", ShadowToast.getTextOfLatestToast());
		assertEquals("小刚", Apis.userInfo.getNickName());
		assertEquals("13812345678", server.player(cid).mobile);
		assertEquals("1", server.player(cid).sex);
		meTab.pause().resume();
		until(() -> text(me, "myselsf_tv_name").equals("小刚"));
	}

	@Test
	public void todaysTasksListTheRewardedTasksAndOpenWhereTheyAreDone() throws Exception {
		Community.login();
		view(openMeTab(), "ll_todaytask").performClick();
		ActivityTaskToday tasks = Robolectric.buildActivity(ActivityTaskToday.class, Screens.nextStarted(0)).setup().get();
		ListView list = (ListView) view(tasks, "listView");
		// A new player sees two rewarded tasks, and the first is the photo upload reward.
		assertEquals(2, list.getCount());
		// Rows are made from the adapter rather than read from the list, so the checks don't
		// depend on layout having run.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("首次上传头像奖励:1000豆", ((TextView) row.findViewById(id("task_award"))).getText().toString());
		row.performClick();
		assertEquals(MeEditActivity.class.getName(), Screens.nextStarted(0).getComponent().getClassName());
		// tv_left acts as back and finishes the task screen.
		view(tasks, "tv_left").performClick();
		assertTrue(tasks.isFinishing());
	}

	@Test
	public void messagesShowTheStoredOnesThenTheNewOnesAndOpenTheirDetails() throws Exception {
		Community.login();
		MeActivity me = openMeTab();
		SharedPreferences prefs = me.getSharedPreferences("pkgame_shared", 0);
		// A version string in this exact form makes the message screen show an empty list and its
		// empty text; removing the key brings the server's messages back.
		prefs.edit().putString("message_messagelist_msgvsn", "2,99999#0|3,99999#0|4,99999#0|5,99999#0|6,99999#0").commit();
		// Returns only after the loading dialog has been shown and dismissed, so the list reflects
		// a finished load.
		MessageActivity empty = openMessages(me);
		assertEquals(0, ((ListView) view(empty, "listView1")).getCount());
		assertEquals(View.VISIBLE, view(empty, "textView1").getVisibility());

		prefs.edit().remove("message_messagelist_msgvsn").commit();
		MessageActivity messages = openMessages(me);
		ListView list = (ListView) view(messages, "listView1");
		int n = list.getCount();
		assertTrue(n > 0);
		assertEquals(View.GONE, view(messages, "textView1").getVisibility());
		MessageInfo first = (MessageInfo) list.getAdapter().getItem(0);
		// performItemClick needs a row view, so one made by the adapter is passed for position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, Screens.nextStarted(0)).setup().get();
		assertEquals(first.getName(), text(details, "title"));
		assertEquals(first.getInfo(), text(details, "content"));

		// Added after the first visit, so only a later load can bring it in.
		server.addMessage(cid, "通知", "明天有新活动");
		view(me, "ll_message").performClick();
		// Only create() runs at first, so the count here is what comes from the local database:
		// the n messages the earlier visit stored.
		ActivityController<MessageActivity> again = Robolectric.buildActivity(MessageActivity.class, Screens.nextStarted(0)).create();
		ListView stored = (ListView) view(again.get(), "listView1");
		assertEquals(n, stored.getCount());
		again.start().resume().visible();
		// After resume the new message is fetched and appended, and the database then holds n+1
		// rows.
		until(() -> stored.getCount() == n + 1);
		assertEquals(n + 1, DBHelper.getInstance(me).queryMessages().size());
	}

	@Test
	public void pkHistoryPagesKeepsTheSeenMarksAndOpensTheResult() throws Exception {
		Community.login();
		// Eleven challenges from another player on top of the battle from login give the 12 PK
		// items on the tab.
		for (int i = 0; i < 11; i++) {
			post("860000000000002", "902010", "cost", "0", "members", "<member communityid=\"" + cid + "\"/>");
		}
		MeActivity me = openMeTab();
		assertEquals("12", text(me, "pkitem_count"));
		view(me, "ll_pkhistory").performClick();
		ActivityPKHistory history = Robolectric.buildActivity(ActivityPKHistory.class, Screens.nextStarted(0)).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) view(history, "listView_pkhistory");
		ListView list = pull.getRefreshableView();
		// The first page holds 10 rows, and pulling down loads the other two.
		until(() -> list.getCount() == 10);
		pullDown(pull);
		until(() -> list.getCount() == 12);
		// Row 0 starts with its pkhistory_new mark visible.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(id("pkhistory_new")).getVisibility());

		// A null view is enough here; the click starts the result screen for a result.
		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult open = shadowOf(history).getNextStartedActivityForResult();
		MyExploitsParticularsResultActivity result = Robolectric.buildActivity(MyExploitsParticularsResultActivity.class, open.intent).setup().get();
		ListView contestants = (ListView) view(result, "contestant_listview");
		until(() -> contestants.getCount() == 2);
		assertEquals("战斗进行中", text(result, "battle_result"));
		view(result, "tv_left").performClick();
		// Backing out sets result code 20. Passing that result back to the history hides row 0's
		// new mark.
		assertEquals(20, shadowOf(result).getResultCode());
		shadowOf(history).receiveResult(open.intent, 20, shadowOf(result).getResultIntent());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(id("pkhistory_new")).getVisibility());

		// a later visit shows the battle as seen and hands its stored contestants to the result screen
		ActivityPKHistory later = Robolectric.buildActivity(ActivityPKHistory.class).setup().get();
		ListView rows = ((PullToRefreshListView) view(later, "listView_pkhistory")).getRefreshableView();
		// Waits for both the rows and row 0's isclick to read "1", which carries over from the
		// earlier visit.
		until(() -> rows.getCount() == 10 && "1".equals(((ChallengeInfo) rows.getAdapter().getItem(0)).getIsclick()));
		rows.performItemClick(null, 0, 0);
		ChallengeInfo passed = (ChallengeInfo) shadowOf(later).getNextStartedActivityForResult().intent.getSerializableExtra("challengeInfo");
		assertEquals(2, passed.getContestantList().size());
		// Once one battle has been seen, the tab's PK count drops from 12 to 11 after the resume.
		meTab.pause().resume();
		until(() -> text(me, "pkitem_count").equals("11"));
	}

	@Test
	public void guessHistoryListsTheGuessesAndOpensTheDetailMarkedRead() throws Exception {
		Community.login();
		StandInServer.Player player = server.player(cid);
		// The first battle this player belongs to. Each guess on it gets a stake of 100, on option
		// 1 for type-2 guesses and on option 0 for the others.
		StandInServer.Battle battle = server.battles().stream().filter(b -> b.member(player) != null).findFirst().get();
		for (StandInServer.Guess g : server.guesses()) {
			if (g.battle == battle) {
				post(cid, "901140", "guessid", "" + g.id, "option", g.type == 2 ? "1" : "0", "stake", "100");
			}
		}
		post(cid, "901100", "score", "999", "type", "1", "battleid", "" + battle.id); // the player wins the battle
		view(openMeTab(), "ll_guesshistory").performClick();
		ActivityGuessHistory history = Robolectric.buildActivity(ActivityGuessHistory.class, Screens.nextStarted(0)).setup().get();
		ListView list = ((PullToRefreshListView) view(history, "listView_guess_history")).getRefreshableView();
		// The two guesses come back in no fixed order, so who is the index of the row whose type
		// is "2".
		until(() -> list.getCount() == 2);
		int who = "2".equals(((GuessHistoryListInfo) list.getAdapter().getItem(0)).getType()) ? 0 : 1;
		View row = list.getAdapter().getView(who, null, list);
		assertEquals("猜谁是胜者？", ((TextView) row.findViewById(id("tv_type_name"))).getText().toString());
		assertEquals("2人战局", ((TextView) row.findViewById(id("tv_player_name"))).getText().toString());
		// img_readed is visible while the row has not been opened.
		assertEquals(View.VISIBLE, row.findViewById(id("img_readed")).getVisibility());

		// Opening the row finishes the history screen and records one read guess in the database.
		list.performItemClick(row, who, who);
		assertTrue(history.isFinishing());
		assertEquals(1, DBHelper.getInstance(history).queryGuessHistoryReadedCount());
		MyExploitsJingcaiXiangQActivity detail = Robolectric.buildActivity(MyExploitsJingcaiXiangQActivity.class, Screens.nextStarted(0)).setup().get();
		assertEquals("猜谁是胜者？", text(detail, "jingcai_type"));
		// The state label fills in from a later reply, so the test waits for any text before
		// comparing.
		until(() -> text(detail, "jingcai_state").length() > 0);
		assertEquals("猜中，获得200豆", text(detail, "jingcai_state"));
		ListView options = (ListView) view(detail, "jingcai_listview");
		assertEquals(2, options.getCount());
		// Option 1 is the player's own choice. Its row shows the player's nickname, the single
		// stake of 100 and that the choice was right.
		View mine = options.getAdapter().getView(1, null, options);
		assertEquals(player.nickname, ((TextView) mine.findViewById(id("contestant_name"))).getText().toString());
		assertEquals("1人押100豆", ((TextView) mine.findViewById(id("contestant_score"))).getText().toString());
		assertEquals("我的选择 正确", ((TextView) mine.findViewById(id("contestant_win"))).getText().toString());
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the PK hall and taps its me tab (Robolectric's TabHost only records each tab's intent); answers once the hall shows. */
	private MeActivity openMeTab() throws Exception {
		PKMainTabHostActivity hall = Robolectric.buildActivity(PKMainTabHostActivity.class).setup().get();
		view(hall, "rb_me_g").performClick();
		// The shadow only records each tab's content intent, and that intent is used to build the
		// MeActivity on its own.
		ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(hall.getTabHost()).getCurrentTabSpec());
		// Kept in the field so that tests can pause and resume this same activity later.
		meTab = Robolectric.buildActivity(MeActivity.class, tab.getContentAsIntent()).setup();
		MeActivity me = meTab.get();
		// An empty bean label means the profile reply has not been shown yet.
		until(() -> text(me, "myselsf_text_dou").length() > 0);
		return me;
	}

	private MessageActivity openMessages(MeActivity me) throws Exception {
		view(me, "ll_message").performClick();
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, Screens.nextStarted(0)).setup().get();
		// Checking isShowing alone could pass before the dialog first appears, so the dialog must
		// also be among those shown.
		until(() -> ShadowDialog.getShownDialogs().contains(messages.loadingDialog) && !messages.loadingDialog.isShowing());
		return messages;
	}

	/** Taps a row of the photo chooser, then answers the camera or album and the cropper as they would, with a green picture. */
	private static Dialog choosePhoto(Activity screen, String row) throws Exception {
		// The row label sits inside the clickable row, so the tap goes to the label's parent.
		Dialog chooser = ShadowDialog.getLatestDialog();
		((View) find(chooser.getWindow().getDecorView(), row).getParent()).performClick();
		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		Intent picked = null;
		// The camera request names its target file in EXTRA_OUTPUT and returns no data. The album
		// branch instead returns a data Uri for a file written in the cache dir.
		if (pick.requestCode == MeActivity.IMAGE_CAPTURE) {
			picture(pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		} else {
			picked = new Intent().setData(Uri.fromFile(new File(screen.getCacheDir(), "album.png")));
			picture(picked.getData());
		}
		// After RESULT_OK for the pick, the screen starts the crop intent, whose "output" extra
		// names the file that must hold the cropped picture.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, picked);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		picture(crop.intent.getParcelableExtra("output"));
		// An empty intent is enough, because the cropped picture is read from the output file.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		return chooser;
	}

	/**
	 * Writes a 48x48 solid green PNG at the Uri's path; getPath is used as a filesystem path, so
	 * the Uri must be a file Uri.
	 */
	private static void picture(Uri file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		try (OutputStream out = new FileOutputStream(file.getPath())) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A finger drag down the view from its top. */
	private static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Eight moves from y 60 to 410 in steps of 50, after a down at y 10, make a 400-pixel drag
		// that ends with the up at t+500.
		for (int y = 60; y <= 410; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	/** The media store that the framework asks to scan the camera's file Uri (targetSdk below 30): it answers the file's Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call with the file Uri of the path given in arg, whatever the method name.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returns true so the provider counts as loaded. The query, type and change methods answer
		 * null or 0.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Resolves the id by name in the app's package and answers 0 when no such id exists.
	 */
	static int id(String name) {
		return Apis.getInstance().getResources().getIdentifier(name, "id", Apis.getInstance().getPackageName());
	}

	static View view(Activity a, String name) {
		return a.findViewById(id(name));
	}

	static String text(Activity a, String name) {
		return ((TextView) view(a, name)).getText().toString();
	}

	/** The first view under root whose text (or hint) is the given one. */
	static View find(View root, String text) {
		// Depth first, children in order, so the first match in that order wins. Only TextViews
		// and their subclasses are compared.
		if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
				|| text.equals(String.valueOf(((TextView) root).getHint())))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds (replies come from worker threads). */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds 20 ms apart, about ten seconds. The looper is idled before each check
		// so that posted reply handlers run first, and a timeout throws AssertionError.
		for (int t = 0; t < 10000; t += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** What another client (or this player elsewhere) does on the stand-in: one request as the player cid. */
	static void post(String cid, String cmd, String... kv) throws Exception {
		// kv holds name and value pairs. For example, "score", "777", "type", "0" becomes
		// <score>777</score><type>0</type> after cmd and communityid. An odd count throws on kv[i
		// + 1].
		StringBuilder b = new StringBuilder("<xml><cmd>" + cmd + "</cmd><communityid>" + cid + "</communityid>");
		for (int i = 0; i < kv.length; i += 2) {
			b.append('<').append(kv[i]).append('>').append(kv[i + 1]).append("</").append(kv[i]).append('>');
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Apis.URL).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(b.append("</xml>").toString().getBytes(StandardCharsets.UTF_8));
		}
		// The reply is read to its end so the request is complete before the test goes on.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().readAllBytes();
	}
}
