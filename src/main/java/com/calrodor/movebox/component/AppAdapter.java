/*
 * Adapter for one 12-cell page of the small-level grid. The constructor copies the page's slice of
 * the shared list, and getView builds a fresh cell for each position. Locked entries get a lock
 * layout; unlocked ones show the level number as digit images, with a score mark that is hidden
 * when the score is 0.
 */
package com.calrodor.movebox.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.util.GameConstants;
import com.calrodor.movebox.util.GameViewUtil;
import com.calrodor.movebox.vo.SmallCrossingVO;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter {
	int[] shuzi;
	
	/**
	 * Also used by SamllBarriersActivity to turn a page and a position back into a list index.
	 */
	public static final int APP_PAGE_SIZE =12;
	private Context mContext;
	private List<SmallCrossingVO> mList;
	private int page;
	
	
	public AppAdapter(Context context, List<SmallCrossingVO> list, int page) {
		shuzi = new int[10];
	    shuzi[0]=R.drawable.xshuzi0_;
	    shuzi[1]=R.drawable.xshuzi1_;
	    shuzi[2]=R.drawable.xshuzi2_;
	    shuzi[3]=R.drawable.xshuzi3_;
	    shuzi[4]=R.drawable.xshuzi4_;
	    shuzi[5]=R.drawable.xshuzi5_;
	    shuzi[6]=R.drawable.xshuzi6_;
	    shuzi[7]=R.drawable.xshuzi7_;
	    shuzi[8]=R.drawable.xshuzi8_;
	    shuzi[9]=R.drawable.xshuzi9_;
		
		mContext = context;
		mList = list;
		this.page = page;
		mList = new ArrayList<SmallCrossingVO>();
		// Copies from list[page*12] up to but not including list[page*12 + 12], stopping early at
		// the end of the list: 20 entries and page 1 give indices 12 to 19, which is 8 cells.
		int i = page * APP_PAGE_SIZE;
		int iEnd = i + APP_PAGE_SIZE;
		while ((i < list.size()) && (i < iEnd)) {
			mList.add(list.get(i));
			i++;
		}

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {
		//得到布局数据
		Boolean unlocked = mList.get(pos).isIs_small_barriers_block();
		
		// Each call makes a new holder and a wrapper LinearLayout sized gridview_item_W by
		// gridview_item_H; the wrapper, not the inflated item, is what gets returned.
		AppItem appItem = new AppItem();
		LinearLayout linearlayout = new LinearLayout(mContext);
		AbsListView.LayoutParams 	layoutParams =  new AbsListView.LayoutParams(GameConstants.gridview_item_W, GameConstants.gridview_item_H);
		linearlayout.setLayoutParams(layoutParams);
		// 每次都重新填充布局，不复用 convertView
		int i = 0;
		
	if(!unlocked){//未解锁显示
			
			if (i == 0) {
				v = LayoutInflater.from(mContext).inflate(R.layout.small_gridview_item_lock, null);
				v.setLayoutParams(layoutParams);
				v.setTag(appItem);
				linearlayout.addView(v);
			} else {
				appItem = (AppItem) v.getTag();
			}
			;
	}else{//解锁显示
		if (unlocked) {

			if (i == 0) {
				v = LayoutInflater.from(mContext).inflate(R.layout.small_gridview_item, null);
				appItem.mAppIcon = (ImageView) v.findViewById(R.id.small_barriers);
				appItem.mAppIcon1 = (ImageView) v.findViewById(R.id.small_barriers1);
				appItem.mAppName = (ImageView) v.findViewById(R.id.small_x);
				v.setLayoutParams(layoutParams);
				v.setTag(appItem);
				linearlayout.addView(v);
			} else {
				appItem = (AppItem) v.getTag();
				
			}
			
			if (mList.get(pos).getScore()==0) {
				appItem.mAppName.setVisibility(ImageView.INVISIBLE);
			}
			
			//开始设置字
			List<Integer> list=GameViewUtil.step(page*APP_PAGE_SIZE+pos+1);
			

			// The level number is page*12 + pos + 1. A one-entry result sets the icon from
			// shuzi[pos+1], so pos 4 gives shuzi[5]. A result with two or more entries shows the
			// second icon and uses its first two entries as indexes into shuzi, so each entry must
			// be 0 to 9.
			if(list.size()==1){	
				appItem.mAppIcon.setBackgroundResource(this.shuzi[pos+1]);
			}else{
				if(list.size()>0){
					appItem.mAppIcon1.setVisibility(ImageView.VISIBLE);
					appItem.mAppIcon.setBackgroundResource(this.shuzi[list.get(0)]);
					appItem.mAppIcon1.setBackgroundResource(this.shuzi[list.get(1)]);
				}
			}
			
		}
		
	}
	return linearlayout;
		
	}
	class AppItem {

		ImageView mAppIcon;
		ImageView mAppIcon1;
		ImageView mAppName;
		
	}
}
