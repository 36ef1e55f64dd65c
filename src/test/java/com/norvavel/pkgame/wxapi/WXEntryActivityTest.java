/*
 * Plays a game to its end with a score of 150, waits for the share dialog from
 * UpLoadScoreAcitvity, and follows the share through WXEntryActivity into both WeChat scenes.
 * shareTo builds the share screen from the intent, taps a scene, and checks the request held in
 * WXAPIFactory.received. It then delivers WeChat's reply intent and confirms the result alert.
 * Finally the test waits until the server has recorded the expected click codes.
 */
package com.norvavel.pkgame.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.calrodor.movebox.Screens;
import com.calrodor.movebox.activity.SamllBarriersActivity;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.Community;
import com.norvavel.pkgame.activity.UpLoadScoreAcitvity;
import com.norvavel.pkgame.dialog.MyDialogFenXiang;
import com.norvavel.pkgame.share.ActionShare;
import com.norvavel.pkgame.share.ShareWebPage;
import com.privetor.tom.pkgdxz.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class WXEntryActivityTest {

	@Test
	public void theScoreDialogSharesTheScoreToAFriendAndToMomentsThroughWeChat() throws Exception {
		StandInServer server = Community.server();
		Screens.bindMusic();
		Robolectric.setupActivity(SamllBarriersActivity.class);
		// Ending the game with 150 points starts the upload screen, which is then built from the
		// started intent.
		SamllBarriersActivity.samllBarriersActivity.gameOver(150);
		UpLoadScoreAcitvity upload = Robolectric.buildActivity(UpLoadScoreAcitvity.class, Screens.nextStarted(0)).setup().get();
		MyDialogFenXiang dialog = null;
		// Polls about every 50 ms, up to a total of 10000, for a showing MyDialogFenXiang. Idling
		// the main looper runs the posted work that shows the dialog.
		for (int t = 0; dialog == null && t < 10000; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			dialog = d instanceof MyDialogFenXiang && d.isShowing() ? (MyDialogFenXiang) d : null;
			Thread.sleep(50);
		}
		dialog.findViewById(R.id.fenxiang_fenxiang).performClick();
		Intent share = Screens.nextStarted(0);
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		// The upload screen finishes as soon as the share starts.
		assertTrue(upload.isFinishing());
		ShareWebPage page = (ShareWebPage) ((ActionShare) share.getSerializableExtra("share")).getShare();
		// The expected link is built the same way the app builds it, with the title URL-encoded as
		// GB2312.
		assertEquals("http://share.example/cogame/share/share.jsp?communityid=" + Apis.deviceId + "&score=150&gamename="
				+ java.net.URLEncoder.encode(page.getTitle(), "GB2312") + "&uid=" + Apis.Uid + "&sdkvsn=" + Apis.PKGAME_VERSION,
				page.getLink());
		assertTrue(page.getDescription(), page.getDescription().contains("150分"));

		// Scene code 0 goes with the friend layout and 1 with the moments layout.
		shareTo(share, R.id.activity_share_weixin_friend_layout, 0, page);
		shareTo(share, R.id.activity_share_weixin_friends_layout, 1, page);
		StandInServer.Player me = server.player(Apis.deviceId);
		// c11 must appear exactly twice, once for each of the two shares above.
		assertTrue(me.clicks.toString(), Screens.await(() -> me.clicks.containsAll(Arrays.asList("c10", "c101", "c102", "c11"))
				&& me.clicks.stream().filter("c11"::equals).count() == 2, 5000));
	}

	/** Taps a scene on the share screen; WeChat's answer comes back to the app's WX entry name. */
	private static void shareTo(Intent share, int scene, int sceneCode, ShareWebPage page) throws Exception {
		ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, share).setup();
		wx.get().findViewById(scene).performClick();
		Intent answer = Screens.nextStarted(5000);
		// The reply names the package-based class, and the manifest resolves that name to this
		// class through targetActivity.
		assertEquals("com.privetor.tom.pkgdxz.wxapi.WXEntryActivity", answer.getComponent().getClassName());
		assertEquals(WXEntryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(answer, 0).activityInfo.targetActivity);
		// Holds the last request handed to the WeChat API.
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.received;
		assertEquals(sceneCode, sent.scene);
		assertEquals(page.getLink(), ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
		assertEquals(page.getTitle(), sent.message.title);
		assertEquals(page.getDescription(), sent.message.description);

		// Delivers the reply as a new intent to the same screen, which shows the success alert and
		// finishes.
		wx.newIntent(answer);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享成功", shadowOf(alert).getMessage().toString());
		assertTrue(wx.get().isFinishing());
		// Closes the alert before the next scene, so that the next getLatestAlertDialog returns
		// the new one.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
