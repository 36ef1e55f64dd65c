/*
 * Draws a two-dot page indicator for a ScrollLayout. Binding records the layout's child count,
 * draws the dots for mCurrentIndex, and registers a screen-change listener that redraws them each
 * time the layout reports a new screen. Every redraw discards the old dots and builds fresh
 * ImageViews.
 */
package com.calrodor.movebox.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privetor.tom.pkgdxz.R;

public class PageControlView extends LinearLayout {
    private int count;
    private Context context;
    /**
     * Public so other code can read which screen was last reported; it is refreshed from
     * getCurScreen before each redraw.
     */
    public int mCurrentIndex = 0;

    public PageControlView(Context context) {
        super(context);
        init(context);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void bindScrollViewGroup(final ScrollLayout scrollViewGroup) {
        count = scrollViewGroup.getChildCount();
        generatePageControl(mCurrentIndex);
        scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
            public void onScreenChange(int currentIndex) {
                mCurrentIndex = scrollViewGroup.getCurScreen();
                generatePageControl(currentIndex);
            }
        });
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * Index 0 gives the first dot gk_bgdian and the second gk_bgdian2; any other index swaps them,
     * so screens 1, 2 and beyond all light the same dot.
     */
    private void generatePageControl(int currentIndex) {
        this.removeAllViews();
        ImageView imageView1 = new ImageView(context);
        ImageView imageView2 = new ImageView(context);
        imageView1.setPadding(5, 0, 5, 0);
        imageView2.setPadding(5, 0, 5, 0);
            if (currentIndex == 0) {
                imageView1.setImageResource(R.drawable.gk_bgdian);
                imageView2.setImageResource(R.drawable.gk_bgdian2);
            } else {
                imageView1.setImageResource(R.drawable.gk_bgdian2);
                imageView2.setImageResource(R.drawable.gk_bgdian);
            }
        this.addView(imageView1);
        this.addView(imageView2);
    }
}
