package com.calrodor.movebox.activity;

import android.os.Bundle;
import android.view.View;

import com.privetor.tom.pkgdxz.R;

/**
 * The about screen the settings dialog opens: the game's name, version and a short text; its back
 * button closes it.
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
