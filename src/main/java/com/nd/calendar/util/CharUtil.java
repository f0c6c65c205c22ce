/*
 * Detects Chinese text and rewrites it run by run: filterChinese copies other characters as they
 * are and hands each run of consecutive Chinese-block characters to an IChineseFilter, whose
 * result replaces the run. Base64Filter is one such filter, turning a run into the Base64 of its
 * bytes.
 */
package com.nd.calendar.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.lang.Character.UnicodeBlock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharUtil {
    public static boolean containsChinese(String content){
        Pattern pattern= Pattern.compile("[\u4E00-\u9FA5]");  
        Matcher isNum=pattern.matcher(content);
        return isNum.find();
    }
    
    public static boolean isChineseChar(char c){
        // CJK 汉字及中文标点所在的 Unicode 区块
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;

    }
    
    /**
     * 把字符串中的汉字处理成另一个字符串,非汉字原样搬运.
     * @param src 原字符串
     * @param dealer 处理汉字时调用，注意：如果为空则汉字被丢弃！
     * @return 处理过的字符串
     */
    public static String filterChinese(String src, IChineseFilter dealer){
        // A string whose only Chinese-block characters are punctuation or full-width forms fails
        // this check and comes back unchanged.
        if(!containsChinese(src)){
            return src;
        }
        
        StringBuffer sb = new StringBuffer();
        // Start of the current Chinese run, or -1 when no run is open.
        int lstart = -1;
        char []cs = src.toCharArray();
        // 用一种效率低但简单的方法...
        for(int i=0; i<cs.length; i++){
            if(!isChineseChar(cs[i])){
                // 如果字符串有处理补遗
                if(lstart >= 0 && dealer != null){
                    char[] sub = new char[i - lstart];
                    for(int j=lstart; j<i; j++){
                        sub[j-lstart] = cs[j];
                    }
                    String cmd = dealer.filter(sub);
                    // A null result from the filter drops the run.
                    if(cmd != null){
                        sb.append(cmd);
                    }
                    lstart = -1;
                }
                
                sb.append(cs[i]);
            }else{
                if(lstart < 0){
                    lstart = i;
                }
            }
        }
        // 如果字符串有处理补遗
        if(lstart >= 0 && dealer != null){
            char[] sub = new char[cs.length - lstart];
            for(int j=lstart; j<cs.length; j++){
                sub[j-lstart] = cs[j];
            }
            String cmd = dealer.filter(sub);
            if(cmd != null){
                sb.append(cmd);
            }
        }
        return sb.toString();
    }

    /**
     * 中文过滤器接口，用于filterChinese方法的回调
     */
    public interface IChineseFilter{
        /**
         * 根据传入的字符返回另一个字符串
         */
        public String filter(char[] src);
    }
    
    // --- IChineseFilter接口的实现类
    /**
     * Base64字符中文过滤器。
     */
    public static class Base64Filter implements IChineseFilter{
        @Override
        @SuppressLint("NewApi")
        public String filter(char[] src){
            // 中文过滤器，返回base64编码
            String str = new String(src);
            // getBytes() uses the platform default charset, so the encoded text depends on it.
            byte[] bstr = str.getBytes();
            // Base64.NO_WRAP keeps each encoded run on one line, with no line breaks added.
            str = Base64.encodeToString(bstr, Base64.NO_WRAP);
            return str;
        }
    }
}
