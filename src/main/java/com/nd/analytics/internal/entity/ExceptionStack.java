/*
 * Plain record of one exception's name, stack trace text and time.
 */
package com.nd.analytics.internal.entity;

public class ExceptionStack {
	
	public String stackTrace;
	
	public long time;
	
	public String exceptionName;
}
