/*
 * Shows the signed-in user's profile page and lets the user replace the head image. onCreate binds
 * the layout views by name, wires the click handlers and starts GetExNumThread, which counts the
 * battle and guess records stored locally. handlerDisplay fills the views from the server's hall
 * reply and subtracts those local counts from the server totals to size the history badges.
 * onResume sends the hall query again each time the page comes to the front. The portrait flow
 * runs showSetIconDialog, then takePhoto or the gallery chooser, then onActivityResult,
 * startActionCrop and uploadNewPhoto, sharing the path, file and Uri fields across these calls.
 */
package com.norvavel.pkgame.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.dialog.MyPageDialogAlert;
import com.norvavel.pkgame.dialog.SetIconViewLayout;
import com.norvavel.pkgame.service.Flag;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.HallInfo;
import com.norvavel.pkgame.service.vo.LoginInfo;
import com.norvavel.pkgame.service.vo.UserPrivatePicInfo;
import com.norvavel.pkgame.sqlite.DBHelper;
import com.norvavel.pkgame.util.FileUtils;
import com.norvavel.pkgame.util.ImageUtil;
import com.norvavel.pkgame.util.StringUtil;
import com.norvavel.pkgame.util.WifiUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的界面
 */
public class MeActivity extends BaseActivity {

	/**
	 * Origin tag read from the launching intent's "from" extra and passed unchanged to queryPkHall
	 * and updateUserIcon.
	 */
	private String from = "";
	private LinearLayout llDou; 
	/** 用户头像 */
	private ImageView ivHead;
	/**
	 * initView binds this to the same view id as messagepoint, so both fields refer to one badge
	 * image.
	 */
	private ImageView ivpoint;//推送的红点
	/** 调整用户资料的按钮 */
	private TextView tvEdit;
	/** 排行按钮 */
	private LinearLayout llPaihang;// 豆，排行，关注，粉丝的图标和TextView
	/** 关注按钮 */
	private LinearLayout llGuanzhu;
	/** 粉丝按钮 */
	private LinearLayout llFensi;
	/** 对战记录按钮 */
	private LinearLayout llPKHistory;
	/** 预测记录按钮 */
	private LinearLayout llGuessHistory;
	/** 消息按钮 */
	private LinearLayout llMessage;
	private LinearLayout llTodayTask;
	/** 用户昵称 */
	private TextView username;
	/** 用户年龄 */
	private TextView age;
	/** 周成绩 */
	private TextView maxscore;
	/** 对战胜负场数 */
	private TextView totalscore;
	/** 用户豆数 */
	private TextView dounumber;
	/** 用户排行 */
	private TextView rank;
	/** 用户关注人数 */
	private TextView attention;
	/** 用户粉丝数量 */
	private TextView fans;
	/*** 当前界面序号纸 */
	private TextView tv_me;
	/*** 左边序号纸（控制） */
	private TextView tv_left;
	private TextView tvPKhistory;
	private TextView tvGuesshistory;
	/** 是否注册对话框 */
	private Dialog isHasUIDDialog;
	private ImageView messagepoint;
	/**
	 * Copied from the hall reply; any value other than "0" makes the message badge visible.
	 */
	private String isHasMsg = "0";
	/**
	 * Latest hall reply, kept static so it can be reached through the class as well as through
	 * this instance.
	 */
	public static HallInfo info;
	/**
	 * Opened in onCreate under PREFS_NAME with mode 0; handlerDisplay writes the combined badge
	 * count to it.
	 */
	private SharedPreferences sp = null;
	
	private String PREFS_NAME = "消息气泡";
	
	int eitdpagefrom = 0;

	/**
	 * Set by getCameraTempFile to the file the camera writes; the IMAGE_CAPTURE result hands it to
	 * the cropper.
	 */
	private Uri origUri;

	/**
	 * Target of the latest camera shot or crop; both temp-file helpers overwrite it.
	 */
	private Uri cropUri;

	/**
	 * File at protraitPath; uploadNewPhoto checks that it exists before loading a thumbnail.
	 */
	private File protraitFile;

	/**
	 * onActivityResult switches on these request codes to tell the camera, gallery and crop
	 * results apart.
	 */
	public static final int IMAGE_CAPTURE = 181;
	public static final int IMAGE_LOCAL = 182;// 图库
	public static final int IMAGE_BYSDCARD = 183;// 裁剪

