/*
 * Describes one sprite avatar with its download and thumbnail URLs, version strings, default
 * meshes and a push setting. AvatarPushBean pairs an org placement and a push placement, each with
 * action, loop, scale and x and y location. The two differ in that org keeps scale as a double and
 * push keeps it as a float.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;
import java.util.List;

public class MKSpriteItemResponse implements Serializable {

    public int id;
    public String name;
    public String description;
    public String download_url;
    public String oss_name;
    public String thumb_url;
    public String version_code;
    public String version_name;

    public int ownership;
    public List<AvatarMesh> default_meshes;

    public AvatarPushBean avatar_push;

    public static class AvatarPushBean implements Serializable {
        public OrgBean org;
        public PushBean push;

        public static class OrgBean implements Serializable{
            public String action;
            public int loop;
            public double scale;
            public double location_x;
            public double location_y;
        }

        public static class PushBean implements Serializable {
            public String action;
            public int loop;
            public float scale;
            public double location_x;
            public double location_y;
        }
    }

    public static class AvatarMesh implements Serializable{
        public AvatarMesh() {
        }

        /**
         * Note the argument order: category comes first, then mesh name.
         */
        public AvatarMesh(String category, String mesh_name) {
            this.mesh_name = mesh_name;
            this.category = category;
        }

        public String mesh_name;
        public String category;
    }
}
