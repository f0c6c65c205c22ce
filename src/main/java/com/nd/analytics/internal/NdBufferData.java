/*
 * Buffers analytics records (exceptions, sessions, logins, installations, plain events and per-day
 * event counters) in six SQLite tables until they can be read out and removed in batches. Every
 * public method is static and synchronized on the class, so calls run one at a time; each opens a
 * database from the shared helper and closes it in finally, printing and swallowing any exception.
 * Readers return up to a fixed number of rows in ascending _id order plus the _id of the last row
 * read, and the matching delete method removes every row with _id up to that value. verifyTables
 * trims the tables by size and age.
 */
package com.nd.analytics.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Event;
import com.nd.analytics.internal.entity.EventAcc;
import com.nd.analytics.internal.entity.ExceptionStack;
import com.nd.analytics.internal.entity.Installation;
import com.nd.analytics.internal.entity.Login;
import com.nd.analytics.internal.entity.Session;

import java.util.ArrayList;
import java.util.List;

public class NdBufferData {
	/**
	 * Shared by every method and null until initDbHelper runs; calls made before that fail inside
	 * their try blocks, so inserts are lost and readers return a DbList whose items were never
	 * assigned.
	 */
	private static DB dbHelper;
	
	public synchronized static void initDbHelper(){
		// Replaces any earlier helper, using the context held in Constant.appContext.
		dbHelper = new DB(Constant.appContext);
	}
	
	public synchronized static void verifyTables(){
		verifyTables(Constant.appContext);
	}
	
