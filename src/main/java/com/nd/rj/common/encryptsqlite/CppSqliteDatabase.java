/*
 * Wraps a native database interface reached through sqliteJni, keyed by the handle mSqlitePos,
 * where 0 means not open. Most methods check the handle first and return a sentinel (-1, an empty
 * string, false or null) instead of calling native code when it is 0. The constructor opens the
 * database through OpenDB, which fills a result object; QuerySql gets a query position and passes
 * it to CppSqliteCursor, which reads all rows through More, NumFields and the getters, then calls
 * ClearResult. Some calls catch UnsatisfiedLinkError and print it.
 */
package com.nd.rj.common.encryptsqlite;

public class CppSqliteDatabase {
	/**
	 * The key last applied, compared in ResetKey to skip the native call when it is unchanged.
	 */
	private String mDbKey = "";
	/**
	 * Native handle: set only after a successful open and reset to 0 by CloseDB.
	 */
	private int mSqlitePos = 0;
	private final int mCppSqliteError = -1;
	/**
	 * A failed open or a missing library leaves the handle at 0 without throwing, so every later
	 * call returns its sentinel.
	 */
	public CppSqliteDatabase(String dbName, String dbKey) {
		try
		{
			// A return code of 0 means the database was opened
			OpenRetObject ret = new OpenRetObject();
			sqliteJni.OpenDB(dbName, dbKey, ret);
			if(ret.aRetCode == 0) {
				mDbKey = dbKey;
				mSqlitePos = ret.aSqlitePos;
			}
		}
		catch(UnsatisfiedLinkError oe) {
			oe.printStackTrace();
		}
	}

	public boolean checkIsOpen() {
		boolean bRet = false;
		if(mSqlitePos == 0)
			bRet = false;
		else
		{
			bRet = IsOpen();
		}
		return bRet;
	}

	public void CloseDB() {
		try
		{
			if(mSqlitePos != 0) {
				// Clears the key and the handle after closing, so a second CloseDB does nothing.
				sqliteJni.CloseDB(mSqlitePos);
				mDbKey = "";
				mSqlitePos = 0;
			}
		}
		catch(UnsatisfiedLinkError oe) {
			oe.printStackTrace();
		}
	}

	public int ResetKey(String sKey) {
		int nRet = -1;
		// A key equal to the current one returns 0 with no native call; otherwise the stored key
		// changes only when the native call returns 0.
		if(mDbKey.compareTo(sKey) == 0) {
			nRet = 0;
		}
		else if(mSqlitePos == 0) {
			nRet = -1;
		}
		else {
			nRet = sqliteJni.ResetKey(mSqlitePos, sKey);
			if(nRet == 0) {
				mDbKey = sKey;
			}
		}
		return nRet;
	}

	public boolean IsOpen() {
		boolean bRet = false;
		if(mSqlitePos == 0)
			bRet = false;
		else
			bRet = sqliteJni.IsOpen(mSqlitePos);
		return bRet;
	}

	/**
	 * CppSqliteCursor calls this once per row until it returns false.
	 */
	public boolean More(int queryPos) {
		boolean bRet = false;
		if(mSqlitePos == 0)
			bRet = false;
		else
			bRet = sqliteJni.More(mSqlitePos, queryPos);
		return bRet;
	}

	public int NumFields(int queryPos) {
		int nRet = -1;
		if(mSqlitePos == 0)
			nRet = -1;
		else
			nRet = sqliteJni.NumFields(mSqlitePos, queryPos);
		return nRet;
	}

	public int BeginTransaction() {
		int nRet = -1;
		if(mSqlitePos == 0)
			nRet = -1;
		else
			nRet = sqliteJni.BeginTransaction(mSqlitePos);
		return nRet;
	}

	public int CommitTrans(boolean bCommit) {
		int nRet = -1;
		if(mSqlitePos == 0)
			nRet = -1;
		else
		{
			nRet = sqliteJni.CommitTrans(mSqlitePos, bCommit);
		}
		return nRet;
	}

	/**
	 * Returns null when the database is closed, when the native return code is non-zero, or when
	 * the library is missing.
	 */
	public CppSqliteCursor QuerySql(String sql) {
		CppSqliteCursor oCursor = null;
		try
		{
			if(mSqlitePos != 0) {
				QueryRetObject ret = new QueryRetObject();
				sqliteJni.QuerySql(mSqlitePos, sql, ret);
				if(ret.aRetCode == 0) {
					// The cursor copies all rows and clears the native result before this method
					// returns.
					oCursor = new CppSqliteCursor(this, ret.aQueryPos);
				}
			}
		}
		catch(UnsatisfiedLinkError oe) {
			oe.printStackTrace();
		}
		return oCursor;
	}

