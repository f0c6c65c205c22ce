package com.ralrazo.utils.image;

/**
 * Display options handed to ImageUtil.applyOptions: the drawable shown while loading and the one
 * shown when loading fails. 0 means none.
 */
public class ImageOptions {
    private int placeholderId;
    private int errorId;

    public ImageOptions setPlaceholderId(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public ImageOptions setErrorId(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public boolean hasPlaceholderId() {
        return placeholderId != 0;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public boolean hasErrorId() {
        return errorId != 0;
    }

    public int getErrorId() {
        return errorId;
    }
}
