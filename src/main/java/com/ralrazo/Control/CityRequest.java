package com.ralrazo.Control;

/**
 * One queued weather download of WeatherController's update thread.
 */
class CityRequest {
    final int cityId;
    final String cityCode;
    /** Key of the caller's last download (e.g. its time); empty when the caller gave none. */
    final String logKeyStr;
    final boolean force;
    final boolean downloadWarningCode;
    boolean locationChanged;

    CityRequest(int cityId, String cityCode, String logKeyStr, boolean force) {
        this(cityId, cityCode, logKeyStr, force, false);
    }

    CityRequest(int cityId, String cityCode, String logKeyStr, boolean force, boolean downloadWarningCode) {
        this.cityId = cityId;
        this.cityCode = cityCode;
        this.logKeyStr = logKeyStr;
        this.force = force;
        this.downloadWarningCode = downloadWarningCode;
    }
}
