/*
 * Implements SqlDatabase over an Android SQLiteDatabase. open or importDatabase sets the database
 * field, and every other method uses that field without a null check, so one of them must succeed
 * first. Most failures are logged and turned into a null Cursor or false rather than thrown;
 * lastError holds a message after a failed open or import. importDatabase copies a bundled stream
 * to a versioned file only once and then removes older CustomResult files.
 */
package com.nd.calendar.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SqliteHelper implements SqlDatabase {

	private static String TAG = "SqliteHelper";
	public Context context;
	/**
	 * The import copy reads and writes in chunks of 400000 bytes.
	 */
	private final int bufferSize  = 400000;
	private SQLiteDatabase database = null;
	/**
	 * Set only by open and importDatabase failures, and never cleared after a later success.
	 */
	public String lastError = "";
	public SqliteHelper(Context c)
	{
		context = CalendarUtils.getAppContext(c);
	}
	@Override
	public Cursor rawQuery(String sqlcmd)
	{
		Cursor c=null;
		try {
			// UnsatisfiedLinkError is also caught, and it returns null silently, without logging.
			c= this.database.rawQuery(sqlcmd, null);
		} catch (Exception e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
			e.printStackTrace();
		}catch (UnsatisfiedLinkError error) {
			// ignored
		}
		return c;
	}
	
	@Override
	public Cursor query(String sql, String[] selectionArgs) {
		Cursor c = null;
		try {
			// On any exception the method returns null, so callers must null-check the Cursor.
			c = this.database.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sql);
		}
		return c;
	}

	@Override
	public synchronized void beginTransaction()
	{
			try {
				this.database.beginTransaction();
			} catch (SQLException e) {
				Log.v(TAG, e.getMessage() + " BeginTransaction");
				e.printStackTrace();
			}
		
	}

	@Override
	public void setTransactionSuccessful() {
		try {
			this.database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.v(TAG, e.getMessage() + " setTransactionSuccessful");
		}
	}

	public String getDbPath(String fileName)
	{
		return StorageUtil.buildDbPath(context, fileName);
	}

	@Override
	public Object getRawDatabase() {
		return database;
	}

	@Override
	public synchronized  void endTransaction()
	{
			try {
				this.database.endTransaction();
			} catch (SQLException e) {
				Log.v(TAG, e.getMessage() + " CommitTrans");
				e.printStackTrace();
			}
			
	}

	@Override
	public boolean hasTable(String tableName) {
		// Counts sqlite_master rows of type table with this exact name; a null cursor or a zero
		// count gives false.
		Cursor c = query("select count(*) from sqlite_master where type='table' and name=?", new String[] { tableName });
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
	public void close() {
			// The field is not reset to null, so any call after close still reaches the closed
			// database.
			if(this.database!=null)
				this.database.close();
		
	}

	/**
	 * param, password and nDbVersion are ignored; the file is opened or created with MODE_PRIVATE
	 * and no cursor factory.
	 */
	@Override
	public synchronized boolean open(String sDbPath, String param, String password, int nDbVersion)
	{
		boolean bRet = false;
		try {
			this.database = this.context.openOrCreateDatabase(sDbPath, Context.MODE_PRIVATE, null);
			bRet = true;
		} catch (SQLException e2) {
			this.lastError = "openOrCreateDatabase SQLException";
			e2.printStackTrace();
		}
	
		return bRet;
	}
	/**
	 * Copies the stream into the versioned database file if that file is missing, then opens it.
	 */
	@Override
	public synchronized boolean importDatabase(InputStream inStream,String assetFileName,int nDbVersion)
	{
		boolean bRet = false;
		try {
			
			String sDbFileName = StorageUtil.buildDbName(assetFileName, nDbVersion);
			String dbPath = StorageUtil.buildDbPath(context, sDbFileName);
			File f = new File(dbPath);
			// An existing file is opened as it is and the stream is not copied; the finally block
			// still closes inStream.
			if (f.exists()) {  
				//如果数据库文件存在
				return this.open(dbPath, "", "", nDbVersion);
			}  
		    
			FileOutputStream fos = new FileOutputStream(dbPath);
		    
		    byte[] buffer = new byte[bufferSize];  
		    int nRead = 0;
		    try {
		    while ( (nRead = inStream.read(buffer)) > 0)
		    {  
		      fos.write(buffer, 0, nRead);
		    } 
		    fos.close();
		    } catch (IOException e) {
		      // A failed copy closes and deletes the partial file, so a later import copies again
		      // instead of opening a truncated file. The rethrow reaches the outer IOException
		      // handler, which sets lastError.
		      try {
		        fos.close();
		      } catch (IOException ignored) {
		      }
		      f.delete();
		      throw e;
		    }
		    //删除旧的结果文件
		    deleteOldCustomDbs(nDbVersion);
			bRet = this.open(dbPath,"","",nDbVersion);
		} catch (FileNotFoundException e) {  
			 this.lastError = "copy db file error";
			Log.e(TAG, "open database error, File not found");  
		    e.printStackTrace();  
		} catch (IOException e) {  
			this.lastError = "open IOException";
			Log.e(TAG, "open database error, IO exception");  
			e.printStackTrace();  
		} finally{
		    // The input stream is closed on every path, including the early return for an existing
		    // file.
		    try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}

	
	/**
	 * Deletes every file in the database directory whose name contains CustomResult, except the
	 * name built for the version just imported. Errors, including a null directory listing, are
	 * only logged.
	 */
	private void deleteOldCustomDbs(int nDbVersion) {
		try {
			String[] list=new File(getDbPath("")).list();
			// The name kept is always built from CustomResult.db, whatever assetFileName was
			// imported.
			String NewFileName = StorageUtil.buildDbName("CustomResult.db", nDbVersion);
			for (String s : list) {
				if (s.indexOf("CustomResult")>-1) {
					if (!s.equals(NewFileName)) {
						new File(getDbPath(s)).delete();
					}	
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 * returns true if the statement succeeded, false if it failed
	 */
	@Override
	public boolean execSQL(String sqlcmd)
	{
		// Only SQLException is caught; any other runtime exception from execSQL reaches the
		// caller.
		int i = -1;
		try {
			this.database.execSQL(sqlcmd);
			i=0;
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
			e.printStackTrace();
		}
		return i==0;
	}

	@Override
	public boolean execSQLWithArgs(String sql, Object[] args) {
		try {
			// Android's two-argument execSQL throws IllegalArgumentException for null bind
			// arguments, so a null args value is replaced with an empty array.
			this.database.execSQL(sql, args == null ? new Object[0] : args);
			return true;
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sql);
			return false;
		}
	}
	
}
