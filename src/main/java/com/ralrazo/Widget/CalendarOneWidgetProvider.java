package com.ralrazo.Widget;

import android.appwidget.AppWidgetProvider;

/**
 * Stand-in for the "calendar one" widget receiver. The tree holds no layout or drawing for it and
 * the manifest gives it no appwidget-provider, so no host can place one: it only takes the
 * refresh broadcasts WidgetUtils sends (ref_action 14) and SystemAppConverter can disable it.
 */
public class CalendarOneWidgetProvider extends AppWidgetProvider {
}
