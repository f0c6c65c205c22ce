/*
 * Hosts an MKEffectAttachView taken from the effect window layout and forwards fps, request and
 * ad-parameter calls to it. The view is set in findViews and released and cleared in destroy, so
 * calls made before findViews or after destroy do nothing, and getFps returns 0.
 */
package com.dranemex.sdk.ad.window;

import com.dranemex.sdk.R;
import com.dranemex.sdk.ad.param.MKADParam;
import com.dranemex.sdk.ad.widget.MKEffectAttachView;
import com.dranemex.sdk.base.ViewWindow;

public class MKEffectWindow extends ViewWindow {

    private MKEffectAttachView mEffectView;

    public MKEffectWindow(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public MKEffectWindow() {
    }

    @Override
    protected void destroy() {
        // Release comes before dropping the reference so the view can free its resources while it
        // is still reachable.
        if(mEffectView != null){
            mEffectView.release();
            mEffectView = null;
        }
    }

    @Override
    protected void findViews() {
        mEffectView = findViewById(R.id.effect_view);
    }

    /**
     * Returns null before findViews has run or after destroy.
     */
    public MKEffectAttachView getEffectView() {
        return mEffectView;
    }

    public int getFps(){
        return mEffectView == null ? 0 : mEffectView.getFps();
    }

    @Override
    protected int getWindowLayout() {
        return R.layout.effect_window;
    }

    public void request() {
        if(mEffectView != null){
            mEffectView.request();
        }
    }

    public void setEnableFps(boolean enable) {
        if(mEffectView != null){
            mEffectView.setEnableFps(enable);
        }
    }

    public void setParam(MKADParam param) {
        if(mEffectView != null){
            mEffectView.setADParam(param);
        }
    }
}
