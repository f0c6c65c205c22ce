/*
 * Records, for each ad placement and ad id, the time an ad was closed, in the AdCloseStatus table
 * keyed by the pair (nPlace, sId). setDatabase must be called first, because every save or load
 * returns false while no database is set. A save uses replace into, so saving the same pair again
 * overwrites the stored time. A load writes closeTime back into the passed AdPlaceInfo objects and
 * leaves it unchanged when no row matches.
 */
package com.nd.calendar.storage;

import android.database.Cursor;

import com.ralrazo.CommData.AdPlaceInfo;

import java.util.ArrayList;

public class AdCloseStatusDao implements AdCloseStore {

	private SqlDatabase database;
	
	/* (non-Javadoc)
	 * @see com.nd.calendar.storage.AdCloseStore#setDatabase(com.nd.calendar.storage.SqlDatabase)
	 */
	@Override
	public void setDatabase(SqlDatabase db) {
		this.database = db;
	}

	/**
	 * The statement has no IF NOT EXISTS, so it fails and returns false when the table already
	 * exists.
	 */
	public static boolean createAdCloseStatusTable(SqlDatabase db){
		return db.execSQL("Create  TABLE AdCloseStatus(" +
								"[nPlace] nvarchar DEFAULT 0," +
								"[sId] nvarchar DEFAULT NULL," +
								"[lcloseTime] long DEFAULT 0," +
								"primary key([nPlace],[sId])" +
							");");
	}
	
	/* (non-Javadoc)
	 * @see com.nd.calendar.storage.AdCloseStore#saveCloseStatus(com.ralrazo.CommData.AdPlaceInfo)
	 */
	@Override
	public boolean saveCloseStatus(AdPlaceInfo adInfo){
		boolean result = false;
		if(this.database == null){
			return result;
		}
		if(adInfo != null){
			// The single write runs in a transaction; endTransaction in the finally block commits
			// only if setTransactionSuccessful was reached, and otherwise rolls back.
			this.database.beginTransaction();
			try{
				String sql = "replace into AdCloseStatus ([nPlace],[sId],[lcloseTime]) values(?,?,?)";
				this.database.execSQLWithArgs(sql, new Object[]{adInfo.placeId,adInfo.id,adInfo.closeTime});
				this.database.setTransactionSuccessful();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				this.database.endTransaction();
			}
			// True only means a non-null adInfo was given: an exception from the write is printed,
			// and the method still returns true.
			result = true;
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.nd.calendar.storage.AdCloseStore#loadCloseStatus(com.ralrazo.CommData.AdPlaceInfo)
	 */
	@Override
	public boolean loadCloseStatus(AdPlaceInfo adInfo){
		boolean result = false;
		if(this.database == null){
			return result;
		}
		if(adInfo != null){
			Cursor c = null;
			try{
				StringBuilder builder = new StringBuilder();
				builder.append("select [lcloseTime] from AdCloseStatus");
				builder.append(" where [nPlace]=?");
				builder.append(" and [sId]=?");
				// placeId and id are bound as strings, in the same order as the two placeholders.
				c = this.database.query(builder.toString(), new String[]{adInfo.placeId,adInfo.id});
				if(c.getCount()>0){
					int icur =0;
					c.moveToFirst();
					adInfo.closeTime = c.getLong(icur);
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(c!=null)
					c.close();
			}
			result = true;
		}
		return result;
	}
	
	
	/* (non-Javadoc)
	 * @see com.nd.calendar.storage.AdCloseStore#loadCloseStatuses(java.util.ArrayList)
	 */
	@Override
	public boolean loadCloseStatuses(ArrayList<AdPlaceInfo> list){
		boolean result = false;
		if(this.database == null){
			return result;
		}
		if(list != null && list.size()>0){
			Cursor c = null;
			try{
				// One query runs per list item, and each cursor is closed before the next query;
				// items without a row keep their closeTime.
				for(AdPlaceInfo info : list){
					StringBuilder builder = new StringBuilder();
					builder.append("select [lcloseTime] from AdCloseStatus");
					builder.append(" where [nPlace]=?");
					builder.append(" and [sId]=?");
					c = this.database.query(builder.toString(), new String[]{info.placeId,info.id});
					if(c.getCount()>0){
						int icur =0;
						c.moveToFirst();
						info.closeTime = c.getLong(icur);
					}
					c.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(c!=null)
					c.close();
			}
			result = true;
		}
		return result;
	}
}
