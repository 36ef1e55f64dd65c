/*
 * Binds a list of UserInfo entries into rows of a layout chosen by the caller, showing rank,
 * nickname, history score and avatar. View ids inside that layout are looked up by name at
 * runtime. The entry whose nickname equals the nickname in Apis.userInfo is shown with a fixed own
 * label and the current user's image.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.vo.UserInfo;

import java.util.List;

public class TopPlayerAdapter extends ArrayAdapter<UserInfo> {
	private LayoutInflater mInflater;
	private int resXmlId;
	private int screenWidth;
	private int screenHeight;

	public TopPlayerAdapter(Context context, List<UserInfo> objects,int resId, int screenWidth,int screenHeight) {
		// Resource 0 is passed because getView inflates resXmlId itself and does not use
		// ArrayAdapter's default view creation.
		super(context, 0, objects);
		resXmlId = resId;
		mInflater = LayoutInflater.from(context);
		this.screenWidth=screenWidth;
		this.screenHeight=screenHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, so nothing carries over between positions; the row's
		// tag holds its position.
		View view = mInflater.inflate(resXmlId, null);
		view.setTag(position);
		final ImageView listIcon = (ImageView) view
				.findViewById(getRidFromId("icon_imageView"));
		LinearLayout ll=(LinearLayout) view.findViewById(getRidFromId("ll"));
		// Screens narrower than 500 get fixed 280 by 60 row params.
		if(screenWidth<500){
            ll.setLayoutParams(new LinearLayout.LayoutParams(280, 60));
		}
		final TextView number = (TextView) view
				.findViewById(getRidFromId("rank_textView"));
		final TextView name = (TextView) view
				.findViewById(getRidFromId("name_textView"));
		final TextView score = (TextView) view
				.findViewById(getRidFromId("score_textView"));
		final UserInfo courseItem = getItem(position);
		number.setText("");
		number.setText(courseItem.getRank());
		number.setGravity(Gravity.CENTER_HORIZONTAL);
		name.setText(courseItem.getNickName());
		score.setText(courseItem.getHistoryScore());
		String imgUrl = courseItem.getImgUrl();
		ImageLoader.getInstance().displayImage(imgUrl, listIcon);
		
		// The null check guards entries without a nickname. Matching is by nickname, so any entry
		// that shares the current user's nickname gets the own label and image.
		if(courseItem.getNickName()!=null&&courseItem.getNickName().equals(Apis.userInfo.getNickName())){
			name.setText("我");
			ImageLoader.getInstance().displayImage(Apis.userInfo.getImgUrl(), listIcon);
		}
		return view;
	}
	
	

	private int getRidFromDrawable(String name) {
		return getContext().getResources().getIdentifier(name, "drawable",
				getContext().getPackageName());
	}

	/**
	 * getIdentifier returns 0 when no id of that name exists in the package.
	 */
	private int getRidFromId(String name) {
		return getContext().getResources().getIdentifier(name, "id",
				getContext().getPackageName());
	}
}
