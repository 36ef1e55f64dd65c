/*
 * Pages of a ViewPager taken from a list of ready-made views, page i being views.get(i).
 * changeViews swaps the whole list; getItemPosition answers POSITION_NONE so pages already shown
 * are rebuilt from the new list.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewpagerAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public ViewpagerAdapter(Context context, ArrayList<View> views) {
		this.views = views;
	}

	public void changeViews(ArrayList<View> views) {
		this.views = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
