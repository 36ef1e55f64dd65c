/*
 * Keeps one shared SoundPool preloaded with three named effects and plays them at the device's
 * current music volume, unless the game music setting mutes them. freeMusic releases the pool so
 * the next getInstence builds a fresh one.
 */
package com.calrodor.movebox.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.privetor.tom.pkgdxz.R;

import java.util.HashMap;
import java.util.Map;

public class PlaySound {
	private Map<String, Integer> soundMap = new HashMap<String, Integer>();
	private SoundPool sp;
	private static PlaySound instence;
	private static Context ctx;
	
	private PlaySound(){
		initSoundPool();
	}
	
	public static PlaySound getInstence(Context context){
		// The context is replaced on every call, even when the instance already exists, so later
		// playback and settings reads use the most recent context.
		ctx = context;
		if(instence==null){
			synchronized(ctx){
				instence = new PlaySound();
			}
		}
		return instence;
	}
	
	private void initSoundPool(){
		// Up to seven streams can sound at once on the music stream.
		sp = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
		soundMap.put("box_move", sp.load(ctx, R.raw.box_move, 1));
		soundMap.put("box_display", sp.load(ctx, R.raw.box_display, 1));
		soundMap.put("bomb", sp.load(ctx, R.raw.bomb, 1));
	}
	
	// 新建一个用于播放音效的函数  
	private void playSound(String sound) {  
	    AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);  
	  
	    // 返回当前媒体音量的最大值  
	    float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
	    // 返回当前音量  
	    float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);  
	  
	    // 设置相对音量  
	    float volumnRatio = audioCurrentVolumn / audioMaxVolumn;  
	  
	    sp.play(  
	            soundMap.get(sound),  
	            volumnRatio,   // 左声道音量  
	            volumnRatio,   // 右声道音量  
	            1,   //优先级，0最低  
	            0,   // 循环次数，0不循环，-1永远循环  
	            1    // 回放速度，0.5-2.0之间。1为正常速度  
	    );  
	}
	
	
	public void play(String soundName){
        boolean soundOff = GameViewUtil.getSettings(ctx, "setting_game_music");
        // A true setting mutes playback, and names that were not preloaded are ignored.
        if(!soundOff){
			if(soundMap.containsKey(soundName))
            playSound(soundName);
        }
	}

	public void freeMusic(){
		if(sp!=null){
			// The singleton is cleared too, so the next getInstence builds a new pool.
			sp.release();
		}
		instence = null;
	}
}
