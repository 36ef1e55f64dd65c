/*
 * Shows the PK circle screen: a pull-to-refresh list of incoming challenges followed by other
 * players' score entries, topped by an optional banner image. onCreate reads the launch extras and
 * the stored cursors, then asks MobileEduService.queryPKQuan for data. The service answers through
 * handlerDisplay, which removes duplicates, merges the response into the shared info, saves the
 * newest bbid/ucid cursors for the next refresh, rebinds the Adapter, shows the banner and, once
 * per launch from a game, a result dialog. The Adapter lays challenges first and members after
 * them in a single position space. GifDownloadTask fetches the challenge picture to external
 * storage in the background.
 */
package com.norvavel.pkgame.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.dialog.MyDialog;
import com.norvavel.pkgame.dialog.YingzhanDialogViewLayout;
import com.norvavel.pkgame.pullToFresh.PullToRefreshBase;
import com.norvavel.pkgame.pullToFresh.PullToRefreshListView;
import com.norvavel.pkgame.service.Flag;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.PKquanInfo;
import com.norvavel.pkgame.service.vo.PKquanMembersInfo;
import com.norvavel.pkgame.service.vo.UploadReturnInfo;
import com.norvavel.pkgame.sqlite.DBHelper;
import com.norvavel.pkgame.synimage.AsyncImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("NewApi")
public class PKQuanActivity extends BaseActivity
{

	/**
	 * Banner inside the list header, filled by initViewPager from info's message image URL; a
	 * click opens message details only when info and that URL are both non-null.
	 */
	private ImageView adimageView = null;

	private ImageView[] imageViews = null;

	private ViewPager advPager = null;

	private ViewGroup group = null;

	private TextView tvLeft, tvRight;
	private AtomicInteger what = new AtomicInteger(0);

	private ImageView userIcon;
	/**
	 * Launch source from the "from" extra; "c01" arms the result dialog and keeps the score out of
	 * dialog titles, and the value is also sent with the first query.
	 */
	private String from;

	private List<View> advPics = new ArrayList<View>();

	private PullToRefreshListView listViewToRefresh;

	private ListView listView;

	/**
	 * Merged page data shared by handlerDisplay, initListView, changeChallengeState and
	 * showdialog; it stays null until the first "903015" response, so those methods must not run
	 * before then.
	 */
	public PKquanInfo info;

	private Adapter adapter;

	/**
	 * True while a pull-refresh request is pending; onResume sends the refresh query again while
	 * it is set, and handlerDisplay or a failed bottom pull clears it.
	 */
	private boolean isPullToFresh = false;

	/**
	 * Pixel offset of the first visible row, captured when scrolling stops and passed back to
	 * setSelectionFromTop in initListView.
	 */
	private int scrollTop;

	/**
	 * Adapter position of the first visible row, saved together with scrollTop so a rebind keeps
	 * the user's place instead of jumping to the top.
	 */
	private int scrollPos;

	private View headerView;

	/**
	 * Score text from the launching intent; it is shown in the dialog titles built by showdialog.
	 */
	private String score;

	/**
	 * Arms showdialog; it is set when coming from the game or with an upload result, and
	 * showdialog clears it after running, so the result dialog appears at most once per activity
	 * instance.
	 */
	private boolean ishadShowDialog = false;

	private String isHighestScore = "0"; // 是否打破最高纪录 1-打破纪录
											// 0-反之

	private String PREFS_NAME = "消息气泡";

	/**
	 * Private preferences holding the bubble bookkeeping: the stored message id, "meId" and
	 * localResolvedBuddleNum.
	 */
	private SharedPreferences sp;

	// 是否已读过我
	private int readMeTime = 1;

	/**
	 * Message id loaded at creation; isHasNewMessage reports a new message only when the server id
	 * is larger than this value.
	 */
	private int messageId;

	private int meBubbleId;

	/**
	 * Threshold the unread "me" count must exceed before a bubble is signalled; it is reloaded in
	 * onResume so each return to this screen uses the current stored value.
	 */
	private int localResolvedBuddleNum = 0;

	/**
	 * Upload result passed in by the caller; its isBattle, isGameFinish and isWin flags choose the
	 * dialog branch in showdialog.
	 */
	private UploadReturnInfo returnInfo;

	/**
	 * Set by GifDownloadTask once the file copy finishes; after that, later responses cancel each
	 * newly created task instead of starting it.
	 */
	private boolean isfinish = false;

	/**
	 * Preference key under which handlerDisplay stores the battle id of the last challenge, used
	 * as the bbid cursor on refresh.
	 */
	private String BbidKey = "pkquan_listitem_bbid";

	/**
	 * Preference key under which handlerDisplay stores the index id of the first member, used as
	 * the ucid cursor on refresh.
	 */
	private String uCidKey = "pkquan_listitem_ucid";

	private GifDownloadTask gifDownloadTask;

	/**
	 * Static reference to the most recently created instance, assigned at the start of onCreate
	 * and returned by getInstance.
	 */
	public static PKQuanActivity instance;

	public static PKQuanActivity getInstance()
	{
		return instance;
	};

	/**
	 * Static, so it lives as long as the process rather than the activity; the welcome branch of
	 * showdialog sets it to 0 after its first showing, and this class never sets it back to 1.
	 */
	public static int onedayonetime = 1;// 只弹一次

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Order matters here: preferences and intent extras are read before the layout is set, and
		// the first query is sent last, after every view and listener it will touch already
		// exists.
		super.onCreate(savedInstanceState);

		instance = this;
		// Bubble state is stored as strings with "0" defaults; Integer.parseInt throws
		// NumberFormatException if a stored value is not a whole number.
		sp = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String msgId = sp.getString("msgId", "0");
		String meId = sp.getString("meId", "0");
		messageId = Integer.parseInt(msgId);
		meBubbleId = Integer.parseInt(meId);
		localResolvedBuddleNum = sp.getInt("localResolvedBuddleNum", 0);
		// 取游戏成绩
		score = this.getIntent().getStringExtra("score");

		returnInfo = (UploadReturnInfo) this.getIntent().getSerializableExtra("returnInfo");

		from = this.getIntent().getStringExtra("from");
		// Either a "c01" source or an upload result arms the one-time dialog; the upload result
		// also supplies the high-score flag below.
		if ("c01".equals(from) || returnInfo != null)
		{ // 游戏
			ishadShowDialog = true;
		}

		if (returnInfo != null)
		{
			isHighestScore = returnInfo.getIsHighestScore();
		}
		// finished comes from BaseActivity; it is cleared here so onResume does not close a
		// freshly created screen. It is set to true by the losing dialog before that dialog closes
		// this activity.
		finished = false;
		// All layouts and ids are resolved by name at run time through getResId, so renaming a
		// resource breaks the lookup silently with id 0 rather than at compile time.
		this.setContentView(this.getResId("pkquan_activity", "layout"));


		View view = this.findViewById(this.getResId("topNavigation", "id"));
		tvRight = (TextView) view.findViewById(this.getResId("tv_right", "id"));
		tvLeft = (TextView) view.findViewById(this.getResId("tv_left", "id"));
		tvLeft.setText("和朋友PK-" + Apis.getInstance().Appname);
		group = (ViewGroup) this.findViewById(this.getResId("viewGroup", "id"));

