/*
 * Holds the metadata of one playing track and converts it to and from a flat JSON object, the form
 * carried as a broadcast extra. fromJson and fromJsonString read the keys coverImage, albumTitle,
 * trackTitle, duration, albumID and trackID, and toJson writes those same keys. A toJson result
 * fed back through fromJson therefore restores the same values, with unset strings coming back as
 * empty strings.
 */
package com.dalneno.content.broadcast.player;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放状态通知数据结构
 */
public class PlayInfo {
    private String coverImage;
    private String albumTitle;
    private String trackTitle;
    private long duration;
    private long albumId;
    private long trackId;

    /**
     * Missing keys don't fail the parse: optString gives an empty string and optLong gives 0. For
     * example, a JSON of only {"trackID":5} yields trackId 5, duration 0, albumId 0 and three
     * empty strings.
     */
    public static PlayInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PlayInfo info = new PlayInfo();
        info.coverImage = json.optString("coverImage");
        info.albumTitle = json.optString("albumTitle");
        info.trackTitle = json.optString("trackTitle");
        info.duration = json.optLong("duration");
        info.albumId = json.optLong("albumID");
        info.trackId = json.optLong("trackID");
        return info;
    }

    /**
     * Returns null both for null or empty input and for text that is not a JSON object, so callers
     * can't tell these cases apart.
     */
    public static PlayInfo fromJsonString(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return fromJson(new JSONObject(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public long getDuration() {
        return duration;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public long getTrackId() {
        return trackId;
    }

    public JSONObject toJson() {
        JSONObject json;
        try {
            json = new JSONObject();
            // Empty or null strings are left out rather than written, while the three numbers
            // below are always written, as 0 when never set.
            if (!TextUtils.isEmpty(coverImage)) {
                json.put("coverImage", coverImage);
            }
            if (!TextUtils.isEmpty(albumTitle)) {
                json.put("albumTitle", albumTitle);
            }
            if (!TextUtils.isEmpty(trackTitle)) {
                json.put("trackTitle", trackTitle);
            }

            json.put("duration", duration);
            json.put("albumID", albumId);
            json.put("trackID", trackId);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }

    @Override
    public String toString() {
        // Starts with Object's default class-and-hash text, then adds each field.
        return super.toString()
                + " coverImage:" + coverImage
                + " albumTitle:" + albumTitle
                + " trackTitle:" + trackTitle
                + " duration:" + duration
                + " albumID:" + albumId
                + " trackID:" + trackId;
    }
}
