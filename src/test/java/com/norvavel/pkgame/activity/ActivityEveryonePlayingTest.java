/*
 * Drives the everyone-playing game list against StandInServer after a login. It first checks the
 * first row's name, size, player count, icon and star rating, then taps that row's download icon.
 * A DataSetObserver records the row's download icon on each adapter change, so the test sees the
 * icon pass from in-progress to done. Meanwhile the server and local bean counts must both rise by
 * 200, and the saved APK's length must equal the game's size. A final item click only shows the
 * already-downloaded toast.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodor.movebox.Screens;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.Community;
import com.norvavel.pkgame.service.vo.PkgameListItem;
import com.privetor.tom.pkgdxz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ActivityEveryonePlayingTest {

	@Test
	public void listsTheGamesAndTheDownloadIconDownloadsAGameForTheReward() throws Exception {
		StandInServer server = Community.server();
		Community.login();
		StandInServer.Player me = server.player(Apis.deviceId);
		// Both bean counts are read before the download so the 200-bean reward can be checked on
		// each side; the local count is a string in userInfo.
		int serverBeans = me.beans, beans = Integer.parseInt(Apis.userInfo.getBean());

		ActivityEveryonePlaying screen = Robolectric.buildActivity(ActivityEveryonePlaying.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.gamelist);
		// The list fills after the screen is set up, so this waits until three rows are laid out
		// and every game has its icon.
		assertTrue(Screens.await(() -> list.getAdapter() != null && list.getChildCount() == 3
				&& screen.showList.stream().allMatch(g -> g.getgameIcon() != null), 10000));
		View row = list.getChildAt(0);
		assertEquals("星际跑酷", text(row, R.id.gamename));
		assertEquals("1.5 M", text(row, R.id.gamesize));
		assertEquals("18人在玩", text(row, R.id.gameusercount));
		assertNotNull(row.findViewById(R.id.gameitemicon).getBackground());
		int[] stars = { R.id.gamelevel1, R.id.gamelevel2, R.id.gamelevel3, R.id.gamelevel4, R.id.gamelevel5 };
		// A three-star rating: stars 1 to 3 use the xh drawable and stars 4 and 5 have no
		// background.
		for (int i = 0; i < 5; i++) {
			Drawable star = row.findViewById(stars[i]).getBackground();
			if (i < 3) {
				assertEquals(R.drawable.xh, shadowOf(star).getCreatedFromResId());
			} else {
				assertNull(star);
			}
		}

		ListAdapter adapter = list.getAdapter();
		PkgameListItem game = screen.showList.get(0);
		List<Integer> icons = new ArrayList<Integer>();
		// The observer is registered before the click, so every data change rebuilds row 0 and
		// records its icon, which gives the xzz-then-wc order checked below.
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				icons.add(icon(adapter.getView(0, null, list)));
			}
		});
		row.findViewById(R.id.gamedownicon).performClick();
		File apk = new File(Apis.getInstance().getFileAccessor().getCurrentDir() + "downgameload/星际跑酷.apk");
		assertTrue(Screens.await(() -> "2".equals(game.getgamestate()) && me.beans == serverBeans + 200
				&& Apis.userInfo.getBean().equals(beans + 200 + ""), 10000));
		// The size field is a byte count as a string, so the file length must equal it exactly.
		assertEquals(Long.parseLong(game.getgamesize()), apk.length());
		assertEquals(List.of(R.drawable.xzz, R.drawable.wc), icons);
		assertEquals(R.drawable.wc, icon(list.getChildAt(0)));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("已经下载", ShadowToast.getTextOfLatestToast());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		return shadowOf(row.findViewById(R.id.gamedownicon).getBackground()).getCreatedFromResId();
	}
}
