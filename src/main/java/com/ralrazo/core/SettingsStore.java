/*
 * Static helpers read and write typed values in Android SharedPreferences, reached through the
 * application instance held in CalendarApp.instance. The boolean, int, long and string pairs that
 * take no file name all use the "SETTING_NORMAL_GROUP" file. The From, To and containsPrefIn
 * variants take the file name as a parameter. Every write goes through commit, so the value has
 * been written when the call returns.
 */
package com.ralrazo.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.UI.CalendarApp;

public class SettingsStore {

	/**
	 * Returns defaultValue when the key is absent; the result is boxed into Boolean even though
	 * getBoolean yields a primitive.
	 */
	public static Boolean getBooleanPref(String key, boolean defaultValue){
		SharedPreferences prefStore = CalendarApp.instance.getSharedPreferences("SETTING_NORMAL_GROUP", Context.MODE_PRIVATE);
		return prefStore.getBoolean(key, defaultValue);
	}

	public static void putBooleanPref(String key, boolean value){
		SharedPreferences.Editor editor = CalendarApp.instance.getSharedPreferences("SETTING_NORMAL_GROUP", 
		Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes synchronously on the calling thread, so calling this from the main thread
		// blocks it until the disk write ends.
		editor.commit();
	}

	/**
	 * Delegates to getIntPrefFrom with the shared file name; the parameter named value is the
	 * default returned when the key is missing.
	 */
	public static int getIntPref(String key, int value){
		return getIntPrefFrom("SETTING_NORMAL_GROUP", key, value);
	}

	public static void putIntPref(String key, int value){
		putIntPrefTo("SETTING_NORMAL_GROUP", key, value);
	}

	public static long getLongPref(String key, long defaultValue){
		SharedPreferences prefStore = CalendarApp.instance.getSharedPreferences("SETTING_NORMAL_GROUP", Context.MODE_PRIVATE);
		return prefStore.getLong(key, defaultValue);
	}

	public static void putLongPref(String key, long value){
		SharedPreferences.Editor editor = CalendarApp.instance.getSharedPreferences("SETTING_NORMAL_GROUP", 
		Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static String getStringPref(String key, String defaultValue){
		SharedPreferences prefStore = CalendarApp.instance.getSharedPreferences("SETTING_NORMAL_GROUP", Context.MODE_PRIVATE);
		return prefStore.getString(key, defaultValue);
	}

	public static void putStringPref(String key, String value){
		SharedPreferences.Editor editor = CalendarApp.instance.getSharedPreferences("SETTING_NORMAL_GROUP", 
		Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static int getIntPrefFrom(String sfName, String key, int value){
		SharedPreferences prefStore = CalendarApp.instance.getSharedPreferences(sfName, Context.MODE_PRIVATE);
		return prefStore.getInt(key, value);
	}

	public static void putIntPrefTo(String sfName, String key, int value){
		SharedPreferences.Editor editor = CalendarApp.instance.getSharedPreferences(sfName, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A missing key yields the empty string rather than null, so a caller cannot tell an absent
	 * key from a stored empty string without containsPrefIn.
	 */
	public static String getStringPrefFrom(String sfName, String key){
		SharedPreferences prefStore = CalendarApp.instance.getSharedPreferences(sfName, Context.MODE_PRIVATE);
		return prefStore.getString(key, "");
	}

	public static void putStringPrefTo(String sfName, String key, String value){
		SharedPreferences.Editor editor = CalendarApp.instance.getSharedPreferences(sfName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Reports whether the key exists in the named file, whatever type its value was stored with.
	 */
	public static boolean containsPrefIn(String sfName, String key){
		return CalendarApp.instance.getSharedPreferences(sfName, Context.MODE_PRIVATE).contains(key);
	}
}
