/*
 * Stores single objects and lists in an Intent's extras and reads them back, keyed by the class
 * name plus "_object_" or "_list_". Each writer and its reader choose the transport the same way.
 * Gson JSON text is used when the config flag VERSION_FOR_91DESK or forceJson is set, or when the
 * type is neither Parcelable nor Serializable; otherwise the Parcelable form is used, then the
 * Serializable one. The reader must pass the exact runtime class the writer stored, because
 * writers build the key from obj.getClass() and readers build it from cls.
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

public class IntentObjectUtil {

  /**
   * Checked by all four methods together with the config flag, and when true it sends every type
   * down the JSON path.
   */
  private static boolean forceJson = false;
  
  /**
   * On the JSON path this returns null when the extra is absent or empty; on the other paths the
   * typed getter's result is cast to T without a check.
   */
  @SuppressWarnings("unchecked")
  public static <T> T getObject(Intent intent, Class<T> cls) {
    T object = null;
    if (AppConfig.GetInstance().VERSION_FOR_91DESK ||
        forceJson || 
        (!Parcelable.class.isAssignableFrom(cls) && !Serializable.class.isAssignableFrom(cls))) {
      String json = intent.getStringExtra(cls.getName() + "_object_");
      if (!TextUtils.isEmpty(json)) {
        Gson gson = new Gson();
        object = gson.fromJson(json, cls);
      }
    }
    else if (Parcelable.class.isAssignableFrom(cls)) {
      object = (T) intent.getParcelableExtra(cls.getName() + "_object_");
    }
    else if (Serializable.class.isAssignableFrom(cls)) {
      object = (T) intent.getSerializableExtra(cls.getName() + "_object_");
    }
    return object;
  }
  
  /**
   * A subclass instance is stored under the subclass's name, so getObject must be called with that
   * subclass. A null obj falls to the JSON branch and throws at getClass.
   */
  @SuppressWarnings("unchecked")
  public static <T> void putObject(Intent intent, T obj) {
    if (AppConfig.GetInstance().VERSION_FOR_91DESK ||
        forceJson || 
        (!(obj instanceof Parcelable ) && !(obj instanceof Serializable))) {
      Gson gson = new Gson();
      String json = gson.toJson(obj);
      intent.putExtra(obj.getClass().getName() + "_object_", json);
    }
    else if (obj instanceof Parcelable) {
      intent.putExtra(obj.getClass().getName() + "_object_", (Parcelable)obj);
    }
    else if (obj instanceof Serializable) {
      intent.putExtra(obj.getClass().getName() + "_object_", (Serializable)obj);
    }
  }
  
  /**
   * A null or empty list stores nothing. The first element alone decides both the key and the
   * transport.
   */
  public static <T> void putObjectList(Intent intent, ArrayList<T> list) {
    if (list == null || list.size() == 0) {
      return;
    }
    T obj = list.get(0);
    if (AppConfig.GetInstance().VERSION_FOR_91DESK ||
        forceJson || 
        (!(obj instanceof Parcelable ) && !(obj instanceof Serializable))) {
      Gson gson = new Gson();
      String json = gson.toJson(list);
      intent.putExtra(obj.getClass().getName() + "_list_", json);
    }
    else {
      // ArrayList is Serializable, so this call resolves to the Serializable overload of putExtra.
      intent.putExtra(obj.getClass().getName() + "_list_", list);
    }
  }
  
  /**
   * On the JSON path the result is never null. A missing extra or malformed JSON throws inside the
   * try, the catch swallows it, and the list keeps whatever elements were converted before the
   * failure. On the Parcelable and Serializable paths the getters return null when the extra is
   * absent.
   */
  @SuppressWarnings("unchecked")
  public static <T> ArrayList<T> getObjectList(Intent intent, Class<T> cls) {
    ArrayList<T> list;
    if (AppConfig.GetInstance().VERSION_FOR_91DESK ||
        forceJson || 
        (!Parcelable.class.isAssignableFrom(cls) && !Serializable.class.isAssignableFrom(cls))) {
      String json = intent.getStringExtra(cls.getName() + "_list_");
      list = new ArrayList<T>();
      try {
        JsonParser parser = new JsonParser();
        // Each element is converted on its own with cls, because erasure leaves Gson no element
        // type if it is given only ArrayList.
        JsonArray array = parser.parse(json).getAsJsonArray();
        for (JsonElement elem : array) {
          Gson gson = new Gson();
          T obj = gson.fromJson(elem, cls);
          list.add(obj);
        }
      }
      catch (Exception e) {
        
      }
    }
    else if (Parcelable.class.isAssignableFrom(cls)) {
      list = (ArrayList<T>) intent.getParcelableArrayListExtra(cls.getName() + "_list_");
    }
    else if (Serializable.class.isAssignableFrom(cls)){
      list = (ArrayList<T>)intent.getSerializableExtra(cls.getName() + "_list_");
    }
    else {
      list = new ArrayList<T>();
    }
    return list;
  }//getObjectList
  
}
