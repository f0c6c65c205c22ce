/*
 * Plain holder of a video's fields, all public. create builds one from strings, parsing only the
 * id and copying the other values unchanged.
 */
package com.dalneno.corelib.model;

import android.text.TextUtils;

/** A video the wallpaper actions applied: id, texts, thumbnail and local file. */
public class VideoItem {

    public long videoId;
    public String desc;
    public String thumbUrl;
    public String videoPath;
    public String identifier;
    public String author;
    public int duration;
    public String name;

    public static VideoItem create(String resId, String desc, String thumbUrl, String videoPath,
            String identifier, String author, int duration, String name) {
        VideoItem item = new VideoItem();
        // A null or empty resId leaves videoId at 0 without attempting a parse.
        if (!TextUtils.isEmpty(resId)) {
            try {
                // "12345" gives 12345. Since VideoItemCache matches by the id's decimal text, an
                // item made from "0012" is later found by "12".
                item.videoId = Long.parseLong(resId);
            } catch (NumberFormatException e) {
                // A non-numeric resId such as "abc" is only logged; videoId stays 0 and the item
                // is still returned.
                e.printStackTrace();
            }
        }
        item.desc = desc;
        item.thumbUrl = thumbUrl;
        item.videoPath = videoPath;
        item.identifier = identifier;
        item.author = author;
        item.duration = duration;
        item.name = name;
        return item;
    }
}
