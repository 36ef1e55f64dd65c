/*
 * Rows of the PK history: the battle's name, its time, its outcome (won or lost once it is over,
 * otherwise still running) and a marker while the row has not been opened (isclick not "1").
 * The list is supplied through setchallengeInfos and read on every getView call.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.pkgame.service.vo.ChallengeInfo;

import java.util.ArrayList;
import java.util.List;

public class PKHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount is 0 before any data arrives.
	 */
	private List<ChallengeInfo> challengeInfos = new ArrayList<ChallengeInfo>();

	public PKHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The caller's list is used as is; a null list makes getCount throw. Call notifyDataSetChanged
	 * afterwards so the list redraws.
	 */
	public void setchallengeInfos(List<ChallengeInfo> challengeInfos) {
		this.challengeInfos = challengeInfos;
	}

	@Override
	public int getCount() {
		return challengeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return challengeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row's views are looked up once and kept in a holder in the row's tag; recycled rows
		// reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(getResId("pk_history_item_tom", "layout"), null);
			holder.name = (TextView) convertView.findViewById(getResId("pkhistory_name", "id"));
			holder.time = (TextView) convertView.findViewById(getResId("pkhistory_time", "id"));
			holder.result = (TextView) convertView.findViewById(getResId("pkhistory_result", "id"));
			holder.newMark = (ImageView) convertView.findViewById(getResId("pkhistory_new", "id"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChallengeInfo info = challengeInfos.get(position);
		holder.name.setText(info.getName());
		holder.time.setText(info.getCreatetime());
		// isover "1" with isWin "1" and award 50 shows "胜利 +50豆"; isover "1" otherwise shows "败北";
		// any other value shows "进行中".
		if ("1".equals(info.getIsover())) {
			holder.result.setText("1".equals(info.getIsWin()) ? "胜利 +" + info.getAward() + "豆" : "败北");
		} else {
			holder.result.setText("进行中");
		}
		// INVISIBLE keeps the marker's space, so opened and unopened rows line up.
		holder.newMark.setVisibility("1".equals(info.getIsclick()) ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	private int getResId(String variableName, String resc) {
		return context.getResources().getIdentifier(variableName, resc, context.getPackageName());
	}

	public final class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView result;
		public ImageView newMark;
	}
}
