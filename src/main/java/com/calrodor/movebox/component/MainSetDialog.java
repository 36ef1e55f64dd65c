/*
 * Settings dialog whose three toggle buttons flip stored flags for background music, sound effects
 * and vibration, and whose fourth button opens the about screen. The layout is attached only in
 * onCreate, which Dialog runs on the first show, so the buttons exist only after that. initView
 * paints each button from its saved flag, and a true flag shows the icon with the "a" suffix. Each
 * click reads its flag again from storage, inverts it, saves it and swaps the icon. The music
 * toggle also resumes or pauses playback through MainActivity.mediaBinder when that binder is set.
 */
package com.calrodor.movebox.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.activity.AboutActivity;
import com.calrodor.movebox.activity.MainActivity;
import com.calrodor.movebox.util.GameViewUtil;

public class MainSetDialog extends Dialog implements View.OnClickListener {
	private Button bg_music;
	private Button texiao;
	private Button zhendong;
	private Button about;
	/**
	 * Cached copies of the stored flags; true matches the "a" icon, and each click refreshes them
	 * from storage before use.
	 */
	private boolean bgMusicOff, soundEffectsOff, vibrationOff;
	private Context ctx;
	private String tag = "MainSetDialog";
	public MainSetDialog(Context context) {
		super(context, R.style.SetDialog);
		ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.main_set);

		initView();
	}

	/**
	 * Must run after setContentView, since findViewById only finds views in the attached layout.
	 */
	private void initView() {
		bg_music = (Button) findViewById(R.id.man_bg_music);
		texiao = (Button) findViewById(R.id.main_bg_texiao);
		zhendong = (Button) findViewById(R.id.main_bg_zhandong);
		about = (Button) findViewById(R.id.main_bg_about);
		bg_music.setOnClickListener(this);
		texiao.setOnClickListener(this);
		zhendong.setOnClickListener(this);
		about.setOnClickListener(this);
		bgMusicOff = GameViewUtil.getSettings(ctx, "setting_bg_music");
		if (bgMusicOff)
			bg_music.setBackgroundResource(R.drawable.in_icon1a);
		else
			bg_music.setBackgroundResource(R.drawable.in_icon1);
		soundEffectsOff = GameViewUtil.getSettings(ctx, "setting_game_music");
		if (soundEffectsOff) {
			texiao.setBackgroundResource(R.drawable.in_icon2a);
		} else {
			texiao.setBackgroundResource(R.drawable.in_icon2);
		}
		vibrationOff = GameViewUtil.getSettings(ctx, "setting_game_vitrabor");
		if (vibrationOff) {
			zhendong.setBackgroundResource(R.drawable.in_icon3a);
		} else {
			zhendong.setBackgroundResource(R.drawable.in_icon3);
		}
	}

	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		// The music flag is saved even without mediaBinder, whose play() reads it once bound.
		case R.id.man_bg_music:
			// Reading the stored value instead of the field keeps the toggle in step with any
			// change made since initView.
			bgMusicOff = GameViewUtil.getSettings(ctx, "setting_bg_music");

			// A true flag is saved as false and playback is asked to resume; a false flag pauses
			// playback first and then saves true.
			if (bgMusicOff) {
				GameViewUtil.saveSettings(ctx, "setting_bg_music", false);
				if (MainActivity.mediaBinder != null) {
					MainActivity.mediaBinder.play();
				}
				bg_music.setBackgroundResource(R.drawable.in_icon1);
			} else {
				if (MainActivity.mediaBinder != null) {
					MainActivity.mediaBinder.pause();
				}
				GameViewUtil.saveSettings(ctx, "setting_bg_music", true);
				bg_music.setBackgroundResource(R.drawable.in_icon1a);
			}
			break;

		case R.id.main_bg_texiao:
			soundEffectsOff = GameViewUtil.getSettings(ctx, "setting_game_music");
			if (soundEffectsOff) {
				GameViewUtil.saveSettings(ctx, "setting_game_music", false);
				texiao.setBackgroundResource(R.drawable.in_icon2);
			} else {
				GameViewUtil.saveSettings(ctx, "setting_game_music", true);
				texiao.setBackgroundResource(R.drawable.in_icon2a);
			}
			break;
		case R.id.main_bg_zhandong:
			vibrationOff = GameViewUtil.getSettings(ctx, "setting_game_vitrabor");
			if (vibrationOff) {
				GameViewUtil.saveSettings(ctx, "setting_game_vitrabor", false);
				zhendong.setBackgroundResource(R.drawable.in_icon3);
			} else {
				GameViewUtil.saveSettings(ctx, "setting_game_vitrabor", true);
				zhendong.setBackgroundResource(R.drawable.in_icon3a);
			}
			GameViewUtil.getVibrator(ctx);
			break;
		case R.id.main_bg_about:
			// The dialog is closed before the about activity starts, so it is no longer showing
			// behind it.
			this.dismiss();
			Intent intent = new Intent(ctx, AboutActivity.class);
			ctx.startActivity(intent);
			break;
		}

	}
}
