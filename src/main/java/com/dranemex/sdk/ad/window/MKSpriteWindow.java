/*
 * Inflates the sprite window layout and holds its MKSpriteView, which findViews sets and destroy
 * releases and clears.
 */
package com.dranemex.sdk.ad.window;

import com.dranemex.sdk.R;
import com.dranemex.sdk.ad.widget.MKSpriteView;
import com.dranemex.sdk.base.ViewWindow;

public class MKSpriteWindow extends ViewWindow {

    private MKSpriteView mSpriteView;

    @Override
    protected void destroy() {
        if (mSpriteView != null) {
            mSpriteView.release();
            mSpriteView = null;
        }
    }

    @Override
    protected void findViews() {
        mSpriteView = findViewById(R.id.sprite_view);
    }

    /**
     * Returns null before findViews has run or after destroy.
     */
    public MKSpriteView getSpriteView() {
        return mSpriteView;
    }

    @Override
    protected int getWindowLayout() {
        return R.layout.sprite_window;
    }
}
