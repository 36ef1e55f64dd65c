package com.calrodor.movebox.component;

import android.content.Context;
import android.util.AttributeSet;

import com.calrodor.movebox.activity.ScrollLayout;

/**
 * The guide's pager: its XML children are the pages; the listener is told the new page index.
 */
public class GuideLayout extends ScrollLayout {

	public GuideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewChangeListener(final GuideViewChangeListener listener) {
		setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			public void onScreenChange(int currentIndex) {
				listener.onViewChange(currentIndex);
			}
		});
	}
}
