/*
 * Shows a short countdown dialog before a PK match, with both player names and an animated gif in
 * a WebView. It closes itself when the countdown ends or on any touch. onCreate reads the owner
 * and challenger extras, init binds views and picks the gif source, and setTimerTask starts a
 * once-per-second Timer. The Timer posts message 1 to handler, which updates the countdown text on
 * the main thread.
 */
package com.norvavel.pkgame.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * PK时动画提示框
 */
@SuppressLint("NewApi")
public class AnimationDialogActivity extends BaseActivity {

	private WebView wv;
	private TextView tv_timer, tv_myself, tv_mychallenger;
	/**
	 * Countdown value: shown as 5, 4, 3, 2, 1, 0 on successive ticks, and the activity finishes
	 * once it drops to -1.
	 */
	private int countdown = 5;
	private Timer timer = new Timer();
	private String url = "";
	private String owner;
	private String challenger;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("animation_dialog_activity", "layout"));

		url = Environment.getExternalStorageDirectory() + "/MyDownload/pk.gif";

		Log.i("url", url);
		owner = (String) getIntent().getSerializableExtra("owner");
		challenger = (String) getIntent().getSerializableExtra("challenger");
		init();
		setTimerTask();
	}

	private void init() {
		tv_myself = (TextView) findViewById(getResId("tv_myself", "id"));
		tv_mychallenger = (TextView) findViewById(getResId("tv_mychallenger", "id"));
		// Names longer than five characters are cut to five plus an ellipsis, e.g. "Alexander"
		// becomes "Alexa···".
		tv_myself.setText((owner.length() > 5) ? owner.substring(0, 5) + "···" : owner);
		tv_mychallenger.setText((challenger.length() > 5) ? challenger.substring(0, 5) + "···" : challenger);
		tv_timer = (TextView) findViewById(getResId("tv_timer", "id"));
		wv = (WebView) findViewById(getResId("wv", "id"));
		wv.setVisibility(View.VISIBLE);
		WebSettings webSetting = wv.getSettings();
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The locally stored gif is preferred. Otherwise the remote Apis.gifPicURL is used when
		// non-empty; if neither exists, the WebView stays blank.
		if (fileIsExists()) {
			wv.loadUrl("file:///" + url);
		} else if (!Apis.gifPicURL.equals("")) {
			wv.loadUrl(Apis.gifPicURL);
		}
	}

	/**
	 * Any exception during the check counts as the file being absent.
	 */
	public boolean fileIsExists() {
		try {
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/MyDownload/pk.gif");
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name, type, getApplication().getPackageName());
	}

	private void setTimerTask() {
		// The task runs on the Timer's own thread, so it only posts a message instead of touching
		// views; the first tick fires immediately.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	/**
	 * Created while the activity is constructed, so it binds to the main looper and handleMessage
	 * can update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				tv_timer.setText(countdown + "");
				countdown--;
				if (countdown == -1) {
					finish();
				}
				break;

			default:
				break;
			}
		};

	};

}
