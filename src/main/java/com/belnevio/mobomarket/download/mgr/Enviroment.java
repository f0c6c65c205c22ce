/*
 * Holds process-wide static directory paths and the application context. setRootPath derives the
 * download subdirectories from one root, so it must run before any of those fields are read.
 */
package com.belnevio.mobomarket.download.mgr;

import android.content.Context;

/**
 * 运行环境，包括文件目录，上下文信息等
 */
public class Enviroment {

    public static String rootPath;
    
    public static String databaseDir;
    public static String tempDir;
    public static String appsDir;
    public static String extraDir;
    public static String picturesDir;
    public static String ringsDir;
    public static String themesDir;
    public static String dataPackageDir;   
    public static Context appContext;
    
    
    /**
     * 设置APP根路径，构造二级目录
     * 
     * @param rootPath 根路径
     */
    public static void setRootPath(String rootPath) {
        // Each derived path ends in "/", so callers can append a file name directly; for example,
        // root "/sdcard/app" gives appsDir "/sdcard/app/apps/".
        Enviroment.rootPath = rootPath;
        databaseDir = Enviroment.rootPath + "/database/";
        tempDir = Enviroment.rootPath + "/temp/";
        appsDir = Enviroment.rootPath + "/apps/";
        picturesDir = Enviroment.rootPath + "/pictures/";
        ringsDir = Enviroment.rootPath + "/rings/";
        themesDir = Enviroment.rootPath + "/themes/";
        dataPackageDir = Enviroment.rootPath + "/datapackage/";
    }  
    
    
    /**
     * 设置上下文
     * 
     * @param context 上下文
     */
    public static void setAppContext(Context context) {
        // Stores the application-level context rather than the one passed in, so keeping it in a
        // static field does not hold on to an Activity.
        appContext = context.getApplicationContext();
    }    
}
