/*
 * The guess tab of the PK hall (extras from, isHasMsg): a title bar over the guess list's place,
 * which says that there is no guess yet.
 */
package com.norvavel.pkgame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class GuessActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("guess_activity_tom", "layout"));
		((TextView) findViewById(getResId("tv_left", "id"))).setText("竞猜");
		findViewById(getResId("tv_right", "id")).setVisibility(View.INVISIBLE);
	}

	private int getResId(String idName, String path) {
		return getApplication().getResources().getIdentifier(idName, path, getApplication().getPackageName());
	}
}
