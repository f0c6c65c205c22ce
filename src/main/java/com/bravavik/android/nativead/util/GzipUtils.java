/*
 * Turns text into a gzip-compressed, Base64-encoded, twice URL-encoded string, returning null for
 * empty input or on any failure.
 */
package com.bravavik.android.nativead.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    public static final String GZIP_ENCODE_UTF_8 = "UTF-8";
    public static final String GZIP_ENCODE_ISO_8859_1 = "ISO-8859-1";


    /**
     * 压缩
     * @param text 待压缩字符串
     * @return 压缩后的字符串
     */
    public static String compressForGzip(String text) {
        String result = null;
        if (!TextUtils.isEmpty(text)){
            //创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                GZIPOutputStream gzip = new GZIPOutputStream(baos);
                //将待压缩的字符串写入压缩文件
                gzip.write(text.getBytes("UTF-8"));
                //一定要有close，否则异常
                gzip.close();
                // Bytes are read only after the gzip stream is closed, because closing writes the
                // remaining compressed data and the trailer.
                byte[] bytes = baos.toByteArray();
                baos.flush();
                baos.close();

                // NO_WRAP keeps the Base64 on one line; encoding it twice turns '+' into %2B and
                // then %252B, so two URL decodes are needed to get the Base64 back.
                String encode = URLEncoder.encode(Base64.encodeToString(bytes, Base64.NO_WRAP), "UTF-8");
                 String encode1 = URLEncoder.encode(encode, "UTF-8");
                AdLogUtils.dTag(null,"s  is  "+encode,"  result is  "+encode1);
                result = encode1;

            } catch (Exception ex) {
                ex.printStackTrace();
                AdLogUtils.eTag("gzip","gzip error : "+ex.getMessage());
            }
        }
        //入参为空，返回null
        return result;
    }


}
