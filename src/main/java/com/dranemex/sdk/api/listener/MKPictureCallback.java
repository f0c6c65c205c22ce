/*
 * Delivers the taken picture as one ByteBuffer; a lambda fits.
 */
package com.dranemex.sdk.api.listener;

import java.nio.ByteBuffer;

/**
 * 拍摄照片回调
 */
public interface MKPictureCallback {

    void onPictureTaken(ByteBuffer value);
}
