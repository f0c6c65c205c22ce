/*
 * Holds a query result in memory as rows of strings. The constructor reads every column name and
 * every row from the native query at queryPos, then clears that native result, so later reads
 * never touch the database. Navigation starts before the first row at index -1, as with an Android
 * Cursor. The typed getters parse the stored strings and return 0 for null or empty values.
 */
package com.nd.rj.common.encryptsqlite;

import java.util.ArrayList;

public class CppSqliteCursor {
	private ArrayList mColumns;
	private ArrayList mQryData;
	/**
	 * Returned by getColumnIndex only when the column list is null.
	 */
	private int CPPSQLITE_ERRPR = -1;
	/**
	 * -1 means before the first row; getColValue returns null until a move succeeds.
	 */
	private int mRowIndex = -1;
	private int mRowCount = 0;
	private int mColCount = 0;
	private boolean mIsAfterLast = false;
	public CppSqliteCursor(CppSqliteDatabase oDB, int queryPos)
	{
		try
		{
			// On a closed database NumFields returns -1 and More returns false, so both loops are
			// skipped and the cursor is empty.
			mColCount = oDB.NumFields(queryPos);
			mColumns  = new ArrayList();
			for(int i = 0; i < mColCount; i++)
			{
				mColumns.add(oDB.GetFieldName(i, queryPos));
			}
			mQryData = new ArrayList();
			while(oDB.More(queryPos))
			{
				ArrayList tmpData = new ArrayList();
				for(int i = 0; i < mColCount; i++)
				{
					tmpData.add(oDB.GetStringByIndex(i, queryPos));
				}
				mQryData.add(tmpData);
				mRowCount++;
			}
		}
		finally
		{
			// The finally block releases the native result even if a read throws.
			oDB.ClearResult(queryPos);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	private String getColValue(String strCol)
	{
		String strRet = null;
		if(mColumns != null)
			strRet = getColValue(mColumns.indexOf(strCol));
		return strRet;
	}
	
	private String getColValue(int index)
	{
		String strRet = null;
		// Returns null before the first row and for any index outside 0 to mColCount-1.
		if(mRowIndex < 0 || index < 0 || index >= mColCount)
			strRet = null;
		else
		{
			
			strRet = (String)(((ArrayList)mQryData.get(mRowIndex)).get(index));
		}
		return strRet;
	}
	
	public int getColumnIndex(String strCol)
	{
		int nRet = CPPSQLITE_ERRPR;
		if(mColumns != null)
			nRet = mColumns.indexOf(strCol);
		return nRet;
	}
	
	public String getString(String strCol)
	{
		return getColValue(strCol);
	}
	
	public String getString(int index)
	{
		return getColValue(index);
	}
	
	public int getInt(String strCol)
	{
		String strRet = getColValue(strCol);
		if(strRet != null && !strRet.equals(""))
			return Integer.parseInt(strRet);
		else
			return 0;
	}
	
	public int getInt(int index)
	{
		String strRet = getColValue(index);
		if(strRet != null && !strRet.equals(""))
			return Integer.parseInt(strRet);
		else
			return 0;
	}
	
	public long getLong(String strCol)
	{
		String strRet = getColValue(strCol);
		if(strRet != null && !strRet.equals(""))
			return Long.parseLong(strRet);
		else
			return 0;
	}
	
	public long getLong(int index)
	{
		String strRet = getColValue(index);
		if(strRet != null && !strRet.equals(""))
			return Long.parseLong(strRet);
		else
			return 0;
	}
	
	public double getDouble(String strCol)
	{
		String strRet = getColValue(strCol);
		if(strRet != null && !strRet.equals(""))
			return Double.parseDouble(strRet);
		else
			return 0;
	}
	
	public double getDouble(int index)
	{
		String strRet = getColValue(index);
		if(strRet != null && !strRet.equals(""))
			return Double.parseDouble(strRet);
		else
			return 0;
	}
	
	public int getPosition()
	{
		return mRowIndex;
	}
	
	public boolean moveToFirst()
	{
		boolean bRet = false;
		if(mRowCount > 0)
		{
			mIsAfterLast = false;
			mRowIndex = 0;
			bRet = true;
		}
		return bRet;
	}
	
	public boolean moveToLast()
	{
		boolean bRet = false;
		if(mRowCount > 0)
		{
			mIsAfterLast = false;
			mRowIndex = mRowCount - 1;
			bRet = true;
		}
		return bRet;
	}
	
	public boolean moveToNext()
	{
		boolean bRet = true;
		// Starting at -1, the first call moves to row 0; with 3 rows the fourth call returns false
		// and sets isAfterLast, and the index stays at 2.
		int nRowIndex = mRowIndex + 1;
		if(nRowIndex < 0 || nRowIndex >= mRowCount)
		{
			mIsAfterLast = true;
			bRet = false;
		}
		else
		{
			mIsAfterLast = false;
			mRowIndex    = nRowIndex;
		}
		return bRet;
	}
	
	public boolean moveToPrevious()
	{
		boolean bRet = false;
		int nRowIndex = mRowIndex - 1;
		// At row 0 or before it, this returns false and leaves the index unchanged.
		if(nRowIndex >= 0 && nRowIndex < mRowCount)
		{
			mIsAfterLast = false;
			mRowIndex = nRowIndex;
			bRet = true;
		}
		return bRet;
	}
	
	public boolean moveToPosition(int index)
	{
		boolean bRet = false;
		if(index >= 0 && index < mRowCount)
		{
			mIsAfterLast = false;
			mRowIndex    = index;
			bRet         = true;
		}
		return bRet;
	}
	
	public boolean isAfterLast()
	{
		return mIsAfterLast;
	}
	
	public String getColumnName(int index)
	{
		String strRet = null;
		if(mColumns != null)
		{
			// Unlike getColValue, an index out of range throws IndexOutOfBoundsException here
			// instead of returning null.
			strRet = (String)mColumns.get(index);
		}
		return strRet;
	}
	
	public int getColumnCount()
	{
		return mColCount;
	}
	
	public int getCount()
	{
		return mRowCount;
	}
	
	/**
	 * Empties both lists; the row and column counts are left as they were.
	 */
	public void close()
	{
		if(mQryData != null)
			mQryData.clear();
		if(mColumns != null)
			mColumns.clear();
	}
}
