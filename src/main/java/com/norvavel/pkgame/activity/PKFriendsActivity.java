/*
 * Shows a friends hall with three swipeable pages: people followed, people challenged and people
 * who responded. Each page is a pull-to-refresh list, filled page by page from MobileEduService,
 * and a sliding tab highlight moves with the pager. Requests go out from onCreate, the refresh
 * callbacks and page selection. Replies come back through handlerDisplay, which picks the list by
 * request key, stores the page, re-flattens it into the matching adapter, restores the scroll spot
 * and advances that list's page number. The shared currentPage field holds the visible page index,
 * which steers where scroll positions are saved and which spinner is stopped.
 */
package com.norvavel.pkgame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.component.CustomToast;
import com.norvavel.pkgame.dialog.MyDialog;
import com.norvavel.pkgame.pullToFresh.PullToRefreshBase;
import com.norvavel.pkgame.pullToFresh.PullToRefreshListView;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.download.DownloadFileManagerObserver;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.PKGroupFriendInfo;
import com.norvavel.pkgame.service.vo.PKGroupGameInfo;
import com.norvavel.pkgame.service.vo.PKGroupInfo;
import com.norvavel.pkgame.service.vo.PkGroupTzInfo;
import com.norvavel.pkgame.service.vo.PkGroupTzItemInfo;
import com.norvavel.pkgame.util.AndroidSystemAllApp;
import com.norvavel.pkgame.util.WifiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全民PK朋友大厅
 * 
 */
public class PKFriendsActivity extends BaseActivity {
	
	// 关注、挑战过的、应战过的顶部Menu的父View
	private RelativeLayout layout;
	
	// 挑战过的
	private TextView tvTz;
	
	// 应战过的
	private TextView tvYz;
	
	// 关注
	private RelativeLayout rlGz;
	
	// 滚动条内容区域父View
	private ViewPager viewPager;
	
	// pager页头滚动条
	private View moveView;
	
	// 滚动条内容
	private TextView tv_front;
	
	// 关注
	private PullToRefreshListView listViewGuanzhu;
	/**
	 * Pull-to-refresh wrappers for the challenged and responded pages; each owns the ListView
	 * stored in the matching field below and gets onRefreshComplete when its pending request
	 * returns or the page changes.
	 */
	private PullToRefreshListView listViewTiaozhan;
	private PullToRefreshListView listViewYingzhan;
	/**
	 * Empty-state labels inside each page layout; the adapters' setList shows them with a message
	 * when a single empty page comes back and hides them once rows exist.
	 */
	private TextView textView_guanzhu;
	private TextView textView_Tiaozhan;
	private TextView textView_Yingzhan;
	
	/**
	 * Inner lists taken from the refresh wrappers via getRefreshableView; adapters, the scroll
	 * listener and row clicks attach here, and handlerDisplay repositions them with
	 * setSelectionFromTop.
	 */
	private ListView gzListView;
	private ListView tzListView;
	private ListView yzListView;
	
	/**
	 * First visible row and its pixel offset for each list, saved by scrollListener when scrolling
	 * stops; after a later page is appended the list is put back at this spot, so
	 * notifyDataSetChanged does not leave the user at the top.
	 */
	private int gzScrollPos;
	private int tzScrollPos;
	private int yzScrollPos;
	private int gzScrollTop;
	private int tzScrollTop;
	private int yzScrollTop;
	
	// 关注List Adapter
	private GzAdapter gzAdapter; 
	/**
	 * Adapters for the challenged and responded pages; both flatten a list of PkGroupTzInfo pages
	 * into one row list.
	 */
	private TzAdapter tzAdapter;
	private YzAdapter yzAdapter;
	
	// Start时的X坐标
	private int start;
	
	// 滚动条上按钮的宽度
	private int avg_width = 0;
	/**
	 * Package names of installed apps, filled in onCreate; GzAdapter.setVisibility prefers games
	 * whose package is not in this list when choosing icons.
	 */
	private List<String> mlistAppInfo = new ArrayList<String>();
	
	// 每个案列应该加载的记录数
	private int NUMS = 8;
	
	// 请求关注翻页页码
	private int gzPageNums = 1;
	
	// 请求挑战过的翻页页码
	private int tzPageNums = 1;
	
	// 请求应战过的翻页页码
	private int yzPageNums = 1;
	
	/**
	 * One PKGroupInfo per follow page received; cleared when a page-1 reply arrives, so a reset to
	 * page 1 replaces the rows instead of adding to them.
	 */
	private List<PKGroupInfo> gzList = new ArrayList<PKGroupInfo>();
	
	// data中最新关注条目的id
	private String newestGzItemId = "";

	/**
	 * Pages received for the challenged and responded lists, cleared when a page-1 reply arrives;
	 * an empty list here is what makes onPageSelected request that list's first page.
	 */
	private List<PkGroupTzInfo> tzList = new ArrayList<PkGroupTzInfo>();
	private List<PkGroupTzInfo> yzList = new ArrayList<PkGroupTzInfo>();
	
	/**
	 * Index of the page now shown (0 follows, 1 challenged, 2 responded), set in onPageSelected
	 * and read by the scroll listener and the refresh-completion code.
	 */
	private int currentPage = 0;
	
	/**
	 * True between a pull-to-refresh request and the next reply or page change, so
	 * onRefreshComplete is called only while a spinner is running.
	 */
	private boolean isPullToFresh = false;

	/**
	 * Request code used for every FriendInfosActivity launch; onActivityResult checks only the
	 * result code, not this value.
	 */
	private int requestCodeForFriendInfo = 1;
	
	/**
	 * Extra read from the launching intent; "1" shows the red message marker, and the value is
	 * passed on to every screen opened from here.
	 */
	private String isHasMsg;//判断是否有消息显示红点
	
