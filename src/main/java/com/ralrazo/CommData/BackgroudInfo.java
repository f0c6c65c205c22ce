package com.ralrazo.CommData;


/**
 * A weather background picture from the server (User.db Background row).
 */
public class BackgroudInfo {

	public Stat stat = new Stat();
	public String image;
	public String act;
	public int beginTime;
	public int endTime;
	public int showTime;
	public int fixed;
	public String bundleId;
	public String btnAct;
	public String btnText;
	public int btnStyle;
	public String source;

	/** Statistics data of the picture. */
	public static class Stat {
		public String lable;
	}
}
