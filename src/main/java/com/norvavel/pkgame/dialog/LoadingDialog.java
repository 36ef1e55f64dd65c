/*
 * The modal "loading" box of every BaseActivity: a spinner and a message in the PKGameDialog style.
 * setMessage may be called before the first show, so the text is kept until onCreate builds the view.
 */
package com.norvavel.pkgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
	private Context context;
	private String message = "正在加载...";
	private TextView messageTv;

	public LoadingDialog(Context context) {
		super(context, getResId(context, "PKGameDialog", "style"));
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId(context, "loading_dialog_tom", "layout"));
		messageTv = (TextView) findViewById(getResId(context, "loading_dialog_message", "id"));
		messageTv.setText(message);
	}

	public void setMessage(String message) {
		this.message = message;
		if (messageTv != null) {
			messageTv.setText(message);
		}
	}

	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
