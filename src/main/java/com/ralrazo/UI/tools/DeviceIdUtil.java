/*
 * Returns an identifier for the device: the telephony device ID if it has at least 8 characters,
 * else the Wi-Fi MAC address under the same length rule, else null.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIdUtil{
	
	
	//获取IMEI，如果IMEI为空或过短，则取wifiMac地址
	public static String getUniqueDeviceId(Context context) {
		String deviceId = getImei(context);
		if(TextUtils.isEmpty(deviceId) || deviceId.length()<8) {
			deviceId = getWifiMacAddress(context);
			if(TextUtils.isEmpty(deviceId) || deviceId.length()<8)
				deviceId = null;
		}
		return deviceId;
	}
	
	//获取IMEI
	private static String getImei(Context mContext) {
		String imeiString = null;
		// Any exception, such as the one raised when the app lacks the phone-state permission, is
		// swallowed and leaves null.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imeiString = telephonyManager == null ? null : telephonyManager.getDeviceId();
		} catch (Exception e) {

		}
		
		return imeiString;
	}


    //利用WifiManager获取wifi mac address
    public static String getWifiMacAddress(Context context){
    	String strMacAddress = null;
    	try{
    		WifiManager cWifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    		if(cWifiMgr == null)
    		{
    			
    		}
    		else
    		{
    			WifiInfo cWifiInfo = cWifiMgr.getConnectionInfo();
    			// A missing WifiManager, a null connection info or any exception all give null.
    			strMacAddress =cWifiInfo == null ? null : cWifiInfo.getMacAddress();
    		}
    	}
    	catch(Exception err)
    	{
    		
    	}
    	return (strMacAddress);
    }
}
