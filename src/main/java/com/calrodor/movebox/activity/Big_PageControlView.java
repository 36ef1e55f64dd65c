/*
 * Draws a row of dot images that marks which page of a Big_ScrollLayout is showing.
 * bindScrollViewGroup draws the dots once, then redraws them on every screen change, taking the
 * highlighted index from the layout's getCurScreen().
 */
package com.calrodor.movebox.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privetor.tom.pkgdxz.R;

public class Big_PageControlView extends LinearLayout {
	private ImageView[] imageViews;
	private ImageView imageView;
	private int count;
	
	public int big_mCurrentIndex = 0;
	private Context context;

	public Big_PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Big_PageControlView(Context context) {
		super(context);
		init(context);
	}

	public void bindScrollViewGroup(final Big_ScrollLayout scrollViewGroup) {
		count  = scrollViewGroup.getChildCount();
		
		generatePageControl(big_mCurrentIndex);
		scrollViewGroup.setOnScreenChangeListener(new Big_ScrollLayout.OnScreenChangeListener() {

			public void onScreenChange(final int currentIndex) {
				// The highlight comes from big_mCurrentIndex, which is set here from the layout.
				// The currentIndex argument is only passed along and does not choose the dot.
				big_mCurrentIndex = scrollViewGroup.getCurScreen();
				generatePageControl(currentIndex);
			}

		});

	}

	private void init(Context context)
	{
		this.context=context;
	}
	/**
	 * Clears and rebuilds the row as six dots. The dot at big_mCurrentIndex uses gk_bgdian and
	 * every other dot uses gk_bgdian2.
	 */
	private void generatePageControl(final int currentIndex) {
		removeAllViews();
		imageViews = new ImageView[6];
		for (int i = 0; i < 6; i++) {
			imageView = new ImageView(context);
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			if (i == big_mCurrentIndex) {
				imageViews[i].setBackgroundResource(R.drawable.gk_bgdian);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.gk_bgdian2);
			}

			addView(imageViews[i]);
		}
	}
}
