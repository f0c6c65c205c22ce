/*
 * Abstract download callback tied to one Track, with every callback method left to subclasses.
 * Equality and hash follow the track, so holders for equal tracks are interchangeable in
 * collections.
 */
package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * 下载回调持有类
 */

public abstract class DownloadCallBackViewHolder implements IXmDownloadTrackCallBack {
    private Track track;

    public DownloadCallBackViewHolder(Track track) {
        this.track = track;
    }

    public Track getTrack() {
        return track;
    }

    /**
     * Replacing the track changes equals and hashCode, so remove a holder from any hash-based
     * collection before calling this.
     */
    public void setTrack(Track track) {
        this.track = track;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DownloadCallBackViewHolder)) {
            return false;
        }
        DownloadCallBackViewHolder downloadCallBackViewHolder = (DownloadCallBackViewHolder) obj;
        // Only a non-null track on the other holder can match, so a holder whose track is null
        // equals nothing.
        if (downloadCallBackViewHolder.getTrack() != null) {
            return downloadCallBackViewHolder.getTrack().equals(track);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        if (track != null) {
            return track.hashCode();
        } else {
            return super.hashCode();
        }
    }
}
