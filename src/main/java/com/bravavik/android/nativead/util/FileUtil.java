/*
 * Helpers for app file paths and MD5 digests: one method picks and creates a download directory,
 * the other hashes a string to lowercase hex.
 */
package com.bravavik.android.nativead.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
    private static final  String TAG = "FileUtil";
    public static String getDownLoadPath(Context context, String dirName){
        String path = "";
        // App-specific external storage is used only while it is mounted; otherwise the directory
        // goes under internal files as files/<dirName>.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            path = context.getExternalFilesDir(dirName).getAbsolutePath();
        } else {
            path = context.getFilesDir()+File.separator+dirName;
        }
        File file = new File(path);
        // Missing directories are created, but the mkdirs result is not checked, so the path is
        // returned either way.
        if (!file.exists()){
            file.mkdirs();
        }
        return path;
    }

    public static String encryptMD5ToString(String string) {
        if (string != null && string.length() != 0) {
            StringBuffer sb = new StringBuffer();

            try {
                MessageDigest e = MessageDigest.getInstance("MD5");
                e.update(string.getBytes());

                byte[] md5Bytes = e.digest();

                for(int i = 0; i < md5Bytes.length; ++i) {
                    // Bytes below 16 get a leading zero so each byte gives two hex digits, e.g.
                    // 0x05 becomes "05", for 32 characters from the 16-byte digest.
                    if((md5Bytes[i] & 255) < 16) {
                        sb.append("0" + Integer.toHexString(md5Bytes[i] & 255));
                    } else {
                        sb.append(Integer.toHexString(md5Bytes[i] & 255));
                    }
                }
            } catch (NoSuchAlgorithmException ex) {
                // When MD5 is unavailable, the error is logged and an empty string is returned.
                AdLogUtils.eTag(TAG,"encryptMD5ToString error : "+ex.getMessage());
            }

            return sb.toString();
        } else {
            throw new IllegalArgumentException("String to encript cannot be null or zero length");
        }
    }
}
