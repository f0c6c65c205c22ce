/*
 * Pulls a jump URL out of incoming view intents for two custom schemes, returning an empty string
 * whenever a check fails. parseHltqUri accepts an hltq link whose authority is Base64 and rebuilds
 * the link from the decoded text. It requires host openapp and a params query value, and returns
 * that value only if its parsed action code is in ALLOWED_ACTION_CODES. parseWeatherCampaignUrl
 * reads a JSON object written after its scheme prefix and returns its url when act matches.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.ralrazo.Control.JumpUrlControl;

import org.json.JSONObject;

/**
 * Intent Url 解析
 * 
 */
public class IntentUrlParser {
	//白名单列表
	private static final int[] ALLOWED_ACTION_CODES = new int[] {
		312,
		601,
		603,
		4,
		401,
		201,
		801,
		221,
		602,
		6,
		522
	};
	
	/**
	 * 解析hltq
	 */
	public static String parseHltqUri(Intent intent) {
		String libUrl = "";
		Uri uri = intent.getData();
		if (uri == null) {
			return libUrl;
		}

		String aim = "hltq";
		String host = uri.getScheme();
		if (!aim.equals(host)) {
			return libUrl;
		}
	
		try {	
			String baseEncode = uri.getAuthority();
			// If decoding or reparsing throws, the error is printed and the original URI is kept,
			// so its host is checked as it came in.
			byte data[] = Base64.decode(baseEncode, Base64.DEFAULT);
			// The decoded bytes are read with the platform default charset.
			String result = new String(data);
			String hltq = "hltq://" + result;
			uri = Uri.parse(hltq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		host = uri.getHost();
		aim = "openapp";
		if (!aim.equals(host)) {
			return libUrl;
		}
	
		String libParam = uri.getQueryParameter("params");
		if (TextUtils.isEmpty(libParam)) {
			return libUrl;
		}
	
		try {
			// The one-argument decode uses the platform default encoding; malformed percent
			// escapes throw IllegalArgumentException and give an empty result.
			libParam = java.net.URLDecoder.decode(libParam);
		} catch (IllegalArgumentException e) {
			return libUrl;
		}
		// A null action leaves the result empty.
		JumpUrlControl.Action action = JumpUrlControl.Action.getAction(libParam);
		if (action != null) {
			int nowAct = action.cAct;
			boolean actValid = false;
			for (int tmpAct : ALLOWED_ACTION_CODES) {
				if (nowAct == tmpAct) {
					actValid = true;
					break;
				}
			}
			
			if(actValid) {
				libUrl = libParam;
			}
		} 
		return libUrl;
	}
	
	
	public static String parseWeatherCampaignUrl(Intent intent) {
		String strUrl = "";
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();
			if (data != null && !TextUtils.isEmpty(data.getScheme())) {
				if (data.getScheme().equals("ndaw91weather001")) {
					try {
						// Everything after the scheme prefix must form one JSON object; bad JSON
						// is caught and gives an empty result.
						String strJson = data.toString().replace("ndaw91weather001://", "").trim();
						JSONObject obj = new JSONObject(strJson);
						String act = (obj.isNull("act") ? "" : obj.getString("act"));
						String url = (obj.isNull("url") ? "" : obj.getString("url"));
						if (!TextUtils.isEmpty(act) && act.equals("intent.activity.compaign")
								&& !TextUtils.isEmpty(url)) {
							strUrl = url;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return strUrl;
	}

}
