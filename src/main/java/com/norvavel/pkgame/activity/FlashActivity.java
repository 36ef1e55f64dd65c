/*
 * Splash screen that goes fullscreen, stores the display size in the shared Apis singleton and
 * starts a login request through MobileEduService, with this activity as the callback. Whether
 * login answers (handlerDisplay) or fails (onError), the activity ends up running checkXmlConfig
 * on a background thread. That runnable reads the host activity class name from a string resource,
 * launches it and finishes this screen. On a successful login with a non-empty uid, the login data
 * and a cached awaken key are first written to several SharedPreferences files, and the ParsePush
 * service is started.
 */
package com.norvavel.pkgame.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.info.ParsePush;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.LoginInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FlashActivity extends BaseActivity {

	/**
	 * Runs off the UI thread. Any failure in resolving the resource, loading the class or starting
	 * the activity is reported to the handler as message 9996 instead of being thrown.
	 */
	private Runnable checkXmlConfig = new Runnable() {
		public void run() {
			try {
				loadXmlConfig();
			} catch (Exception e) {
				getHandler().sendEmptyMessage(Apis.WHAT_ALERT_ERROR);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int w = getWindowManager().getDefaultDisplay().getWidth();
		int h = getWindowManager().getDefaultDisplay().getHeight();
		Apis.getInstance().setWidth(w);
		Apis.getInstance().setHeight(h);
		// The second argument receives the result through handlerDisplay or onError when the
		// request completes.
		MobileEduService.getInstance().doLogin(this, this);
	}

	private void loadXmlConfig() throws Exception {
		// The name is resolved at runtime through getResId, so the host app must define a string
		// named cp_class_name holding a fully qualified activity class. If it is missing,
		// getIdentifier gives 0 and getString throws, which checkXmlConfig catches.
		Apis.CP_MAINACTIVITY_NAME = this.getResources().getString(
				getResId("cp_class_name", "string"));
		// Class.forName throws ClassNotFoundException when the name does not resolve; the runnable
		// catches it as well.
		Intent intent = new Intent(this, Class.forName(Apis.CP_MAINACTIVITY_NAME));
		startActivity(intent);
		FlashActivity.this.finish();
	}

	/**
	 * The progress hooks are left empty, so no dialog appears while login runs.
	 */
	@Override
	public void showConnectionProgress(int extra) {
	}

	public void closeConnectionProgress() {
	}

	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		if (baseInfo != null) {
			if (baseInfo != null) {
				// Only login replies (request key 901010) are cast to LoginInfo; other keys skip
				// straight to launching the host activity below.
				if (baseInfo.getRequestKey().equals("901010")) {
					LoginInfo loginInfo = (LoginInfo) baseInfo;
					// A null or empty uid skips all persistence and the push service, but the host
					// activity is still launched.
					if (loginInfo.getUid() != null && loginInfo.getUid().length() > 0) {
						Apis.Uid = loginInfo.getUid();
						if (loginInfo.getGreet() != null && !loginInfo.getGreet().equals("")) {
							Apis.Greet = loginInfo.getGreet();
						}
						SharedPreferences mSharedPreferences = getSharedPreferences(
								"uid", MODE_PRIVATE);
						SharedPreferences.Editor editor = mSharedPreferences
								.edit();
						editor.putString("uid", Apis.Uid);
						editor.commit();

						mSharedPreferences = this.getSharedPreferences(
								"pkgame_shared", MODE_PRIVATE);
						editor = mSharedPreferences.edit();
						editor.putString("ishasgamedownlist",
								loginInfo.getIshasgamedownlist());
						editor.commit();

						Apis.switch_push = loginInfo.getPushFlag();
						mSharedPreferences = this.getSharedPreferences(
								"pkgame_switch_push", MODE_PRIVATE);
						editor = mSharedPreferences.edit();
						editor.putString("pkgame_switch_push",
								Apis.switch_push);
						editor.commit();

						mSharedPreferences = this.getSharedPreferences(
								"pkpay_awaken_game", MODE_PRIVATE);
						// ">-<" is the default that marks no stored key. Only in that case is the
						// key read from the bundled properties asset and written back, so later
						// logins reuse the stored value.
						Apis.awakenKey = mSharedPreferences.getString(
								"pkpay_awaken_game_key", ">-<");
						if (Apis.awakenKey.equals(">-<")) {
							Properties props = new Properties();
							InputStream in;
							try {
								in = getAssets().open("tompkgame.properties");
								props.load(in);
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// If the asset has no awakengamekey, the marker itself is stored, so
							// the asset is read again on the next login.
							Apis.awakenKey = props.getProperty("awakengamekey",
									">-<");
							mSharedPreferences = this
									.getSharedPreferences("pkpay_awaken_game",
											MODE_PRIVATE);
							editor = mSharedPreferences.edit();
							editor.putString("pkpay_awaken_game_key",
									Apis.awakenKey);
							editor.commit();
						}
						long currnet_time = System.currentTimeMillis();
						// The "start" timestamp lands in the pkpay_awaken_game file because
						// mSharedPreferences points there at this point.
						mSharedPreferences
								.edit()
								.putLong("start", currnet_time)
								.commit();
						Intent msgPushInfoService = new Intent(this,
								ParsePush.class);
						startService(msgPushInfoService);
					}
				}
			}
			// Reached for any non-null result, so the splash always moves on once login answers.
			new Thread(checkXmlConfig).start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void onError(String requestKey, Exception err) {
		// On failure the host activity is still launched, and the push flag falls back to the last
		// saved value, or "0", before the push service starts.
		new Thread(checkXmlConfig).start();
		long currnet_time = System.currentTimeMillis();
		SharedPreferences mSharedPreferences = this.getSharedPreferences(
				"pkpay_awaken_game", MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong("start", currnet_time).commit();
		Apis.switch_push = this.getSharedPreferences("pkgame_switch_push",
				MODE_PRIVATE).getString("pkgame_switch_push", "0");
		Intent msgPushInfoService = new Intent(this, ParsePush.class);
		startService(msgPushInfoService);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Looks up a resource id by name in the application package; the result is 0 when no such
	 * resource exists.
	 */
	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name,
				type, getApplication().getPackageName());
	}
}
