/*
 * Forwards each almanac lookup to a static DbCoustomReslt query, passing it the SQLiteDatabase
 * unwrapped from the SqlDatabase given to setDatabase. The store keeps no state apart from that
 * wrapper, so setDatabase must be called before any query.
 */
package com.nd.calendar.storage;

import android.database.sqlite.SQLiteDatabase;

import com.nd.calendar.dbrepoist.DbCoustomReslt;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.Vector;

/**
 * The almanac of CustomResult.db for the stores built on SqlDatabase; the queries are those of
 * com.nd.calendar.dbrepoist.DbCoustomReslt.
 */
public class SettingsStore {

	/**
	 * Until setDatabase is called this is null, and db() then hands null to every query.
	 */
	private SqlDatabase database;

	public void setDatabase(SqlDatabase database) {
		this.database = database;
	}

	public SqlDatabase getDatabase() {
		return database;
	}

	/**
	 * The raw handle is cast, so the wrapper set here must hold an android SQLiteDatabase or the
	 * cast throws ClassCastException.
	 */
	private SQLiteDatabase db() {
		return database == null ? null : (SQLiteDatabase) database.getRawDatabase();
	}

	public boolean fillYiJi(DateInfo date, YjcInfo entry) {
		return DbCoustomReslt.fillYiJi(db(), date, entry);
	}

	public boolean fillYiJiBrief(DateInfo date, YjcInfo entry) {
		return DbCoustomReslt.fillYiJi(db(), date, entry);
	}

	/**
	 * The match found is appended to the caller's buffer; the result tells whether the query
	 * succeeded.
	 */
	public boolean resolveKeyword(String keyword, StringBuffer matched) {
		return DbCoustomReslt.translateKeyword(db(), keyword, matched);
	}

	/**
	 * inYi is passed through unchanged and picks which of the two lists the item is matched
	 * against.
	 */
	public boolean matchYiJi(DateInfo date, YjcInfo entry, String item, boolean inYi) {
		return DbCoustomReslt.matchDay(db(), date, entry, item, inYi);
	}

	/** Adds the names of all almanac items; returns their number. */
	public int getNames(Vector<String> names) {
		return DbCoustomReslt.countItems(db(), names);
	}

	public boolean queryHuangLiExplain(int type, String item, HuangLiExplainInfo entry) {
		return DbCoustomReslt.queryExplain(db(), type, item, entry);
	}

	/**
	 * names and parts go to the query as given, and each explanation found is added to results.
	 */
	public boolean queryHuangLiExplains(int type, String[] names, String[] parts, Vector<HuangLiExplainInfo> results) {
		return DbCoustomReslt.queryExplains(db(), type, names, parts, results);
	}
}
