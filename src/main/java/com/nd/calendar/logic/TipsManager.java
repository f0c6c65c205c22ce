package com.nd.calendar.logic;

import android.content.Context;
import android.database.Cursor;

import com.ralrazo.CommData.TipsGroup;
import com.ralrazo.Control.WidgetDataManager;
import com.nd.calendar.storage.SqlDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's tips, kept in the user database: groups in TipsGroup (clsid, clsname, bshow) and the
 * tips in TipsAd (adid, clsid, adname, adtxt, bstop, bdelete), where a tip switched off is stopped.
 * Deleted tips are never listed.
 */
public class TipsManager {

	/** One tip of a group. */
	public static class Tip {
		public int id;
		public int groupId;
		public String name;
		public String text;
		public boolean show;
	}

	private SqlDatabase database(Context context) {
		return WidgetDataManager.getInstance(context).getHolidayManager().getDatabase();
	}

	/**
	 * Fills groups with the tip groups in id order; with onlyShown, only the groups switched on.
	 * False when the database cannot be read.
	 */
	public boolean getTipsGroups(Context context, List<TipsGroup> groups, boolean onlyShown) {
		groups.clear();
		SqlDatabase db = database(context);
		if (db == null) {
			return false;
		}
		Cursor cursor = db.query("select clsid, clsname, bshow from TipsGroup"
				+ (onlyShown ? " where bshow = 1" : "") + " order by clsid", null);
		if (cursor == null) {
			return false;
		}
		try {
			while (cursor.moveToNext()) {
				TipsGroup group = new TipsGroup();
				group.id = cursor.getInt(0);
				group.name = cursor.getString(1);
				group.show = cursor.getInt(2) != 0;
				groups.add(group);
			}
		} finally {
			cursor.close();
		}
		return true;
	}

	/**
	 * Fills tips with the tips of the group in id order; withHidden lists the tips switched off too.
	 * False when the database cannot be read.
	 */
	public boolean getTipsOfGroup(Context context, int groupId, List<Tip> tips, boolean withHidden) {
		tips.clear();
		SqlDatabase db = database(context);
		if (db == null) {
			return false;
		}
		Cursor cursor = db.query("select adid, clsid, adname, adtxt, bstop from TipsAd where clsid = ? and bdelete = 0"
				+ (withHidden ? "" : " and bstop = 0") + " order by adid", new String[] { String.valueOf(groupId) });
		if (cursor == null) {
			return false;
		}
		try {
			while (cursor.moveToNext()) {
				Tip tip = new Tip();
				tip.id = cursor.getInt(0);
				tip.groupId = cursor.getInt(1);
				tip.name = cursor.getString(2);
				tip.text = cursor.getString(3);
				tip.show = cursor.getInt(4) == 0;
				tips.add(tip);
			}
		} finally {
			cursor.close();
		}
		return true;
	}

	/** Switches a whole group of tips on or off. */
	public boolean setGroupShown(Context context, int groupId, boolean show) {
		SqlDatabase db = database(context);
		return db != null && db.execSQLWithArgs("update TipsGroup set bshow = ? where clsid = ?",
				new Object[] { show ? 1 : 0, groupId });
	}

	/** Stores whether each of the tips is shown. */
	public boolean saveTipsShown(Context context, List<Tip> tips) {
		SqlDatabase db = database(context);
		if (db == null) {
			return false;
		}
		boolean ok = true;
		for (Tip tip : tips) {
			ok &= db.execSQLWithArgs("update TipsAd set bstop = ? where adid = ?", new Object[] { tip.show ? 0 : 1, tip.id });
		}
		return ok;
	}
}