		// The top-right button opens the challenge screen with from = "challenge".
		tvRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(PKQuanActivity.this, GauntletInfoViewActivity.class);

				intent.putExtra("from", "challenge");

				PKQuanActivity.this.startActivity(intent);
			}
		});

		// The pull-to-refresh wrapper owns the real ListView; rows, the header and the scroll
		// listener all attach to the inner view returned by getRefreshableView.
		listViewToRefresh = (PullToRefreshListView) this.findViewById(this.getResId("listView", "id"));
		listViewToRefresh.init(3);
		listView = listViewToRefresh.getRefreshableView();

		headerView = LayoutInflater.from(this).inflate(this.getResId("pkquan_image", "layout"), null);
		adimageView = (ImageView) headerView.findViewById(this.getResId("pkquan_pager1", "id"));
		// The header is added here, before initListView calls setAdapter; older Android releases
		// reject addHeaderView once an adapter has been set.
		listView.addHeaderView(headerView);

		adimageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (info != null)
				{
					if (info.getMsgimgurl() != null)
					{
						Intent intent = new Intent(PKQuanActivity.this, MessageDetailsActivity.class);
						intent.putExtra("from", "c35");
						PKQuanActivity.this.startActivity(intent);
					}
				}
			}
		});

		// 下拉刷新监听
		listViewToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{
			@Override
			public void onRefresh(boolean isScrollToTop)
			{
				isPullToFresh = true;
				if (isScrollToTop)
				{
					MobileEduService.getInstance().queryPKQuan(PKQuanActivity.this, "", getMsgvsn(), "", "20",
							getBbid(), getUcid(), 2);

				} else
				{
					Toast.makeText(getApplicationContext(), "亲，没有更多了", Toast.LENGTH_LONG).show();
					listViewToRefresh.onRefreshComplete();
					if (isPullToFresh)
					{
						isPullToFresh = false;
					}
				}
			}
		});
		// The scroll listener records the position that initListView restores after each rebind.
		listView.setOnScrollListener(scrollListener);

		// Registers this screen in BaseActivity's list of activities.
		BaseActivity.addActivityFromList(this);

		if (!finished)
		{
			// 首次查询固定从0开始
			Integer.valueOf(getBbid());
			int bbid = 0;
			Integer.valueOf(getUcid());
			int ucid = 0;
			// The first load sends zero cursors instead of the stored ones, together with mode 1
			// and the launch source; later refreshes use mode 2 with the stored cursors.
			MobileEduService.getInstance().queryPKQuan(this, from, getMsgvsn(), "", "20", bbid + "", ucid + "", 1);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Clears the shared Flag.readMe marker each time the screen returns to the foreground.
		Flag.readMe = false;
		localResolvedBuddleNum = sp.getInt("localResolvedBuddleNum", 0);

		// A refresh still pending when the user left the screen is sent again on return.
		if (isPullToFresh)
		{
			MobileEduService.getInstance().queryPKQuan(this, "", getMsgvsn(), "", "20", getBbid(), getUcid(), 2);
		}

		// If the losing dialog set finished while this screen was in the background, the screen
		// closes as it resumes and the flag is reset.
		if (finished)
		{
			finish();
			finished = false;
		}
	}

	/**
	 * 从本地拿信息版本号
	 */
	private String getMsgvsn()
	{
		// Message version string from the shared "pkgame_shared" preferences, with a fixed default
		// when nothing has been stored; it is passed unchanged to queryPKQuan.
		SharedPreferences msgvsnPre = this.getSharedPreferences("pkgame_shared", MODE_PRIVATE);
		return msgvsnPre.getString("message_messagelist_msgvsn", "2,0#0|3,0#0|4,0#0|5,0#0|6,0#0");
	}

	/**
	 * 队伍挑战bbid key
	 */
	private String getBbid()
	{
		// Stored bbid cursor, "0" until handlerDisplay first saves one.
		SharedPreferences msgvsnPre = this.getSharedPreferences("pkgame_shared", MODE_PRIVATE);
		return msgvsnPre.getString(BbidKey, "0");
	}

	/**
	 * 队伍缘分ucid key
	 */
	private String getUcid()
	{
		// Stored ucid cursor, "0" until handlerDisplay first saves one.
		SharedPreferences msgvsnPre = this.getSharedPreferences("pkgame_shared", MODE_PRIVATE);
		return msgvsnPre.getString(uCidKey, "0");
	}

	/**
	 * 初始化界面
	 * 
	 * @param info
	 */
	public void initListView(PKquanInfo info)
	{

		List<ChallengeInfo> arrays = info.getChallengelist();
		List<PKquanMembersInfo> membarray = info.getMembers();

		// deleteRepeat removes duplicates and sorts the members before binding, so the Adapter's
		// positions follow the sorted order.
		info = deleteRepeat(info);
		// The adapter is created once; later calls only hand it the new data and ask it to redraw.
		if (adapter == null)
		{
			adapter = new Adapter(this, info);
		}
		listView.setAdapter(adapter);
		adapter.setPKquanInfochange(info);
		adapter.notifyDataSetChanged();

		// Restores the scroll position captured when scrolling last stopped, so the list does not
		// jump after a refresh or a state change.
		listView.setSelectionFromTop(scrollPos, scrollTop);

	}

	/**
	 * 修改战书状态
	 * 
	 * @param ainfo
	 */
	public void changeChallengeState(ChallengeInfo ainfo)
	{
		// Finds the first challenge with the same battle id, marks it looked and rebinds so its
		// row turns grey; info must already be loaded.
		for (int i = 0; i < info.Challengelist.size(); i++)
		{
			if (ainfo.getBattleId().equals(info.Challengelist.get(i).getBattleId()))
			{
				info.Challengelist.get(i).setLooked(true);
				initListView(info);
				break;
			}
		}

	}

	/**
	 * Formats the current time with the same pattern and parses it back, so both dates have
	 * whole-second precision. The gap is truncated to whole minutes: 30 s gives 0 and 90 s gives
	 * 1, both shown as "1分钟之前"; 59 min shows "59分钟之前"; 60 min or more shows "一小时前"; a time in the
	 * future shows "please reset time".
	 */
	public static String comparetostr(String time)// 与本地时间比较输出
	{

		String str = "";
		// The server's createtime must match this pattern exactly, for example "2000-01-01
		// 08:30:00", or parse throws.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String currenttime = df.format(new Date());

		Date currentDate = null;
		Date givenDate = null;
		try
		{

			currentDate = df.parse(currenttime);
			givenDate = df.parse(time);
		} catch (ParseException e)
		{
			e.printStackTrace();
		} catch (java.text.ParseException e)
		{
			e.printStackTrace();
		}

		// 相差的毫秒数换算为分钟
		long diff = currentDate.getTime() - givenDate.getTime();
		long minits = diff / (1000 * 60);
		if (minits == 0)
		{
			str = "1分钟之前";
		} else if (minits < 60 && minits > 0)
		{
			str = minits + "分钟之前";
		} else if (minits < 0)
		{
			str = "please reset time";
		} else
		{
			str = "一小时前";
		}

		return str;
	}

	/**
	 * Moves the pager to the page index carried in msg.what.
	 */
	private final Handler viewHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			advPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};

	/**
	 * Shows the banner when info has a message image URL; otherwise the header is given 0x0 layout
	 * params as well as GONE, because a list header that is only hidden still keeps its height.
	 */
	private void initViewPager()
	{
		if (info != null && !TextUtils.isEmpty(info.getMsgimgurl()))
		{
			imageLoader.displayImage(info.getMsgimgurl(), adimageView);
		} else
		{
			headerView.setLayoutParams(new AbsListView.LayoutParams(0, 0));
			headerView.setVisibility(View.GONE);
			adimageView.setVisibility(View.GONE);
		}
	}

	private void whatOption()
	{
		what.incrementAndGet();
		if (what.get() > imageViews.length - 1)
		{
			what.getAndAdd(0);

		}
		try
		{
			Thread.sleep(5000);
		} catch (InterruptedException e)
		{
		}
	}

	/**
	 * Looks up a resource id by name and type in the application's package; getIdentifier returns
	 * 0 when no resource has that name.
	 */
	private int getResId(String name, String type)
	{
		return this.getApplication().getResources()
				.getIdentifier(name, type, this.getApplication().getPackageName());
	}

	/*
	 * 是否是第一次运行 就是welcome
	 */
	public void isFisrtRun()
	{
		// The "FIRST" flag is written as false before the dialog is built, so the welcome dialog
		// shows at most once per install, even if it is later dismissed some other way.
		SharedPreferences setting = getSharedPreferences("pkGame6.1_yingzhan", MODE_PRIVATE);
		Boolean user_first = setting.getBoolean("FIRST", true);
		if (user_first)
		{// 第二次执行不会进入
			setting.edit().putBoolean("FIRST", false).commit();
			final Dialog dialog = new Dialog(this,
					this.getApplication().getResources()
										 .getIdentifier("PKGameDialog", "style", this.getApplication().getPackageName()));
			String buttonTexts[] =
					{
						"开始PK之旅"
					};
			String[] contentTexts =
					{
							"亲，快来与其他玩家PK游戏成绩吧", "获胜可提升你的排行名次哦"
					};
			// The single button's listener closes the dialog; the second listener does nothing.
			YingzhanDialogViewLayout helpViewLayout = new YingzhanDialogViewLayout(this, 2, "欢迎来到游戏PK大厅",
					buttonTexts, new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					}, new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{

						}
					}, contentTexts);
			dialog.setContentView(helpViewLayout.CreateView());
			dialog.show();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			PKQuanActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			// The (int) cast applies to density alone before multiplying by 40, so on a
			// 2.75-density screen the side margin is 2 × 40 = 80 px.
			params.width = width - (int) getResources().getDisplayMetrics().density * 40;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(params);
		}
	}

	/*
	 * 界面
	 */
	PKquanInfo info1qipao = null;

	/**
	 * Only responses with request key "903015" are processed; any other response, or null, only
	 * ends the refresh spinner at the bottom. A non-null baseInfo is expected to carry a request
	 * key.
	 */
	@Override
	public void handlerDisplay(BaseInfo baseInfo)
	{
		if (baseInfo != null)
		{
			String requestKey = baseInfo.getRequestKey();
			if (requestKey.equals("903015"))
			{
				info1qipao = (PKquanInfo) baseInfo;
				// The picture URL is passed through the static Apis.gifPicURL, which the
				// background task reads when it runs.
				Apis.gifPicURL = info1qipao.getChallengepic();
				gifDownloadTask = new GifDownloadTask(this);
				// A fresh task is created for every response, but once a download has completed,
				// each new task is cancelled before it starts.
				if (!isfinish)
				{
					gifDownloadTask.execute();
				} else
				{
					gifDownloadTask.cancel(true);
				}
				// The incoming page is cleaned of duplicates on its own before it is merged.
				info1qipao = deleteRepeat(info1qipao);

				saveLocal(info1qipao);

				// When data already exists, the bubble checks run first and compare the server
				// values with local state; then the new challenges are appended and the new
				// members are inserted at the front.
				if (info != null)
				{
					info = deleteRepeat(info);// 去重

					sendBubbleIntent(isHasNewMessage(), isHasNewMeBubble());
					if (info1qipao.Challengelist.size() > 0 || info1qipao.members.size() > 0)
					{
						for (int i = 0; i < info1qipao.Challengelist.size(); i++)
						{
							info.Challengelist.add(info1qipao.Challengelist.get(i));
						}

						if (info1qipao.members.size() > 0)
						{
							for (int i = info1qipao.members.size() - 1; i >= 0; i--)
							{
								info.members.add(0, info1qipao.members.get(i));
							}
						}

					}
				} else
				{
					// The first response becomes the shared info, and the bubble checks run
					// against it.
					info = info1qipao;
					sendBubbleIntent(isHasNewMessage(), isHasNewMeBubble());
				}
				// The cursors are the battle id of the last challenge and the index id of the
				// first member. For challenges [A, B, C], bbid becomes C's battle id. Both are
				// saved so the next refresh continues from them.
				if (info.Challengelist.size() > 0 || info.members.size() > 0)
				{
					if (info.Challengelist.size() > 0)
					{
						int listcount = info.Challengelist.size();
						ChallengeInfo ainfo = info.Challengelist.get(listcount - 1);
						Apis.getInstance().bbid = ainfo.getBattleId();
					}

					if (info.members.size() > 0)
					{
						PKquanMembersInfo memberinfo = info.members.get(0);
						Apis.getInstance().ucid = memberinfo.getIndexId();
					}
					// Each key is saved with its own commit, which writes it at once.
					SharedPreferences msgvsnPre = this.getSharedPreferences("pkgame_shared", MODE_PRIVATE);
					msgvsnPre.edit().putString(BbidKey, Apis.getInstance().bbid).commit();
					msgvsnPre.edit().putString(uCidKey, Apis.getInstance().ucid).commit();
					// The list is rebound before the banner and the dialog, so they appear over
					// current data.
					initListView(info);
					initViewPager();

					showdialog();

				}
			}
		}
		// Runs for every response, handled or not, so the pull spinner always stops.
		listViewToRefresh.onRefreshComplete();
		if (isPullToFresh)
		{
			isPullToFresh = false;
		}
	}

	private void saveLocal(PKquanInfo info1qipao2)
	{
		info1qipao2.getMembers();
		List<ChallengeInfo> challengeList = info1qipao2.Challengelist;
	}

	/**
	 * 去重
	 * 
	 * @param pkquan
	 * @return
	 */
	private PKquanInfo deleteRepeat(PKquanInfo pkquan)
	{

		// Works on the lists the object returns and writes them back. The member and challenge
		// lists are each logged before and after cleaning.
		List<PKquanMembersInfo> members = pkquan.getMembers();
		for (PKquanMembersInfo m : members)
		{
			Log.e("info", "PKquanMembersInfo   ======" + m.toString());
		}
		List<ChallengeInfo> challengelist = pkquan.Challengelist;

		for (ChallengeInfo c : challengelist)
		{
			Log.e("info", "ChallengeInfo   ======" + c.toString());
		}

		// Removes later copies that are equal to an earlier item, keeping the first copy. j walks
		// down from the end, so a removal does not shift items not yet checked. For [a, b, a, c]
		// with i = 0: j = 3 (c) is kept and j = 2 (a) is removed, giving [a, b, c].
		if (members.size() > 1)
		{
			// 队员去重
			for (int i = 0; i < members.size(); i++)
			{
				for (int j = members.size() - 1; j > i; j--)
				{
					if (members.get(i).equals(members.get(j)))
					{
						members.remove(j);
					}
				}
			}

		}

		// The sort uses PKquanMembersInfo's natural ordering, so the member class must implement
		// Comparable; the order of member rows comes from there.
		Collections.sort(members);// 队员排序

		if (challengelist.size() > 1)
		{
			// 挑战列表去重
			for (int i = 0; i < challengelist.size(); i++)
			{
				for (int j = challengelist.size() - 1; j > i; j--)
				{
					// Only item i is checked for null; the comparison uses ChallengeInfo.equals.
					if (challengelist.get(i) != null && challengelist.get(i).equals(challengelist.get(j)))
					{
						challengelist.remove(j);
					}
				}
			}
		}
		// 重新构造pkquan
		pkquan.setMembers(members);

		for (PKquanMembersInfo p : members)
		{
			Log.e("info", "PKquanMembersInfo   ======" + p.toString());
		}
		pkquan.setChallengelist(challengelist);
		for (ChallengeInfo c : challengelist)
		{
			Log.e("info", "ChallengeInfo   ======" + c.toString());
		}
		return pkquan;
	}

	/**
	 * 是否有新的消息
	 * 
	 * @return true：有新的消息 false：没有新消息
	 */
	private boolean isHasNewMessage()
	{
		// A new message is reported only when the stored id is non-zero, the server id is larger
		// and the server id is not 1. For example, stored 5 and server 7 gives true, while stored
		// 0 gives false. The server id is then written to sp. Integer.parseInt throws on a
		// non-numeric id.
		boolean isHasNewmessage = false;
		String mstgId = info1qipao.getMsgid();
		if (mstgId != null)
		{
			int netMessageId = Integer.parseInt(mstgId);
			if (messageId < netMessageId && messageId != 0 && netMessageId != 1)
			{
				// 有新的消息
				isHasNewmessage = true;
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("msgId", mstgId);
			editor.commit();
		}
		return isHasNewmessage;
	}

	/**
	 * 是否显示我气泡
	 */
	private boolean isHasNewMeBubble()
	{
		// The unread count is the server total minus local battle-history rows minus locally read
		// guess records. For example, server 10, history 3 and read 2 give 5, which signals a
		// bubble when the threshold is 4. The server value is then stored as "meId".
		boolean isNewMeBubble = false;
		String meId = info1qipao.getBattleguesstotal();
		// 获取网络我的PK榜
		int netMeId = (meId == null) ? 0 : Integer.parseInt(meId);
		// 获取本地我未读PK榜
		int localMeCount = DBHelper.getInstance(this).queryBattleHistory().size();

		// 本地其他挑战未读数
		int localNumOther = DBHelper.getInstance(this).queryGuessHistoryReadedCount();
		int count = netMeId - localMeCount - localNumOther;
		// 判断有没有新的未读我气泡
		if (count > localResolvedBuddleNum)
		{
			isNewMeBubble = true;
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("meId", meId);
		editor.commit();
		return isNewMeBubble;
	}

	/**
	 * 发送气泡广播
	 */
	private void sendBubbleIntent(boolean newMessage, boolean newMe)
	{
		// Broadcasts the two bubble flags under the "xiaoxiqipao" action to whatever receivers are
		// registered for it.
		Intent intent = new Intent("xiaoxiqipao");
		// 新的消息
		intent.putExtra("newMessage", newMessage);
		// 新的我
		intent.putExtra("newMe", newMe);
		intent.setFlags(23);
		PKQuanActivity.this.sendBroadcast(intent);
	}

	public void showdialog()
	{
		// 判断PK榜是否上升了
		int rankchange = 0;
		// The old rank is read before it is overwritten below, so "0" here means no rank was
		// stored before this response.
		String curRank = this.getSharedPreferences("pkrank", MODE_PRIVATE).getString("rank", "0");
		if (!TextUtils.isEmpty(info.getpkrank()))
		{
			String lasttime = this.getSharedPreferences("pkrank", MODE_PRIVATE).getString("rank", "0");
			int oldrank = Integer.parseInt(lasttime);
			int nowrank = Integer.parseInt(info.getpkrank());
			// A positive change means the player moved up: a stored rank of 12 and a new rank of 9
			// give 3, shown as "↑3".
			rankchange = oldrank - nowrank;
		}
		// The new rank is stored after the comparison, ready for the next call.
		getSharedPreferences("pkrank", MODE_PRIVATE).edit().putString("rank", info.getpkrank()).commit();
		String uporDown = "-";
		if (rankchange > 0)
		{
			uporDown = "↑" + rankchange;
		} else if (rankchange < 0)
		{
			uporDown = "↓" + rankchange;
		}

		// There are three cases: a battle result (isBattle "1"), a plain game result (isBattle
		// "0"), or no upload result, which gives the welcome dialog that shows at most once per
		// process.
		if (ishadShowDialog)
		{// 来自游戏完成跳转
			if (returnInfo != null && "1".equals(returnInfo.getIsBattle()))
			{// 挑战游戏成绩返回
				if ("1".equals(returnInfo.getIsBattle()))
				{
					if ("1".equals(returnInfo.getIsGameFinish()))
					{
						if ("1".equals(returnInfo.getIsWin()))
						{// 赢方

							// A win with no earlier rank means the player just entered the board;
							// a positive change shows how many places were gained; otherwise the
							// dialog only reports the beans won.
							if ("0".equals(curRank))
							{
								MyDialog dialog = new MyDialog(PKQuanActivity.this);
								dialog.setTitle("恭喜你，获胜了！");
								dialog.setClickListener(new MyDialog.DialogClickListener()
								{
									@Override
									public void onclickRightBtn()
									{
										Intent intent = new Intent(PKQuanActivity.this, ActivityTopBoard.class);
										PKQuanActivity.this.startActivity(intent);
									}

									@Override
									public void onclickLeftBtn()
									{
									}
								});
								dialog.setContents(new CharSequence[]
										{
												"获得" + returnInfo.getBattleAward() + "豆", "PK排行：入榜成功"
										});
								dialog.setIsHighest("0");
								dialog.setLeftBtnText("我知道了");
								dialog.setTitleCenter(true);
								dialog.setRightBtnText("看看排名");
								dialog.setRightgone(View.GONE);
								dialog.setFl2gone(View.GONE);
								dialog.showMyDialog();
							} else if (rankchange > 0)
							{
								MyDialog dialog = new MyDialog(PKQuanActivity.this);
								dialog.setTitle("恭喜你，获胜了！");
								dialog.setClickListener(new MyDialog.DialogClickListener()
								{
									@Override
									public void onclickRightBtn()
									{
										Intent intent = new Intent(PKQuanActivity.this, ActivityTopBoard.class);
										PKQuanActivity.this.startActivity(intent);
									}

									@Override
									public void onclickLeftBtn()
									{
									}
								});
								dialog.setContents(new CharSequence[]
										{
												"获得" + returnInfo.getBattleAward() + "豆",
												Html.fromHtml("PK排行：提升了<font color=\"#ff0000\">" + rankchange + "</font>名")
										});
								dialog.setIsHighest("0");
								dialog.setLeftBtnText("我知道了");
								dialog.setTitleCenter(true);
								dialog.setRightBtnText("看看排名");
								dialog.setRightgone(View.GONE);
								dialog.setFl2gone(View.GONE);
								dialog.showMyDialog();
							} else
							{
								MyDialog dialog = new MyDialog(PKQuanActivity.this);
								dialog.setTitle("恭喜你，获胜了！");
								dialog.setClickListener(new MyDialog.DialogClickListener()
								{
									@Override
									public void onclickRightBtn()
									{
										Intent intent = new Intent(PKQuanActivity.this, GauntletInfoViewActivity.class);
										PKQuanActivity.this.startActivity(intent);
									}

									@Override
									public void onclickLeftBtn()
									{
									}
								});
								dialog.setContents(new CharSequence[]
										{
												"获得" + returnInfo.getBattleAward() + "豆", "攒够豆子将来可兑换奖品哦！"
										});
								dialog.setIsHighest("0");
								dialog.setLeftBtnText("我知道了");
								dialog.setTitleCenter(true);
								dialog.setRightBtnText("去挑战");
								dialog.setRightgone(View.GONE);
								dialog.setFl2gone(View.GONE);
								dialog.showMyDialog();
							}
						} else
						{
							// For a loss, the right button starts the game again, sets finished
							// and closes this screen.
							MyDialog dialog = new MyDialog(PKQuanActivity.this);
							dialog.setTitle("败北");
							dialog.setClickListener(new MyDialog.DialogClickListener()
							{
								@Override
								public void onclickRightBtn()
								{
									Apis.getInstance().startGame();
									finished = true;
									PKQuanActivity.this.finish();
								}

								@Override
								public void onclickLeftBtn()
								{
								}
							});
							dialog.setContents(new CharSequence[]
									{
											"很可惜，离胜利就差一点点", "你还需练一练哦，马上玩游戏提高分数！"
									});
							dialog.setIsHighest("0");
							dialog.setLeftBtnText("我知道了");
							dialog.setRightBtnText("玩游戏");
							dialog.setRightgone(View.GONE);
							dialog.setTitleCenter(true);
							dialog.setFl2gone(View.GONE);
							dialog.showMyDialog();
						}
					} else
					{ // 成功挑战 战书处于开启状态
						MyDialog dialog = new MyDialog(PKQuanActivity.this);
						dialog.setTitle("挑战成功啦！");
						dialog.setClickListener(new MyDialog.DialogClickListener()
						{
							@Override
							public void onclickRightBtn()
							{
								Intent intent = new Intent(PKQuanActivity.this, MeActivity.class);
								PKQuanActivity.this.startActivity(intent);
							}

							@Override
							public void onclickLeftBtn()
							{
							}
						});
						dialog.setContents(new CharSequence[]
								{
										"他还在打酱油，请耐心等待\n\n在\"我\"的PK历史中可查看本次PK结果",
										""
								});
						dialog.setIsHighest("0");
						dialog.setTitleCenter(true);
						dialog.setLeftBtnText("我知道了");
						dialog.setRightBtnText("我的战果");
						dialog.setRightgone(View.GONE);
						dialog.setFl2gone(View.GONE);
						dialog.showMyDialog();
					}
				}

			} else if (returnInfo != null && "0".equals(returnInfo.getIsBattle()))
			{
				// The title stays empty when coming from "c01"; otherwise it shows the score.
				CharSequence title = "";
				if (!"c01".equals(this.from))
				{
					title = Html.fromHtml("本次游戏成绩：<font color=\"#FFFFFF\">" + score + "</font>&nbsp;分");
				}
				MyDialog dialog = new MyDialog(PKQuanActivity.this);
				dialog.setTitle(title);
				dialog.setClickListener(new MyDialog.DialogClickListener()
				{

					@Override
					public void onclickRightBtn()
					{
						Apis.getInstance().startGame();
						PKQuanActivity.finishActivity();
						PKQuanActivity.this.getSharedPreferences("pkgame_playgame", MODE_PRIVATE).edit()
								.putString("from", "c43").commit();
					}

					@Override
					public void onclickLeftBtn()
					{

					}
				});
				// A rank of "0" means the player is not on the board; otherwise the dialog shows
				// the rank, its change and the wins needed to move up.
				String uprankstr = info.getpkrank();
				if ("0".equals(uprankstr))
				{
					dialog.setContents(new CharSequence[]
							{
									"PK排行：未入榜",
									Html.fromHtml("赢<font color=\"#ee1e1e\">1</font>场就能入榜哦")
							});
				} else
				{
					dialog.setContents(new CharSequence[]
							{
									Html.fromHtml(
											"PK排行：" + info.getpkrank() + "名    <font color=\"#ee1e1e\">" + uporDown + "</font>"),
									"再赢" + info.getupranktimes() + "场就有机会升榜哦"
							});
				}
				dialog.setIsHighest(isHighestScore);
				dialog.setLeftBtnText("我知道了");
				dialog.setRightBtnText("先去玩游戏");
				dialog.setRightgone(View.GONE);
				dialog.setTitleCenter(false);
				dialog.setFl2gone(View.GONE);
				dialog.showMyDialog();
			} else
			{

				// Uses the static flag, so this greeting shows once per process no matter how many
				// times the screen is created.
				if (onedayonetime == 1)
				{
					onedayonetime = 0;
					CharSequence title = "呦~~你来了";
					if (!"c01".equals(this.from))
					{
						title = Html.fromHtml("本次游戏成绩：<font color=\"#FFFFFF\">" + score + "</font>&nbsp;分");
					}
					MyDialog dialog = new MyDialog(PKQuanActivity.this);
					dialog.setTitle(title);
					dialog.setClickListener(new MyDialog.DialogClickListener()
					{
						@Override
						public void onclickRightBtn()
						{
							Intent intent = new Intent(PKQuanActivity.this, GauntletInfoViewActivity.class);
							intent.putExtra("from", "c38");
							PKQuanActivity.this.startActivity(intent);
						}

						@Override
						public void onclickLeftBtn()
						{
						}
					});
					String uprankstr = info.getpkrank();
					boolean centerTitle = false;
					if ("0".equals(uprankstr))
					{
						dialog.setContents(new CharSequence[]
								{
										"PK排行：未入榜",
										Html.fromHtml("赢<font color=\"#ee1e1e\">1</font>场就能入榜哦"), "挑战其他玩家，提升我的排名"
								});
					} else
					{
						centerTitle = true;
						dialog.setContents(new CharSequence[]
								{
										Html.fromHtml("<br/>" + "PK排行：" + info.getpkrank() + "名    <font color=\"#ee1e1e\">"
												+ uporDown + "</font><br/><br/>" + "再赢<font color=\"#ee1e1e\">"
												+ info.getupranktimes() + "</font>场，你就升了！"),
										Html.fromHtml(""), ""
								});
					}
					dialog.setIsHighest(isHighestScore);
					dialog.setLeftBtnText("我知道了");
					// The title is centred only in the ranked layout.
					dialog.setTitleCenter(centerTitle);
					dialog.setRightBtnText("去挑战");
					dialog.setRightgone(View.GONE);
					dialog.setFl2gone(View.GONE);
					dialog.showMyDialog();
				}
			}
			// The dialog is disarmed in every branch, so later responses, such as refreshes, show
			// no dialog.
			ishadShowDialog = false;
		}
	}

	// 列表滑动监听
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Only an idle state is recorded, which avoids work during a fling; getChildAt(0) is
			// null when no rows are laid out, so the offset then falls back to 0.
			if (scrollState == SCROLL_STATE_IDLE)
			{
				// 获取当前显示的第一条数据
				scrollPos = listView.getFirstVisiblePosition();
				// 获取第一条数据距离顶部的距离
				scrollTop = listView.getChildAt(0) == null ? 0 : listView.getChildAt(0).getTop();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{

		}
	};

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * pk圈列表item adapter
	 */
	class Adapter extends BaseAdapter
	{
		public Set<PKquanMembersInfo> members = new HashSet<PKquanMembersInfo>();
		public Set<ChallengeInfo> Challengelist = new HashSet<ChallengeInfo>();

		private Context context;

		/**
		 * Current data; the row count and every row and click lookup read through this reference,
		 * so swapping it in setPKquanInfochange changes the rows on the next redraw.
		 */
		private PKquanInfo ainfo;

		public Adapter(Context context, PKquanInfo info)
		{
			this.context = context;
			this.ainfo = info;

		}

		public void setPKquanInfochange(PKquanInfo info)
		{
			this.ainfo = info;
		}

		/**
		 * Challenges come first and members after them. With 2 challenges and 3 members the count
		 * is 5: positions 0 to 1 are challenges, and positions 2 to 4 map to members 0 to 2
		 * (position − 2).
		 */
		@Override
		public int getCount()
		{
			return ainfo.Challengelist.size() + ainfo.members.size();
		}

		@Override
		public Object getItem(int position)
		{
			if (position >= ainfo.Challengelist.size())
			{
				return ainfo.getMembers().get((position - ainfo.Challengelist.size()));
			} else
			{
				return ainfo.Challengelist.get(position);
			}
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Inflates a new row on every call and does not reuse convertView; post keeps the position
		 * so click listeners can look the item up again in ainfo when clicked.
		 */
		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ChallengeInfo info = null;
			PKquanMembersInfo meminfo = null;
			int post = position;
			if (position >= ainfo.Challengelist.size())
			{
				meminfo = ainfo.getMembers().get((position - ainfo.Challengelist.size()));
			} else
			{
				info = ainfo.Challengelist.get(position);
			}

			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(context)
					.inflate(PKQuanActivity.this.getResId("pkquan_list_item_6", "layout"), null);
			holder.touxiang = (ImageView) view.findViewById(PKQuanActivity.this.getResId("touxiang", "id"));
			holder.name = (TextView) view.findViewById(PKQuanActivity.this.getResId("name", "id"));
			holder.time = (TextView) view.findViewById(PKQuanActivity.this.getResId("time", "id"));
			holder.sex = (TextView) view.findViewById(PKQuanActivity.this.getResId("tv_sex", "id"));
			holder.type = (TextView) view.findViewById(PKQuanActivity.this.getResId("type", "id"));
			holder.tiaozhanoryingzhan = (ImageView) view
					.findViewById(PKQuanActivity.this.getResId("tiaozhanoryingzhan", "id"));
			holder.ll_pkquan_list_item_6 = (LinearLayout) view
					.findViewById(PKQuanActivity.this.getResId("ll_pkquan_list_item_6", "id"));

			view.setTag(holder);

			if (info != null)
			{ // 有挑战的队员泡
				holder.time.setText(comparetostr(info.getCreatetime()));
				// The age text comes from the first contestant, so each challenge must have at
				// least one contestant.
				holder.sex.setText(info.getContestantList().get(0).getAge());
				holder.tiaozhanoryingzhan.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The challenge is looked up again at click time. Every contestant's score
						// on that shared object is set to "游戏中" before it is passed to the details
						// screen.
						String battleId = ainfo.Challengelist.get(post).getBattleId();
						Intent intent = new Intent(PKQuanActivity.this, MyExploitsParticularsActivity.class);
						intent.putExtra("battleId", battleId);
						ChallengeInfo temp = ainfo.Challengelist.get(post);
						for (int i = 0; i < temp.getContestantList().size(); i++)
						{
							temp.getContestantList().get(i).setScore("游戏中");
						}
						intent.putExtra("challengeInfo", ainfo.Challengelist.get(post));
						PKQuanActivity.this.startActivity(intent);
					}
				});
				holder.ll_pkquan_list_item_6.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						String battleId = ainfo.Challengelist.get(post).getBattleId();
						Intent intent = new Intent(PKQuanActivity.this, MyExploitsParticularsActivity.class);
						intent.putExtra("battleId", battleId);
						ChallengeInfo temp = ainfo.Challengelist.get(post);
						for (int i = 0; i < temp.getContestantList().size(); i++)
						{
							temp.getContestantList().get(i).setScore("游戏中");
						}
						intent.putExtra("challengeInfo", ainfo.Challengelist.get(post));
						PKQuanActivity.this.startActivity(intent);
					}
				});
				holder.touxiang.setTag(position);
				// Only the contestant whose uid equals the owner supplies the avatar, name and sex
				// icon. Other contestants call loadImage with an empty URL, which does nothing.
				for (int i = 0; i < info.getContestantList().size(); i++)
				{
					if (info.getContestantList().get(i).getUid().equals(info.getOwner()))
					{
						String url = info.getContestantList().get(i).getImgurl();
						loadImage(url, holder.touxiang, position);
						String namenext = "";
						for (int j = 0; j < info.getContestantList().size(); j++)
						{
							if (i != j)
							{
								if (!info.getContestantList().get(j).getNickname().equals(Apis.userInfo.getNickName()))
								{
									namenext += "和" + info.getContestantList().get(j).getNickname();
									namenext += ("等" + info.getContestantList().size() + "人");
									break;
								}
							}
						}
						// Saved in an adapter field, which holds the row bound most recently; the
						// avatar click listeners below keep this row's copy.
						ownerSex = info.getContestantList().get(i).getSex();
						Log.e("sex111", "sex111==========info.getContestantList().get(i).getSex()" + ownerSex);
						if ("0".equals(ownerSex))
						{
							holder.sex.setBackgroundResource(PKQuanActivity.this.getResId("sex_male", "drawable"));
						} else
						{
							holder.sex.setBackgroundResource(PKQuanActivity.this.getResId("sex_female", "drawable"));
						}
						holder.type.setText("向你发起挑战");
						holder.name.setText(info.getContestantList().get(i).getNickname());
						holder.tiaozhanoryingzhan.setBackgroundResource(PKQuanActivity.this.getResId("yingzhan",
								"drawable"));
					} else
					{
						loadImage("", holder.touxiang, position);
					}
				}
				// If the user has a photo ("1"), the avatar opens the owner's profile directly.
				// Otherwise a "求真相" prompt appears: the right button opens profile editing and the
				// left button still opens the profile.
				final String sex = ownerSex;
				holder.touxiang.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String isPhoto = Apis.userInfo.getIsphoto();
						if (!TextUtils.isEmpty(isPhoto) && isPhoto.equals("1"))
						{
							ChallengeInfo info = ainfo.Challengelist.get(post);
							Intent intent = new Intent();
							intent.setClass(PKQuanActivity.this, FriendInfosActivity.class);
							intent.putExtra("ChallengeInfo", info);
							intent.putExtra("from", "c60");
							intent.putExtra("friendUid", info.getOwner());
							intent.putExtra("isHasMsg", "1");
							intent.putExtra("sex", sex);
							intent.putExtra("age", "age123");
							PKQuanActivity.this.startActivityForResult(intent, 1);
						} else
						{
							MyDialog dialog = new MyDialog(PKQuanActivity.this.getParent());
							dialog.setTitle("求真相");
							dialog.setClickListener(new MyDialog.DialogClickListener()
							{
								@Override
								public void onclickRightBtn()
								{
									dialog.closeDialog();
									Intent intent = new Intent(PKQuanActivity.this, MeEditActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("userinfo", Apis.userInfo);
									intent.putExtra("from", "c44");
									intent.putExtra("isHasMsg", 1);
									intent.putExtras(bundle);
									PKQuanActivity.this.startActivity(intent);
								}

								@Override
								public void onclickLeftBtn()
								{
									dialog.closeDialog();
									ChallengeInfo info = ainfo.Challengelist.get(post);
									Intent intent = new Intent();
									intent.setClass(PKQuanActivity.this, FriendInfosActivity.class);
									intent.putExtra("ChallengeInfo", info);
									intent.putExtra("from", "c60");
									intent.putExtra("friendUid", info.getOwner());
									intent.putExtra("sex", sex);
									intent.putExtra("isHasMsg", "1");
									intent.putExtra("age", "age123");
									PKQuanActivity.this.startActivityForResult(intent, 1);
								}
							});
							dialog.setContents(new CharSequence[]
									{
											"看别人要有\"真相\"哦", "上传靓照让小伙伴们看看吧！"
									});
							dialog.setLeftBtnText("悄悄匿了");
							dialog.setRightBtnText("去靓照");
							dialog.setFl2gone(View.GONE);
							dialog.showMyDialog();
						}
					}
				});
				// 判断单个对手是否已挑战过
				if (info.isLooked())
				{ // 已经挑战
					holder.name.setTextColor(Color.GRAY);
					holder.time.setTextColor(Color.GRAY);
					holder.type.setTextColor(Color.GRAY);
					holder.tiaozhanoryingzhan.setBackgroundDrawable(getResources().getDrawable(
							PKQuanActivity.this.getResId("yiyingzhan", "drawable")));
					holder.tiaozhanoryingzhan.setClickable(false);
					holder.ll_pkquan_list_item_6.setClickable(false);
				}

			} else if (meminfo != null)
			{ // 无挑战的队员泡泡

				holder.name.setText(meminfo.getNickname());

				holder.time.setText(comparetostr(meminfo.getCreatetime()));
				holder.sex.setText(meminfo.getAge());
				// 判断单个对手是否已挑战过
				Boolean ischanllenged = false;
				final PKquanMembersInfo meminfo1 = meminfo;
				// Apis.infos holds the players already challenged; the row counts as challenged
				// when any uid in it matches this member's uid.
				List<PKquanMembersInfo> list = Apis.infos;
				System.out.println(list + "List<PKquanMembersInfo>=============================");
				for (int i = 0; i < list.size(); i++)
				{
					ischanllenged = list.get(i).getUid().equals(meminfo1.getUid());
					if (ischanllenged)
					{
						break;
					}
				}

				if (ischanllenged)
				{ // 已经挑战
					holder.name.setTextColor(Color.GRAY);
					holder.time.setTextColor(Color.GRAY);
					holder.type.setTextColor(Color.GRAY);
					holder.tiaozhanoryingzhan.setBackgroundDrawable(getResources().getDrawable(
							PKQuanActivity.this.getResId("yiyingzhan", "drawable")));
					holder.ll_pkquan_list_item_6.setClickable(false);
				} else
				{ // 未挑战
					// For a member not yet challenged, the badge and the row both build the same
					// new challenge: this member as contestant, a fixed name, cost 100 and award
					// 400, owned by the device id. It opens with from = "item", which marks
					// another player's challenge as opposed to the user's own, "c38".
					holder.tiaozhanoryingzhan.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ChallengeInfo gauntlet = new ChallengeInfo();

							ContestantListItem contestant = new ContestantListItem();
							contestant.setConstellation(meminfo1.getConstellation());
							contestant.setAge(meminfo1.getAge());
							contestant.setUid(meminfo1.getUid());
							contestant.setNickname(meminfo1.nickname);
							contestant.setImgurl(meminfo1.getImgurl());
							contestant.setSex(meminfo1.getSex());
							gauntlet.addContestantListItem(contestant);

							gauntlet.setName("我非江湖人，不恋江湖事");
							gauntlet.setCost("100");
							gauntlet.setAward("400");
							gauntlet.setOwner(Apis.deviceId);

							Intent intent = new Intent(PKQuanActivity.this, GauntletInfoViewActivity.class);
							intent.putExtra("challengeInfo", gauntlet);
							intent.putExtra("memberInfo", meminfo1);
							intent.putExtra("from", "item");// 区分我的挑战和他人的战，我的为c38，他人为item
							PKQuanActivity.this.startActivity(intent);
						}
					});

					holder.ll_pkquan_list_item_6.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							ChallengeInfo gauntlet = new ChallengeInfo();

							ContestantListItem contestant = new ContestantListItem();
							contestant.setConstellation(meminfo1.getConstellation());
							contestant.setAge(meminfo1.getAge());
							contestant.setUid(meminfo1.getUid());
							contestant.setNickname(meminfo1.nickname);
							contestant.setImgurl(meminfo1.getImgurl());
							contestant.setSex(meminfo1.getSex());
							gauntlet.addContestantListItem(contestant);

							gauntlet.setName("我非江湖人，不恋江湖事");
							gauntlet.setCost("100");
							gauntlet.setAward("400");
							gauntlet.setOwner(Apis.deviceId);

							Intent intent = new Intent(PKQuanActivity.this, GauntletInfoViewActivity.class);
							intent.putExtra("challengeInfo", gauntlet);
							intent.putExtra("memberInfo", meminfo1);
							intent.putExtra("from", "item");// 区分我的挑战和他人的战，我的为c38，他人为item
							PKQuanActivity.this.startActivity(intent);
						}

					});

				}

				// The tag records which position this avatar was requested for; the image callback
				// compares against it.
				holder.touxiang.setTag(position);

				loadImage(meminfo.getImgurl(), holder.touxiang, position);

				// Sets the sex icon and saves the value in the adapter field memberSex, whose copy for
				// this row is sent with the profile intent.
				if ("0".equals(meminfo.getSex()))
				{
					memberSex = "0";
					holder.sex.setBackgroundDrawable(getResources()
							.getDrawable(PKQuanActivity.this.getResId("sex_male", "drawable")));
				} else
				{
					memberSex = "1";
					holder.sex.setBackgroundDrawable(getResources()
							.getDrawable(PKQuanActivity.this.getResId("sex_female", "drawable")));
				}
				final String sex = memberSex;

				holder.touxiang.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						String isPhoto = Apis.userInfo.getIsphoto();
						if (!TextUtils.isEmpty(isPhoto) && isPhoto.equals("1"))
						{
							// The member is found by subtracting the challenge count from the
							// saved position, as in getItem.
							PKquanMembersInfo info = ainfo.members.get(post - ainfo.Challengelist.size());
							Intent intent = new Intent();
							intent.setClass(PKQuanActivity.this, FriendInfosActivity.class);
							intent.putExtra("PKquanMembersInfo", info);
							intent.putExtra("from", "c60");
							intent.putExtra("friendUid", info.getUid());
							intent.putExtra("isHasMsg", "1");
							intent.putExtra("sex", sex);
							intent.putExtra("age", "age1");
							PKQuanActivity.this.startActivityForResult(intent, 1);
						} else
						{
							BaseActivity.addActivityFromList(PKQuanActivity.this);
							MyDialog dialog = new MyDialog(PKQuanActivity.this.getParent());
							dialog.setTitle("求真相");
							dialog.setClickListener(new MyDialog.DialogClickListener()
							{
								@Override
								public void onclickRightBtn()
								{
									dialog.closeDialog();
									Intent intent = new Intent(PKQuanActivity.this, MeEditActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("userinfo", Apis.userInfo);
									intent.putExtra("from", "c44");
									intent.putExtra("isHasMsg", 1);
									intent.putExtras(bundle);
									PKQuanActivity.this.startActivity(intent);
								}

								@Override
								public void onclickLeftBtn()
								{
									dialog.closeDialog();
									PKquanMembersInfo info = ainfo.members.get(post - ainfo.Challengelist.size());
									Intent intent = new Intent();
									intent.setClass(PKQuanActivity.this, FriendInfosActivity.class);
									intent.putExtra("PKquanMembersInfo", info);
									intent.putExtra("from", "c60");
									intent.putExtra("friendUid", info.getUid());
									intent.putExtra("sex", sex);
									intent.putExtra("isHasMsg", "1");
									intent.putExtra("age", "age1");
									PKQuanActivity.this.startActivityForResult(intent, 1);
								}
							});
							dialog.setContents(new CharSequence[]
									{
											"看别人要有\"真相\"哦", "上传靓照让小伙伴们看看吧！"
									});
							dialog.setLeftBtnText("悄悄匿了");
							dialog.setRightBtnText("去靓照");
							dialog.setFl2gone(View.GONE);
							dialog.showMyDialog();
						}
					}
				});

				// Member rows show the score in the type line instead of a challenge label.
				holder.type.setText("获得游戏分数" + meminfo.getScore());

			}
			return view;
		}

		private String getReleaseTime(String createtime)
		{

			return null;
		}

		/**
		 * 网络图片加载
		 * 
		 * @param url
		 * @param imageView
		 * @param position
		 */
		private void loadImage(final String url, final ImageView imageView, int position)
		{
			/**
			 * 图片加载回调
			 */
			class CallbackImg implements AsyncImage.ImageCallBack
			{

				private int position;
				private ImageView imageView;

				public CallbackImg(ImageView imageView, int position)
				{
					this.position = position;
					this.imageView = imageView;
				}

				@Override
				public void loadimageback(Drawable drawable)
				{
					// The bitmap is applied only if the view's tag still equals the position the
					// request was made for; it is also cached in Flag.images under its URL. The
					// cast assumes the loader delivers a BitmapDrawable.
					int index = Integer.parseInt(imageView.getTag().toString());
					if (position == index)
					{
						BitmapDrawable bd = (BitmapDrawable) drawable;
						Bitmap b = bd.getBitmap();
						Flag.images.put(url, b);
						imageView.setImageBitmap(b);
					}
				}
			}

			CallbackImg callbackImpl = new CallbackImg(imageView, position);
			// Null or empty URLs are skipped. A cached drawable is applied at once as the
			// background, while a later callback sets the foreground bitmap.
			if (url != null && url.length() > 0)
			{
				Drawable cacheImage = Apis.getInstance().asyncImage.LoadImage(url, callbackImpl);
				if (cacheImage != null)
				{
					imageView.setBackgroundDrawable(cacheImage);
				}
			}

		}

		/**
		 * Holds a row's views; it is attached to the row with setTag, although getView fills a new
		 * holder for every row.
		 */
		public final class ViewHolder
		{
			public LinearLayout ll_pkquan_list_item_6;
			public ImageView touxiang;
			public ImageView tiaozhanoryingzhan;
			public TextView name;
			public TextView time;
			public TextView type;
			public TextView sex;
		}

		// 最近一次绑定的条目的性别
		private String memberSex;

		private String ownerSex;
	}

	class GifDownloadTask extends AsyncTask<Void, Integer, Integer>
	{
		private Context context;

		GifDownloadTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute()
		{
		}

		/**
		 * Creates a "MyDownload" folder on external storage, deletes any old pk.gif, and copies
		 * the URL into it in 1 KB chunks. isfinish is set only after the whole copy succeeds. Any
		 * exception is only printed, leaving isfinish false, so the next response starts another
		 * download.
		 */
		@Override
		protected Integer doInBackground(Void... unused)
		{
			try
			{
				// 创建文件夹
				String dirName = Environment.getExternalStorageDirectory() + "/MyDownload/";
				File f = new File(dirName);
				if (!f.exists())
				{
					// mkdir creates only the last folder level, which is enough because the
					// external storage root already exists.
					f.mkdir();
				}

				// 得到文件名
				String newFilename = "pk.gif";
				newFilename = dirName + newFilename;

				File file = new File(newFilename);
				// 判断是否存在
				if (file.exists())
					// 如果存在，就删除
					file.delete();

				URL url = new URL(Apis.gifPicURL);
				URLConnection con = url.openConnection();
				// The content length is only printed; the copy loop reads until end of stream
				// instead of relying on it.
				int contentLength = con.getContentLength();
				System.out.println("长度 :" + contentLength);
				InputStream is = con.getInputStream();
				byte[] bs = new byte[1024];
				// 读取到的数据长度
				int len;
				// 输出的文件流
				OutputStream os = new FileOutputStream(newFilename);
				// 开始读取
				while ((len = is.read(bs)) != -1)
				{
					os.write(bs, 0, len);
				}
				// 完毕，关闭所有链接
				isfinish = true;
				os.close();
				is.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// Always returns null; onPostExecute ignores the result.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}

		@Override
		protected void onPostExecute(Integer result)
		{
		}
	}
}
