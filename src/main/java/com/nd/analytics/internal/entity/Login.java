/*
 * Plain record of one login with user, time, network mode and a sent flag that starts false.
 */
package com.nd.analytics.internal.entity;

public class Login {
	
	public boolean sent = false;
	
	public String uid;
	
	/**
	 * 登录时间
	 */
	public long time;
	
	public int netMode;
}
