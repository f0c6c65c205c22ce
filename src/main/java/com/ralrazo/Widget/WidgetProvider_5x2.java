package com.ralrazo.Widget;

import android.appwidget.AppWidgetProvider;

/**
 * The weather skin widget, 5x2. The manifest declares it and SystemAppConverter switches it
 * off; the tree holds no drawing of its own for it, so it only receives the refresh broadcasts.
 */
public class WidgetProvider_5x2 extends AppWidgetProvider {
}
