/*
 * Static helpers for strings and URLs: splitting on spaces, null-safe conversions, appending and
 * parsing query parameters, percent-encoding, and turning small integers into Chinese numerals.
 * None of them keep state between calls, apart from the constant table of numerals one to nine.
 */
package com.dalneno.health.request;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class StringUtil {

    /**
     * Numerals for 1 through 9, indexed by value minus one.
     */
    private static String[] ChineseNumber = new String[]{"一","二","三","四","五","六","七","八","九"};

    /**
     * Splits at each space but keeps the space at the start of every piece after the first, so "a
     * b" gives {"a", " b"}. Input without spaces comes back as one element, and null returns null.
     */
    public static String[] splitSpace(String srcStr) {
        if (srcStr == null)
            return null;
        srcStr = srcStr.trim();
        // An all-blank string trims to "" and is returned as a single empty element.
        if ("".equals(srcStr))
            return new String[]{srcStr};
        char[] charArray = srcStr.toCharArray();
        char lastChar = charArray[0];
        LinkedList<String> list = new LinkedList<String>();
        int lastPos = 0;
        int i = 1;
        for (; i < charArray.length; i++) {
            if (charArray[i] == ' ') {
                if (lastChar != ' ')
                    list.add(new String(charArray, lastPos, i - lastPos));
                lastPos = i;
            }
        }
        if (lastPos == 0)
            return new String[]{srcStr};
        list.add(new String(charArray, lastPos, i - lastPos));
        return list.toArray(new String[list.size()]);
    }

    public static String safeString(String s) {
        return (s == null) ? "" : s;
    }

    public static int safeInt(String s) {
        int ret = 0;
        try {
            // Null and non-numeric text both raise NumberFormatException here, so the result is 0
            // in those cases.
            ret = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void appendAttrValue(StringBuffer sb, String attr, String... values) {
        // Nothing is appended when the buffer already contains "?attr=" or "&attr=". Otherwise
        // each value becomes its own pair, so attr "a" with values 1 and 2 on "h/p" gives
        // "h/p?a=1&a=2". Values are not encoded.
        if (sb.indexOf("?" + attr + "=") == -1 && sb.indexOf("&" + attr + "=") == -1) {
            for (String value : values) {
                if (sb.indexOf("?") == -1)
                    sb.append("?");
                else
                    sb.append("&");
                sb.append(attr);
                sb.append("=");
                sb.append(value);
            }
        }
    }

    /**
     * 对字符串转码
     *
     * @param originString
     * @return
     */
    public static String encodeUrlParams(String originString) {
        String encodeParams = "";
        if (!TextUtils.isEmpty(originString)) {
            try {
                encodeParams = URLEncoder.encode(originString, "UTF-8");
                // URLEncoder writes a space as "+" and a literal plus as "%2B", so this replace
                // only changes spaces, turning "a b" into "a%20b". Null or empty input returns "".
                encodeParams = encodeParams.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodeParams;
    }

    /**
     * 解析参数
     * @param url
     * @return
     * @throws java.io.UnsupportedEncodingException
     */
    public static Map<String, String> splitQuery(String url) throws UnsupportedEncodingException {
        return splitQuery(Uri.parse(url));
    }

    /**
     * 解析参数
     * @param uri
     * @return
     * @throws java.io.UnsupportedEncodingException
     */
    public static Map<String, String> splitQuery(Uri uri) throws UnsupportedEncodingException {
        // Returns null, not an empty map, for a null URI or a URI without a query.
        if (uri == null)
            return null;

        String query = uri.getQuery();
        if (TextUtils.isEmpty(query))
            return null;

        // A LinkedHashMap keeps the query order; for a repeated key the last value wins.
        LinkedHashMap<String, String> query_pairs = new LinkedHashMap<String, String>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // Splits at the first "=", so "a=b=c" maps a to "b=c", and a pair without "=" such as
            // "b" maps to "".
            int idx = pair.indexOf("=");
            if (idx == -1) {
                query_pairs.put(URLDecoder.decode(pair, "UTF-8"), "");
                continue;
            }
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    /**
     * 整型数字转换为中文数字，只转换0-99的整数
     * @param number
     * @return
     */
    public static String numberToChineseNumber(int number){
        String result = null;
        if (number == 0) {
            result = "零";
        } else if(number >= 1 && number <=99) {
            // Worked example: 23 gives decade 2 and digit 3, so the result is "二十三". 15 gives "十五"
            // and 40 gives "四十".
            int decade = number/10;
            int digit = number%10;
            StringBuffer buffer = new StringBuffer();
            if (decade > 1) {
                buffer.append(ChineseNumber[decade-1]);
                buffer.append("十");
            } else if(decade == 1) {
                buffer.append("十");
            }
            if (digit != 0) {
                buffer.append(ChineseNumber[digit-1]);
            }

            result = buffer.toString();
        } else {
            // Numbers outside 0 to 99, including negatives, come back as plain decimal text, for
            // example "100".
            result = String.valueOf(number);
        }
        return result;
    }

}
