/*
 * Shows a WeChat share sheet and relays the result back to WeChat. It also acts as the entry point
 * WeChat calls back into. onCreate takes the ActionShare to send, registers the IWXAPI and wires
 * the friend and moments buttons. Each button starts a WXReqTask, which builds the message off the
 * UI thread and sends it with the chosen scene. WeChat then reports back through handleIntent into
 * onResp, which shows a message and closes the screen, or into onReq, which forwards to
 * FlashActivity.
 */
package com.norvavel.pkgame.wxapi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privetor.tom.pkgdxz.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.activity.BaseActivity;
import com.norvavel.pkgame.activity.FlashActivity;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.share.ActionShare;
import com.norvavel.pkgame.share.ShareWebPage;
import com.norvavel.pkgame.util.ImageUtil;

import java.util.ArrayList;

/**
 * loadingDialog and showMessage are not declared here, so they come from BaseActivity. They are
 * shown and hidden across the click handlers, the task and onResp.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	public static String  mAppid = "YOUR_QQ_APP_ID";
	private IWXAPI api;
	private Button mButtonCancel;
	private FrameLayout mLayoutMain;
	private LinearLayout mWeixinfriend;
	private LinearLayout mWeixinfriends;
	private  int shareType=1;
	private ActionShare shareInstance;
	public final static String PARAMS_SHAREINSTANCE = "share";
	public static final String SHARE_INSTANCE="shareInstance";
	public static final String SHARE_TERRACENAME = "terraceName";
	public static final String SHARE_MEDIA_STRING="sharemedia";
	private Button share_weixin_cancel;
	
	Tencent tencent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			shareInstance = (ActionShare) savedInstanceState.get(PARAMS_SHAREINSTANCE);
		} else {
			// On a fresh start the launching intent must carry extras holding an ActionShare under
			// "share". With no extras, getExtras() returns null and onCreate throws.
			shareInstance = (ActionShare) getIntent().getExtras().get(PARAMS_SHAREINSTANCE);
		}
		// Resources are resolved by name at runtime, so the layout and ids must exist under
		// exactly these names in the app package.
		setContentView(getResId("copyactivity_share_weixin", "layout"));
		/**获取IWXAPI的实例并注册appid**/
		api = WXAPIFactory.createWXAPI(this,Apis.getInstance().wxAppid, false);
		api.registerApp(Apis.getInstance().wxAppid);
		initUI();
		api.handleIntent(getIntent(), this);
		tencent = Tencent.createInstance(Apis.getInstance().pengyouquanAppid, this);
	}
	
	
	
	/**
	 * Writes shareInstance under PARAMS_SHAREINSTANCE, the same key onCreate reads back from a
	 * saved bundle.
	 */
	public void restoreSaveInstanceState(Bundle outState) {
		outState.putSerializable(PARAMS_SHAREINSTANCE, shareInstance);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tencent's SDK only sees results that are forwarded to it here.
		if (tencent != null)
			tencent.onActivityResult(requestCode,resultCode,data);
	}
	private void initUI() {
		mLayoutMain = (FrameLayout) findViewById(getResId("activity_share_weixin_layout_main", "id"));
		mButtonCancel = (Button) findViewById(getResId("activity_share_weixin_cancel", "id"));
		mWeixinfriend=(LinearLayout) findViewById(getResId("activity_share_weixin_friend_layout","id"));
		mWeixinfriends=(LinearLayout) findViewById(getResId("activity_share_weixin_friends_layout","id"));
		share_weixin_cancel=(Button) findViewById(getResId("activity_share_weixin_cancel","id"));
		mWeixinfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opened here is closed in WXReqTask.onPostExecute or in onResp.
				loadingDialog.show();
				// 0: 微信好友
				WXReqTask wxTask=new WXReqTask(0);
				wxTask.execute(shareInstance);
				MobileEduService.getInstance().clientcmdrecord(null,
						"c101");
				
			}
		});
		mWeixinfriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				// 1: 微信朋友圈
				WXReqTask wxTask=new WXReqTask(1);
				wxTask.execute(shareInstance);
				MobileEduService.getInstance().clientcmdrecord(null,
						"c102");
				
			}
		});
		share_weixin_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * method is the WeChat scene, 0 or 1 as passed by the click handlers. It is applied to the
	 * request only in onPostExecute.
	 */
	private class WXReqTask extends AsyncTask<ActionShare, Void, SendMessageToWX.Req>{
		
		private int method;
		
		public WXReqTask(int method){
			this.method=method;
		}
		
		@Override
		protected SendMessageToWX.Req doInBackground(ActionShare... params) {
			ActionShare actionShare=params[0];
			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			WXMediaMessage msg = new WXMediaMessage();
			// Only a ShareWebPage gets a media object, title and thumbnail. Any other share type
			// sends an empty WXMediaMessage.
			if (actionShare.getShare() instanceof ShareWebPage) {
				WXWebpageObject wxWebpageObject = new WXWebpageObject();
				ShareWebPage wxweb = (ShareWebPage) actionShare.getShare();
				wxWebpageObject.webpageUrl = wxweb.getLink();
				msg.mediaObject = wxWebpageObject;
				// The thumbnail is fetched over the network, which is why the request is built in
				// doInBackground rather than on the UI thread.
				msg.thumbData = ImageUtil.getBitmapFromWebUrl(wxweb.getUrl());
				msg.title = wxweb.getTitle();
				msg.description = wxweb.getDescription();
			} 

			// actionShare.getShare() must be non-null here for every share type, not just web
			// pages.
			req.transaction = buildTransaction(actionShare.getShare().getShareType());
			req.message = msg;
			return req;
		}
		@Override
		protected void onPostExecute(SendMessageToWX.Req result) {
			super.onPostExecute(result);
			loadingDialog.hide();
			result.scene=method;
			api.sendReq(result);
		}
	}

	/**
	 * getIdentifier returns 0 when no resource matches, so a misspelled name gives id 0 rather
	 * than an exception.
	 */
	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name, type,
				getApplication().getPackageName());
	}

	

	/**
	 * Both ids close the activity; any other view is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game:
			finish();
			break;
		case R.id.slip:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Makes each transaction string unique by appending the current time. For example, type
	 * "webpage" at 1700 ms gives "webpage1700"; a null type gives just "1700".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	
	@Override
    protected void onStop() { 
        super.onStop();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Intent i = new Intent(this, FlashActivity.class);
		switch (req.getType()) {
		case 3: // 从微信获取消息
			i.putExtra("start_up", 2);
			break;
		case 4: // 微信展示消息
			ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("start_up", 2);
			WXAppExtendObject obj = (WXAppExtendObject) showReq.message.mediaObject;
			i.putExtra("action", obj.extInfo);
			break;
		default:
			return;
		}
		startActivity(i);
		finish();
		System.out.println("-----------------WXAppExtendObject----------");
	}

	@Override
	public void onResp(BaseResp resp) {
		if(null != loadingDialog) {
			loadingDialog.hide();
		}
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = getResId("share_weixin_ok", "string");
			MobileEduService.getInstance().clientcmdrecord(null,"c11");
			if (null != shareInstance) {
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = getResId("share_weixin_cancel", "string");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = getResId("share_weixin_denied", "string");
			break;
		default:
			return;
		}
		showMessage(result);
		System.out.println("----------------------------");
		System.out.println("----------------------------");
		finish();
	}
    
	private void shareToQzone(ActionShare actionShare) {
		ShareWebPage wbPage = (ShareWebPage) actionShare.getShare();
		final Bundle params = new Bundle(); 
		params.putInt("req_type",shareType);
		params.putString("title", wbPage.getTitle());
		params.putString("summary",
				wbPage.getDescription());
		params.putString("targetUrl",
				wbPage.getLink());
		ArrayList<String> imageUrls = new ArrayList<String>();
		for (int i = 0; i < 1; i++){
			imageUrls.add(wbPage.getUrl());
		}
		params.putStringArrayList("imageUrl", imageUrls);
	}
}
