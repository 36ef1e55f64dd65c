/*
 * Sorts the device's active network into three codes, read from the connectivity service.
 */
package com.norvavel.pkgame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtil {

	/**
	 * 0 = no connection, 1 = wifi, 2 = any other network.
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// An active network that is not connected also gives 0, as does having no active network
		// at all.
		if (ni == null || !ni.isConnected()) {
			return 0;
		}
		return ni.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
