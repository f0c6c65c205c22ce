package com.ralrazo.utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.jalveDex.CUIProxy;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import static android.content.Context.MODE_PRIVATE;

/**
 * SharedPreferences 工具类，按名称缓存实例。
 */
@SuppressLint("ApplySharedPref")
public final class SPUtils {

    /**
     * Keyed by name only, so the mode from the first call for a name wins for every later call.
     */
    private static final Map<String, SPUtils> instances = new ConcurrentHashMap<>();

    private SharedPreferences preferences;

    /**
     * Return the single {@link SPUtils} instance
     *
     * @return the single {@link SPUtils} instance
     */
    public static SPUtils getDefaultInstance() {
        // An empty name resolves to "hl_sp".
        return getInstance("", MODE_PRIVATE);
    }

    public static SPUtils getInstance(String spName) {
        return getInstance(spName, MODE_PRIVATE);
    }

    /**
     * Return the single {@link SPUtils} instance
     *
     * @param spName The name of sp.
     * @param mode   Operating mode.
     * @return the single {@link SPUtils} instance
     */
    public static SPUtils getInstance(String spName, int mode) {
        // Null, empty and whitespace-only names all share the "hl_sp" file.
        if (isBlank(spName)) spName = "hl_sp";
        SPUtils sp = instances.get(spName);
        if (sp == null) {
            // The second lookup under the class lock keeps two callers from each creating an
            // instance for the same name.
            synchronized (SPUtils.class) {
                sp = instances.get(spName);
                if (sp == null) {
                    sp = new SPUtils(spName, mode);
                    instances.put(spName, sp);
                }
            }
        }
        return sp;
    }


    private SPUtils(String spName, int mode) {
        // CUIProxy must already hold a context when the first instance for a name is created.
        preferences = CUIProxy.getContext().getSharedPreferences(spName, mode);
    }

    /**
     * Put the string value in sp.
     *
     * @param key   The key of sp.
     * @param value The value of sp.
     */
    public void putString(@NonNull String key, String value) {
        putString(key, value, false);
    }

    /**
     * Put the string value in sp.
     *
     * @param key     The key of sp.
     * @param value   The value of sp.
     * @param isCommit True to commit, false to apply
     */
    public void putString(@NonNull String key, String value, boolean isCommit) {
        // commit writes synchronously and blocks the caller, and its result is ignored. apply
        // writes in the background.
        if (isCommit) {
            preferences.edit().putString(key, value).commit();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Return the string value in sp.
     *
     * @param key The key of sp.
     * @return the string value if sp exists or {@code ""} otherwise
     */
    public String getString(@NonNull String key) {
        // A missing key returns "".
        return getString(key, "");
    }

    /**
     * Return the string value in sp.
     *
     * @param key          The key of sp.
     * @param defaultValue The default value if the sp doesn't exist.
     * @return the string value if sp exists or {@code defaultValue} otherwise
     */
    public String getString(@NonNull String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Put the boolean value in sp.
     *
     * @param key   The key of sp.
     * @param value The value of sp.
     */
    public void putBoolean(@NonNull String key, boolean value) {
        putBoolean(key, value, false);
    }

    /**
     * Put the boolean value in sp.
     *
     * @param key     The key of sp.
     * @param value   The value of sp.
     * @param isCommit True to commit, false to apply
     */
    public void putBoolean(@NonNull String key, boolean value, boolean isCommit) {
        if (isCommit) {
            preferences.edit().putBoolean(key, value).commit();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Return the boolean value in sp.
     *
     * @param key          The key of sp.
     * @param defaultValue The default value if the sp doesn't exist.
     * @return the boolean value if sp exists or {@code defaultValue} otherwise
     */
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * True for null, empty, or whitespace-only strings.
     */
    private static boolean isBlank(String cs) {
        if (cs == null) return true;
        int strLen = cs.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
