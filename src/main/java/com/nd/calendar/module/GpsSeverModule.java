/*
 * Persists one GPS on/off flag in the private "Gps" shared preferences under key "gps", accessed
 * through the application context.
 */
package com.nd.calendar.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.calendar.util.ComfunHelp;

public class GpsSeverModule implements IGpsSeverModule {

	private Context context = null;
	
	public GpsSeverModule(Context context){
		this.context = ComfunHelp.getAppContext(context);
	}

	@Override
	public boolean isGpsEnabled() {
		SharedPreferences sp = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);
		// Reads true when the flag has never been written.
		return sp.getBoolean("gps", true);
	}

	@Override
	public void setGpsEnabled(boolean enabled) {
		SharedPreferences sp = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);
		sp.edit().putBoolean("gps", enabled).commit();
	}
}
