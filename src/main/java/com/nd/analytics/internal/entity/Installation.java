/*
 * Record of one install, which create() fills from the current clock, the user id and channel held
 * in Constant, and the network code and app version reported by PhoneProperty.
 */
package com.nd.analytics.internal.entity;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.PhoneProperty;

public class Installation {
	
	/**
	 * 安装时间
	 */
	public long installTime;
	
	public String uid;
	
	public int netMode;
	
	public String appVersion;
	
	public String channel;
	
	public static Installation create() {
		Installation installation = new Installation();
		installation.installTime = System.currentTimeMillis();
		installation.uid = Constant.userId;
		installation.netMode = PhoneProperty.getNetworkCode();
		installation.appVersion = PhoneProperty.getAppVersion();
		installation.channel = Constant.channel;
		return installation;
	}
}
