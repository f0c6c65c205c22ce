/*
 * Builds a request URL from the given uri and adds the common parameters and the screen pixel
 * size. When a saved city location exists, it also adds converted coordinates. It then fetches the
 * URL asynchronously and reports the JSON text, or a failure, to an OnGetEntityListener.
 */
package com.ralrazo.UI.weather.view.card.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.DefaultAsynTask;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.ComfunHelp;

import org.json.JSONObject;

public class GetEntityInfo implements IGetEntity {

    public Context context = CalendarApp.appContext;
    private ConfigHelper configHelper = ConfigHelper.getInstance(context);

    public GetEntityInfo(Context context){
    }

    @Override
    public void getEntity(String uri, final OnGetEntityListener listener){
        // A null or empty uri is reported as onFailed.
        if (uri == null || TextUtils.isEmpty(uri)) {
            listener.onFailed();
            return;
        }

        UrlParse urlParse = new UrlParse(uri);
        HttpToolKit.addCommonParams(urlParse);
        // The saved location string is split on ';'. The fields at index 1 and 2 are parsed as the
        // two inputs to convertCoordinate, and its two outputs form the "point" parameter as
        // "first,second".
        final String strLocation = configHelper.getString("location_city_info", null);
        // Joins the first and second screenSize entries with "x", so 1080 and 1920 give
        // "1080x1920".
        urlParse.addParam("pixel", SystemVal.screenSize[0] + "x" + SystemVal.screenSize[1]);
        if (strLocation != null) {
            String[] vsLocation = strLocation.split(";");
            double[] fsCgc = ComfunHelp.convertCoordinate(Double.valueOf(vsLocation[1]).
                    doubleValue(), Double.valueOf(vsLocation[2]).doubleValue());

            try {
                urlParse.addParam("point", Double.toString(fsCgc[0])
                        + "," + Double.toString(fsCgc[1]));
            } catch (Exception e) {
            }
        }

        new DefaultAsynTask(context, urlParse.toString()).start(new DefaultAsynTask.AsynTaskCallback() {
            @Override
            public void onResult(boolean bIsSucess, JSONObject resultJson) {
                // Success needs a true flag and a non-null result whose text is non-empty. Any
                // other outcome goes to onFailed.
                if (bIsSucess) {
                    if (resultJson != null && !TextUtils.isEmpty(resultJson.toString()))
                        listener.onSuccess(resultJson.toString());
                    else
                        listener.onFailed();
                } else {
                    Log.e("getEntityInfoFailed", "getEntityInfoFailed");
                    listener.onFailed();
                }

            }
        });
    }
}
