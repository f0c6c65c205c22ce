/*
 * Sends debug messages to LogUtil under the single tag "DebugTracer", with the caller's tag in
 * front as "mainTag=>msg". Each level-named method forwards to one LogUtil method. logException
 * writes the tag, then the exception, then one error line per stack frame.
 */
package com.belnevio.mobomarket.download.util;

import com.belnevio.mobomarket.download.helper.LogUtil;

import java.text.MessageFormat;

public class DebugLog
{
    private static String tag = "DebugTracer";

    public static void warn(String mainTag, String msg)
    {
        LogUtil.verbose(tag,  MessageFormat.format("{0}=>{1}", mainTag, msg));
    }

    public static void info(String mainTag, String msg)
    {
        LogUtil.debug(tag,  MessageFormat.format("{0}=>{1}", mainTag, msg));
    }

    public static void debug(String mainTag, String msg)
    {
        LogUtil.info(tag,  MessageFormat.format("{0}=>{1}", mainTag, msg));
    }

    public static void verbose(String mainTag, String msg)
    {
        LogUtil.warning(tag,  MessageFormat.format("{0}=>{1}", mainTag, msg));
    }

    public static void error(String mainTag, String msg)
    {
        LogUtil.error(tag,  MessageFormat.format("{0}=>{1}", mainTag, msg));
    }

    public static void logException(String mainTag, Exception ex)
    {
    	LogUtil.error(tag, "" + mainTag);
    	LogUtil.error(tag, "" + ex);

        // Each frame becomes its own log entry, indented with a space and a tab, instead of one
        // multi-line message.
        StackTraceElement[] stackTraces = ex.getStackTrace();
        for (StackTraceElement traceElement : stackTraces)
        {
        	LogUtil.error(tag, MessageFormat.format(" \tat {0}", traceElement));
        }
    }
}
