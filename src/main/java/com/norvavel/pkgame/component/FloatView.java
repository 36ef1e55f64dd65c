/*
 * The floating hall button: a plain view meant to be added to the WindowManager with the layout
 * params it owns (getMywmParams). The owner fills those params and adds the view; moveTo then
 * places the added view at a new spot.
 */
package com.norvavel.pkgame.component;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class FloatView extends View {
	private WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

	public FloatView(Context context) {
		super(context);
	}

	public WindowManager.LayoutParams getMywmParams() {
		return mywmParams;
	}

	/**
	 * Moves the view, which must already be added to the window manager, to x, y.
	 */
	public void moveTo(float x, float y) {
		mywmParams.x = (int) x;
		mywmParams.y = (int) y;
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, mywmParams);
	}
}
