/*
 * Lists the guess options of a PKInfo, one row per GuessInfo, each showing a prompt for its guess
 * type and the number of players in that contest. Rows are recycled through a ListViewHolder
 * stored in the view's tag.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.pkgame.service.vo.GuessInfo;
import com.norvavel.pkgame.service.vo.PKInfo;

/**
 * 
 *猜战局
 */
public class GuessListAdapter extends BaseAdapter {

	private PKInfo pkInfo;
	private Context context;
	class ListViewHolder {
		TextView typeTv;
		TextView infoTv;
	}

	public GuessListAdapter(Context context, PKInfo pkInfo) {
		this.pkInfo = pkInfo;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list is read from pkInfo on every call, so it must be non-null.
		return pkInfo.getGuessInfoList().size();
	}

	@Override
	public GuessInfo getItem(int position) {
		return pkInfo.getGuessInfoList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ListViewHolder holder = null;
		if (view == null) {
			view = View.inflate(
					parent.getContext(),
					context.getResources().getIdentifier(
							"guess_list_view_item_tom", "layout",
							context.getPackageName()), null);
			holder = new ListViewHolder();
			holder.typeTv = (TextView) view.findViewById(context.getResources()
					.getIdentifier("guess_type", "id",
							context.getPackageName()));
			holder.infoTv = (TextView) view.findViewById(context.getResources()
					.getIdentifier("guess_info", "id",
							context.getPackageName()));
			view.setTag(holder);
		}else {
			holder = (ListViewHolder) view.getTag();
		}
		// Guess types "1", "2" and "3" each map to a fixed prompt; other types set no prompt.
		if ("1".equals(pkInfo.getGuessInfoList().get(position).getGuessType())) {
			holder.typeTv.setText("猜谁最先应战？");
		}else if ("2".equals(pkInfo.getGuessInfoList().get(position).getGuessType())) {
			holder.typeTv.setText("猜谁的分数最高？");
		}else if ("3".equals(pkInfo.getGuessInfoList().get(position).getGuessType())) {
			holder.typeTv.setText("猜战局总分是单数还是双数？");
		}
		// For example, a total of 6 shows "6人战局".
		holder.infoTv.setText(pkInfo.getGuessInfoList().get(position).getTotalPerson()+"人战局");
		return view;
	}

}
