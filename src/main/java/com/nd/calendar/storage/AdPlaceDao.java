/*
 * Persists ad placement records in the CommonAdInfo table through a SqlDatabase given by
 * setDatabase, which must be called first; until then both instance methods return false.
 * createTable defines ten columns. saveAdPlaces replaces all rows inside one transaction.
 * loadAdPlacesFor reads one place's rows back by column position and drops those whose end time
 * has passed.
 */
package com.nd.calendar.storage;

import android.database.Cursor;
import android.text.TextUtils;

import com.ralrazo.CommData.AdPlaceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdPlaceDao implements AdPlaceStore {
	private SqlDatabase database;
	
	@Override
	public void setDatabase(SqlDatabase database) {
		this.database = database;
	}
	
	/**
	 * The column order here fixes the indexes 0 to 9 that loadAdPlacesFor reads, so new columns
	 * belong at the end.
	 */
	public static boolean createTable(SqlDatabase db) {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("Create ");
		
		buffer.append(" TABLE CommonAdInfo(");
		buffer.append("[nPlace] nvarchar DEFAULT 0,");
		buffer.append("[sTitle] nvarchar DEFAULT NULL,");
		buffer.append("[nStyle] integer DEFAULT 0,");
		buffer.append("[sBeginTime] nvarchar DEFAULT NULL,");
		buffer.append("[sEndTime] nvarchar DEFAULT NULL,");
		buffer.append("[nRow] integer DEFAULT 0,");
		buffer.append("[sExt] nvarchar DEFAULT NULL,");
		buffer.append("[sAdList] nvarchar DEFAULT NULL,");
		buffer.append("[sId] nvarchar DEFAULT NULL,");
		buffer.append("[lExpire] long DEFAULT 0);");
		

		return db.execSQL(buffer.toString());
	}
	
	/**
	 * Returns true whenever at least one row matches, even if every row is expired and nothing is
	 * added. Rows are appended to adPlaceList, which is not cleared first.
	 */
	@Override
	public boolean loadAdPlacesFor(String placeId, ArrayList<AdPlaceInfo> adPlaceList) {
		if (null == database) {
			return false;
		}
		
		final String sql = "select * from CommonAdInfo where nPlace=?";
		
		Cursor cur = database.query(sql, new String[]{placeId});
		
		try {
			if (null != cur && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					AdPlaceInfo info = new AdPlaceInfo();
					
					info.placeId = cur.getString(0);
					info.title = cur.getString(1);
					info.style = cur.getInt(2);
				
					info.beginTimeStr = cur.getString(3);
					info.endTimeStr = cur.getString(4);
					info.row = cur.getInt(5);
					info.extJson = cur.getString(6);
					info.setAdItemJson(cur.getString(7));
					
					info.id = cur.getString(8);
					info.expireln = cur.getLong(9);
					
					// Both times share one try block, so a bad begin time also leaves endTime
					// unparsed and null, which keeps the ad.
					try {
						if (!TextUtils.isEmpty(info.beginTimeStr)) {
							SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
							info.beginTime = formatter.parse(info.beginTimeStr); 
						}
						if (!TextUtils.isEmpty(info.endTimeStr)) {
							SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
							info.endTime = formatter.parse(info.endTimeStr); 
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// An ad with no end time counts as valid. Only end times strictly earlier than
					// now are dropped, so an end time equal to now is kept.
					boolean bValid = true;
					Date cT = new Date();
					if (null != info.endTime) {
						bValid = !info.endTime.before(cT);
					}
					
					if (bValid) {
						adPlaceList.add(info);
					}
				}
				return true;
			}
		} finally {
			if (null != cur) {
				cur.close();
			}
		}
		return false;
	}
	
	/**
	 * A null or empty list returns false and leaves the existing rows alone. A non-empty list
	 * deletes every row first, so places missing from it are removed.
	 */
	@Override
	public boolean saveAdPlaces(ArrayList<AdPlaceInfo> lstAdInfo) {
		boolean bSuc = false;
		if (null == database || null == lstAdInfo || lstAdInfo.size() <= 0) {
			return bSuc;
		}
		database.beginTransaction();
		 try{
			 database.execSQL("delete from CommonAdInfo ");
			 for (AdPlaceInfo info : lstAdInfo) {
				 StringBuffer buffer = new StringBuffer();
				 buffer.append("insert into CommonAdInfo(");
				 buffer.append("[nPlace], ");
				 buffer.append("[sTitle], ");
				 buffer.append("[nStyle],");
				 buffer.append("[sBeginTime],");
				 buffer.append("[sEndTime],");
				 buffer.append("[nRow],");
				 buffer.append("[sExt],");
				 buffer.append("[sAdList],");
				 buffer.append("[sId],");
				 buffer.append("[lExpire]");
				 buffer.append(") values(?,?,?,?,?,?,?,?,?,?)");
				 
				 database.execSQLWithArgs(buffer.toString(), new Object[]{
						 info.placeId,
						 info.title,
						 info.style,
						 info.beginTimeStr,
						 info.endTimeStr,
						 info.row,
						 info.extJson,
						 info.adItemJson,
						 info.id,
						 info.expireln
				 });
			 }
			 database.setTransactionSuccessful();
		 } finally {
			 database.endTransaction();
		 }
		 // Reached only when every insert ran without throwing.
		 bSuc = true;
		return bSuc;
	}
}
