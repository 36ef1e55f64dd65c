/*
 * Provides stateless static helpers. They split a number into digits, read and write boolean
 * settings and item counts in the default SharedPreferences, vibrate depending on a stored
 * setting, grade a step ratio as one to three stars, and render a Drawable into a Bitmap.
 */
package com.calrodor.movebox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 工具类
 */
public class GameViewUtil {

	private final static Vibrator vibrator = null;

	/**
	 * 把数字分解
	 */
	public static List<Integer> step(int num) {
		// Digits come out most significant first, e.g. 305 gives [3, 0, 5]. 0 gives an empty list,
		// and -42 gives [-4, -2] because Java's % keeps the sign.
		List<Integer> nums = new LinkedList<Integer>();
		if (num == 0)
			return nums;
		while (num != 0) {
			nums.add(0, num % 10);
			num /= 10;
		}
		System.out.println(nums);
		return nums;
	}

	/**
	 * 设置用户的设置，主要是游戏中和后台的音乐，音量，震动
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveSettings(Context context, String key, boolean value) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, value);
		boolean result = edit.commit();
		// Calls itself until commit reports success.
		if (!result)
			saveSettings(context, key, value);
	}

	/**
	 * 返回true 按钮被选中
	 * 获取设置，主要是游戏中和后台的音乐，音量，震动
	 * @param context
	 * @param name
	 * @return
	 */
	public static boolean getSettings(Context context, String name) {
		// Returns false for any key never saved.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(name, false);
	}

	/**
	 * 设置震动的
	 */
	public static void getVibrator(Context context) {
		// Vibrates only while the stored value is false or absent, so storing true turns vibration
		// off.
		boolean vibrationOff = getSettings(context, GameConstants.SET_GAME_VITRABOR);
		if (!vibrationOff) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			// 震动500毫秒
			vibrator.vibrate(500);
		}
	}
	
	
	/**
	 * 获取道具次数
	 */
	public static int getDaojuCount(Context context,String flag) {
		// Returns 0 when no count has been saved under the key.
		return  PreferenceManager.getDefaultSharedPreferences(context).getInt(flag, 0);
	
	}
	
	
	
	/**
	 * 保存道具次数
	 */
	public static void saveDaojuCount(Context context,String flag,int daojuCount) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(flag, daojuCount);
		// The commit result is not checked here.
		edit.commit();
	}
	
	
	
	/**
	 *@return 几颗星星
	 * 
	 */
	public static int getCalXing(int xStep,int xCount){
		  // xStep / xCount is rounded to three decimals. A ratio of 0.30 or less gives 1, below
		  // 0.6 gives 2, and anything else 3. For example, 10/40 = 0.250 gives 1, 20/40 gives 2
		  // and 30/40 gives 3. An xCount of 0 makes divide throw ArithmeticException.
		  BigDecimal bd = new BigDecimal(xStep);  
	        BigDecimal bd2 = new BigDecimal(xCount);  
	        BigDecimal divide = bd.divide(bd2, 3,BigDecimal.ROUND_HALF_DOWN);  
	        int result;
	        if(divide.floatValue()<=0.30){//按使用步数占总步数的比例计算
	        	result = 1;
	        }else if(divide.floatValue()>0.30&&divide.floatValue()<0.6){
	        	result = 2;
	        }else{
	        	result = 3;
	        }
	        return result  ;
	}
	
	
	/**
	   *Drawable 转换成 Bitmap
	   *@param drawable
	   *@return
	   */
	  public static Bitmap drawableToBitmap(Drawable drawable) {
	   // Keeps alpha with ARGB_8888 unless the drawable is opaque, then uses RGB_565. A drawable
	   // without intrinsic size reports -1, which createBitmap rejects.
	   Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
	     drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ?

	       Config.ARGB_8888 : Config.RGB_565);
	   Canvas canvas = new Canvas(bitmap);
	   // Bounds cover the whole bitmap so the drawable fills it.
	   drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
	     drawable.getIntrinsicHeight());

	   drawable.draw(canvas);
	   return bitmap;
	  }

}
