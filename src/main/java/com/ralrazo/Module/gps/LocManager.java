/*
 * Defines the Result value that the location classes pass around, plus a fallback that reads
 * positions the device already holds without starting a new fix. getBestLocation tries the last
 * known network position. Only when there is none does it try a CDMA base station position. Either
 * position must pass LocationUtil.isValidCoordinate, or null is returned. mapLocationWhere turns
 * the SDK's location flag into the LOCATION_WHERE constants stored on Result.
 */
package com.ralrazo.Module.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Log;

import com.nd.calendar.util.LocationUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LocManager {
	/**
	 * IntDef with SOURCE retention limits annotated ints to these three constants during static
	 * checks only; nothing is enforced at runtime.
	 */
	@android.support.annotation.IntDef({
			LOCATION_WHERE.LOCATION_WHERE_INVALID,
			LOCATION_WHERE.LOCATION_WHERE_IN_CN,
			LOCATION_WHERE.LOCATION_WHERE_OUT_CN,
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface LOCATION_WHERE {
		int LOCATION_WHERE_INVALID=0;	//定位无效
		int LOCATION_WHERE_IN_CN=1;		//百度定位国内
		int LOCATION_WHERE_OUT_CN=2;	//百度定位国外
	}

    public Context context = null;
    private TelephonyManager telephonyManager = null;
    private LocationManager locationManager = null;
	private String language = "zh_cn";

    public LocManager(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
		this.telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Uses a shallow Object.clone; every field is a primitive or a String, so the copy is
	 * independent of the original.
	 */
	public static class Result implements Cloneable {

		@NonNull
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		public double longitude;
		public double latitude;

		public String province;
        public String city;
		public String district;

        /**
         * 详细地址信息
         */
		public String addrStr;

		public String district2;

        /**
		 * 逆地理编码获取的地址信息根据结果 判定当前定位结果来自于国内还是国外
		 * @see LOCATION_WHERE
		 */
		@LOCATION_WHERE
		public int locationWhere = LOCATION_WHERE.LOCATION_WHERE_INVALID;
	}

    public class WifiInfoManager {
        public class WifiInfo {
        }
    }

	public static int mapLocationWhere(int locationWhere) {
		// Only input 1 maps to IN_CN and 0 to OUT_CN; any other value, such as -1 or 2, stays
		// INVALID.
		int where = LOCATION_WHERE.LOCATION_WHERE_INVALID;

		switch (locationWhere) {
			case 0:
				where = LOCATION_WHERE.LOCATION_WHERE_OUT_CN;
				break;
			case 1:
				where = LOCATION_WHERE.LOCATION_WHERE_IN_CN;
				break;
		}

		return where;
	}

	/**
	 * 手机最后一次返回的最精确信息
	 * */
	public Result getBestLocation() {

		// Only the network provider's stored fix is consulted here; the GPS provider is not.
		Result result = getLastKnown(LocationManager.NETWORK_PROVIDER);

		if (!isValid(result)) {
			// The CDMA fallback runs only when no network fix exists; a network fix with invalid
			// coordinates skips it, and the method returns null.
			if (result == null) {
				try {
					// 获取当前设备cdma信息
					Log.i("LocManager", "第三种 CDMA基站定位");
					CdmaCellLocation cdmaCellLocation = getCdmaCellLocation();
					if (cdmaCellLocation != null) {
						result = new Result();
						// Base station coordinates come in quarter-second units, so there are
						// 14400 per degree; for example, 576000 / 14400 = 40.0 degrees.
						result.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400d;
						result.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400d;
					}
				} catch (Exception e) {
				}
			}
		}

		// The final check also covers the CDMA result, so base station values outside the valid
		// range still yield null.
		return isValid(result) ? result : null;

	}

	private Result getLastKnown(String provider){

		Result result = null;
		try{
			// Any failure, such as a SecurityException when location permission is missing, is
			// printed and gives null.
			Location location = locationManager.getLastKnownLocation(provider);
	       if(location != null){
			result = new Result();
			result.latitude = location.getLatitude();
			result.longitude = location.getLongitude();
	       }
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	private boolean isValid(Result result) {

		return result != null
				&& LocationUtil.isValidCoordinate(result.longitude,
						result.latitude);
	}

	/**
	 * 获取手机cdma基站信息
	 * */
	private CdmaCellLocation getCdmaCellLocation() {
		CdmaCellLocation location = null;
		// Non-CDMA phones return null without querying the cell location; inside the try, a failed
		// cast also leaves null.
		if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA){
			try{
				location = (CdmaCellLocation) telephonyManager.getCellLocation();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return location;
	}
}
