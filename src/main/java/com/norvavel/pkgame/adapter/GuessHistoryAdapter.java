/*
 * Shows past guesses, one row per GuessHistoryListInfo, with a prompt chosen by guess type, a
 * result image, an unread marker and the number of players. The list is supplied through
 * setGuessHistoryListInfos and is read on every getView call. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.pkgame.service.vo.GuessHistoryListInfo;

import java.util.List;

public class GuessHistoryAdapter extends BaseAdapter {
	private List<GuessHistoryListInfo> lists;
	public static final String TAG = "MyExploitsJingcaiAdapter";
	private String[]stringArrs;
	public GuessHistoryAdapter(Context context) {
		stringArrs=new String[]{"猜谁最先应战？", "猜谁是胜者？", "猜战局总分的单双？"};
		this.context = context;
	}

	public void setGuessHistoryListInfos(List<GuessHistoryListInfo> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as 0 rows.
		return (lists != null && lists.size() > 0) ? lists.size() : 0;
	}

	private Context context;

	@Override
	public Object getItem(int position) {
		// This throws if called before a list has been set.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * 得到资源标识符
	 */
	private int getResId(String variableName, String resc) {
		return context.getResources().getIdentifier(variableName, resc,
				context.getPackageName());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					getResId("list_item_guess_history", "layout"), null);
			holder.typeName = (TextView) convertView.findViewById(getResId(
					"tv_type_name", "id"));
			holder.playerName = (TextView) convertView.findViewById(getResId(
					"tv_player_name", "id"));
			holder.imageResult = (ImageView) convertView.findViewById(getResId(
					"image_result", "id"));
			holder.imageReaded = (ImageView) convertView.findViewById(getResId(
					"img_readed", "id"));
			convertView.setTag(holder); // 绑定ViewHolder对象

		} else {
			holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
		}

		String state = lists.get(position).getStatus();
		String isWin = lists.get(position).getIswin();
		String remainTime = lists.get(position).getRemainTime();
		// State "0" shows jinxingzhong. Any other non-empty state shows shisuan when iswin is "0"
		// and caizhong otherwise, so iswin must be non-null in that case.
		if (!TextUtils.isEmpty(state)) {
			if (state.equals("0")) {
				holder.imageResult.setImageResource(getResId("jinxingzhong",
						"drawable"));
			} else {
				if (isWin.equals("0")) {
					holder.imageResult.setImageResource(getResId("shisuan",
							"drawable"));
				} else {
					holder.imageResult.setImageResource(getResId("caizhong",
							"drawable"));
				}
			}
		}
		// 查看玩法状态是否被读过（状态，红点）
		if ((("1".equals(lists.get(position).getReaded()) && !TextUtils
				.isEmpty(state)) || "0".equals(state))) {
			// The marker is hidden when readed is "1" with a non-empty state, or whenever state is
			// "0". For example, state "1" with readed "0" shows it.
			holder.imageReaded.setVisibility(View.INVISIBLE);
		} else {
			holder.imageReaded.setVisibility(View.VISIBLE);
		}

		String type = lists.get(position).getType();
		
		if (!TextUtils.isEmpty(type)) {
			// Type "1", "2" or "3" maps to stringArrs[0] to stringArrs[2]. Other numbers fall
			// outside the array, and non-numeric text throws NumberFormatException.
			int index = Integer.parseInt(type);
			holder.typeName.setText(stringArrs[index - 1]);
		}
		String battleName = lists.get(position).getBattlename();
		// The label is built from the player count alone; for example, 4 gives "4人战局".
		battleName=lists.get(position).getPlayerNums()+"人战局";
		holder.playerName.setText(battleName);
		return convertView;
	}

	/**
	 * Holds the four views found once per inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	public final class ViewHolder {
		public TextView typeName;
		public TextView playerName;
		public ImageView imageResult;
		public ImageView imageReaded;
	}
}
