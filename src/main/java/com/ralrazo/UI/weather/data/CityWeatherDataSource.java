/*
 * Fetches weather per city code and keeps one CityWeatherData entry per code, which the adapter
 * reads through getWeatherData. requestWeather marks the entry as loading and fills it at once
 * from any cached result. It then starts a background request whose success or failure callback
 * updates the entry and tells the optional RefreshListener. Request objects and data entries sit
 * in maps keyed by city code, and both are reused for later requests of the same city.
 */
package com.ralrazo.UI.weather.data;

import android.os.Handler;
import android.text.TextUtils;

import com.ralrazo.UI.weather.adapter.CityManagerAdapterV2;
import com.ralrazo.UI.weather.bean.CityWeatherData;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoRequest;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoRequestParams;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.weather.CityManager;

import java.util.HashMap;
import java.util.Map;

public class CityWeatherDataSource implements CityManagerAdapterV2.WeatherDataSource {
    private CityWeatherDataSource.RefreshListener refreshListener;
    /**
     * Holds one request object per city code, created on the first request and reused for each
     * later request of that code.
     */
    private Map<String, CityManagerWeatherInfoRequest> requestMap = new HashMap();
    private Handler handler = new Handler();

    /**
     * Entries are added by markLoading and applyCachedResult and are never removed here, so
     * getWeatherData returns null only for a code that was never requested.
     */
    private HashMap<String, CityWeatherData> weatherDataMap = new HashMap<>();

    public CityWeatherDataSource() {
    }

    public void refreshAllCities() {
        // The city count is read once before the loop. Each city gets its own request, and codes
        // that requestWeather rejects are skipped there.
        for (int i = 0, size = CityManager.getInstance().getCityCount(); i < size; i++) {
            String cityCode = CityManager.getInstance().getCity(i).getCityCode();
            requestWeather(cityCode);
        }
    }

    public void requestWeather(String cityCode) {
        // Empty codes and this fixed code are ignored: no entry is created and no listener
        // callback fires.
        if(TextUtils.isEmpty(cityCode) || cityCode.equals("000000000"))
            return;

        final CityWeatherDataSource.RequestParam param = buildRequestParam(cityCode);
        CityManagerWeatherInfoRequest request = requestMap.get(cityCode);
        if (request == null) {
            request = new CityManagerWeatherInfoRequest();
            requestMap.put(cityCode, request);
        }
        // Loading is set before the cache lookup, so the entry exists, created if needed, while a
        // cached result is shown.
        markLoading(param.cityCode);
        // A cached result is shown at once, but the background request below still runs and
        // overwrites it on success.
        RequestResult cacheResult = request.getCacheResult(param.params);
        if (cacheResult instanceof CityManagerWeatherInfoResult) {
            applyCachedResult(param.cityCode, (CityManagerWeatherInfoResult)cacheResult);
        }

        final String finalCityCode = cityCode;
        request.requestBackground(param.params, new CityManagerWeatherInfoRequest.CityManagerWeatherInfoOnResponseListener() {
            @Override
            public void onRequestSuccess(CityManagerWeatherInfoResult result) {
                CityWeatherDataSource.this.handleRequestSuccess(result, finalCityCode);
            }
            @Override
            public void onRequestFail(CityManagerWeatherInfoResult result) {
                CityWeatherDataSource.this.handleRequestFailure(param, finalCityCode);
            }
        });
    }

    private CityWeatherDataSource.RequestParam buildRequestParam(String cityCode) {
        CityWeatherDataSource.RequestParam param = new CityWeatherDataSource.RequestParam();
        param.cityCode = cityCode;
        param.params.setSitus(cityCode);
        return param;
    }

    /**
     * The listener is told of success even when the result carries no response and the entry was
     * left unchanged.
     */
    private void handleRequestSuccess(CityManagerWeatherInfoResult result, String cityCode) {
        updateWeatherData(result, cityCode);
        if(refreshListener != null){
            refreshListener.onRefreshSucceeded(cityCode);
        }
    }

    private void handleRequestFailure(CityWeatherDataSource.RequestParam param, String cityCode) {
        clearLoading(param);
        if(refreshListener != null){
            refreshListener.onRefreshFailed(cityCode);
        }
    }

    private void updateWeatherData(CityManagerWeatherInfoResult result, String cityCode) {
        // With no response the entry keeps both its old result and its loading flag.
        if (result == null || result.response == null) {
            return;
        }
        CityWeatherData data = weatherDataMap.get(cityCode);
        // Only an existing entry is updated. markLoading always creates one before the request
        // starts.
        if(data != null) {
            data.setLoading(false);
            data.setWeatherInfo(result.response.result);
        }
    }

    private void clearLoading(CityWeatherDataSource.RequestParam param) {
        CityWeatherData data = weatherDataMap.get(param.cityCode);
        if(data != null){
            data.setLoading(false);
        }
    }

    private CityWeatherData getOrCreateWeatherData(String cityCode) {
        CityWeatherData data = weatherDataMap.get(cityCode);
        if (data == null) {
            data = new CityWeatherData();
            weatherDataMap.put(cityCode, data);
        }
        return data;
    }

    private void markLoading(String cityCode) {
        CityWeatherData data = getOrCreateWeatherData(cityCode);
        data.setLoading(true);
    }

    /**
     * The entry is created even when the cached result has no response, so it then holds only the
     * loading flag.
     */
    private void applyCachedResult(String cityCode, CityManagerWeatherInfoResult result) {
        CityWeatherData data = getOrCreateWeatherData(cityCode);
        if (result == null || result.response == null) {
            return;
        }
        data.setWeatherInfo(result.response.result);
    }

    public void setRefreshListener(CityWeatherDataSource.RefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public CityWeatherData getWeatherData(String cityCode) {
        return TextUtils.isEmpty(cityCode) ? null : weatherDataMap.get(cityCode);
    }

    public interface RefreshListener{
        void onRefreshFailed(String cityCode);
        void onRefreshSucceeded(String cityCode);
    }


    /**
     * Pairs a city code with request params whose situs buildRequestParam sets to that same code.
     */
    private static class RequestParam {
        String cityCode;
        CityManagerWeatherInfoRequestParams params;

        public RequestParam() {
            this.params = new CityManagerWeatherInfoRequestParams();
        }
    }
}
