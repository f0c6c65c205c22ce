/*
 * Implements IDatabaseRef over one Android SQLiteDatabase kept in a field, which open or
 * openFromStream must set before any statement runs. Statement methods catch SQLException and
 * query methods catch any Exception, logging the SQL text and reporting false or a null cursor
 * instead of throwing. openFromStream copies a given stream to a versioned file path only when
 * that file is absent, then opens it and removes older CustomResult files. The open and
 * transaction methods are synchronized on the instance; the statement and query methods are not.
 */
package com.nd.calendar.dbrepoist;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SqliteHelper implements IDatabaseRef {

	private static String tag = "SqliteHelper";
	/**
	 * Chunk size in bytes for the stream copy; each copy allocates one buffer of this size.
	 */
	private final int bufferSize = 400000;
	private SQLiteDatabase database = null;
	/**
	 * Set to a short text when opening or the copy fails; a later success does not clear it.
	 */
	public  String errorMessage = "";
	public Context context;

	public SqliteHelper(Context ctx){
		this.context = ComfunHelp.getAppContext(ctx);
	}


	@Override
	public Cursor rawQuery(String sqlCmd) {
		// Null comes back on any exception or when the native library cannot be linked, so callers
		// must check for it.
		Cursor resultCursor = null;
		try {
			resultCursor = this.database.rawQuery(sqlCmd, null);
		} catch (Exception e) {
			Log.v(tag, e.getMessage() + " sqlcmd=" + sqlCmd);
			e.printStackTrace();
		} catch (UnsatisfiedLinkError ul){
			// 忽略本地库加载失败，返回null
		}

		return resultCursor;
	}

	@Override
	public synchronized void beginTransaction() {
		try {
			// A failed begin is only logged, and the caller is not told.
			this.database.beginTransaction();	
		} catch (SQLException e) {
			Log.v(tag, e.getMessage() + " BeginTransaction");
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void commitTransaction() {
		try {
			// Marking the transaction successful before ending it is what makes Android commit;
			// rollbackTransaction ends without the mark.
			this.database.setTransactionSuccessful();
			this.database.endTransaction();
		} catch (SQLException e) {
			Log.v(tag, e.getMessage() + " CommitTrans");
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		// Does nothing when no database was opened; the field still holds the closed database
		// afterwards.
		if (this.database != null) {			
			this.database.close();
		}	
	}

	/**
	 * @param filePath
	 *            数据库绝对路径
	 * @return 打开数据库结果，true：成功，False：失败
	 * */
	@Override
    public synchronized boolean open(String filePath, String user, String pwd, int version) {
		boolean bSuccess = false;
		try {
			// user, pwd and version are not used; openOrCreateDatabase creates the file when it is
			// missing, and only SQLException is caught.
			this.database = context.openOrCreateDatabase(filePath, Context.MODE_PRIVATE, null);
			bSuccess = true;
		} catch (SQLException e) {
			errorMessage = "openOrCreateDatabase SQLException";
			e.printStackTrace();
		}
		return bSuccess;
	}

	
	@Override
	public synchronized boolean openFromStream(InputStream inputStream, String fileName, int version) {	
		boolean bSuccess = false;
		String absFileName = FileHelp.getVersionedName(fileName, version);
		String absFilePath = FileHelp.getFilePath(context, absFileName);
		try {
			File file = new File(absFilePath);
			// An existing file is reused as it is, without comparing it with the stream; only a
			// missing file triggers a copy.
			if (!file.exists()) {
				FileOutputStream fop = new FileOutputStream(absFilePath);
				boolean copied = false;
				try {
					byte[] buffer = new byte[bufferSize];
					int byteread = 0; // 读取的字节数
					// read returns -1 at end of stream, and the loop also stops on a 0-byte read.
					while ((byteread = inputStream.read(buffer)) > 0) {
						fop.write(buffer, 0, byteread);
					}
					fop.close();
					copied = true;
				} finally {
					// If the copy throws before finishing, the output is closed and the partial
					// file deleted, so the next call finds no file and copies again.
					if (!copied) {
						try {
							fop.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						file.delete();
					}
				}
				
				//删除历史result文件
				deleteOldResultFiles(version);
			}
		} catch (FileNotFoundException e) {
			errorMessage = "copy db file error";
			Log.e(tag, "open database error, File not found");
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			errorMessage = "open IOException";
			Log.e(tag, "open database error, IO exception");
			e.printStackTrace();
			return false;
		} finally {
			// The input stream is closed on every path, including the early returns in the catch
			// blocks, so the caller must not reuse it.
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached both after a copy and when the file already existed; the result then depends
		// only on open.
		bSuccess = this.open(absFilePath, "", "", version);
		return bSuccess;
	}

	private void deleteOldResultFiles(int version){
		try {
			// File.list can return null for a path that is not a readable folder, and the loop's
			// NullPointerException then ends in the catch below.
			String pathname = getDbPath("");
			String[] filelist = new File(pathname).list();
			// Every file whose name contains "CustomResult" is deleted except the one of this
			// version. Failures are printed and ignored.
			String unCheckFileName = FileHelp.getVersionedName("CustomResult.db", version);
			for (String fileName : filelist) {
				if (fileName.indexOf("CustomResult") > -1 && !fileName.equals(unCheckFileName)) {
					new File(getDbPath(fileName)).delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @param sqlCmd
	 *            执行的SQL语句
	 * @return 执行成功时返回true，执行出错时返回false
	 */
	@Override
	public boolean execSql(String sqlCmd) {
		// A SQLException becomes false after logging; other runtime exceptions still propagate.
		int iRlt = -1;
		try {
			this.database.execSQL(sqlCmd);
			iRlt = 0;
		} catch (SQLException e) {
			Log.v(tag, e.getMessage() + " sqlcmd=" + sqlCmd);
			e.printStackTrace();
		}
		return iRlt == 0;
	}

	@Override
	public Cursor rawQueryWithArgs(String sqlCmd, String[] args) {
		Cursor resultCursor = null;
		try {
			// Unlike rawQuery, it does not catch UnsatisfiedLinkError and prints no stack trace.
			resultCursor = this.database.rawQuery(sqlCmd, args);
		} catch (Exception e) {
			Log.v(tag, e.getMessage() + " sqlcmd=" + sqlCmd);
		}
		return resultCursor;
	}

	@Override
	public Cursor query(String sqlCmd, String[] args) {
		return rawQueryWithArgs(sqlCmd, args);
	}

	@Override
	public Object getDatabase() {
		return database;
	}

	@Override
	public boolean execSqlWithArgs(String strsql, Object[] oarg) {
		try {
			// A null argument array is replaced by an empty one because SQLiteDatabase.execSQL
			// with bind arguments rejects null.
			this.database.execSQL(strsql, oarg == null ? new Object[0] : oarg);
			return true;
		} catch (SQLException e) {
			Log.v(tag, e.getMessage() + " sqlcmd=" + strsql);
			return false;
		}
	}

	@Override
	public boolean hasTable(String table) {
		// Counts matching names in sqlite_master; a null cursor or an empty result reads as
		// absent, so a failed query makes createTables try the CREATE.
		Cursor c = rawQueryWithArgs("select count(*) from sqlite_master where type='table' and name=?", new String[] { table });
		if (c == null) {
			return false;
		}
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	@Override
	public synchronized void rollbackTransaction() {
		try {
			// Ending without setTransactionSuccessful makes Android roll the transaction back.
			this.database.endTransaction();
		} catch (SQLException e) {
			Log.v(tag, e.getMessage() + " RollbackTrans");
		}
	}

	public String getDbPath(String name){
		// Resolves name through FileHelp with this helper's context; deleteOldResultFiles passes
		// an empty name to get the folder it lists.
		return FileHelp.getFilePath(context, name);
	}
}
