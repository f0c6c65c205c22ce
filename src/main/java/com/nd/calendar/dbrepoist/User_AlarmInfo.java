/*
 * Reads and writes alarm rows in the AlarmInfo table through an IDatabaseRef that must be bound
 * with initDatabase first, which UserInfo.getAlarmInfo does on every call. Inserts and updates
 * pass the AlarmInfo getters as SQL arguments in the same column order as the statements. Loading
 * turns numeric columns back into strings on the AlarmInfo object.
 */
package com.nd.calendar.dbrepoist;

import android.database.Cursor;

import com.ralrazo.CommData.AlarmInfo;

import java.util.List;

public class User_AlarmInfo implements IUser_AlarmInfo
{
	private IDatabaseRef database = null;
	
	/* (non-Javadoc)
	 * @see com.nd.calendar.dbrepoist.IUser_AlarmInfo#initDatabase(com.nd.calendar.dbrepoist.IDatabaseRef)
	 */
	@Override
	public void initDatabase(IDatabaseRef dbRef) 
	{
		// Replaces any earlier reference; passing null makes the other methods skip their work or
		// return false.
		this.database = dbRef;	
	}

	/* (non-Javadoc)
	 * @see com.nd.calendar.dbrepoist.IUser_AlarmInfo#addAlarm(com.ralrazo.CommData.AlarmInfo)
	 */
	@Override
	public boolean addAlarm(AlarmInfo alarminfo) 
	{
		boolean bSuc = false;
		if (null != alarminfo && null != database) 
		{
			// IdAlarmInfo is left out so the autoincrement key assigns it; loadAlarms reads it
			// back.
			String sql = "Insert Into AlarmInfo ([hour_time],[min_time],[is_vibrate],[is_fivemodel],[now_date],[week],[is_working]) values (?,?,?,?,?,?,?)";
			bSuc = database.execSqlWithArgs(sql, 
					new Object[]{alarminfo.getHourTime(),alarminfo.getMinTime(),alarminfo.getIsVibrate(),alarminfo.getIsFiveModel(),alarminfo.getNowDate(),alarminfo.getWeek(),alarminfo.getIsWorking()});
		}
		return bSuc;
	}
	
	/* (non-Javadoc)
	 * @see com.nd.calendar.dbrepoist.IUser_AlarmInfo#loadAlarms(java.util.List)
	 */
	@Override
	public boolean loadAlarms(List<AlarmInfo> alarmInfos) 
	{
		boolean bSuc = false;
		if (null != database) 
		{
			// Ordering by IdAlarmInfo descending puts the most recently inserted alarm first.
			String sql = "select hour_time, min_time, is_vibrate, is_fivemodel, now_date, week,  is_working,  IdAlarmInfo from AlarmInfo order by IdAlarmInfo desc";
			Cursor cursor = database.query(sql, null);
			if( cursor != null)
			{
				try 
				{
					while (cursor.moveToNext()) 
					{
						AlarmInfo alarmInfo = new AlarmInfo();
						// Integer columns are converted to strings, matching the String setters on
						// AlarmInfo.
						alarmInfo.setHourTime(""+cursor.getInt(0));
		            	alarmInfo.setMinTime(""+cursor.getInt(1));
		            	alarmInfo.setIsVibrate(""+cursor.getInt(2));
		            	alarmInfo.setIsFiveModel(""+cursor.getInt(3));
		            	alarmInfo.setNowDate(cursor.getString(4));
		            	alarmInfo.setWeek(cursor.getString(5));
		            	alarmInfo.setIsWorking(""+cursor.getInt(6));		            	
		            	alarmInfo.setIdAlarmInfo(""+cursor.getInt(7));
		            						            	
		            	alarmInfos.add(alarmInfo);
					}					
				}
				finally
				{
					cursor.close();
				}
				
				// The result reflects the list size after loading, not the number of rows read, so
				// a list passed in non-empty yields true even when the table is empty.
				bSuc = alarmInfos.size()< 1? false:true;
			}
		}
		return bSuc;
	}

	/* (non-Javadoc)
	 * @see com.nd.calendar.dbrepoist.IUser_AlarmInfo#deleteAlarm(com.ralrazo.CommData.AlarmInfo)
	 */
	@Override
	public boolean deleteAlarm(AlarmInfo alarminfo) 
	{
		boolean bSuc = false;
		if (null != alarminfo && null != database) 
		{
			// Removes the row with the matching IdAlarmInfo.
			String sql = "DELETE FROM AlarmInfo WHERE IdAlarmInfo=?";
			bSuc = database.execSqlWithArgs(sql, 
					new Object[]{alarminfo.getIdAlarmInfo()});
					
		}
		return bSuc;
	}

	/* (non-Javadoc)
	 * @see com.nd.calendar.dbrepoist.IUser_AlarmInfo#updateAlarm(com.ralrazo.CommData.AlarmInfo)
	 */
	@Override
	public boolean updateAlarm(AlarmInfo alarminfo) 
	{
		boolean bSuc = false;
		if (null != alarminfo) 
		{
			// Every column is overwritten from alarminfo, so fields the caller leaves unset are
			// written as-is. The last argument, IdAlarmInfo, selects the row.
			String sql = "UPDATE AlarmInfo SET hour_time=?,min_time=?,is_vibrate=?,is_fivemodel=?,now_date=?,week=?,is_working=? where IdAlarmInfo = ?";
		 bSuc = database.execSqlWithArgs(sql,
		                                             new Object[]{alarminfo.getHourTime(),alarminfo.getMinTime(),alarminfo.getIsVibrate(),alarminfo.getIsFiveModel(),alarminfo.getNowDate(),alarminfo.getWeek(),alarminfo.getIsWorking(),alarminfo.getIdAlarmInfo()});
		}
		
		return bSuc;
	}

}
