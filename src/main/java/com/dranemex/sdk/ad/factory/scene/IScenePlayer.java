/*
 * Contract for objects that play one MKSpriteSceneItemResponse scene.
 */
package com.dranemex.sdk.ad.factory.scene;

import com.dranemex.sdk.ad.response.MKSpriteSceneItemResponse;

public interface IScenePlayer {

    void play(MKSpriteSceneItemResponse responses);

}
