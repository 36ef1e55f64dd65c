package com.norvavel.pkgame.util;

public class ValidateUtil {

	/**
	 * A Chinese mobile number: 11 digits starting with 13-19, optionally after +86 or 86.
	 */
	public static boolean checkMDN(String mdn) {
		return mdn != null && mdn.matches("(\\+?86)?1[3-9]\\d{9}");
	}
}
