/*
 * Caches the latest valid location with the time it was stored and hands out copies on read.
 * Result holds only primitives and Strings, so a clone shares nothing callers could alter. An
 * entry is fresh for five minutes (300000 ms) after update.
 */
package com.ralrazo.Module.gps;

import com.nd.calendar.util.LocationUtil;

public class LastLocation {
	public LocManager.Result lastResult;
	public long timestamp=0;
	
	public boolean isFresh() {
		// A timestamp of 0 means update never accepted a result, so the cache reads as stale.
		return (timestamp > 0 && System.currentTimeMillis() - timestamp < 300000);
	}
	
	public void update(LocManager.Result lastResult) {
		// Null results or results with invalid coordinates are ignored and leave both fields
		// unchanged.
		if (lastResult != null && LocationUtil.isValidCoordinate(lastResult.longitude, lastResult.latitude)) {
			try {
                this.lastResult = (LocManager.Result) lastResult.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
			timestamp = System.currentTimeMillis();
		}
	}
	
	public LocManager.Result getLastResult() {
		if (lastResult != null) {
			try {
                return (LocManager.Result) lastResult.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
		}
		
		return null;
	}
}
