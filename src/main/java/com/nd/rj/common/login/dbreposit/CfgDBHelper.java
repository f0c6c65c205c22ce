/*
 * Singleton database helper bound to the fixed file Config.cfg at schema version 1. openDb reuses
 * an open handle or else closes and rebuilds a SqliteHelper. That helper's onOpen callback routes
 * back here to create the USERINFO table when it is missing. openDb returns 0 for success or
 * ToR.string.db_open_error, and its dbName argument is not used.
 */
package com.nd.rj.common.login.dbreposit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.rj.common.util.db.SqliteHelper;
import com.nd.todo.common.ToR;

public class CfgDBHelper extends BaseDBHelper {
    private static IDataBaseRef instance = null;
    
    private CfgDBHelper()
    {
    	tag = "CfgDBHelper";
    }

    /**
     * Synchronized so concurrent first callers share one instance, handed out as the interface
     * type.
     */
    public static synchronized IDataBaseRef getInstance()
    {
        if (instance == null)
        {
        	instance = new CfgDBHelper();
        }
        return instance;
    }

    @Override
    protected synchronized int openDb(Context context, String dbName)
    {
        // Starts as the failure code and is set to 0 only on the open paths.
        int iErrorCode = ToR.string.db_open_error;

        if (database != null && database.isOpen())
        {
        	Log.v(tag, this.dbName + " is already open !");
        	iErrorCode = 0;
        }else{
              
		    // Drops any closed helper before building a new one; close also resets dbName and
		    // database.
		    close();
		    helper = new SqliteHelper(context, "Config.cfg", null, 1, this);
		    if (helper != null)
		    {
		        // getWritableDatabase triggers SqliteHelper.onOpen, which calls onOpen below and
		        // may create the table before the handle is returned.
		        database = helper.getWritableDatabase();
		        this.dbName = "Config.cfg";
		        iErrorCode = 0;
		    }else{
		    	Log.v(tag, this.dbName + "Config.cfg" + "open db error");
		    }
		    this.dbName = "Config.cfg";
		}
        return iErrorCode;
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

    private int createUserInfoTable(SQLiteDatabase db)
    {
        // ISSAVEACCOUNT and ISAUTOLOGIN are bit columns that UserInfo reads back as strings
        // compared with "true".
        StringBuilder sql=new StringBuilder(400);
        sql.append("Create" + "  TABLE USERINFO(")
        .append("[UAP_UID] BIGINT NOT NULL,")  //用户ID                                
        .append("[USER_NAME] varchar(300),")  //用户名
        .append("[USER_NICK_NAME] varchar(300),")  //用户昵称
        .append("[USER_PASS] varchar(300),")  //用户密码
        .append("[USER_PASS_MD5] varchar(300),")  //用户密码MD5
        .append("[OAP_UNIT_ID] BIGINT,")  //组织机构id                                                                                                      
        .append("[OAP_UID] BIGINT,")   //云端登陆id                                                                                                      
        .append("[ISSAVEACCOUNT] bit,")  //是否保存用户名密码                                                   
        .append("[ISAUTOLOGIN] bit, ") //是否自动登录                                                        
        .append("[LAST_LOGIN_DT] datetime, ") //最后登陆时间                              
        .append("Primary Key(UAP_UID) ) "); 

        db.execSQL(sql.toString());
        return 0;
    }

    @Override
    public void onOpen(SQLiteDatabase database){
        // Runs on every open because SqliteHelper.onCreate does nothing, so this is where a new
        // Config.cfg gets its schema.
        if(!tableExists(database,"USERINFO"))
            createUserInfoTable(database);
    }
}
