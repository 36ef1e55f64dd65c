/*
 * Builds, entirely in code, the popup for changing the avatar: a titled vertical panel with a
 * reward notice row and two tappable rows, one for taking a photo and one for choosing from the
 * local album. All drawables are looked up by name at runtime through getResId. The constructor
 * assembles the whole view tree once. Callers then add behaviour only through the two listener
 * setters, which are the only way the rows react to taps.
 */
package com.norvavel.pkgame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置界面弹出的更换头像框界面布局
 */
public class SetIconViewLayout extends LinearLayout {

	private Context context;
	private int content_left_margin;
	private int editText_width;
	private int text_size;
	private TextView title;
	private LinearLayout llaward;
	private LinearLayout llcamera;
	private LinearLayout llphoto;
	private Button cameraBtn, photoBtn;
	private ImageView topLine;

	public SetIconViewLayout(Context context) {
		super(context);
		this.context = context;
		/*
		 * 密度 DisplayMetrics类
		 */
		float density = context.getResources().getDisplayMetrics().density;
		// 适配化的参数设置
		content_left_margin = (int) (10.0F * density);
		editText_width = (int) (300.0F * density);
		text_size = 15;
		int spacing = (int) (100 * density);

		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		LinearLayout contentLy = new LinearLayout(getContext());
		// These 50 px side paddings are raw pixels and are not multiplied by density.
		contentLy.setPadding(50, 0, 50, 0);
		LinearLayout layoutDialog = new LinearLayout(getContext());
		layoutDialog.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		layoutDialog.setOrientation(LinearLayout.VERTICAL);
		layoutDialog.setBackgroundResource(getResId(context,
				"mypage_dialog_bg", "drawable"));
		layoutDialog.setPadding(0, 0, 0, 0);
		// The title fills the panel width, so its banner background stretches across the top, and
		// gravity centres the text inside it.
		LayoutParams mTextParam1 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mTextParam1.gravity = Gravity.CENTER;
		title = new TextView(getContext());
		title.setText("头像设置");
		title.setGravity(Gravity.CENTER);
		title.setBackgroundResource(getResId(context, "biaotilan", "drawable"));
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		layoutDialog.addView(title, mTextParam1);

		// One params object is shared by all three rows added below, so changing its margins moves
		// every row together. At density 2.0 each row gets 40 px on the sides and 20 px above and
		// below.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// 设置对框文字和边框的距离
		params.setMargins(content_left_margin * 2, content_left_margin,
				content_left_margin * 2, content_left_margin);

		llaward = new LinearLayout(getContext());
		llaward.setMinimumWidth(editText_width);
		llaward.setOrientation(LinearLayout.HORIZONTAL);
		llaward.setLayoutParams(params);
		llaward.setGravity(Gravity.CENTER);
		ImageView ivaward = new ImageView(getContext());
		ivaward.setBackgroundResource(getResId(context, "dou", "drawable"));
		// The bean icon is a fixed 30 x 30 px and is not scaled by density.
		LinearLayout.LayoutParams pdou = new LinearLayout.LayoutParams(30, 30);
		pdou.setMargins(0, 5, 0, 5);
		ivaward.setLayoutParams(pdou);
		TextView tvaward = new TextView(getContext());
		tvaward.setText("首次上传头像奖励:");
		tvaward.setTextColor(Color.DKGRAY);
		tvaward.setTextSize(15);
		LayoutParams paward = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvaward.setLayoutParams(paward);
		TextView tvnumber = new TextView(getContext());
		tvnumber.setText("1000");
		tvnumber.setTextColor(Color.RED);
		tvnumber.setTextSize(15);
		tvnumber.setLayoutParams(paward);
		llaward.addView(tvaward);
		llaward.addView(tvnumber);
		// The children are added in this order so the row reads as label, amount, then icon.
		llaward.addView(ivaward);
		llcamera = new LinearLayout(getContext());
		llcamera.setBackgroundResource(getResId(context, "hong", "drawable"));
		llcamera.setMinimumWidth(editText_width);
		llcamera.setOrientation(LinearLayout.HORIZONTAL);
		llcamera.setGravity(Gravity.CENTER);
		ImageView ivcamera = new ImageView(getContext());
		ivcamera.setMaxHeight(10);
		ivcamera.setBackgroundResource(getResId(context, "paizhao", "drawable"));
		// pcamera is shared by the icon and the label of both the camera row and the album row, so
		// editing it changes all four views.
		LinearLayout.LayoutParams pcamera = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pcamera.setMargins(content_left_margin, 5, content_left_margin, 5);
		ivcamera.setLayoutParams(pcamera);
		TextView tvcamera = new TextView(getContext());
		tvcamera.setText("  拍  照  ");
		tvcamera.setTextColor(Color.WHITE);
		tvcamera.setTextSize(18);
		tvcamera.setGravity(Gravity.CENTER);
		tvcamera.setLayoutParams(pcamera);
		llcamera.addView(ivcamera);
		llcamera.addView(tvcamera);
		llphoto = new LinearLayout(getContext());
		llphoto.setBackgroundResource(getResId(context, "lan", "drawable"));
		llphoto.setMinimumWidth(editText_width);
		llphoto.setOrientation(LinearLayout.HORIZONTAL);
		llphoto.setGravity(Gravity.CENTER);
		ImageView ivphoto = new ImageView(getContext());
		ivphoto.setMaxHeight(10);
		ivphoto.setBackgroundResource(getResId(context, "zhaopian", "drawable"));
		ivphoto.setLayoutParams(pcamera);
		TextView tvphoto = new TextView(getContext());
		tvphoto.setText("本地相册");
		tvphoto.setTextColor(Color.WHITE);
		tvphoto.setTextSize(18);
		tvphoto.setGravity(Gravity.CENTER);
		tvphoto.setLayoutParams(pcamera);
		llphoto.addView(ivphoto);
		llphoto.addView(tvphoto);
		params.setMargins(content_left_margin * 2, content_left_margin,
				content_left_margin * 2, content_left_margin);
		layoutDialog.addView(llaward, params);
		layoutDialog.addView(llcamera, params);
		layoutDialog.addView(llphoto, params);
		contentLy.addView(layoutDialog);
		this.addView(contentLy);
	}

	// 设置拍照按钮的点击监听
	public void setCameraBtnOnClickListener(View.OnClickListener listener) {
		// The listener goes on the whole row layout, so a tap on either the icon or the text
		// triggers it.
		llcamera.setOnClickListener(listener);
	}

	// 设置本地相册按钮的点击监听
	public void setPhotoBtnOnClickListener(View.OnClickListener listener) {
		llphoto.setOnClickListener(listener);
	}

	/**
	 * Resolves a resource ID by name and type within the app's own package. getIdentifier returns
	 * 0 when no such resource exists, and setBackgroundResource(0) leaves the view without a
	 * background.
	 */
	private static int getResId(Context context, String variableName,
			String resourcestr) {
		return context.getResources().getIdentifier(variableName, resourcestr,
				context.getPackageName());
	}

}
