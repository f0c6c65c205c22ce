/*
 * Describes how a message bubble is drawn: size, fill and font colors, and four edge image URLs.
 * It also holds text and button insets, button size, corner radius and colors, and image size.
 * Every field, numeric ones included, is a string, so callers must parse values before using them.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;

public class MKSpriteMessageStyleResponse implements Serializable {

    public String id;
    public String width;
    public String height;
    public String fill_color;
    public String top_image_url;
    public String bottom_image_url;
    public String left_image_url;
    public String right_image_url;
    public String text_top;
    public String text_bottom;
    public String text_right;
    public String text_left;
    public String orientation;
    public String font_color;
    public String font_size;
    public String media_id;
    public String button_top;
    public String button_left;
    public String button_right;
    public String button_bottom;
    public String button_width;
    public String button_height;
    public String button_corner_radius;
    public String button_fill_color;
    public String button_font_color;
    public String button_font_size;
    public String image_height;
    public String image_width;
    public String type;
}
