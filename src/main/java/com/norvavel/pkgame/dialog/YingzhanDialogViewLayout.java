/*
 * Builds in code the content of the PK notice dialogs ("欢迎来到游戏PK大厅", "豆不足"): a title bar,
 * one line per content text and one button per button text. The first button runs the first
 * listener and a second button the second; the buttons do not close the dialog themselves. The
 * caller puts CreateView() into its own Dialog and reads getType() when the back key closes it.
 */
package com.norvavel.pkgame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YingzhanDialogViewLayout extends LinearLayout {
	private int type;

	public YingzhanDialogViewLayout(Context context, int type, String title, String[] buttonTexts,
			View.OnClickListener firstListener, View.OnClickListener secondListener,
			String[] contents) {
		super(context);
		this.type = type;
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		TextView titleTv = new TextView(context);
		titleTv.setText(title);
		titleTv.setTextSize(20);
		titleTv.setTextColor(Color.WHITE);
		titleTv.setBackgroundColor(0xffee1e1e);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setPadding(pad, pad, pad, pad);
		addView(titleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (String content : contents) {
			TextView contentTv = new TextView(context);
			contentTv.setText(content);
			contentTv.setTextSize(16);
			contentTv.setTextColor(0xff333333);
			contentTv.setGravity(Gravity.CENTER);
			contentTv.setPadding(pad, pad, pad, 0);
			addView(contentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setPadding(pad, pad, pad, pad);
		for (int i = 0; i < buttonTexts.length; i++) {
			Button button = new Button(context);
			button.setText(buttonTexts[i]);
			button.setOnClickListener(i == 0 ? firstListener : secondListener);
			buttonLayout.addView(button);
		}
		addView(buttonLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public View CreateView() {
		return this;
	}

	public int getType() {
		return type;
	}
}
