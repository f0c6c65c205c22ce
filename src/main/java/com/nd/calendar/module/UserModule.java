/*
 * Forwards alarm add, update, load and delete calls to the alarm store of the user-info instance
 * obtained in init, returning its success flag.
 */
package com.nd.calendar.module;

import android.content.Context;

import com.ralrazo.CommData.AlarmInfo;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.dbrepoist.IUserInfo;
import com.nd.calendar.dbrepoist.UserInfo;
import com.nd.calendar.util.ComfunHelp;

import java.util.List;

/**
 * 该类将用户相关的闹钟信息绑定
 */
public class UserModule implements IUserModule {
	/**
	 * Every alarm method uses this without a null check, so init must run before them; only
	 * getDatabaseRef returns null when init has not run.
	 */
	private IUserInfo userInfo = null;
	
	/*
	 * 初始化一个闹钟管理类，并且与用户关联
	 */
	@Override
	public void init(IDatabaseRef db, Context context) {
		userInfo = UserInfo.getInstance(ComfunHelp.getAppContext(context), db);
	}
	
	/*
	 * 添加一个闹钟
	 */
	@Override
	public boolean addAlarm(AlarmInfo alarm) {
		return userInfo.getAlarmInfo().addAlarm(alarm);
	}
	
	/*
	 * 修改一个闹钟
	 */
	@Override
	public boolean updateAlarm(AlarmInfo alarm) {
		return userInfo.getAlarmInfo().updateAlarm(alarm);
	}
	
	/*
	 * 读取所有闹钟
	 */
	@Override
	public boolean loadAlarms(List<AlarmInfo> alarms) {
		return userInfo.getAlarmInfo().loadAlarms(alarms);
	}
	
	/*
	 * 删除一个闹钟
	 */
	@Override
	public boolean deleteAlarm(AlarmInfo alarm) {
		return userInfo.getAlarmInfo().deleteAlarm(alarm);
	}
	
	/*
	 * 获取数据库的引用
	 */
	@Override
	public IDatabaseRef getDatabaseRef() {
		return userInfo != null ? userInfo.getDatabaseRef() : null;
	}

}
