// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.api;

import android.opengl.GLES20;

/**
 * Render-thread command creating the texture the sprite api draws into; its id is kept in the
 * api's mOutputTextureId.
 */
public class OutputTextureTask implements Runnable {

    private final DraneMexSpriteApi mApi;

    public OutputTextureTask(DraneMexSpriteApi api) {
        mApi = api;
    }

    @Override
    public void run() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mApi.mOutputTextureId = textures[0];
        mApi.getLogic().setOutputTexId(mApi.getDefaultSceneName(), textures[0]);
    }
}
