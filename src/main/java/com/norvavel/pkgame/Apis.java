/*
 * Holds process-wide state for the PK game module as the Android Application. onCreate publishes
 * the instance through getInstance, then init reads tompkgame.properties into static channel and
 * game ids, creates the file accessor, picks an APN and HTTP proxy, reads device ids, loads the
 * saved uid, and builds the download manager and image loader. Static fields and instance getters
 * keep their defaults until onCreate has run. Request URLs are made by appending an action to URL,
 * and bitmaps are decoded and resized against the stored screen size. Score-upload and hall
 * activities are started from the application context, and a floating overlay view is added once,
 * then only moved until onDestroy removes it.
 */
package com.norvavel.pkgame;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calrodor.movebox.util.CacheUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.norvavel.pkgame.activity.PKMainTabHostActivity;
import com.norvavel.pkgame.activity.UpLoadScoreAcitvity;
import com.norvavel.pkgame.component.FloatView;
import com.norvavel.pkgame.io.FileAccessor;
import com.norvavel.pkgame.service.GameListener;
import com.norvavel.pkgame.service.download.DownloadFileManager;
import com.norvavel.pkgame.service.vo.PKquanMembersInfo;
import com.norvavel.pkgame.service.vo.UserInfo;
import com.norvavel.pkgame.synimage.AsyncImage;
import com.norvavel.pkgame.util.DIdUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Apis extends Application {
	public static final String TAG = "MobileEduApplication";
	
	public static final String TEMP_FILE_POSTFIX = ".tmp";
	public static final String APP_DOWNLOAD_DIR = "/pkgame/";
	public static final String IMAGE_DIR = "/Images/";
	public static final String CACHE_DIR = "cache/";
	public static final String XML_FILE_NAME = "TEXT";
	public static final String SHARE_PREFERENCES_PKGAME_NAME = "pkgame_shared";
	public static final String CMNET = "cmnet";
	public static final String CMWAP = "cmwap";

	
	/**
	 * Handler message codes, all distinct within 9992–9999, so one handler can switch on every one
	 * of them.
	 */
	public static final int WHAT_ALERT_INFO = 9995;
	public static final int WHAT_ALERT_ERROR = 9996;
	public static final int WHAT_DISPLAY_DATA = 9997;
	public static final int WHAT_CLOSE_PROGRESS = 9998;
	public static final int WHAT_SHOW_PROGRESS = 9999;
	public static final int WHAT_SHOW_LIST_PROGRESS = 9992;
	public static final int WHAT_TOAST_INFO = 9994;
	public static final int WHAT_OPEN_COURSEWARE = 9993;
	
	/** 下载next message */
	public static final int DOWNLOAD = 491820;
	/**加载网络图片*/
	public static final int HTTPIMAGE = 426285;
	/**加载本地图片*/
	public static final int LOCALE = 622890;
	/**加载远程图片*/
	public static final int REMOTE = 557355;
	
	// 服务器连接地址
	public static final String SERVICE_URL = "http://pkgame.example/cogame/v04/op.jsp";
	/**
	 * An empty action makes getRequestUrl return URL unchanged, so a request using this action
	 * goes to the base endpoint.
	 */
	public static final String PKTOPBOARD_ACTION = "";
	
	/****************************网络错误提示语****************************/
	public static final String LOCAL_NET_ERROR = "网络不给力，请检查一下网络吧! ";
	/****************************解析错误提示语*****************************/
	public static final String LOCAL_PARSE_ERROR = "系统错误, 请稍侯再试。";
	/****************************加载错误提示语*****************************/
	public static final String LOCAL_LOAD_ERROR = "资源加载错误,请重试!";

	/** 检查更新服务器地址 */
	public static final String VERSION_UPDATED_ACTION = "checkupdate.action";

	/** 主菜单列表信息更新请求地址 */
	public static final String MENU_UPDATE_ACTION = "menuRefresh.action";

	/** 请求地址：请求用户分类课程地址 */
  public static final String CATEGORY_LIST_ACTION = "courseList.action";

	/** 请求地址：请求个人信息地址 */
	public static final String MYACCOUNT_ACTION = "myaccountInfo.action";
	
	/** 请求地址：请求课程内容地址 */
	public static final String COURSE_CONTENT_ACTION = "courseInfo.action";
	
	/** 请求地址：文件下载地址 */
	public static final String DOWNLOAD_ACTION = "cwDownload.action";
	
	
	/** 请求地址：DRM文件校验地址 */
	public static final String DRM_CHECK_ACTION = "drmCheck.action";

	/** 页动态保存的userInfo */
	public static UserInfo userInfo =  null;
	
	//乐天排行榜好友信息动态保存
	public static List<PKquanMembersInfo> infos = new ArrayList<PKquanMembersInfo>();
	//分页-每页显示条数。
	public static final int NumPerPage=15;
	/**
	 * All of these are empty, so getRequestUrl(HALL_ACTION) and the others each yield URL itself.
	 */
	public static final String HALL_ACTION = "";
	public static final String UPDATE_USERINFO_ACTION = "";
	public static final String TOPBOARD_ACTION = "";
	public static final String HALL_APPLY_ACTION = "";
	public static final String GET_GAMELISTINFO_ACTION = "";
	public static final String UPLOAD_SCORE_ACTION = "";
	public static final String GUESS_ACTION = "";

	
	public static String CP_MAINACTIVITY_NAME = "com.norvavel.pkgame61demo.MainActivity";
	public static String PKGAME_VERSION = "6.1.6";
	/**
	 * 72 h × 60 min × 60 s × 1000 ms = 259,200,000 ms, which fits well inside an int.
	 */
	public static int CACHE_DATE = 72 * 60 * 60 * 1000;// 3天缓存时间 (以毫秒为单位)
	public static String Greet = "欢迎来到竞技场";
	public static String gifPicURL = "";
	public static String sharePic="";
	public static String Uid = "";
	public static String deviceId = "";
	/**
	 * cpid, gid and qid are overwritten by initConfig during onCreate; these literals are only the
	 * values seen before that.
	 */
	public static String cpid = "00";
	public static String gid = "1";
	public static String  qid = "00";
	public static String size = "h";
	public static String pt = "01";
	
	//推送开关
	public static String switch_push = "0";
	
	
	public static String awakenKey = "0";
	public static String URL = "http://pkgame.example/cogame/community/op.jsp";
	public static String LOGIN_ACTION = "";
	

	public static String wxAppid = "00";
	public static String pengyouquanAppid = "00";
	/**
	 * area has no initializer, so it is null until some caller assigns it.
	 */
	public static String area ;
	/**
	 * One shared LayoutParams object; every view given it shares the same instance, so changing
	 * its fields affects all of them.
	 */
	public static final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	public static final LinearLayout.LayoutParams tLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	/**
	 * Set in onCreate before init runs; getInstance returns null until then.
	 */
	private static Apis instance;
	
	/**
	 * Kept as a string through setCacheDate and getCacheDate and separate from the static
	 * CACHE_DATE.
	 */
	private String cachedate="0";
	// 手机设备唯一标志吗
	private String IMEI = "";

	//手机卡用户标识
	private String IMSI = "";

	// 设备号码
	private String MDN = "";

	// User_Agent
	private String User_Agent = "";

	// SDK版本
	private String SDKVersion = "";

	//OS版本
	private String OSVersion = "";
	
	// 用户ＩＤ
	private String uid = "";

	// 手机接入点
	private String APN = "cmnet";

	// 手机屏幕宽度
	private int width = 480;

	// 手机屏幕高度
	private int height = 800;

	// 节点ＩＤ
	private String rootid = "0";

	// 图片版本ID
	private String Pic_Ver = "";

	// vip标志
	private String VIP = "NO";

	// 语言版本
	private String LANGUAGE = "zh";

	// 渠道标志
	private String Chan = "tencent";

	// 弹出框标识
	private String Popup = "1";

	// upadted url
	private String updatedUrl = "";

	// 关于
	private String about = "";

	// 版权声明
	private String law = "";

	// 是否推荐APP的标识
	private String recommend = "";

	// 是否使用代理标志
	private boolean isProxy = false;

	// 图片异步加载器
	public AsyncImage asyncImage;

	// Host代理对象
	private Proxy mProxy;

	// 文件访问器
	private FileAccessor fileAccessor;
	// 游戏下载器
	private DownloadFileManager gDownloadFileManager;
	
	// app名称
	public String Appname;
	/**
	 * Plain counter read and written only through getbattlycount and setbattlycount.
	 */
	private int battlycount = 0;
	/**
	 * Fetched lazily on the first checkNetProxy call and reused afterwards.
	 */
	private ConnectivityManager cm;
	private GameListener gamelistener;
	/**
	 * These three are set only on the first onShowFloat call; a non-null mLayout_end marks the
	 * overlay as currently added to the window.
	 */
	private WindowManager mWindowManager;
	private FloatView mLayout_end;
	private WindowManager.LayoutParams param_end;

	public int getbattlycount() {
		return battlycount;
	}

	public void setbattlycount(int count) {
		this.battlycount = count;
	}

	public static Apis getInstance() {
		return instance;
	}

	
	/**
	 * instance is assigned before init, so any getInstance call made while init runs gets this
	 * object rather than null.
	 */
	public void onCreate() {
		super.onCreate();
		instance = this;
		init();
		InitImageloadConfig();
	}

	/**
	 * fileAccessor from initFilePath must exist before getImageFullPath is used;
	 * getAppNameByPackageName is called only to fill Appname, and its return value is dropped.
	 */
	private void init() {
		initConfig();
		initFilePath();
		checkNetProxy();
		getDeviceAttrs();
		// Stored in the static deviceId, separate from the IMEI read just before.
		deviceId = DIdUtil.getInstance(getApplicationContext()).getDId();
		initDB();
		initDownManger();
		asyncImage = new AsyncImage();
		getAppNameByPackageName();
		
	}
 
	/*****
	 *  读取配置信息
	 */
	private void initConfig() {

		// If the asset is missing, the IOException is only printed and properties stays empty, so
		// each getProperty below falls back to its default.
		Properties properties = new Properties();
		try (InputStream inputStream = this.getAssets().open("tompkgame.properties")) {
			properties.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		qid = properties.getProperty("tompkgamechannelid", "00");
		cpid = properties.getProperty("tompkgamecpid", "00");
		gid = properties.getProperty("tompkgamegameid", "1");
		// getProperty's default covers only a missing key; a key present with an empty value
		// yields "", which these checks replace, e.g. "tompkgamecpid=" still gives cpid "00".
		if (qid == null || qid.equals("")){
			qid = "00";
		}
		if (cpid == null || cpid.equals("")){
			cpid = "00";
		}
		if (gid == null || gid.equals("")){
			gid = "1";
		}

		// These two get defaults only for missing keys; an empty value is kept as "".
		wxAppid = properties.getProperty("wxAppid", "00");
		pengyouquanAppid = properties.getProperty("pengyouquanAppid", "00");
		URL = properties.getProperty("tompkgameurl", URL);
		CacheUtil.parth = properties.getProperty("picurl", CacheUtil.parth);
		
	}

	private void initDB() {
		// Reads key "uid" from the private preferences file "uid", giving "" if never saved; it
		// fills the static Uid, not the instance field returned by getUid.
		Uid = this.getSharedPreferences("uid", Context.MODE_PRIVATE).getString("uid", "");
	}
	private void initDownManger() {
		gDownloadFileManager = new DownloadFileManager(this
				.getApplicationContext());
	}

	public DownloadFileManager getDownManger() {
		return gDownloadFileManager;
	}

	private void initFilePath() {
		// getImageFullPath and getFileAccessor depend on this accessor; setFileAccessor can
		// replace it later.
		fileAccessor = new FileAccessor(this);
		fileAccessor.initDir(this);
	}

	private void getDeviceAttrs() {

		TelephonyManager mTelephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// A null id becomes "", so getIMEI and getIMSI never return null; each getter is called
		// twice here.
		IMEI = mTelephonyManager.getDeviceId() == null ? "" : mTelephonyManager.getDeviceId();

		IMSI = mTelephonyManager.getSubscriberId() == null ? "" : mTelephonyManager.getSubscriberId();
	}

	public void checkNetProxy() {

		if (cm == null){
			cm = (ConnectivityManager) this.getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
		}
		// With no active network ni is null, so the first getType throws; the catch below then
		// sets isProxy false and leaves APN as it was.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		try {
			if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				String apn = ni.getExtraInfo();
				// On a cmwap mobile APN, the system default proxy host and port become an HTTP
				// Proxy, e.g. host h and port 80 give Proxy(HTTP, h:80).
				if (apn != null && apn.equalsIgnoreCase(CMWAP)) {
					isProxy = true;
					APN = CMWAP;
					String proxyHost = android.net.Proxy.getDefaultHost();
					int port = android.net.Proxy.getDefaultPort();
					// If no default proxy host is set, mProxy keeps whatever it held before while
					// isProxy is still true.
					if (proxyHost != null) {
						InetSocketAddress sa = new InetSocketAddress(proxyHost,
								port);
						mProxy = new Proxy(Proxy.Type.HTTP, sa);
					}
				} else if (apn != null && apn.equalsIgnoreCase(CMNET)) {
					isProxy = false;
					APN = CMNET;
				} else if (apn != null && apn.equalsIgnoreCase("internet")) {
					isProxy = false;
					APN = CMNET;
				}

			} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				isProxy = false;
				APN = CMNET;
			}

			Log.w(TAG, "Current Net Proxy:" + isProxy + ", APN:" + APN);

		} catch (Exception e) {
			// mProxy is not cleared here or on the non-proxy branches, so callers should test
			// isProxy before using getMProxy.
			isProxy = false;
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * Plain concatenation with no separator added, e.g. "checkupdate.action" is appended directly
	 * to URL.
	 */
	public String getRequestUrl(String action) {
		return URL + action;
	}

	/**
	 * @param iamgeName
	 * @return 图片全路径
	 */
	public String getImageFullPath(String iamgeName) {
		// The file name is appended directly to the accessor's image directory.
		return fileAccessor.getImageDir() + iamgeName;
	}
	/**
	 * Returns null for a null source and returns the same Bitmap object when it is already at the
	 * target size. Otherwise it stretches each axis on its own, so the aspect ratio is not kept:
	 * 720×700 to 360×350 uses kx = ky = 0.5, while 100×100 uses 3.6 and 3.5.
	 */
	Bitmap scaleBitmap(Bitmap srcBmp, float scaleWidth, float scaleHeight){
		Bitmap resizeBmp = null;
		Matrix matrix = null;
		if (srcBmp == null){
			return resizeBmp;
		}
		
		int bmpWidth = srcBmp.getWidth();
		int bmpHeight = srcBmp.getHeight();
		
		// The int dimensions are widened to float for this comparison, so an exact match skips
		// creating a new bitmap.
		if (bmpWidth != scaleWidth || bmpHeight != scaleHeight){//判断如果选定的图片尺寸与文件相同，则取消放大和缩小功能，使加载提速。
			float kx = scaleWidth / (float)bmpWidth;
			float ky = scaleHeight / (float)bmpHeight;
			
			matrix = new Matrix();
			matrix.postScale(kx, ky);
			
			// filter false makes Matrix scaling sample pixels without bilinear filtering.
			resizeBmp = Bitmap.createBitmap(srcBmp, 0, 0, bmpWidth, bmpHeight, matrix, false);
		} else {
			resizeBmp = srcBmp;
		}
		
		return resizeBmp;
	}
	/**
	 * Decodes a drawable resource, then shrinks or stretches it to 360×350 on large screens. If
	 * decodeResource returns null, scaleBitmap passes the null through.
	 */
	public Bitmap decodeBitmap(int id) {
		TypedValue value = new TypedValue();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = value.density;
		Bitmap bm = BitmapFactory.decodeResource(getResources(), id, opts);
		// && binds tighter than ||. With the defaults 480×800 this is true; 480×854 and 540×960
		// are also true; 320×480 is false, so the bitmap stays at its decoded size.
		if (getWidth() == 480 && (getHeight() == 800 || getHeight() == 854)
				|| getWidth() > 480 || getHeight() > 854) {
			bm= scaleBitmap(bm,360,350);
		}
		return bm;
	}

	/**
	 * data must be non-null because its length is read; the same screen test then scales the
	 * result to 360×350.
	 */
	public Bitmap decodeBitmap(byte[] data) {
		TypedValue value = new TypedValue();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = value.density;
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

		if (getWidth() == 480 && (getHeight() == 800 || getHeight() == 854)
				|| getWidth() > 480 || getHeight() > 854) {
			bm= scaleBitmap(bm,360,350);
		}
		return bm;
	}

	/**
	 * Same screen test as the other overloads, but file images are scaled to 120×120, and the
	 * current size is logged first.
	 */
	public Bitmap decodeBitmap(String path) {
		TypedValue value = new TypedValue();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = value.density;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (getWidth() == 480 && (getHeight() == 800 || getHeight() == 854)
				|| getWidth() > 480 || getHeight() > 854) {
			Log.i(TAG, "Width=" + getWidth() + ",Height=" + getHeight());
			bm = scaleBitmap(bm,120,120);
		}
		return bm;
	}

	
	/**
	 * Falls back to "0.0.0" only when the package lookup fails.
	 */
	public String getVersion() {
		String version = "0.0.0";
		PackageManager packageManager = this.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Non-null only after a cmwap network with a default proxy host was seen by checkNetProxy.
	 */
	public Proxy getMProxy() {
		return mProxy;
	}

	public boolean isProxy() {
		return isProxy;
	}

	public FileAccessor getFileAccessor() {
		return fileAccessor;
	}

	public void setFileAccessor(FileAccessor fileAccessor) {
		this.fileAccessor = fileAccessor;
	}

	public String getIMEI() {
		return IMEI;
	}

	public String getIMSI() {
		return IMSI;
	}

	public String getMDN() {
		return MDN;
	}

	public String getUser_Agent() {
		return User_Agent;
	}

	public String getSDKVersion() {
		return SDKVersion;
	}

	public String getOSVersion() {
		return OSVersion;
	}

	/**
	 * width and height default to 480×800 until setWidth and setHeight are called; the
	 * decodeBitmap overloads read them.
	 */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getAPN() {
		return APN;
	}

	/**
	 * Returns the instance uid, which is not the static Uid loaded in initDB.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVIP() {
		return VIP;
	}

	public void setVIP(String vIP) {
		VIP = vIP;
	}

	public String getPic_Ver() {
		return Pic_Ver;
	}

	public void setPic_Ver(String pic_Ver) {
		Pic_Ver = pic_Ver;
	}

	public String getLANGUAGE() {
		return LANGUAGE;
	}

	public void setLANGUAGE(String lANGUAGE) {
		LANGUAGE = lANGUAGE;
	}

	public String getChan() {
		return Chan;
	}

	public void setChan(String chan) {
		Chan = chan;
	}

	public String getPopup() {
		return Popup;
	}

	public void setPopup(String popup) {
		Popup = popup;
	}

	public String getUpdatedUrl() {
		return updatedUrl;
	}

	public void setUpdatedUrl(String updatedUrl) {
		this.updatedUrl = updatedUrl;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getLaw() {
		return law;
	}

	public void setLaw(String law) {
		this.law = law;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getRootid() {
		return rootid;
	}

	public void setRootid(String rootid) {
		this.rootid = rootid;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	public void setCacheDate(String date){
		this.cachedate =date;
	}
	public String getCacheDate(){
		return cachedate;
	}
	
	public String getGreet() {
		return Greet;
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setGameListener(GameListener listener) {
		this.gamelistener = listener;
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	public void startGame() {
		if (gamelistener != null) {
			gamelistener.onStartGame();
		}
	}

	/**
	 * The context only names the target component; the activity is started from the application,
	 * which needs FLAG_ACTIVITY_NEW_TASK because it is not an activity. The score travels as the
	 * int extra "score".
	 */
	public void upLoadScore(Context context, int grageScore) {
		Intent intent = new Intent();
		intent.setClass(context, UpLoadScoreAcitvity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("score", grageScore);
		startActivity(intent);
	}

	/**
	 * The caller's intent is reused and its target class is overwritten. "from" is set to
	 * FROM_END_GAME ("c01") only when the caller has not set it, so a caller overrides it by
	 * setting "from" first.
	 */
	public void goPkHall(final Context context, String clickArea, Intent intent) {
		intent.setClass(context, PKMainTabHostActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("cpActivityonClick", clickArea);
		if (intent.getStringExtra("from") == null) {
			intent.putExtra("from", FROM_END_GAME);
		}
		startActivity(intent);

	}
	/**
	 * The first call creates the overlay, adds it to the window and wires its click; later calls
	 * only move it while mLayout_end stays non-null. x and y are truncated, e.g. 10.7 becomes 10.
	 */
	public void onShowFloat(final Context context, float x, float y) {
		if (mLayout_end == null) {
			mLayout_end = new FloatView(this.getApplicationContext());
			mLayout_end.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The fresh intent has no "from", so goPkHall sets it to FROM_END_GAME, with
					// clickArea "c12".
					goPkHall(getApplicationContext(), FROM_GAME_TO_DATING,
							intent);
				}
			});
            // The drawable is looked up by name at runtime through getResId.
            mLayout_end.setBackgroundResource(getResId("icon_notify","drawable"));

			mWindowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);// 取得系统窗口
			// 窗口的属性，定义窗口的长，宽等属性
			param_end = mLayout_end.getMywmParams();

			// TYPE_SYSTEM_ALERT draws above other apps and needs the overlay permission to be
			// added.
			param_end.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			param_end.format = PixelFormat.RGBA_8888;
			// Not focusable, so key input keeps going to the window underneath;
			// FLAG_LAYOUT_NO_LIMITS lets the view be placed partly off screen.
			param_end.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			param_end.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			param_end.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			param_end.alpha = 1.0f;
			// 调整悬浮窗的位置和长，宽
		   param_end.gravity = Gravity.LEFT | Gravity.TOP;
			param_end.x = (int) x;
			param_end.y = (int) y;
			// Fixed 120×120 pixels whatever the screen size.
			param_end.width = 120;
			param_end.height = 120;
			// Added only once; after this mLayout_end is non-null, so later onShowFloat calls take
			// the moveTo branch.
			mWindowManager.addView(mLayout_end, param_end);
		} else {
			mLayout_end.moveTo(x, y);
		}
	}
	/**
	 * Codes sent as the "from" or "cpActivityonClick" extras to tell the hall how it was reached.
	 */
	public static final String FROM_START_GAME = "c00";// 开启游戏
	public static final String FROM_END_GAME = "c01";// 退出游戏
	public static final String FROM_UNINSTALL_GAME = "c02";// 卸载游戏
	public static final String FROM_JINGJICHANG = "c03";// 从竞技场进入
	public static final String FROM_DAOHANG_DATING = "c04";// 从导航到大厅footMenu
	public static final String FROM_DAOHANG_TIAOZHAN = "c05";// 从导航到1v1（时间）footMenu
	public static final String FROM_DAOHANG_YINGZHAN = "c06";// 从导航到我的战绩footMenu
	public static final String FROM_TIAOZHAN_DATING = "c07";// 1v1（时间）到大厅
	public static final String FROM_DATING_YINGZHAN = "c08";// 大厅到我的战绩
	public static final String FROM_PAIHANGBANG_DATING_LOGO = "c09";// 排行榜到大厅(logo 头像)
	public static final String FROM_PAIHANGBANG_DANJI_SHANGCHUAN = "c10";// 单击排行榜上传分数
	public static final String FROM_TIAOZHAN_PAIHANGBANG = "c11";// 1v1(时间)到排行榜
	public static final String FROM_GAME_TO_DATING = "c12";// 浮层到1v1(时间)
	public static final String FROM_GAME_JJC_ = "c13";// 开启游戏到大厅
	public static final String FROM_SCJF_TO_DATING = "c14";// 加分成功到竞技场
	public static final String FROM_PUSH = "#B";// 消息推送按钮出现
	public static final String FROM_ICON1 = "A";// 游戏页自带icon打开
	public static final String FROM_ICON2 = "B";// 游戏页自带icon打开
	public static final String FROM_SHARE = "c33";// 分享功能（分享大厅首页）
	public static final String FROM_SHARE_VIEW = "c34";// 分享功能(分享界面显示)
	public static final String FROM_SMS_PHONENUM = "c35";// 手机短信添加联系人
	public static final String FROM_SMS_DOWNLOAD = "c36";// 短信推送
	public static final String FROM_SMS_CMBILLING = "c48";// 基地资源计费---cp
	public static final String FROM_SMS_CMBILLING_CP = "c50";// 计费--cp

	/**
	 * 获取应用名称
	 * @return 应用名称
	 */
	public String getAppNameByPackageNameQuan() {
		// Returns the label from the manifest, or "PKgame社区" when the package lookup fails.
		PackageManager pm = this.getApplicationContext().getPackageManager();
		String appname = "PKgame社区";
		String fname = null;
		try {
			fname = pm.getApplicationLabel(
					pm.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (fname != null) {
			appname = fname;
		}

		return appname;
	}
	/**
	 * Stores the label in Appname, cut to four characters, e.g. "PKGameDemo" becomes "PKGa". If
	 * the lookup fails, Appname keeps its earlier value.
	 */
	public String getAppNameByPackageName() {
		PackageManager pm = this.getApplicationContext().getPackageManager();
		String fname = null;
		try {
			fname = pm.getApplicationLabel(
					pm.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA)).toString();

			if (fname != null) {
				Appname = fname;
			}
			if (Appname.length() > 4) {
				Appname = Appname.substring(0, 4);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return Appname;
	}
  /**
   * Application has no onDestroy callback, so this runs only when code calls it. It removes the
   * overlay and nulls mLayout_end so the next onShowFloat builds a new one; a failure in
   * removeView is only printed.
   */
  public void onDestroy() {
    
    try{
      if(mWindowManager!=null&&mLayout_end!=null){
       mWindowManager.removeView(mLayout_end);
       mLayout_end=null;
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    
  };
  //使用ImageLoader方法防止加载图片时占用内存过大
  /**
   * 图片加载工具配置
   */
  private ImageLoaderConfiguration config;
  public String bbid;
  public String ucid;
  /**
   * Thread priority is NORM_PRIORITY − 2 = 3 and LIFO runs the newest requests first. The disc
   * cache is 80 × 1024 × 1024 = 83,886,080 bytes, and the pool has two threads per core, e.g. 8 on
   * four cores. Cached files are capped at 800×800 JPEG, quality 100. The "morentx" drawable is
   * shown for failed loads and empty URIs.
   */
  private void InitImageloadConfig(){
    config = new ImageLoaderConfiguration.Builder(this)
    .threadPriority(Thread.NORM_PRIORITY - 2) 
    .discCacheFileNameGenerator(new Md5FileNameGenerator())
    .tasksProcessingOrder(QueueProcessingType.LIFO)
    .discCacheSize(80 * 1024 * 1024)//缓存大小
    .threadPoolSize(Runtime.getRuntime().availableProcessors() * 2)//线程池大小
    .discCacheExtraOptions(800, 800, Bitmap.CompressFormat.JPEG, 100, null)    
    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
     .showImageOnFail(getResId("morentx","drawable")      )
     .showImageForEmptyUri(getResId("morentx","drawable"))
     .showImageOnFail(getResId("morentx","drawable")).cacheOnDisc(true)
     .cacheInMemory(true)
     .resetViewBeforeLoading(true).build()) // 设置图片显示的选项 
    .writeDebugLogs() // Remove for releaseApp 
    .build(); 
    
    
    
    // Sets up the global ImageLoader once during onCreate; it must run before any ImageLoader
    // display call.
    ImageLoader.getInstance().init(config);
    
  }
  /**
   * Resolves a resource id by name and type within this package, returning 0 when no such resource
   * exists.
   */
  private int getResId(String variableName, String defType) {
    return this.getResources().getIdentifier(variableName, defType, this.getPackageName());
    }
  
}
