/*
 * Builds in code the notice shown from the games list's title button: downloading a listed game
 * earns beans. The caller wires the button, which closes the surrounding MyPageDialogAlert.
 */
package com.norvavel.pkgame.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DownloadDialog extends LinearLayout {
	private Button okBtn;

	public DownloadDialog(Context context) {
		super(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		setPadding(pad, pad, pad, pad);
		TextView textTv = new TextView(context);
		textTv.setText("下载完成一款游戏，奖励200豆");
		textTv.setTextSize(16);
		textTv.setTextColor(0xff333333);
		addView(textTv);
		okBtn = new Button(context);
		okBtn.setText("知道了");
		addView(okBtn);
	}

	public void setBtnOnClickListener(View.OnClickListener listener) {
		okBtn.setOnClickListener(listener);
	}
}
