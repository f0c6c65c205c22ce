package com.bravavik.android.base.util.cache;

/**
 * <pre>
 *     desc   : 自定义缓存
 * </pre>
 */
public class FoxBaseCacheUtils {

    /**
     * 存储
     *
     * @param key   key
     * @param value value
     */
    public static void commitString(String key, String value) {
        try {
            // Both methods use the same disk cache name, so keys written here are read back by
            // readString.
            FoxBaseCacheDiskUtils.getInstance("tm_sdk_cache").put(key, value);
        } catch (Exception e) {

        }
    }

    /**
     * 获取
     *
     * @param key key
     * @return
     */
    public static String readString(String key) {
        // Stays "" when the lookup throws.
        String stringData = "";
        try {
            stringData = FoxBaseCacheDiskUtils.getInstance("tm_sdk_cache").getString(key);
        } catch (Exception exception) {

        }
        return stringData;
    }
}
