package com.nd.calendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.nd.calendar.util.ComfunHelp;

/**
 * 配置文件操作类
 *
 */

public class ConfigHelper {

	/**
	 * All instances and getPreferences() use this one file name.
	 */
	private static String prefsName = "calendarSet";
	// 单件实例
    private static ConfigHelper instance = null;

    /**
     * 上下文
     */
    private Context appContext;
    
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor editor;
    /**
     * 为 true 时写入后不立即提交，直到调用 commit()
     */
    private boolean autoCommit;
    
    /**
     * 取得 ConfigHelper 实例
	 * @param context
	 * @return 实例
	 */
    public static ConfigHelper getInstance(Context context) {
        // Lazily created. The first context passed wins and later contexts are ignored.
        if (instance == null) {
            instance = new ConfigHelper(context);
        }
        return instance;
    }
    
    /**
	 * 设置写入后是否延迟提交
	 * @param autoCommit
	 */
    public void setAutoCommit(boolean autoCommit) {
        // With true, puts only stage changes in the editor until commit() is called.
        this.autoCommit = autoCommit;
    }

    //排除 vivo Y22iL 4.4.2，且要求 API 19 及以上
    public static final boolean isModernDevice() {
        // True only on API 19 or later and not on that model/version pair. A null model or version
        // is never excluded.
        return !(SystemVal.deviceModel != null && SystemVal.systemVersion != null
                && SystemVal.deviceModel.equals("vivo Y22iL")
                && SystemVal.systemVersion.equals("4.4.2"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isApplyAvailable() {
        return isModernDevice();
    }

    public static boolean isImmersiveStatusBar() {
        return isModernDevice();
    }

    public static boolean isStatusBarTranslucent() {
        return isModernDevice();
    }

    public static boolean isImmersiveMode() {
        return isModernDevice();
    }

    /**
	 * 保存所有操作到配置文件
	 * @return 操作结果
	 */
    public synchronized boolean commit() {
        // Resets deferral, so later puts commit at once again. To batch another group, call
        // setAutoCommit(true) again.
        this.autoCommit = false;
        // Writes synchronously and returns false if the write fails.
        return editor.commit();
    }

    /**
	 * 根据键获取字符串
	 * @param key 键
	 * @return 字符串
	 */
    public String getString(String key) {
        // A missing key yields "".
        return prefs.getString(key, "");
    }
    
    /**
	 * 根据键获取字符串，如果没有该字符串，返回导入参数 defaultValue
	 * @param key 键
	 * @param defaultValue 默认字符串
	 * @return 字符串 
	 */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
    
    /**
	 * 存储字符串，并设置键
	 * @param key 键
	 * @param value 字符串
	 */
    public void putString(String key, String value) {
        this.editor.putString(key, value);
        if (!this.autoCommit) this.commit();
    }

    /**
	 * 删除键以及字符串
	 * @param key 键
	 */
    public void remove(String key) {
        // Never commits by itself. The removal persists only with the next commit() or the next
        // put made while autoCommit is false.
        this.editor.remove(key);
    }

    /**
	 * 根据键取得布尔变量
	 * @param key 键
	 * @param defaultValue  默认的值
	 * @return 布尔变量
	 */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
    
    /**
	 * 存储布尔变量，并设置键
	 * @param key 键
	 * @param value 布尔变量
	 */
    public void putBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        if (!this.autoCommit) this.commit();
    }
    
    /**
	 * 根据键获取整型
	 * @param key 键
	 * @param defaultValue 默认值
	 * @return 整型
	 */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
    
    /**
	 * 存储整型，并设置键
	 * @param key 键
	 * @param value 整数值
	 */
    public void putInt(String key, int value) {
        this.editor.putInt(key, value);
        if (!this.autoCommit) this.commit();
    }
    
    /**
	 * 以长整型的形式返回对应键所对应的值
	 * @param key 键
	 * @param defaultValue 默认值
	 * @return 长整型
	 */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }
    
    /**
	 * 以长整型存储键以及对应的值
	 * @param key 键
	 * @param value 长整型
	 */
    public void putLong(String key, long value) {
        this.editor.putLong(key, value);
        if (!this.autoCommit) this.commit();
    }
    
    /**
	 * 返回值为单精度浮点型
	 * @param key 键
	 * @param defaultValue 默认值
	 * @return 单精度浮点型 
	 */
    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }
    
    public void putFloat(String key, float value) {
        this.editor.putFloat(key, value);
        if (!this.autoCommit) this.commit();
    }

    protected ConfigHelper(Context context) {
        // A null context is only logged and construction continues.
        if (context == null) 
        	Log.e("ConfigHelper","the context point is null");
        appContext = ComfunHelp.getAppContext(context);
        prefs = getPreferences(appContext);
        editor = prefs.edit();
    }

    /**
     * Uncommitted changes staged on the previous editor are dropped with it.
     */
    public void reload(){
        prefs =getPreferences(appContext);
        editor = prefs.edit();
    }

    public boolean contains(String key){
        return prefs.contains(key);
    }
    
    /**
	 * 根据上下文取得SharedPreferences对象
	 * @param context 上下文
	 * @return SharedPreferences对象
	 */
    public static SharedPreferences getPreferences(Context context) {
    	return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
