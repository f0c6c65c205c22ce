/*
 * Describes one sprite message, with nearly every value held as a string, ids, times, flags and
 * margins included, plus a nested style and a spine animation. deepClone copies the whole object
 * graph through Java serialization. isInternal tells whether action_url carries the in-app link
 * marker.
 */
package com.dranemex.sdk.ad.response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MKSpriteMessageItemResponse implements Serializable {

    public String action;
    public String action_url;
    public String content;

    public String created_at;
    public String duration;
    public String html_content;
    public String id;
    public String media_id;
    public String status;

    public String clickable;

    public String updated_at;
    public MKSpriteMessageStyleResponse style;

    public String has_button;
    public String button_text;
    public String loop;
    public String creative_url;

    public String type;
    public String role_play;
    public String away_bubble;

    public String message_style_type;
    public String message_style_id;
    public String has_bubble;
    public String top_margin;
    public String right_margin;
    public String left_margin;
    public String bottom_margin;
    public String entrance;
    public MKSpriteMessageAnimationResponse avatar_spine;

    public String middle_margin;


    public String updated_by;
    public String created_by;

    public String  tracker;

    /**
     * Deep copy through Java serialization.
     */
    public Object deepClone() {
        // Stays null if writing or reading fails, so callers must handle a null result as well as
        // cast from Object.
        Object object = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectOutputStream objectOutputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // Serializes this object together with style and avatar_spine, which are also
            // Serializable. Reading the bytes back yields new, independent instances of all three.
            objectOutputStream.writeObject(this);
            byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            object = objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            ex.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
                objectOutputStream.close();
                byteArrayInputStream.close();
                objectInputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return object;
    }

    public boolean isInternal() {
        return action_url != null && action_url.contains("magics://inapp/?url=");
    }
}
