/*
 * Checks ParsePush end to end. After a login with push switched on, a new message makes the hall's
 * me_notify badge visible and the service stops itself. Once Apis.switch_push is "0", a new start
 * stops at once and the badge stays hidden.
 */
package com.norvavel.pkgame.service.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calrodor.movebox.Screens;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.Community;
import com.norvavel.pkgame.activity.PKMainTabHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ParsePushTest {

	@Test
	public void afterALoginWithPushOnANewMessageShowsTheMeBadgeOfThePkHall() throws Exception {
		Apis apis = Apis.getInstance();
		StandInServer server = Community.server();
		Community.login();
		// Logging in has set push on, and the rest of the test relies on that.
		assertEquals("1", Apis.switch_push);
		apis.goPkHall(apis, "c12", new Intent());
		// The hall is made visible so the badge's visibility can be watched.
		PKMainTabHostActivity hall = Robolectric.buildActivity(PKMainTabHostActivity.class, Screens.nextStarted(0)).setup()
				.visible().get();
		View badge = hall.findViewById(id(apis, "me_notify", "id"));
		assertEquals(View.INVISIBLE, badge.getVisibility());
		server.addMessage(Apis.deviceId, "系统", "你有一条新消息");
		ParsePush push = Screens.startService(ParsePush.class).get(); // the one the login started
		// Both conditions must hold: the badge is shown, and the service has ended itself after
		// its work.
		assertTrue(Screens.await(() -> badge.getVisibility() == View.VISIBLE && shadowOf(push).isStoppedBySelf(), 10000));

		// Sent before the second message, so that the last check starts from a hidden badge.
		hall.sendBroadcast(new Intent("xiaoxiqipao").putExtra("readMe", false).setFlags(23)); // as the me screen does
		server.addMessage(Apis.deviceId, "系统", "又一条新消息");
		Apis.switch_push = "0";
		// With push off, a fresh start (start id 2) stops the service at once.
		assertTrue(shadowOf(Robolectric.buildService(ParsePush.class).create().startCommand(0, 2).get()).isStoppedBySelf());
		assertFalse(Screens.await(() -> badge.getVisibility() == View.VISIBLE, 1000));
	}

	private static int id(Context context, String name, String type) {
		// Looks the id up by name. getIdentifier returns 0 when there is no match.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
