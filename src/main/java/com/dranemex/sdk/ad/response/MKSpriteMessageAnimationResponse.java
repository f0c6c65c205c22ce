/*
 * Holds spine animation settings for a message, with non-null defaults: empty strings, scale 1.0,
 * zero offsets and frames, and full_screen 0.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;

public class MKSpriteMessageAnimationResponse implements Serializable {

    public String description = "";
    public String sdk_name = "";
    public int end_with_action;
    public String bone_name = "";
    public String action_sdk_name = "";
    public float scale = 1.0f;
    public float offset_x = 0;
    public float offset_y = 0;
    public int start_frame = 0;
    public int end_frame = 0;



    public int full_screen = 0;

}