	/**
	 * All six tables are trimmed through one open database, so an exception in one cleanTable call
	 * skips the tables after it.
	 */
	public synchronized static void verifyTables(Context context) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getWritableDatabase();
			cleanTable("tab_event", db);
			cleanTable("tab_eventacc", db);
			cleanTable("tab_error", db);
			cleanTable("tab_session", db);
			cleanTable("tab_login", db);
			cleanTable("tab_installation", db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Tables with more than 10000 rows are emptied outright; at 10000 or fewer, only rows whose
	 * millis is over 30 days old are removed. The millis column holds different times per table:
	 * the event or exception time, the login or install time, insert time for sessions, and
	 * first-seen time for counters.
	 */
	private static void cleanTable(String table, SQLiteDatabase db) {
		LogUtil.debug("9Analytics", "Verify Table:" + table);
		SQLiteStatement sToatl = db.compileStatement("SELECT COUNT(*) FROM " + table);
		long total = sToatl.simpleQueryForLong();
		sToatl.close();
		if (total > 10000) {
			LogUtil.debug("9Analytics", "Table :" + total + ", Clean.");
			db.delete(table, null, null);
		} else {
			// delete rows older than 30 days.
			long markTime = System.currentTimeMillis() - 2592000000L;
			// The subtraction only goes negative when the clock reads under 30 days past the
			// epoch; clamping keeps the cutoff at zero.
			if (markTime < 0) {
				markTime = 0;
			}
			String where = "millis<?";
			String[] selectArgs = new String[]{String.valueOf(markTime)};
			int rows = db.delete(table, where, selectArgs);
			LogUtil.debug("9Analytics", "Table delete time out row " + rows);
		}
	}

	/**
	 * Does nothing while exception collection is switched off in preferences; on insert failure
	 * the logged id is -1 and nothing else happens.
	 */
	public synchronized static void insertException(ExceptionStack dd) {

        if(!NdPreferenceFile.isExceptionCollectionOn()){
            LogUtil.debug("9Analytics", "Switch Exception: Close.");
            return;
        }

		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("log", dd.exceptionName);
			cv.put("millis", dd.time);
			if (!TextUtils.isEmpty(dd.stackTrace)) {
				// The stack trace goes into the versionname column and the exception name into
				// log; getExceptions reads them back by position 1 and 3.
				cv.put("versionname", dd.stackTrace);
			}
			long id = db.insert("tab_error", null, cv);
			LogUtil.debug("9Analytics", "Insert Exception id:" + id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public synchronized static void insertSession(Session session) {

        // Sessions are dropped while session collection is switched off.
        if(!NdPreferenceFile.isSessionCollectionOn()){
            LogUtil.debug("9Analytics", "Switch Session: Close.");
            return;
        }

		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("begintime", session.startTime);
			cv.put("endtime", session.endTime);
			// Stamped with the insert time rather than the session times, so the 30-day prune in
			// cleanTable counts from when the row was stored.
			cv.put("millis", System.currentTimeMillis());
			if (!TextUtils.isEmpty(session.sessionId)) {
				cv.put("uid", session.sessionId);
			}
			long id = db.insert("tab_session", null, cv);
			LogUtil.debug("9Analytics", "Insert Session id:" + id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Not gated by a collection switch; returns false when insert reports -1 or throws, true
	 * otherwise.
	 */
	public synchronized static boolean insertLogin(Login login){			
		SQLiteDatabase db = null;
		boolean success = true;
		try {
			db = dbHelper.helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("millis", login.time);
			if (!TextUtils.isEmpty(login.uid)) {
				cv.put("uid", login.uid);
			}
			cv.put("netmode", login.netMode);
			// The sent flag is stored as 1 or 0 and getLogins maps exactly 1 back to true.
			cv.put("recall", login.sent ? 1 : 0);
			long id = db.insert("tab_login", null, cv);
			if (id == -1) {
				success = false;
				LogUtil.debug("9Analytics", "Insert login id:" + id);
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return success;
	}
	
	/**
	 * Like insertLogin, returns false on a -1 insert result or an exception.
	 */
	public synchronized static boolean insertInstallation(Installation installation){			
		SQLiteDatabase db = null;
		boolean success = true;
		try {
			db = dbHelper.helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("millis", installation.installTime);
			if (!TextUtils.isEmpty(installation.uid)) {
				cv.put("uid", installation.uid);
			}
			cv.put("netmode", installation.netMode);
			if (!TextUtils.isEmpty(installation.appVersion)) {
				cv.put("versionname", installation.appVersion);
			} else {
				// An empty or null appVersion is stored as an empty string, while empty uid and
				// channel are simply left unset.
				cv.put("versionname", "");
			}
			if (!TextUtils.isEmpty(installation.channel)) {
				cv.put("channel", installation.channel);
			}
			long id = db.insert("tab_installation", null, cv);
			if (id == -1) {
				success = false;
			} else {
				LogUtil.debug("9Analytics", "Insert installation id:" + id);
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return success;
	}

    /**
     * Events share the event collection switch with insertEventAcc.
     */
    public synchronized static void insertEvent(Event event) {

        if(!NdPreferenceFile.isEventCollectionOn()){
            LogUtil.debug("9Analytics", "Switch Event: Close.");
            return;
        }

		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			// Fields land in columns whose names do not match them (type in id, label in uid,
			// version in netmode, duration in session, sessionId in label, page in params, userId
			// in extentdata); getEvents reads them back by column position 1 to 9, so the table's
			// column order must match this mapping.
			cv.put("id", event.type);
			cv.put("module", event.status);
			if (!TextUtils.isEmpty(event.label)) {
				cv.put("uid", event.label);
			}
			cv.put("netmode", event.version);
			cv.put("millis", event.time);
			cv.put("session", event.duration);
			if (!TextUtils.isEmpty(event.sessionId)) {
				cv.put("label", event.sessionId);
			}
			if (!TextUtils.isEmpty(event.page)) {
				cv.put("params", event.page);
			}
			if (!TextUtils.isEmpty(event.userId)) {
				cv.put("extentdata", event.userId);
			}
			long id = db.insert("tab_event", null, cv);
			LogUtil.debug("9Analytics", "Insert event id:" + id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
		
	/**
	 * Keeps one counter row per (count, state, name, day): the first call of a day inserts acc=1
	 * and later calls raise acc on the newest matching row.
	 */
	public synchronized static void insertEventAcc(EventAcc event) {

        if(!NdPreferenceFile.isEventCollectionOn()){
            LogUtil.debug("9Analytics", "Switch Accumulated Event: Close.");
            return;
        }

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.helper.getWritableDatabase();
			long millis = System.currentTimeMillis();
			// start of the current day, used to group counts per day
			long dayMillis = millis - millis % 86400000L; 
			cursor = db.query("tab_eventacc", null, 
					"id=? and module=? and label=? and daymillis =?", 
					new String[]{ 
					  String.valueOf(event.count), 
					  String.valueOf(event.state), 
					  event.name,
					  String.valueOf(dayMillis)
					}, 
					null, null, "_id DESC");	
			
			
			if (cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				// Column 6 is read as the acc counter, so this depends on the table's column
				// order; the count stops rising at 10000.
				int acc = cursor.getInt(6) + 1;
				if (acc > 10000) {
					acc = 10000;
				}
				ContentValues cv = new ContentValues();
				cv.put("acc", acc);
				db.update("tab_eventacc", cv, "_id=?", new String[]{String.valueOf(id)});
				LogUtil.debug("9Analytics", "Update accumulated event id:" + id + ", count " + acc);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("id", event.count);
				cv.put("module", event.state);
				cv.put("label", event.name);
				cv.put("millis", event.firstTime);
				cv.put("acc", 1);
				cv.put("daymillis", dayMillis);
				long id = db.insert("tab_eventacc", null, cv);
				LogUtil.debug("9Analytics", "Insert accumulated event id:" + id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Reads at most 1000 rows oldest first; pass lastRowId to deleteSessions once they have been
	 * handled.
	 */
	public synchronized static DbList<Session> getSessions(){
		DbList<Session> dbList = new DbList<Session>();
		List<Session> list = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getReadableDatabase();
			Cursor cursor = db.query("tab_session", null, null, null, null, null, "_id ASC");	
			cursor.moveToFirst();
			int i = 0;
			// The isAfterLast check runs before i++, so i counts 0 to 999 and exactly 1000 rows
			// are read when more exist; an empty table leaves items empty and lastRowId at its
			// DbList default.
			while (!cursor.isAfterLast() && i++ < 1000) {
				Session session = new Session();
				session.startTime = cursor.getLong(1);
				session.endTime = cursor.getLong(2);
				session.sessionId = cursor.getString(4);
				// Rows come in ascending _id order, so the last assignment holds the largest _id
				// in the batch.
				dbList.lastRowId = cursor.getLong(0);
				list.add(session);
				cursor.moveToNext();
			}
			cursor.close();
			dbList.items = list;
			LogUtil.debug("9Analytics", "Get Session list:" + list.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return dbList;
	}

	public synchronized static void deleteSessions(long lastId){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getWritableDatabase();	
			// Removes every row with _id up to lastId, which covers the whole batch returned by
			// getSessions; rows with a higher _id stay.
			int rows = db.delete("tab_session", "_id<=?", new String[]{String.valueOf(lastId)});
			LogUtil.debug("9Analytics", "Delete Session " + rows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Same batch of at most 1000 rows as getSessions, reading the columns by position in the
	 * layout insertEvent writes.
	 */
	public synchronized static DbList<Event> getEvents(){
		DbList<Event> dbList = new DbList<Event>();
		List<Event> list = new ArrayList<Event>();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getReadableDatabase();
			Cursor cursor = db.query("tab_event", null, null, null, null, null, "_id ASC");	
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast() && i++ < 1000) {
				Event event = new Event();
				event.type = cursor.getInt(1);
				event.status = cursor.getInt(2);
				event.label = cursor.getString(3);
				event.version = cursor.getInt(4);
				event.time = cursor.getLong(5);
				event.duration = cursor.getLong(6);
				event.sessionId = cursor.getString(7);
				event.page = cursor.getString(8);
				event.userId = cursor.getString(9);
				dbList.lastRowId = cursor.getLong(0);
				list.add(event);
				cursor.moveToNext();
			}
			cursor.close();
			dbList.items = list;
			LogUtil.debug("9Analytics", "Get Event list:" + list.size());			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return dbList;
	}
	
	/**
	 * Batches up to 1000 counter rows for sending, followed by deleteEventAccs with the returned
	 * lastRowId.
	 */
	public synchronized static DbList<EventAcc> getEventAccs(){
		DbList<EventAcc> dbList = new DbList<EventAcc>();
		List<EventAcc> list = new ArrayList<EventAcc>();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getReadableDatabase();						
			Cursor cursor = db.query("tab_eventacc", null, null, null, null, null, "_id ASC");	
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast() && i++ < 1000) {
				EventAcc event = new EventAcc();
				event.count = cursor.getInt(1);
				event.state = cursor.getInt(2);
				event.name = cursor.getString(3);
				event.firstTime = cursor.getLong(4);
				// lastTime takes column 6, the same column insertEventAcc reads and writes as the
				// acc count.
				event.lastTime = cursor.getInt(6);
				dbList.lastRowId = cursor.getLong(0);
				list.add(event);
				cursor.moveToNext();
			}			
			cursor.close();
			dbList.items = list;
			LogUtil.debug("9Analytics", "Get Accumulated Event list:" + list.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return dbList;
	}
	
	/**
	 * Clears the batch returned by getEvents by deleting all rows with _id at or below lastId.
	 */
	public synchronized static void deleteEvents(long lastId){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getWritableDatabase();	
			int rows = db.delete("tab_event", "_id<=?", new String[]{String.valueOf(lastId)});
			LogUtil.debug("9Analytics", "Delete Event " + rows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Clears counter rows at or below lastId; a counter updated after being read but before this
	 * call is deleted with its new count.
	 */
	public synchronized static void deleteEventAccs(long lastId){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getWritableDatabase();	
			int rows = db.delete("tab_eventacc", "_id<=?", new String[]{String.valueOf(lastId)});
			LogUtil.debug("9Analytics", "Delete Accumulated Event " + rows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Exception batches are capped at 200 rows, not the 1000 used for the other tables.
	 */
	public synchronized static DbList<ExceptionStack> getExceptions(){
		DbList<ExceptionStack> dbList = new DbList<ExceptionStack>();
		List<ExceptionStack> list = new ArrayList<ExceptionStack>();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getReadableDatabase();
			Cursor cursor = db.query("tab_error", null, null, null, null, null, "_id ASC");	
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast() && i++ < 200) {
				ExceptionStack stack = new ExceptionStack();
				stack.exceptionName = cursor.getString(1);
				stack.time = cursor.getLong(2);
				stack.stackTrace = cursor.getString(3);
				dbList.lastRowId = cursor.getLong(0);
				list.add(stack);
				cursor.moveToNext();
			}			
			cursor.close();
			dbList.items = list;
			LogUtil.debug("9Analytics", "Get Exception list:" + list.size());	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return dbList;
	}
	
	/**
	 * Deletes exception rows with _id at or below lastId, the value returned by getExceptions.
	 */
	public synchronized static void deleteExceptions(long lastId){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getWritableDatabase();	
			int rows = db.delete("tab_error", "_id<=?", new String[]{String.valueOf(lastId)});
			LogUtil.debug("9Analytics", "Delete Exception " + rows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Up to 1000 login rows, oldest first; sent is true only when the stored flag is exactly 1.
	 */
	public synchronized static DbList<Login> getLogins(){
		DbList<Login> dbList = new DbList<Login>();
		List<Login> list = new ArrayList<Login>();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getReadableDatabase();
			Cursor cursor = db.query("tab_login", null, null, null, null, null, "_id ASC");	
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast() && i++ < 1000) {
				Login login = new Login();
				login.time = cursor.getLong(1);
				login.uid = cursor.getString(2);
				login.netMode = cursor.getInt(3);
				login.sent = cursor.getInt(4) == 1 ? true : false;
				long id = cursor.getLong(0);
				// Keeps the largest _id seen; with ascending order this equals the last row's _id,
				// as in the other readers.
				if (id > dbList.lastRowId) {
				    dbList.lastRowId = id;
                }
				list.add(login);
				cursor.moveToNext();
			}
			cursor.close();
			dbList.items = list;
			LogUtil.debug("9Analytics", "Get Login list:" + list.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return dbList;
	}
	
	/**
	 * Up to 1000 installation rows, read by position in the column order insertInstallation
	 * writes.
	 */
	public synchronized static DbList<Installation> getInstallations(){
		DbList<Installation> dbList = new DbList<Installation>();
		List<Installation> list = new ArrayList<Installation>();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getReadableDatabase();
			Cursor cursor = db.query("tab_installation", null, null, null, null, null, "_id ASC");	
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast() && i++ < 1000) {
				Installation installation = new Installation();
				installation.installTime = cursor.getLong(1);
				installation.uid = cursor.getString(2);
				installation.netMode = cursor.getInt(3);
				installation.appVersion = cursor.getString(4);
				installation.channel = cursor.getString(5);
				long id = cursor.getLong(0);
				// Tracks the largest _id in the batch for deleteInstallations.
				if (id > dbList.lastRowId) {
				    dbList.lastRowId = id;
                }
				list.add(installation);
				cursor.moveToNext();
			}
			cursor.close();
			dbList.items = list;
			LogUtil.debug("9Analytics", "Get Installation list:" + list.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return dbList;
	}
	
	/**
	 * Deletes login rows with _id at or below lastId, as returned by getLogins.
	 */
	public synchronized static void deleteLogins(long lastId){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getWritableDatabase();	
			int rows = db.delete("tab_login", "_id<=?", new String[]{String.valueOf(lastId)});
			LogUtil.debug("9Analytics", "Delete Login " + rows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Deletes installation rows with _id at or below lastId, as returned by getInstallations.
	 */
	public synchronized static void deleteInstallations(long lastId){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.getWritableDatabase();	
			int rows = db.delete("tab_installation", "_id<=?", new String[]{String.valueOf(lastId)});
			LogUtil.debug("9Analytics", "Delete Installation " + rows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
