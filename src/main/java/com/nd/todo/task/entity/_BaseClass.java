/*
 * Gives entity subclasses reflective persistence over every public field, including the four
 * declared here. Values are read from a JSON object or the current cursor row by matching field
 * names, converted according to the field's primitive type, and can be written back out as a
 * name-to-value JSON object. Each method catches the reflection and JSON errors it names and only
 * prints or logs them, so callers learn of failure solely through the boolean or null result.
 */
package com.nd.todo.task.entity;

import android.database.Cursor;
import android.util.Log;

import com.nd.todo.util.CommonUtils;
import com.nd.todo.util.NumberUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class _BaseClass implements  Serializable {
	private static final long serialVersionUID = 2860304765888438777L;

	public int STATE_ID;
	public long MODIFY_TIME;
	public String CREATE_TIME = "1900-01-01";
	public String JSON = "";

	/**
	 * Returns false when the text is not valid JSON; otherwise returns what LoadFormJson reports.
	 */
	public boolean LoadFromJson(String jsonString) {
		boolean bRtn = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			bRtn = LoadFormJson(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bRtn;
	}

	/**
	 * Keys the result by the name of every public field of the runtime class and its superclasses,
	 * with primitive values boxed by Field.get. An exception stops the loop, and the partly filled
	 * object is still returned.
	 */
	public JSONObject TransToJson(List<Object> list) {
		JSONObject jsonObject = new JSONObject();
		try {
			Class<? extends _BaseClass> c = this.getClass();
			Field field[] = c.getFields();
			for (int i = 0; i < field.length; i++) {
				jsonObject.put(field[i].getName(), field[i].get(this));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 将Json对象中的值读入本对象的公有字段
	 */
	public boolean LoadFormJson(JSONObject jsonObject ) {
		// Becomes true only after the whole loop finishes, so an exception midway leaves the
		// earlier fields already set and returns false.
		boolean bFlag = false;
		try {
			Class<? extends _BaseClass> c = this.getClass();
			Field field[] = c.getFields();
			for (int i = 0; i < field.length; i++) {
				Class<?> fieldType = field[i].getType();
				String fildName = field[i].getName();
				if (Modifier.isFinal(field[i].getModifiers())) {
					continue;
				}
				if (!jsonObject.has(fildName)) {
					continue;
				}
				// Android's getString turns a non-string value into text, so JSON 3 and "3" both
				// give "3". A JSON null becomes "null" and is skipped below, leaving the field's
				// existing value.
				String sVale = jsonObject.getString(fildName);

				if (sVale == null || sVale.equals("null")
						|| sVale.equals("")) {
					continue;
				}
				if (fieldType.equals(Double.TYPE)) {
					double d = NumberUtils.parseAmount(sVale);
					field[i].setDouble(this, d);
				} else if (fieldType.equals(Integer.TYPE)) {
					// Non-numeric text such as "abc" throws NumberFormatException, which none of
					// the catch blocks name, so it propagates to the caller.
					field[i].setInt(this, Integer.parseInt(sVale));
				} else if (fieldType.equals(Long.TYPE)) {
					field[i].setLong(this, Long.parseLong(sVale));
				} else if (fieldType.equals(Boolean.TYPE)) {
					field[i].setBoolean(this, Boolean.parseBoolean(sVale));
				} else {
					field[i].set(this, sVale);
				}
			}
			bFlag = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bFlag;
	}

	/**
	 * 从Cursor当前行读入本对象的公有字段
	 * 
	 * @param cur
	 */
	public boolean LoadFormCursor(Cursor cur) {
		boolean bFlag = false;
		try {
			Class<? extends _BaseClass> class1 = this.getClass();
			Field fields[] = class1.getFields();
			for (int i = 0; i < fields.length; i++) {
				Class<?> fieldType = fields[i].getType();
				String fieldName = fields[i].getName();
				// A field with no matching column gets -1 and is left untouched, so a row
				// overwrites only the columns the query returned.
				int iColumn = cur.getColumnIndex(fieldName);
				if (iColumn >= 0) {
					String sValue = null;
					try {
						sValue = cur.getString(iColumn);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (sValue == null || sValue.equals("")
							|| sValue.equals("null")) {
						continue;
					}
					if (fieldType.equals(Double.TYPE)) {
						fields[i].setDouble(this, cur.getDouble(iColumn));
					} else if (fieldType.equals(Integer.TYPE)) {
						fields[i].setInt(this, cur.getInt(iColumn));
					} else if (fieldType.equals(Long.TYPE)) {
						fields[i].setLong(this, cur.getLong(iColumn));
					} else if (fieldType.equals(Boolean.TYPE)) {
						// SQLite has no boolean type, so a stored 1 or 0 maps to true or false.
						// Any other text goes through parseBoolean, where only "true" in any
						// letter case gives true.
						if ((sValue.equals("1") || sValue.equals("0"))) {
							fields[i].setBoolean(this, (sValue.equals("1")));
						} else {
							fields[i].setBoolean(this,
									Boolean.parseBoolean(sValue));
						}
					} else {
						fields[i].set(this, sValue);
					}
				}
			}
			bFlag = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return bFlag;
	}

	/**
	 * Looks up a public field by exact name. An unknown name or an access failure is logged and
	 * yields null, and primitive values come back boxed.
	 */
	public Object getPropertyValue(String propertyName) {
		Object rtnObject = null;
		try {
			Class<? extends _BaseClass> class1 = this.getClass();
			Field field = class1.getField(propertyName);
			rtnObject = field.get(this);
		} catch (Exception e) {
			Log.v("getPropertyValue", CommonUtils.getErrorMessage(e));
		}
		return rtnObject;
	}

	/**
	 * value must fit the field's type; a boxed Integer works for an int field. A mismatch or an
	 * unknown name is only logged, and the field keeps its value.
	 */
	public void setPropertyValue(String propertyName, Object value) {
		try {
			Class<? extends _BaseClass> class1 = this.getClass();
			Field field = class1.getField(propertyName);
			field.set(this, value);
		} catch (Exception e) {
			Log.v("setPropertyValue", CommonUtils.getErrorMessage(e));
		}
	}

	/**
	 * Copies values by position in the two getFields arrays, not by name. The target therefore
	 * needs at least as many public fields as this object, and index i must name the same field in
	 * both arrays. Final target fields are skipped.
	 */
	public void CloneTo(_BaseClass target) {
		try {
			Class<? extends _BaseClass> classDst = this.getClass();
			Class<? extends _BaseClass> classDet = target.getClass();

			Field[] classFilesDst = classDst.getFields();
			Field[] classFilesDet = classDet.getFields();

			int length = classFilesDst.length;
			for (int i = 0; i < length; i++) {
				if (Modifier.isFinal(classFilesDet[i].getModifiers())) {
					continue;
				}
				classFilesDet[i].set(target, classFilesDst[i].get(this));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
