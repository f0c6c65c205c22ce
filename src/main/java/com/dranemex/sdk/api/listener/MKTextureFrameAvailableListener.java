/*
 * Passes an EGL context together with a texture id for each drawn frame.
 */
package com.dranemex.sdk.api.listener;

import javax.microedition.khronos.egl.EGLContext;

/**
 * 纹理帧回调
 */
public interface MKTextureFrameAvailableListener {

    void onDrawFrame(EGLContext context, int textureId);

}
