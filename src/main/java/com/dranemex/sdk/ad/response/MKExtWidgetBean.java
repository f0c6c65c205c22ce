/*
 * Groups three strings: a widget name, a texture path and a material name.
 */
package com.dranemex.sdk.ad.response;

public class MKExtWidgetBean {

    public String widgetName;
    public String texturePath;
    public String materialName;

}