	/**
	 * Requested as both outputX and outputY, so the crop comes back square at 720 by 720 pixels.
	 */
	private static final int CROP = 720;

	private String protraitPath;

	private Bitmap protraitBitmap;
	private Bitmap bitMap;
	/**
	 * Directory on external storage where camera shots and crops are written, resolved once when
	 * the class loads; both temp-file helpers create it when it is missing.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/PKgame/Portrait/";
	private SetIconViewLayout setIconViewLayout;
	private Dialog touxiangDialog;

	/** 已经做过的对战，猜测的个数，用于计算蓝点 */
	private int sqlExploitsNum = 0, sqlGuessNum = 0;
	/** 与服务器比对之后，本地缺乏的对战，猜测数 */
	private int totalnumber = 0;// 用来计算消息气泡

	/** 广播接收器 */
	private PKMainTabHostActivity.MessageReceiver receiver;

	/**
	 * Scratch holder that initView reuses for each id it looks up.
	 */
	private int Rid;

	/**
	 * Sets Flag.readMe, binds views and listeners and reads the origin extra. It then broadcasts
	 * the "xiaoxiqipao" action with a readMe extra of false and starts the local count thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is found by name at run time; getIdentifier yields 0 when no resource of that
		// name exists.
		setContentView(getResId("layout_myself", "layout"));
	
		sp=this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		Flag.readMe = true;
		initView();
		addListener();
		// Null when the launching intent carries no "from" extra; it is passed on as is.
		from = getIntent().getStringExtra("from");//从哪里过来的

		Flag.readMe = true;
		
	
		super.onResume();

		
		Intent readMeIntent = new Intent("xiaoxiqipao");
		readMeIntent.putExtra("readMe", false);
		readMeIntent.setFlags(23);
		sendBroadcast(readMeIntent);
		
		// Counts local history off the main thread; the results go to sqlExploitsNum and
		// sqlGuessNum, which the next hall reply uses.
		new GetExNumThread().start();
	}

	/**
	 * Each tile only starts its screen. llDou and llTodayTask both open ActivityTaskToday, and
	 * llGuanzhu and llFensi both open PKFriendsActivity.
	 */
	private void addListener() {

		tvEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this,
						MeEditActivity.class);
				startActivity(intent);
			}
		});

		// Tapping the head image opens the dialog that offers the camera or the gallery as the
		// portrait source.
		ivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSetIconDialog();
			}
		});
		/*
		 * 点击豆，排行，关注，粉丝的图标，
		 */
		llPaihang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this,
						ActivityTopBoard.class);
				startActivity(intent);
			}
		});

		llGuanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this,
						PKFriendsActivity.class);
				startActivity(intent);
			}
		});

		llDou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this,
						ActivityTaskToday.class);
				startActivity(intent);
			}
		});

		llFensi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this,
						PKFriendsActivity.class);
				startActivity(intent);
			}
		});

		llPKHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this,
						ActivityPKHistory.class);
				startActivity(intent);
			}
		});

		llGuessHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this,
						ActivityGuessHistory.class);
				startActivity(intent);
			}
		});

		llMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The badge is hidden here before leaving; a later hall reply shows it again if
				// the server still reports messages.
				messagepoint.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(MeActivity.this,
						MessageActivity.class);
				MeActivity.this.startActivity(intent);

				if (ivpoint.isShown()) {
					ivpoint.setVisibility(ImageView.INVISIBLE);
				}

			}
		});

		llTodayTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MeActivity.this,
						ActivityTaskToday.class);
				MeActivity.this.startActivity(intent);
				
			}
		});
	}

	/**
	 * Resolves each view by name through getResId and casts it to the expected widget type. A
	 * misspelled name gives id 0, and findViewById then returns null. tv_me is shown, tv_left is
	 * hidden, and tv_right serves as the edit button with its label set here.
	 */
	private void initView() {
		Rid = getResId("tv_me", "id");
		tv_me = (TextView) findViewById(Rid);
		tv_me.setVisibility(View.VISIBLE);
		Rid = getResId("tv_left", "id");
		tv_left = (TextView) findViewById(Rid);
		tv_left.setVisibility(View.INVISIBLE);

		Rid = getResId("tv_right", "id");
		tvEdit = (TextView) findViewById(Rid);
		tvEdit.setText("编辑资料");
		tvEdit.setTextSize(14);

		Rid = getResId("myself_content_headpicture", "id");
		ivHead = (ImageView) findViewById(Rid);

		Rid = getResId("layout_dou", "id");
		llDou = (LinearLayout) findViewById(Rid);
		Rid = getResId("layout_paihang", "id");
		llPaihang = (LinearLayout) findViewById(Rid);
		Rid = getResId("layout_guanzhu", "id");
		llGuanzhu = (LinearLayout) findViewById(Rid);
		Rid = getResId("layout_fensi", "id");
		llFensi = (LinearLayout) findViewById(Rid);
		Rid = getResId("ll_pkhistory", "id");
		llPKHistory = (LinearLayout) findViewById(Rid);
		Rid = getResId("ll_guesshistory", "id");
		llGuessHistory = (LinearLayout) findViewById(Rid);
		Rid = getResId("ll_message", "id");
		llMessage = (LinearLayout) findViewById(Rid);
		Rid = getResId("ll_todaytask", "id");
		llTodayTask = (LinearLayout) findViewById(Rid);

		Rid = getResId("myselsf_tv_name", "id");
		username = (TextView) findViewById(Rid);
		Rid = getResId("myselsf_tv_age", "id");
		age = (TextView) findViewById(Rid);
		Rid = getResId("myselsf_tv_weekmaxscore2", "id");
		maxscore = (TextView) findViewById(Rid);
		Rid = getResId("myselsf_tv_pktotal2", "id");
		totalscore = (TextView) findViewById(Rid);
		Rid = getResId("myselsf_text_dou", "id");
		dounumber = (TextView) findViewById(Rid);
		Rid = getResId("myselsf_text_paihang", "id");
		rank = (TextView) findViewById(Rid);
		Rid = getResId("myselsf_text_fensi", "id");
		fans = (TextView) findViewById(Rid);
		Rid = getResId("myselsf_text_guanzhu", "id");
		attention = (TextView) findViewById(Rid);

		Rid = getResId("pkitem_count", "id");
		tvPKhistory = (TextView) findViewById(Rid);

		Rid = getResId("guessitem_count", "id");
		tvGuesshistory = (TextView) findViewById(Rid);

		Rid = getResId("message_point", "id");
		messagepoint = (ImageView) findViewById(Rid);

		Rid = getResId("message_point", "id");
		ivpoint = (ImageView) findViewById(Rid);
	}

	@Override
	protected void onDestroy() {
		Flag.readMe = false;
		super.onDestroy();
	}

	/**
	 * Handles replies from the service. For the hall reply (key "901020"), a server value that is
	 * present is shown and copied into Apis.userInfo for each field; otherwise the cached
	 * Apis.userInfo value is shown. The photo upload, download and login replies follow.
	 */
	@Override
	public void handlerDisplay(BaseInfo baseInfo) {

		// A null reply returns with no view changed.
		if(baseInfo == null){
			return;
		}
		
		if (baseInfo.getRequestKey().equals("901020")) {
			info = (HallInfo) baseInfo;
			// The image URL is cached in Apis.userInfo before the image loads, so other code
			// reading Apis.userInfo gets the same URL.
			String imgurl = info.getUserInfo().getImgUrl();
			Apis.userInfo.setImgUrl(imgurl);
			imageLoader.displayImage(imgurl, ivHead);

			isHasMsg = info.getIshasmsg();
			if (!"0".equals(isHasMsg)) {
				messagepoint.setVisibility(View.VISIBLE);
			} else {
				messagepoint.setVisibility(View.INVISIBLE);
			}

			if (info.getUserInfo().getNickName() != null) {

				username.setText(info.getUserInfo().getNickName());
				Apis.userInfo.setNickName(info.getUserInfo().getNickName());
			} else {
				username.setText(Apis.userInfo.getNickName());
			}
			if (info.getUserInfo().getBirthday() != null) {
				Apis.userInfo.setBirthday(info.getUserInfo().getBirthday());
			}
			if (info.getUserInfo().getSex() != null) {
				Apis.userInfo.setSex(info.getUserInfo().getSex());
				if (info.getUserInfo().getSex().equals("0")) {
					age.setBackgroundResource(getResId("sex_male", "drawable"));
				} else {
					age.setBackgroundResource(getResId("sex_female",
							"drawable"));
				}

			}
			if (info.getUserInfo().getAge() != null) {
				age.setText(info.getUserInfo().getAge());
				Apis.userInfo.setAge(info.getUserInfo().getAge());
			} else {
				age.setText(Apis.userInfo.getAge());
			}
			// The score arrives as wins and losses joined by an asterisk. For example, "12*3"
			// yields scorewin "12" and scorefail "3" and is shown as 12胜3负. The value must contain
			// an asterisk: without one, indexOf returns -1 and substring throws.
			if (info.getUserInfo().getBattleScore() != null) {
				String battleScore = info.getUserInfo().getBattleScore();
				Apis.userInfo.setBattleScore(battleScore);
				String scorewin = battleScore.substring(0, battleScore.indexOf("*"));
				String scorefail = battleScore.substring(battleScore.indexOf("*") + 1);

				totalscore.setText(scorewin + "胜" + scorefail + "负");

			} else {
				totalscore.setText(Apis.userInfo.getBattleScore());
			}
			if (info.getUserInfo().getWeekScore() != null) {

				maxscore.setText(info.getUserInfo().getWeekScore());
				Apis.userInfo.setWeekScore(info.getUserInfo().getWeekScore());

			} else {
				maxscore.setText(Apis.userInfo.getWeekScore());
			}

			if (info.getUserInfo().getBean() != null) {
				dounumber.setText(info.getUserInfo().getBean() + "豆");
				Apis.userInfo.setBean(info.getUserInfo().getBean());

			} else {
				dounumber.setText(Apis.userInfo.getBean());
			}
			// Rank, attention count and fans each get a suffix. When the server sends no fans
			// count, the label shows 0 rather than a cached value.
			if (info.getUserInfo().getPkRank() != null) {
				rank.setText(info.getUserInfo().getPkRank() + "名");
				Apis.userInfo.setPkRank(info.getUserInfo().getPkRank());
			} else {
				rank.setText(Apis.userInfo.getPkRank() + "名");
			}
			if (info.getAttentionCount() != null) {
				attention.setText(info.getAttentionCount() + "关注");
				Apis.userInfo.setAttentioncount(info.getAttentionCount());
			} else {
				attention.setText(Apis.userInfo.getAttentioncount() + "关注");
			}
			if (info.getNewfriendcount() != null) {
				fans.setText(info.getNewfriendcount() + "粉丝");
			} else {
				fans.setText("0粉丝");
			}
		}

			if (baseInfo.getSt().equals("0")) {
				if (baseInfo.getRequestKey().equals("902040")) {
					UserPrivatePicInfo info = (UserPrivatePicInfo) baseInfo;
					Toast.makeText(this, "头像上传成功", Toast.LENGTH_SHORT).show();
					if (Apis.userInfo != null) {
						Apis.userInfo.setIsphoto("1");
					}
					Apis.getInstance().asyncImage
							.removeUserIconCatch(Apis.userInfo.getImgUrl());
				}
			}
			
			// Each badge shows the server total minus the local count. With battleTotal "10" and
			// sqlExploitsNum 7, the PK badge shows 3; a difference of zero hides it. A total of
			// "0" skips this block, and a non-numeric total makes parseInt throw
			// NumberFormatException.
			if (baseInfo.getRequestKey().equals("901020") && !"0".equals(info.getBattleTotal())  && info.getBattleTotal() != null) {
				totalnumber = Integer.parseInt(info.getBattleTotal()) - sqlExploitsNum;
				if (totalnumber != 0) {
					tvPKhistory.setVisibility(View.VISIBLE);
					tvPKhistory.setText(totalnumber + "");
				} else {
					tvPKhistory.setVisibility(View.INVISIBLE);
				}

				if (!"0".equals(info.getBattleguesstotal())) {

					// A null guessTotal counts as 0. With guessTotal "5" and sqlGuessNum 2, number
					// is 3; added to the PK difference of 3 above, totalnumber becomes 6.
					int number = Integer
							.parseInt(info.getGuessTotal() == null ? "0" : info
									.getGuessTotal())
							- sqlGuessNum;

					totalnumber = totalnumber + number;

					// The combined count is stored under localResolvedBuddleNum; commit writes it
					// synchronously.
					SharedPreferences.Editor editor = sp.edit();				
					editor.putInt("localResolvedBuddleNum", totalnumber);
					editor.commit();

					if (number != 0) {
						tvGuesshistory.setVisibility(View.VISIBLE);
						tvGuesshistory.setText(number + "");
					} else {
						tvGuesshistory.setVisibility(View.INVISIBLE);
					}
				}
			}
			
			
			"0".equals(Apis.userInfo.getWeekScore());
			if(baseInfo.getRequestKey().equals("903001") && baseInfo.getSt().equals("0")){
				int beanCount = Integer.valueOf(Apis.userInfo.getBean());
				
				String bean = Integer.toString(beanCount - 200);
				Apis.userInfo.setBean(bean);
				dounumber.setText(bean + "豆");
			}
			
			
			if(baseInfo.getRequestKey().equals("901010") && baseInfo.getSt().equals("0")){
				LoginInfo info = (LoginInfo) baseInfo;
				init(info);
			}
	}

	/**
	 * Each return to the front queries the hall again with the saved message version string,
	 * falling back to the default when none is saved, and recounts local history. The second query
	 * runs only with a network connection, a non-empty Apis.Uid and finished false. When finished
	 * is true, the activity closes and resets the flag instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String msgvsn = getSharedPreferences("pkgame_shared", MODE_PRIVATE).getString(
				"message_messagelist_msgvsn", "2,0#0|3,0#0|4,0#0|5,0#0|6,0#0");
		MobileEduService.getInstance().queryPkHall(this, from, msgvsn);

		new GetExNumThread().start();
		if (WifiUtil.getNetworkState(this) != 0
				&& !TextUtils.isEmpty(Apis.Uid)) {
			// 联网获取新的消息列表
			msgvsn = getSharedPreferences("pkgame_shared", MODE_PRIVATE).getString(
					"message_messagelist_msgvsn", "2,0#0|3,0#0|4,0#0|5,0#0|6,0#0");
			if (!finished) {
				MobileEduService.getInstance().queryPkHall(this, from,
						msgvsn);
			}

			if (finished) {
				finish();
				finished = false;
			}
		}
	}

	/** 保存登录信息并刷新界面 */
	private void init(LoginInfo info) {
		// Apis.Greet is replaced only by a non-empty greet; Apis.Uid is always overwritten.
		Apis.Uid = info.getUid();
		if (null != info.getGreet() && !info.getGreet().equals("")) {
			Apis.Greet = info.getGreet(); // 获取留言
		}

		// The uid is persisted under the key "uid" in the "uid" preferences, so it can be read
		// back from storage later.
		SharedPreferences sp = getSharedPreferences("uid", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uid", Apis.Uid);
		editor.commit();
		// Called directly rather than through the lifecycle, so the hall query and the count
		// thread run again under the new uid.
		this.onResume();

		if (isHasUIDDialog != null) {
			if (isHasUIDDialog.isShowing()) {
				isHasUIDDialog.dismiss();
			}
		}
	}

	private void showSetIconDialog() {
		setIconViewLayout = new SetIconViewLayout(this);
		setIconViewLayout
				.setCameraBtnOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (checkSDCard()) {

							takePhoto();
						} else {
							Toast.makeText(MeActivity.this, "没有sd卡，无法启动相机",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

		setIconViewLayout
				.setPhotoBtnOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction("android.intent.action.GET_CONTENT");
						startActivityForResult(Intent.createChooser(intent,
								"选择图片"),
								MeActivity.IMAGE_LOCAL);
						
					}
				});

		touxiangDialog = showViewDialog(setIconViewLayout, true, false);
		touxiangDialog.show();

	}

	/**
	 * Builds the crop output path and needs mounted external storage; otherwise it shows a toast
	 * and returns null. It keeps the source image's extension when that can be resolved and
	 * otherwise uses jpg. A png source gives osc_crop_ followed by the 14-digit timestamp and
	 * .png. It sets protraitPath, protraitFile and cropUri, which uploadNewPhoto later reads.
	 */
	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

		} else {
			Toast.makeText(this,
					"无法保存上传的头像，请检查SD卡是否挂载",
					Toast.LENGTH_SHORT).show();
			return null;
		}

		// 用当前时间给取得的图片命名
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// The non-standard path lookup is tried first; an empty result falls back to resolving the
		// Uri through this activity.
		String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (StringUtil.isEmpty(thePath)) {
			thePath = ImageUtil.getAbsoluteImagePath(this, uri);
		}
		String ext = FileUtils.getFileFormat(thePath);
		ext = StringUtil.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "osc_crop_" + timeStamp + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		this.cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

	/**
	 * Works like getUploadTempFile but always names an osc_camera_ .jpg file, and also sets
	 * origUri. The camera writes to EXTRA_OUTPUT and may return no data, so IMAGE_CAPTURE uses
	 * origUri to know which file to crop.
	 */
	private Uri getCameraTempFile() {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			Toast.makeText(this,
					"无法保存上传的头像，请检查SD卡是否挂载",
					Toast.LENGTH_SHORT).show();
			return null;
		}
		// 用当前时间给取得的图片命名
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String cropFileName = "osc_camera_" + timeStamp + ".jpg";
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		this.cropUri = Uri.fromFile(protraitFile);
		origUri = this.cropUri;
		return this.cropUri;
	}

	/**
	 * Looks up a resource by name and type within the application's package; getIdentifier returns
	 * 0 when nothing matches.
	 */
	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name,
				type, getApplication().getPackageName());
	}

	// 拍照获取相片
	private void takePhoto() {

		// 使用系统照相机, 激发拍照组件
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// takePhoto runs only after checkSDCard passes, so getCameraTempFile finds mounted storage
		// here.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, IMAGE_CAPTURE);

	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to CROP pixels per side. The output goes
	 * to the file chosen by getUploadTempFile, and the result comes back under IMAGE_BYSDCARD.
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP"); // 打开系统自带的裁剪图片的intent
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", this.getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出X方向的像素
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, IMAGE_BYSDCARD);
	}

	public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results return at once and leave the dialog open.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case IMAGE_CAPTURE: // 拍照时
			startActionCrop(origUri);// 启动裁剪程序
			break;
		case IMAGE_LOCAL: // 选择图片库的图片
			// The gallery result carries the picked image's Uri in data.
			startActionCrop(data.getData());// 启动裁剪程序
			break;
		
		case IMAGE_BYSDCARD: // 获取剪切之后的图片
			// 上传到服务器
			uploadNewPhoto();
			if (touxiangDialog.isShowing()) {
				touxiangDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	// 以对话框显示给定的View
	private Dialog showViewDialog(View view, boolean dialogCancelable,
			boolean flag) {

		// A view can have only one parent, so the view is detached from any earlier LinearLayout
		// parent before it goes into the dialog. The dialog is stored as the view's tag.
		LinearLayout parent = (LinearLayout) view.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}

		MyPageDialogAlert dialog = new MyPageDialogAlert(this);
		dialog.setView(view);

		dialog.setCancelable(dialogCancelable);
		view.setTag(dialog);
		return dialog;
	}

	/**
	 * Loads a thumbnail of the cropped file, shows it at once in ivHead and passes it to
	 * updateUserIcon. The success toast shows once that call returns; an exception from it shows
	 * the error toast instead.
	 */
	private void uploadNewPhoto() {
		// 获取头像缩略图
		if (!StringUtil.isEmpty(protraitPath) && protraitFile.exists()) {
			protraitBitmap = ImageUtil.loadImgThumbnail(protraitPath);
		} else {
			Toast.makeText(this, "图像不存在，上传失败·", Toast.LENGTH_SHORT).show();
		}
		if (protraitBitmap != null) {
			try {
				ivHead.setImageBitmap(protraitBitmap);
				MobileEduService.getInstance().updateUserIcon(this,
						protraitBitmap, from);
				Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(this, "上传出错",Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "图像不存在，上传失败·", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads from DBHelper the number of stored battle records and the count of read guesses.
	 * handlerDisplay subtracts whatever values are present when it runs; both start at 0.
	 */
	class GetExNumThread extends Thread {// 已经做过的对战，猜测的个数，用于计算蓝点

		@Override
		public void run() {
			DBHelper db = DBHelper.getInstance(MeActivity.this);
			sqlExploitsNum = db.queryBattleHistory().size();			
			sqlGuessNum = db.queryGuessHistoryReadedCount();
		}

	}

}
