/*
 * Keeps the push token in a private SharedPreferences file through one lazily created process-wide
 * instance. getInstance builds it from the first Context passed in; later calls reuse it and
 * ignore their argument. putString writes through the single shared editor and commits
 * synchronously, so setToken is saved before it returns.
 */
package com.huawei.android.hms.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 配置参数助手类，用于存储配置参数
 * 
 */

public class HuaweiPushConfigHelper {
	private static String prefsName = "huawei_push";
	
	/**
	 * SharedPreferences
	 */
	protected SharedPreferences preferences;

	/**
	 * editor
	 */
	protected SharedPreferences.Editor editor;
	
	private static HuaweiPushConfigHelper instance = null;

	/**
	 * app context
	 */
	private Context appContext;
	
	/**
	 * 得到单例
	 */
	public static HuaweiPushConfigHelper getInstance(Context context) {
		if(null == instance) {
			instance = new HuaweiPushConfigHelper(context);
		}
		
		return instance;
	}
	
	//TOKEN
	private static final String KEY_TOKEN = "key_toekn";
	
	/**
	 * 得到TOKEN
	 */
	public String getToken() {
		// Returns an empty string when no token has been stored yet.
		return getString(KEY_TOKEN, "");
	}
	
	/**
	 * 设置TOKEN
	 */
	public void setToken(String token) {
		putString(KEY_TOKEN, token);
	}

	/**
	 * 提交数据
	 */
	public synchronized boolean commit() {
		return this.editor.commit();
	}

	/**
	 * 得到字符串
	 */
	public String getString(final String key, final String def) {
		return this.preferences.getString(key, def);
	}

	/**
	 * 保存字符串
	 */
	public void putString(String key, String value) {
		this.editor.putString(key, value);
		commit();
	}
	
	/**
	 * 私有构造函数
	 */
	private HuaweiPushConfigHelper(Context context) {
		if(context == null)
		{
			Log.e("ConfigHelper", "the context point is null");
		}
		
		// Holding the application context keeps the long-lived instance from retaining an Activity
		// that was passed in.
		appContext = context.getApplicationContext();
		preferences = getPreferences(appContext);
		editor = preferences.edit();
	}
	
	public static SharedPreferences getPreferences(Context paramContext) {
		return paramContext.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
	}
}
