package com.nd.calendar.dbrepoist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.calendar.util.LunarCalendar;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.Vector;

/**
 * Reads the almanac of the bundled CustomResult.db: the 宜/忌 items of each of the twelve day
 * officers (建除, table almanac_jianchu), the item groups (almanac_item), the words a user may
 * search for an item (almanac_keyword) and the explanations of the terms (almanac_explain). The
 * static methods work on the opened SQLiteDatabase and serve storage.SettingsStore too.
 */
public class DbCoustomReslt implements IDbCoustomReslt {

	private IDatabaseRef databaseRef = null;

	public IDatabaseRef getDatabaseRef() {
		return databaseRef;
	}

	public void setDatabaseRef(IDatabaseRef databaseRef) {
		this.databaseRef = databaseRef;
	}

	private SQLiteDatabase db() {
		return databaseRef == null ? null : (SQLiteDatabase) databaseRef.getDatabase();
	}

	/** Fills the 宜/忌 of the day. */
	public boolean loadYjcInfo(DateInfo date, YjcInfo data) {
		return fillYiJi(db(), date, data);
	}

	/** The almanac item that a searched word stands for, into out. */
	public boolean translateFilter(String keyword, StringBuffer out) {
		return translateKeyword(db(), keyword, out);
	}

	/** Fills the day's 宜/忌 and tells whether its 宜 (inYi) or 忌 list holds item. */
	public boolean matchDay(DateInfo date, YjcInfo data, String item, boolean inYi) {
		return matchDay(db(), date, data, item, inYi);
	}

	/** Adds the names of all almanac items; returns their number. */
	public int countItems(Vector<String> names) {
		return countItems(db(), names);
	}

	/** Adds {group, name, type} of every almanac item; returns their number. */
	public int loadItems(Vector<String[]> items) {
		return loadItems(db(), items);
	}

	public boolean queryExplain(int type, String name, HuangLiExplainInfo out) {
		return queryExplain(db(), type, name, out);
	}

	/** Adds the explanations of names (or, where one has none, of the raw part). */
	public boolean queryExplains(int type, String[] names, String[] parts, Vector<HuangLiExplainInfo> out) {
		return queryExplains(db(), type, names, parts, out);
	}

	// ---- shared with storage.SettingsStore ----

	/** The day officer (建, 除 ... 闭) of a date, from its month and day branches; null if unknown. */
	public static String dayOfficer(DateInfo date) {
		LunarCalendar inst = LunarCalendar.getInstance();
		String dayGanZhi = inst.getLunarDayGanZhi(date);
		String monthGanZhi = inst.getLunarMonthGanZhi(date);
		if (dayGanZhi == null || monthGanZhi == null || dayGanZhi.length() < 2 || monthGanZhi.length() < 2) {
			return null;
		}
		int dayBranch = LunarCalendar.indexOfBranch(dayGanZhi.substring(1, 2));
		int monthBranch = LunarCalendar.indexOfBranch(monthGanZhi.substring(1, 2));
		if (dayBranch < 0 || monthBranch < 0) {
			return null;
		}
		String officer = LunarCalendar.getDayOfficer(monthBranch, dayBranch);
		return TextUtils.isEmpty(officer) ? null : officer.substring(0, 1);
	}

	public static boolean fillYiJi(SQLiteDatabase db, DateInfo date, YjcInfo data) {
		if (db == null || date == null || data == null) {
			return false;
		}
		String officer = dayOfficer(date);
		if (officer == null) {
			return false;
		}
		Cursor c = null;
		try {
			c = db.rawQuery("select yi, ji from almanac_jianchu where jianchu=?", new String[] { officer });
			if (c.moveToFirst()) {
				data.setStrYi(c.getString(0));
				data.setStrJi(c.getString(1));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	public static boolean matchDay(SQLiteDatabase db, DateInfo date, YjcInfo data, String item, boolean inYi) {
		if (!fillYiJi(db, date, data)) {
			return false;
		}
		if (TextUtils.isEmpty(item)) {
			return true;
		}
		return (inYi ? data.getArrayYi() : data.getArrayJi()).contains(item.trim());
	}

	public static boolean translateKeyword(SQLiteDatabase db, String keyword, StringBuffer out) {
		if (db == null || TextUtils.isEmpty(keyword)) {
			return false;
		}
		Cursor c = null;
		try {
			c = db.rawQuery("select item from almanac_keyword where keyword=?", new String[] { keyword.trim() });
			if (c.moveToFirst()) {
				out.setLength(0);
				out.append(c.getString(0));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	public static int countItems(SQLiteDatabase db, Vector<String> names) {
		Vector<String[]> items = new Vector<String[]>();
		loadItems(db, items);
		for (String[] item : items) {
			names.add(item[1]);
		}
		return items.size();
	}

	public static int loadItems(SQLiteDatabase db, Vector<String[]> items) {
		if (db == null) {
			return 0;
		}
		int n = 0;
		Cursor c = null;
		try {
			c = db.rawQuery("select groupname, name, type from almanac_item order by rowid", null);
			while (c.moveToNext()) {
				items.add(new String[] { c.getString(0), c.getString(1), String.valueOf(c.getInt(2)) });
				n++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return n;
	}

	public static boolean queryExplain(SQLiteDatabase db, int type, String name, HuangLiExplainInfo out) {
		if (db == null || TextUtils.isEmpty(name) || out == null) {
			return false;
		}
		Cursor c = null;
		try {
			c = db.rawQuery("select autocode, noun, describe, detail, contextid, contextname, origname, modernname"
					+ " from almanac_explain where type=? and noun=?", new String[] { String.valueOf(type), name.trim() });
			if (c.moveToFirst()) {
				out.setAutoCode(c.getInt(0));
				out.setNoun(c.getString(1));
				out.setDescribe(c.getString(2));
				out.setDetailDescribe(c.getString(3));
				out.setContextId(c.getInt(4));
				out.setContextName(c.getString(5));
				out.setOrigName(c.getString(6));
				out.setModernName(c.getString(7));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	public static boolean queryExplains(SQLiteDatabase db, int type, String[] names, String[] parts,
			Vector<HuangLiExplainInfo> out) {
		if (names == null) {
			return false;
		}
		int before = out.size();
		for (int i = 0; i < names.length; i++) {
			HuangLiExplainInfo info = new HuangLiExplainInfo();
			if (queryExplain(db, type, names[i], info)
					|| (parts != null && i < parts.length && queryExplain(db, type, parts[i], info))) {
				out.add(info);
			}
		}
		return out.size() > before;
	}
}
