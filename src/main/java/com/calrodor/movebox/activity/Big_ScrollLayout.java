package com.calrodor.movebox.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The level-group pager: the same paging as ScrollLayout, with the listener names the group
 * screen uses.
 */
public class Big_ScrollLayout extends ScrollLayout {

	public interface OnScreenChangeListener extends ScrollLayout.OnScreenChangeListener {
	}

	public interface OnScreenChangeListenerDataLoad extends ScrollLayout.BigOnScreenChangeListenerDataLoad {
	}

	public Big_ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
