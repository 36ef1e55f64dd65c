package com.norvavel.pkgame.util;

public class FileUtils {

	/**
	 * The extension without the dot ("png" for "/a/b.png"); "" when the path is null or has none.
	 */
	public static String getFileFormat(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
	}
}
