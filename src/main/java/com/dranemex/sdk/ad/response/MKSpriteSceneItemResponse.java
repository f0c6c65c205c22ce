/*
 * Carries one avatar scene as plain public fields with no logic: its id, name, preview URL,
 * status, type, scene type and media ids, plus its list of avatar actions. Both classes are
 * Serializable, so instances can be written with Java serialization.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;
import java.util.List;

public class MKSpriteSceneItemResponse implements Serializable {

    public int id;
    public String name;
    public String preview_url;
    public int status;
    public String type;
    public int scene_type_id;
    public int media_id;
    public List<AvatarActionsBean> avatar_actions;

    public static class AvatarActionsBean implements Serializable{

        public int loop;
        public int duration;
        public String end_scale;
        public String start_scale;
        public float source_x;
        public float source_y;
        public float target_y;
        public int role_play;
        public float target_x;
        public String actionName;
        public int scene_id;
    }
}
