/*
 * Shows a paged list of the player's PK battle history, merging server pages with read, click and
 * contestant state stored in the local database. onCreate starts a background thread that loads
 * the stored battles into the static challengeInfos1 and also requests page one from
 * MobileEduService. Server replies come back through handlerDisplay, which appends them to list,
 * copies in the stored state, refreshes the adapter and advances currentPage. The thread posts its
 * results to handler, where arg1 0 merges stored state and arg1 1 shows obj as a toast. Tapping a
 * row opens the details screen for a result, and result code 20 marks that battle clicked.
 */
package com.norvavel.pkgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.adapter.PKHistoryAdapter;
import com.norvavel.pkgame.pullToFresh.PullToRefreshBase;
import com.norvavel.pkgame.pullToFresh.PullToRefreshListView;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.PKInfo;
import com.norvavel.pkgame.sqlite.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityPKHistory extends BaseActivity implements View.OnTouchListener {
	private TextView tvLeft;
	private TextView tvRight;
	/**
	 * The first visible position and the pixel top of its view, captured by scrollListener and
	 * given to setSelectionFromTop after each data change so the list keeps its place.
	 */
	private int scrollPos;
	private int scrollTop;

	private ListView listView;
	private TextView titleTv;
	private boolean isJumpFlag = true;
	private PKHistoryAdapter pkHistoryAdapter;
	/**
	 * Rows from every page loaded so far; handlerDisplay only appends, so page 2 follows page 1,
	 * and the same instance is handed to the adapter.
	 */
	private List<ChallengeInfo> list = new ArrayList<ChallengeInfo>();
	private PullToRefreshListView mPullRefreshListView;
	private boolean isPullToFresh = false;
	/**
	 * Raised only after a reply that holds at least one battle, so an empty reply leaves it
	 * unchanged and the next pull asks for the same page again.
	 */
	private int currentPage = 1;
	private String pageIndex = "10";
	/**
	 * Not assigned in this class, so queryPkBattle always receives null here.
	 */
	private String from;
	private int guessPageNum = 1;
	private int nums = 20;
	/**
	 * Static and shared by every instance; storeBattleDb refills it from the database.
	 */
	public static List<ChallengeInfo> challengeInfos = new ArrayList<ChallengeInfo>();

	/**
	 * Replaced by queryBattleDb's thread with the stored battles, each with its contestant list
	 * attached; it is the source of the state copied onto matching rows of list, and the click
	 * handler searches it by battleId to attach the stored ChallengeInfo as an extra.
	 */
	public static List<ChallengeInfo> challengeInfos1 = new ArrayList<ChallengeInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("activity_pk_history", "layout"));
		tvLeft = (TextView) findViewById(getResId("tv_left", "id"));
		tvLeft.setText("< PK历史");
		tvRight = (TextView) findViewById(getResId("tv_right", "id"));
		tvRight.setVisibility(View.INVISIBLE);
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(getResId("listView_pkhistory", "id"));
		mPullRefreshListView.init(3);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			// Do work to refresh the list here.
			@Override
			public void onRefresh(boolean fromHeader) {
				// currentPage was already advanced past the last page that returned data, so a
				// pull fetches the next page, which handlerDisplay then appends; the flag lets
				// handlerDisplay close the refresh indicator.
				MobileEduService.getInstance().queryPkBattle(ActivityPKHistory.this, from, String.valueOf(currentPage), String.valueOf(Integer.parseInt(pageIndex)));
				isPullToFresh = true;
			}
		});
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is marked clicked and read in memory before the details screen opens, so
				// onActivityResult's notifyDataSetChanged shows it as read on return.
				list.get(position).setIsclick("1");
				list.get(position).setReaded("1");

				ChallengeInfo challengeInfo = (ChallengeInfo) pkHistoryAdapter.getItem(position);

				String battleId = challengeInfo.getBattleId();
				Intent intent = new Intent(ActivityPKHistory.this, MyExploitsParticularsResultActivity.class);
				intent.putExtra("battleId", battleId);
				intent.putExtra("frompkhistory", "1");
				DBHelper dbHelper = DBHelper.getInstance(ActivityPKHistory.this);
				String isReaded = dbHelper.queryBattleHistoryIsReaded(battleId);
				// The stored read flag is written only when it is empty or "0"; a battle already
				// stored as "1" is not rewritten.
				if (TextUtils.isEmpty(isReaded) || isReaded.equals("0")) {
					dbHelper.updateBattleHistoryForReaded(challengeInfo.getBattleId(), "1");
				}

				// If several stored entries share the battleId, the last match wins; with no match
				// the intent carries no challengeInfo extra.
				if (challengeInfos1.size() != 0) {
					for (int i = 0; i < challengeInfos1.size(); i++) {
						String batId = challengeInfos1.get(i).getBattleId();
						if (battleId.equals(batId)) {
							intent.putExtra("challengeInfo", challengeInfos1.get(i));
						}
					}
				}

				// onActivityResult ignores this request code and reacts only to result code 20.
				startActivityForResult(intent, 100);

			}
		});
		listView.setOnScrollListener(scrollListener);
		pkHistoryAdapter = new PKHistoryAdapter(this);
		listView.setAdapter(pkHistoryAdapter);
		loadingDialog.setMessage("正在加载战果...");

		// The database load and the network request run independently; the stored-state merge
		// appears both in handlerDisplay and in handler, so it is applied whichever finishes last.
		queryBattleDb();

		MobileEduService.getInstance().queryPkBattle(this, from, String.valueOf(currentPage), pageIndex);

		addActivityFromList(this);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The position is saved only once scrolling stops; the top offset is taken on every
			// state change and is 0 when the list has no child views.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				scrollPos = listView.getFirstVisiblePosition();

			}

			View v = listView.getChildAt(0);
			scrollTop = (v == null) ? 0 : v.getTop();
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name, type, getApplication().getPackageName());
	}

	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		// The refresh indicator is closed for any reply, including null or other request keys, as
		// long as a pull started it.
		if (isPullToFresh) {
			isPullToFresh = false;
			mPullRefreshListView.onRefreshComplete();
			Log.e("handlerDisplay-----------", "---handlerDisplay");
		}
		if (baseInfo != null) {
			if (baseInfo != null && baseInfo.getRequestKey().equals("901120")) {
				PKInfo info = (PKInfo) baseInfo;

				// A null or empty battle list is treated as the end of the data: a toast is shown
				// and currentPage stays put.
				if (info.getBattleInfoList() != null && info.getBattleInfoList().size() != 0) {
					list.addAll(info.getBattleInfoList());

					// Every loaded row whose battleId matches a stored battle is forced to read
					// "1" and takes that battle's stored click flag and contestant list.
					for (int i = 0; i < challengeInfos1.size(); i++) {
						for (int j = 0; j < list.size(); j++) {
							if (challengeInfos1.get(i).getBattleId().equals(list.get(j).getBattleId())) {
								list.get(j).setReaded("1");
								list.get(j).setIsclick(challengeInfos1.get(i).getIsclick());
								list.get(j).setContestantList(challengeInfos1.get(i).getContestantList());

							}
						}
					}
					pkHistoryAdapter.setchallengeInfos(list);

					pkHistoryAdapter.notifyDataSetChanged();
					listView.setSelectionFromTop(scrollPos, scrollTop);

					currentPage++;
				} else {
					Toast.makeText(this, "已经全部都在这里了", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Expects data carrying a "battleId" extra whenever the result code is 20.
		if (20 == resultCode) {
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					String batId = list.get(i).getBattleId();
					Bundle bundle = data.getExtras();
					String battleId = bundle.getString("battleId");
					if (battleId.equals(batId)) {
						list.get(i).setIsclick("1");
					}
				}
			}

		}
		// Runs for every result, so the read and click flags set in onItemClick are drawn even
		// when nothing else changed.
		pkHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Set while a database load runs so a second queryBattleDb call does nothing until the first
	 * finishes.
	 */
	private boolean queryBattlelocked = false;

	/**
	 * Created during activity construction, so handleMessage runs on the main thread and can touch
	 * views the worker threads cannot.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 0) {
				for (int i = 0; i < challengeInfos1.size(); i++) {
					for (int j = 0; j < list.size(); j++) {
						if (challengeInfos1.get(i).getBattleId().equals(list.get(j).getBattleId())) {
							list.get(j).setReaded("1");
							list.get(j).setIsclick(challengeInfos1.get(i).getIsclick());
							list.get(j).setContestantList(challengeInfos1.get(i).getContestantList());

						}
					}
				}

				// merge the stored battle state into the loaded list
				pkHistoryAdapter.setchallengeInfos(list);

				pkHistoryAdapter.notifyDataSetChanged();
				listView.setSelectionFromTop(scrollPos, scrollTop);

			} else if (msg.arg1 == 1) {
				String content = msg.obj.toString();
				Toast.makeText(ActivityPKHistory.this, content, Toast.LENGTH_LONG).show();
			}
		}

	};

	private void queryBattleDb() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				if (!queryBattlelocked) {
					queryBattlelocked = true;
					DBHelper dbHelper = DBHelper.getInstance(ActivityPKHistory.this);

					// 查询表中战果信息不为空情况下查询战果赛果
					challengeInfos1 = dbHelper.queryBattleHistory();

					// Each stored battle gets its contestant details by battleId; when there are
					// no stored battles, arg1 1 carries a prompt to show as a toast instead.
					if (challengeInfos1 != null && challengeInfos1.size() > 0) {
						for (ChallengeInfo challengeInfo : challengeInfos1) {
							challengeInfo.setContestantList(dbHelper.queryBattleHistoryDetails(challengeInfo.getBattleId()));
						}
						queryBattlelocked = false;
						Message msg = new Message();
						msg.arg1 = 0;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = new String("您还没有应战，快去应战吧");
						handler.sendMessage(msg);
						queryBattlelocked = false;
					}
				}
			}
		});
		t.start();
	}

	private boolean storeBattleLocked = false;

	/**
	 * Writes each given battle's contestant list to the database, updating battles whose details
	 * already exist and inserting the rest, then reloads challengeInfos and posts a merge.
	 */
	private void storeBattleDb(final List<ChallengeInfo> battles) {

		Thread t = new Thread(new Runnable() {
			public void run() {
				if (!storeBattleLocked) {
					storeBattleLocked = true;
					DBHelper dbHelper = DBHelper.getInstance(ActivityPKHistory.this);

					// 进行判断当前已经加载的情况如果已经加载过就进行更新战果数据
					List<String> battlelist = dbHelper.queryBattleHistoryDetailsBattleId();
					// An id list whose first entry is "error" ends the run without writing
					// anything.
					if (battlelist != null && battlelist.get(0).equals("error")) {
						return;
					}
					for (int i = 0; i < battles.size(); i++) {

						// Every contestant item is stamped with its battle's id before the write,
						// so queryBattleHistoryDetails can later read it back by battleId.
						for (ContestantListItem contestant : battles.get(i).getContestantList()) {
							contestant.setBattleid(battles.get(i).getBattleId());
						}

						if (battlelist != null && battlelist.size() != 0
								&& battlelist.contains(battles.get(i).getBattleId())) {
							// 更新表中战果详情
							dbHelper.updateBattleHistoryDetails(battles.get(i).getBattleId(),
									battles.get(i).getContestantList());
						} else {

							dbHelper.insertBattleHistoryDetails(battles.get(i).getContestantList());
						}
					}

					// 判断查询表中数据是否全部记载过
					List<String> battleIds = dbHelper.queryBattleHistoryBattleId();
					// Counts entries of the static challengeInfos whose id is in the battle table;
					// if 5 battles were passed and 5 such ids are found, the toast is posted.
					int count = 0;
					for (ChallengeInfo challengeInfo : challengeInfos) {
						if (battleIds.contains(challengeInfo.getBattleId())) {
							count++;
						}
					}
					if (battles.size() == count) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = new String("已经全部在这里了");
						handler.sendMessage(msg);
					}
					storeBattleLocked = false;
					// Holding the query flag during the reload keeps queryBattleDb from loading at
					// the same time.
					queryBattlelocked = true;
					challengeInfos = dbHelper.queryBattleHistory();
					if (challengeInfos != null) {
						pkHistoryAdapter.setchallengeInfos(challengeInfos);

						for (ChallengeInfo challengeInfo : challengeInfos) {
							challengeInfo.setContestantList(dbHelper.queryBattleHistoryDetails(challengeInfo
									.getBattleId()));
						}

						queryBattlelocked = false;
						Message msg = new Message();
						msg.arg1 = 0;
						handler.sendMessage(msg);

					} else {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = new String("您还没有应战，快去应战吧");
						handler.sendMessage(msg);
						queryBattlelocked = false;
					}

				}
			}
		});
		t.start();

	}

}
