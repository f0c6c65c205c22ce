package com.nd.calendar.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrazo.CommData.model.FortuneInfo2;
import com.ralrazo.Control.DataRefreshListener;
import com.ralrazo.Control.ProgressDialogTask;
import com.ralrazo.account.LoginManager;

import java.util.UUID;

/**
 * The life-fortune settings (FortuneInfo2) of each account, kept on the device under the
 * account's user id; an account that is not signed in uses user id 0.
 */
public class FortuneData {

	private static final String PREFS_NAME = "FortuneInfo";
	private static final String KEY_PREFIX = "fortune_";

	private final Gson gson = new Gson();

	/**
	 * The stored settings of the account, or null when none are stored.
	 */
	public FortuneInfo2 loadFortuneInfo(Context context, long userId) {
		String json = prefs(context).getString(KEY_PREFIX + userId, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, FortuneInfo2.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stores a new record: a person without a guid gets one.
	 */
	public boolean addFortuneInfo(Context context, FortuneInfo2 info) {
		if (info.person != null && TextUtils.isEmpty(info.person.guid)) {
			info.person.guid = UUID.randomUUID().toString();
		}
		return updateFortuneInfo(context, info);
	}

	/**
	 * Stores the record over the account's earlier one.
	 */
	public boolean updateFortuneInfo(Context context, FortuneInfo2 info) {
		return prefs(context).edit().putString(KEY_PREFIX + info.userId, gson.toJson(info)).commit();
	}

	/**
	 * Syncs the signed-in account's people with the server. A context that is a
	 * DataRefreshListener is told when the sync is done (onDataRefresh) or failed
	 * (onDataRefreshCancel).
	 */
	public void syncFortuneInfo(Context context) {
		ProgressDialogTask.ProgressCallback callback = null;
		if (context instanceof DataRefreshListener) {
			final DataRefreshListener listener = (DataRefreshListener) context;
			callback = new ProgressDialogTask.ProgressCallback() {
				@Override
				public void onStart() {
					listener.onDataRefresh();
				}

				@Override
				public void onFinish() {
					listener.onDataRefreshCancel();
				}
			};
		}
		LoginManager.startSync(context, callback);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
