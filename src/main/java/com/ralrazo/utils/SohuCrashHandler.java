/*
 * Singleton crash handler that counts crashes tied to com.sohu. For a main-thread crash whose
 * stack trace or message contains that text, it bumps a counter and sets a crash flag in
 * ConfigHelper preferences. Each crash is then passed to the previous default handler, if one
 * existed. init must run first, since it sets preferences and captures and replaces the default
 * handler.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.calendar.config.ConfigHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class SohuCrashHandler implements Thread.UncaughtExceptionHandler{
    private Map<String, String> crashInfo;
    private static SohuCrashHandler instance = new SohuCrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private ConfigHelper preferences;
    
    private SohuCrashHandler(){
        super();
        crashInfo = new HashMap<String, String>();
    }
    
    public static SohuCrashHandler getInstance(){
        return instance;
    }
    
    public void init(Context context){
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        preferences = ConfigHelper.getInstance(this.context);
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Crashes on other threads are never recorded, only forwarded.
        boolean isMainThread = Looper.getMainLooper().getThread() == thread;
        if(isMainThread){
            StringWriter stackTrace = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stackTrace);
            ex.printStackTrace(printWriter);
            printWriter.flush();
            // printStackTrace output includes "Caused by" sections, so a com.sohu frame in a
            // wrapped cause also matches.
            if((!TextUtils.isEmpty(stackTrace.toString()) && stackTrace.toString().contains("com.sohu"))
                    || (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().contains("com.sohu"))){
                recordCrash();
                passToDefault(thread,ex);
            }else{
                passToDefault(thread,ex);
            }
        }else{
            passToDefault(thread,ex);
        }
    }

    public void recordCrash(){
        // The count starts at 0 when the key is missing, so the first recorded crash stores 1.
        int crashTime = preferences.getInt("sohu_current_crash_time", 0);
        crashTime++;
        preferences.putInt("sohu_current_crash_time", crashTime);
        preferences.putBoolean("sohu_sdk_is_crash", true);
    }
    
    public void passToDefault(Thread thread, Throwable throwable){
        if(defaultHandler != null){
            defaultHandler.uncaughtException(thread,throwable);
        }
    }
}
