/*
 * Builds and runs the score-sharing dialog. It inflates its layout and looks up every view by
 * resource name at runtime, then wires three image buttons (PK, WeChat-style share, continue) plus
 * optional left and right text buttons. Each button first runs closeDialog and then reports to the
 * DialogClickListenerFenXiang callback. The share button builds a link and description from
 * upScore and Apis state and hands them to WXEntryActivity through an Intent. Setters for texts,
 * visibility flags and upScore only take effect if they are called before onCreate runs, because
 * onCreate reads each field once.
 */
package com.norvavel.pkgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.share.ActionShare;
import com.norvavel.pkgame.share.ShareWebPage;
import com.norvavel.pkgame.wxapi.WXEntryActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyDialogFenXiang extends Dialog {
	/**
	 * Starts empty, so unless a title is supplied the title layout is set to GONE in onCreate.
	 */
	private CharSequence title = "";
	private TextView titleTv;
	private TextView leftBtn;
	private TextView rightBtn;
	private TextView contentTv1;
	private TextView contentTv2;
	private TextView contentTv3;
	private RelativeLayout titleLayout;
	private ImageView titleIv;
	private LinearLayout contentLayout;
	/**
	 * Called by every button handler without a null check, so a listener must be supplied before
	 * the user can tap anything.
	 */
	private DialogClickListenerFenXiang clickListener;
	private Context context;
	private CharSequence[] contents;
	private String isHighest;// 历史高分切图是否显示 (1:切图显示，其他：隐藏)
	private String leftBtnText;// 左侧按钮文字内容
	private String rightBtnText;// 右侧按钮文字内容
	private boolean isTitleCenter;// 标题是否居中
	private FrameLayout mydialog_title_framelayout1;// 金豆帧布局
	private FrameLayout mydialog_title_framelayout2;// 排名帧布局
	private LinearLayout myDialog_ll_cb;// 包含金豆标题和排名标题以及对应的值
	private TextView myDialog_TV_WinDou;// 显示金豆的值
	private TextView myDialog_TV_PaiMing;// 显示排名的值
	private String winDouText;// 金豆标题后面对应的值
	private String paimingText;// 排名标题后面对应的值
	/**
	 * Holds a View visibility constant passed straight to setVisibility.
	 */
	private int rightgone = View.VISIBLE;// 右边按钮属性
	private int fl1gone = View.VISIBLE;// 框架布局1可见属性
	private int fl2gone = View.VISIBLE;// 框架布局2可见属性
	private int cbgone = View.VISIBLE;// myDialog_ll_cb 可见属性
	/**
	 * Read by closeDialog; when false, button taps still fire callbacks but leave the dialog on
	 * screen.
	 */
	private boolean isDismiss = true;// 当前窗体是否自动消失

	private ImageButton fenxiang_pk;
	private ImageButton fenxiang_weixin;
	private ImageButton fenxiang_jixu;
	/**
	 * Score inserted into the share link and description; if it is never assigned, string
	 * concatenation writes the text null.
	 */
	public  String upScore;

	/**
	 * Uses the PKGameDialog style looked up by name; getIdentifier returns 0 if that style is
	 * absent.
	 */
	public MyDialogFenXiang(Context context) {
		super(
				context,
				context.getResources().getIdentifier("PKGameDialog", "style",
						context.getPackageName()));
		this.context = context;
	}

	public MyDialogFenXiang(Context context,
			DialogClickListenerFenXiang clickListener, Context context2,
			CharSequence title, CharSequence[] contents, TextView titleTv,
			TextView contentTv1, TextView contentTv2, TextView contentTv3,
			RelativeLayout titleLayout, ImageView titleIv,
			LinearLayout contentLayout, LinearLayout myDialog_ll_cb,
			TextView leftBtn, TextView rightBtn, String isHighest,
			String leftBtnText, String rightBtnText, boolean isTitleCenter,
			FrameLayout mydialog_title_framelayout1,
			FrameLayout mydialog_title_framelayout2,
			TextView myDialog_TV_WinDou, TextView myDialog_TV_PaiMing,
			int rightgone, int fl1gone, int fl2gone, int cbgone,
			boolean isDismiss) {
		// The view references passed in here are all replaced by findViewById lookups in onCreate,
		// so only the text, flag and visibility arguments carry through.
		super(context);
		// 构造函数
		this.context = context;
		this.clickListener = clickListener;
		this.title = title;
		this.contents = contents;
		this.titleTv = titleTv;
		this.contentTv1 = contentTv1;
		this.contentTv2 = contentTv2;
		this.contentTv3 = contentTv3;
		this.titleLayout = titleLayout;
		this.titleIv = titleIv;
		this.contentLayout = contentLayout;
		this.myDialog_ll_cb = myDialog_ll_cb;
		this.leftBtn = leftBtn;
		this.rightBtn = rightBtn;
		this.isHighest = isHighest;
		this.leftBtnText = leftBtnText;
		this.rightBtnText = rightBtnText;
		this.isTitleCenter = isTitleCenter;

		this.mydialog_title_framelayout1 = mydialog_title_framelayout1;
		this.mydialog_title_framelayout2 = mydialog_title_framelayout2;
		this.myDialog_TV_WinDou = myDialog_TV_WinDou;
		this.myDialog_TV_PaiMing = myDialog_TV_PaiMing;

		this.rightgone = rightgone;
		this.fl1gone = fl1gone;
		this.fl2gone = fl2gone;
		this.cbgone = cbgone;
		this.isDismiss = isDismiss;

	}

	public MyDialogFenXiang(Context context, CharSequence title,
			DialogClickListenerFenXiang clickListener, CharSequence[] contents,
			String isHighest, String leftBtnText, String rightBtnText,
			boolean isTitleCenter) {

		// Leaves the visibility fields at View.VISIBLE and isDismiss at true.
		super(
				context,
				context.getResources().getIdentifier("PKGameDialog", "style",
						context.getPackageName()));
		this.title = title;
		this.context = context;
		this.isTitleCenter = isTitleCenter;
		this.clickListener = clickListener;
		this.contents = contents;
		this.isHighest = isHighest;
		this.leftBtnText = leftBtnText;
		this.rightBtnText = rightBtnText;
	}

	public boolean isTitleCenter() {
		return isTitleCenter;
	}

	public void setTitleCenter(boolean isTitleCenter) {
		this.isTitleCenter = isTitleCenter;
	}

	/**
	 * 创建视图
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载分享窗口布局
		setContentView(context.getResources().getIdentifier(
				"mydialog_layout_tom_fenxiang", "layout",
				context.getPackageName()));
		// Every view is located with getIdentifier against the app package rather than compiled R
		// ids, so the layout and id names must exist in the host app's resources.
		titleLayout = (RelativeLayout) findViewById(context
				.getResources()
				.getIdentifier("mydialog_title_ralativelayout", "id",
						context.getPackageName()));
		titleTv = (TextView) findViewById(context
				.getResources()
				.getIdentifier("mydialog_title_textView", "id",
						context.getPackageName()));
		contentTv1 = (TextView) findViewById(context.getResources()
				.getIdentifier("mydialog_title_content1_textview", "id",
						context.getPackageName()));
		contentTv2 = (TextView) findViewById(context.getResources()
				.getIdentifier("mydialog_title_content2_textview", "id",
						context.getPackageName()));
		contentTv3 = (TextView) findViewById(context.getResources()
				.getIdentifier("mydialog_title_content3_textview", "id",
						context.getPackageName()));

		titleIv = (ImageView) findViewById(context
				.getResources()
				.getIdentifier("mydialog_title_historyhighest_imageview", "id",
						context.getPackageName()));
		contentLayout = (LinearLayout) findViewById(context.getResources()
				.getIdentifier("mydialog_content_linearlayout", "id",
						context.getPackageName()));
		leftBtn = (TextView) findViewById(context
				.getResources()
				.getIdentifier("mydialog_title_leftbtn_textview", "id",
						context.getPackageName()));
		rightBtn = (TextView) findViewById(context
				.getResources()
				.getIdentifier("mydialog_title_rightbtn_textview", "id",
						context.getPackageName()));
		// All three content views start GONE. The contents branch below shows those it fills.
		contentTv1.setVisibility(View.GONE);
		contentTv2.setVisibility(View.GONE);
		contentTv3.setVisibility(View.GONE);
		// 隐藏左侧和右侧按钮
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
		
		fenxiang_pk = (ImageButton) findViewById(context
				.getResources()
				.getIdentifier("fenxiang_pk", "id",
						context.getPackageName()));
		fenxiang_weixin = (ImageButton) findViewById(context.getResources()
				.getIdentifier("fenxiang_fenxiang", "id",
						context.getPackageName()));
		fenxiang_jixu = (ImageButton) findViewById(context.getResources()
				.getIdentifier("fenxiang_jixuyouxi", "id",
						context.getPackageName()));
		
		fenxiang_pk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Dismisses, when isDismiss allows it, before the callback, so the listener sees
				// the dialog already closed. Code 1 means PK.
				closeDialog();
				clickListener.onclickfenxiangBtn(1); 
			}
		});
		
		fenxiang_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The app name is encoded as GB2312 for the gamename query parameter; if that
				// charset is unsupported, tempname keeps its single-space default.
				String name = Apis.getInstance().getAppNameByPackageNameQuan();

				String tempname= " ";
				try {
					tempname = URLEncoder.encode(name, "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Query parameters are concatenated in the order communityid, score, gamename,
				// uid, sdkvsn. Only the game name is URL-encoded.
				String imgurl = Apis.getInstance().sharePic;

				 String linkurl1 = "http://share.example/cogame/share/share.jsp?";
				String linkurl2 = "communityid=" + Apis.getInstance().deviceId;
				String linkurl3 = "&score=" + upScore;
				String linkurl5 = "&uid=" + Apis.Uid;
				String linkurl6 = "&sdkvsn="+ Apis.getInstance().PKGAME_VERSION;

				String linkurl4 = "&gamename=" + tempname;
				String linkurl = linkurl1 + linkurl2 + linkurl3 + linkurl4
						+ linkurl5 + linkurl6;

				String tip = "";
				String desc;
				int rand;
				// rand falls in 0..9, so each text is picked five times out of ten. For example, 7
				// is odd and gives the first text, while 4 gives the second.
				rand = (int) (Math.random() * 10);
				if (rand % 2 == 1) {
					desc = "不得高分（" + upScore + "分），我浑身难受";
				} else {
					desc = "高分（" + upScore + "分）几时有，我来玩" + Apis.getInstance().getAppNameByPackageNameQuan();
				}

				// tip is always empty, so the share title is just the app name.
				ShareWebPage shareWebPage = new ShareWebPage(imgurl, linkurl,
						name + tip, desc);
				ActionShare actionshare = new ActionShare(shareWebPage);

				// The share payload reaches WXEntryActivity as the "share" extra. ActionShare must
				// therefore be something putExtra accepts.
				Intent intent = new Intent(context, WXEntryActivity.class);
				intent.putExtra("share", actionshare);
				context.startActivity(intent);
				
				MobileEduService.getInstance().clientcmdrecord(null, "c10");
				
				// Code 2 is sent only after the activity start and the record call have returned.
				closeDialog();
				clickListener.onclickfenxiangBtn(2);
			}
		});
		
		fenxiang_jixu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				closeDialog();
				// Code 3 means continue playing.
				clickListener.onclickfenxiangBtn(3); 
			}
		});

		// Here the hidden right button is shown again or kept hidden, according to rightgone.
		rightBtn.setVisibility(rightgone);

		mydialog_title_framelayout1 = (FrameLayout) findViewById(context
				.getResources()
				.getIdentifier("mydialog_title_framelayout1", "id",
						context.getPackageName()));
		mydialog_title_framelayout1.setVisibility(fl1gone);
		mydialog_title_framelayout2 = (FrameLayout) findViewById(context
				.getResources()
				.getIdentifier("mydialog_title_framelayout2", "id",
						context.getPackageName()));
		mydialog_title_framelayout2.setVisibility(fl2gone);
		myDialog_TV_WinDou = (TextView) findViewById(context.getResources()
				.getIdentifier("mydialog_textview_windou", "id",
						context.getPackageName()));
		myDialog_TV_PaiMing = (TextView) findViewById(context.getResources()
				.getIdentifier("mydialog_textview_paiming", "id",
						context.getPackageName()));
		myDialog_ll_cb = (LinearLayout) findViewById(context.getResources()
				.getIdentifier("myDialog_ll_cb", "id", context.getPackageName()));
		myDialog_ll_cb.setVisibility(cbgone);

		// Both null and "" count as no title. For example, title "" hides titleLayout, while "abc"
		// with isHighest "1" shows both the layout and the image.
		if (!"".equals(title) && title != null) {
			titleLayout.setVisibility(View.VISIBLE);

			if ("1".equals(isHighest)) {
				titleIv.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the image's space, so the title keeps its
				// position.
				titleIv.setVisibility(View.INVISIBLE);
			}
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		// Runs even when the layout is GONE, so the text is still set.
		titleTv.setText(title);

		leftBtn.setText(leftBtnText);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
				clickListener.onclickLeftBtn();
			}
		});
		rightBtn.setText(rightBtnText);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
				clickListener.onclickRightBtn();
			}
		});

		// contents must be non-null here. Lengths 1 to 3 fill that many views in order, and any
		// other length leaves all three texts unset.
		if (contents.length == 1) {
			contentTv1.setText(contents[0]);
			contentTv1.setVisibility(View.VISIBLE);
			contentTv2.setVisibility(View.GONE);
			contentTv3.setVisibility(View.GONE);
		} else if (contents.length == 2) {
			contentTv1.setText(contents[0]);
			contentTv2.setText(contents[1]);
			contentTv1.setVisibility(View.VISIBLE);
			contentTv2.setVisibility(View.VISIBLE);
			contentTv3.setVisibility(View.GONE);
		} else if (contents.length == 3) {
			contentTv1.setText(contents[0]);
			contentTv2.setText(contents[1]);
			contentTv3.setText(contents[2]);
			contentTv1.setVisibility(View.VISIBLE);
			contentTv2.setVisibility(View.VISIBLE);
			contentTv3.setVisibility(View.VISIBLE);
		}

		// Values are read once here, so setWinDouText or setPaimingText must be called before the
		// first show.
		myDialog_TV_WinDou.setText(winDouText);
		myDialog_TV_PaiMing.setText(paimingText);
	}

	public CharSequence getTitle() {
		return title;
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}

	/**
	 * Shows first so the window exists, then resizes it. The context must be an Activity because
	 * of the cast.
	 */
	public void showMyDialog() {
		this.show();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		// Density is truncated to an int before multiplying. A 1080 px screen at density 3.0 gives
		// 1080 − 180 = 900 px, and density 1.5 truncates to 1 for a 60 px margin.
		params.width = width - 60 * ((int) context.getResources()
				.getDisplayMetrics().density);
		params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(params);
	}

	public String getWinDouText() {
		return winDouText;
	}

	public void setWinDouText(String winDouText) {
		this.winDouText = winDouText;
	}

	public String getPaimingText() {
		return paimingText;
	}

	public void setPaimingText(String paimingText) {
		this.paimingText = paimingText;
	}

	/**
	 * 按钮回调类，注：isDismiss 为 true 时，点击按钮后会自动关闭窗口。
	 */
	public interface DialogClickListenerFenXiang {
		/**
		 * 给左侧按钮回调
		 */
		void onclickLeftBtn();

		/**
		 * 给右侧按钮回调
		 */
		void onclickRightBtn();
		
		/**
		 * 给分享窗口按钮回调（1：PK，2：分享，3：继续游戏）
		 */
		void onclickfenxiangBtn(int position);
	}

	/**
	 * 关闭当前窗口
	 */
	public void closeDialog() {
		// The only place isDismiss is consulted; every button handler routes through here.
		if (isDismiss == true) {
			dismiss();
		}
	}

	public DialogClickListenerFenXiang getClickListener() {
		return clickListener;
	}

	public void setClickListener(DialogClickListenerFenXiang clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * 获得正文内容
	 */
	public CharSequence[] getContents() {
		return contents;
	}

	/**
	 * 设置正文内容
	 */
	public void setContents(CharSequence[] contents) {
		this.contents = contents;
	}

	/**
	 * Same effect as setDismiss; both write isDismiss.
	 */
	public void setisDialogDismiss(boolean flag) {
		isDismiss = flag;
	}

	public TextView getContentTv1() {
		return contentTv1;
	}

	public void setContentTv1(TextView contentTv1) {
		this.contentTv1 = contentTv1;
	}

	public TextView getContentTv2() {
		return contentTv2;
	}

	public void setContentTv2(TextView contentTv2) {
		this.contentTv2 = contentTv2;
	}

	public TextView getContentTv3() {
		return contentTv3;
	}

	public void setContentTv3(TextView contentTv3) {
		this.contentTv3 = contentTv3;
	}

	public String getIsHighest() {
		return isHighest;
	}

	public void setIsHighest(String isHighest) {
		this.isHighest = isHighest;
	}

	public String getLeftBtnText() {
		return leftBtnText;
	}

	public void setLeftBtnText(String leftBtnText) {
		this.leftBtnText = leftBtnText;
	}

	/**
	 * Takes a View visibility constant, applied to the right button only in onCreate.
	 */
	public void setRightgone(int rightgone) {
		this.rightgone = rightgone;
	}

	public String getRightBtnText() {
		return rightBtnText;
	}

	public void setRightBtnText(String rightBtnText) {
		this.rightBtnText = rightBtnText;
	}

	public LinearLayout getMyDialog_ll_cb() {
		return myDialog_ll_cb;
	}

	public void setMyDialog_ll_cb(LinearLayout myDialog_ll_cb) {
		this.myDialog_ll_cb = myDialog_ll_cb;
	}

	public FrameLayout getMydialog_title_framelayout1() {
		return mydialog_title_framelayout1;
	}

	public void setMydialog_title_framelayout1(
			FrameLayout mydialog_title_framelayout1) {
		this.mydialog_title_framelayout1 = mydialog_title_framelayout1;
	}

	public FrameLayout getMydialog_title_framelayout2() {
		return mydialog_title_framelayout2;
	}

	public void setMydialog_title_framelayout2(
			FrameLayout mydialog_title_framelayout2) {
		this.mydialog_title_framelayout2 = mydialog_title_framelayout2;
	}

	public TextView getMyDialog_TV_WinDou() {
		return myDialog_TV_WinDou;
	}

	public void setMyDialog_TV_WinDou(TextView myDialog_TV_WinDou) {
		this.myDialog_TV_WinDou = myDialog_TV_WinDou;
	}

	public TextView getMyDialog_TV_PaiMing() {
		return myDialog_TV_PaiMing;
	}

	public void setMyDialog_TV_PaiMing(TextView myDialog_TV_PaiMing) {
		this.myDialog_TV_PaiMing = myDialog_TV_PaiMing;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public void setTitleTv(TextView titleTv) {
		this.titleTv = titleTv;
	}

	public RelativeLayout getTitleLayout() {
		return titleLayout;
	}

	public void setTitleLayout(RelativeLayout titleLayout) {
		this.titleLayout = titleLayout;
	}

	public ImageView getTitleIv() {
		return titleIv;
	}

	public void setTitleIv(ImageView titleIv) {
		this.titleIv = titleIv;
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public void setContentLayout(LinearLayout contentLayout) {
		this.contentLayout = contentLayout;
	}

	public TextView getLeftBtn() {
		return leftBtn;
	}

	public void setLeftBtn(TextView leftBtn) {
		this.leftBtn = leftBtn;
	}

	public TextView getRightBtn() {
		return rightBtn;
	}

	public void setRightBtn(TextView rightBtn) {
		this.rightBtn = rightBtn;
	}

	public int getFl1gone() {
		return fl1gone;
	}

	public void setFl1gone(int fl1gone) {
		this.fl1gone = fl1gone;
	}

	public int getFl2gone() {
		return fl2gone;
	}

	public void setFl2gone(int fl2gone) {
		this.fl2gone = fl2gone;
	}

	public int getCbgone() {
		return cbgone;
	}

	/**
	 * Takes a View visibility constant for myDialog_ll_cb, applied in onCreate.
	 */
	public void setCbgone(int cbgone) {
		this.cbgone = cbgone;
	}

	public boolean isDismiss() {
		return isDismiss;
	}

	public void setDismiss(boolean isDismiss) {
		this.isDismiss = isDismiss;
	}

	/**
	 * Returns the stored flag, not the button's current visibility.
	 */
	public int getRightgone() {
		return rightgone;
	}

}
