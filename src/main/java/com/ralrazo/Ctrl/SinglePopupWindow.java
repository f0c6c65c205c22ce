/*
 * A generic PopupWindow subclass that adds no fields or methods of its own.
 */
package com.ralrazo.Ctrl;

import android.widget.PopupWindow;

public class SinglePopupWindow<T> extends PopupWindow {
}
