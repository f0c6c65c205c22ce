/*
 * Parses JSON text without throwing, turns ASCII into full-width characters, reads date labels and
 * hashes text to SHA-1 hex. The three date methods share one label format of space-separated
 * tokens: token 0 is a caption, token 1 a date as year/month/day or month/day, and token 2 an
 * optional hour:minute time. Any date part a label leaves out is taken from Today, so a month/day
 * label is read as falling in Today's year.
 */
package com.nd.calendar.util;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;

import java.security.MessageDigest;
import java.util.Date;

import org.json.JSONObject;

public class StringHelp {
    /**
     * Returns null for null or empty text and for text that is not a valid JSON object, so callers
     * must check for null rather than catch exceptions.
     */
    public static JSONObject parseJsonObject(String json) {
        JSONObject jso = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                jso = new JSONObject(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jso;
    }

    public static String toFullWidth(String str) {
        if (str != null) {
            char[] c = str.toCharArray();
            for (int i = 0; i < c.length; i++) {

                // Space is special-cased to 12288, the ideographic space.
                if (c[i] == 32) {//全角空格
                    c[i] = (char) 12288;
                    continue;
                }
                // Every other code below 127 is shifted by 65248 into the full-width forms, e.g.
                // 'A' (65) becomes 65313.
                if (c[i] < 127) {
                    c[i] = (char) (c[i] + 65248);
                }
            }
            return new String(c);
        }
        return null;
    }

    /**
     * Returns "今日 time caption" when the date equals Today and a time token exists, or "N天后
     * caption" for another date when showDaysLater is set; otherwise, and on any parse failure,
     * the label comes back unchanged.
     */
    public static String formatDateLabel(String dataLabel, DateInfo Today, boolean showDaysLater) {
        try {
            String[] arr = dataLabel.split(" ");
            if (arr != null && arr.length > 1) {
                String[] arrDate = arr[1].split("/");
                if (arrDate != null) {
                    int year = Today.getYear();
                    int month = Today.getMonth();
                    int day = Today.getDay();
                    if (arrDate.length == 3) {
                        year = Integer.valueOf(arrDate[0]);
                        month = Integer.valueOf(arrDate[1]);
                        day = Integer.valueOf(arrDate[2]);
                    } else if (arrDate.length == 2) {
                        month = Integer.valueOf(arrDate[0]);
                        day = Integer.valueOf(arrDate[1]);
                    }

                    // A label dated Today with no time token is returned as is.
                    if (year == Today.getYear() && month == Today.getMonth() && day == Today.getDay()) {
                        if (arr.length > 2) {
                            dataLabel = String.format("今日 %s %s", arr[2], arr[0]);
                        }
                    } else {
                        if (!showDaysLater) return dataLabel;

                        Date Act = new Date(year, month - 1, day);
                        Date Today2 = new Date(Today.getYear(), Today.getMonth() - 1, Today.getDay());
                        // The gap is taken as an absolute value, so past dates also give a
                        // positive count; dividing by 86400000 ms per day and truncating gives
                        // whole days, e.g. a date three days away gives 259200000 ms and "3天后  "
                        // plus the caption.
                        int daysLater = (int) (Math.abs(Act.getTime() - Today2.getTime()) / 86400000);
                        dataLabel = String.format("%d天后  %s", daysLater, arr[0]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataLabel;
    }

    /**
     * Gives {text, day count}: for Today, "time caption" (or the whole label when there is no
     * time) with count "0"; for another date with showDaysLater set, the caption and the gap as a
     * string. Both slots stay null with under two tokens, or for another date without
     * showDaysLater, and the result is null if parsing throws.
     */
    public static String[] splitDateLabel(String dataLabel, DateInfo Today, boolean showDaysLater) {
        String[] arrStr = null;
        try {
            String[] arr = dataLabel.split(" ");
            arrStr = new String[2];
            if (arr != null && arr.length > 1) {
                String[] arrDate = arr[1].split("/");
                if (arrDate != null) {
                    int year = Today.getYear();
                    int month = Today.getMonth();
                    int day = Today.getDay();
                    if (arrDate.length == 3) {
                        year = Integer.valueOf(arrDate[0]);
                        month = Integer.valueOf(arrDate[1]);
                        day = Integer.valueOf(arrDate[2]);
                    } else if (arrDate.length == 2) {
                        month = Integer.valueOf(arrDate[0]);
                        day = Integer.valueOf(arrDate[1]);
                    }

                    if (year == Today.getYear() && month == Today.getMonth() && day == Today.getDay()) {
                        if (arr.length > 2) {
                            arrStr[0] = String.format("%s %s", arr[2], arr[0]);
                        } else {
                            arrStr[0] = dataLabel;
                        }
                        arrStr[1] = "0";
                    } else {
                        if (!showDaysLater) return arrStr;

                        Date Act = new Date(year, month - 1, day);
                        Date Today2 = new Date(Today.getYear(), Today.getMonth() - 1, Today.getDay());
                        int daysLater = (int) (Math.abs(Act.getTime() - Today2.getTime()) / 86400000);
                        arrStr[0] = arr[0];
                        arrStr[1] = daysLater + "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            arrStr = null;
        }
        return arrStr;
    }

    /**
     * Builds a Date from an already split label, using midnight when no time token is given;
     * returns null with fewer than two tokens or when any number fails to parse.
     */
    public static Date toDate(DateInfo Today, String[] arrDateLabel) {
        try {
            if (arrDateLabel != null && arrDateLabel.length > 1) {
                String[] arrDate = arrDateLabel[1].split("/");
                if (arrDate != null) {
                    int year = Today.getYear();
                    int month = Today.getMonth();
                    int day = Today.getDay();
                    if (arrDate.length == 3) {
                        year = Integer.valueOf(arrDate[0]);
                        month = Integer.valueOf(arrDate[1]);
                        day = Integer.valueOf(arrDate[2]);
                    } else if (arrDate.length == 2) {
                        month = Integer.valueOf(arrDate[0]);
                        day = Integer.valueOf(arrDate[1]);
                    }

                    int hour = 0;
                    int min = 0;
                    if (arrDateLabel.length > 2) {
                        String[] tims = arrDateLabel[2].split(":");
                        hour = Integer.parseInt(tims[0]);
                        min = Integer.parseInt(tims[1]);
                    }
                    // The Date constructor counts years from 1900 and months from 0, hence both
                    // offsets.
                    return new Date(year - 1900, month - 1, day, hour, min, 0);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Hashes the bytes in the platform default charset into 40 lowercase hex characters, or
     * returns an empty string if hashing fails, for example on null content.
     */
    public static String sha1Hex(String content) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(content.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数

            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF reads the byte as unsigned, and a single-digit result gets a
                // leading 0 so each byte yields two characters.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            result = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
