package com.ralrazo.CommData.fortune;

/**
 * One cached result row of User.db LocalData (Id, iDataType, sResult, sCustomInfo, SaveTime).
 */
public class LocalData {
	public int Id;
	public int iDataType;
	public String sResult;
	public String sCustomInfo;
	public String sSaveDate;
}
