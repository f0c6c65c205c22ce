/*
 * Polls the server for push messages at most once per 15 minutes and passes each parsed message to
 * a new PushNotifier. checkPushTime gates the request on a timestamp kept in ConfigHelper.
 * fetchPushList sends the last recorded id of every push type plus the city code, and its callback
 * parses the response body array into PushMessage objects before handling them in order. The ids
 * it sends are the ones PushNotifier.saveRecord writes, so a message recorded there is reported
 * back on the next poll.
 */
package com.ralrazo.UI.baidu.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralrazo.UI.UpdateDialogs;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.url.RequestClient;

public class PushFetcher {
	private Context context;
	private ConfigHelper settings;

	public PushFetcher(Context context) {
		this.context = context;
		settings = ConfigHelper.getInstance(context);
	}
	
	/**
	 * check push time
	 * <p>
	 * -15min refresh
	 */
	public void checkPushTime() {		
		// A stored value of 0 or less means no poll has happened yet. The integer division counts
		// the gap only in whole 15-minute blocks: a 14-minute gap gives 0 and skips, while 15
		// minutes or more gives at least 1 and polls; a clock set backwards gives a negative gap
		// and also skips.
		long pushTime = settings.getLong(
				"push_time", 0);
		long _now = System.currentTimeMillis();

		// 15 min
		if (pushTime <= 0
				|| (_now - pushTime) / (1000 * 60 * 15) >= 1) {
			// The timestamp is stored before the request is sent, so a failed request still waits
			// the full 15 minutes before the next try.
			settings.putLong("push_time",
					_now);
			settings.commit();

			fetchPushList();
		}
	}

	private void fetchPushList() {
		// Ids follow pushTypes order and end with a trailing comma; with nothing recorded yet the
		// value sent is "0,0,0,0,".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < PushNotifier.pushTypes.length; i++) {
			sb.append(
				settings.getString("push_time_id:"
					+ PushNotifier.pushTypes[i], "0")).append(",");
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", sb.toString());
		params.put("city", UpdateDialogs.getCityCode(context));

		try {
			RequestClient.create(context,
					"https://weather.example/api/?act=108", params).request(new RequestClient.ResponseCallback() {
	
				@Override
				public void onResponse(boolean success, JSONObject jsonroot) {
					if (success && jsonroot != null) {
						try {
							List<PushMessage> messages = new ArrayList<PushMessage>();
							if (!jsonroot.isNull("body")) {
								JSONArray array = jsonroot
										.optJSONArray("body");
								// A missing body or an empty array leaves pushCheckDate untouched,
								// so that date marks only responses that carried messages.
								if (array == null || array.length() == 0) {
									return;
								}
								// Every element is parsed before any is shown, so one malformed
								// element throws into the catch below and the whole batch is
								// dropped.
								for (int i = 0; i < array.length(); i++) {
									PushMessage pushSummary = new PushMessage();
									JSONObject jsonBody = array
											.getJSONObject(i);
									pushSummary.parse(jsonBody);
									messages.add(pushSummary);
								}
								settings.putLong(
										"pushCheckDate",
										System.currentTimeMillis());
								settings.commit();
							}
							if (messages.size() != 0) {
								for (PushMessage message : messages) {
									handlePush(message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			});
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	protected void handlePush(PushMessage message) {
		if (message != null) {
			new PushNotifier(context).showPush(message);
		}
	}
}
