package com.nd.calendar.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * Location helpers: permission and provider state, coordinate checks and distances.
 */
public class LocationUtil {

	private static final double EARTH_RADIUS_M = 6378137.0;

	public static boolean hasLocationPermission(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private static boolean isProviderEnabled(Context context, String provider) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return lm != null && lm.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isGpsEnabled(Context context) {
		return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkEnabled(Context context) {
		return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
	}

	/** True when neither GPS nor network location is switched on. */
	public static boolean isLocationServiceDisabled(Context context) {
		return !isGpsEnabled(context) && !isNetworkEnabled(context);
	}

	/** A real position: within range, and not the 0,0 that a failed fix reports. */
	public static boolean isValidCoordinate(double longitude, double latitude) {
		return longitude >= -180 && longitude <= 180 && latitude >= -90 && latitude <= 90
				&& !(Math.abs(longitude) < 1e-6 && Math.abs(latitude) < 1e-6);
	}

	/** Great-circle distance in metres between two positions (longitude first). */
	public static double calculateDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS_M;
	}
}
