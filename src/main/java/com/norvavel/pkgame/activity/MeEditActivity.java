/*
 * Profile editing ("编辑资料"), opened from the Me tab, the PK circle and the friends hall, with or
 * without a userinfo bundle: it shows the personal-info panel prefilled from Apis.userInfo.
 */
package com.norvavel.pkgame.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.pkgame.dialog.SettingViewLayout;

public class MeEditActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("meedit_activity_tom", "layout"));
		TextView tvLeft = (TextView) findViewById(getResId("tv_left", "id"));
		tvLeft.setText("< 编辑资料");
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(getResId("tv_right", "id")).setVisibility(View.INVISIBLE);
		((ViewGroup) findViewById(getResId("meedit_content", "id"))).addView(new SettingViewLayout(this));
	}

	private int getResId(String idName, String path) {
		return getApplication().getResources().getIdentifier(idName, path, getApplication().getPackageName());
	}
}
