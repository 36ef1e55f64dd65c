/*
 * Feeds a ranking list with one row per PkSequenceItemInfo held in the PkRankInfo, plus one extra
 * ellipsis row when the viewer's own rank is above 14. getCount and getView share this rule:
 * position 10 becomes the separator, and every later position shifts back by one into the item
 * list. Each item row shows the item's icon, rank, name and win count. The row whose rank string
 * equals the viewer's rank gets a highlight color, a fixed own label and the image from
 * Apis.userInfo.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.vo.PkRankInfo;
import com.norvavel.pkgame.service.vo.PkSequenceItemInfo;

public class TopBoardAdapter extends BaseAdapter {
	/**
	 * Holds both the rows and the viewer's own rank; getRank must return an integer string,
	 * because getCount and getView both parse it.
	 */
	private PkRankInfo info;
	private Context context;
	private int screenWidth;
	private int screenHeight;

    public TopBoardAdapter(PkRankInfo info, Context context, int screenWidth, int screenHeight) {
        this.info = info;
        this.context = context;
        this.screenWidth=screenWidth;
        this.screenHeight=screenHeight;
    }

    @Override
    public int getCount() {
    	// Example: own rank "20" with 15 items gives 16 rows, the extra one being the separator;
    	// own rank "14" or lower gives exactly 15.
    	if(Integer.parseInt(info.getRank())>14){
            return info.getItems().size()+1;
    	}else{
    		 return info.getItems().size();
    	}
       
    }

    @Override
    public PkSequenceItemInfo getItem(int position) {
    	return info.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each branch
        // below starts from the inflated layout rather than from a recycled row's visibility or
        // text.
        ViewHolder holder = new ViewHolder();
        Context context = parent.getContext();
        convertView = View.inflate(context,
        		this.context.getResources().getIdentifier("list_item_top_board", "layout", this.context.getPackageName()), null);
        holder.ll=(LinearLayout) convertView.findViewById(this.context.getResources().getIdentifier("ll", "id", this.context.getPackageName()));
        // Widths under 500 give each row fixed 280 by 60 layout params.
        if(screenWidth<500){
            holder.ll.setLayoutParams(new LinearLayout.LayoutParams(280, 60));
        }
        holder.iconIv = (ImageView) convertView.findViewById(this.context.getResources().getIdentifier("icon_imageView", "id", this.context.getPackageName()));
        holder.rankTv = (TextView) convertView.findViewById(this.context.getResources().getIdentifier("rank_textView", "id", this.context.getPackageName()));
        holder.winTimesTv = (TextView) convertView.findViewById(this.context.getResources().getIdentifier("score_textView", "id", this.context.getPackageName()));
        holder.nameTv = (TextView) convertView.findViewById(this.context.getResources().getIdentifier("name_textView", "id", this.context.getPackageName()));
        
        // With an own rank above 14, row 10 is an ellipsis separator
        if (Integer.parseInt(info.getRank())>14 && position == 10) {
        	holder.iconIv.setVisibility(View.INVISIBLE);
        	holder.rankTv.setBackgroundResource(this.context.getResources().getIdentifier("ellipsis", "drawable", this.context.getPackageName()));
        	holder.rankTv.setText("");
        	holder.winTimesTv.setText("");
        	holder.nameTv.setText("");
		}else{
			// Maps positions after the separator back to item indexes: with own rank 20, position
			// 11 shows item 10 and position 15 shows item 14.
			if(Integer.parseInt(info.getRank())>14 && position > 10) position--;
			holder.iconIv.setVisibility(View.VISIBLE);
			
			ImageLoader.getInstance().displayImage(info.getItems().get(position).getIconUrl(), holder.iconIv);
			holder.rankTv.setBackgroundColor(Color.WHITE);
			holder.rankTv.setText(info.getItems().get(position).getRank());
	        // The own row is found by exact string match on rank, so any item whose rank string
	        // equals the viewer's is treated as the viewer's row.
	        if (info.getRank().equals(info.getItems().get(position).getRank())) {
	            holder.winTimesTv.setTextColor(0xffee1e1e);
				holder.nameTv.setText("我");
				// Issues a second request with the viewer's own image from Apis.userInfo; both
				// requests go through the same ImageLoader onto the same view.
				ImageLoader.getInstance().displayImage(
						Apis.userInfo.getImgUrl(),
						holder.iconIv);
	        }else{
	        	 holder.winTimesTv.setTextColor(0xff333333);
	        	holder.nameTv.setText(info.getItems().get(position).getName());
	        }
	        // The win count is shown as its value with a fixed suffix appended.
	        holder.winTimesTv.setText(info.getItems().get(position).getWinTimes()+"场");
		}
        return convertView;
    }


   class ViewHolder {
		ImageView iconIv;
		TextView rankTv;
		TextView winTimesTv;
		TextView nameTv;
		LinearLayout ll;
	}
}
