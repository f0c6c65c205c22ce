/*
 * Turns emoji in text into "[e]key[/e]" tags, using a lookup table read from the "emoji.xml"
 * asset. getInstance builds the single instance, and its constructor calls loadEmojis. loadEmojis
 * walks the XML with a pull parser and fills emojiCodes, which maps code-point lists to key
 * strings, and emojiCategories, which maps each category to its keys. parseEmoji converts text to
 * code points with toCodePoints and replaces each one- or two-code-point sequence found in
 * emojiCodes with a tag. Other characters are copied through unchanged. The instance keeps
 * whatever was loaded with the first Context it was given.
 */
package com.ralrazo.scenelib.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EmojiParser {

    private static EmojiParser instance = null;
    /**
     * Keys are lists of code points parsed from hex. List equality and hashCode compare elements,
     * so a list freshly built in parseEmoji finds the same entry.
     */
    private HashMap<List<Integer>, String> emojiCodes = new HashMap<List<Integer>, String>();                //emoji、Unicode对照表
    /**
     * Filled once per "dict" element: the text of its latest "key" element maps to every "e" value
     * read since that key.
     */
    private HashMap<String, ArrayList<String>> emojiCategories = new HashMap<String, ArrayList<String>>();    //emoji、code对照表

    private EmojiParser(Context context) {
        loadEmojis(context);
    }

    /**
     * 单例
     */
    public static EmojiParser getInstance(Context context) {
        // Check-then-create without locking; later calls ignore their Context and reuse the first
        // load.
        if (instance == null) {
            instance = new EmojiParser(context);
        }
        return instance;
    }

    /**
     * 加载emoji.xml内容
     */
    public void loadEmojis(Context context) {
        // Loading runs only while the code table is empty, so repeat calls after a successful load
        // do nothing; emojiCategories is never cleared here.
        if (emojiCodes == null || emojiCodes.size() == 0) {

            emojiCodes = new HashMap<List<Integer>, String>();

            InputStream is = null;
            try {
                XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
                is = context.getAssets().open("emoji.xml");
                xpp.setInput(is, "UTF-8");

                int eventType = xpp.getEventType();
                String key = null;
                String emoji = null;
                ArrayList<String> emojiList = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // A "key" tag starts a fresh category list, so "e" tags must follow a
                            // "key" tag for emojiList to be non-null.
                            if (xpp.getName().equals("key")) {
                                emojiList = new ArrayList<String>();
                                key = xpp.nextText();
                            }
                            if (xpp.getName().equals("e")) {
                                // nextText leaves the parser on this element's end tag, so the
                                // next() at the bottom of the loop moves past it.
                                emoji = xpp.nextText();
                                emojiList.add(emoji);

                                List<Integer> bb = new ArrayList<Integer>();
                                // Values longer than six characters are underscore-joined hex code
                                // points: "1f44d_1f3fb" becomes [0x1F44D, 0x1F3FB]. Shorter values
                                // are one hex code point: "263a" becomes [0x263A].
                                if (emoji.length() > 6) {
                                    String[] ccs = emoji.split("\\_");
                                    for (String cc : ccs) {
                                        // A non-hex part throws NumberFormatException; the outer
                                        // catch ends the whole load and keeps only the entries
                                        // parsed so far.
                                        int code = Integer.parseInt(cc, 16);
                                        bb.add(code);
                                    }
                                } else {
                                    int cc = Integer.parseInt(emoji, 16);
                                    bb.add(cc);
                                }
                                emojiCodes.put(bb, emoji);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // The category is stored when its "dict" closes, using the latest key
                            // and list.
                            if (xpp.getName().equals("dict")) {
                                emojiCategories.put(key, emojiList);
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xpp.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 解析emoji
     */
    public String parseEmoji(String text) {
        // Null or empty input returns "" rather than null.
        String parseText = "";
        if (text != null && text.length() > 0) {
            StringBuilder sb = new StringBuilder();
            int[] codePoints;
            codePoints = toCodePoints(text);    //字符串转换成int数组
            for (int i = 0; i < codePoints.length; i++) {
                List<Integer> bb = new ArrayList<Integer>();
                // A two-code-point match is tried first, so a pair wins over its first code point
                // alone. On a match, i++ skips the second one. For [A, B, C] with [A, B] in the
                // table, the output is the tag for AB, followed by C handled alone.
                if (i + 1 < codePoints.length) { //最后一个字符，不需要这个操作
                    bb.add(codePoints[i]);
                    bb.add(codePoints[i + 1]);
                    if (emojiCodes.containsKey(bb)) {
                        String emoji = emojiCodes.get(bb);
                        i++;
                        if (emoji != null) {
                            sb.append("[e]")
                                    .append(emoji)
                                    .append("[/e]");
                        }
                        continue;
                    }
                }
                // The same list is reused for the single-code-point lookup.
                bb.clear();
                bb.add(codePoints[i]);
                if (emojiCodes.containsKey(bb)) {
                    String emoji = emojiCodes.get(bb);
                    if (emoji != null) {
                        sb.append("[e]")
                                .append(emoji)
                                .append("[/e]");
                    }
                } else {
                    // toChars restores a surrogate pair for code points above 0xFFFF, so unmatched
                    // text comes out unchanged.
                    sb.append(Character.toChars(codePoints[i]));
                }
            }
            parseText = sb.toString();
        }
        return parseText;
    }

    /**
     * 字符串转换成int数组
     */
    private int[] toCodePoints(String source) {
        // Walks the UTF-16 chars and advances by one or two per code point. "a" followed by
        // U+1F600 is three chars and yields [0x61, 0x1F600]. An unpaired surrogate is kept as its
        // own value.
        char[] chars = source.toCharArray();
        int len = chars.length;
        int codePoints[] = new int[Character.codePointCount(chars, 0, len)];
        for (int i = 0, cp = 0; i < len; cp++) {
            int codePoint = Character.codePointAt(chars, i);
            codePoints[cp] = codePoint;
            i += Character.charCount(codePoint);
        }
        return codePoints;
    }

}
