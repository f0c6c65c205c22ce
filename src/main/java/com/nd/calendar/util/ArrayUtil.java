package com.nd.calendar.util;

import android.graphics.Paint;

/**
 * Small helpers for text widths and the "recent items" arrays.
 */
public class ArrayUtil {

	public static float measureText(Paint paint, String text) {
		return text == null ? 0 : paint.measureText(text);
	}

	public static int measureTextWidth(Paint paint, String text) {
		return (int) Math.ceil(measureText(paint, text));
	}

	/**
	 * Puts item at index of the first count entries, moving the others one place down (the last
	 * one drops out). An item already present is moved to index when swap is set, else left where
	 * it is. Returns false when nothing changed.
	 */
	public static boolean insertUnique(String[] items, String item, int index, int count, boolean swap) {
		if (items == null || item == null || index < 0 || index >= count || count > items.length) {
			return false;
		}
		int found = -1;
		for (int i = 0; i < count; i++) {
			if (item.equals(items[i])) {
				found = i;
				break;
			}
		}
		if (found >= 0 && !swap) {
			return false;
		}
		int last = found >= 0 ? found : count - 1;
		for (int i = last; i > index; i--) {
			items[i] = items[i - 1];
		}
		for (int i = last; i < index; i++) {
			items[i] = items[i + 1];
		}
		items[index] = item;
		return true;
	}
}
