/*
 * Plain record of a session id with its start and end times.
 */
package com.nd.analytics.internal.entity;

public class Session {
	
	public String sessionId;
	
	public long startTime;
	
	public long endTime;
}
