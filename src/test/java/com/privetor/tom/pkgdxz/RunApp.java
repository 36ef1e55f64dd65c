package com.privetor.tom.pkgdxz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calrodor.movebox.service.MediaService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

/**
 * The program's start, with Robolectric as the host (mvn -q test -Dtest=RunApp): starts the
 * stand-in server (stubs/server) on 127.0.0.1:8765, launches the manifest's launcher activity on a 480x800 screen, follows every screen it opens, prints each
 * activity's name and saves a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	private final ArrayDeque<Intent> started = new ArrayDeque<Intent>();

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start(8765);
		Application app = RuntimeEnvironment.getApplication();
		// The host's part: a bound service hands over its real binder; the music player accepts the file.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
				Robolectric.setupService(MediaService.class).onBind(null));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		int n = 0;
		while (launch != null) {
			Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, launch).setup().visible().get();
			System.out.println("screen " + (++n) + ": " + type.getName());
			save(activity.getWindow().getDecorView(), new File(dir, n + "-" + type.getSimpleName() + ".png"));
			launch = next(10000);
		}
		server.stop();
	}

	/** Runs the main looper until the program opens its next screen (in the order started), or gives up after ms. */
	private Intent next(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				started.addFirst(intent);
			}
			if (!started.isEmpty()) {
				return started.pollFirst();
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static void save(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
