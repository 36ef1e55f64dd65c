/*
 * Holds shared static values for the game: screen and layout sizes, board dimensions, item counts
 * and keys, state codes, the music file name and setting keys. Most layout sizes start at 1 and
 * are plain non-final fields, so other code may assign them at runtime, and every reader sees the
 * same values.
 */
package com.calrodor.movebox.util;

import java.util.Map;

/**
 * 游戏定义类
 */
public class GameConstants {

	/**
	 * Screen height and width, both starting at 1.
	 */
	public static int WindowHeight = 1, WindowWidth = 1;

	/**
	 * Together with yBoxCount, gives a 7 × 8 board of 56 cells.
	 */
	public static int xBoxCount = 7;// 图片的X轴个数

	public static int yBoxCount = 8;// 图片的Y 轴个数

	public static int big_barriers = 1;

	public static int small_barriers = 1;

	public static int mountain_ston = 1;

	public static int tree_mountain = 1;

	/*** *树与地面的距离 */
	public static int treeH = 1;

	/***没步道与地面的间距*/
	public static int mountainH = 1;

	public static int backHeight = 1, backWidth = 1;

	public static int refreshHeight = 1, refreshWidth = 1;

	/**模式选择 按钮距关卡上边框距离*/
	public static int anniu_top = 1;

	/**模式选择 按钮距关卡左边框距离*/
	public static int anniu_left_right = 1;

	/**标签的字体大小 和标题和步数之间的间隔*/
	public static int title_jianju = 1;

	/**文字与标题的间距*/
	public static int zi_jianju = 1;

	/*** 分数到分数标题间距，标题到步数代表的图片间距,积分底部到步数底部的间距*/
	public static int score = 1;

	// / 步数相关

	/**步数相关 距离屏幕右边框距离*/
	public static int stepLeft = 1;

	/**步数相关距离屏幕上面的距离*/
	public static int stepTop = 1;

	/**图片的宽度*/
	public static int numSpacing = 1;
	
	// / 小关卡背景相关

	/***地面石头到界面上面的距离 */
	public static int ston = 1;

	public static int big_bg_W = 1, big_bg_H = 1, big_bg_Top = 1,
	big_bg_Buttom = 1, big_item_left = 1;

	// 图片墙
	public static int gridview_item_W = 1, gridview_item_H = 1,
			gridview_item_Vspaceing = 1, gridview_item_Hspaceing = 1;

	public static int gridview_left = 1, gridview_top = 1;
	
	public static int digitalPics_size = 1;

	/**
	 * p=pause 暂停框
	 */
	public static int set_bottom = 1, set_left = 1, set_W = 1, set_H = 1,
			p_backgroundHeight_1 = 1, p_backgroundWidth_1 = 1,
			p_backgroundHeight_2 = 1, p_backgroundWidth_2 = 1,
			backgroundHeight_1 = 1, backgroundWidth_1 = 1,
			backgroundHeight_2 = 1, backgroundWidth_2 = 1;

	/**
	 * Null until some code assigns a map.
	 */
	public static Map<String, Integer> listCount;
	//解密的类型
	public static int jiemi_count = 0;
	//炸弹的类型
	public static int zhadan_count = 0;
	//解密道具
	public static String jiemi_flag = "jiemi_count";
	
	//炸弹道具
	public static String zhadan_flag = "zhandan_count";
	//道具的宽高
	public static int daoju_w = 1,daoju_h = 1;
	//倒计时图片的宽高
	public static int dapju_img_size = 1;
	//解密类型的字体大小
	public static int jiemi_zi_size = 1;

	/**
	 * Unlike the fields above, these are final.
	 */
	public final static int ENTER_MENU = 1, ENTER_ABOUT_VIEW = 1,
			BIG_PASS = 2, SMALL_PASS = 3, LOADING = 4, START_VIEW = 7;

	public final static String GAME_BG_MUSIC = "game_bg_music.mp3";

	/**
	 * Keys for boolean settings read by GameViewUtil.getSettings, which yields false when a key is
	 * unset. GameViewUtil.getVibrator reads SET_GAME_VITRABOR.
	 */
	public final static String SET_BG_MUSIC = "setting_bg_music";
	public final static String SET_GAME_MUSIC = "setting_game_music";
	public final static String SET_GAME_VITRABOR = "setting_game_vitrabor";
}
