package com.norvavel.pkgame.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's device id: made once, kept in preferences, the same on every later run.
 */
public class DIdUtil {
	private static DIdUtil instance;
	private String dId;

	private DIdUtil(Context context) {
		SharedPreferences sp = context.getSharedPreferences("pkgame_did", Context.MODE_PRIVATE);
		dId = sp.getString("did", null);
		if (dId == null) {
			dId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("did", dId).commit();
		}
	}

	public static synchronized DIdUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DIdUtil(context);
		}
		return instance;
	}

	public String getDId() {
		return dId;
	}
}
