/*
 * Level-gated logging to logcat, with an optional plain-text file copy. A static block reads a
 * properties file at the external storage root once, at class load. logcat=true lowers the level
 * to 0 so every method logs, and filelog=true turns on appending each logged message to log91.txt
 * under logDir. Each level method compares its fixed threshold with logLevel, writes to logcat and
 * passes the message to writeFileLog, which returns at once when file logging is off.
 */
package com.belnevio.mobomarket.download.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class Logger {

	/**
	 * Thresholds run from 0 (verbose) to 4 (error), and a method logs when its threshold is at
	 * least logLevel. With the default 5 nothing is logged; with 0 everything is.
	 */
	private static int logLevel = 5;
	private static boolean fileLogEnabled = false;
	private static Logger instance=null;
	public static String logDir = Environment.getExternalStorageDirectory()+"/AppVendor/mobomarket";
	static {
		try {
			// The properties file is read only when external storage is mounted. A missing file or
			// any read error leaves the defaults in place.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String file = Environment.getExternalStorageDirectory()+File.separator+"log91.properties";
				File file1 = new File(file);
				if(file1.exists()){
					InputStream is = new FileInputStream(file);
					try {
					Properties p = new Properties();
					p.load(is);
					String properties=p.getProperty("logcat");
					if ("true".equals(properties)) {
						logLevel = 0;
					}
					String properties1=p.getProperty("filelog");
					if("true".equals(properties1)){
						fileLogEnabled=true;
					}
					} finally {
						// Closed in finally so the stream is released even if load throws.
						is.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String currentTimestamp() {
		// Takes the current instant; the Chinese locale does not change the numeric pattern that
		// formatDate applies.
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		Date d = calendar.getTime();
		return formatDate(d, "yyyy-MM-dd HH:mm:ss");
	}
	
	public static String formatDate(Date d, String pattern) {
		// A new formatter is made per call, so no instance is shared between callers.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String result = formatter.format(d);
		return result;
	}
	
	public static void writeFileLog(String type,String log){
		if(!fileLogEnabled)return;
		// Appends one line per call as timestamp:TYPE:message, without the tag. The file is opened
		// and closed each time. logDir is not created here, so if it is missing FileWriter fails
		// and the error is only printed.
		String logFile = logDir+"/"+"log91.txt";
		FileWriter writer = null;
		try{
			writer = new FileWriter(logFile,true);
			writer.write(currentTimestamp()+":"+type+":"+log+"\n");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(writer!=null){
				try{
					writer.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	public static void verbose(String tag, String message) {
		if (0 >= logLevel) {
			Log.v(tag, message);
			writeFileLog("VERBOSE",message);
			
		}
	}

	/**
	 * debug信息
	 */
	public static void debug(String tag, String message) {
		if (1 >= logLevel) {
			Log.d(tag, message);
			writeFileLog("DEBUG",message);
		}
	}

	/**
	 * 重要信息。用于标示某些需要关注的信息。
	 */
	public static void info(String tag, String message) {
		if (2 >= logLevel) {
			Log.i(tag, message);
			writeFileLog("INFO",message);
		}
	}

	/**
	 * 警告信息。用于提醒可能出现的问题。
	 */
	public static void warning(String tag, String message) {
		if (3 >= logLevel) {
			Log.w(tag, message);
			writeFileLog("WARNING",message);
		}
	}

	/**
	 * 错误信息。
	 */
	public static void error(String tag, String message) {
		// This is the highest threshold, so even error logging stays off at the default level of
		// 5.
		if (4 >= logLevel) {
			Log.e(tag, message);
			writeFileLog("ERROR",message);
		}
	}
}