	/**
	 * Guards initViews so that it runs once, on the first pre-draw pass, when the tab width is
	 * known.
	 */
	private boolean hasMeasured = false;//是否获取到了顶部布局的宽度
	/**
	 * Builds the three pages before wiring the pager and defers the tab highlight until layout has
	 * a width. It then asks for page 1 of the follow list and loads the last seen follow id from
	 * shared preferences. The other two lists are requested only when their page is first
	 * selected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("pk_group_activity", "layout"));

		viewPager = (ViewPager) findViewById(getResId("viewpager",
				"id"));
		
		viewPager.setAdapter(new MyPagerAdapter(initAdapterPaperView()));
		viewPager.setOnPageChangeListener(pageListener);
		
		rlGz = (RelativeLayout)findViewById(getResId("layoutGz",
				"id"));
		
		// Widths are still zero during onCreate, so measuring happens in a pre-draw callback; it
		// fires before every frame, which is why hasMeasured stops repeat calls, and returning
		// true lets the frame draw.
		ViewTreeObserver vto = rlGz.getViewTreeObserver();
		
		//采用预绘制监听器
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		    @Override
		    public boolean onPreDraw() {
		    	if(!hasMeasured){
		    		int width = rlGz.getMeasuredWidth();
		    		initViews(width);
		    		hasMeasured = true;
		    	}
		        return true;
		    }
		});

		mlistAppInfo = AndroidSystemAllApp.getInstance().getAllAppPackName(
				PKFriendsActivity.this);

		// gzPageNums is 1 here, so the reply clears gzList before filling it; this first call
		// passes 1 as the last argument where pull-to-refresh calls pass 2.
		MobileEduService.getInstance().pkGroupGzList(this, "c43", gzPageNums, NUMS, 1);
		
		ImageView messageNotify = (ImageView) findViewById(getResId("message_notify", "id"));
		//获取当前最新items值
		SharedPreferences share = getSharedPreferences("pkgame_shared", MODE_PRIVATE);  
		// Snapshot of the newest follower item id stored on an earlier visit, default "0";
		// GzAdapter compares row ids against this snapshot while it keeps the stored value moving
		// forward.
		newestGzItemId = share.getString("newestGzItemId", "0");
		Intent intent = getIntent();
		isHasMsg = intent.getStringExtra("isHasMsg");
		if(isHasMsg!=null&&isHasMsg.equals("1")){
			messageNotify.setVisibility(View.VISIBLE);
		}
		TextView tv = (TextView)findViewById(getApplication().getResources().getIdentifier("tv_left",
                "id", getApplication().getPackageName()));

		tv.setText("朋友");
		
		TextView tv_right = (TextView)findViewById(getApplication().getResources().getIdentifier("tv_right",
                "id", getApplication().getPackageName()));
		tv_right.setVisibility(View.GONE);
		BaseActivity.addActivityFromList(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A result code of 20 with isChangeGz true resets the follow list to page 1 and fetches it
	 * again; handlerDisplay then clears gzList because the page number is 1. Such a result must
	 * carry extras, since getExtras is read without a check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (20 == resultCode) {
			boolean isChangeGz = data.getExtras().getBoolean("isChangeGz");
			if (isChangeGz) {
				gzPageNums = 1;
				MobileEduService.getInstance().pkGroupGzList(this, "", gzPageNums, NUMS, 1);
			}
		}
	}
	
	// 初始化PAGER的内容项
	public List<View> initAdapterPaperView() {
		// Inflates the page layouts in the order follows, challenged, responded; this order is the
		// pager index used by currentPage, the tab tags and onPageSelected. Each page gets the same
		// setup: a refresh wrapper, an adapter, a refresh listener requesting the current page
		// number, the shared scroll listener and a row click handler.
		List<View> list = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(getResId("pk_group_gz_listview", "layout"), null);
		textView_guanzhu = (TextView) view.findViewById(getResId("textView_guanzhu",
				"id"));
		listViewGuanzhu = (PullToRefreshListView)view.findViewById(getResId("listView",
				"id"));
		listViewGuanzhu.init(2);
		gzAdapter = new GzAdapter(this);
		gzListView = listViewGuanzhu.getRefreshableView();
		gzListView.setAdapter(gzAdapter);
		
		listViewGuanzhu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(boolean isHeaderList) {
				// Set before the request so that handlerDisplay stops this page's spinner;
				// gzPageNums already points at the next unread page, so a pull fetches more rows
				// instead of reloading.
				isPullToFresh = true;
				MobileEduService.getInstance().pkGroupGzList(PKFriendsActivity.this, "", gzPageNums, NUMS, 2);
			}

		});
		
		gzListView.setOnScrollListener(scrollListener);
		
		gzListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Every row tap builds a one-contestant ChallengeInfo from the row's person, with
				// fixed cost "200" and award "400", owned by this device. It opens the challenge
				// screen with from set to "friend"; the other two pages do the same with
				// PkGroupTzItemInfo rows.
				PKGroupFriendInfo friend = (PKGroupFriendInfo) gzAdapter.getItem(position);
				
			    ChallengeInfo gauntlet = new ChallengeInfo();
			    
				ContestantListItem contestant = new ContestantListItem();
				contestant.setUid(friend.getUid());
				contestant.setNickname(friend.getNickname());
				contestant.setImgurl(friend.getPhoto());
				contestant.setSex(friend.getSex());
				contestant.setConstellation(friend.getConstellation());
				contestant.setAge(friend.getAge());
				gauntlet.addContestantListItem(contestant);
				gauntlet.setCost("200");
				gauntlet.setAward("400");
				gauntlet.setOwner(Apis.deviceId);
				
				Intent intent = new Intent(PKFriendsActivity.this, GauntletInfoViewActivity.class);
				
				intent.putExtra("challengeInfo", gauntlet);
				
				intent.putExtra("from", "friend");
				
				startActivity(intent);
			}
			
		});

		list.add(view);
		
		view = inflater.inflate(getResId("pk_group_tz_listview", "layout"), null);
		textView_Tiaozhan = (TextView) view.findViewById(getResId("textView_tiaozhan",
				"id"));
		listViewTiaozhan = (PullToRefreshListView)view.findViewById(getResId("listView",
				"id"));
		listViewTiaozhan.init(2);
		tzAdapter = new TzAdapter(this);
		tzListView = listViewTiaozhan.getRefreshableView();
		tzListView.setAdapter(tzAdapter);
		
		listViewTiaozhan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(boolean isHeaderList) {
				isPullToFresh = true;
				MobileEduService.getInstance().pkGroupTzList(PKFriendsActivity.this, "", tzPageNums, NUMS, 2);
			}
			
		});
		
		tzListView.setOnScrollListener(scrollListener);
		
		tzListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				PkGroupTzItemInfo tz = (PkGroupTzItemInfo) tzAdapter.getItem(position);
				
				ChallengeInfo gauntlet = new ChallengeInfo();
				
				ContestantListItem contestant = new ContestantListItem();
				contestant.setUid(tz.getUid());
				contestant.setNickname(tz.getNickname());
				contestant.setImgurl(tz.getPhoto());
				contestant.setSex(tz.getSex());
				contestant.setConstellation(tz.getConstellation());
				contestant.setAge(tz.getAge());
				gauntlet.addContestantListItem(contestant);
				gauntlet.setCost("200");
				gauntlet.setAward("400");
				gauntlet.setOwner(Apis.deviceId);
				
				Intent intent = new Intent(PKFriendsActivity.this, GauntletInfoViewActivity.class);
				
				intent.putExtra("challengeInfo", gauntlet);
				
				intent.putExtra("from", "friend");
				
				startActivity(intent);
			}
			
		});
		
		list.add(view);
		
		view = inflater.inflate(getResId("pk_group_yz_listview", "layout"), null);
		textView_Yingzhan = (TextView) view.findViewById(getResId("textView_yingzhan",
				"id"));
		listViewYingzhan = (PullToRefreshListView)view.findViewById(getResId("listView",
				"id"));
		listViewYingzhan.init(2);
		yzAdapter = new YzAdapter(this);
		yzListView = listViewYingzhan.getRefreshableView();
		yzListView.setAdapter(yzAdapter);
		
		listViewYingzhan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(boolean isHeaderList) {
				isPullToFresh = true;
				MobileEduService.getInstance().pkGroupYzList(PKFriendsActivity.this, "", yzPageNums, NUMS, 2);
			}
			
		});
		
		yzListView.setOnScrollListener(scrollListener);
		
		yzListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				PkGroupTzItemInfo yz = (PkGroupTzItemInfo) yzAdapter.getItem(position);
				
			    ChallengeInfo gauntlet = new ChallengeInfo();
			    
				ContestantListItem contestant = new ContestantListItem();
				contestant.setUid(yz.getUid());
				contestant.setNickname(yz.getNickname());
				contestant.setImgurl(yz.getPhoto());
				contestant.setSex(yz.getSex());
				contestant.setConstellation(yz.getConstellation());
				contestant.setAge(yz.getAge());
				gauntlet.addContestantListItem(contestant);
				gauntlet.setCost("200");
				gauntlet.setAward("400");
				gauntlet.setOwner(Apis.deviceId);
				
				Intent intent = new Intent(PKFriendsActivity.this, GauntletInfoViewActivity.class);
				
				intent.putExtra("challengeInfo", gauntlet);
				
				intent.putExtra("from", "friend");
				
				startActivity(intent);
			}
			
		});
		
		list.add(view);
		
		return list;
	}

	// 按名称和类型查找资源id
	private int getResId(String name, String type) {
		// Resolves resources by name in the application package at run time, so every layout, id
		// and drawable name used here must exist there; getIdentifier returns 0 for a missing
		// name.
		return getApplication().getResources().getIdentifier(name, type,getApplication().getPackageName());
	}
	
	// Android手机各自不同的分辨率下，需要动态加载各UI元素的宽度和高度
	private void initViews(int width) {
		// Receives the measured width of the follow tab. The tags 0, 1 and 2 on the tabs are
		// parsed by onClickListener as pager indices. The highlight view is added to the title bar
		// with exactly one tab's width, so moving it by multiples of that width lines it up with
		// each tab.
		layout = (RelativeLayout)findViewById(getResId("layout_title_bar",
				"id"));
		
		tvTz = (TextView)findViewById(getResId("tiaozhan",
				"id"));
		tvYz = (TextView)findViewById(getResId("yingzhan",
				"id"));
		
		rlGz.setOnClickListener(onClickListener);
		rlGz.setTag("0");
		tvTz.setOnClickListener(onClickListener);
		tvTz.setTag("1");
		tvYz.setOnClickListener(onClickListener);
		tvYz.setTag("2");
		
		moveView = getLayoutInflater().inflate(
				getResId("pk_group_move_item", "layout"), null);
		
		tv_front = (TextView) moveView.findViewById(getResId("tv",
				"id"));
		tv_front.setText("关注");
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.FILL_PARENT);
		layout.addView(moveView,param);
	}

	// 点击“关注”、“挑战过的”、“应战过的”按钮代理事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// Last x offset of the highlight between taps, kept apart from the pager listener's start
		// field.
		int startX;

		@Override
		public void onClick(View v) {
			/* Item移动偏移量 */
			avg_width = findViewById(getResId("layoutGz",
					"id")).getWidth();
			
