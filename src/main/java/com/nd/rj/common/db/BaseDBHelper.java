/*
 * Base for database helpers: keeps the open SQLiteDatabase, its DBOpenHelper and path, and wraps
 * insert, update, exec and query calls. Failures come back as 0 or ErrorStringIds.ndExecSqlError,
 * or as a null cursor. Subclasses supply open, which openDatabase calls with the application
 * context. Every data method uses the database field, so openDatabase must succeed first, and
 * close clears that field. tableExists, columnExists and addColumn take the database as an
 * argument, so they also work inside onOpen, before the field is assigned.
 */
package com.nd.rj.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.todo.util.ErrorStringLoader.ErrorStringIds;

public abstract class BaseDBHelper implements DbCallback {

    /**
     * Prefix for every log line here; subclasses overwrite it in their constructors.
     */
    protected String tag = "BaseDBHelper";
    protected DBOpenHelper dbHelper = null;
    protected SQLiteDatabase database = null;
    protected String dbPath = null;
    
    abstract protected int open(Context context, String directory);

    /* (non-Javadoc)
     * @see com.nd.rj.common.db.DbCallback#insertRow(java.lang.String, android.content.ContentValues)
     */
    @Override
    public int insertRow(String tableName, ContentValues env) {
        // insert reports failure as -1 instead of throwing; on success the new row id is discarded
        // and 0 is returned.
        long ret = database.insert(tableName, null, env);
        if (ret == -1) {
            return ErrorStringIds.ndExecSqlError;
        }
        return 0;
    }
    
    /* (non-Javadoc)
     * @see com.nd.rj.common.db.DbCallback#updateRow(java.lang.String, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int updateRow(String tableName, ContentValues env, String conditon, String[] args) {
        // Starts as the error code and is cleared only when update does not throw; the
        // affected-row count is not checked, so an update matching no rows still returns 0.
        int ret = ErrorStringIds.ndExecSqlError;
        try {
            database.update(tableName, env, conditon, args);
            ret = 0;
        } catch (Exception e) {
            Log.v(tag, e.getMessage());
            e.printStackTrace();
        }

        return ret;
    }
    
    /**
     * Exceptions from closing are swallowed; database and dbPath are nulled, so data calls after
     * this need a fresh open.
     */
    public void close() {
        try {
            if (dbHelper != null)
            {
                dbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dbPath = null;
        database = null;
    }

    /* (non-Javadoc)
     * @see com.nd.rj.common.db.DbCallback#execSql(java.lang.String)
     */
    @Override
    public int execSql(String sql) {
        // Only SQLException is caught and turned into the error code; the failing SQL text is
        // logged with it.
        int ret = 0;
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.v(tag, e.getMessage() + " sqlcmd=" + sql);
            ret = ErrorStringIds.ndExecSqlError;
        }

        return ret;
    }
    
    /* (non-Javadoc)
     * @see com.nd.rj.common.db.DbCallback#execSqlWithArgs(java.lang.String, java.lang.Object[])
     */
    @Override
    public int execSqlWithArgs(String sql, Object[] bindArgs) {
        int ret = 0;
        try {
            database.execSQL(sql, bindArgs);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.v(tag, e.getMessage() + " sqlcmd=" + sql);
            ret = ErrorStringIds.ndExecSqlError;
        }

        return ret;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /* (non-Javadoc)
	 * @see com.nd.rj.common.db.DbCallback#openDatabase(android.content.Context, java.lang.String)
	 */
    @Override
	public int openDatabase(Context context, String directory) {
    	// Passing the application context means the helper holds no reference to a shorter-lived
    	// context such as an activity.
    	return open(context.getApplicationContext(), directory);
	}

    /* (non-Javadoc)
     * @see com.nd.rj.common.db.DbCallback#query(java.lang.String)
     */
    @Override
	public Cursor query(String sql) {
    	// Same as rawQuery with no bind arguments, so it also returns null on failure.
    	return rawQuery(sql, null);
    }
    
    /**
     * Any exception yields null after logging, so callers must check for null and close a returned
     * cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(tag, e.getMessage() + " sqlcmd=" + sql);
        }

        return cursor;
    }
    
    /**
     * SQLiteDatabase database，传入要查询的数据库实例
     * String tableName，表的名称
     *boolean
     */
    public boolean tableExists(SQLiteDatabase database, String tableName)
    {
       // count(*) always yields exactly one row, and the table name is bound as an argument rather
       // than concatenated.
       String sql="select count(*) as number from sqlite_master where type='table' and name=?";
       
       Cursor cursor=database.rawQuery(sql,new String[]{tableName});
       
       try
       {
           // Guards against a missing cursor before moveToFirst and reading column 0.
           if((cursor==null)||(cursor.getCount()<=0))
           {
              return false;                        
           }
           else
           {
               cursor.moveToFirst();
               return cursor.getInt(0)>0;               
           }
       }
       finally
       {
           // Runs on both return paths, so the cursor is closed whatever the result.
           closeCursor(cursor);
       }
       
    }
    
    /**
     * SQLiteDatabase database，传入要查询的数据库实例
     * String tableName，表的名称
     * String columnName，要检查的字段名称
     * @return "true" if specified column exists in specified table, false otherwise
     */
    public boolean columnExists(SQLiteDatabase database,String tableName ,String columnName)
    {  
        // Starts true and is cleared only when the column is absent or the query fails, for
        // example because the table does not exist.
        boolean bRet = true;  
        
        // The always-false condition returns no rows, but the cursor still carries the table's
        // column names for getColumnIndex.
        String sql = "select * from "+tableName+" where 1=2";
        Cursor cursor=null;
        try
        {
            cursor=database.rawQuery(sql, null);
            if(null == cursor)
                return false;
                
            if(-1 == cursor.getColumnIndex(columnName))
            {
                bRet = false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            bRet = false;
        }
            finally
        {
            closeCursor(cursor);
        }
        
        return bRet;
    }
    
    public boolean addColumn(SQLiteDatabase database,String tableName ,String strColumnName,String strColumnType)
    {
        // For example ("USERINFO", "EXTRA", "TEXT") gives "ALTER TABLE USERINFO ADD COLUMN EXTRA
        // TEXT;"; returns false if execution throws, such as when the column already exists.
        String sql = String.format("ALTER TABLE %s ADD COLUMN %s %s;",tableName,strColumnName,strColumnType);
        boolean bRet = true;
        try
        {
            database.execSQL(sql);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            bRet = false;
        }
        
        return bRet;
    }
    
    /**
     * Accepts null so it can be called from finally blocks whether or not a query succeeded.
     */
    public static void closeCursor(Cursor cursor)
    {
        if(null != cursor)
            cursor.close();
    }
}
