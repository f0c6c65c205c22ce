package com.ralrazo.Widget.render;

import android.graphics.Rect;

/**
 * One text of a weather widget skin (a &lt;Text&gt; of its layout description). text holds the
 * placeholders ("$nd_city", "$nd_weather_temp_now", ...) that WidgetRenderer fills; x, y is the
 * anchor on the baseline, align "left", "right" or "center". bounds and hitBounds are set by the
 * renderer to where the text was drawn, grown to a touch area.
 */
public class TextItem {
	public String id;
	public String text;
	public int x;
	public int y;
	public float textSize;
	public int color;
	public String align = "left";
	public int maxLength;
	public boolean hasShadow;
	public int shadowColor;
	public float shadowRadius;
	public float shadowDx;
	public float shadowDy;
	public Rect bounds;
	public Rect hitBounds;
}
