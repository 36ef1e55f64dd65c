/*
 * Shows a swipeable page for each opponent so the user can send a challenge letter, then sends the
 * chosen option to the game service. onCreate picks its data source from the "from" extra. Pages
 * are either built at once from a passed ChallengeInfo, or an empty pager is shown and filled
 * later when handlerDisplay receives the service response. The two action rows check for data,
 * network and a 200-bean balance, then send an XML request built by xml() for the opponent on the
 * current page. handlerDisplay also handles the send result: it starts the game, credits beans and
 * offers another challenge, or shows a failure dialog. Battle records are written to the local
 * database on background threads.
 */
package com.norvavel.pkgame.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.adapter.ViewpagerAdapter;
import com.norvavel.pkgame.component.CustomToast;
import com.norvavel.pkgame.dialog.MyDialog;
import com.norvavel.pkgame.dialog.YingzhanDialogViewLayout;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.GauntletResult;
import com.norvavel.pkgame.service.vo.PKquanMembersInfo;
import com.norvavel.pkgame.sqlite.DBHelper;
import com.norvavel.pkgame.util.WifiUtil;

import java.util.ArrayList;
import java.util.List;

public class GauntletInfoViewActivity extends BaseActivity {
	private TextView tvLeft, tvRight, tv_maxscore;
	private ImageView iv_back;
	private EditText etTalk;
	private ViewPager viewPager;
	private LinearLayout ll_maxscore, ll_playgame;
	private String from;
	private List<ContestantListItem> members;
	private ArrayList<View> views;
	private LayoutInflater inflater;
	private ViewpagerAdapter adapter;
	private ChallengeInfo challengeInfo;
	/**
	 * Index of the page the user last settled on, kept by the pager listener and used to pick the
	 * opponent in the max-score click handler.
	 */
	private int currentindex;
	private MyDialog dialog;
	/**
	 * Holds the challenge loaded by the 901172 response. After a successful send without a battle
	 * id, its isclick flag is reset in the database, unless a later 902011 response replaced the
	 * data (isChanged).
	 */
	private ChallengeInfo sqlInfo;
	private boolean isSql = false;
	private boolean isChanged = false;
	/**
	 * Trimmed text of the message box, read at click time and HTML-encoded into the letter by
	 * xml().
	 */
	private String talk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getRidFromLayout("aty_gauntletinfo"));
		initView();
		inflater = LayoutInflater.from(this);
		from = getIntent().getStringExtra("from");
		currentindex = 0;
		// A revenge opens with an empty pager and asks the service for the battle; handlerDisplay
		// fills the pages when the 901172 response arrives. This check stands apart from the chain
		// below, so for revenge none of those branches run and views stays the empty list.
		if ("revenge".equals(from)) {
			challengeInfo = (ChallengeInfo) getIntent().getSerializableExtra(
					"challengeInfo");
			views = new ArrayList<View>();
			MobileEduService.getInstance().queryExploitesData(this,
					challengeInfo.getBattleId(), "revenge");
		}
		// item and friend receive the challenge ready-made, so pages are built immediately from
		// its contestant list.
		if ("item".equals(from)) {
			challengeInfo = (ChallengeInfo) getIntent().getSerializableExtra(
					"challengeInfo");
			members = challengeInfo.getContestantList();
			views = getViews();
		} else if ("challenge".equals(from)) {
			views = new ArrayList<View>();
			MobileEduService.getInstance().changePkGauntlet(this);
		} else if ("friend".equals(from)) {
			challengeInfo = (ChallengeInfo) getIntent().getSerializableExtra(
					"challengeInfo");
			members = challengeInfo.getContestantList();
			views = getViews();
		}
		// The adapter is created even when views is empty, so handlerDisplay can later swap in
		// pages with changeViews.
		adapter = new ViewpagerAdapter(this, views);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentindex);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentindex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		addListener();
		// Shows the user's weekly best score in parentheses beside the max-score option.
		tv_maxscore.setText("(" + Apis.userInfo.getWeekScore() + ")");
		addActivityFromList(this);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	private void addListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_maxscore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same three checks guard both action rows, in this order: missing challenge
				// data, no network (state 0), then a balance under 200 beans.
				talk = etTalk.getText().toString().trim();
				if (challengeInfo == null) {
					Toast.makeText(GauntletInfoViewActivity.this,
							"没有战书信息，请查看网络！", Toast.LENGTH_SHORT).show();
				} else if (WifiUtil
						.getNetworkState(GauntletInfoViewActivity.this) == 0) {
					CustomToast.showToast(GauntletInfoViewActivity.this,
							"网络不给力，请检查一下网络吧", 3000);
				} else if (Integer.parseInt(Apis.userInfo.getBean()) < 200) {
					// Shortfall shown to the user, e.g. a bean balance of 150 gives need = 50; the
					// dialog's button opens ActivityTaskToday.
					int need = 200 - Integer.parseInt(Apis.userInfo.getBean());
					String[] buttonTexts = { "去领豆" };
					String text = "还需" + need + "豆，可以通过以下方式赚取";
					String[] contentTexts = { text };
					final YingzhanDialogViewLayout helpViewLayout  = new YingzhanDialogViewLayout(
							GauntletInfoViewActivity.this,
							2,
							"豆不足", buttonTexts, 
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											GauntletInfoViewActivity.this,
											ActivityTaskToday.class);
									startActivity(intent);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}, contentTexts);
					showDialog(helpViewLayout);
				} else {
					loadingDialog.setMessage("正在发送战书...");
					// xml("1") asks the server to use the weekly highest score instead of playing
					// a new game.
					MobileEduService.getInstance().submitPkGauntlet(
							GauntletInfoViewActivity.this, xml("1"));
					DBHelper db = DBHelper
							.getInstance(GauntletInfoViewActivity.this);
					List<ChallengeInfo> list = db
							.queryBattleHistoryById(challengeInfo.getBattleId());
					// Marks the locally stored battle as revenged only when the history query
					// returned a list.
					if (list != null) {
						db.updateBattleHistoryForRevenged(
								challengeInfo.getBattleId(), "1");
					}
					Intent intent = new Intent(GauntletInfoViewActivity.this,
							AnimationDialogActivity.class);
					intent.putExtra("owner", Apis.userInfo.getNickName());
					intent.putExtra("challenger",
							members.get(currentindex).getNickname());
					startActivity(intent);
					
					// Records the challenged opponent's uid in the shared Apis.infos list.
					PKquanMembersInfo info = new PKquanMembersInfo();
					info.setUid(members.get(currentindex).getUid());
					Apis.infos.add(info);				}
			}
		});
		ll_playgame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same checks as the max-score row. This path sends xml("0") to play a game and
				// adds no history or animation steps.
				talk = etTalk.getText().toString().trim();
				if (challengeInfo == null) {
					Toast.makeText(GauntletInfoViewActivity.this,
							"没有战书信息，请查看网络！", Toast.LENGTH_SHORT).show();
				} else if (WifiUtil
						.getNetworkState(GauntletInfoViewActivity.this) == 0) {
					CustomToast.showToast(GauntletInfoViewActivity.this,
							"网络不给力，请检查一下网络吧", 3000);
				} else if (Integer.parseInt(Apis.userInfo.getBean()) < 200) {
					int need = 200 - Integer.parseInt(Apis.userInfo.getBean());
					String[] buttonTexts = { "去领豆" };
					String text = "还需" + need + "豆，可以通过以下方式赚取";
					String[] contentTexts = { text };
					final YingzhanDialogViewLayout helpViewLayout  = new YingzhanDialogViewLayout(
							GauntletInfoViewActivity.this,
							2,
							"豆不足", buttonTexts, 
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											GauntletInfoViewActivity.this,
											ActivityTaskToday.class);
									startActivity(intent);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}, contentTexts);
					showDialog(helpViewLayout);
				} else {
					loadingDialog.setMessage("正在发送战书...");
					MobileEduService.getInstance().submitPkGauntlet(
							GauntletInfoViewActivity.this, xml("0"));
				}
			}
		});
	}

	private void initView() {
		etTalk = (EditText) findViewById(getRidFromId("et_talk"));
		// Tapping the message box clears its hint text.
		etTalk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etTalk.setHint("");
			}
		});
		tvLeft = (TextView) findViewById(getRidFromId("tv_left"));
		// The left text arrow is hidden and the back image is shown instead; tvRight is stretched
		// over the whole bar and centred.
		tvLeft.setVisibility(View.INVISIBLE);
		iv_back = (ImageView) findViewById(getRidFromId("back"));
		iv_back.setVisibility(View.VISIBLE);
		tvRight = (TextView) findViewById(getRidFromId("tv_right"));
		tvLeft.setText("<");
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvRight.setLayoutParams(relLayoutParams);
		viewPager = (ViewPager) findViewById(getRidFromId("viewpager_challenge"));
		ll_maxscore = (LinearLayout) findViewById(getRidFromId("zuigaofen_tiaozhan_ll"));
		ll_playgame = (LinearLayout) findViewById(getRidFromId("wanyouxi_tiaozhan_ll"));
		tv_maxscore = (TextView) findViewById(getRidFromId("tv_maxscore"));
	}

	/**
	 * Builds one inflated page per contestant, skipping any contestant whose uid equals
	 * Apis.deviceId; members then keeps only the contestants shown, so page i is members.get(i).
	 */
	public ArrayList<View> getViews() {
		ArrayList<View> views = new ArrayList<View>();
		List<ContestantListItem> shown = new ArrayList<ContestantListItem>();
		for (int i = 0; i < members.size(); i++) {
			View view = inflater.inflate(getRidFromLayout("viewpager_challenge"),null);
			TextView tv_issame = (TextView) view.findViewById(getRidFromId("tv_issame"));
			ImageView iv_challenge = (ImageView) view.findViewById(getRidFromId("challenge_iv"));
			ImageView iv_sex = (ImageView) view.findViewById(getRidFromId("challenge_iv_sex"));
			TextView tv_name = (TextView) view.findViewById(getRidFromId("challenge_tv_name"));
			TextView tv_age = (TextView) view.findViewById(getRidFromId("challenge_tv_age"));
			TextView tv_constellation = (TextView) view.findViewById(getRidFromId("challenge_tv_constellation"));
			System.out.println(Apis.deviceId + "!!!!!!!!!!!!!!!!!!!!!!");
			System.out.println(members.get(i).getUid());
			if (!Apis.deviceId.equals(members.get(i).getUid())) {
				ContestantListItem member = members.get(i);
				shown.add(member);
				String issame = member.getIssame();
				// When the server sent no issame text, the label is worked out by comparing the
				// contestant's age and constellation with the user's own. If any of the four
				// values is null or empty, the label falls back to the nearby-players text.
				if (TextUtils.isEmpty(issame)) {
					String constellation = Apis.userInfo.getConstellation();
					String age = Apis.userInfo.getAge();
					System.out.println(age + "//////////////" + constellation);
					if (!"".equals(member.getAge()) && member.getAge() != null
							&& age != null && !"".equals(age)
							&& !"".equals(constellation)
							&& constellation != null
							&& member.getConstellation() != null
							&& !"".equals(member.getConstellation())) {
						if (age.equals(member.getAge())
								&& member.getConstellation().equals(
										constellation)) {
							tv_issame.setText("年龄相同的玩家");
						} else if (age.equals(member.getAge())
								&& !member.getConstellation().equals(
										constellation)) {
							tv_issame.setText("年龄相同的玩家");
						} else if (!age.equals(member.getAge())
								&& member.getConstellation().equals(
										constellation)) {
							tv_issame.setText("星座相同的玩家");
						} else {
							tv_issame.setText("附近的玩家");
						}
					} else {
						tv_issame.setText("附近的玩家");
					}
				} else {
					// A server-supplied issame is used as the prefix of the label, followed by
					// 的玩家.
					tv_issame.setText(issame + "的玩家");
				}
				String imgurl = member.getImgurl();
				imageLoader.displayImage(imgurl, iv_challenge);
				tv_constellation.setText(member.getConstellation());
				String sex = member.getSex();
				Log.i("FUCKYOU", sex + "");
				String name = member.getNickname();
				String age = member.getAge();
				tv_age.setText(age + "岁");
				tv_name.setText(name);
				// Sex "0" selects the pkquan_nanren drawable; any other value, including empty,
				// uses nvren. getSex must not return null here, since equals is called on it.
				if (member.getSex().equals("0")) {
					iv_sex.setBackgroundResource(getResId("pkquan_nanren",
							"drawable"));
				} else {
					iv_sex.setBackgroundDrawable(getResources().getDrawable(
							getResId("nvren", "drawable")));
				}
				tv_constellation.setText(member.getConstellation());
				views.add(view);
			}
		}
		members = shown;
		return views;
	}

	/**
	 * These helpers resolve resource names at runtime with getIdentifier against the app's
	 * package, so layouts, ids, drawables and styles are looked up by string. getIdentifier
	 * returns 0 when the name is not found.
	 */
	private int getRidFromLayout(String name) {
		String packName = getApplicationContext().getPackageName();
		return getResources().getIdentifier(name, "layout", packName);
	}
	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name, type,
		getApplication().getPackageName());
		}
	private int getRidFromId(String name) {
		String packName = getApplicationContext().getPackageName();
		return getResources().getIdentifier(name, "id", packName);
	}

	private int getRidFromDrawable(String name) {
		String packName = getApplicationContext().getPackageName();
		return getResources().getIdentifier(name, "drawable", packName);
	}

	private int getRidFromStyle(String name) {
		String packName = getApplicationContext().getPackageName();
		return getResources().getIdentifier(name, "style", packName);
	}

	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		// Opponent-list responses: 902011 only counts when this screen was opened for a new
		// challenge, while 901172 is accepted for any source.
		if (baseInfo != null
				&& ((baseInfo.getRequestKey().equals("902011") && "challenge"
						.equals(from)) || baseInfo.getRequestKey().equals(
						"901172"))) {
			challengeInfo = (ChallengeInfo) baseInfo;
			members = challengeInfo.getContestantList();
			// Only the 901172 data is remembered in sqlInfo and written to the battle database. A
			// 902011 result sets isChanged, so a later successful send does not touch the stored
			// record.
			if (baseInfo.getRequestKey().equals("901172")) {
				sqlInfo = challengeInfo;
				List<ChallengeInfo> infos = new ArrayList<ChallengeInfo>();
				infos.add(challengeInfo);
				storeBattleDb(infos);
			}else {
				isChanged = true;
			}
			if (members != null) {
				// Replaces the pager's pages in place; currentindex is not reset here.
				adapter.changeViews(getViews());
			}
		} else if (baseInfo != null
				&& baseInfo.getRequestKey().equals("902010")) {
			GauntletResult result = (GauntletResult) baseInfo;
			if (result.isSuccess()) {
				// A returned battle id means a game must be played. The id and the 200 cost are
				// saved to the pkgame6.1_yingzhan preferences before the game starts, and finished
				// is set after finishActivity.
				if (result.getBattleid() != null) {
					SharedPreferences preferences = this.getSharedPreferences("pkgame6.1_yingzhan", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("battleid", result.getBattleid());
					editor.putString("yingzhancost", "200");
					editor.commit();
					Apis.getInstance().startGame();
					finishActivity();
					finished = true;
				} else {
					// Without a battle id the send is settled at once: the balance gains the 400
					// award minus the 200 cost, e.g. 500 beans become 700.
					int bean = Integer.parseInt(Apis.userInfo.getBean());
					bean = bean + 400 - 200;
					Apis.userInfo.setBean(bean + "");
					String info = "";
					// Resets the isclick flag of the record loaded via 901172, on a background
					// thread.
					if (!isChanged && sqlInfo != null) {
						sqlInfo.setIsclick("0");
						ModifyThread thread = new ModifyThread(sqlInfo);
						thread.start();
					}
					dialog = new MyDialog(this);
					dialog.setTitle("挑战成功啦！");
					dialog.setClickListener(new MyDialog.DialogClickListener() {

						@Override
						public void onclickRightBtn() {
							// Continue challenge reopens this activity with from set to challenge,
							// which loads new opponents, and closes this one.
							Intent intent = new Intent(
									GauntletInfoViewActivity.this,
									GauntletInfoViewActivity.class);
							intent.putExtra("from", "challenge");
							startActivity(intent);
							finish();
						}

						@Override
						public void onclickLeftBtn() {
							Intent intent = new Intent(
									GauntletInfoViewActivity.this,
									PKMainTabHostActivity.class);
							intent.putExtra("from", "c23");
							startActivity(intent);
							finishActivity();
						}
					});
					dialog.setContents(new CharSequence[] {
							"他还在打酱油，请耐心等待\n\n在\"我\"的PK历史中可查看本次PK结果",
							info });
					dialog.setIsHighest("0");
					dialog.setTitleCenter(true);
					dialog.setLeftBtnText("返回");
					dialog.setRightBtnText("继续挑战");
					dialog.setFl2gone(View.GONE);

					// Consumes the first back-key event, so the result dialog cannot be dismissed
					// with back; only the two buttons leave it.
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getRepeatCount() == 0) {
								return true;
							} else {
								return false;
							}
						}
					});
					dialog.show();
				}
			} else {
				// A failed send shows a themed dialog whose two buttons both just cancel it.
				Dialog dialog = new Dialog(this, getRidFromStyle("GauntletDialog")) {
					@Override
					protected void onCreate(Bundle savedInstanceState) {
						super.onCreate(savedInstanceState);
						setContentView(getRidFromLayout("gauntlet_sendfail_dialog_tom"));
						Button canel = (Button) findViewById(getRidFromId("g_sendfail_canel"));
						Button close = (Button) findViewById(getRidFromId("g_sendfail_close"));
						canel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cancel();
							}
						});
						close.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cancel();
							}
						});
					}
				};
				dialog.show();
				// The dialog is sized after show(), when its window exists. Its width is the
				// screen width minus a margin of 40 times the density truncated to an int, e.g. 40
				// px at density 1.5 and 120 px at 3.0.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = width-(int)getResources().getDisplayMetrics().density * 40;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);
			}
		}
	}
	/**
	 * Shows the bean-shortage layout in a PKGameDialog-styled dialog, sized the same way as the
	 * failure dialog.
	 */
	public void showDialog(final YingzhanDialogViewLayout helpViewLayout){
	final Dialog dialog = new Dialog(this,
	getApplication().getResources().getIdentifier(
	"PKGameDialog", "style", getApplication().getPackageName()));
	dialog.setContentView(helpViewLayout.CreateView());
	dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	// Back dismisses the dialog and, when the layout's getType() is not 0, also finishes this
	// activity. Returning false leaves the event unconsumed.
	if(keyCode == KeyEvent.KEYCODE_BACK){
	dialog.dismiss();
	if(helpViewLayout.getType() != 0){
	finish();
					}
				}
				return false;
			}					
		});
		dialog.show();
		// 设置dialog宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width-(int)getResources().getDisplayMetrics().density * 40;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
	}
	private void storeBattleDb(final List<ChallengeInfo> battles){
		// Runs on a new thread so the database reads and writes stay off the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				isSql = true;
				DBHelper dbHelper = DBHelper.getInstance(GauntletInfoViewActivity.this);
				List<String> list = dbHelper.queryBattleHistoryDetailsBattleId();
				// Skips all writes when the stored battle-id query reports error in its first
				// entry.
				if (list == null || !list.get(0).equals("error")) {
					for(int i =0;i<battles.size();i++){
						List<ContestantListItem> contestantList = battles.get(i).getContestantList();
						for (ContestantListItem item : contestantList) {
							// Each contestant row is stamped with its battle id before storing, so
							// the rows can be matched to the battle.
							item.setBattleid(battles.get(i).getBattleId());
						}
						// Inserts contestants for a battle id not yet stored; otherwise updates
						// the existing rows for that id.
						if (list==null || list.size()==0 || !list.contains(battles.get(i).getBattleId())) {
							dbHelper.insertBattleHistoryDetails(battles.get(i).getContestantList());
						}else {
							dbHelper.updateBattleHistoryDetails(battles.get(i).getBattleId(), battles.get(i).getContestantList());
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Writes one ChallengeInfo back to the database on its own thread, keyed by its battle id.
	 */
	class ModifyThread extends Thread {
		ChallengeInfo info;
		ModifyThread(ChallengeInfo info) {
			this.info = info;
		}
		@Override
		public void run() {
			DBHelper dbHelper = DBHelper.getInstance(GauntletInfoViewActivity.this);
			String[] battleids = new String[] { info.getBattleId() };
			dbHelper.modify(info,battleids);
		}
	}

	/**
	 * Builds the sendbattleusecurrentscorev06 request: usehighestscore is 1 for the weekly highest
	 * score and 0 for playing a game. The award of 400 and cost of 200 match the bean check and
	 * the credit applied in handlerDisplay.
	 */
	private String xml(String usehighestscore) {
		// usehighestscore 1选择周最高分，0选择玩游戏
		StringBuffer requestStr = new StringBuffer();
		requestStr.append("<xml><a>" + "sendbattleusecurrentscorev06"
				+ "</a><cmd>sendbattleusecurrentscorev06</cmd>"
				+ "<uid>"
				+ Apis.Uid + "</uid>");
		requestStr.append("<communityid>");
		requestStr.append(Apis.deviceId);
		requestStr.append("</communityid>");
		requestStr.append("<imei>" + Apis.getInstance().getIMEI() + "</imei>"
				+ "<imsi>" + Apis.getInstance().getIMSI() + "</imsi>"
				+ "<sdkvsn>" + Apis.PKGAME_VERSION + "</sdkvsn>"+ "<usehighestscore>" + usehighestscore + "</usehighestscore>"
				+ "<from>" + from + "</from>");
		// talk is user-typed text, so it is HTML-encoded before going into the letter.
		requestStr.append("<letter>" + "<name>" + TextUtils.htmlEncode(talk) + "</name>");
		requestStr.append("<owner>" + Apis.userInfo.getIsnickname()
				+ "</owner>");
		requestStr.append("<award>");
		requestStr.append("400");
		requestStr.append("</award>");
		requestStr.append("<cost>200</cost>");
		requestStr.append("<mycost>200 </mycost>");
		requestStr.append("<contactnum>" + "0" + "</contactnum>");
		requestStr.append("<members>");
		// The opponent is taken from the pager's current item rather than from currentindex; an
		// empty string is returned when that entry is null.
		ContestantListItem item = members.get(viewPager.getCurrentItem());
		if (item == null) {
			return "";
		} else {
			requestStr.append("<member ");
			requestStr.append("communityid= \"" + item.getUid() + "\" ");
			requestStr.append("nickname= \"" + item.getNickname() + "\" ");
			requestStr.append("sex= \"" + item.getSex() + "\" ");
			requestStr.append("imgurl= \"" + item.getImgurl() + "\" ");
			requestStr.append("cost= \"" + 200 + "\" ");
			requestStr.append("/>");
		}
		requestStr.append("</members>");
		requestStr.append("</letter>");
		requestStr.append("</xml>");
		System.out.println(requestStr.toString());
		return requestStr.toString();
	}
}
