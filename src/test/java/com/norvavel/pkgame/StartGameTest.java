/*
 * Checks that Apis.startGame, called once MainActivity is set up, makes BigBarriersActivity the
 * next screen started.
 */
package com.norvavel.pkgame;

import static org.junit.Assert.assertEquals;

import com.calrodor.movebox.Screens;
import com.calrodor.movebox.activity.BigBarriersActivity;
import com.calrodor.movebox.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StartGameTest {

	@Test
	public void startingTheGameFromTheCommunityOpensTheLevelPicker() throws Exception {
		Screens.bindMusic();
		Robolectric.setupActivity(MainActivity.class);
		// As the PK circle and the challenge screen do before they close the community.
		Apis.getInstance().startGame();
		// This passes 0 as the wait to nextStarted, unlike the 10000 used after login, so the
		// start is expected to be recorded by the time startGame returns.
		assertEquals(BigBarriersActivity.class.getName(), Screens.nextStarted(0).getComponent().getClassName());
	}
}
