package com.dranemex.sdk.ad.component.engine;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Stand-in for the sprite render engine, which runs in the native libraries (libDraneMex.so,
 * libdranemex-sdk.so) that can't be had: it loads nothing and draws nothing, so the sprite has
 * no position and an empty bounding box.
 */
public class SpriteEngine {

    public Rect getBoundingBox() {
        return new Rect();
    }

    public Point getPosition() {
        return new Point();
    }

    public void move(float dx, float dy) {
    }

    public void scale(float scale) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void setOriginAnimateAction(String path, boolean loop) {
    }
}
