/*
 * Plain mutable record of one tracked event with its context and a string parameter map; status
 * starts at 0.
 */
package com.nd.analytics.internal.entity;

import java.util.Map;

public class Event {
	public long time;
	
	public String userId;
	
	public String sessionId;
	
	public String page;
	
	public int type;
	
	public String label;
	
	public Map<String, String> params;
	
	public long duration;
	
	public int status = 0;
	
	public int version;
}
