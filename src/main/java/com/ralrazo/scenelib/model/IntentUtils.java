/*
 * Stores objects and lists in Intent extras and reads them back, keyed by class name plus
 * "_object_" or "_list_". When the AppConfig VERSION_FOR_91DESK flag or forceJson is set,
 * everything goes through Gson JSON strings. Otherwise Parcelable and Serializable types use their
 * native extras and other types fall back to JSON. A put and its matching get must run in the same
 * mode, and the getter's class must equal the runtime class used when putting, or the keys differ.
 */
package com.ralrazo.scenelib.model;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralrazo.UI.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentUtils {
	
	/**
	 * Forces the JSON path even when the config flag is off.
	 */
	private static boolean forceJson = false;
	@SuppressWarnings("unchecked")
	public static <T> T getExtra(Intent itn, Class<T> clazz) {
		if(AppConfig.GetInstance().VERSION_FOR_91DESK ||
				forceJson){
			String json = itn.getStringExtra(clazz.getName() + "_object_");
			if(!TextUtils.isEmpty(json)){
				return new Gson().fromJson(json, clazz);
			}
		}else{
			if (Parcelable.class.isAssignableFrom(clazz)) {
				return (T) itn.getParcelableExtra(clazz.getName() + "_object_");
			} else if (Serializable.class.isAssignableFrom(clazz)) {
				return (T) itn.getSerializableExtra(clazz.getName() + "_object_");
			} else {
				String json = itn.getStringExtra(clazz.getName() + "_object_");
				if(!TextUtils.isEmpty(json)){
					return new Gson().fromJson(json, clazz);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * The key comes from obj's runtime class, so a subclass instance is stored under the subclass
	 * name; a null obj throws.
	 */
	public static <T> void putExtra(Intent itn, T obj) {
		if(AppConfig.GetInstance().VERSION_FOR_91DESK ||
				forceJson){
			itn.putExtra(obj.getClass().getName() + "_object_", new Gson().toJson(obj));
		}else{
			if (obj instanceof Parcelable) {
				itn.putExtra(obj.getClass().getName() + "_object_", (Parcelable) obj);
			} else if (obj instanceof Serializable) {
				itn.putExtra(obj.getClass().getName() + "_object_", (Serializable) obj);
			} else {
				itn.putExtra(obj.getClass().getName() + "_object_", new Gson().toJson(obj));
			}
		}
	}
	
	public static <T> void putExtraList(Intent itn, ArrayList<T> list) {
		// A null or empty list writes nothing, so the matching getter finds no extra.
		if (list == null || list.size() <= 0) {
			return;
		}
		// The first element decides both the key and the storage form for the whole list.
		T obj = list.get(0);
		if(AppConfig.GetInstance().VERSION_FOR_91DESK ||
				forceJson){
			itn.putExtra(obj.getClass().getName() + "_list_", new Gson().toJson(list));
		}else{
			if (obj instanceof Parcelable || obj instanceof Serializable) {
				itn.putExtra(obj.getClass().getName() + "_list_", list);
			} else {
				itn.putExtra(obj.getClass().getName() + "_list_", new Gson().toJson(list));
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getExtraList(Intent itn, Class<T> clazz) {
		ArrayList<T> result = null;
		if(AppConfig.GetInstance().VERSION_FOR_91DESK ||
				forceJson){
			String json = itn.getStringExtra(clazz.getName() + "_list_");
			result = new ArrayList<T>();
			try {
				// Elements are parsed one by one with clazz because Gson cannot recover T from
				// ArrayList's raw class. Any failure, including a missing string, keeps the
				// elements parsed so far, possibly none.
				JsonArray array = new JsonParser().parse(json).getAsJsonArray();
				for (JsonElement element : array) {
					result.add(new Gson().fromJson(element, clazz));
				}
			} catch (Exception e) {}
		}else{
			if (Parcelable.class.isAssignableFrom(clazz)) {
				// Native extras give null when absent, while the JSON paths always return a list.
				result = (ArrayList) itn.getParcelableArrayListExtra(clazz.getName() + "_list_");
			} else if (Serializable.class.isAssignableFrom(clazz)) {
				result = (ArrayList<T>) itn.getSerializableExtra(clazz.getName() + "_list_");
			} else {
				String json = itn.getStringExtra(clazz.getName() + "_list_");
				result = new ArrayList<T>();
				try {
					JsonArray array = new JsonParser().parse(json).getAsJsonArray();
					for (JsonElement element : array) {
						result.add(new Gson().fromJson(element, clazz));
					}
				} catch (Exception e) {}
			}
		}
		return result;
	}
}
