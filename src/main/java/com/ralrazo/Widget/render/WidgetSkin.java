package com.ralrazo.Widget.render;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.Xml;

import com.ralrazo.Widget.WidgetGlobal;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A weather widget skin as WidgetRenderer draws it: the skin folder (basePath, "skin1/" in the
 * assets by default, or a downloaded skin's folder on the storage, fileMode) and the layout
 * description of one widget size read from that folder (widget_4x1.xml ... widget_5x2.xml):
 * <pre>
 * &lt;Widget width="480" height="120" digits="skin|app" icons="skin|app" background="skin|app"&gt;
 *   &lt;Background left="0" top="0" right="480" bottom="120"/&gt;
 *   &lt;Picture id="ND_TIME_HOUR_POSITION_1" left=".." top=".." right=".." bottom=".." path=".."/&gt;
 *   &lt;Text id="ND_CUSTOM" text="$nd_city" x=".." y=".." size=".." color="ffffff" align="left"
 *         maxLength="0" shadowColor="000000" shadowRadius="0" shadowDx="0" shadowDy="0"/&gt;
 * &lt;/Widget&gt;
 * </pre>
 * "app" takes the digits, weather icons or background from the app's own resources instead of the
 * skin folder.
 */
public class WidgetSkin {
	static final String[] layoutFileNames = { "widget_4x1.xml", "widget_4x2.xml", "widget_5x1.xml", "widget_5x2.xml" };
	static final String defaultSkinPath = "skin1/";

	public boolean fileMode;
	public String basePath;
	public SkinLayout skinInfo;

	/**
	 * The chosen skin (WidgetGlobal.getSkinPath) for the widget size styleIndex (0 4x1, 1 4x2,
	 * 2 5x1, 3 5x2); the built-in skin1/ when the chosen one cannot be read, null when neither can.
	 */
	public static WidgetSkin load(Context context, int styleIndex) {
		WidgetSkin skin = load(context, WidgetGlobal.getSkinPath(context), styleIndex);
		if (skin == null) {
			skin = load(context, defaultSkinPath, styleIndex);
		}
		return skin;
	}

	static WidgetSkin load(Context context, String basePath, int styleIndex) {
		WidgetSkin skin = new WidgetSkin();
		skin.basePath = basePath;
		skin.fileMode = new File(basePath).isAbsolute();
		InputStream is = null;
		try {
			String path = basePath + layoutFileNames[styleIndex];
			is = skin.fileMode ? new FileInputStream(path) : context.getAssets().open(path);
			skin.skinInfo = SkinLayout.parse(is);
			return skin;
		} catch (Exception e) {
			Log.w("WidgetSkin", "no skin layout in " + basePath, e);
			return null;
		} finally {
			WidgetRenderer.closeQuietly(is);
		}
	}

	/**
	 * The layout description of one widget size.
	 */
	public static class SkinLayout {
		public LayoutItem baseLayout = new LayoutItem();
		private int screenWidth;
		private int screenHeight;
		private boolean appDigits;
		private boolean appIcons;
		private boolean appBackground;
		private final List<LayoutItem> layoutItems = new ArrayList<LayoutItem>();
		private final List<TextItem> textItems = new ArrayList<TextItem>();

		static SkinLayout parse(InputStream is) throws Exception {
			SkinLayout layout = new SkinLayout();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("Widget".equals(name)) {
					layout.screenWidth = intAttr(parser, "width", 0);
					layout.screenHeight = intAttr(parser, "height", 0);
					layout.appDigits = "app".equals(parser.getAttributeValue(null, "digits"));
					layout.appIcons = "app".equals(parser.getAttributeValue(null, "icons"));
					layout.appBackground = "app".equals(parser.getAttributeValue(null, "background"));
					layout.baseLayout.id = "ND_BACKGROUND";
					layout.baseLayout.bounds.set(0, 0, layout.screenWidth, layout.screenHeight);
				} else if ("Background".equals(name)) {
					readBounds(parser, layout.baseLayout);
				} else if ("Picture".equals(name)) {
					LayoutItem item = new LayoutItem();
					item.id = parser.getAttributeValue(null, "id");
					item.path = parser.getAttributeValue(null, "path");
					readBounds(parser, item);
					layout.layoutItems.add(item);
				} else if ("Text".equals(name)) {
					TextItem item = new TextItem();
					item.id = parser.getAttributeValue(null, "id");
					item.text = parser.getAttributeValue(null, "text");
					item.x = intAttr(parser, "x", 0);
					item.y = intAttr(parser, "y", 0);
					item.textSize = intAttr(parser, "size", 24);
					item.color = colorAttr(parser, "color");
					String align = parser.getAttributeValue(null, "align");
					if (align != null) {
						item.align = align;
					}
					item.maxLength = intAttr(parser, "maxLength", 0);
					item.hasShadow = parser.getAttributeValue(null, "shadowColor") != null;
					item.shadowColor = colorAttr(parser, "shadowColor");
					item.shadowRadius = intAttr(parser, "shadowRadius", 0);
					item.shadowDx = intAttr(parser, "shadowDx", 0);
					item.shadowDy = intAttr(parser, "shadowDy", 0);
					layout.textItems.add(item);
				}
			}
			return layout;
		}

		private static void readBounds(XmlPullParser parser, LayoutItem item) {
			item.bounds.set(intAttr(parser, "left", 0), intAttr(parser, "top", 0),
					intAttr(parser, "right", 0), intAttr(parser, "bottom", 0));
		}

		private static int intAttr(XmlPullParser parser, String name, int defaultValue) {
			String value = parser.getAttributeValue(null, name);
			try {
				return value == null ? defaultValue : Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}

		/** "rrggbb" hex; 0 (keep the previous text's colour) when absent. */
		private static int colorAttr(XmlPullParser parser, String name) {
			String value = parser.getAttributeValue(null, name);
			try {
				return value == null ? 0 : Color.parseColor("#" + value.trim()) & 0xffffff;
			} catch (IllegalArgumentException e) {
				return 0;
			}
		}

		public int getScreenWidth() {
			return screenWidth;
		}

		public int getScreenHeight() {
			return screenHeight;
		}

		/** The clock digits are the app's own (CalendarTables.iconResIds), not the skin's n0..n9.png. */
		public boolean usesRawDigits() {
			return appDigits;
		}

		/** The weather icons are the app's own resources, not the skin's icon files. */
		public boolean usesResourceIcons() {
			return appIcons;
		}

		/** The background is the app's bundled one (R.drawable.widget_*_bk), not the skin's widget_*_bk.png. */
		public boolean usesFileSkin() {
			return appBackground;
		}

		public List<LayoutItem> getLayoutItems() {
			return layoutItems;
		}

		public List<TextItem> getTextItems() {
			return textItems;
		}
	}
}
