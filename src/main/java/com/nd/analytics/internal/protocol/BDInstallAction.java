/*
 * Sends device details and any pending install records to the server as one JSON payload. The
 * constructor sets action 8 and encrypt mode 2, which NdProtocol hands to its encoder. setInstalls
 * must be called before encoding for an Items array to appear. Once the server answers with code
 * 0, onSuccess deletes the uploaded installs using the batch's lastRowId.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdBufferData;
import com.nd.analytics.internal.NdPreferenceFile;
import com.nd.analytics.internal.PhoneProperty;
import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Installation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDInstallAction extends NdProtocol {

	/**
	 * Shared by all instances: null means not yet looked up, and empty means there was no Wi-Fi
	 * service or no connection info.
	 */
	private static String macAddress = null;
	
	private Context context;
	
	private DbList<Installation> installs;
	
	public BDInstallAction(Context context) {
		super(context);
		// action also becomes the header's key index byte in NdRequestEncoder, and mode 2 selects
		// its DESede path.
		this.action = 8;
		this.encryptMode = 2;
		this.url = "http://stats.example/api2.ashx";
		// putSimInfo reads the telephony service from this application context.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Batch sent as Items and deleted after success; a null or empty batch sends device fields
	 * only.
	 */
	public void setInstalls(DbList<Installation> installs) {
		this.installs = installs;
	}
	
	
	/**
	 * A JSONException stops adding fields, but the fields put so far are still returned, so the
	 * result is never null.
	 */
	@Override
	protected String buildPayload() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("IMEI", PhoneProperty.getImei());
			jo.put("AppVersion", PhoneProperty.getAppVersion());
			this.putSimInfo(jo);
			String cuid = PhoneProperty.getCuid();
			if(!TextUtils.isEmpty(cuid)) {
				jo.put("CUID", cuid);
			}
			jo.put("OsVersion", PhoneProperty.getSdkVersion());
			jo.put("RomVersion", PhoneProperty.getOsVersion());
			// A non-empty customParam value overrides the device model, and the key of the same
			// pair overrides the channel below.
			String model = Constant.customParam.getValue();
			if(!TextUtils.isEmpty(model)) {
				jo.put("Model", model);
			} else {
				jo.put("Model", PhoneProperty.getDeviceModel());
			}
			jo.put("Jailbroken", NdPreferenceFile.isRooted() ? 1 : 0);
			String channel = Constant.customParam.getKey();
			// Falls back to Constant.channel; the field is left out when both are empty.
			if(TextUtils.isEmpty(channel)) {
				channel = Constant.channel;
			}
			if(!TextUtils.isEmpty(channel)) {
				jo.put("Channel", channel);
				Log.e("9Analytics", "Channel:" + channel);
			}
			String uid = Constant.userId;
			if(!TextUtils.isEmpty(uid)) {
				jo.put("Uid", uid);
			}
			// Looked up once per process; if getConnectionInfo throws, the field stays null and
			// the lookup runs again on the next payload.
			if(macAddress == null) {
				WifiManager wifi = (WifiManager) Constant.appContext.getSystemService(Context.WIFI_SERVICE);
				if(wifi == null) {
					macAddress = "";
				} else {
					try {
						WifiInfo info = wifi.getConnectionInfo();
						if(info == null) {
							macAddress = "";
						} else {
							macAddress = info.getMacAddress();
						}
					} catch(Exception e) {
						
					}
				}
			}
			if(!TextUtils.isEmpty(macAddress)) {
				jo.put("MAC", macAddress);
			}
			jo.put("Language", PhoneProperty.getLocale());
			jo.put("SendTime", System.currentTimeMillis());
			jo.put("TimeZone", PhoneProperty.getTimeZoneOffsetMinutes());
			
			// Each install becomes one object, and the objects keep list order.
			if(installs != null && installs.items != null && installs.items.size() > 0) {
				JSONArray array = new JSONArray();
				for(int i = 0; i < installs.items.size(); i++) {
					JSONObject json = new JSONObject();
					json.put("Time", installs.items.get(i).installTime);
					json.put("Uid", installs.items.get(i).uid);
					json.put("NetMode", installs.items.get(i).netMode);
					json.put("AppVersion", installs.items.get(i).appVersion);
					json.put("Channel", installs.items.get(i).channel);
					array.put(json);
				}
				jo.put("Items", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * Adds ICCID and IMSI only when non-empty; if getSimSerialNumber throws, IMSI is never read
	 * and is left out too.
	 */
	private void putSimInfo(JSONObject jo) throws JSONException {
		String imsi = null;
		String iccid = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null) {
			try {
				iccid = tm.getSimSerialNumber();
				imsi = tm.getSubscriberId();
			} catch(Exception e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(iccid)) {
				jo.put("ICCID", iccid);
			}
			if(!TextUtils.isEmpty(imsi)) {
				jo.put("IMSI", imsi);
			}
		}
	}

	/**
	 * Deletion runs only when this request actually carried items.
	 */
	@Override
	protected void onSuccess(String response) {
		super.onSuccess(response);
		if(installs != null && installs.items != null && installs.items.size() > 0) {
			NdBufferData.deleteInstallations(installs.lastRowId);
		}
	}

}
