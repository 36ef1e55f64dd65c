/*
 * Wraps a scrollable view with a pull-to-refresh gesture. The wrapped view sits between a header
 * label and a footer label, never inside it, so the wrapped list keeps its own headers, scroll
 * listener and positions. A drag down while the view shows its top (mode 1 or 3), or up while it
 * shows its end (mode 2 or 3), pulls the matching label out; released far enough, the label shows
 * "正在加载..." and the listener hears onRefresh(true) for the top or onRefresh(false) for the
 * bottom. The label stays until onRefreshComplete.
 */
package com.norvavel.pkgame.pullToFresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int PULL_FROM_TOP = 1;
	private static final int PULL_FROM_BOTTOM = 2;

	public interface OnRefreshListener {
		/**
		 * @param isScrollToTop true when pulled at the top, false when pulled at the bottom
		 */
		void onRefresh(boolean isScrollToTop);
	}

	private T refreshableView;
	private TextView header;
	private TextView footer;
	private OnRefreshListener onRefreshListener;
	private int mode = PULL_FROM_TOP;
	private int pulling = 0;// 0 未拉动，1 顶部，2 底部
	private boolean refreshing = false;
	private float startY;
	private int touchSlop;
	private int threshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (50 * context.getResources().getDisplayMetrics().density);
		header = newLabel(context);
		footer = newLabel(context);
		refreshableView = createRefreshableView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/**
	 * @param mode 1 顶部下拉，2 底部上拉，3 两者
	 */
	public void init(int mode) {
		this.mode = mode;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		pulling = 0;
		showLabel(header, 0, "");
		showLabel(footer, 0, "");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !refreshing && detectPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing || !detectPull(ev)) {
			// Keeps receiving the gesture when the wrapped view did not take its start.
			return !refreshing && ev.getAction() == MotionEvent.ACTION_DOWN;
		}
		TextView label = pulling == PULL_FROM_TOP ? header : footer;
		int height = Math.min((int) Math.abs(ev.getY() - startY) / 2, threshold * 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			showLabel(label, height, height >= threshold ? "松开刷新" : pulling == PULL_FROM_TOP ? "下拉刷新" : "上拉加载更多");
			break;
		case MotionEvent.ACTION_UP:
			if (height >= threshold) {
				// The state is set before the listener runs, which may complete the refresh at once.
				refreshing = true;
				boolean fromTop = pulling == PULL_FROM_TOP;
				showLabel(label, threshold, "正在加载...");
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(fromTop);
				}
				break;
			}
			// fall through: not pulled far enough
		case MotionEvent.ACTION_CANCEL:
			pulling = 0;
			showLabel(label, 0, "");
			break;
		}
		return true;
	}

	/**
	 * Tells whether the current gesture is a pull; a drag beyond the touch slop starts one when
	 * the mode allows that end and the wrapped view shows it.
	 */
	private boolean detectPull(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			pulling = 0;
		} else if (pulling == 0 && ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - startY;
			if (dy > touchSlop && (mode & PULL_FROM_TOP) != 0 && isReadyForPullDown()) {
				pulling = PULL_FROM_TOP;
			} else if (dy < -touchSlop && (mode & PULL_FROM_BOTTOM) != 0 && isReadyForPullUp()) {
				pulling = PULL_FROM_BOTTOM;
			}
		}
		return pulling != 0;
	}

	private TextView newLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		label.setVisibility(View.GONE);
		return label;
	}

	private void showLabel(TextView label, int height, String text) {
		label.setText(text);
		label.getLayoutParams().height = height;
		label.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		label.requestLayout();
	}
}
