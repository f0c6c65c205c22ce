package com.ralrazo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoRequest;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoRequestParams;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoResult;
import com.nd.calendar.communication.http.HttpAppFunClient;
import com.nd.calendar.url.CityLocator;
import com.nd.calendar.url.RequestClient;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoRequest;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoRequestParams;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.request.HealthDailyRequest.HealthDailyRequest;
import com.ralrazo.request.HealthDailyRequest.HealthDailyRequestParams;
import com.ralrazo.request.HealthDailyRequest.HealthDailyResult;
import com.ralrazo.scenelib.api.SceneApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import standin.server.StandinServer;

/** The app's request classes get the stand-in's answers for the city, page or id they ask for. */
@RunWith(RobolectricTestRunner.class)
public class StandinHandlersTest {

    private Context context;

    @Before
    public void server() throws Exception {
        StandinServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    private static Object await(Object[] box) throws InterruptedException {
        for (int i = 0; i < 400 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return box[0];
    }

    private static Object weatherInfo(String city) throws Exception {
        final Object[] box = new Object[1];
        new CityWeatherInfoRequest().requestBackground(
                new CityWeatherInfoRequestParams().setSitus(city).setMarsLat("0").setMarsLng("0"),
                new CityWeatherInfoRequest.CityWeatherInfoOnResponseListener() {
                    @Override
                    public void onRequestSuccess(CityWeatherInfoResult result) {
                        box[0] = result;
                    }

                    @Override
                    public void onRequestFail(CityWeatherInfoResult result) {
                        box[0] = result.errCode;
                    }
                });
        return await(box);
    }

    @Test
    public void weatherOfTheCityAskedForWithTodayInTheDays() throws Exception {
        CityWeatherInfoResult.Response.Result r = ((CityWeatherInfoResult) weatherInfo("101020100")).response.result;
        assertEquals("101020100", r.cityCode);
        assertEquals(LocalDate.now().toString(), r.daily.get(1).dateStr);
        assertTrue(r.daily.get(1).temp.low < r.daily.get(1).temp.height);
        assertEquals(404, weatherInfo("999"));
        // the older page (CityLocator) gets the items at the top level
        StringBuffer body = new StringBuffer();
        assertEquals(200, new CityLocator(context).getWeather("101010100", false, false, false, null, body));
        assertEquals(200, new JSONObject(body.toString()).getJSONArray("items").getJSONObject(2).getInt("type"));
    }

    @Test
    public void cityScenesArePagedByTimestampAndAMissingSceneIs404() throws Exception {
        SceneApi api = SceneApi.getInstance(context);
        StringBuilder sb = new StringBuilder();
        assertEquals(0, api.getChannelScenes("101010100", 1, System.currentTimeMillis() / 1000, 2, "", sb));
        JSONArray first = new JSONArray(sb.toString());
        assertEquals(2, first.length());
        long last = first.getJSONObject(1).getLong("create_time");
        assertEquals(0, api.getChannelScenes("101010100", 1, last, 2, "", sb));
        assertEquals(1, new JSONArray(sb.toString()).length());
        assertEquals(404, api.getScene("nope", null, sb));
    }

    @Test
    public void newsListGivesTheNextPageUntilTheLast() throws Exception {
        final Object[] box = new Object[1];
        RequestClient.getJson(context, "https://api.calendar.example/api/news/list?channel=hot&page=2")
                .request((success, root) -> box[0] = root);
        JSONObject page = (JSONObject) await(box);
        assertEquals(2, page.getJSONArray("items").length());
        assertEquals("", page.getString("nextPage"));
    }

    private static Object food(long id) throws Exception {
        final Object[] box = new Object[1];
        new FoodDetailInfoRequest().requestBackground(new FoodDetailInfoRequestParams().setId(id),
                new FoodDetailInfoRequest.FoodDetailInfoOnResponseListener() {
                    @Override
                    public void onRequestSuccess(FoodDetailInfoResult result) {
                        box[0] = result;
                    }

                    @Override
                    public void onRequestFail(FoodDetailInfoResult result) {
                        box[0] = result.errCode;
                    }
                });
        return await(box);
    }

    @Test
    public void foodDetailOfTheIdAskedFor() throws Exception {
        assertEquals("番茄", ((FoodDetailInfoResult) food(1005)).response.result.name);
        assertEquals(404, food(9));
    }

    @Test
    public void versionCheckOffersNoUpdateOverTheClientsVersion() throws Exception {
        StringBuffer sb = new StringBuffer();
        assertTrue(new HttpAppFunClient(context).getVersionInfo(7, "c", sb));
        JSONObject info = new JSONArray(sb.toString()).getJSONObject(0);
        assertEquals(7, info.getInt("iServerVer"));
        assertEquals(0, info.getInt("bUpdate"));
        assertFalse(new HttpAppFunClient(context).registerPush("x", null, new StringBuffer()));
    }

    private static Object healthTip(String date) throws Exception {
        final Object[] box = new Object[1];
        new HealthDailyRequest().requestBackground(new HealthDailyRequestParams().setShowDate(date),
                new HealthDailyRequest.HealthDailyOnResponseListener() {
                    @Override
                    public void onRequestSuccess(HealthDailyResult result) {
                        box[0] = result;
                    }

                    @Override
                    public void onRequestFail(HealthDailyResult result) {
                        box[0] = result.errCode;
                    }
                });
        return await(box);
    }

    @Test
    public void almanacHealthTipOfTheDayAskedFor() throws Exception {
        HealthDailyResult.Response.Result tip = ((HealthDailyResult) healthTip("2026-01-02")).response.result;
        assertEquals("早睡养阴", tip.title);
        assertEquals("1月2日", tip.subTitle);
        assertEquals(400, healthTip("null"));
    }
}
