package com.dalneno.content.model;

/**
 * One played track as the play history keeps it: the track, its album and when it was played.
 */
public class PlayHistory {

    private long trackId;
    private String trackTitle;
    private long albumId;
    private String albumTitle;
    private long playTime;

    public PlayHistory(long trackId, String trackTitle, long albumId, String albumTitle, long playTime) {
        this.trackId = trackId;
        this.trackTitle = trackTitle;
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.playTime = playTime;
    }

    public long getTrackId() {
        return trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public long getPlayTime() {
        return playTime;
    }
}
