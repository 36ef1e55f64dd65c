package com.norvavel.pkgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calrodor.movebox.Screens;
import com.calrodor.movebox.activity.LoadingActivity;
import com.norvavel.pkgame.activity.FlashActivity;
import com.norvavel.pkgame.activity.PKMainTabHostActivity;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** What the community's tests share: the stand-in server, and the login the app does at launch. */
public final class Community {
	private static StandInServer server;
	private static Object serverApp;

	/**
	 * The stand-in server, started anew for each test (each test has its own application) on a free
	 * port of 127.0.0.1; the address the app read from its setting (tompkgameurl, port 8765) is
	 * pointed at that port.
	 */
	public static StandInServer server() throws Exception {
		if (serverApp != RuntimeEnvironment.getApplication()) {
			if (server != null) {
				server.stop();
			}
			server = StandInServer.start(0);
			serverApp = RuntimeEnvironment.getApplication();
		}
		Apis.URL = Apis.URL.replaceFirst(":\\d+/", ":" + server.port() + "/");
		return server;
	}

	/** Points the app's address at a port of 127.0.0.1 where nothing listens (the stand-in down); server() points it back. */
	public static void serverDown() throws Exception {
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		free.close();
		Apis.URL = Apis.URL.replaceFirst(":\\d+/", ":" + free.getLocalPort() + "/");
	}

	/** Launches the app as a user does (FlashActivity logs in) and waits until the game's splash opens. */
	public static void login() throws Exception {
		server();
		Screens.bindMusic();
		Robolectric.setupActivity(FlashActivity.class);
		assertEquals(LoadingActivity.class.getName(), Screens.nextStarted(10000).getComponent().getClassName());
	}

	/**
	 * Opens the PK hall as the float view's click does (Apis.goPkHall), taps the bottom-bar item with
	 * that id (e.g. "rb_rank_g") and starts the chosen tab's screen from its intent, the part
	 * TabHost's activity manager plays on a device (Robolectric's TabHost starts no tab content).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> hallTab(String barItem) throws Exception {
		Apis.getInstance().goPkHall(RuntimeEnvironment.getApplication(), "c12", new Intent());
		PKMainTabHostActivity hall = Robolectric.buildActivity(PKMainTabHostActivity.class, Screens.nextStarted(1000))
				.setup().get();
		hall.findViewById(hall.getResources().getIdentifier(barItem, "id", hall.getPackageName())).performClick();
		Intent tab = shadowOf(shadowOf(hall.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity((Class<T>) Class.forName(tab.getComponent().getClassName()), tab).setup();
	}

	private Community() {
	}
}
