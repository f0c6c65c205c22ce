/*
 * Reads one user row from the USERINFO table of the config database into a UserInfo. queryUserInfo
 * builds SQL text: a positive id selects that row, otherwise the row with the latest
 * LAST_LOGIN_DT. getCurrentUser is the second case.
 */
package com.nd.rj.common.login.atomoperation;

import android.database.Cursor;

import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.db.IDataBaseRef;

public class OperUserInfo
{
	private IDataBaseRef dbRef;
	private static OperUserInfo instance;
	
	public OperUserInfo()
	{
		dbRef = CfgDBHelper.getInstance();
	}
	
	public static OperUserInfo getInstance()
	{
		if(instance == null)
			instance = new OperUserInfo(); 
		return instance;
	}

	public UserInfo queryUserInfo(long uapUserId)
	{
		UserInfo retUserInfo = new UserInfo();
		StringBuilder query = new StringBuilder();
		
		query.append("SELECT * FROM USERINFO");
		// The long id is appended as text, e.g. 42 gives "SELECT * FROM USERINFO WHERE UAP_UID=42
		// "; zero or a negative id takes the latest-login branch.
		if(uapUserId > 0)
		{
			query.append(" WHERE UAP_UID=").append(uapUserId).append(" ");
		}
		else
		{
			query.append(" order by LAST_LOGIN_DT desc limit 1;");		
		}
		Cursor cursor = dbRef.query(query.toString());
		try
    	{
    	   // query returns null when rawQuery throws; with no row, the new UserInfo keeps id 0 and
    	   // empty strings.
    	   if( cursor != null && cursor.getCount() > 0)
            {               
                cursor.moveToFirst();
                      
                retUserInfo.LoadFormCursor(cursor);  
                      
            }    		
    	}
		finally
		{
			// Closes the cursor even if loading a column throws.
			CfgDBHelper.closeCursor(cursor);                        		
		}
		
		return retUserInfo;
	}
	
	public UserInfo getCurrentUser()
	{
		return queryUserInfo(0);
	}
}
