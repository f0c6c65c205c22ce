/*
 * Serializable holder for one user's login record, filled from a USERINFO cursor row or through
 * setters. LoadFormCursor maps each column by name. The session id is not a column and stays as
 * set by init or setSessionId.
 */
package com.nd.rj.common.login.entity;

import android.database.Cursor;

import java.io.Serializable;

public class UserInfo  implements Serializable
{
    private static final long serialVersionUID = 6504627686859795470L;
    private long mUap_uid;
	private String mUser_name;
	private String mUser_nick_name;
	private String mUser_pass;
	private String mUser_pass_md5;
	private boolean mIs_save_account;
	/**
	 * Filled from the ISAUTOLOGIN column, since there is no separate guest column.
	 */
	private boolean mIs_guest_login;
	private String mLast_login_dt;
	private String mSid;
	private long mOap_uid;
	private int mOap_unit_id;

	public UserInfo(){
		init();
	}
	
	/**
	 * Sets four string fields to empty; numbers stay 0, booleans false, and the md5 and last-login
	 * strings null.
	 */
	public void init(){
		mUser_name = "";
		mUser_pass = "";
		mSid = "";
		mUser_nick_name = "";
	}
   
	/**
	 * Needs the cursor positioned on a row of a query that selects every named column. It returns
	 * false whatever it loads.
	 */
	public boolean LoadFormCursor(Cursor cursor){
        	mUap_uid = cursor.getLong(cursor.getColumnIndex("UAP_UID"));
        	mUser_name = cursor.getString(cursor.getColumnIndex("USER_NAME"));
        	mUser_nick_name = cursor.getString(cursor.getColumnIndex("USER_NICK_NAME"));
        	mUser_pass = cursor.getString(cursor.getColumnIndex("USER_PASS"));
        	mUser_pass_md5 = cursor.getString(cursor.getColumnIndex("USER_PASS_MD5"));
        	// True only when the stored text is exactly "true"; a null value or "1" gives false.
        	mIs_save_account = ("true".equals(cursor.getString(cursor.getColumnIndex("ISSAVEACCOUNT")))?true:false);
        	mIs_guest_login = ("true".equals(cursor.getString(cursor.getColumnIndex("ISAUTOLOGIN")))?true:false);
        	mLast_login_dt = cursor.getString(cursor.getColumnIndex("LAST_LOGIN_DT"));
        	mOap_unit_id =  cursor.getInt(cursor.getColumnIndex("OAP_UNIT_ID"));
        	mOap_uid = cursor.getLong(cursor.getColumnIndex("OAP_UID"));
        	return false;
    }    
    public long getUapUid(){
        return mUap_uid;
    }
    
    public String getUserName(){
        return mUser_name;
    }
    public String getUserNickName(){
    	return mUser_nick_name;
    }
    public String getUserPass(){
        return mUser_pass;
    }
    
    public String getUserPassMd5(){
    	return mUser_pass_md5;
    }
    
    public boolean getIsSaveAccount(){
        return mIs_save_account;
    }
    
    public boolean getIsGuestLogin(){
    	return mIs_guest_login;
    }
    
    public String getLastLoginDt(){
        return mLast_login_dt;
    }
    
    public String getSessionId(){
        return mSid;
    }
    
    public long getOapUid() {
        return mOap_uid;
    }

    public int getOapUnitId(){
    	return mOap_unit_id;
    }

    public void setUapUid(long uapUid) {
        mUap_uid = uapUid;
    }
    
    public void setUserName(String userName) {
        mUser_name = userName;
    }
    public void setUserNickName(String userNickName)
    {
    	mUser_nick_name = userNickName;
    }
    public void setUserPass(String userPass) {
        mUser_pass = userPass;
    }
    
    public void setUserPassMd5(String md5Pass)
    {
    	mUser_pass_md5 = md5Pass;
    }
    
    public void setIsSaveAccount(boolean isSaveAccount) {
        mIs_save_account = isSaveAccount;
    }
    
    public void setIsGuestLogin( boolean isGuestLogin) {
    	mIs_guest_login = isGuestLogin;
    }

    public void setLastLoginDt(String lastLoginDt) {
        mLast_login_dt = lastLoginDt;
    }
    
    public void setSessionId(String sessionId) {
    	mSid = sessionId;
    }
    
    public void setOapUid(long oapUid) {
        mOap_uid = oapUid;
    }
    
    public void setOapUnitId(int oapUnitId)
    {
    	mOap_unit_id = oapUnitId;
    }

}
