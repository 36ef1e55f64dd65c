/*
 * Stand-in for the QQ Connect SDK class com.tencent.tauth.Tencent, which cannot be had here: only
 * the members the app calls. Nothing is shared to QQ, so no activity result is ever QQ's.
 */
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
