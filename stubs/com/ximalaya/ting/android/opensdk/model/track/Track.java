// Stand-in for the Ximalaya open SDK's Track: one audio track, its album and its paid state.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

public class Track extends PlayableModel {
    private String trackTitle;
    private SubordinatedAlbum album;
    private String coverUrlSmall;
    /** Length in seconds. */
    private int duration;
    private boolean isPaid;
    private boolean isFree;
    private boolean isAuthorized;
    private String playUrl;

    public String getTrackTitle() {
        return trackTitle;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPaid() {
        return isPaid;
    }

    /** A free track of a paid album (a sample). */
    public boolean isFree() {
        return isFree;
    }

    /** Whether the user may play the whole track (bought or free). */
    public boolean isAuthorized() {
        return isAuthorized;
    }

    public void setAuthorized(boolean authorized) {
        isAuthorized = authorized;
    }

    /** The address of the track's audio. */
    public String getPlayUrl() {
        return playUrl;
    }
}
