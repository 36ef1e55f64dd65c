/*
 * A toast that stays for the given number of milliseconds instead of the two fixed toast lengths:
 * it is shown long and cancelled when the time is up. Call it on the main thread.
 */
package com.norvavel.pkgame.component;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class CustomToast {

	public static void showToast(Context context, String text, int duration) {
		final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
