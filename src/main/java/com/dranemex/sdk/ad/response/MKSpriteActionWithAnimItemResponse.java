/*
 * Pairs one action with a spine animation: action names and duration, spine id, name, mesh and
 * float scale, a start_frame to end_frame range, and bone and full-screen settings, all as plain
 * fields.
 */
package com.dranemex.sdk.ad.response;

public class MKSpriteActionWithAnimItemResponse {

    public int avatar_id;
    public String action_name;
    public String action_mesh_name;
    public String description;
    public String preview_url;
    public String trace_bone_name;
    public int action_duration;
    public int spine_id;
    public float spine_scale;
    public String spine_name;
    public String spine_mesh_name;
    public int start_frame;
    public int end_frame;
    public int full_screen;
    public String bone_name;
    public int end_with_action;

}
