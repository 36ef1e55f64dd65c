/*
 * Leaderboard screen with a PK ranking tab and a game ranking tab that share one ListView.
 * onCreate requests the PK ranking, and each tab click sends its own query and toggles the
 * matching info panel, underline and tab colors. Replies reach handlerDisplay keyed by request
 * key: 903004 is read as a PkRankInfo and 903000 as a TopBoardListInfo. Each reply replaces
 * playerLv's adapter while its own tab is selected. The screen size is read
 * once in onCreate and passed to both adapters.
 */
package com.norvavel.pkgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.adapter.TopBoardAdapter;
import com.norvavel.pkgame.adapter.TopPlayerAdapter;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.PkRankInfo;
import com.norvavel.pkgame.service.vo.TopBoardListInfo;
import com.norvavel.pkgame.service.vo.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜界面
 */
public class ActivityTopBoard extends BaseActivity {
	private TextView pkTabTv;
	private TextView gameTabTv;
	/** 我的头像 **/
	private ImageView iconIv;
	/** 我的排行 **/
	private TextView myRankTv;
	/** 上升名次所需胜利次数 **/
	private TextView upRankTimeTv;
	/** 我的胜利次数 **/
	private TextView myWinTimesTv;
	/** 部分省略 **/
	private TextView ellipsisTv;
	/** 去PK **/
	private Button challengeBtn;
	/** 分界线的中间部分 **/
	private View v_pk;
	private View v_game;
	private RelativeLayout Info_pk;
	private RelativeLayout Info_game;
	private ListView playerLv;
	/**
	 * Measured once in onCreate and passed to both TopBoardAdapter and TopPlayerAdapter.
	 */
	private int screenWidth;    
   	private  int screenHeight;
	private TopBoardAdapter adatper;
	private TextView tvLeft;
	private TextView tvRight;
	private List<UserInfo> showList = new ArrayList<UserInfo>(); 
	/**
	 * Not assigned in this class, so both queries receive null.
	 */
	private String from;
	private ImageView image_game;
	private ImageView game_imageview;
	private TextView rank;
	private TextView score;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResId("activity_top_board", "layout"));
		WindowManager wm = this.getWindowManager();    
        Display display = wm.getDefaultDisplay();   
        this.screenWidth = display.getWidth();    
         this.screenHeight = display.getHeight();      
		// Only the PK tab is loaded at start; the game ranking is requested only when its tab is
		// tapped.
		MobileEduService.getInstance().queryPkSequence(this, from);
		addActivityFromList(this);
		initView();
		addListener();
	}

	private void addListener() {
		pkTabTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				MobileEduService.getInstance().queryPkSequence(ActivityTopBoard.this, from);
				addActivityFromList(ActivityTopBoard.this);
				Info_pk.setVisibility(View.VISIBLE);
				Info_game.setVisibility(View.GONE);
				v_pk.setVisibility(View.VISIBLE);
				v_game.setVisibility(View.INVISIBLE);
			     
				// The selected tab gets testcolor2 and the other gets testcolor1; the game tab
				// listener below does the reverse.
				gameTabTv.setTextColor(getResources().getColor(getResId("testcolor1","color")));
				pkTabTv.setTextColor(getResources().getColor(getResId("testcolor2","color")));
				
			}
		});
		gameTabTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MobileEduService.getInstance().queryTopBoard(ActivityTopBoard.this, from);
				Info_pk.setVisibility(View.GONE);
				Info_game.setVisibility(View.VISIBLE);
				v_pk.setVisibility(View.INVISIBLE);
				v_game.setVisibility(View.VISIBLE);
			     
				pkTabTv.setTextColor(getResources().getColor(getResId("testcolor1","color")));
				gameTabTv.setTextColor(getResources().getColor(getResId("testcolor2","color")));
			}
		});
		
		challengeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityTopBoard.this, GauntletInfoViewActivity.class);
				intent.putExtra("from", "challenge");
				startActivity(intent);
			}
		});
		
		
		
	}

	public void initView() {
		v_pk = findViewById(getResId("v_pk", "id"));
		v_game = findViewById(getResId("v_game", "id"));
		/**名称设置选项*/
		
		tvLeft = (TextView) findViewById(getResId("tv_left", "id")); 
		tvLeft.setText("排行榜");
		tvRight = (TextView) findViewById(getResId("tv_right", "id"));
		tvRight.setVisibility(View.INVISIBLE);
		pkTabTv = (TextView) findViewById(getApplication().getResources().
				getIdentifier("pk_tab_textview", "id", getApplication().getPackageName()));
		gameTabTv = (TextView) findViewById(getApplication().getResources().
				getIdentifier("game_tab_textview", "id", getApplication().getPackageName()));
		Info_pk = (RelativeLayout) findViewById(getResId("Info_pk", "id"));
		Info_game = (RelativeLayout) findViewById(getResId("Info_game", "id"));
		playerLv = (ListView) findViewById(getResId("listView", "id"));
		
		iconIv = (ImageView) findViewById(getResId("myicon_imageview", "id"));
		// image_game and game_imageview look up the same "game_imageview" id, so both fields point
		// to one view, which gets the user's image here and again on each 903000 reply.
		image_game = (ImageView) findViewById(getResId("game_imageview", "id"));
		
		myRankTv = (TextView) findViewById(getResId("myrank_textview", "id"));
		upRankTimeTv = (TextView) findViewById(getResId("upranktimes_textview", "id"));
		myWinTimesTv = (TextView) findViewById(getResId("mywintimes_textview", "id"));
		ellipsisTv = (TextView) findViewById(getResId("ellipsis_textView", "id"));
		challengeBtn = (Button) findViewById(getResId("goPkBtn", "id"));
		game_imageview= (ImageView) findViewById(getResId("game_imageview", "id"));
		imageLoader.displayImage(Apis.userInfo.getImgUrl(), game_imageview);
		
		rank = (TextView)findViewById(getResId("tv_game_rank", "id"));
		score = (TextView)findViewById(getResId("tv_game_maxscore", "id"));
		
	}

	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name, type,getApplication().getPackageName());
	}
	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		if (baseInfo != null) {
			
			if (baseInfo.getRequestKey().equals("903004")) {
				PkRankInfo info =  (PkRankInfo) baseInfo;
								// Copies the user's image URL into the reply before
								// TopBoardAdapter is built from it, and shows the same image in
								// the header icon.
								if (Apis.userInfo != null) {
					String imgUrl = Apis.userInfo.getImgUrl();
					info.setPhoto(imgUrl);
					imageLoader.displayImage(imgUrl, iconIv);
				}
				// A null or "0" rank means the player has no rank, so fixed text is shown instead;
				// a rank of "12" shows 12 in red inside the rank line.
				if (info.getRank()!=null&&!"0".equals(info.getRank())) {
					myRankTv.setText(Html.fromHtml("排行：第 <font color=\"#ee1e1e\">"+info.getRank()+"</font>名"));
					upRankTimeTv.setText(Html.fromHtml("再赢 <font color=\"#ee1e1e\">"
										+ info.getUpranktimes() + "</font> 场，超越前1名玩家"));
					myWinTimesTv.setText(Html.fromHtml("<font color=\"#da454f\">" + info.getWintimes() + "次胜利</font>"));
				}else {
					myRankTv.setText("你还没有进行过PK");
					upRankTimeTv.setText(Html.fromHtml("赢<font color=\"#ee1e1e\">1</font>场就能入榜哦"));
					myWinTimesTv.setText(Html.fromHtml("<font color=\"#ee1e1e\">0</font>场"));
				}
				// A new adapter is built for each reply and shown while the PK tab is selected.
				adatper = new TopBoardAdapter(info, this, screenWidth, screenHeight);
				if (Info_pk.getVisibility() == View.VISIBLE)
					playerLv.setAdapter(adatper);
			}
			
			if (baseInfo != null&&baseInfo.getRequestKey().equals("903000")) {
				// Rank and best score come from the global Apis.userInfo, not from this reply, and
				// are shown only when that rank is not null.
				if (Apis.userInfo.getRank()!=null) {
					rank.setText("第"+Apis.userInfo.getRank()+"名");
					score.setText(Apis.userInfo.getHistoryScore()+"分");
				}
				TopBoardListInfo listInfo = (TopBoardListInfo) baseInfo;
					String imgUrl = Apis.userInfo.getImgUrl();
					imageLoader.displayImage(imgUrl, image_game);
				// The reply's list replaces showList and feeds a TopPlayerAdapter that inflates
				// rows from the top_palyer_pk_item_tom layout.
				showList = listInfo.GetTopBoardlist();
				TopPlayerAdapter adapter = new TopPlayerAdapter(getBaseContext(),showList ,getResId("top_palyer_pk_item_tom", "layout"),screenWidth, screenHeight);
				if (Info_game.getVisibility() == View.VISIBLE)
					playerLv.setAdapter(adapter);
			}
		}
		
	}
	
	
}
