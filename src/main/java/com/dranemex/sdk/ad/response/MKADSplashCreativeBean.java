/*
 * Models an ad whose creative has float width and height and an int is_fullscreen flag. These sit
 * beside string action, id, type, URL and tracker fields.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;

public class MKADSplashCreativeBean extends IAdResponse{

    public SplashBean ad_creative;

    public static class SplashBean implements Serializable {
        public String action;
        public String ad_id;
        public String creative_type;
        public String creative_url;
        public float width;
        public float height;
        public String tracker;
        public int is_fullscreen;
    }

}
