/*
 * Checks what the score upload screen does when a game ends. It covers three cases: a reachable
 * server records the score and shows the score dialog, an offline end keeps the score in the
 * "gamescore" preferences, and a pending challenge is settled and reported to the hall. setUp gets
 * a server from Community, binds MediaService and opens SamllBarriersActivity. gameOver triggers
 * the end of a game, then builds UpLoadScoreAcitvity from the intent the game started. scoreDialog
 * and alertAfter poll the main looper for about ten seconds, because the upload's reply is shown
 * only after it arrives.
 */
package com.calrodor.movebox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.movebox.Screens;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.Community;
import com.norvavel.pkgame.activity.PKMainTabHostActivity;
import com.norvavel.pkgame.activity.UpLoadScoreAcitvity;
import com.norvavel.pkgame.dialog.MyDialogFenXiang;
import com.norvavel.pkgame.service.vo.UploadReturnInfo;
import com.privetor.tom.pkgdxz.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ScoreUploadTest {
	private StandInServer server;
	/**
	 * Static because gameOver is static. It holds the controller of the latest upload screen and
	 * is replaced on each gameOver call, so a later recreate acts on the screen opened most
	 * recently.
	 */
	private static ActivityController<UpLoadScoreAcitvity> upload;

	@Before
	public void setUp() throws Exception {
		// The returned server is the one whose player records the tests read back through this
		// field.
		server = Community.server();
		Screens.bindMusic();
		// gameOver reaches the game through the static
		// SamllBarriersActivity.samllBarriersActivity, so that screen is opened before any test
		// ends a game.
		Robolectric.setupActivity(SamllBarriersActivity.class);
	}

	@Test
	public void leavingAScoredGameUploadsTheScoreAndThePkButtonOpensTheHall() throws Exception {
		// gameOver only opens the upload screen; scoreDialog then waits until the reply has shown
		// the dialog, so the toast and server checks after it see a finished upload.
		UpLoadScoreAcitvity screen = gameOver(150);
		MyDialogFenXiang dialog = scoreDialog();
		assertEquals("上传积分成功！去挑战下其他玩家吧！", ShadowToast.getTextOfLatestToast());
		// Index 0 is the earliest dialog shown in this test, the loading dialog, which came before
		// the score dialog.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertEquals("保存积分中！请稍等...", ((TextView) loading.findViewById(R.id.loading_dialog_message)).getText().toString());
		// last takes the newest entry of the player's score list, so scores left by earlier tests
		// on the same deviceId do not matter.
		assertEquals(Integer.valueOf(150), last(server.player(Apis.deviceId).scores));
		assertEquals("本次成绩： 150分", ((TextView) dialog.findViewById(R.id.mydialog_title_textView)).getText().toString().trim());

		dialog.findViewById(R.id.fenxiang_pk).performClick();
		// nextStarted(0) still idles the looper and checks once, since its loop also runs for t =
		// 0.
		assertEquals(PKMainTabHostActivity.class.getName(), Screens.nextStarted(0).getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void offlineTheScoreWaitsAsThePendingBestAndTheNextUploadSendsTheHigherOne() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network sends the upload down the offline path. The original network info
		// is kept in network so it can be restored for the later uploads.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(gameOver(150).isFinishing());
		assertEquals("上传积分失败请检查网络，成绩将在下次上传！", ShadowToast.getTextOfLatestToast());
		SharedPreferences pending = Apis.getInstance().getSharedPreferences("gamescore", Context.MODE_PRIVATE);
		assertEquals(150, pending.getInt("gamescore", 0));

		shadowOf(cm).setActiveNetworkInfo(network);
		// The network is back but the server is down, so gameOver(120) fails at the server and
		// shows an alert. The pending score must stay 150 because 120 is lower.
		Community.serverDown();
		gameOver(120);
		// null accepts any alert. Passing first to the next call makes it wait for the new
		// screen's alert instead of returning this one again.
		AlertDialog first = alertAfter(null);
		upload.recreate(); // turned with the alert open: the new screen's failed upload tells it again
		AlertDialog alert = alertAfter(first);
		assertEquals("提示", shadowOf(alert).getTitle().toString());
		assertEquals("网络连接不给力，请稍后再试", shadowOf(alert).getMessage().toString());
		assertNotNull(((ImageView) alert.findViewById(android.R.id.icon)).getDrawable());
		assertEquals("确定", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(150, pending.getInt("gamescore", 0));

		// Called again after serverDown so the next upload reaches a server; the checks still read
		// the server field taken in setUp.
		Community.server();
		// Although this game scored 80, the server's newest score becomes the pending 150, and the
		// "gamescore" key is removed once it has been sent.
		UpLoadScoreAcitvity screen = gameOver(80);
		MyDialogFenXiang dialog = scoreDialog();
		assertEquals(Integer.valueOf(150), last(server.player(Apis.deviceId).scores));
		assertFalse(pending.contains("gamescore"));

		// This button finishes the screen without starting another activity, so nextStarted(0)
		// must return null.
		dialog.findViewById(R.id.fenxiang_jixuyouxi).performClick();
		assertTrue(screen.isFinishing());
		assertNull(Screens.nextStarted(0));
	}

	@Test
	public void aScoreAnsweringAChallengeSettlesItAndOpensTheHallWithTheResult() throws Exception {
		// The nanoTime suffix gives each run a deviceId that no player has had yet.
		Apis.deviceId = "newcomer" + System.nanoTime(); // a new player: the stand-in challenges him at once
		Community.login();
		StandInServer.Player me = server.player(Apis.deviceId);
		StandInServer.Battle challenge = null;
		// Picks a battle owned by someone else that lists this player as a member; if several
		// match, the last one found is used.
		for (StandInServer.Battle b : server.battles()) {
			if (b.owner != me && b.member(me) != null) {
				challenge = b;
			}
		}
		SharedPreferences yingzhan = Apis.getInstance().getSharedPreferences("pkgame6.1_yingzhan", Context.MODE_PRIVATE);
		// These two keys in "pkgame6.1_yingzhan" mark the next upload as the answer to the
		// challenge. commit writes them at once, before the upload screen reads them.
		yingzhan.edit().putString("battleid", challenge.id + "").putString("yingzhancost", challenge.cost + "").commit();
		SharedPreferences pending = Apis.getInstance().getSharedPreferences("gamescore", Context.MODE_PRIVATE);
		// A pending 120 is stored so the end of the test can show that a challenge upload leaves
		// it alone.
		pending.edit().putInt("gamescore", 120).commit();

		gameOver(3000);
		// Waits up to 10 s, unlike the nextStarted(0) calls elsewhere, because the hall opens only
		// after the upload's reply.
		Intent hall = Screens.nextStarted(10000);
		assertEquals(PKMainTabHostActivity.class.getName(), hall.getComponent().getClassName());
		UploadReturnInfo result = (UploadReturnInfo) hall.getSerializableExtra("returnInfo");
		assertEquals("1", result.getIsBattle());
		// The result has one challenger entry per member of the battle.
		assertEquals(challenge.members.size(), result.getChallengerInfos().size());
		assertEquals(Integer.valueOf(3000), challenge.member(me).score);
		assertFalse(yingzhan.contains("battleid"));
		assertEquals(120, pending.getInt("gamescore", 0)); // not sent with the challenge, still waits
	}

	/** What GameActivity does when the player leaves a game that scored: opens the upload screen. */
	private static UpLoadScoreAcitvity gameOver(int score) throws Exception {
		SamllBarriersActivity.samllBarriersActivity.gameOver(score);
		Intent upload = Screens.nextStarted(0);
		assertEquals(UpLoadScoreAcitvity.class.getName(), upload.getComponent().getClassName());
		// The controller is kept in the static field so a test can recreate the same screen later.
		ScoreUploadTest.upload = Robolectric.buildActivity(UpLoadScoreAcitvity.class, upload).setup();
		return ScoreUploadTest.upload.get();
	}

	private static AlertDialog alertAfter(AlertDialog old) throws InterruptedException {
		// 200 rounds of 50 ms, about ten seconds, before failing with "no alert".
		for (int t = 0; t < 10000; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			// Compared by identity, so an earlier alert that is still the latest one is not
			// returned again.
			if (alert != null && alert != old) {
				return alert;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no alert");
	}

	/** Waits for the upload's reply to open the score dialog. */
	private static MyDialogFenXiang scoreDialog() throws InterruptedException {
		for (int t = 0; t < 10000; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// The isShowing check skips a score dialog from an earlier game that is no longer
			// shown.
			if (d instanceof MyDialogFenXiang && d.isShowing()) {
				return (MyDialogFenXiang) d;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no score dialog");
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list, because get(-1) is out of range.
	 */
	private static <T> T last(List<T> l) {
		return l.get(l.size() - 1);
	}
}
