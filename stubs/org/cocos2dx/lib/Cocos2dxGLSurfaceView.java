// Stand-in for the Cocos2d-x engine's GL surface view: a GLSurfaceView that draws with a Cocos2dxRenderer.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxRenderer mCocos2dxRenderer;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        mCocos2dxRenderer = renderer;
        setEGLContextClientVersion(2);
        setRenderer(renderer);
    }

    @Override
    public void onPause() {
        // Unlike Cocos2d-x, which queues the renderer's handleOnPause, this never tells the
        // renderer, and without a renderer nothing pauses.
        if (mCocos2dxRenderer != null) {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mCocos2dxRenderer != null) {
            super.onResume();
        }
    }
}
