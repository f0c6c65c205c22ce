/*
 * Wraps a list of avatar scenes, each an MKSpriteSceneItemResponse, in one Serializable holder.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;
import java.util.List;

public class MKSpriteSceneResponse implements Serializable {

    public List<MKSpriteSceneItemResponse> avatar_scene;


}
