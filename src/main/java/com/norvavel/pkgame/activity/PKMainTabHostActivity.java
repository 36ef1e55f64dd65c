/*
 * Hosts the app's five main screens as tabs of a TabActivity and drives a custom bottom bar in
 * place of the tab indicators. onCreate builds the tabs and wires each bar item to a click
 * handler. That handler restyles the bar through updateChecked and switches to the tab with the
 * same index. A registered receiver shows or hides a badge on the me item. The index 0 to 4 is
 * shared by the tab order, the list and listTV entries and the pressed-drawable array, so all four
 * must stay in the same order.
 */
package com.norvavel.pkgame.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvavel.pkgame.service.Flag;
import com.norvavel.pkgame.service.vo.UploadReturnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App主页面类--底部导航栏
 */
public class PKMainTabHostActivity extends TabActivity{
	/**
	 * Overwritten on every received broadcast from its readMessage and readMe extras, which
	 * default to false when the extra is absent.
	 */
	private boolean readMessage =false;
	private boolean readMe = false;
	/**
	 * Bar radio buttons and their labels, appended by initTabOnClickListener in tab order so that
	 * entry n of each list belongs to tab n.
	 */
	private List<RadioButton> list = new ArrayList<RadioButton>();
	private List<TextView> listTV = new ArrayList<TextView>();
	/**
	 * Set by initTabOnClickListener; updateChecked resets the other bar items only once this is
	 * non-null.
	 */
	private ViewGroup navigationLayout = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout and view ids are looked up by name through getResId, so renaming a resource
		// breaks the lookup at run time rather than at compile time.
		setContentView(getResId("pk_main_tabhost_activity", "layout"));
		group= (ViewGroup) findViewById(getResId("bottomNavigation", "id"));
        // Tabs are added before the bar is wired, so the indexes the click handlers pass to
        // setCurrentTab already exist.
        initTab();
        initTabOnClickListener(group);
		receiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("xiaoxiqipao");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	/**
	 * Listens for the broadcast action registered in onCreate and refreshes the me badge on the
	 * bottom bar.
	 */
	class MessageReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean newMessage = intent.getBooleanExtra("newMessage", false);
		boolean newMe = intent.getBooleanExtra("newMe", false);
		int flags = intent.getFlags();
		readMessage =intent.getBooleanExtra("readMessage", false);
		readMe = intent.getBooleanExtra("readMe", false);
		// Only broadcasts whose intent flags equal 23 touch the bar; for any other broadcast just
		// the two read fields change. The newMe extra then decides whether the badge is shown.
		if (flags==23){
			handleNavigation(group,newMessage, newMe, 0);
		}
		}
	}

	MessageReceiver receiver;
	ViewGroup group;

	/**
	 * Adds five tabs, tag1 to tag5, each with an empty indicator because the custom bar stands in
	 * for the tab widget. Their order fixes the index each click handler selects.
	 */
	private void initTab()
	{
		TabHost tabHost = getTabHost();
		TabHost.TabSpec tsp = tabHost.newTabSpec("tag1");
		tsp.setIndicator("");

		Intent quanIntent = new Intent(this, PKQuanActivity.class);
		// The first tab forwards score, returnInfo and from from the intent that started this
		// activity. These are the same extra names UpLoadScoreAcitvity puts on its intent, and
		// absent extras arrive as null.
		String score =getIntent().getStringExtra("score");
		UploadReturnInfo returnInfo = (UploadReturnInfo) getIntent().getSerializableExtra("returnInfo");
		String from = getIntent().getStringExtra("from");
		quanIntent.putExtra("returnInfo", returnInfo);
		quanIntent.putExtra("from", from);
		quanIntent.putExtra("score", score);
		tsp.setContent(quanIntent);
		tabHost.addTab(tsp);

		tsp = tabHost.newTabSpec("tag2");
		tsp.setIndicator("");
		Intent guessIntent = new Intent(this, GuessActivity.class);
		guessIntent.putExtra("from", "13");
		guessIntent.putExtra("isHasMsg", "0");
		tsp.setContent(guessIntent);
		tabHost.addTab(tsp);

		tsp = tabHost.newTabSpec("tag3");
		tsp.setIndicator("");
		Intent friendsIntent = new Intent(this, PKFriendsActivity.class);
		friendsIntent.putExtra("from", "13");
		friendsIntent.putExtra("isHasMsg", "0");
		tsp.setContent(friendsIntent);
		tabHost.addTab(tsp);



		tsp = tabHost.newTabSpec("tag4");
		tsp.setIndicator("");
		Intent topBoardIntent = new Intent(this, ActivityTopBoard.class);
		topBoardIntent.putExtra("from", "13");
		topBoardIntent.putExtra("isHasMsg", "0");
		tsp.setContent(topBoardIntent);
		tabHost.addTab(tsp);
		tsp = tabHost.newTabSpec("tag5");
		tsp.setIndicator("");
		Intent meIntent = new Intent(this, MeActivity.class);
		meIntent.putExtra("from", "13");
		meIntent.putExtra("isHasMsg", "0");
		tsp.setContent(meIntent);
		tabHost.addTab(tsp);

	}

	/**
	 * Shows the me_notify badge and sets Flag.MEBUBBLEISOPEN when isFuzhi is true; otherwise it
	 * hides the badge, if found, and clears the flag. It first re-runs initTabOnClickListener on
	 * the given layout, which re-applies the bar styling chosen by Flag.readMe.
	 */
	public  void handleNavigation(View navigationLayout,boolean isExpression,boolean isFuzhi,int state) {
		initTabOnClickListener((ViewGroup)navigationLayout);
		if (isFuzhi){
			// This branch has no null check, so the layout passed in must contain me_notify.
			ImageView imageView = (ImageView) navigationLayout.findViewById(getResId("me_notify","id"));
			imageView.setVisibility(View.VISIBLE);
			Flag.MEBUBBLEISOPEN=true;
		}else {
			ImageView imageView = (ImageView) navigationLayout.findViewById(getResId("me_notify","id"));
			if (imageView!=null){
				imageView.setVisibility(View.INVISIBLE);
			}
			Flag.MEBUBBLEISOPEN=false;
		}
	}
	//导航栏选中变色
	private void setNavigationTextColor(List<TextView> list,int Id ){

		// Whitens every label except the one with the given id, so the selected label keeps the
		// red set by updateChecked.
		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			TextView view =list.get(i);
			if (view.getId()!=Id){
				view.setTextColor(Color.WHITE);
			}
		}
	}
	/**
	 * Walks the bar recursively and gives each radio button other than the selected one its normal
	 * drawable, matched by resource name. Other TextViews are skipped, and any ViewGroup, such as
	 * the layouts wrapping each button, is searched in turn. The selected button is a TextView
	 * subclass with the matching id, so it falls to the else branch and keeps its pressed
	 * drawable.
	 */
	private void setNavigationBackground(ViewGroup navigationLayout,int Id ){

		int cnt = navigationLayout.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View view = navigationLayout.getChildAt(i);
			if (view instanceof RadioButton && view.getId()!=Id)
			{
				if (view.getId()==getResId("rb_pkquan","id")){
					view.setBackgroundResource(getResId("navigation_pkquan","drawable"));
				}
				if (view.getId()==getResId("rb_jingcai","id")){
					view.setBackgroundResource(getResId("navigation_jingcai","drawable"));
				}
				if (view.getId()==getResId("rb_friends","id")){
					view.setBackgroundResource(getResId("navigation_friends","drawable"));
				}
				if (view.getId()==getResId("rb_rank","id")){
					view.setBackgroundResource(getResId("navigation_rank","drawable"));
				}
				if (view.getId()==getResId("rb_me","id")){
					view.setBackgroundResource(getResId("navigation_me","drawable"));
				}
			}else {
				if (view instanceof TextView && view.getId()!=Id){continue;}

				if(view instanceof ViewGroup) {
					setNavigationBackground((ViewGroup) view,Id);
				}
			}

		}
	}
	//更改导航栏样式
	public  void updateChecked(int id) {
		//按下状态的图片
		if (id<0||id>4){
			return ;
		}
		int[] idIMG={getResId("navigation_pkquan_zhong","drawable"),getResId("navigation_jingcai_zhong","drawable"),getResId("navigation_friends_zhong","drawable")
				,getResId("navigation_rank_zhong","drawable"),getResId("navigation_me_zhong","drawable")};

		list.get(id).setBackgroundResource(idIMG[id]);
		listTV.get(id).setTextColor(Color.RED);
		if (navigationLayout!=null){
			setNavigationBackground(navigationLayout,list.get(id).getId());
			setNavigationTextColor(listTV,listTV.get(id).getId());
		}
	}
	/**
	 * Collects the five buttons and labels into list and listTV in tab order. It then gives each
	 * button and its wrapping RelativeLayout the same listener, so a tap on either selects the
	 * matching tab.
	 */
	private void initTabOnClickListener(final ViewGroup navigationLayout) {
		this.navigationLayout = navigationLayout;
		final RadioButton rbPKquan = (RadioButton) navigationLayout.findViewById(getResId("rb_pkquan","id"));
		list.add(rbPKquan);
		TextView tvpkquan = (TextView) navigationLayout.findViewById(getResId("tv_pkquan","id"));
		listTV.add(tvpkquan);
		final RadioButton rbJingcai = (RadioButton) navigationLayout.findViewById(getResId("rb_jingcai","id"));
		list.add(rbJingcai);
		TextView tvjingcai = (TextView) navigationLayout.findViewById(getResId("tv_jingcai","id"));
		listTV.add(tvjingcai);
		final RadioButton rbFriends = (RadioButton) navigationLayout.findViewById(getResId("rb_friends","id"));
		list.add(rbFriends);
		TextView friends = (TextView) navigationLayout.findViewById(getResId("tv_friends","id"));
		listTV.add(friends);
		final RadioButton rbRank = (RadioButton) navigationLayout.findViewById(getResId("rb_rank","id"));
		list.add(rbRank);
		TextView tvrank = (TextView) navigationLayout.findViewById(getResId("tv_rank","id"));
		listTV.add(tvrank);
		final RadioButton rbMe = (RadioButton) navigationLayout.findViewById(getResId("rb_me","id"));
		list.add(rbMe);
		TextView tvme = (TextView) navigationLayout.findViewById(getResId("tv_me","id"));
		listTV.add(tvme);

		RelativeLayout layout0 = (RelativeLayout) navigationLayout.findViewById(getResId("rb_pkquan_g","id"));
		View.OnClickListener onclickpk = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateChecked(0);
				getTabHost().setCurrentTab(0);
			}
		};
		rbPKquan.setOnClickListener(onclickpk);
		layout0.setOnClickListener(onclickpk);

		RelativeLayout layout1 = (RelativeLayout) navigationLayout.findViewById(getResId("rb_jingcai_g","id"));
		View.OnClickListener onclick1 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateChecked(1);
				getTabHost().setCurrentTab(1);
			}
		};
		rbJingcai.setOnClickListener(onclick1);
		layout1.setOnClickListener(onclick1);

		RelativeLayout layout2 = (RelativeLayout) navigationLayout.findViewById(getResId("rb_friends_g","id"));
		View.OnClickListener onclick2 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateChecked(2);
				getTabHost().setCurrentTab(2);
			}
		};
		rbFriends.setOnClickListener(onclick2);
			layout2.setOnClickListener(onclick2);

		RelativeLayout layout3 = (RelativeLayout) navigationLayout.findViewById(getResId("rb_rank_g","id"));
		View.OnClickListener onclick3 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateChecked(3);
				getTabHost().setCurrentTab(3);
			}
		};
		rbRank.setOnClickListener(onclick3);
		layout3.setOnClickListener(onclick3);

		RelativeLayout layout4 = (RelativeLayout) navigationLayout.findViewById(getResId("rb_me_g","id"));
		View.OnClickListener onclick4 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateChecked(4);
				getTabHost().setCurrentTab(4);
			}
		};
		rbMe.setOnClickListener(onclick4);
		layout4.setOnClickListener(onclick4);



		// Initial styling highlights the me item when Flag.readMe is set and the first item
		// otherwise; the current tab itself is not changed here.
		if (!Flag.readMe){
			updateChecked(0);
		}else if(Flag.readMe){
			updateChecked(4);
		}

	}

	/**
	 * Resolves a resource id by name and type in the application package; getIdentifier yields 0
	 * when no such resource exists.
	 */
	private int getResId(String resName, String resType) {
		return this.getApplication().getResources().getIdentifier(resName, resType, this.getApplication().getPackageName());
	}

}
