/*
 * Shared base for IDataBaseRef implementations that wraps one SQLiteDatabase handle and reports
 * results as int codes: 0 for success and ToR.string.db_operation_error for a failed write.
 * Subclasses supply openDb, which must set database before any insert, update, exec or query call,
 * or those calls reach a null handle. The schema helpers take a SQLiteDatabase argument instead of
 * the field, so they can run inside open callbacks before the field is set.
 */
package com.nd.rj.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.todo.common.ToR;

public abstract class BaseDBHelper implements IDataBaseRef
{
    protected String tag = "BaseDBHelper";
    protected SqliteHelper helper = null;
    protected SQLiteDatabase database = null;
    protected String dbName = null;

    @Override
    public int insert(String table, ContentValues values)
    {
        // SQLiteDatabase.insert reports failure as -1 instead of throwing, so only that value maps
        // to the error code.
        long l = database.insert(table, null, values);
        int i = 0;
        if (l == -1L)
            i = ToR.string.db_operation_error;
        return i;
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String whereArgs[])
    {
        int i = 0; //0==succ  !=0 fail;
        try{
        	// The affected row count is discarded, so matching zero rows still returns 0.
        	database.update(table, values, whereClause, whereArgs);
         } catch(Exception e) {
        	Log.v(tag, e.getMessage());
        	e.printStackTrace();
        	i = ToR.string.db_operation_error;
        }
        return i;
    }

    /**
     * Clears the handle and name even if closing the helper throws, so the next openDb starts
     * fresh.
     */
    public void close()
    {
        try {
            if (helper != null) {
                helper.close();
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
        dbName = null;
        database = null;
    }

    @Override
    public int execSql(String sql)
    {
    	int ret = 0;
    	try {
    		database.execSQL(sql);
    	} catch (SQLException e) {
            e.printStackTrace();
    		Log.v(tag, sql, e);
            ret = ToR.string.db_operation_error;
        }
    	return ret;
    }

    @Override
    public int execSqlWithArgs(String sql, Object[] bindArgs)
    {
    	int ret = 0;
    	try {
    		database.execSQL(sql, bindArgs);
    	} catch (SQLException e) {
            e.printStackTrace();
    		Log.v(tag, e.getMessage() + " sqlcmd=" + sql);
            ret = ToR.string.db_operation_error;
        }
    	return ret;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    @Override
    public int openDatabase(Context context, String dbName)
    {
        // Always passes the application context on, whatever context the caller holds.
        return openDb(context.getApplicationContext(),dbName);
    }

    protected abstract int openDb(Context context, String dbName);

    @Override
    public Cursor query(String sql){
        return rawQuery(sql, null);
    }

    /**
     * Returns null when the query throws, so callers must check it; the caller owns the cursor and
     * must close it.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs){
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
        } catch(Exception e){
            e.printStackTrace();
            Log.v(tag, e.getMessage() + " sqlcmd=" + sql);
        }
        return cursor;
    }

    public boolean tableExists(SQLiteDatabase db, String tableName){
        // The name is bound as an argument, and count(*) always yields one row, so the answer
        // rests on its value.
        Cursor cursor = db
                .rawQuery(
                        "select count(*) as number from sqlite_master where type='table' and name=?",
                        new String[] { tableName });
        try{
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(0) > 0) {
                    return true;
                }
            }
            return false;
        }finally{
            closeCursor(cursor);
        }
    }

    public boolean columnExists(SQLiteDatabase db,String tableName, String columnName){
        // "where 1=2" returns no rows but still exposes the column names; the table name is
        // concatenated, not bound.
        String sql = "select * from " + tableName + " where 1=2";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getColumnIndex(columnName) >= 0){
                    return true;
                }
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            // A missing table makes rawQuery throw, which is reported as false.
            return false;
        }finally{
            closeCursor(cursor);
        }
    }

    public boolean addColumn(SQLiteDatabase db,String tableName, String columnName, String newColumnType){
        //ALTER TABLE tbl_name ADD COLUMN new_col_name new_col_type
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + newColumnType + ";";
        try {
            db.execSQL(sql);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Accepts null so finally blocks can call it whether or not the query succeeded.
     */
    public static void closeCursor(Cursor cs){
        if (cs != null){
            cs.close();
        }
    }
}
