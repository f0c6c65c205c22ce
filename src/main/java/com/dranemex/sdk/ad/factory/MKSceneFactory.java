/*
 * Process-wide singleton that routes each scene to a player cached by the scene's type, creating a
 * ScenePlayerImpl the first time a type is seen, so later scenes of that type reuse the same
 * player.
 */
package com.dranemex.sdk.ad.factory;

import com.dranemex.sdk.ad.factory.scene.IScenePlayer;
import com.dranemex.sdk.ad.factory.scene.ScenePlayerImpl;
import com.dranemex.sdk.ad.response.MKSpriteSceneItemResponse;

import java.util.HashMap;
import java.util.Map;

public class MKSceneFactory {

    private Map<String, IScenePlayer> mPlayers;

    private MKSceneFactory() {
        mPlayers = new HashMap<>();
    }

    public static MKSceneFactory getInstance() {
        return Holder.mInstance;
    }

    /**
     * Holder idiom: class initialisation creates the instance once, on the first getInstance call.
     */
    private static class Holder {
        private static final MKSceneFactory mInstance = new MKSceneFactory();
    }

    public void playScene(MKSpriteSceneItemResponse scene) {
        String type = scene.type;
        IScenePlayer player = mPlayers.get(type);
        if (player != null) {
            player.play(scene);
        } else {
            player = new ScenePlayerImpl();
            mPlayers.put(type, player);
            player.play(scene);
        }
    }
}
