/*
 * Writes debug lines to the Android log: logCaller and logMethod read the calling method from the
 * current thread's stack trace and pass a message to printLog, which replaces a null or empty
 * message with empty text before Log.println. Only the two caller helpers check debugEnabled.
 */
package com.ralrazo.UI.provider.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

/**
 * Log工具类
 */
public class LogUtils {

    private static boolean debugEnabled = false;

    private static String defaultTag = "devlog";

    /**
     * 记录打印日志的文件路径
     */
    private static final String logFilePath = Environment.getExternalStorageDirectory().getPath() + "/devlog_debug_log.txt";

    /**
     * 打出类或者方法名和附加消息
     *
     * @param logMessage 额外需要打印的信息
     */
    public static void logCaller(String logMessage) {
        if (debugEnabled) {
            // 调用者在调用栈中的位置
            int index = 3;
            // Fixed index 3 is taken as the caller's frame, so a wrapper method around logCaller
            // would be named instead of the real caller.
            String className = Thread.currentThread().getStackTrace()[index].getClassName();
            int fileNameIndex = className.lastIndexOf(".");
            if (fileNameIndex > -1) {
                className = className.substring(fileNameIndex + 1);
            }

            // Yields e.g. "12 Foo.bar": thread id, simple class name, method name.
            String message = Thread.currentThread().getId() + " " + className + "." + Thread.currentThread().getStackTrace()[index].getMethodName();

            message = TextUtils.isEmpty(logMessage) ? message : message + "--" + logMessage;

            printLog(Log.INFO, defaultTag, message);
        }
    }

    /**
     * 打出方法名和附加消息
     *
     * @param tag 指定的tag
     * @param defaultVal 输出的消息
     */
    public static void logMethod(String tag, String defaultVal) {
        if (debugEnabled) {
            // A null defaultVal is appended as the text null, unlike logCaller, which drops an
            // empty message.
            String message = Thread.currentThread().getStackTrace()[3].getMethodName();
            printLog(Log.INFO, tag, message + "--" + defaultVal);
        }
    }

    /**
     * 打印log
     */
    public static int printLog(int priority, String tag, String message) {
        int returnValue = 0;
        String logMessage = TextUtils.isEmpty(message) ? "" : message;

        returnValue = Log.println(priority, tag, logMessage);

        return returnValue;
    }
}
