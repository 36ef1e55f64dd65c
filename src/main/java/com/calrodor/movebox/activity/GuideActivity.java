/*
 * Shows swipeable guide pages in a GuideLayout, with a row of dot images where the dot for the
 * current page is disabled. A page swipe and a dot tap both go through setCurPoint; a dot tap also
 * snaps the layout to that page. init runs on every resume and rebinds all listeners, and the
 * guide button finishes the activity.
 */
package com.calrodor.movebox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.component.GuideLayout;
import com.calrodor.movebox.component.GuideViewChangeListener;

public class GuideActivity extends Activity {
	GuideLayout switchLayout;
	int mViewCount;// 页面数量
	int mCurSel;// 标识当前页面
	LinearLayout linearLayout;
	ImageView mImageView[];// 用来显示每个页面对应的状态
	public ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {

			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		switchLayout = (GuideLayout) findViewById(R.id.switchLayoutID);
		linearLayout = (LinearLayout) findViewById(R.id.linerLayoutID);
		imageView = (ImageView) findViewById(R.id.guide_button);

		mViewCount = switchLayout.getChildCount();// 总共的页数
		// Dot i is child i of linearLayout, so that row needs at least as many children as there
		// are pages.
		mImageView = new ImageView[mViewCount];
		for (int i = 0; i < mViewCount; i++) {
			mImageView[i] = (ImageView) linearLayout.getChildAt(i);// 得到每个点（ImageView）
			mImageView[i].setEnabled(true);
			mImageView[i].setOnClickListener(new MOnClickListener());
			// The stored index is read back by MOnClickListener to know which page to show.
			mImageView[i].setTag(Integer.valueOf(i));
		}
		mCurSel = switchLayout.getCurScreen();
		mImageView[mCurSel].setEnabled(false);
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());// 绑定监听器
		imageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();

			}
		});
	}

	/**
	 * 设置当前页面对应的点
	 * 
	 * @param pos
	 */
	private void setCurPoint(int pos) {
		// Ignores out-of-range or unchanged positions. With 3 pages, for example, only 0 to 2 are
		// accepted, and a tap on the current dot does nothing.
		if (pos < 0 || pos > mViewCount - 1 || mCurSel == pos)
			return;
		mImageView[mCurSel].setEnabled(true);
		mImageView[pos].setEnabled(false);
		mCurSel = pos;
	}

	private class MOnViewChangeListener implements GuideViewChangeListener {

		public void onViewChange(int view) {
			if (view < 0)
				return;
			if (mCurSel != view) {
				setCurPoint(view);// 当当前View改变了那么重新设置点状图片
			}
		}

	}

	private class MOnClickListener implements View.OnClickListener {// 点击事件

		public void onClick(View v) {
			int pos = (Integer) (v.getTag());
			setCurPoint(pos);
			switchLayout.snapToScreen(pos);// 滑动到pos也就是移动到 pos所在的View

		}
	}

	protected void onDestroy() {

		super.onDestroy();

		finish();
	}

}
