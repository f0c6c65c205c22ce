/*
 * Plain mutable record; state starts at 0 and the other fields start at Java defaults.
 */
package com.nd.analytics.internal.entity;

public class EventAcc {
	
	
	public String name;
	public int state = 0;
	public int count;
	
	public long firstTime;
	public long lastTime;
}
