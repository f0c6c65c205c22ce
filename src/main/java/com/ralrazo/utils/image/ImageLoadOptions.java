/*
 * Option bag read by ImageLoader.apply. animate and cache default to true, and width and height
 * use -1 to mean unset. Only width has a setter, so height stays -1.
 */
package com.ralrazo.utils.image;

public class ImageLoadOptions {
    public boolean isAnimate() {
        return animate;
    }
    public boolean isCache() {
        return cache;
    }

    public boolean hasWidth() {
        return -1 != width;
    }
    public int getWidth() {
        return width;
    }
    public ImageLoadOptions setWidth(int width) {
        this.width = width;
        return this;
    }
    public boolean hasSize() {
        return -1 != height||hasWidth();
    }
    public int getHeight() {
        return height;
    }

    private boolean animate = true;
    private boolean cache = true;
    private int width = -1;
    private int height = -1;
}
