/*
 * Builds the rows of a player's PK ranking from a PkRankInfo, using the same row count rule as
 * TopBoardAdapter: when the viewer's rank exceeds 14, position 10 is an ellipsis row and each
 * later position maps one item back. Ranks 1 to 3 show their own drawable in place of the rank
 * text. Icons load through the shared asynchronous image loader on Apis, with a callback that sets
 * the delivered drawable as the icon's background. The viewer's row is matched by rank string and
 * drawn in a highlight color with a fixed own label.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.vo.PkRankInfo;
import com.norvavel.pkgame.service.vo.PkSequenceItemInfo;
import com.norvavel.pkgame.synimage.AsyncImage;

import java.util.HashMap;

public class TopPlayerPkSequenceAdatper extends BaseAdapter {
	/**
	 * Its getRank must be an integer string, because getCount and getView both parse it.
	 */
	private PkRankInfo info;
	private Context context;
	 private HashMap<Integer, Drawable> drawables=new HashMap<Integer, Drawable>();

    public TopPlayerPkSequenceAdatper(PkRankInfo info,Context context) {
        this.info=info;
        this.context=context;
    }

    @Override
    public int getCount() {
    	// Example: own rank "30" with 12 items gives 13 rows; own rank "9" with 12 items gives 12.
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
        // Rows are inflated fresh each time, so the images made INVISIBLE on the separator never
        // carry over to an item row.
        ViewHolder holder = new ViewHolder();
        Context context = parent.getContext();
        convertView = View.inflate(context,
        		this.context.getResources().getIdentifier("top_palyer_pk_item_tom", "layout", this.context.getPackageName()), null);
        holder.iconIv = (ImageView) convertView.findViewById(this.context.getResources().getIdentifier("icon_imageView", "id", this.context.getPackageName()));
        holder.winIv = (ImageView) convertView.findViewById(this.context.getResources().getIdentifier("win_imageview", "id", this.context.getPackageName()));
        holder.rankTv = (TextView) convertView.findViewById(this.context.getResources().getIdentifier("rank_textView", "id", this.context.getPackageName()));
        holder.winTimesTv = (TextView) convertView.findViewById(this.context.getResources().getIdentifier("score_textView", "id", this.context.getPackageName()));
        holder.nameTv = (TextView) convertView.findViewById(this.context.getResources().getIdentifier("name_textView", "id", this.context.getPackageName()));
        
        // With an own rank above 14, row 10 is an ellipsis separator
        if (Integer.parseInt(info.getRank())>14 && position == 10) {
        	// The separator hides both images and clears all three texts, leaving only the
        	// ellipsis drawable behind the rank view.
        	holder.iconIv.setVisibility(View.INVISIBLE);
        	holder.winIv.setVisibility(View.INVISIBLE);
        	holder.rankTv.setBackgroundResource(this.context.getResources().getIdentifier("ellipsis", "drawable", this.context.getPackageName()));
        	holder.rankTv.setText("");
        	holder.winTimesTv.setText("");
        	holder.nameTv.setText("");
		}else{
			// With own rank above 14, position 11 reads item 10, position 12 reads item 11, and so
			// on to the end.
			if(Integer.parseInt(info.getRank())>14 && position > 10)  position--;
			holder.iconIv.setVisibility(View.VISIBLE);
			holder.winIv.setVisibility(View.VISIBLE);
			
			loadImage(info.getItems().get(position).getIconUrl(), holder.iconIv);
			// The item's rank must parse as an integer; otherwise a NumberFormatException ends
			// binding of the row.
			int tmpRank=Integer.parseInt(info.getItems().get(position).getRank());
			// Ranks 1, 2 and 3 each get their own drawable and empty text; any other rank shows
			// its number on a white background.
			switch (tmpRank) {
			case 1:
				holder.rankTv.setBackgroundResource(this.context.getResources().getIdentifier("huangguan1", "drawable", this.context.getPackageName()));
				holder.rankTv.setText("");
				break;
			case 2:
				holder.rankTv.setBackgroundResource(this.context.getResources().getIdentifier("huangguan2", "drawable", this.context.getPackageName()));
				holder.rankTv.setText("");
				break;
			case 3:
				holder.rankTv.setBackgroundResource(this.context.getResources().getIdentifier("huangguan3", "drawable", this.context.getPackageName()));
				holder.rankTv.setText("");
				break;

			default:
				holder.rankTv.setBackgroundColor(Color.WHITE);
				holder.rankTv.setText(info.getItems().get(position).getRank());
				break;
			}
	        // The highlight covers name, rank and win count together, and the else branch sets the
	        // same three views, so every row sets its colors explicitly.
	        if (info.getRank().equals(info.getItems().get(position).getRank())) {
	            holder.winTimesTv.setTextColor(0xffee1e1e);
	            holder.nameTv.setTextColor(0xffee1e1e);
	            holder.rankTv.setTextColor(0xffee1e1e);
				holder.nameTv.setText("我");
	        }else{
	        	 holder.winTimesTv.setTextColor(0xff333333);
	        	 holder.rankTv.setTextColor(0xff333333);
	        	holder.nameTv.setText(info.getItems().get(position).getName());
	        	holder.nameTv.setTextColor(0xff333333);
	        }
	        holder.winTimesTv.setText(info.getItems().get(position).getWinTimes()+"场");
		}
        return convertView;
        
    }

    /**
     * Null or empty URLs are skipped and the icon is left as inflated. LoadImage receives the
     * callback, and a non-null return is treated as a cached image and set on the icon at once,
     * the way the callback sets it.
     */
    private void loadImage(String url,ImageView imageView) {
		CallbackImg callbackImpl = new CallbackImg(imageView);
		if (url!=null && url.length() > 0) {
			Drawable cacheImage = Apis.getInstance().asyncImage.LoadImage(url,
					callbackImpl);
			if (cacheImage != null) {
				imageView.setBackgroundDrawable(cacheImage);
			}
		}
	}
    
  /**
   * Keeps the target ImageView so that a drawable delivered later lands on the row that asked for
   * it.
   */
  class CallbackImg implements AsyncImage.ImageCallBack {
		private ImageView imageView;
		public CallbackImg(ImageView imageView) {
			this.imageView=imageView;
		}
		
		@Override
		public void loadimageback(Drawable drawable) {
			// The drawable is set as the icon view's background, not as its image content.
			imageView.setBackgroundDrawable(drawable);
		}
	}


   class ViewHolder {
		ImageView iconIv;
		TextView rankTv;
		TextView winTimesTv;
		TextView nameTv;
		ImageView winIv;
	}
}
