/*
 * A bound service. Screens call play, pause and stop through the binder that onBind returns. The
 * single MediaPlayer is built on the first play and kept until stop releases it. Play after pause
 * therefore resumes, while play after stop builds a new player.
 */
package com.calrodor.movebox.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.calrodor.movebox.util.GameConstants;
import com.calrodor.movebox.util.GameViewUtil;

import java.io.IOException;

/**
 * Plays the looped background music (asset GameConstants.GAME_BG_MUSIC) for the screens that bind
 * it. play() keeps quiet while the setting setting_bg_music is true (music off).
 */
public class MediaService extends Service {
	private MediaPlayer player;
	private final MediaBinder binder = new MediaBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class MediaBinder extends Binder {

		public void play() {
			// True means the music is switched off, so nothing starts.
			if (GameViewUtil.getSettings(MediaService.this, "setting_bg_music")) {
				return;
			}
			try {
				if (player == null) {
					AssetFileDescriptor fd = getAssets().openFd(GameConstants.GAME_BG_MUSIC);
					player = new MediaPlayer();
					// The asset's offset and length are passed because openFd returns a slice of a
					// larger file.
					player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					player.setLooping(true);
					player.prepare();
				}
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void pause() {
			// isPlaying also checks for null, so pause before any play does nothing.
			if (isPlaying()) {
				player.pause();
			}
		}

		public void stop() {
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		}

		public boolean isPlaying() {
			return player != null && player.isPlaying();
		}
	}
}
