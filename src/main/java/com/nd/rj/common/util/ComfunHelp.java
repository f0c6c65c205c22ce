/*
 * Static helpers for reading a cached web user agent, hex-encoding an MD5 digest, getting the line
 * separator and comparing the running API level with fixed releases. The first three catch their
 * own exception and fall back to a default: an empty string, or "\n" for the separator.
 */
package com.nd.rj.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 通用函数封装类
 */
public class ComfunHelp
{
	/**
	 * 获取WEB UserAgent信息
	 */
	public static String getUserAgent(Context context)
	{
		// Stays empty when the preference is missing or reading it throws.
		String webUserAgent = "";
		try
		{
			SharedPreferences sp = context.getSharedPreferences("DeviceParams",
					Context.MODE_PRIVATE);
			webUserAgent = sp.getString("web-useragent", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return webUserAgent;
	}
	
	public static String md5Hex(String str,boolean oGoUpper) {
		// Left empty only if MD5 is unavailable; str.getBytes uses the platform default charset,
		// so non-ASCII input hashes per that charset.
		String strMD5 = "";
		// 生成实现指定摘要算法的 MessageDigest 对象
		try {
			// 生成了实现 MD5 摘要算法的 MessageDigest 对象
			MessageDigest md = MessageDigest.getInstance("MD5");
			// 输入源数据
			md.update(str.getBytes());
			// 完成哈希计算,得到result
			byte[] result = md.digest();
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < result.length; i++) {
				// Bytes are signed, so for example -1 becomes 255 before hex conversion.
				int bt = result[i];
				if (bt < 0) {
					bt += 256;
				}
				// Pads single-digit values so each byte gives two characters, e.g. 10 becomes
				// "0a", for 32 characters in all.
				if (bt < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(bt));
			}
			strMD5 = sb.toString();
			if (oGoUpper)
				strMD5 = strMD5.toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return strMD5;
	}
	
	/**
	 * 获取系统换行符，出错时返回 "\n"
	 */
	public static String lineSeparator()
	{
		String huanHang = "\n";
		try
		{
			// getProperty returns null if the property is unset, which replaces the "\n" default.
			huanHang = System.getProperty("line.separator");
		}
		catch (NoSuchMethodError e)
		{
			e.printStackTrace();
		}

		return huanHang;
	}
	
	/**
	 * 判断当前系统是否是API >= 16
	 */
	public static boolean isApiAtLeast16()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	/**
	 * 判断当前系统是否是API < 17
	 */
	public static boolean isApiBelow17()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
	}
	
	/**
	 * 判断当前系统是否是API >= 19
	 */
	public static boolean isApiAtLeast19()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * 判断当前系统是否是API < 20
	 */
	public static boolean isApiAtMost19()
	{
		// Includes KITKAT itself, so API 19 returns true and 20 false.
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
	}
	
	
	/**
	 * 判断当前系统是否是API >= 23
	 */
	public static boolean isApiAtLeast23()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Strictly greater than N, so API 24 itself returns false.
	 */
	public static boolean isApiAbove24() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.N;
	}

	/**
     * 判断当前系统是否是API >= 24
     */
	public static boolean isApiAtLeast24() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

    /**
     * 判断当前系统是否是API >= 26
     */
    public static boolean isApiAtLeast26(){
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 判断当前系统是否是API >= 29
     */
    public static boolean isApiAtLeast29(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

}
