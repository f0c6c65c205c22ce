/*
 * Stores and reads string values in a DiskLruCache on disk, keyed by the MD5 hex of the caller's
 * key. The cache is one static instance shared by every DiskCacheManager: each constructor closes
 * any cache already open and opens a new one in its own subdirectory, so the newest instance
 * decides where all instances read and write. Each entry has a single value slot, index 0;
 * writeToCache goes through openEditor, and readFromCache goes through getInputStream and
 * openSnapshot. I/O failures are printed, and then nothing is written or null is read.
 */
package com.ralrazo.ComFun;

import android.content.Context;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存管理类
 * 
 */
public class DiskCacheManager {

    /**
     * Shared by all instances and stays null until a constructor's open succeeds.
     */
    private static DiskLruCache diskCache;
    private DiskLruCache.Editor editor;
    private DiskLruCache.Snapshot snapshot;
    static {
        diskCache = null;
    }

    public DiskCacheManager(Context context, String type) {
        editor = null;
        snapshot = null;
        try {
            if (diskCache != null) {
                diskCache.close();
                diskCache = null;
            }
            File cacheDir = getDiskCacheDir(context, type);
            // Arguments are the directory, 50223 as the app version, one value per entry (only
            // index 0 exists), and a 10 * 1024 * 1024 byte size limit beyond which DiskLruCache
            // evicts least recently used entries.
            diskCache = DiskLruCache.open(cacheDir, 50223, 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private File getDiskCacheDir(Context context, String type) {
        String cachePath;
        // The external cache directory is used when storage is mounted or not removable, and the
        // internal one when getExternalCacheDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() == null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = context.getExternalCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // The type becomes a subdirectory of the chosen cache path, so "json" gives
        // <cachePath>/json.
        return new File((new StringBuilder(String.valueOf(cachePath))).append(File.separator).append(type).toString());
    }

    private DiskLruCache.Editor openEditor(String key) throws IOException {
        String diskKey;
        diskKey = hashKey(key);
        if (diskCache != null)
            editor = diskCache.edit(diskKey);
        return editor;

    }

    /**
     * Expects a key that is already hashed; getInputStream hashes it before calling.
     */
    private DiskLruCache.Snapshot openSnapshot(String key) {
        if (diskCache != null)
            try {
                snapshot = diskCache.get(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        return snapshot;
    }

    public void writeToCache(String key, String value) {

        BufferedWriter bufferedWriter = null;
        DiskLruCache.Editor editor = null;
        try {
            editor = openEditor(key);
            // DiskLruCache returns a null editor while another edit of the same entry is still
            // open, and the write is then skipped.
            if (editor == null) {
                return;
            }
            OutputStream outputStream = editor.newOutputStream(0);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
            bufferedWriter.write(value);
            bufferedWriter.flush();
            // commit runs only after flush, so the entry is published complete; on an IOException
            // abort discards the partial value instead.
            editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 读取key对应的缓存文本，没有缓存时返回null
     */
    public String readFromCache(String key) {
        String str = null;
        InputStream is = getInputStream(key);
        if (is == null) {
            return str;
        }
        try {
            str = readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    private String readStream(InputStream is) throws IOException {
        // readLine strips line breaks, so a value written as "a\nb" reads back as "ab".
        BufferedReader bu = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        while (true) {
            String chunk = bu.readLine();
            if (chunk == null)
                break;
            sb.append(chunk);
        }
        return sb.toString();
    }

    private InputStream getInputStream(String key) {
        DiskLruCache.Snapshot snapshot = openSnapshot(hashKey(key));
        if (snapshot == null) {
            return null;
        } else {
            return snapshot.getInputStream(0);
        }
    }

    /**
     * Produces the MD5 of the key's UTF-8 bytes as 32 lowercase hex characters. If MD5 or UTF-8 is
     * unavailable, the key becomes an empty string.
     */
    public static String hashKey(String key) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes("UTF-8"));
            return bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String bytesToHex(byte bytes[]) {
        StringBuilder sb = new StringBuilder();
        byte array[] = bytes;
        int i = array.length;
        for (int j = 0; j < i; j++) {
            byte b = array[j];
            // Masking with 0xff maps bytes above 0x7f to 128..255 instead of negatives, and values
            // up to 15 get a leading zero so each byte is two digits: byte 0x0a gives "0a" and
            // byte -1 gives "ff".
            int v = b & 0xff;
            if (v <= 15)
                sb.append(0);
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toLowerCase();
    }

}
