/*
 * Lazily creates one shared login object that opens the config database on first use and reads the
 * current user from it. getInstance calls ToR.init before construction, and the constructor opens
 * the CfgDBHelper database through the application context before any query can run.
 */
package com.nd.rj.common.login;

import android.content.Context;

import com.nd.rj.common.login.atomoperation.OperUserInfo;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.todo.common.ToR;

public class LoginPro
{
	private Context context;
	private IDataBaseRef dbRef;
	private static LoginPro instance = null;

	private LoginPro(Context context)
	{
		dbRef = CfgDBHelper.getInstance();
		dbRef.openDatabase(context.getApplicationContext(), null);
		this.context = context;
	}

	public static LoginPro getInstance(Context context)
	{
		// Only the context given on the first call is kept; later calls ignore theirs.
		if (instance == null)
		{
		    ToR.init(context);
			instance = new LoginPro(context);
		}
		return instance;
	}

	public UserInfo getUserInfo()
	{
		// Returns the row with the latest login time, or an empty UserInfo with id 0.
		return OperUserInfo.getInstance().getCurrentUser();
	}

	public void updateSession(long uapUserId, String session)
	{

	}

}
