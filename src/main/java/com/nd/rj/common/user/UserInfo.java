/*
 * Holds one USERINFO row as a serializable object. A new instance starts with empty name, nick
 * name, password and extra strings, and load overwrites the other fields from a cursor row.
 */
package com.nd.rj.common.user;

import android.database.Cursor;

import java.io.Serializable;

public class UserInfo implements Serializable{
    private long uid;
    private String userName;
    private String nickName;
    private String password;
    private String passwordMd5;
    private boolean saveAccount;
    private boolean autoLogin;
    private String lastLoginDt;
    private int unitId;
    private long oapUid;
    private String extra;
    
    public UserInfo() {
        reset();
    }
    
    /**
     * Only these four strings are reset; the numeric, flag and date fields keep their values.
     */
    public void reset() {
        userName = "";
        password = "";
        extra = "";
        nickName = "";
    }
    
    /**
     * The cursor must already sit on a row and include every column read here, since
     * getColumnIndex gives -1 for a missing one. A flag is true only when its column's text is
     * exactly "true"; any other text or null gives false. This method always returns false.
     */
    public boolean load(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("UAP_UID");
        uid = cursor.getLong(columnIndex);
        columnIndex = cursor.getColumnIndex("USER_NAME");
        userName = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("USER_NICK_NAME");
        nickName = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("USER_PASS");
        password = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("USER_PASS_MD5");
        passwordMd5 = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("ISSAVEACCOUNT");
        saveAccount = "true".equals(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex("ISAUTOLOGIN");
        autoLogin = "true".equals(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex("LAST_LOGIN_DT");
        lastLoginDt = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("OAP_UNIT_ID");
        unitId = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("OAP_UID");
        oapUid = cursor.getLong(columnIndex);
        
        return false;
    }
    
    public long getUid() {
        return uid;
    }
    
    public boolean isAutoLogin() {
        return autoLogin;
    }
    
    public String getExtra() {
        return extra;
    }
}
