/*
 * The PK hall's message dialog: an optional title (with the history-high image), up to three
 * content lines and a left and a right text button. Like MyDialogFenXiang, the setters only record
 * values and onCreate builds the views from them, so every setter must run before the first show.
 * Each button closes the dialog and then reports to the DialogClickListener.
 */
package com.norvavel.pkgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class MyDialog extends Dialog {
	private Context context;
	private CharSequence title = "";
	private CharSequence[] contents = new CharSequence[0];
	private String isHighest;// 历史高分切图是否显示 (1:切图显示，其他：隐藏)
	private String leftBtnText;
	private String rightBtnText;
	private boolean isTitleCenter;
	private int rightgone = View.VISIBLE;// 右边按钮可见属性
	private int fl2gone = View.VISIBLE;// 排名帧布局可见属性
	private DialogClickListener clickListener;

	public MyDialog(Context context) {
		super(context, getResId(context, "PKGameDialog", "style"));
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId(context, "mydialog_layout_tom", "layout"));
		boolean hasTitle = title != null && !"".equals(title);
		findViewById(getResId(context, "mydialog_title_ralativelayout", "id")).setVisibility(hasTitle ? View.VISIBLE : View.GONE);
		findViewById(getResId(context, "mydialog_title_historyhighest_imageview", "id")).setVisibility("1".equals(isHighest) ? View.VISIBLE : View.INVISIBLE);
		TextView titleTv = (TextView) findViewById(getResId(context, "mydialog_title_textView", "id"));
		titleTv.setText(title);
		titleTv.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Lines beyond the given contents stay hidden.
		for (int i = 0; i < 3; i++) {
			TextView contentTv = (TextView) findViewById(getResId(context, "mydialog_title_content" + (i + 1) + "_textview", "id"));
			if (i < contents.length) {
				contentTv.setText(contents[i]);
				contentTv.setVisibility(View.VISIBLE);
			} else {
				contentTv.setVisibility(View.GONE);
			}
		}
		findViewById(getResId(context, "mydialog_title_framelayout2", "id")).setVisibility(fl2gone);
		TextView leftBtn = (TextView) findViewById(getResId(context, "mydialog_title_leftbtn_textview", "id"));
		leftBtn.setText(leftBtnText);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
				clickListener.onclickLeftBtn();
			}
		});
		TextView rightBtn = (TextView) findViewById(getResId(context, "mydialog_title_rightbtn_textview", "id"));
		rightBtn.setText(rightBtnText);
		rightBtn.setVisibility(rightgone);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
				clickListener.onclickRightBtn();
			}
		});
	}

	/**
	 * Shows the dialog, then sizes it to the screen width less a margin; the context must be an
	 * Activity.
	 */
	public void showMyDialog() {
		this.show();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels - 60 * ((int) context.getResources().getDisplayMetrics().density);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(params);
	}

	/**
	 * 关闭当前窗口；已关闭时什么也不做
	 */
	public void closeDialog() {
		dismiss();
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public void setContents(CharSequence[] contents) {
		this.contents = contents;
	}

	public void setIsHighest(String isHighest) {
		this.isHighest = isHighest;
	}

	public void setLeftBtnText(String leftBtnText) {
		this.leftBtnText = leftBtnText;
	}

	public void setRightBtnText(String rightBtnText) {
		this.rightBtnText = rightBtnText;
	}

	public void setTitleCenter(boolean isTitleCenter) {
		this.isTitleCenter = isTitleCenter;
	}

	public void setRightgone(int rightgone) {
		this.rightgone = rightgone;
	}

	public void setFl2gone(int fl2gone) {
		this.fl2gone = fl2gone;
	}

	public void setClickListener(DialogClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * 按钮回调类，点击按钮后窗口先关闭
	 */
	public interface DialogClickListener {
		void onclickRightBtn();

		void onclickLeftBtn();
	}

	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
