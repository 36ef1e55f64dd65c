/*
 * Shows the contestants of a challenge as list rows with avatar, name, and a battle status icon
 * and text. Row 0 always gets the owner marker and a fixed status. Other rows take their status
 * from getIsapplybattle, and a row that has not applied and whose uid equals
 * Apis.getInstance().Uid is marked with the own label. Avatars come through the shared
 * asynchronous loader on Apis and are applied at once when LoadImage returns a cached image.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.synimage.CallbackImg;

import java.util.List;

public class YingZhanContestantListViewAdapter extends BaseAdapter {
	private Context context;
	private List<ContestantListItem> contestantListItems;
	
	public YingZhanContestantListViewAdapter(Context context,
			List<ContestantListItem> contestantListItems) {
		this.context=context;
		this.contestantListItems=contestantListItems;
	}
	@Override
	public int getCount() {
		return contestantListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return contestantListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: the holder is built and stored as the tag only when a new view is
		// inflated, and later calls read it back from the tag.
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			Context context = parent.getContext();
			convertView = View.inflate(context,
					this.context.getResources().getIdentifier(
							"yingzhan_contestant_listview_item_tom", "layout",
							this.context.getPackageName()), null);
			viewHolder.iconIv = (ImageView) convertView.findViewById(this.context.getResources().getIdentifier("contestant_icon_imageView", "id", this.context.getPackageName()));
			viewHolder.isOwnerIv = (ImageView) convertView.findViewById(this.context.getResources().getIdentifier("isowner_imageView", "id", this.context.getPackageName()));
			viewHolder.battleStateIv = (ImageView) convertView.findViewById(this.context.getResources().getIdentifier("battle_state_imageView", "id", this.context.getPackageName()));
			viewHolder.battleStateTv = (TextView) convertView.findViewById(this.context.getResources().getIdentifier("battle_state_textView", "id", this.context.getPackageName()));
			viewHolder.nameTv = (TextView) convertView.findViewById(this.context.getResources().getIdentifier("contestant_name_textView", "id", this.context.getPackageName()));
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		// The name is set from the item before any own-label override, so a recycled row never
		// keeps a previous row's label.
		viewHolder.nameTv.setText(contestantListItems.get(position).getNickname());
		viewHolder.iconIv.setImageResource(this.context.getResources().getIdentifier("morentx", "drawable", this.context.getPackageName()));
		loadImage(contestantListItems.get(position).getImgurl(),viewHolder.iconIv);
		
		// Every branch sets the owner marker's visibility, the status drawable and the status
		// text; recycling needs this, since any value left unset would still show the previous
		// row's content.
		if(position==0){
			viewHolder.isOwnerIv.setVisibility(View.VISIBLE);
    		viewHolder.battleStateTv.setText("挑逗中");
    		viewHolder.battleStateIv.setBackgroundResource(this.context.getResources().getIdentifier("pkgame_yuezhan", "drawable", this.context.getPackageName()));
		}else{
			viewHolder.isOwnerIv.setVisibility(View.GONE);
			// Only the exact string "1" counts as applied; null or any other value falls to the
			// other branch.
			if("1".equals(contestantListItems.get(position).getIsapplybattle())){
				viewHolder.battleStateIv.setBackgroundResource(this.context.getResources().getIdentifier("pkgame_yuezhan", "drawable", this.context.getPackageName()));
				viewHolder.battleStateTv.setText("已应战");
			}else{
				viewHolder.battleStateIv.setBackgroundResource(this.context.getResources().getIdentifier("pkgame_youxizhong", "drawable", this.context.getPackageName()));
				// Uid on Apis is dereferenced here, so it must be set before rows that have not
				// applied are bound.
				if(Apis.getInstance().Uid.equals(contestantListItems.get(position).getUid())){
					viewHolder.battleStateTv.setText("准备中");
					viewHolder.nameTv.setText("我");
				}else{
					viewHolder.battleStateTv.setText("游戏中");
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Null or empty URLs are skipped. A non-null return from LoadImage is cast to BitmapDrawable
	 * and its bitmap is set on the icon right away; a null return does nothing more here.
	 */
	private void loadImage(String url,ImageView imageView) {
		CallbackImg callbackImpl = new CallbackImg(imageView);
		if (url!=null && url.length() > 0) {
			Drawable cacheImage = Apis.getInstance().asyncImage.LoadImage(url,
					callbackImpl);
			if (cacheImage != null) {
				BitmapDrawable bd = (BitmapDrawable) cacheImage;
				Bitmap b = bd.getBitmap();
				imageView.setImageBitmap(b);
			}
			//cacheImage不为空时，直接加载图片
		}
	}

	class ViewHolder {
		ImageView iconIv;
		ImageView isOwnerIv;
		ImageView battleStateIv;
		TextView battleStateTv;
		TextView nameTv;
	}
}
