/*
 * Checks the main menu's background picture. Opening MainActivity fetches 7_bg.png from the server
 * at CacheUtil.parth into the cache dir and records the "cacheTime" and "lastRequestTime"
 * settings. Once cacheTime has passed, the next menu deletes the file, and an unreachable server
 * leaves nothing written. Other tests show that LoaderImpl caches no data that fails to decode as
 * a picture, and that saveTimeSettings survives preferences that cannot be written. setUp reports
 * 256 MiB of free memory and clears LoaderImpl.imageCache so no entry carries over between tests.
 * Native graphics mode lets the PNG really decode.
 */
package com.calrodor.movebox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.calrodor.movebox.Screens;
import com.calrodor.movebox.activity.MainActivity;
import com.calrodor.movebox.component.PublicBackgroundView;
import com.calrodor.movebox.vo.ReulstBean;
import com.norvavel.pkgame.Community;
import com.privetor.tom.pkgdxz.R;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main menu's background: the built-in bj (480 wide) or the stand-in's picture 7_bg.png (480 wide). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CacheUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private File picture;

	@Before
	public void setUp() {
		Screens.bindMusic();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 256L << 20 is 268,435,456 bytes, 256 MiB.
		memory.availMem = 256L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		picture = new File(app.getCacheDir(), "7_bg.png");
		LoaderImpl.imageCache.clear();
	}

	@Test
	public void theStandInsPictureIsFetchedForTheNextMenuAndDroppedOnceItsCacheTimeHasPassed() throws Exception {
		// Points the download at this run's server port; the replacement works only while parth
		// contains ":8765/".
		CacheUtil.parth = CacheUtil.parth.replace(":8765/", ":" + Community.server().port() + "/");
		ActivityController<MainActivity> menu = menu();
		assertEquals(480, GameConstants.p_backgroundWidth_1);
		// Both must hold: the file has data and cacheTime lies in the future.
		assertTrue(Screens.await(() -> picture.length() > 0
				&& CacheUtil.getTimeSettings(app, "cacheTime") > System.currentTimeMillis(), 8000));
		Thread.sleep(500);
		// Emptying the entry makes getBitmapFromMemory fall back to reading the file from the
		// cache dir.
		LoaderImpl.imageCache.get("7_bg.png").clear();	// the collector took it: read back from its file
		LoaderImpl loader = new LoaderImpl(app);
		loader.setCachedDir(app.getCacheDir().getAbsolutePath());
		assertNotNull(loader.getBitmapFromMemory("7_bg.png"));

		// The menu opened next must ask the server again, so lastRequestTime must grow past this
		// value.
		long asked = CacheUtil.getTimeSettings(app, "lastRequestTime");	// past by now: the server is asked again
		menu.destroy();
		menu = menu();
		assertEquals(480, GameConstants.p_backgroundWidth_1);
		assertTrue(Screens.await(() -> CacheUtil.getTimeSettings(app, "lastRequestTime") > asked, 8000));
		Thread.sleep(500);

		// A cacheTime one millisecond in the past marks the picture as expired, so the next menu
		// deletes the file.
		CacheUtil.saveTimeSettings(app, "cacheTime", System.currentTimeMillis() - 1);
		menu.destroy();
		menu = menu();
		assertEquals(480, GameConstants.p_backgroundWidth_1);
		assertFalse(picture.exists());
		menu.destroy();
	}

	@Test
	public void withTheStandInDownTheBuiltInBackgroundShowsAndNothingFails() throws Exception {
		// A port taken from a socket that is closed straight away has nothing listening on it, so
		// the connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		CacheUtil.parth = CacheUtil.parth.replace(":8765/", ":" + closed.getLocalPort() + "/");
		ActivityController<MainActivity> menu = menu();
		assertEquals(480, GameConstants.p_backgroundWidth_1);
		Thread.sleep(2500);
		assertFalse(picture.exists());
		// cacheTime is still 0 because no download ever finished.
		assertEquals(0, CacheUtil.getTimeSettings(app, "cacheTime"));
		menu.destroy();
	}

	@Test
	public void dataThatIsNoPictureIsNotCached() throws Exception {
		ReulstBean bean = new ReulstBean();
		// An .apk is no picture: getBitmapFromUrl answers null and adds no imageCache entry under
		// its name.
		bean.setUrl("http://127.0.0.1:" + Community.server().port() + "/cogame/games/1.apk");
		bean.setImgName("1.apk");
		assertNull(new LoaderImpl(app).getBitmapFromUrl(bean, true, app.getCacheDir().getAbsolutePath()));
		assertFalse(LoaderImpl.imageCache.containsKey("1.apk"));
	}

	@Test
	public void aTimeThatCannotBeWrittenIsLeft() throws Exception {
		CacheUtil.saveTimeSettings(app, "cacheTime", 1);
		File prefs = new File(app.getDataDir(), "shared_prefs/" + app.getPackageName() + "_preferences.xml");
		// A directory in place of the preferences file, plus an empty .bak file, makes any later
		// write to the preferences fail.
		assertTrue(prefs.delete() && new File(prefs, "x").mkdirs());	// storage that takes no more writes
		assertTrue(new File(prefs.getPath() + ".bak").createNewFile());
		// The test passes if this write throws nothing.
		new ReulstBean().saveTimeSettings(app, "cacheTime", 2);
	}

	/** Opens the main menu; the caller leaves it (destroy) before the next one opens. */
	private static ActivityController<MainActivity> menu() {
		ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
		ViewGroup screen = menu.get().findViewById(R.id.main_screen);
		// The PublicBackgroundView must be the last child of main_screen, drawn above the others,
		// in every menu this helper opens.
		assertTrue(screen.getChildAt(screen.getChildCount() - 1) instanceof PublicBackgroundView);
		return menu;
	}
}
