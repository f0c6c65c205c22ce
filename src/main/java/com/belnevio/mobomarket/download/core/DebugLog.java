/*
 * Formats log messages as "method=>content" with MessageFormat and forwards them to Logger under
 * one fixed tag. Each level method maps one step down: debug goes to verbose, info to debug, warn
 * to info, error to warning and fatal to error. logException writes the caption, the exception's
 * string form and one line per stack frame, all at error level.
 */
package com.belnevio.mobomarket.download.core;

import com.belnevio.mobomarket.download.common.Logger;

import java.text.MessageFormat;

public class DebugLog{
	private static String tag = "DebugTracer";
	
	public static void debug(String methodName, String content){
		Logger.verbose(tag, MessageFormat.format("{0}=>{1}", methodName,content));
	}
	
	public static void info(String methodName, String content){
		Logger.debug(tag, MessageFormat.format("{0}=>{1}", methodName,content));
	}
	
	public static void warn(String methodName, String content){
		Logger.info(tag, MessageFormat.format("{0}=>{1}", methodName,content));
	}
	
	public static void error(String methodName, String content){
		Logger.warning(tag, MessageFormat.format("{0}=>{1}", methodName,content));
	}
	
	public static void fatal(String methodName, String content){
		Logger.error(tag, MessageFormat.format("{0}=>{1}", methodName,content));
	}
	/**
	 * 
	 * 输出异常信息
	 * 
	 */
	public static void logException(String caption, Exception exception)
	{
		// Concatenating with an empty string turns a null caption or exception into the text
		// "null" rather than passing null to Logger.
		Logger.error(tag, "" + caption);
		Logger.error(tag, "" + exception);
		StackTraceElement[] stackTrace = exception.getStackTrace();
		for(StackTraceElement element:stackTrace){
			// Each frame is written as its own log line, so a deep stack produces many lines.
			Logger.error(tag, MessageFormat.format(" \tat {0}", element));
		}
	}	
}
