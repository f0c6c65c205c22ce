/*
 * Keeps one alarm as plain strings behind getters and setters; nothing is parsed, checked or
 * converted, so whatever text a caller sets is stored and returned as is.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * A weather alarm (User.db AlarmInfo row); numbers are kept as their text, flags as "0"/"1".
 */
public class AlarmInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Id, hour and minute start null until set, unlike the fields below them, which each start
	 * with a value.
	 */
	private String idAlarmInfo;
	private String hourTime;
	private String minTime;
	/**
	 * Vibration and the isFiveModel flag both start at "0", off.
	 */
	private String isVibrate = "0";
	private String isFiveModel = "0";
	private String nowDate = "";
	private String week = "";
	/**
	 * A new alarm starts with isWorking "1", on, and with empty date and week texts.
	 */
	private String isWorking = "1";

	public String getIdAlarmInfo() {
		return idAlarmInfo;
	}

	public void setIdAlarmInfo(String idAlarmInfo) {
		this.idAlarmInfo = idAlarmInfo;
	}

	public String getHourTime() {
		return hourTime;
	}

	public void setHourTime(String hourTime) {
		this.hourTime = hourTime;
	}

	public String getMinTime() {
		return minTime;
	}

	public void setMinTime(String minTime) {
		this.minTime = minTime;
	}

	public String getIsVibrate() {
		return isVibrate;
	}

	public void setIsVibrate(String isVibrate) {
		this.isVibrate = isVibrate;
	}

	public String getIsFiveModel() {
		return isFiveModel;
	}

	public void setIsFiveModel(String isFiveModel) {
		this.isFiveModel = isFiveModel;
	}

	public String getNowDate() {
		return nowDate;
	}

	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getIsWorking() {
		return isWorking;
	}

	public void setIsWorking(String isWorking) {
		this.isWorking = isWorking;
	}

}
