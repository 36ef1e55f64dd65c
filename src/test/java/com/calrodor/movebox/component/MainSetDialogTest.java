/*
 * Tests the main menu's settings dialog: opening and closing it, and the three switches for music,
 * sound effects and vibration. For each switch the test checks the stored setting, the button's
 * icon and its effect on the music binder, the SoundPool or the Vibrator; the about entry is
 * tested too. setUp binds MediaService through Screens and opens MainActivity before each test.
 * open taps the settings button and requires a new dialog that is showing. assertIcon compares the
 * resource each button's background was loaded from. Each stored flag reads true while its feature
 * is off.
 */
package com.calrodor.movebox.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calrodor.movebox.Screens;
import com.calrodor.movebox.activity.AboutActivity;
import com.calrodor.movebox.activity.MainActivity;
import com.calrodor.movebox.service.AppStatusService;
import com.calrodor.movebox.util.GameViewUtil;
import com.calrodor.movebox.util.PlaySound;
import com.privetor.tom.pkgdxz.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MainSetDialogTest {
	private MainActivity main;

	@Before
	public void setUp() {
		Screens.bindMusic();
		main = Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void settingsButtonOpensTheDialogAndASecondTapOrATapOutsideClosesIt() {
		Dialog dialog = open();
		assertTrue(dialog instanceof MainSetDialog);
		// A second tap on the same button closes the dialog instead of opening another one.
		settingsButton().performClick();
		assertFalse(dialog.isShowing());
		dialog = open();
		// ACTION_OUTSIDE at (-10, -10) is a touch outside the dialog's window.
		dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void musicSwitchPausesAndPlaysAndMusicOffLastsOnTheMenuAndUnderPolling() throws Exception {
		// AppStatusService must run so its polling is active while the switch is tested; it is
		// destroyed at the end.
		ServiceController<AppStatusService> status = Screens.startService(AppStatusService.class);
		assertTrue(MainActivity.mediaBinder.isPlaying());
		View music = open().findViewById(R.id.man_bg_music);
		assertIcon(R.drawable.in_icon1, music);
		music.performClick();
		// The flag becomes true when the music is turned off.
		assertTrue(GameViewUtil.getSettings(main, "setting_bg_music"));
		assertFalse(MainActivity.mediaBinder.isPlaying());
		assertIcon(R.drawable.in_icon1a, music);

		settingsButton().performClick();
		music = open().findViewById(R.id.man_bg_music);
		assertIcon(R.drawable.in_icon1a, music);
		// Gives the polling service 1.5 s in which it must not resume the music.
		Thread.sleep(1500);
		assertFalse(MainActivity.mediaBinder.isPlaying());
		// A second menu is opened to show that a fresh MainActivity does not restart the music
		// either.
		Robolectric.setupActivity(MainActivity.class);
		assertFalse(MainActivity.mediaBinder.isPlaying());

		music.performClick();
		assertFalse(GameViewUtil.getSettings(main, "setting_bg_music"));
		assertTrue(MainActivity.mediaBinder.isPlaying());
		assertIcon(R.drawable.in_icon1, music);
		status.destroy();
	}

	@Test
	public void soundEffectsSwitchSilencesTheBoxMoveSound() throws Exception {
		View effects = open().findViewById(R.id.main_bg_texiao);
		assertIcon(R.drawable.in_icon2, effects);
		// sp is private, so reflection reaches the SoundPool whose shadow records what was played;
		// clearPlayed drops any sounds played during setup.
		Field field = PlaySound.class.getDeclaredField("sp");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(PlaySound.getInstence(main));
		shadowOf(pool).clearPlayed();

		effects.performClick();
		assertTrue(GameViewUtil.getSettings(main, "setting_game_music"));
		assertIcon(R.drawable.in_icon2a, effects);
		PlaySound.getInstence(main).play("box_move");
		// With effects off, play must not reach the pool.
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.box_move));

		effects.performClick();
		assertFalse(GameViewUtil.getSettings(main, "setting_game_music"));
		assertIcon(R.drawable.in_icon2, effects);
		PlaySound.getInstence(main).play("box_move");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.box_move));
		PlaySound.getInstence(main).freeMusic();	// a screen closing; the game opens again
		// After freeMusic, getInstence hands out a new pool rather than the old one.
		assertNotSame(pool, field.get(PlaySound.getInstence(main)));
	}

	@Test
	public void vibrationSwitchVibratesOnceWhenTurnedOnAndGatesTheClearingBuzz() {
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		View vibration = open().findViewById(R.id.main_bg_zhandong);
		assertIcon(R.drawable.in_icon3, vibration);

		vibration.performClick();
		assertTrue(GameViewUtil.getSettings(main, "setting_game_vitrabor"));
		assertIcon(R.drawable.in_icon3a, vibration);
		// Turning vibration off does not buzz, and getVibrator makes no buzz while the flag is
		// true.
		assertFalse(shadowOf(vibrator).isVibrating());
		GameViewUtil.getVibrator(main);
		assertFalse(shadowOf(vibrator).isVibrating());

		vibration.performClick();
		assertFalse(GameViewUtil.getSettings(main, "setting_game_vitrabor"));
		assertIcon(R.drawable.in_icon3, vibration);
		// Turning vibration back on buzzes once, for 500 ms; idling 500 ms ends that buzz, so the
		// following getVibrator call is seen on its own.
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(shadowOf(vibrator).isVibrating());
		GameViewUtil.getVibrator(main);
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void aboutClosesTheDialogAndOpensTheAboutScreenWhoseBackReturns() {
		Dialog dialog = open();
		dialog.findViewById(R.id.main_bg_about).performClick();
		assertFalse(dialog.isShowing());
		// The intent is read from main's shadow because the about screen is started from that
		// activity.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		about.findViewById(R.id.about_back).performClick();
		assertTrue(about.isFinishing());
		assertFalse(main.isFinishing());
	}

	private View settingsButton() {
		// The first child of main_set is the settings button.
		return ((ViewGroup) main.findViewById(R.id.main_set)).getChildAt(0);
	}

	private Dialog open() {
		Dialog before = ShadowDialog.getLatestDialog();
		settingsButton().performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// assertNotSame makes sure the tap created a new dialog rather than leaving an older one
		// as the latest.
		assertNotSame(before, dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void assertIcon(int drawable, View button) {
		// getCreatedFromResId gives the resource id the background drawable was made from.
		assertEquals(drawable, shadowOf(button.getBackground()).getCreatedFromResId());
	}
}
