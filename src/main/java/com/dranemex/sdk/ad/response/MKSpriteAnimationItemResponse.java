/*
 * Describes one spine animation as plain fields: ids, names, download and preview URLs, and a
 * scale kept as a string. It also holds a frame range, end_with_action and full-screen flags, a
 * bone name and integer x and y offsets.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;

public class MKSpriteAnimationItemResponse implements Serializable {

    public int id;
    public int avatar_id;
    public String name;
    public String description;
    public int type;

    public String preview_url;
    public String download_url;
    public int platform;
    public String scale;
    public int status;

    public String sdk_name;

    public int end_with_action;
    public int full_screen;
    public String bone_name;
    public int start_frame;
    public int end_frame;
    public int offset_x;
    public int offset_y;

}
