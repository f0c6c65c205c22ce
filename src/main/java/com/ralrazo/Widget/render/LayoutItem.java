package com.ralrazo.Widget.render;

import android.graphics.Rect;

/**
 * One picture of a weather widget skin (a &lt;Picture&gt; of its layout description): what it shows
 * (id, e.g. "ND_TIME_HOUR_POSITION_1", "ND_WEATHER_ICON_CURRENT", "ND_CUSTOM") and where, in
 * pixels of the skin's canvas; path is the image file of an "ND_CUSTOM" picture, relative to the
 * skin folder.
 */
public class LayoutItem {
	public String id;
	public String path;
	public Rect bounds = new Rect();
}
