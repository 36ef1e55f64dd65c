/*
 * Shows a friend's profile page. It is filled first from data in the launching intent, where the
 * extras read depend on the "from" code, and then from the server reply to the pkGroupFriendInfo
 * request sent in onCreate. That reply (key 903013) fills rank, fan count, photos and sex, plus up
 * to three game icons unless games came with the intent; clicking an icon starts an APK download.
 * Follow and unfollow go through pkGroupFriendInfoGZ and are answered with key 903014, which flips
 * the status field and the button text. The challenge button and the large image open
 * GauntletInfoViewActivity, and back returns result code 20 with whether the follow state changed.
 */
package com.norvavel.pkgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.component.CustomToast;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.download.DownloadFileManagerObserver;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.PKGroupFriendInfo;
import com.norvavel.pkgame.service.vo.PKGroupGameInfo;
import com.norvavel.pkgame.service.vo.PKquanMembersInfo;
import com.norvavel.pkgame.service.vo.PkGroupTzItemInfo;
import com.norvavel.pkgame.service.vo.PkgroupUserInfo;
import com.norvavel.pkgame.util.WifiUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendInfosActivity extends BaseActivity {

	private Button btn_add, btn_challenge;// 关注，挑战
	private TextView friend_info_tv_bean, friend_info_tv_row, friend_info_tv_funs,
			friend_info_tv_sex_age, friend_info_tv_name;
	private ImageView friend_info_iv, friend_info_top_btn_back,
			friend_info_iv_icon,imageview1,imageview2,imageview3;
	private Intent intent;
	/**
	 * status "1" means not followed, so the add button sends a follow; "0" means followed, so it
	 * sends an unfollow. sex is set only from the server reply.
	 */
	private String from, status = "1", frienduid,nickName,photoUrl,age,constellation,sex;
	private ArrayList<Parcelable> list = new ArrayList<Parcelable>();
	/**
	 * "1" asks the server for the friend's game list; init sets it to "0" when games already came
	 * in the intent extras.
	 */
	private String isgamelist = "1";
	private List<PKGroupGameInfo> gameInfos = new ArrayList<PKGroupGameInfo>();
	/**
	 * Games whose package name is listed here are passed over when setGame chooses icons.
	 */
	private List<String> mlistAppInfo = new ArrayList<String>();
	private static final int WHAT_DOU = 100;
	/**
	 * For entry code c60, init replaces this with a handler that shows the gold count on WHAT_DOU;
	 * this plain instance has no message handling of its own.
	 */
	private Handler handler =new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("friend_info", "layout")); 
		initView();
		intent = getIntent();
		from = intent.getStringExtra("from");
		// init must run after initView, because it writes into the views, and before the request,
		// because it sets the isgamelist and frienduid values sent with it.
		init();
		MobileEduService.getInstance().pkGroupFriendInfo(this, from,isgamelist, frienduid);
		addActivityFromList(this);
		// Checked after init, which may already have set status to "0" from the friend info in the
		// intent.
		if (status.equals("0")) {
			btn_add.setText("取消关注");
		}

	}

	private void initView() {
		friend_info_top_btn_back = (ImageView) findViewById(getResId(
				"friend_info_top_btn_back", "id"));
		btn_challenge = (Button) findViewById(getResId("btn_challenge", "id"));

		btn_add = (Button) findViewById(getResId("btn_add", "id"));

		friend_info_iv_icon = (ImageView) findViewById(getResId(
				"friend_info_iv_icon", "id"));
		friend_info_tv_name = (TextView) findViewById(getResId(
				"friend_info_tv_name", "id"));
		friend_info_tv_bean = (TextView) findViewById(getResId(
				"friend_info_tv_bean", "id"));
		
		friend_info_tv_sex_age = (TextView) findViewById(getResId(
				"friend_info_tv_sex_age", "id"));
		
		imageview1 = (ImageView) findViewById(getResId(
				"imageView1", "id"));
		imageview2 = (ImageView) findViewById(getResId(
				"imageView2", "id"));
		imageview3 = (ImageView) findViewById(getResId(
				"imageView3", "id"));
		
		friend_info_tv_funs = (TextView) findViewById(getResId(
				"friend_info_tv_funs", "id"));
		friend_info_tv_row = (TextView) findViewById(getResId(
				"friend_info_tv_row", "id"));
		friend_info_iv=(ImageView) findViewById(getResId(
				"friend_info_iv", "id"));

		btn_challenge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doChallenge();
			}
		});

		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String from;
				// The code sent depends on the current status: c54 follows and c55 unfollows.
				// status changes only when the 903014 reply reports success.
				if (status.equals("1")) {
					from = "c54";// 关注
				} else {
					from = "c55";// 取消关注
				}
				MobileEduService.getInstance().pkGroupFriendInfoGZ(
						FriendInfosActivity.this, from, frienduid, status);

			}
		});
		friend_info_top_btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("isChangeGz", isChangeGz);
				setResult(20, intent);
				finish();
			}
		});
		
		friend_info_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doChallenge();
			}
		});
	}

	private void init() {
		// For c45/c46 the gzList extra holds the friend at index 0, followed by game entries. Type
		// "4" marks that games are included; for example, a list of size 4 yields three
		// PKGroupGameInfo items from indices 1 to 3.
		if (from.equals("c45") || from.equals("c46")) {
			list = intent.getExtras().getParcelableArrayList("gzList");
			PKGroupFriendInfo gzInfo = (PKGroupFriendInfo) list.get(0);
			if(gzInfo.getType().equals("4")){
				isgamelist = "0";
				for (int i = 1; i < list.size(); i++) {
					gameInfos.add((PKGroupGameInfo) list.get(i));
				}
				setGame(gameInfos);// 设置游戏
			}
			// Any status other than "2" is treated as already followed.
			if(!gzInfo.getStatus().equals("2")){
				status="0";
			}
			nickName = gzInfo.getNickname();
			// Names longer than five characters are cut to their first five plus "···"; a
			// seven-character name shows five characters and the ellipsis.
			friend_info_tv_name.setText(gzInfo.getNickname().length()>5 ? gzInfo.getNickname().substring(0, 5) + "···" : gzInfo.getNickname());
			friend_info_tv_bean.setText(gzInfo.getGold()+"豆");
			friend_info_tv_sex_age.setText(gzInfo.getAge());
			constellation = gzInfo.getConstellation();
			photoUrl = gzInfo.getPhoto();
			age = gzInfo.getAge();
			frienduid = gzInfo.getUid();
		}else if (from.equals("c47") || from.equals("c49")) {
			PkGroupTzItemInfo tz = (PkGroupTzItemInfo) intent.getExtras().getParcelable("tzInfo");
			nickName = tz.getNickname();
			constellation = tz.getConstellation();
			photoUrl = tz.getPhoto();
			age = tz.getAge();
			friend_info_tv_name.setText(tz.getNickname().length()>5 ? tz.getNickname().substring(0, 5) + "···" : tz.getNickname());
			friend_info_tv_bean.setText(tz.getGold()+"豆");
			friend_info_tv_sex_age.setText(tz.getAge());
			frienduid = tz.getUid();
		}else if(from.equals("c51") || from.equals("c53")){
			PkGroupTzItemInfo yz = (PkGroupTzItemInfo) intent.getExtras().getParcelable("yzInfo");
			nickName = yz.getNickname();
			constellation = yz.getConstellation();
			photoUrl = yz.getPhoto();
			age = yz.getAge();
			friend_info_tv_name.setText(yz.getNickname().length()>5 ? yz.getNickname().substring(0, 5) + "···" : yz.getNickname());
			friend_info_tv_bean.setText(yz.getGold()+"豆");
			friend_info_tv_sex_age.setText(yz.getAge());
			frienduid = yz.getUid();
		}else if(from.equals("c60")){
			ChallengeInfo challengeInfo = (ChallengeInfo) getIntent().getSerializableExtra("ChallengeInfo"); 
			PKquanMembersInfo minfo = (PKquanMembersInfo) getIntent().getSerializableExtra("PKquanMembersInfo");
			if(challengeInfo != null || minfo == null){
				for(int n=0; n<challengeInfo.getContestantList().size(); n++){
					// Only the contestant whose uid equals the challenge owner supplies the name,
					// photo, age and constellation; frienduid is set to the owner in either case.
					if(challengeInfo.getOwner().equals(challengeInfo.getContestantList().get(n).getUid())){
						nickName = challengeInfo.getContestantList().get(n).getNickname();
						friend_info_tv_name.setText(challengeInfo.getContestantList().get(n).getNickname().length()>5 ? challengeInfo.getContestantList().get(n).getNickname().substring(0, 5) + "···" : challengeInfo.getContestantList().get(n).getNickname());
						friend_info_tv_sex_age.setText(challengeInfo.getContestantList().get(n).getAge());
						age = challengeInfo.getContestantList().get(n).getAge();
						photoUrl = challengeInfo.getContestantList().get(n).getImgurl();
						constellation = challengeInfo.getContestantList().get(n).getConstellation();
					}
				}
				frienduid = challengeInfo.getOwner();
			}else{
				nickName = minfo.getNickname();
				friend_info_tv_name.setText(minfo.getNickname().length()>5 ? minfo.getNickname().substring(0, 5) + "···" : minfo.getNickname());
				frienduid = minfo.getUid();
				photoUrl = minfo.getImgurl();
				age = minfo.getAge();
				constellation = minfo.getConstellation();
				friend_info_tv_sex_age.setText(minfo.getAge());
			}
			
			// The gold count is not in these extras. It is shown once handlerDisplay stores
			// friendInfo and posts WHAT_DOU.
			handler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case WHAT_DOU:
						friend_info_tv_bean.setText(friendInfo.getGold()+"豆");
						break;

					default:
						break;
					}
				}
				
			};
			
		}
	}
	
	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name,
				type, getApplication().getPackageName());
	}
	
	/**
	 * Picks the first three games, at most, whose package name is not in mlistAppInfo, and stores
	 * their list indices in a, b and c (defaults 0, 1, 2). Each icon is bound with its index as
	 * the view tag. With five games and none excluded, this gives a=0, b=1, c=2, and the loop
	 * stops once num reaches 3.
	 */
	private void setGame(List<PKGroupGameInfo> mlistGameInfos) {
		int num =0;
		int a=0,b=1,c=2;
		for (int i = 0; i < mlistGameInfos.size(); i++) {
			if (!mlistAppInfo.contains(mlistGameInfos.get(i).getPackagename())) {
				if(num==0){
					a=i;
				}else if(num==1){
					b=i;
				}else{
					c=i;
				}
				num++;
			}
			if(num ==3){
				break;
			}
		}
		// Icons are shown only when the list holds more than one game, the third only when it
		// holds three or more.
		if(mlistGameInfos.size() >1){
			imageview1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(
						mlistGameInfos.get(a).getIcon(),
						imageview1);
			imageview1.setOnClickListener(listener);
					imageview1.setTag(a);
					
					
				imageview2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(
							mlistGameInfos.get(b).getIcon(),
							imageview2);
				imageview2.setOnClickListener(listener);
						imageview2.setTag(b);
					
					
				if(mlistGameInfos.size() >2){
				imageview3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(
							mlistGameInfos.get(c).getIcon(),
							imageview3);
				imageview3.setOnClickListener(listener);
						imageview3.setTag(c);
				}
		}

		
		
	}
	
	 OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the index set in setGame, looked up in gameInfos, which
				// handlerDisplay replaces with the server list when isgamelist is "1".
				int index = Integer.parseInt(v.getTag().toString());
				downLoadGame(gameInfos.get(index).getUrl(), gameInfos.get(index).getName(),gameInfos.get(index).getName(),gameInfos.get(index).getPackagename());
			}
		};
		
		private void downLoadGame(String url, String content_info,String name,String packagename) {
			int netType = WifiUtil.getNetworkState(this);
			// Network type 0 means no connection; in that case only a toast is shown and nothing
			// is downloaded.
			if (netType == 0) {
				CustomToast.showToast(this, "网络没有连接，请检查网络后重试", 3000);
			} else {
				// The APK is saved under the file accessor's current directory in downgameload and
				// named after the game.
				String filePath = Apis.getInstance().getFileAccessor()
						.getCurrentDir()
						+ "downgameload/";
				Apis.getInstance()
						.getDownManger()
						.AddDownload(
								url,
								filePath,
								content_info + ".apk", content_info, packagename,
								new DownloadFileManagerObserver() {
									@Override
									public void DownloadFileStart(int position) {
										
									}

									@Override
									public void DownloadFileFinish(int position) {
										// Download completion is reported to the server with "200"
										// as the argument.
										MobileEduService.getInstance().doDownloadFinish(FriendInfosActivity.this,"200");
									}

									@Override
									public void DownloadFileError(
											String errorInfo, int position) {
									}
								}, 0);
			}
		}

	/**
	 * 挑战
	 */

	private void doChallenge() {

		// The challenge starts with the friend as the only contestant, a fixed cost of 200 and an
		// award of 400, and is owned by Apis.deviceId.
		ChallengeInfo gauntlet = new ChallengeInfo();
		ContestantListItem contestant = new ContestantListItem();
		contestant.setUid(frienduid);
		contestant.setNickname(nickName);
		contestant.setImgurl(photoUrl);
		contestant.setSex(sex);
		contestant.setConstellation(constellation);
		contestant.setAge(age);
		gauntlet.addContestantListItem(contestant);
		gauntlet.setCost("200");
		gauntlet.setAward("400");
		gauntlet.setOwner(Apis.deviceId);
		Intent intent = new Intent(this, GauntletInfoViewActivity.class);
		intent.putExtra("challengeInfo", gauntlet);
		// Tells the next screen that it was opened from a friend page.
		intent.putExtra("from", "friend");//上个页面来源
		startActivity(intent);
	}
	/**
	 * Holds the last 903013 reply. The 903014 branch reads and updates its friendcount to compute
	 * the new fan total.
	 */
	private PkgroupUserInfo friendInfo = null;
	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		if (baseInfo != null) {
			if (baseInfo.getRequestKey().equals("903013")) {
				friendInfo = (PkgroupUserInfo) baseInfo;
				// The gold count is posted through the handler message instead of being set
				// directly.
				handler.sendEmptyMessage(WHAT_DOU);
				if(isgamelist.equals("1")){
					setGame(friendInfo.getGameInfos());// 设置游戏
					gameInfos = friendInfo.getGameInfos();
				}
				// An empty rank or fan count shows placeholder text instead of a number.
				if(friendInfo.getRank().equals("")){
					friend_info_tv_row.setText("无名次");
				}else{
					friend_info_tv_row.setText(friendInfo.getRank() + "名");
				}
				if(friendInfo.getFriendcount().equals("")){
					friend_info_tv_funs.setText("无粉丝");
				}else{
					friend_info_tv_funs.setText(friendInfo.getFriendcount() + "粉丝");
				}
				// A server status of "2" or "0" leaves the follow state as it is; any other value
				// marks the friend as followed.
				if(!friendInfo.getStatus().equals("2") && !friendInfo.getStatus().equals("0")){
					btn_add.setText("取消关注");
					status="0";
				}
				if(!friendInfo.getBigimgurl().equals("")){
					imageLoader.displayImage(friendInfo.getBigimgurl(), friend_info_iv, null,animateFirstListener);
				}
				if(!friendInfo.getPhoto().equals("")){
					imageLoader.displayImage(friendInfo.getPhoto(), friend_info_iv_icon);
				}
				sex = friendInfo.getSex();
				// "0" selects the male background; any other value selects the female one.
				if (friendInfo.getSex().equals("0")) {
					friend_info_tv_sex_age.setBackgroundResource(getResId("sex_male", "drawable"));
				} else {
					friend_info_tv_sex_age.setBackgroundResource(getResId("sex_female",
							"drawable"));
				}
			}else if(baseInfo.getRequestKey().equals("903014")){// 加关注
				// st "0" means the request succeeded; any other value leaves status and the counts
				// unchanged.
				if(baseInfo.getSt().equals("0")){
					if(status.equals("0")){
						Toast.makeText(this, "取消关注成功", Toast.LENGTH_LONG).show();
						btn_add.setText("+关注");
						// The fan count is adjusted locally by one without asking the server
						// again: "10" becomes 9 on unfollow and 11 on follow. parseInt throws
						// NumberFormatException when friendcount is not numeric.
						Integer num = Integer.parseInt(friendInfo.getFriendcount())-1;
						friendInfo.setFriendcount(num.toString());
						friend_info_tv_funs.setText(num.toString() + "粉丝");
						status="1";
					}else{
						Toast.makeText(this, "关注成功", Toast.LENGTH_LONG).show();
						btn_add.setText("取消关注");
						Integer num = Integer.parseInt(friendInfo.getFriendcount())+1;
						friendInfo.setFriendcount(num.toString());
						friend_info_tv_funs.setText(num.toString() + "粉丝");
						status="0";
					}
					// Toggled on every successful change, so a follow followed by an unfollow
					// returns false. The flag records whether the final state differs from the
					// state on entry.
					if(isChangeGz){
						isChangeGz=false;
					}else{
						isChangeGz=true;
					}
				}
			}
			
			
		}
	}
	/**
	 * Sent back to the caller as the isChangeGz extra when the user leaves with back.
	 */
	boolean isChangeGz = false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key on key-down is intercepted; result code 20 and the flag let the caller
		// refresh its list.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			Intent intent=new Intent();
			intent.putExtra("isChangeGz", isChangeGz);
			setResult(20, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
