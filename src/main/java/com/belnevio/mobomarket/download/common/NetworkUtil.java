/*
 * Sorts the active connection into an integer code and tells whether it is a mobile connection
 * with a default proxy host. getNetworkMode returns 0 with no usable network, 1 for Wi-Fi and 2
 * for mobile without a default proxy host. It returns 3 or 4 for mobile whose extra info matches
 * the names checked, 5 for any other mobile case with a proxy, and 6 for other network types or on
 * any exception. isWapNetwork is true for codes 3, 4 and 5.
 */
package com.belnevio.mobomarket.download.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

public class NetworkUtil {
	private static int getNetworkMode(Context mContext){
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				int type = activeNetInfo.getType();
				if(type == ConnectivityManager.TYPE_WIFI){
					Logger.info("", "=====================>wifi网络");
					return 1;
				}else if(type == ConnectivityManager.TYPE_MOBILE){
					String host = Proxy.getDefaultHost();
					if(TextUtils.isEmpty(host)){
						return 2;
					}else{
						String netMode = activeNetInfo.getExtraInfo();
						Logger.info("", "netMode ================== " + netMode);
						// Extra info is compared in lower case, so "CMWAP" also gives 3; a null
						// value gives 5.
						if(netMode != null){
							netMode = netMode.toLowerCase();
							if(netMode.equals("cmwap")){
								Logger.info("", "=====================>移动wap网络");
								return 3;
							}else if(netMode.equals("3gwap") || netMode.equals("uniwap")){
								Logger.info("", "=====================>联通wap网络");
								return 4;
							}
							return 5;
						}else{
							return 5;
						}
						
					}
				}else{
					return 6;
				}
			} 
			else {
				Logger.info("", "=====================>无网络");
				return 0;
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so a failure reports 6, the same as an unrecognised
		// network type.
		return 6;
	}
	
	public static boolean isWapNetwork(Context mContext){
		
		int mode = getNetworkMode(mContext);
		if(mode == 3 || mode == 4 || mode == 5){
			return true;
		}
		return false;
	}
}
