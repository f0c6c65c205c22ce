// Stand-in for the Ximalaya open SDK's XmTrackStatue: whether the user has bought a track.
package com.ximalaya.ting.android.opensdk.model.album;

public class XmTrackStatue {
    private long id;
    private boolean hasBought;

    public long getId() {
        return id;
    }

    public boolean isHasBought() {
        return hasBought;
    }
}
