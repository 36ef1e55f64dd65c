/*
 * Three public booleans, all starting false, and a string-keyed Bitmap map, which any class in the
 * process can change.
 */
package com.norvavel.pkgame.service;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide flags shared by the PK screens.
 */
public class Flag {
	public static boolean isRead = false;
	public static boolean MEBUBBLEISOPEN = false;
	public static boolean readMe = false;
	public static Map<String, Bitmap> images = new HashMap<String, Bitmap>();
}
