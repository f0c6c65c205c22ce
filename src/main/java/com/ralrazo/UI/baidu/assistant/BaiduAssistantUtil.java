/*
 * Static helpers for the assistant integration. They check that the installed assistant is at
 * least version 5.3.1 and compare dotted numeric version strings. They also hash this app's first
 * signing signature to lowercase hex MD5 and fold part of that hex into a decimal ID string sent
 * with update requests.
 */
package com.ralrazo.UI.baidu.assistant;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaiduAssistantUtil {
	
	public static boolean isAssistantVersionSupported(Context context) {
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = context.getPackageManager().getPackageInfo("com.baidu.appsearch", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Returns false when the assistant isn't installed or has no version name.
		if (pkgInfo != null && pkgInfo.versionName != null && !pkgInfo.versionName.isEmpty()) {
			int result = compareVersions(pkgInfo.versionName, "5.3.1");
			if (result >= 0) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * compare 2 version，return a integer
	 * 
	 */
	public static int compareVersions(String version1, String version2) {
		// Compares numeric segments left to right, and the first difference decides. If every
		// shared segment is equal, the one with more segments is larger: "5.3" vs "5.3.1" gives
		// -1, "5.4" vs "5.3.1" gives 1. Non-numeric segments throw NumberFormatException.
		if (version1.equals(version2)) {
			return 0;
		}

		String[] vals1 = version1.split("\\.");
		String[] vals2 = version2.split("\\.");
		int i = 0;

		while (i < vals1.length && i < vals2.length) {
			int result = Integer.parseInt(vals1[i]) - Integer.parseInt(vals2[i]);
			if (result != 0) {
				break;
			}

			i++;
		}

		if (i < vals1.length && i < vals2.length) {
			int diff = Integer.parseInt(vals1[i]) - Integer.parseInt(vals2[i]);
			return diff > 0 ? 1 : -1;
		}

		return vals1.length > i ? 1 : -1;
	}

	public static PackageInfo getAppPackageInfo(Context context) {
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return pkgInfo;
	}

	public static String getSignatureMd5(PackageInfo pkgInfo) {
		if (pkgInfo == null)
			return null;

		String md5text = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Only the first signature is hashed, using the bytes of its hex character form.
			md.update(pkgInfo.signatures[0].toCharsString().getBytes());
			byte[] digest = md.digest();

			char[] chars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
			StringBuilder stringBuilder = new StringBuilder(2 * digest.length);
			byte[] digestBytes = digest;
			int length = digest.length;

			for (int index = 0; index < length; ++index) {
				byte b = digestBytes[index];
				// High nibble then low nibble, so byte 0xA5 becomes "a5"; 16 digest bytes give 32
				// characters.
				stringBuilder.append(chars[(b & 240) >>> 4]);
				stringBuilder.append(chars[b & 15]);
			}
			md5text = stringBuilder.toString();
		} catch (NoSuchAlgorithmException e) {

		}

		return md5text;
	}

	public static String md5ToNumericId(String md5) {
		String numericId = "-1";
		// Inputs shorter than 32 characters yield "-1". Otherwise hex characters 8–23 are split
		// into two 8-digit halves, each is parsed as a number, and the sum is masked to 32 bits.
		if (md5 != null && md5.length() >= 32) {
			String substr = md5.substring(8, 24);

			long firstHalf = 0L;
			int ec = 8;
			// ec runs 7 down to 0, so the index 8-ec-1 walks 0 to 7, adding one hex digit at a
			// time.
			while (ec-- > 0)
				firstHalf = firstHalf * 16L + Integer.parseInt(substr.substring(8 - ec - 1, 8 - ec), 16);

			ec = 8;
			long secondHalf = 0L;
			while (ec-- > 0) {
				secondHalf = secondHalf * 16L + Integer.parseInt(substr.substring(16 - ec - 1, 16 - ec), 16);
			}
			// Example: halves "00000001" and "ffffffff" sum to 4294967296, which masked to 32 bits
			// gives "0".
			numericId = String.valueOf((secondHalf + firstHalf) & 4294967295L);
		}

		return numericId;
	}

}
