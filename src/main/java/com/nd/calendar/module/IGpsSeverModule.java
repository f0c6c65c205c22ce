/*
 * Reads and writes whether GPS use is enabled.
 */
package com.nd.calendar.module;

public interface IGpsSeverModule {

	boolean isGpsEnabled();
	
	void setGpsEnabled(boolean flag);
}
