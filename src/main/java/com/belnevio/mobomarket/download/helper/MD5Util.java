/*
 * Computes MD5 digests as 32-character lowercase hex for files, streams and strings, returning
 * null instead of throwing on failure. The path and file variants reject anything that is not a
 * regular file. They pass a new FileInputStream to md5OfStream, which closes it.
 */
package com.belnevio.mobomarket.download.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
	
	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
		"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static String md5OfPath(String filePath) {
		File f = new File(filePath);
		if (!f.isFile())
			return null;
		return md5OfFile(f);
	}

	public static String md5OfFile(File f) {
		String ret = null;
		if (f.isFile()) {
			try {
				ret = md5OfStream(new FileInputStream(f));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Reads in 1024-byte chunks and closes the stream on both success and failure; on failure it
	 * returns null.
	 */
	public static String md5OfStream(InputStream in) {
		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest digest = null;
		String result = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			while ((numRead = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, numRead);
			}
			result = toHexString(digest.digest());
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			try { in.close(); } catch (Exception ignored) { }
			return null;
		}

		// 保证返回的是32位
		if (result.length() < 32) {
			StringBuffer sbuffer = new StringBuffer();
			for (int i = 0; i < (32 - result.length()); i++) {
				sbuffer.append("0");
			}
			result = sbuffer.append(result).toString();
		}

		return result;
	}

	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending: byte -1 becomes ff, and
			// byte 10 gives a, which is padded to 0a.
			String hexVal = Integer.toHexString(b[i] & 0xFF);

			if (hexVal.length() == 1) {
				sb.append('0');
			}
			sb.append(hexVal);
		}
		return sb.toString();
	}

	public static String md5OfString(String str){
		String pwd = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The bytes come from the platform default charset, which matters for non-ASCII text;
			// a null str throws inside the try, and the method returns null.
			digest.update(str.getBytes());
			pwd = toHexString(digest.digest());
		} catch (Exception e) {
		}
		return pwd;
	}
}
