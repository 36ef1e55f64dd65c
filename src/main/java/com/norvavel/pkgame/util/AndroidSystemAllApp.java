/*
 * Lists the package names that the package manager reports as installed, through one shared
 * instance created when the class loads.
 */
package com.norvavel.pkgame.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class AndroidSystemAllApp {
	private static AndroidSystemAllApp instance = new AndroidSystemAllApp();

	public static AndroidSystemAllApp getInstance() {
		return instance;
	}

	/**
	 * Package names of every installed app.
	 */
	public List<String> getAllAppPackName(Context context) {
		List<String> names = new ArrayList<String>();
		// Flag 0 asks for no extra package details, since only packageName is read.
		for (PackageInfo pi : context.getPackageManager().getInstalledPackages(0)) {
			names.add(pi.packageName);
		}
		return names;
	}
}
