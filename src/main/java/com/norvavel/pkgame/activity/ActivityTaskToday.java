/*
 * Shows the daily task screen: it hides the title bar, inflates its layout by name, makes the left
 * header label a back button that finishes the activity, hides the right label and binds a
 * TaskTodayAdapter to the list, which supplies all the rows.
 */
package com.norvavel.pkgame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.pkgame.adapter.TaskTodayAdapter;

public class ActivityTaskToday extends Activity {
	TextView tvLeft;
	TextView tvRight;
	ListView listView;
	private TaskTodayAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResId("activity_task_today", "layout"));
		tvLeft = (TextView) findViewById(getResId("tv_left", "id"));
		tvLeft.setText("< 今日任务");
		tvRight = (TextView) findViewById(getResId("tv_right", "id"));
		tvRight.setVisibility(View.INVISIBLE);
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(getResId("listView", "id"));
		adapter = new TaskTodayAdapter(ActivityTaskToday.this);
		listView.setAdapter(adapter);
		
	}

	/**
	 * Looks up a resource by name and type in the application's package at run time; getIdentifier
	 * returns 0 when nothing matches.
	 */
	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name, type, getApplication().getPackageName());
	}
	
}
