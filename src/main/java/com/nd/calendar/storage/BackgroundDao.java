/*
 * Defines the Background table and reads all of its rows into BackgroudInfo objects, which are
 * appended to a list the caller passes in.
 */
package com.nd.calendar.storage;

import android.database.Cursor;

import com.ralrazo.CommData.BackgroudInfo;

import java.util.ArrayList;

public class BackgroundDao implements BackgroundStore {

	private SqlDatabase database;
	
	/* (non-Javadoc)
	 * @see com.nd.calendar.storage.BackgroundStore#setDatabase(com.nd.calendar.storage.SqlDatabase)
	 */
	@Override
	public void setDatabase(SqlDatabase db) {
		this.database = db;
	}
	
	/**
	 * loadBackgrounds reads the columns by position, so the column order here (image first, source
	 * twelfth) must stay in step with it.
	 */
	public static boolean createBackgroundTable(SqlDatabase db){
		return db.execSQL("Create  TABLE Background(" +
								"[image] nvarchar DEFAULT NULL," +
								"[act] nvarchar DEFAULT NULL," +
								"[beginTime] integer DEFAULT 0," +
								"[endTime] integer DEFAULT 0," +
								"[showTime] integer DEFAULT 0," +
								"[lable] nvarchar DEFAULT NULL," +
								"[fixed] integer DEFAULT 0," +
								"[bundleId] nvarchar DEFAULT NULL," +
								"[btnAct] nvarchar DEFAULT NULL," +
								"[btnText] nvarchar DEFAULT NULL," +
								"[btnStyle] integer DEFAULT 0," +
								"[source] nvarchar DEFAULT NULL" +		
							");");
	}
	
	/* (non-Javadoc)
	 * @see com.nd.calendar.storage.BackgroundStore#loadBackgrounds(java.util.ArrayList)
	 */
	@Override
	public boolean loadBackgrounds(ArrayList<BackgroudInfo> list) {
		boolean bRet = false;
		// The lock is the class object, so loads from every BackgroundDao instance run one at a
		// time.
		synchronized (BackgroundDao.class){
			if(database == null){
				return bRet;
			}
			StringBuilder sql = new StringBuilder();
			sql.append("select * from Background");
			
			// query may return null, and then the method returns false without touching the list.
			Cursor c = database.query(sql.toString(),null);
			if(c!=null){
				try{
					if(c.getCount()>0){
						BackgroudInfo info = null;
						while(c.moveToNext()){
							info = new BackgroudInfo();
							// Positions 0 to 11 follow the column order of createBackgroundTable;
							// adding or moving a column there shifts every value read below.
							int icur = 0;
							info.image = c.getString(icur++);
							info.act = c.getString(icur++);
							info.beginTime = c.getInt(icur++);							
							info.endTime = c.getInt(icur++);
							info.showTime = c.getInt(icur++);
							info.stat.lable = c.getString(icur++);
							info.fixed = c.getInt(icur++);
							info.bundleId = c.getString(icur++);
							info.btnAct = c.getString(icur++);
							info.btnText = c.getString(icur++);
							info.btnStyle = c.getInt(icur++);
							info.source = c.getString(icur++);
							list.add(info);							
						}
						// False is returned both for an empty table and when reading throws
						// partway, in which case the rows read before the exception stay in the
						// list.
						bRet = true;
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(c!= null){
						c.close();
					}
				}
			}
		}
		return bRet;
	}
}