	public int ExecSql(String sql) {
		int nRet = -1;
		try
		{
			if(mSqlitePos != 0) {
				nRet = sqliteJni.ExecSql(mSqlitePos, sql);
			}
		}
		catch(UnsatisfiedLinkError oe) {
			oe.printStackTrace();
		}
		return nRet;
	}

	public String GetStringByName(String strFieldName, int queryPos) {
		String strRet = "";
		if(mSqlitePos == 0)
			strRet   = "";
		else
			strRet   = sqliteJni.GetStringByName(mSqlitePos, strFieldName, queryPos);
		return strRet;
	}

	public String GetStringByIndex(int index, int queryPos) {
		String strRet = "";
		if(mSqlitePos == 0)
			strRet   = "";
		else
			strRet   = sqliteJni.GetStringByIndex(mSqlitePos, index, queryPos);
		return strRet;
	}

	public double GetDoubleByName(String strFieldName, int queryPos) {
		// -1 is also the result when the database is closed, so a stored -1 and a closed database
		// look the same.
		double dRet = -1;
		if(mSqlitePos == 0)
			dRet   = -1;
		else
			dRet   = sqliteJni.GetDoubleByName(mSqlitePos, strFieldName, queryPos);
		return dRet;
	}

	public double GetDoubleByIndex(int index, int queryPos) {
		double dRet = -1;
		if(mSqlitePos == 0)
			dRet   = -1;
		else
			dRet   = sqliteJni.GetDoubleByIndex(mSqlitePos, index, queryPos);
		return dRet;
	}

	public int GetIntByName(String strFieldName, int queryPos) {
		int nRet = -1;
		if(mSqlitePos == 0)
			nRet   = -1;
		else
			nRet   = sqliteJni.GetIntByName(mSqlitePos, strFieldName, queryPos);
		return nRet;
	}

	public int GetIntByIndex(int index, int queryPos) {
		int nRet = -1;
		if(mSqlitePos == 0)
			nRet   = -1;
		else
			nRet   = sqliteJni.GetIntByIndex(mSqlitePos, index, queryPos);
		return nRet;
	}

	public String GetBlobByName(String strFieldName, int queryPos) {
		String strRet = "";
		if(mSqlitePos == 0)
			strRet   = "";
		else
			strRet   = sqliteJni.GetBlobByName(mSqlitePos, strFieldName, queryPos);
		return strRet;
	}

	public String GetBlobByIndex(int index, int queryPos) {
		String strRet = "";
		if(mSqlitePos == 0)
			strRet   = "";
		else
			strRet   = sqliteJni.GetBlobByIndex(mSqlitePos, index, queryPos);
		return strRet;
	}

	/**
	 * Does nothing when the database is closed.
	 */
	public void ClearResult(int queryPos) {
		if(mSqlitePos != 0)
		{
			sqliteJni.ClearResult(mSqlitePos, queryPos);
		}
	}

	public int GetFieldDataType(int index, int queryPos) {
		int nRet = -1;
		if(mSqlitePos == 0)
			nRet   = -1;
		else
			nRet   = sqliteJni.GetFieldDataType(mSqlitePos, index, queryPos);
		return nRet;
	}

	public String GetFieldName(int index, int queryPos) {
		String strRet = "";
		if(mSqlitePos == 0)
			strRet   = "";
		else
			strRet   = sqliteJni.GetFieldName(mSqlitePos, index, queryPos);
		return strRet;
	}

	public int GetFieldIndex(String strColName, int queryPos) {
		int nRet = -1;
		if(mSqlitePos == 0)
			nRet   = -1;
		else
			nRet   = sqliteJni.GetFieldIndex(mSqlitePos, strColName, queryPos);
		return nRet;
	}

	public String GetFieldDeclType(int index, int queryPos) {
		String strRet = "";
		if(mSqlitePos == 0)
			strRet   = "";
		else
			strRet   = sqliteJni.GetFieldDeclType(mSqlitePos, index, queryPos);
		return strRet;
	}

	/**
	 * Needs no open handle and returns true in every case that returns normally.
	 */
	public boolean SetTmpFilePath(String strPath) {
		sqliteJni.SetTmpFilePath(strPath);
		return true;
	}

	// Filled in by the native QuerySql call
	class QueryRetObject {
		public int aRetCode;
		public int aQueryPos;
		/**
		 * Defaults to -1 and 0, so unless the native QuerySql writes a return code of 0, QuerySql
		 * treats the query as failed.
		 */
		public QueryRetObject() {
			this.aRetCode=-1;
			this.aQueryPos=0;
		}
	}
}
