// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.util;

import com.dranemex.sdk.DraneMexSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializable objects kept as files under the SDK's cache folder, one file per key.
 */
public class ObjectCache {

    private static File getFile(String key) {
        File dir = new File(DraneMexSDK.getSDK().getContext().getCacheDir(), "mk_object_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, UrlUtil.toCacheKey(key));
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static Object get(String key) throws IOException, ClassNotFoundException {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        }
    }

    public static void put(String key, Object value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
