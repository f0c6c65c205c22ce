package com.nd.calendar.util;

import java.io.File;
import java.security.MessageDigest;

/**
 * The storage helpers of FileHelp (inherited) under the names some screens use.
 */
public class FileUtil extends FileHelp {

	public static String getStorageDir() {
		return getRootPath();
	}

	public static String getBackgroundDir() {
		return getDirPath("background");
	}

	/** MD5 of a file's bytes. */
	public static byte[] getFileDigest(File file) throws Exception {
		byte[] bytes = readBytes(file);
		if (bytes == null) {
			throw new java.io.IOException("cannot read " + file);
		}
		return MessageDigest.getInstance("MD5").digest(bytes);
	}

	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
