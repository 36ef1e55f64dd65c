/*
 * Shows the PK leaderboard screen. onCreate binds views by resource name, makes the challenge
 * button open GauntletInfoViewActivity, and then asks MobileEduService for the ranking using the
 * incoming "from" extra. The answer comes back later through handlerDisplay. It fills in the
 * player's own rank, win count and photo, then builds a TopBoardAdapter from the PkRankInfo and
 * the screen size to fill the list. Views must be bound before the query is sent, because
 * handlerDisplay writes to them.
 */
package com.norvavel.pkgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.adapter.TopBoardAdapter;
import com.norvavel.pkgame.component.CustomToast;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.PkRankInfo;

public class ActivityTopBoardList extends BaseActivity {

	private TextView ellipsisTv;
	private ListView playerLv;

	private String from;
	private Button challengeBtn;
	private TopBoardAdapter adatper;
	private int screenWidth, screenHeight; // 屏幕尺寸
	private ImageView iconIv;
	private TextView myRankTv;
	private TextView upRankTimeTv;
	private TextView myWinTimesTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and ids are resolved by name at runtime through getResId, not through generated
		// R constants.
		setContentView(getResId("layout_top_board", "layout"));
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// 获取屏幕的尺寸
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		from = getIntent().getStringExtra("from");

		iconIv = (ImageView) findViewById(getResId("myicon_imageview", "id"));
		myRankTv = (TextView) findViewById(getResId("myrank_textview", "id"));
		upRankTimeTv = (TextView) findViewById(getResId("upranktimes_textview", "id"));
		myWinTimesTv = (TextView) findViewById(getResId("mywintimes_textview", "id"));
		ellipsisTv = (TextView) findViewById(getResId("ellipsis_textView", "id"));
		challengeBtn = (Button) findViewById(getResId("goPkBtn", "id"));
		playerLv = (ListView) findViewById(getResId("player_listview1", "id"));

		challengeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityTopBoardList.this, GauntletInfoViewActivity.class);
				intent.putExtra("from", "challenge");
				startActivity(intent);
			}
		});

		// The result arrives asynchronously in handlerDisplay, so every view field above must
		// already be assigned here.
		MobileEduService.getInstance().queryPkSequence(this, from);
		addActivityFromList(this);
	}

	@Override
	public void handlerDisplay(BaseInfo info) {
		if (info == null) {
			return;
		}
		// Only responses carrying request key "903004" are handled; any other BaseInfo is ignored.
		if (info.getRequestKey().equals("903004")) {
			PkRankInfo rankInfo = (PkRankInfo) info;
			// The logged-in user's photo URL is copied onto rankInfo so the adapter sees it too.
			// With no userInfo, the icon stays unset.
			if (Apis.userInfo != null) {
				String photoUrl = Apis.userInfo.getImgUrl();
				rankInfo.setPhoto(photoUrl);
				imageLoader.displayImage(photoUrl, iconIv);
			}
			if (rankInfo == null) {
				CustomToast.showToast(this, "联网失败", 3000);
				finish();
			}
			// A null rank or "0" means not ranked. For example, rank "3" renders "我排在第 3名" in red,
			// while "0" shows the placeholder texts with 1 win needed and 0 wins.
			if (rankInfo.getRank() != null && !"0".equals(rankInfo.getRank())) { // 如果排行榜有我的排名，用排名
				myRankTv.setText(Html.fromHtml("我排在第 <font color=\"#ee1e1e\">" + rankInfo.getRank() + "</font>名"));
				upRankTimeTv.setText(Html.fromHtml("再赢 <font color=\"#ee1e1e\">" + rankInfo.getUpranktimes() + "</font> 场，超越前1名玩家"));
				myWinTimesTv.setText(Html.fromHtml("<font color=\"#da454f\">" + rankInfo.getWintimes() + "次胜利</font>"));
			} else {
				myRankTv.setText("你还没有进行过PK");
				upRankTimeTv.setText(Html.fromHtml("赢<font color=\"#ee1e1e\">1</font>场就能入榜哦"));
				myWinTimesTv.setText(Html.fromHtml("<font color=\"#ee1e1e\">0</font>场"));
			}
			// A fresh adapter is created for each matching response, replacing any previous list
			// contents.
			adatper = new TopBoardAdapter(rankInfo, this, screenWidth, screenHeight);
			playerLv.setAdapter(adatper);
		}
	}

	/**
	 * Looks the name up in the application's package; getIdentifier returns 0 when no such
	 * resource exists.
	 */
	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name, type, getApplication().getPackageName());
	}

}
