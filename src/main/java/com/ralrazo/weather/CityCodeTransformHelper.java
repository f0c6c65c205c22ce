/*
 * Converts the stored weather cities to new city codes through a one-time server request, guarded
 * by a persisted success flag. fillRequestParams builds the request body and records three things
 * in fields: the auto-location entry, the sort of the GPS city and the sort of the widget's city.
 * The response callback reads those fields to mark the located city, update the widget's stored
 * code and rebuild CityManager's list.
 */
package com.ralrazo.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrazo.core.SettingsStore;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.request.NewCityCodeRequest.NewCityCodeRequest;
import com.ralrazo.request.NewCityCodeRequest.NewCityCodeRequestParams;
import com.ralrazo.request.NewCityCodeRequest.NewCityCodeResult;

import java.util.ArrayList;
import java.util.List;

public class CityCodeTransformHelper {
	public interface CityCodeTransformListener{
		void onTransformResult(boolean bSuccess);
	}
	
	private NewCityInfo autoLocationInfo = null;
	private int gpsSort = -1;
	private int widgetSort = -1;
	
	/**
	 * A null listener returns without touching the stored flag. The flag is written once the
	 * server's answer holds the cities, so a failed request is tried again on a later call.
	 */
	public void transformCityCodes(final Context context, CityCodeTransformListener l){
		if(l == null)
			return;
		if(isTransformSuccess()){
			l.onTransformResult(true);
		}else{
			List<CityWeatherInfo> weatherInfos = CalendarContext.getInstance(context).getCityWeathers(context, true);
			// With no cities there is nothing to convert, so the flag is set and success is
			// reported without a request.
			if(weatherInfos == null || weatherInfos.size() == 0){
				SettingsStore.putBooleanPref("CITY_CODE_HAS_TRANSFORM_SUCCESS_KEY", true);
				l.onTransformResult(true);
				return;
			}
			final CityCodeTransformListener listener = l;
			// Must run before the request, because it fills requestParams and the gpsSort,
			// widgetSort and autoLocationInfo fields that the callback reads.
			fillRequestParams(context, weatherInfos);
			NewCityCodeRequest request = new NewCityCodeRequest();
			request.requestBackground(requestParams, new NewCityCodeRequest.NewCityCodeOnResponseListener() {
				
				@Override
				public void onRequestSuccess(NewCityCodeResult result) {
					if(result.response.result.cities != null){
						ArrayList<String> hasCode = new ArrayList<String>();
						ArrayList<NewCityInfo> cityList = new ArrayList<NewCityInfo>();
						for(NewCityCodeResult.Response.Result.Cities city : result.response.result.cities){
							NewCityInfo info = new NewCityInfo();
							info.setCityCode(city.citycode);
							info.setCityName(city.cityname);
							// A city counts as located when its returned sort equals the sort of
							// the city whose getFromGps() was 2. gpsSort stays -1 if no city had
							// that value.
							info.setLocated(city.sort == gpsSort);
							info.setSort(city.sort);
							
							// Located cities are always kept, while others are kept once per code:
							// two returned entries with code X keep only the first.
							if(info.isLocated()){
								cityList.add(info);
							}else{
								if(!hasCode.contains(info.getCityCode())){
									cityList.add(info);
									hasCode.add(info.getCityCode());
								}
							}
							
							// Stores the effective code, which is the placeholder code for a
							// located city, so findCity can still match it through matchesCode.
							if(city.sort == widgetSort){
								SharedPreferences pref = WidgetUtil.getWidgetPreferences(context, "widgeFileName");  
								SharedPreferences.Editor editor = pref.edit();
								editor.putString("Widget_City_WIDGET_CODE", info.getEffectiveCityCode());
								editor.commit();
							}
						}
						
						// The placeholder entry was held back from the request and is added back
						// here with its original sort.
						if(autoLocationInfo != null)
							cityList.add(autoLocationInfo);
						
						// setCityList sorts the list by sort and saves it; the same JSON then goes
						// to the widget's time service source.
						CityManager.getInstance().setCityList(cityList);
						
						WidgetGlobal.setTimeServiceSource(context, CityManager.getInstance().toJson());
						SettingsStore.putBooleanPref("CITY_CODE_HAS_TRANSFORM_SUCCESS_KEY", true);
						
						listener.onTransformResult(true);
					}else{
						listener.onTransformResult(false);
					}
				}
				
				@Override
				public void onRequestFail(NewCityCodeResult result) {
					listener.onTransformResult(false);					
				}
			});
		} 
	}
	
	private NewCityCodeRequestParams requestParams = new NewCityCodeRequestParams();
	
	private void fillRequestParams(Context context, List<CityWeatherInfo> cityInfos){
		SharedPreferences pref = WidgetUtil.getWidgetPreferences(context, "widgeFileName");  
		int widgetCityId = pref.getInt("Widget_CityID", -1);
		NewCityCodeRequestParams.JsonPostParams jpp = new NewCityCodeRequestParams.JsonPostParams();
		jpp.cities = new ArrayList<NewCityCodeRequestParams.JsonPostParams.Cities>();
		for(int i = 0 ; i < cityInfos.size(); ++i){
			NewCityCodeRequestParams.JsonPostParams.Cities city = new NewCityCodeRequestParams.JsonPostParams.Cities();
			CityWeatherInfo cityInfo = cityInfos.get(i);
			// The placeholder code is not sent to the server; instead it becomes a located entry
			// that the callback adds back.
			if(TextUtils.equals(cityInfo.getCityCode(), "000000000")){
				autoLocationInfo = new NewCityInfo();
				autoLocationInfo.setCityCode("000000000");
				autoLocationInfo.setSort(cityInfo.getSort());
				autoLocationInfo.setLocated(true);
				continue;
			}
			city.citycode = cityInfo.getCityCode();
			city.cityname = cityInfo.getCityName();
			city.sort = cityInfo.getSort();
			// If several cities have getFromGps() 2, the last one's sort wins.
			if(cityInfo.getFromGps() == 2)
				gpsSort = city.sort;
			
			if(cityInfo.getId() == widgetCityId){
				widgetSort = cityInfo.getSort();
			}
			jpp.cities.add(city);
		}
		requestParams.jsonPostParams = jpp;
	}
	
	private final boolean isTransformSuccess(){
		boolean isTransformSuccess = SettingsStore.getBooleanPref(
					"CITY_CODE_HAS_TRANSFORM_SUCCESS_KEY", false);
		return isTransformSuccess;
	}
}