			int gz=getResId("guanzhu",
					"id");
			int tz=getResId("tiaozhan",
					"id");
			int yz=getResId("yingzhan",
					"id");
			
			// The highlight slides from startX to the tab's slot at index times tab width; with a
			// 240 px tab, tapping the third tab slides it to 480.
			if (v.getId() == gz) {
				moveFrontBg(moveView, startX, 0, 0, 0);
				startX = 0;
				
				tv_front.setText("关注");
			} else if (v.getId() == tz) {
				moveFrontBg(moveView, startX, avg_width, 0, 0);
				startX = avg_width;
				tv_front.setText("挑战过的");
			} else if (v.getId() == yz) {
				moveFrontBg(moveView, startX, avg_width * 2, 0, 0);
				startX = avg_width * 2;
				tv_front.setText("应战过的");
			}
			
			// The tag gives the page index; changing the pager item fires onPageSelected, which
			// updates currentPage and loads that page's data if needed.
			viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
		}
		
	};
	
	/**
	 * Shared by all three lists, but it saves into the fields of the page named by currentPage, not
	 * of the list that fired. It records a position only when scrolling comes to rest, and a list
	 * with no children gives a top of 0.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				   
				if (currentPage == 0) {
					gzScrollPos = gzListView.getFirstVisiblePosition();
					View v = gzListView.getChildAt(0);
					gzScrollTop = (v == null) ? 0 : v.getTop();
				} else if (currentPage == 1) {
					tzScrollPos = tzListView.getFirstVisiblePosition();
					View v = tzListView.getChildAt(0);
					tzScrollTop = (v == null) ? 0 : v.getTop();
				} else {
					yzScrollPos = yzListView.getFirstVisiblePosition();
					View v = yzListView.getChildAt(0);
					yzScrollTop = (v == null) ? 0 : v.getTop();
				}

			} 
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
	};

	/* 改变滚动条事件 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		// 页面改变时执行前景移动
		@Override
		public void onPageSelected(int position) {
			// Runs before currentPage is updated, so a pending spinner on the page being left is
			// stopped here; handlerDisplay later stops the spinner of whichever page currentPage names.
			if (isPullToFresh) {
				if (currentPage == 0) {
					listViewGuanzhu.onRefreshComplete();
				} else if (currentPage == 1) {
					listViewTiaozhan.onRefreshComplete();
				} else if (currentPage == 2) {
					listViewYingzhan.onRefreshComplete();
				}
				isPullToFresh = false;
			}
			
			// From here on currentPage names the new page, so the scroll listener and later replies
			// act on it.
			currentPage = position;
			
			// Read again on every change because the tab width is known only after layout; the
			// highlight animates from start to index times that width, and start keeps the new
			// offset for the next move.
			avg_width = findViewById(getResId("layoutGz",
					"id")).getWidth();
			switch (position) {
			case 0:
				moveFrontBg(moveView, start, 0, 0, 0);
				start = 0;
				tv_front.setText("关注");
				break;

			case 1:
				moveFrontBg(moveView, start, avg_width, 0, 0);
				start = avg_width;
				tv_front.setText("挑战过的");
				
				tzAdapter.getCheckCount();
				// The second and third pages are fetched lazily, only while nothing has been
				// received for them, using the current page number, which is still 1 at that
				// point.
				if (tzList.size() <= 0) {
					MobileEduService.getInstance().pkGroupTzList(PKFriendsActivity.this, "", tzPageNums, NUMS, 1);
				}

				break;

			case 2:
				moveFrontBg(moveView, start, avg_width * 2, 0, 0);
				start = avg_width * 2;
				tv_front.setText("应战过的");
				
				yzAdapter.getCheckCount();
				if (yzList.size() <= 0) {
					MobileEduService.getInstance().pkGroupYzList(PKFriendsActivity.this, "", yzPageNums, NUMS, 1);
				}

				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

	};
	
	// 接收到服务器返回数据后填充相应的选项内容
	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		// Replies for all three lists arrive here; a pending pull-to-refresh is finished on the
		// page currentPage names before the data is handled.
		if (isPullToFresh) {
			if (currentPage == 0) {
				listViewGuanzhu.onRefreshComplete();
			} else if (currentPage == 1) {
				listViewTiaozhan.onRefreshComplete();
			} else if (currentPage == 2) {
				listViewYingzhan.onRefreshComplete();
			}
			isPullToFresh = false;
		}
		
		// Request key 903010 carries a follow page. Example: a first reply with 8 friends clears
		// gzList, adds the page, shows 8 rows and sets gzPageNums to 2. A pull then asks for page
		// 2; an empty reply shows the no-more toast and leaves the number at 2, so the next pull
		// asks for page 2 again.
		if (baseInfo != null && baseInfo.getRequestKey().equals("903010")) {
			PKGroupInfo info = (PKGroupInfo)baseInfo;
			
			if (gzPageNums == 1) {
				gzList.clear();
			}
			
			if (gzPageNums != 1 && info.getFriendInfos().size() == 0) {
				Toast.makeText(this, "没有更多了", Toast.LENGTH_LONG).show();
			}
			
			// The whole page object is kept; setList re-flattens every stored page and drops
			// duplicates, so rows repeated across pages are shown once.
			gzList.add(info);
			gzAdapter.setList(gzList);
			gzAdapter.notifyDataSetChanged();
			// Only later pages restore the saved scroll spot; page 1 stays at the top.
			if(gzPageNums != 1){
				gzListView.setSelectionFromTop(gzScrollPos, gzScrollTop);
			}
			
			// The page number advances only when the reply had rows, so an empty page is requested
			// again next time.
			if(info.getFriendInfos().size() > 0){
				gzPageNums ++;
			}
		}
		
		// Key 903011 carries a challenged page and 903012 a responded page. Both follow the same
		// steps as the follow list, except that an empty first page shows a prompt toast instead
		// of the no-more toast.
		if (baseInfo != null && baseInfo.getRequestKey().equals("903011")) {
			PkGroupTzInfo info = (PkGroupTzInfo)baseInfo;
			if (tzPageNums == 1) {
				tzList.clear();
			}
			if (tzPageNums == 1 && info.getGroupTzItemInfos().size() == 0) {
				Toast.makeText(this, "你还有没挑战，快去挑战吧！", Toast.LENGTH_LONG).show();
			} else if (tzPageNums != 1 && info.getGroupTzItemInfos().size() == 0) {
				Toast.makeText(this, "没有更多了", Toast.LENGTH_LONG).show();
			}
			
			tzList.add(info);
			tzAdapter.setList(tzList);
			tzAdapter.notifyDataSetChanged();
			if(tzPageNums != 1){
				tzListView.setSelectionFromTop(tzScrollPos, tzScrollTop);
			}
			
			if(info.getGroupTzItemInfos().size() > 0){
				tzPageNums ++;
			}
			
		}
		
		if (baseInfo != null && baseInfo.getRequestKey().equals("903012")) {
			PkGroupTzInfo info = (PkGroupTzInfo)baseInfo;
			if (yzPageNums == 1) {
				yzList.clear();
			}
			if (yzPageNums == 1 && info.getGroupTzItemInfos().size() == 0) {
				Toast.makeText(this, "你还有没应战，快去应战吧！", Toast.LENGTH_LONG).show();
			} else if (yzPageNums != 1 && info.getGroupTzItemInfos().size() == 0) {
				Toast.makeText(this, "没有更多了", Toast.LENGTH_LONG).show();
			}
			
			yzList.add(info);
			yzAdapter.setList(yzList);
			yzAdapter.notifyDataSetChanged();
			if(yzPageNums != 1){
				yzListView.setSelectionFromTop(yzScrollPos, yzScrollTop);
			}
			if(info.getGroupTzItemInfos().size() > 0){
				yzPageNums ++;
			}
		}
	}

	/**
	 * Slides a view with a 150 ms translation. fillAfter keeps the view drawn at the end point
	 * while its layout position stays put, so every x value is an offset from its original spot at
	 * the left of the bar.
	 */
	public static void moveFrontBg(View v, int startX, int toX, int startY,
			int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(150);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
	
	/**
	 * Shows a toast and does nothing else when getNetworkState returns 0. Otherwise it queues the
	 * file as name plus ".apk" in the downgameload folder of the current file directory.
	 */
	private void downLoadGame(String url,
			String name,
			String iconname,
			String packname){
		if(WifiUtil.getNetworkState(this)==0){
			CustomToast.showToast(PKFriendsActivity.this,
					"网络没有连接，请检查网络后重试",
					3000);
		}else{
			final int gameNums = 0;
			String saveDir = Apis.getInstance().getFileAccessor()
					.getCurrentDir() + "downgameload/";
			String fileName = name
					+ ".apk";
			Apis.getInstance().getDownManger()
			.AddDownload(url,
					saveDir, fileName,
					name,
					packname, new DownloadFileManagerObserver() {

						@Override
						public void DownloadFileStart(int position) {

						}

						// Only a finished download is reported to the service, with "200"; start
						// and error callbacks do nothing.
						@Override
						public void DownloadFileFinish(int position) {
							MobileEduService.getInstance().doDownloadFinish(PKFriendsActivity.this, "200");
						}

						@Override
						public void DownloadFileError(String msg,
								int position) {

						}
					}, gameNums);
		}
	}

	/**
	 * Flattens the received follow pages into rows for the follow list and keeps a list of game
	 * lists beside them for the game icons and the details screen.
	 */
	class GzAdapter extends BaseAdapter {

		private List<PKGroupFriendInfo> friendInfos = new ArrayList<PKGroupFriendInfo>();
		/**
		 * One entry per stored page, the game list of that page, rebuilt on each setList call;
		 * rows look up their entry through calcGameListIndex.
		 */
		private List<List<PKGroupGameInfo>> gameInfos = new ArrayList<List<PKGroupGameInfo>>();
		private Context context;

		public GzAdapter(Context context) {
			this.context = context;
		}

		/**
		 * With one page, the empty message appears only if that page has no friends. With several
		 * pages, every page's friends are appended in order; with none, the rows stay empty.
		 * Duplicates are then removed, keeping the first occurrence.
		 */
		public void setList(List<PKGroupInfo> infos) {
			// 清理已经接收到的关注List
			friendInfos.clear();
			
			// 将关注数据解析出来
			if (infos.size() == 1) {
				if (infos.get(0).getFriendInfos().size() == 0) {
					textView_guanzhu.setText("没有关注信息");
					textView_guanzhu.setVisibility(View.VISIBLE);
				} else {
					textView_guanzhu.setVisibility(View.GONE);
					for (PKGroupFriendInfo friendInfo : infos.get(0).getFriendInfos()) {
						friendInfos.add(friendInfo);
					}
				}
			} else if (infos.size() > 1) {
				textView_guanzhu.setVisibility(View.GONE);
				for (PKGroupInfo info : infos) {
					for (PKGroupFriendInfo friendInfo : info.getFriendInfos()) {
						friendInfos.add(friendInfo);
					}
				}
			}
			
			if (infos.size() >= 1) {
				if (infos.size() > 1) {
					textView_guanzhu.setVisibility(View.GONE);
				}
			}
			gameInfos.clear();
			for (PKGroupInfo info : infos) {
				gameInfos.add(info.getGameInfos());
			}
			
			friendInfos = deleteRepeatFrindInfos(friendInfos);
			System.out.println(friendInfos.size());
		}

		// 去掉重复条目的处理
		private List<PKGroupFriendInfo> deleteRepeatFrindInfos(List<PKGroupFriendInfo> friendInfos) {
			// For each kept row, scans from the end back to just after it and removes equal rows;
			// going backward keeps the indices still to be visited valid after a removal. Example:
			// A B A C A becomes A B C. Equality is whatever PKGroupFriendInfo.equals defines.
			for (int i = 0; i < friendInfos.size(); i++) {
				for (int j = friendInfos.size() - 1; j > i; j--) {
					if (friendInfos.get(i).equals(friendInfos.get(j))) {
						friendInfos.remove(j);
					}
				}
			}
			
			return friendInfos;
		}
		
		@Override
		public int getCount() {
			return friendInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return friendInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The page a row came with: each page holds NUMS rows, so rows 0 to 7 map to entry 0 of
		 * gameInfos and rows 8 to 15 to entry 1.
		 */
		public int calcGameListIndex(int position) {
			return position / NUMS;
		}
		
		/**
		 * Rows are recycled through ViewHolder, so every piece of view state, including the
		 * message marker and the game icons, is set on each call, not only when the row is
		 * inflated.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PKGroupFriendInfo friendInfo = friendInfos.get(position);
			
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(// 填充正在显示的布局
						getResId("pk_group_gz_item", "layout"), null);
				holder.touxiang = (ImageView) convertView.findViewById(getResId("touxiang", "id"));
				holder.xiaoxi = (ImageView) convertView.findViewById(getResId("img_xiaoxi", "id"));
				holder.name = (TextView) convertView.findViewById(getResId("name", "id"));
				holder.constellation = (TextView) convertView.findViewById(getResId("constellation", "id"));
				holder.status = (TextView) convertView.findViewById(getResId("gz_type", "id"));
				holder.sexTV = (TextView) convertView.findViewById(getResId("tv_sex", "id"));
				holder.type = (TextView) convertView.findViewById(getResId("type", "id"));
				holder.gameIcon1 = (ImageView) convertView.findViewById(getResId("img_game1", "id"));
				holder.gameIcon2 = (ImageView) convertView.findViewById(getResId("img_game2", "id"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();	
			}
			
			// Hidden first because a recycled view may carry a visible marker. For fans (status
			// "2") with an id, the marker shows when the id is above the snapshot taken in
			// onCreate, and the stored id is raised to the largest seen. Example: snapshot "5" and
			// row id "7" show the marker and store "7", which hides it on the next visit. Ids must
			// be decimal strings, since parseInt throws otherwise.
			holder.xiaoxi.setVisibility(View.INVISIBLE);
			if(friendInfo.getStatus().equals("2")&&!TextUtils.isEmpty(friendInfo.getId())){
				if(Integer.parseInt(newestGzItemId)<Integer.parseInt(friendInfo.getId())){
					holder.xiaoxi.setVisibility(View.VISIBLE);
					
				}
				int local = Integer.parseInt(getSharedPreferences("pkgame_shared", MODE_PRIVATE).getString("newestGzItemId", "0"));
				if(local<Integer.parseInt(friendInfo.getId())){
					getSharedPreferences("pkgame_shared", MODE_PRIVATE).edit().putString("newestGzItemId", friendInfo.getId()).commit();
				}
			}
			
			holder.touxiang.setTag(position);
			imageLoader.displayImage(friendInfo.getPhoto(),holder.touxiang);
			// An avatar tap opens the person's details only when the user's isphoto is "1".
			// Otherwise a dialog opens the profile editor on its right button, while its left
			// button opens the same details anyway. The details screen gets a list whose first
			// item is the friend, followed by the games of the row's game entry.
			holder.touxiang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String isPhoto =Apis.userInfo.getIsphoto();
					if(!TextUtils.isEmpty(isPhoto)&&isPhoto.equals("1")){
						ArrayList<Parcelable> list = new ArrayList<Parcelable>();
						list.add(friendInfo);
						int index = calcGameListIndex(position);
						for (PKGroupGameInfo info : gameInfos.get(index)) {
							list.add(info);
						}
						
						Intent intent = new Intent();
						intent.setClass(PKFriendsActivity.this, FriendInfosActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("gzList", list);
						intent.putExtra("from", "c45");
						intent.putExtras(bundle);
						intent.putExtra("isHasMsg", isHasMsg);
						startActivityForResult(intent, requestCodeForFriendInfo);
					}else{
						MyDialog dialog = new MyDialog(PKFriendsActivity.this);
						dialog.setTitle("求真相");
						dialog.setClickListener(new MyDialog.DialogClickListener() {

							@Override
							public void onclickRightBtn() {
								dialog.closeDialog();
								Intent intent = new Intent(PKFriendsActivity.this,
										MeEditActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("userinfo", Apis.userInfo);
								intent.putExtra("from", "c44");
								intent.putExtra("isHasMsg", isHasMsg);
								intent.putExtras(bundle);
								startActivity(intent);
							}

							@Override
							public void onclickLeftBtn() {
								dialog.closeDialog();
								ArrayList<Parcelable> list = new ArrayList<Parcelable>();
								list.add(friendInfo);
								int index = calcGameListIndex(position);
								for (PKGroupGameInfo info : gameInfos.get(index)) {
									list.add(info);
								}
								
								Intent intent = new Intent();
								intent.setClass(PKFriendsActivity.this, FriendInfosActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelableArrayList("gzList", list);
								intent.putExtra("from", "c45");
								intent.putExtras(bundle);
								intent.putExtra("isHasMsg", isHasMsg);
								startActivityForResult(intent, requestCodeForFriendInfo);
							}
						});
						dialog.setContents(new String[] { "看别人要有\"真相\"哦", "上传靓照让小伙伴们看看吧！" });
						dialog.setLeftBtnText("悄悄匿了");
						dialog.setRightBtnText("去靓照");
						dialog.setFl2gone(View.GONE);
						dialog.showMyDialog(); 
					}
					
				}
			});
			holder.name.setText(friendInfo.getNickname());
			// Statuses 1, 2 and 3 get a label; any other value leaves whatever text a recycled
			// view last showed.
			if (friendInfo.getStatus().equals("1")) {
				holder.status.setText("已关注");
			} else if(friendInfo.getStatus().equals("2")){
				holder.status.setText("粉丝");
			} else if(friendInfo.getStatus().equals("3")){
				holder.status.setText("相互关注");
			}
			holder.sexTV.setText(friendInfo.getAge());
			holder.constellation.setText(friendInfo.getConstellation());
			
			// 如果性别是0，表示男生，则从配图中选取一款男生logo贴图；否则选取一款女生logo贴图。
			if (friendInfo.getSex().equals("0")) {
				holder.sexTV.setBackgroundResource(getResId("sex_male", "drawable"));
			} else {
				holder.sexTV.setBackgroundResource(getResId("sex_female", "drawable"));
			}
			
			holder.type.setText(friendInfo.getAction());

			// 只有类型为4时显示游戏图标
			if (!friendInfo.getType().equals("4")) {
				setVisibility(holder, false, position);
			} else {
				setVisibility(holder, true, position);
			}
			
			return convertView;
		}
		
		/**
		 * Picks the first two games whose package is not installed, falling back to positions 0
		 * and 1. Example: games A (installed), B, C give pos1 1 and pos2 2; if all are installed,
		 * pos1 stays 0 and pos2 stays 1. Each icon's tag holds its game index, which the click
		 * listener reads to start that game's download.
		 */
		private void setVisibility(ViewHolder holder, boolean show, int position) {
			int index = calcGameListIndex(position);
			final List<PKGroupGameInfo> gameInfos = this.gameInfos.get(index);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag set below is the index of the game in this row's game list.
					int position = Integer.parseInt(v.getTag().toString());
					
					downLoadGame(gameInfos.get(position).getUrl(),
							gameInfos.get(position).getName(),
							gameInfos.get(position).getName(), 
							gameInfos.get(position).getPackagename());
				}
			};
			
			// 找出前两个未安装的游戏
			int pos1 = 0;
			int pos2 = 1;
			int cnt = 0;
			if (show) {
				for (int i = 0; i < gameInfos.size(); i++) {
					if (!mlistAppInfo.contains(gameInfos.get(i).getPackagename())) {
						if (cnt == 0) {
							pos1 = i;
						} else {
							pos2 = i;
						}
						cnt++;
					}
					
					if (cnt == 2) {
						break;
					}
				}
			}
			
			// 显示游戏图标，没有可显示的游戏时隐藏
			if (show) {
				// Two or more games fill both icons; exactly one goes into the second icon slot
				// only; no games, or show false, hides both.
				if (gameInfos.size() > 1) {
					holder.gameIcon1.setVisibility(View.VISIBLE);
					holder.gameIcon1.setTag(pos1);
					imageLoader.displayImage(gameInfos.get(pos1).getIcon(),holder.gameIcon1);
					holder.gameIcon1.setOnClickListener(listener);	
					holder.gameIcon1.setTag(pos1);
					
					holder.gameIcon2.setVisibility(View.VISIBLE);
					holder.gameIcon2.setTag(pos2);
					imageLoader.displayImage(gameInfos.get(pos2).getIcon(),holder.gameIcon2);
					holder.gameIcon2.setOnClickListener(listener);
					holder.gameIcon2.setTag(pos2);
					return;
				}
				if (gameInfos.size() == 1){
					holder.gameIcon2.setVisibility(View.VISIBLE);
					holder.gameIcon2.setTag(pos1);
					imageLoader.displayImage(gameInfos.get(pos1).getIcon(),holder.gameIcon2);
					holder.gameIcon2.setOnClickListener(listener);
					holder.gameIcon2.setTag(pos1);
					return;
				}
			}
			holder.gameIcon1.setVisibility(View.INVISIBLE);
			holder.gameIcon2.setVisibility(View.INVISIBLE);
		}
		
		/**
		 * Caches the views of one follow row on that row's tag.
		 */
		public final class ViewHolder {
			public ImageView touxiang;
			public ImageView xiaoxi;
			public TextView name;
			public TextView constellation;
			public TextView status;
			public TextView sexTV;
			public TextView type;
			public ImageView gameIcon1;
			public ImageView gameIcon2;
		}
	}
	
	/**
	 * Flattens the received challenged pages into one row list; unlike GzAdapter it keeps no game
	 * data and removes no duplicates.
	 */
	class TzAdapter extends BaseAdapter {

		private List<PkGroupTzItemInfo> groupTzItemInfos = new ArrayList<PkGroupTzItemInfo>();
		private Context context;
		
		public TzAdapter(Context context) {
			this.context = context;
		}
		
		/**
		 * The empty message shows only when exactly one page was received and it is empty; several
		 * pages are appended in arrival order.
		 */
		public void setList(List<PkGroupTzInfo> infos) {
			groupTzItemInfos.clear();
			if (infos.size() == 1) {
				if (infos.get(0).getGroupTzItemInfos().size() == 0) {
					textView_Tiaozhan.setText("没有挑战信息");
					textView_Tiaozhan.setVisibility(View.VISIBLE);
				} else {
					textView_Tiaozhan.setVisibility(View.GONE);
					for (PkGroupTzItemInfo info : infos.get(0).getGroupTzItemInfos()) {
						groupTzItemInfos.add(info);
					}				
				}
			} else if (infos.size() > 1) {
				textView_Tiaozhan.setVisibility(View.GONE);
				for (PkGroupTzInfo info : infos) {
					for (PkGroupTzItemInfo itemInfo : info.getGroupTzItemInfos()) {
						groupTzItemInfos.add(itemInfo);
					}
				}
			}
		}
		
		public void init() {
			for (int i = 0; i < 10; i++) {
				
			}
		}
		
		@Override
		public int getCount() {
			return groupTzItemInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return groupTzItemInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Counts rows whose state is 2 or 4; getCheckUserList returns those same rows.
		 */
		public int getCheckCount() {
			int num = 0;
			for (int i = 0; i < this.getCount(); i++) {
				if (groupTzItemInfos.get(i).state == 2 || groupTzItemInfos.get(i).state == 4) {
					num++;
				}
			}
			
			return num;
		}
		
		public List<PkGroupTzItemInfo> getCheckUserList() {
			List<PkGroupTzItemInfo> list = new ArrayList<PkGroupTzItemInfo>();
			for (int i = 0; i < this.getCount(); i++) {
				if (groupTzItemInfos.get(i).state == 2 || groupTzItemInfos.get(i).state == 4) {
					list.add(groupTzItemInfos.get(i));
				}
			}
			
			return list;
		}
		
		/**
		 * Avatar taps use the same photo check and dialog as the follow page, but pass the single
		 * row as tzInfo with from set to "c49".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PkGroupTzItemInfo info = groupTzItemInfos.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate( // 填充正在显示的布局
						getResId("pk_group_tz_item", "layout"), null);
				holder.touxiang = (ImageView) convertView.findViewById(getResId("touxiang", "id"));
				holder.name = (TextView) convertView.findViewById(getResId("name", "id"));
				holder.constellation = (TextView) convertView.findViewById(getResId("constellation", "id"));
				holder.sexTV = (TextView) convertView.findViewById(getResId("tv_sex", "id"));
				holder.result = (TextView) convertView.findViewById(getResId("result", "id"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.touxiang.setTag(position);
			imageLoader.displayImage(info.getPhoto(),holder.touxiang);
			holder.touxiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String isPhoto =Apis.userInfo.getIsphoto();
					if(!TextUtils.isEmpty(isPhoto)&&isPhoto.equals("1")){
						Intent intent = new Intent();
						intent.setClass(PKFriendsActivity.this, FriendInfosActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("tzInfo", info);
						intent.putExtra("from", "c49");
						intent.putExtras(bundle);
						intent.putExtra("isHasMsg", isHasMsg);
						startActivityForResult(intent, requestCodeForFriendInfo);
					}else{
						MyDialog dialog = new MyDialog(PKFriendsActivity.this);
						dialog.setTitle("求真相");
						dialog.setClickListener(new MyDialog.DialogClickListener() {

							@Override
							public void onclickRightBtn() {
								dialog.closeDialog();
								Intent intent = new Intent(PKFriendsActivity.this,
										MeEditActivity.class);
								Bundle bundle = new Bundle();
								intent.putExtra("from", "c48");
								intent.putExtras(bundle);
								startActivity(intent);
							}

							@Override
							public void onclickLeftBtn() {
								dialog.closeDialog();
								Intent intent = new Intent();
								intent.setClass(PKFriendsActivity.this, FriendInfosActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("tzInfo", info);
								intent.putExtra("from", "c49");
								intent.putExtras(bundle);
								intent.putExtra("isHasMsg", isHasMsg);
								startActivityForResult(intent, requestCodeForFriendInfo);
							}
						});
						dialog.setContents(new String[] { "看别人要有\"真相\"哦", "上传靓照让小伙伴们看看吧！" });
						dialog.setLeftBtnText("悄悄匿了");
						dialog.setRightBtnText("去靓照");
						dialog.setFl2gone(View.GONE);
						dialog.showMyDialog(); 
					}
				}
			});
			holder.name.setText(info.getNickname());
			holder.constellation.setText(info.getConstellation());
			holder.sexTV.setText(info.getAge());
			
			// 如果性别是0，表示男生，则从配图中选取一款男生logo贴图；否则选取一款女生logo贴图。
			if (info.getSex().equals("0")) {
				holder.sexTV.setBackgroundResource(getResId("sex_male", "drawable"));
			} else {
				holder.sexTV.setBackgroundResource(getResId("sex_female", "drawable"));
			}
			
			holder.result.setText(info.getWin() + "胜" + info.getLose() + "负");
			
			return convertView;
		}
		
		public final class ViewHolder {
			public ImageView touxiang;
			public TextView name;
			public TextView constellation;
			public TextView sexTV;
			public TextView result;
		}
	}
	
	/**
	 * Works like TzAdapter for the responded page; its rows are passed to the details screen as
	 * yzInfo, with from set to "c53".
	 */
	class YzAdapter extends BaseAdapter {

		private List<PkGroupTzItemInfo> groupTzItemInfos = new ArrayList<PkGroupTzItemInfo>();
		private Context context;
		
		public YzAdapter(Context context) {
			this.context = context;
		}
		
		public void setList(List<PkGroupTzInfo> infos) {
			groupTzItemInfos.clear();
			if (infos.size() == 1) {
				if (infos.get(0).getGroupTzItemInfos().size() == 0) {
					textView_Yingzhan.setText("没有应战信息");
					textView_Yingzhan.setVisibility(View.VISIBLE);
				} else {
					textView_Yingzhan.setVisibility(View.GONE);
					for (PkGroupTzItemInfo info : infos.get(0).getGroupTzItemInfos()) {
						groupTzItemInfos.add(info);
					}
				}
			} else if (infos.size() > 1) {
				textView_Yingzhan.setVisibility(View.GONE);
				for (PkGroupTzInfo info : infos) {
					for (PkGroupTzItemInfo itemInfo : info.getGroupTzItemInfos()) {
						groupTzItemInfos.add(itemInfo);
					}
				}
			}
		}
		
		public void init() {

		}
		
		public int getCheckCount() {
			int num = 0;
			for (int i = 0; i < this.getCount(); i++) {
				if (groupTzItemInfos.get(i).state == 2 || groupTzItemInfos.get(i).state == 4) {
					num++;
				}
			}
			
			return num;
		}
		
		public List<PkGroupTzItemInfo> getCheckUserList() {
			List<PkGroupTzItemInfo> list = new ArrayList<PkGroupTzItemInfo>();
			for (int i = 0; i < this.getCount(); i++) {
				if (groupTzItemInfos.get(i).state == 2 || groupTzItemInfos.get(i).state == 4) {
					list.add(groupTzItemInfos.get(i));
				}
			}
			
			return list;
		}
		
		@Override
		public int getCount() {
			return groupTzItemInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return groupTzItemInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PkGroupTzItemInfo info = groupTzItemInfos.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate( 	// 填充正在显示的布局
						getResId("pk_group_tz_item", "layout"), null);
				holder.touxiang = (ImageView) convertView.findViewById(getResId("touxiang", "id"));
				holder.name = (TextView) convertView.findViewById(getResId("name", "id"));
				holder.constellation = (TextView) convertView.findViewById(getResId("constellation", "id"));
				holder.sexTV = (TextView) convertView.findViewById(getResId("tv_sex", "id"));
				holder.result = (TextView) convertView.findViewById(getResId("result", "id"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.touxiang.setTag(position);
			imageLoader.displayImage(info.getPhoto(),holder.touxiang);
			holder.name.setText(info.getNickname());
			holder.touxiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String isPhoto =Apis.userInfo.getIsphoto();
					if(!TextUtils.isEmpty(isPhoto)&&isPhoto.equals("1")){
						Intent intent = new Intent();
						intent.setClass(PKFriendsActivity.this, FriendInfosActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("yzInfo", info);
						intent.putExtra("from", "c53");
						intent.putExtra("isHasMsg", isHasMsg);
						intent.putExtras(bundle);
						startActivityForResult(intent, requestCodeForFriendInfo);
					}else{
						MyDialog dialog = new MyDialog(PKFriendsActivity.this);
						dialog.setTitle("求真相");
						dialog.setClickListener(new MyDialog.DialogClickListener() {

							@Override
							public void onclickRightBtn() {
								dialog.closeDialog();
								Intent intent = new Intent(PKFriendsActivity.this,
										MeEditActivity.class);
								Bundle bundle = new Bundle();
								intent.putExtra("from", "c52");
								intent.putExtras(bundle);
								startActivity(intent);
							}

							@Override
							public void onclickLeftBtn() {
								dialog.closeDialog();
								Intent intent = new Intent();
								intent.setClass(PKFriendsActivity.this, FriendInfosActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("yzInfo", info);
								intent.putExtra("from", "c53");
								intent.putExtra("isHasMsg", isHasMsg);
								intent.putExtras(bundle);
								startActivityForResult(intent, requestCodeForFriendInfo);
							}
						});
						dialog.setContents(new String[] { "看别人要有\"真相\"哦", "上传靓照让小伙伴们看看吧！" });
						dialog.setLeftBtnText("悄悄匿了");
						dialog.setRightBtnText("去靓照");
						dialog.setFl2gone(View.GONE);
						dialog.showMyDialog(); 
					}
				}
			});
			holder.constellation.setText(info.getConstellation());
			holder.sexTV.setText(info.getAge());
			
			// 如果性别是0，表示男生，则从配图中选取一款男生logo贴图；否则选取一款女生logo贴图。
			if (info.getSex().equals("0")) {
				holder.sexTV.setBackgroundResource(getResId("sex_male", "drawable"));
			} else {
				holder.sexTV.setBackgroundResource(getResId("sex_female", "drawable"));
			}
			
			holder.result.setText(info.getWin() + "胜" + info.getLose() + "负");
			
			return convertView;
		}
		
		public final class ViewHolder {
			public ImageView touxiang;
			public TextView name;
			public TextView constellation;
			public TextView sexTV;
			public TextView result;
		}
	}
	
	/**
	 * Serves the three prebuilt page views. Because the list keeps them, the same views are
	 * removed and re-added as the user swipes, so their adapters and list contents are kept.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * The view itself is the page key, which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the pager saves no state of its own.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
