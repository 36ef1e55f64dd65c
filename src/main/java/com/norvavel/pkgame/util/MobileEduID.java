/*
 * Holds the fixed six-digit string codes, as public constants, that other parts of the program use
 * to name requests and screens. The values share leading three-digit groups (701, 801, 901, 902,
 * 903), and related keys sit next to each other.
 */
package com.norvavel.pkgame.util;

/**
 * Only static final Strings live here; nothing is ever instantiated. Callers compare with equals,
 * not ==.
 */
public class MobileEduID{
	public static final String LOAD_XML_KEY="701000";
	
	public static final String SERVICE_KEY="801000";
	public static final String COURSEWARE_KEY = "901080";
	public static final String COURSE_CONTENT = "901030";
	public static final String CATEGORY_LIST = "901060";
	public static final String OPEN_CATEGORY = "901050";
	public static final String USER_REG_KEY="901010";
	public static final String USER_HALL_KEY="901020";
	public static final String DOWNLOAD_COURSE = "901070";
	public static final String SET_VIP = "901040";
	public static final String HTTPIMAGE_KEY = "901090";
	
	/**
	 * Every value in this class is distinct. A new key should not reuse an existing code, or any
	 * lookup by value could not tell the two apart.
	 */
	public static final String UPLOADSCORE_KEY = "901100";
	//竞猜
	public static final String GUESS_KEY="901130";
	public static final String USER_HALL_APPLY_KEY = "901110";
	public static final String USER_HALL_RESULT_KEY = "901120";
	public static final String GUESS_RESULT_KEY="901140";
	public static final String GUESS_HISTORY_LIST_KEY="901150";
	public static final String GUESS_HISTORY_XIANGQING_KEY="901160";
	public static final String GUESS_LIST_KEY="901170";
	/**
	 * 901171 and 901172 come after 901170 in sequence, outside the round tens used by most 901
	 * codes.
	 */
	public static final String EXPLOITS_LIST_KEY="901171";
	public static final String EXPLOITS_KEY="901172";
	//发起比赛包括修改
	public static final String USER_CHANGE_CHALLENGE_KEY="902011";
	public static final String USER_CREATE_CHALLENGE_KEY = "902000";
	public static final String USER_SUBMIT_CHALLENGE_KEY="902010";
	public static final String UPDATE_USERINFO_KEY = "902020";
	public static final String GAME_LIST_ITMEINFO_KEY = "902030";
	public static final String UPDATE_USERICON_KEY = "902040";
	//新闻
	public static final String NEWS_LIST = "903002";
	public static final String DOWNLOAD_FINISH = "903001";
	public static final String NEWS_CONTENT="903003";
	
	//排行榜的key
	public static final String USER_TOPBOARD_KEY = "903000";
	public static final String USER_PKTOPBOARD_KEY="903004";
	public static final String PKGROUP_GZ_LIST="903010";
    public static final String PKGROUP_TZ_LIST = "903011";
    public static final String PKGROUP_YZ_LIST="903012";
    
	public static final String PKGROUP_FRIEND_INFO = "903013";
	public static final String PKGROUP_FRIEND_GZ = "903014";
	//PK群
	public static final String PKQUAN_KEY="903015";
}
