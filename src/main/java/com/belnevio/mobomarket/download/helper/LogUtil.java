/*
 * Logs by level to logcat and, optionally, to a text file on external storage; both switches come
 * from a properties file read once when the class loads. Each method prints only when its fixed
 * rank, from 0 for verbose up to 4 for error, is at or above level, and the default of 5 silences
 * all of them. A log91.properties file at the external storage root with logcat=true lowers level
 * to 0. With filelog=true, every message that passes is also appended to log91.txt under logDir.
 */
package com.belnevio.mobomarket.download.helper;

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

public class LogUtil {

    /**
     * Example: at 5, error checks 4 >= 5 and prints nothing; at 0, verbose checks 0 >= 0 and
     * prints.
     */
    private static int level = 5; // 默认控制台不输出日志

    public static String logDir = Environment
            .getExternalStorageDirectory() + "/91 WireLess/mobomarket";
    
    
    /**
     * This initializer runs before the static block below, which is why the block's setting
     * survives; moving the block above these fields would let them reset it.
     */
    private static boolean fileLog = false;

    public static String currentTime() {
        Calendar c = Calendar.getInstance(Locale.CHINESE);
        return format(c.getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A new SimpleDateFormat is built for each call, so no instance is shared between threads; the
     * class is not thread-safe.
     */
    public static String format(Date d, String f) {
        SimpleDateFormat sf = new SimpleDateFormat(f);
        return sf.format(d);
    }
    
	/**
	 * Opens the file in append mode for each message and closes it in finally; a failure, such as
	 * a missing directory, is printed and not thrown.
	 */
	public static void writeToFile(String tag, String message) {
	    if (fileLog) {
	        String path = logDir + "/log91.txt";
	        try {
	            FileWriter f = new FileWriter(path, true);
	            try {
	                f.write(currentTime() + ":" + tag + ":" + message + "\n");
	            } finally {
	                f.close();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}

    private static LogUtil instance = null;

    static {
        try {
        	// The properties file is looked for only when external storage is mounted; any read
        	// error is printed and leaves the defaults in place.
        	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        		 String filePath = Environment.getExternalStorageDirectory()
                 + File.separator + "log91.properties";
        		 File file = new File(filePath);
        		 
                 if (file.exists()) {
                     InputStream inStream = new FileInputStream(filePath);
                     try {
                     Properties p = new Properties();
                     p.load(inStream);
                     // Only the exact string true turns a switch on; any other value or a missing
                     // key keeps the default.
                     if ("true".equals(p.getProperty("logcat"))) {
                         level = 0;
                     }
                     if ("true".equals(p.getProperty("filelog"))) {
                    	 fileLog = true;
                     }
                     } finally {
                         inStream.close();
                     }
                 }
              }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void verbose(String tag, String msg) {
        if (0 >= level) {
            Log.v(tag, msg);
            // The file line gets the level name in place of the caller's tag, so the tag appears
            // only in logcat.
            LogUtil.writeToFile("VERBOSE", msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (1 >= level) {
            Log.d(tag, msg);
            LogUtil.writeToFile("DEBUG", msg);
        }
    }

    public static void info(String tag, String msg) {
        if (2 >= level) {
            Log.i(tag, msg);
            LogUtil.writeToFile("INFO", msg);
        }
    }

    public static void warning(String tag, String msg) {
        if (3 >= level) {
            Log.w(tag, msg);
            LogUtil.writeToFile("WARNING", msg);
        }
    }

    public static void error(String tag, String msg) {
        if (4 >= level) {
            Log.e(tag, msg);
            LogUtil.writeToFile("ERROR", msg);
        }
    }
}
