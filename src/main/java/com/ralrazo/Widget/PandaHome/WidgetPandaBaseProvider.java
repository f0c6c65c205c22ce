package com.ralrazo.Widget.PandaHome;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import com.ralrazo.Widget.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the large calendar ("panda") widgets, WidgetPandaProvider_4x1 and _4x2. The helpers find
 * the placed ones among the providers the host lists for this app.
 */
public abstract class WidgetPandaBaseProvider extends AppWidgetProvider {
	private static final String PROVIDER_PREFIX = WidgetPandaBaseProvider.class.getPackage().getName() + ".WidgetPandaProvider_";

	private static List<ComponentName> placedProviders(Context context) {
		List<ComponentName> result = new ArrayList<ComponentName>();
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		List<AppWidgetProviderInfo> providers = manager.getInstalledProviders();
		if (providers == null) {
			return result;
		}
		for (AppWidgetProviderInfo info : providers) {
			ComponentName name = info.provider;
			if (name != null && context.getPackageName().equals(name.getPackageName())
					&& name.getClassName().startsWith(PROVIDER_PREFIX)) {
				int[] ids = manager.getAppWidgetIds(name);
				if (ids != null && ids.length > 0) {
					result.add(name);
				}
			}
		}
		return result;
	}

	public static boolean hasWidgets(Context context) {
		return !placedProviders(context).isEmpty();
	}

	/**
	 * Sends the caller's refresh kind to the placed panda widgets and tells whether any is placed
	 * (WidgetUtil.hasActiveWidgets).
	 */
	public static boolean hasWidgets(Context context, int what) {
		List<ComponentName> placed = placedProviders(context);
		for (ComponentName name : placed) {
			try {
				WidgetUtil.sendRefreshToProvider(context, what, Class.forName(name.getClassName()));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return !placed.isEmpty();
	}
}
