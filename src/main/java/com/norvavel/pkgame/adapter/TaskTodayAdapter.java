/*
 * Rows of today's tasks: the bean tasks the community rewards, each with its reward. Tapping a
 * row opens the screen where the task is done (the profile editor, for the photo upload and for
 * filling in the profile).
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.pkgame.activity.MeEditActivity;

public class TaskTodayAdapter extends BaseAdapter {
	private Context context;
	private String[] names = { "上传头像", "完善个人资料" };
	private String[] awards = { "首次上传头像奖励:1000豆", "填写昵称、邮箱、手机奖励豆" };

	public TaskTodayAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getResId("task_today_item_tom", "layout"), null);
		}
		((TextView) convertView.findViewById(getResId("task_name", "id"))).setText(names[position]);
		((TextView) convertView.findViewById(getResId("task_award", "id"))).setText(awards[position]);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, MeEditActivity.class));
			}
		});
		return convertView;
	}

	private int getResId(String variableName, String resc) {
		return context.getResources().getIdentifier(variableName, resc, context.getPackageName());
	}
}
