/*
 * Shows a list of games fetched from the service and fills in their icons as they load. onCreate
 * sets up the title bar and list, then asks MobileEduService for the game list using the "from"
 * extra. The reply arrives in handlerDisplay, which builds the adapter over showList and starts
 * one icon load per item. Each icon callback writes its drawable into its item and refreshes the
 * adapter, so the adapter must exist before loadImage runs. The right button opens a
 * DownloadDialog inside a MyPageDialogAlert, which is kept in the dialog field so the inner button
 * can close it.
 */
package com.norvavel.pkgame.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.adapter.EveryonePlayingAdapter;
import com.norvavel.pkgame.component.TitleView;
import com.norvavel.pkgame.dialog.DownloadDialog;
import com.norvavel.pkgame.dialog.MyPageDialogAlert;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.PkgameListInfo;
import com.norvavel.pkgame.service.vo.PkgameListItem;
import com.norvavel.pkgame.synimage.AsyncImage;

import java.util.ArrayList;
import java.util.List;

public class ActivityEveryonePlaying extends BaseActivity implements TitleView.OnButtonClick{
	
	public List<PkgameListItem> showList = new ArrayList<PkgameListItem>();
	private EveryonePlayingAdapter adapter;

	ListView gamelist;
	TextView leftBtn;
	TextView rightBtn;
	/**
	 * Set by showViewDialog before the dialog is shown; the download dialog's button dismisses
	 * whatever instance is stored here.
	 */
	private MyPageDialogAlert dialog;
	
	private String from;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("activity_everyone_playing", "layout"));
		gamelist = (ListView) findViewById(getResId("gamelist", "id"));
		from = getIntent().getStringExtra("from");
		
		leftBtn = (TextView) findViewById(getApplication().getResources().getIdentifier("tv_left", "id",
				getApplication().getPackageName()));
		rightBtn = (TextView) findViewById(getApplication().getResources().getIdentifier("tv_right", "id",
				getApplication().getPackageName()));
		rightBtn.setVisibility(View.INVISIBLE);
		leftBtn.setText("< 大家都在玩");
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The listener field is initialized when the object is constructed, before onCreate runs,
		// so this check always passes.
		if (listViewOnItemClickListener != null) {
			gamelist.setOnItemClickListener(listViewOnItemClickListener);
		}
		loadingDialog.setMessage("正在更新游戏...");
		// The reply is delivered to handlerDisplay, where the list and adapter are built.
		MobileEduService.getInstance().GetGamelistInfo(ActivityEveryonePlaying.this,from);
		BaseActivity.addActivityFromList(this);
	}
	
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> adpterView, View v, int position,
				long id) {
			PkgameListItem aitem=(PkgameListItem) adpterView.getAdapter().getItem(position);
			// Tapping only reports status: state "1" and state "2" each show a toast, and an item
			// in state "0" with a download URL does nothing here.
			if(aitem.getgameDownUrl()==null || !aitem.getgamestate().equals("0"))
			{
				if(aitem.getgamestate().equals("1"))
				{
					Toast.makeText(ActivityEveryonePlaying.this, "正在下载", Toast.LENGTH_LONG).show();
				}
				else if(aitem.getgamestate().equals("2"))
				{
					Toast.makeText(ActivityEveryonePlaying.this, "已经下载", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	public Handler uiHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg)
		{
		}
	};
	
	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		if (baseInfo != null) {
			if (baseInfo.getRequestKey().equals("902030")) {//获取所有游戏列表
				PkgameListInfo info = (PkgameListInfo) baseInfo;
				showList = info.Getgamelist();
				adapter = new EveryonePlayingAdapter(this, showList);
				gamelist.setAdapter(adapter);
				//异步加载图片
				for (int i = 0; i < showList.size(); i++) {
					PkgameListItem courseItem = showList.get(i);
					loadImage(courseItem.getgameIconUrl(), courseItem);
				}	
			}
			if (baseInfo.getRequestKey().equals("903001")) {
				if (baseInfo.getSt().equals("0")) {
					// Adds 200 to the stored bean count when status st is "0", so for example
					// "150" becomes "350".
					int bean = Integer.valueOf(Apis.userInfo.getBean());
					String beanText = Integer.toString(bean+200);
					Apis.userInfo.setBean(beanText);
				}
			}
		}
	}
	
	/**
	 * 异步加载游戏图标，已缓存的图标直接显示
	 * @param url
	 * @param aitem
	 */
	private void loadImage(String url, final PkgameListItem aitem) {

		class CallbackImgCC implements AsyncImage.ImageCallBack {
			private PkgameListItem item;
			public CallbackImgCC(PkgameListItem aitem) {
				item = aitem;
			}

			@Override
			public void loadimageback(Drawable drawable) {
				item.setgameIcon(drawable);
				adapter.notifyDataSetChanged();
			}
		}

		CallbackImgCC callbackImpl = new CallbackImgCC(aitem);
		// A null or empty URL leaves the item without an icon. A cached drawable returned by
		// LoadImage is applied at once; otherwise the callback applies the icon later.
		if (url != null && url.length() > 0) {
			Drawable cacheImage = Apis.getInstance().asyncImage.LoadImage(url, callbackImpl);
			if (cacheImage != null) {
				callbackImpl.item.setgameIcon(cacheImage);
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	@Override
	public void onLeftButton() {
		finish();
	}
	
	@Override
	public void onRightButton() {
		DownloadDialog downloadDialog = new DownloadDialog(this);
		downloadDialog.setBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		showViewDialog(downloadDialog, true);
	}
	
	private void showViewDialog(View view, boolean dialogCancelable) {
		// Detaches the view from any earlier LinearLayout parent before it is placed in the new
		// dialog.
		if (view.getParent() != null)
			((LinearLayout) view.getParent()).removeAllViews();
		dialog = new MyPageDialogAlert(this);
		dialog.setView(view);
		dialog.setCancelable(dialogCancelable);
		dialog.show();
	}
	
	/**
	 * Looks up a resource id by name and type in the application's package at run time; the result
	 * is 0 when no such resource exists.
	 */
	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name, type, getApplication().getPackageName());
	}
}
