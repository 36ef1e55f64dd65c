/*
 * Launches FlashActivity in two ways. With StandInServer up, it checks that login fills Apis.Uid,
 * the saved uid preference, the nickname, the beans and the screen size, and starts ParsePush.
 * With the app's address pointed at a port where nothing listens, it checks that the splash still
 * opens, Uid stays empty and push still starts.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.calrodor.movebox.Screens;
import com.calrodor.movebox.activity.LoadingActivity;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.Community;
import com.norvavel.pkgame.service.info.ParsePush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class FlashActivityTest {

	@Test
	public void launchLogsInAtTheServerStartsPushAndOpensTheGameSplash() throws Exception {
		StandInServer server = Community.server();
		// userInfo is cleared so the nickname and beans checked below can only come from this
		// login.
		Apis.userInfo = null;
		Community.login();

		StandInServer.Player me = server.player(Apis.deviceId);
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(me.uid, Apis.Uid);
		assertEquals(me.uid, app.getSharedPreferences("uid", Context.MODE_PRIVATE).getString("uid", ""));
		assertEquals(me.nickname, Apis.userInfo.getNickName());
		// 480 by 800 matches the w480dp-h800dp qualifiers at the default density.
		assertEquals(480, Apis.getInstance().getWidth());
		assertEquals(800, Apis.getInstance().getHeight());
		assertEquals(String.valueOf(me.beans), Apis.userInfo.getBean());
		assertEquals(ParsePush.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void launchWithTheServerDownStillOpensTheGameSplash() throws Exception {
		// serverDown is used instead of login, since login calls server(), which would point the
		// address back at a running server.
		Community.serverDown();
		Screens.bindMusic();
		Robolectric.setupActivity(FlashActivity.class);
		assertEquals(LoadingActivity.class.getName(), Screens.nextStarted(10000).getComponent().getClassName());
		assertEquals("", Apis.Uid);
		assertEquals(ParsePush.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
