/*
 * Shows the user's guess history, first from the local database and then from the server. onCreate
 * wires up the title bar, the pull-to-refresh list and the adapter, loads the stored rows through
 * queryGuessDb, and then requests page guessPageNum from MobileEduService. Each server reply
 * reaches handlerDisplay, which stores the new rows through DBHelper and reloads the list from the
 * database, so the adapter shows what the database returns rather than the raw reply. Pulling the
 * list requests the next page; tapping a row marks it read and opens its detail screen.
 */
package com.norvavel.pkgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.adapter.GuessHistoryAdapter;
import com.norvavel.pkgame.pullToFresh.PullToRefreshBase;
import com.norvavel.pkgame.pullToFresh.PullToRefreshListView;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.GuessHistoryListInfo;
import com.norvavel.pkgame.service.vo.PKInfo;
import com.norvavel.pkgame.sqlite.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞猜历史记录
 * */
public class ActivityGuessHistory extends BaseActivity{

	private TextView tvLeft;
	private TextView tvRight;
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private TextView titleTv;
	private List<ChallengeInfo> list = new ArrayList<ChallengeInfo>();
	public static List<ChallengeInfo> challengeInfos1 = new ArrayList<ChallengeInfo>();

	/**
	 * Set when a pull starts, so that handlerDisplay ends the refresh animation when any reply
	 * arrives, even a null one.
	 */
	private boolean isPullToFresh = false;
	private int currentPage = 1;
	private String pageIndex = "10";
	
	private GuessHistoryAdapter adapter;
	/**
	 * Page number sent with each request. It grows by one after every non-empty reply, so the
	 * first load asks for page 1 and the next pull asks for page 2.
	 */
	private int guessPageNum = 1;
	private int nums = 20;//返回最大的nums条数
	private String from;
	
	public List<GuessHistoryListInfo> guessHistoryListInfos = new ArrayList<GuessHistoryListInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("activity_guess_history", "layout"));

		tvLeft = (TextView) findViewById(getResId("tv_left", "id"));
		tvLeft.setText(" < 竞猜历史");
		tvRight = (TextView) findViewById(getResId("tv_right", "id"));
		tvRight.setVisibility(View.INVISIBLE);
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(getResId("listView_guess_history", "id"));
		mPullRefreshListView.init(3);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(boolean isScrollToTop) {
				// The last argument is 2 here and 1 for the first load in onCreate.
				MobileEduService.getInstance().queryPkJingCaiHistoryList(ActivityGuessHistory.this,guessPageNum,nums,2);
				isPullToFresh = true;
			}
		});
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GuessHistoryListInfo info = (GuessHistoryListInfo) adapter.getItem(position);
				String readed = info.getReaded();//"0"未读，"1"已读
				// An empty flag or "0" counts as unread and is updated to "1" in the database
				// before the detail screen opens.
				if (TextUtils.isEmpty(readed)||readed.equals("0")){
					DBHelper dbHelper = DBHelper.getInstance(ActivityGuessHistory.this);
					dbHelper.updateGuessHistoryForReaded(info.getUserguessid(), "1");
				}
				Intent intent = new Intent(ActivityGuessHistory.this, MyExploitsJingcaiXiangQActivity.class);
				intent.putExtra("userguessid", info.getUserguessid());
				intent.putExtra("battleid", info.getBattleid());
				intent.putExtra("type", info.getType());
				startActivity(intent);
				// Finishing removes the history screen, so going back from the detail screen does
				// not return to this list.
				finish();
			}
		});
		listView.setOnScrollListener(scrollListener);

		adapter = new GuessHistoryAdapter(this);
		listView.setAdapter(adapter);
		loadingDialog.setMessage("正在加载战果...");
		//先显示本地数据库中的记录，再向服务器请求
		if (guessHistoryListInfos==null || guessHistoryListInfos.size()<=0) {
			queryGuessDb();
			MobileEduService.getInstance().queryPkJingCaiHistoryList(ActivityGuessHistory.this,guessPageNum,nums,1);
		}
		BaseActivity.addActivityFromList(this);
	}
	
	private int scrollPos;
	private int scrollTop;
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Records the first visible row only once scrolling stops; scrollTop is the first
			// child's pixel offset, or 0 when no row is shown.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				scrollPos = listView.getFirstVisiblePosition();
			}
			View v = listView.getChildAt(0);
			scrollTop = (v == null) ? 0 : v.getTop();
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name, type, getApplication().getPackageName());
	}
	
	/**
	 * 把请求得到的竞猜信息存入数据库
	 */
	private void storeGuessDb(List<GuessHistoryListInfo> info) {
		DBHelper dbHelper = DBHelper.getInstance(this);
		dbHelper.insertGuessHistory(info);
	}
	
	private void queryGuessDb() {
		DBHelper dbHelper = DBHelper.getInstance(this);
		// A null result keeps the adapter's earlier data, but the adapter is still refreshed.
		guessHistoryListInfos = dbHelper.queryGuessHistory();
		if (guessHistoryListInfos != null) {
			adapter.setGuessHistoryListInfos(guessHistoryListInfos);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		if (isPullToFresh) {
			isPullToFresh = false;
			mPullRefreshListView.onRefreshComplete();
		}
		if (baseInfo == null) {
			return;
		}
		// Only the guess history reply (key "901150") is read as a PKInfo that carries guess history.
		if ( baseInfo != null && baseInfo.getRequestKey().equals("901150")) {
			PKInfo info = (PKInfo)baseInfo;
			List<GuessHistoryListInfo> list = info.getGuessHistoryListInfos();
			// An empty page means there are no more results. The toast says everything is shown if
			// local rows exist, and otherwise says the user has no guesses yet. The page number
			// stays the same, so the next pull asks for that page again.
			if (list != null && list.size() <= 0) {
				if (guessHistoryListInfos != null && guessHistoryListInfos.size() > 0) {
					Toast.makeText(this, "已经全部都在这里了",Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(this, "您还没有竞猜，快去竞猜吧",Toast.LENGTH_LONG).show();
				return;
			}
			//存储到数据库
			if (list != null) {
				storeGuessDb(list);
				queryGuessDb();
				guessPageNum++;
			}
		}	
	}
	
}
