package com.lornenor.lib.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for relative-time text, date formatting and MD5 hex strings.
 */
public class BaseUtils {

	/**
	 * Static, so shared by every caller; each formatTimeAgo call overwrites it.
	 */
	public static long lastUpdateTime = 0;

	/**
	 * Example: a time 150 s in the past gives 150 / 60 = "2" plus the minutes
	 * suffix. Days are counted up to 360, then 360-day years.
	 */
	public static String formatTimeAgo(long updateTime){
		// Seconds elapsed from updateTime until now
		int time = (int) ((System.currentTimeMillis() - updateTime) / 1000) ;
		lastUpdateTime = updateTime;
		if (time>=0 && time <60){
			return  "刚刚";
		} else if (time>=60 && time <3600){
			return Math.max(time/60,1) + "分钟前";
		} else if (time>=3600 && time < 86400){
			return  time/3600 + "小时前";
		} else if (time >=86400 && time < 86400 * 360){
			return time/86400 + "天前";
		} else{
			return time/(86400*360) + "年前";
		}
	}

	/**
	 * Zero gives an empty string instead of an epoch date. A new formatter on each call is needed
	 * because SimpleDateFormat is not thread-safe.
	 */
	public static String formatDateTime(long milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		String time = "";
		if (0 != milliseconds) {
			time = sdf.format(new Date(milliseconds));
		}
		return time;
	}

	/**
	 * Returns 32 lowercase hex characters, or null if MD5 is unavailable. getBytes uses the
	 * platform default charset.
	 */
	public static String md5Hex(String src) {
		MessageDigest md5 = null;
		String tag = null;
		try {
			md5 =  MessageDigest.getInstance("MD5");
			md5.update(src.getBytes());
			byte[] b = md5.digest();

			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Bytes are signed, so -1 becomes 255.
				if(i<0) i+= 256;
				// Pads single hex digits, e.g. 10 becomes "0a".
				if(i<16) buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			tag = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return tag;
	}

}
