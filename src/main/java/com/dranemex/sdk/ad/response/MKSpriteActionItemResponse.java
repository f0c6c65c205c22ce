/*
 * One action entry held as plain fields. feedback is typed Object, so Java serialization succeeds
 * only if its value is serializable.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;

public class MKSpriteActionItemResponse implements Serializable {

    public int id;
    public int avatar_id;
    public int type;
    public String name;
    public String description;
    public String preview_url;
    public int platform;
    public String sdk_name;
    public int duration;

    public int status;
    public Object feedback;
    public int full_screen;

}
