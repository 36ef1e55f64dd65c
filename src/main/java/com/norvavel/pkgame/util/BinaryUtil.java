package com.norvavel.pkgame.util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the fields of the binary login package: fixed-width names padded with NUL bytes and
 * big-endian ints.
 */
public class BinaryUtil {

	/**
	 * Reads len bytes and returns the UTF-8 text before the first NUL.
	 */
	public static String readDisString(DataInputStream dis, int len) throws IOException {
		byte[] b = new byte[len];
		dis.readFully(b);
		int end = 0;
		while (end < len && b[end] != 0) {
			end++;
		}
		return new String(b, 0, end, "utf-8");
	}

	public static int readDisInt(DataInputStream dis) throws IOException {
		return dis.readInt();
	}
}
