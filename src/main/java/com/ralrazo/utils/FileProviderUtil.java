package com.ralrazo.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class FileProviderUtil {

    /**
     * A mutable static: setAuthority replaces it for all later calls and ignores null or empty
     * values.
     */
    public static String authority = "com.ralrazo.UI.fileprovider";

    public static void setAuthority(String authority_new) {
        if (!TextUtils.isEmpty(authority_new))
            authority = authority_new;
    }

    /**
     * 通过 FileProvider 获取文件Uri，失败时退回 file:// Uri
     */
    public static Uri getFileUri(Context context, File imageFile) {
        if (imageFile == null) {
            return null;
        } else if (context == null) {
            return Uri.fromFile(imageFile);
        } else {
            // The application context is used when available.
            Context ctx = context.getApplicationContext()!=null?context.getApplicationContext():context;
            Uri photoUri;
            try {
                photoUri = FileProvider.getUriForFile(ctx, authority, imageFile);
            } catch (Exception e) {
                Log.e("xxx", "" + imageFile.getAbsolutePath(), e);
                photoUri = Uri.fromFile(imageFile);
            }
            return photoUri;
        }
    }
}
