package com.ralrazo.CommData;


/**
 * Votes on a living index value (User.db IndexCommentInfo).
 */
public class IndexCommentInfo {

	public String zsName;
	public String zsValue;
	public int prGood;
	public int prBad;

}
