/*
 * Sends requests through many of the app's request classes and older clients to StandinServer's
 * built-in handlers. For each it checks that the answer depends on the city, page, id, date or
 * birthday asked for, and that an unknown one gets an error code. Typed requests go through
 * helpers that put either the result or, on failure, the error code into a one-slot array. await
 * then polls the main looper until that slot is set.
 */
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
import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryRequest;
import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryRequestParams;
import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryResult;
import com.dalneno.health.request.FoodMatchInfoRequest.FoodMatchInfoRequest;
import com.dalneno.health.request.FoodMatchInfoRequest.FoodMatchInfoRequestParams;
import com.dalneno.health.request.FoodMatchInfoRequest.FoodMatchInfoResult;
import com.dalneno.health.request.FoodNutritionInfoRequest.FoodNutritionInfoRequest;
import com.dalneno.health.request.FoodNutritionInfoRequest.FoodNutritionInfoRequestParams;
import com.dalneno.health.request.FoodNutritionInfoRequest.FoodNutritionInfoResult;
import com.dalneno.health.request.FoodRankConfigRequest.FoodRankConfigRequest;
import com.dalneno.health.request.FoodRankConfigRequest.FoodRankConfigRequestParams;
import com.dalneno.health.request.FoodRankConfigRequest.FoodRankConfigResult;
import com.dalneno.health.request.FoodRankInfoRequest.FoodRankInfoRequest;
import com.dalneno.health.request.FoodRankInfoRequest.FoodRankInfoRequestParams;
import com.dalneno.health.request.FoodRankInfoRequest.FoodRankInfoResult;
import com.nd.calendar.communication.http.HttpAppFunClient;
import com.nd.calendar.url.CityLocator;
import com.nd.calendar.url.RequestClient;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoRequest;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoRequestParams;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.request.HealthDailyRequest.HealthDailyRequest;
import com.ralrazo.request.HealthDailyRequest.HealthDailyRequestParams;
import com.ralrazo.request.HealthDailyRequest.HealthDailyResult;
import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoRequest;
import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoRequestParams;
import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoResult;
import com.ralrazo.request.AlmanacToolsRequest.AlmanacToolsRequest;
import com.ralrazo.request.AlmanacToolsRequest.AlmanacToolsRequestParams;
import com.ralrazo.request.AlmanacToolsRequest.AlmanacToolsResult;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequest;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequestParams;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequest;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequestParams;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestResult;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequest;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequestParams;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.ralrazo.request.MyPageRequest.MyPageRequest;
import com.ralrazo.request.MyPageRequest.MyPageRequestParams;
import com.ralrazo.request.MyPageRequest.MyPageResult;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequestParams;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneResult;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.CommentNotice;
import com.ralrazo.scenelib.model.SceneStats;
import com.ralrazo.scenelib.util.SceneMessageType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import standin.server.StandinServer;

/** The app's request classes get the stand-in's answers for the city, page or id they ask for. */
@RunWith(RobolectricTestRunner.class)
public class StandinHandlersTest {

    /**
     * The Robolectric application, fetched again in each setup for the clients that need a
     * Context.
     */
    private Context context;

    @Before
    public void server() throws Exception {
        StandinServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls up to 1200 times, 25 ms apart, running main-looper tasks between sleeps. It returns
     * null if nothing arrived, which then fails the caller's cast or comparison.
     */
    private static Object await(Object[] box) throws InterruptedException {
        for (int i = 0; i < 1200 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return box[0];
    }

    /**
     * On failure errCode is boxed into an Integer, so callers compare it with assertEquals(404,
     * ...), while a success is cast to the result class.
     */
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
        // Today's date sits at index 1 of daily, so the list holds one day before today, and low
        // must stay below height.
        assertEquals(LocalDate.now().toString(), r.daily.get(1).dateStr);
        assertTrue(r.daily.get(1).temp.low < r.daily.get(1).temp.height);
        // A city code the server does not know comes back as 404.
        assertEquals(404, weatherInfo("999"));
        // the older page (CityLocator) gets the items at the top level
        StringBuffer body = new StringBuffer();
        // getWeather returns the HTTP status and appends the body to the buffer, and item 2 of the
        // list has type 200.
        assertEquals(200, new CityLocator(context).getWeather("101010100", false, false, false, null, body));
        assertEquals(200, new JSONObject(body.toString()).getJSONArray("items").getJSONObject(2).getInt("type"));
    }

    @Test
    public void cityScenesArePagedByTimestampAndAMissingSceneIs404() throws Exception {
        SceneApi api = SceneApi.getInstance(context);
        StringBuilder sb = new StringBuilder();
        // Returns 0 on success, with the scenes as a JSON array in sb. Starting from now, in
        // seconds, with a page size of 2 gives two scenes.
        assertEquals(0, api.getChannelScenes("101010100", 1, System.currentTimeMillis() / 1000, 2, "", sb));
        JSONArray first = new JSONArray(sb.toString());
        assertEquals(2, first.length());
        long last = first.getJSONObject(1).getLong("create_time");
        // Passing the last scene's create_time as the cursor gives the next page, which holds the
        // one remaining scene.
        assertEquals(0, api.getChannelScenes("101010100", 1, last, 2, "", sb));
        assertEquals(1, new JSONArray(sb.toString()).length());
        // deleteScene on an unknown id returns the HTTP status 404 rather than 0.
        assertEquals(404, api.deleteScene("nope", null, sb));
    }

    @Test
    public void newsListGivesTheNextPageUntilTheLast() throws Exception {
        final Object[] box = new Object[1];
        // The callback receives the parsed root. Page 2 of the hot channel has two items and an
        // empty nextPage, which marks it as the last page.
        RequestClient.getJson(context, "https://api.calendar.example/api/news/list?channel=hot&page=2")
                .request((success, root) -> box[0] = root);
        JSONObject page = (JSONObject) await(box);
        assertEquals(2, page.getJSONArray("items").length());
        assertEquals("", page.getString("nextPage"));
    }

    /**
     * Same shape as weatherInfo: the result on success, the boxed errCode on failure.
     */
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
        // Id 9 is unknown to the server and gets 404.
        assertEquals(404, food(9));
    }

    @Test
    public void versionCheckOffersNoUpdateOverTheClientsVersion() throws Exception {
        StringBuffer sb = new StringBuffer();
        // The client sends version 7, and the answer's first entry echoes it as iServerVer with
        // bUpdate 0, since the server's version is not above the client's.
        assertTrue(new HttpAppFunClient(context).getVersionInfo(7, "c", sb));
        JSONObject info = new JSONArray(sb.toString()).getJSONObject(0);
        assertEquals(7, info.getInt("iServerVer"));
        assertEquals(0, info.getInt("bUpdate"));
        // registerPush reports failure for the arguments given here.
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
        // The subtitle is the month and day of the date asked for.
        assertEquals("1月2日", tip.subTitle);
        // The literal string "null" as the date is answered with 400.
        assertEquals(400, healthTip("null"));
    }

    /** Any request class through BaseRequest: its result on success, else the error code. */
    private static Object call(BaseRequest request, RequestParams params) throws Exception {
        final Object[] box = new Object[1];
        request.disableVolleyCache(); // answers come from the stand-in, not from an earlier test's cache
        // requestBackground returns true when the request has been sent off, and onComplete
        // handles both outcomes.
        assertTrue(request.requestBackground(params, new OnResponseListener() {
            @Override
            public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
                box[0] = isSuccess ? result : (Object) result.errCode;
            }
        }));
        return await(box);
    }

    /**
     * Only the birthday is filled in; with null the server answers 400.
     */
    private static Object fortune(String birthday) throws Exception {
        TodayFortuneRequestParams params = new TodayFortuneRequestParams();
        params.jsonPostParams.personal = new TodayFortuneRequestParams.JsonPostParams.Personal();
        params.jsonPostParams.personal.birthday = birthday;
        return call(new TodayFortuneRequest(), params);
    }

    @Test
    public void historyOfTheDayAskedForAndAFortuneOfTheBirthday() throws Exception {
        // With the class's default address this reaches the server's own history handler, not
        // RequestLayerTest's test path, so one item for the day gives year 1770.
        HistoryTodayResult h = (HistoryTodayResult) call(new HistoryTodayRequest(),
                new HistoryTodayRequestParams().setVi("2").setPs("1").setDate("12-16"));
        assertEquals(1, h.response.result.items.size());
        assertEquals("1770", h.response.result.items.get(0).year);
        // That handler answers the bad day 13-45 with 400 rather than the 500 of
        // RequestLayerTest's path.
        assertEquals(400, call(new HistoryTodayRequest(), new HistoryTodayRequestParams().setVi("1").setPs("1").setDate("13-45")));
        TodayFortuneResult.Response.Result f = ((TodayFortuneResult) fortune("1990-05-01")).response.result;
        // The same birthday twice gives the same lucky color and description, so the answer
        // repeats for a birthday, and the star stays within 1 to 5.
        TodayFortuneResult.Response.Result again = ((TodayFortuneResult) fortune("1990-05-01")).response.result;
        assertTrue(f.basic.wholeStar >= 1 && f.basic.wholeStar <= 5);
        assertEquals(f.lucky.color.code, again.lucky.color.code);
        assertEquals(f.basic.describe, again.basic.describe);
        assertEquals(400, fortune(null));
    }

    @Test
    public void foodRanksMatchesNutritionAndTopCategories() throws Exception {
        // Entry 1 of the rank config offers three filter items.
        FoodRankConfigResult config = (FoodRankConfigResult) call(new FoodRankConfigRequest(), new FoodRankConfigRequestParams());
        assertEquals(3, config.response.result.items.get(1).filterItems.size());
        // Type gi with filter item 2 and category 0 gives four foods with 菠菜 first, while type fat
        // with filter 0 has no ranking and gets 404.
        FoodRankInfoResult rank = (FoodRankInfoResult) call(new FoodRankInfoRequest(), new FoodRankInfoRequestParams()
                .setType("gi").setFilterItemId(2).setFilterCateId(0));
        assertEquals(4, rank.response.result.items.size());
        assertEquals("菠菜", rank.response.result.items.get(0).name);
        assertEquals(404, call(new FoodRankInfoRequest(), new FoodRankInfoRequestParams()
                .setType("fat").setFilterItemId(0).setFilterCateId(0)));
        // Food 1004's matches list 番茄 first, the name that food 1005 has in the detail test.
        FoodMatchInfoResult match = (FoodMatchInfoResult) call(new FoodMatchInfoRequest(), new FoodMatchInfoRequestParams().setId(1004));
        assertEquals("番茄", match.response.result.items.get(0).name);
        FoodNutritionInfoResult n = (FoodNutritionInfoResult) call(new FoodNutritionInfoRequest(), new FoodNutritionInfoRequestParams().setId(1005));
        // Entry 0 of food 1005's nutrition carries its value as the string "20".
        assertEquals("20", n.response.result.items.get(0).value);
        FoodListByCategoryResult list = (FoodListByCategoryResult) call(new FoodListByCategoryRequest(),
                new FoodListByCategoryRequestParams().setCateId("1"));
        assertEquals(3, list.response.result.items.size());
    }

    @Test
    public void almanacToolsPageAndCard() throws Exception {
        AlmanacToolsResult tools = (AlmanacToolsResult) call(new AlmanacToolsRequest(), new AlmanacToolsRequestParams());
        assertEquals("生活_食物库", tools.response.groups.get(0).items.get(0).stat.label);
        // The tools page at another act number is not served and gets 404.
        assertEquals(404, call(new AlmanacToolsRequest().setUrl("http://tq.example/api/?act=305&cAct=1"),
                new AlmanacToolsRequestParams()));
        AlmanacPageInfoResult page = (AlmanacPageInfoResult) call(new AlmanacPageInfoRequest(),
                new AlmanacPageInfoRequestParams().setDate("2026-12-16"));
        // itemsList holds typed cards. Entry 2 is the type-1130 tools card, whose more link
        // reports as almanac_tool_more and which holds two tools.
        AlmanacPageInfoResult.Response.Items_Type_1130 card = (AlmanacPageInfoResult.Response.Items_Type_1130) page.response.itemsList.get(2);
        assertEquals("almanac_tool_more", card.more.click_report);
        assertEquals(2, card.tools.size());
    }

    @Test
    public void myPageLifeServiceTools() throws Exception {
        MyPageResult my = (MyPageResult) call(new MyPageRequest(), new MyPageRequestParams());
        // Entry 0 of the my-page items is the type-5000 card with seven life-service tools.
        MyPageResult.Response.Result.Items_Type_5000 tools = (MyPageResult.Response.Result.Items_Type_5000) my.response.result.itemsList.get(0);
        assertEquals(7, tools.tools.size());
        // The same path with /v2 appended is not served and gives 404.
        assertEquals(404, call(new MyPageRequest().setUrl(MyPageRequest.URL + "/v2"), new MyPageRequestParams()));
    }

    @Test
    public void videoListPagesAndPlayUrl() throws Exception {
        GetVideoListRequestRequest list = new GetVideoListRequestRequest();
        // The list address is set explicitly, and one style-7 video comes back on a last page with
        // a duration of 77000.
        list.setUrl("https://api.calendar.example/api/video/list");
        GetVideoListRequestResult.Response.Data data = ((GetVideoListRequestResult) call(list,
                new GetVideoListRequestRequestParams().setSerialNo("s").setVi("1").setBackdata("1"))).response.data;
        assertEquals(1, data.listList.size());
        assertEquals("", data.nextPage);
        GetVideoListRequestResult.Response.Data.List_Style_7 v = (GetVideoListRequestResult.Response.Data.List_Style_7) data.listList.get(0);
        assertEquals(77000, v.duration);
        GetVideoPlayUrlRequestRequest play = new GetVideoPlayUrlRequestRequest();
        // The play request goes to the fetchUrl the list gave and sends its extData back, which
        // picks the video; an unknown extData gets 404.
        play.setUrl(v.fetchUrl);
        assertEquals("https://cdn.example/video/v5.mp4", ((GetVideoPlayUrlRequestResult) call(play,
                new GetVideoPlayUrlRequestRequestParams().setSerialNo("s").setExtData(v.extData))).response.data.cdn_url);
        assertEquals(404, call(play, new GetVideoPlayUrlRequestRequestParams().setSerialNo("s").setExtData("v9")));
    }

    @Test
    public void scenePhotoIsAPngOfTheWidthAskedFor() throws Exception {
        // Fetched with plain URL connections rather than Volley. The width parameter sets the
        // image width, and width 0 is refused with 400.
        BufferedImage image = ImageIO.read(new URL("http://scenes.example/photos/abc?width=8"));
        assertEquals(8, image.getWidth());
        HttpURLConnection c = (HttpURLConnection) new URL("http://scenes.example/photos/abc?width=0").openConnection();
        assertEquals(400, c.getResponseCode());
    }

    @Test
    public void aFurtherPageOfCommentsKeepsTheNamesOfTheFirst() throws Exception {
        // s6 holds two comments: 504 of user 1001, then an older 505 of user 1002
        SceneStats.FriendGroup page = new SceneStats.FriendGroup();
        // Loads one comment of scene s6 with no cursor id and time 0, which gives the newer
        // comment 504 first.
        SceneManager.getInstance().loadComments(context, page, "s6", "s6_p0", null, 0, 1, new StringBuilder());
        String first = page.items.get(0).nickname;
        // The next page uses the first comment's id and its create_time divided by 1000,
        // milliseconds to seconds, and is appended to the same page object. The first comment's
        // name must not be replaced by one starting with 游客.
        SceneManager.getInstance().loadComments(context, page, "s6", "s6_p0", String.valueOf(page.items.get(0).id),
                page.items.get(0).create_time / 1000, 1, new StringBuilder());
        assertEquals(2, page.items.size());
        assertFalse(first.startsWith("游客"));
        assertEquals(first, page.items.get(0).nickname);
    }

    @Test
    public void aCommenterIsNamedInTheMessagesAsTheAccountServerKnowsHim() throws Exception {
        // 林小满 (uid 10001 of data/accounts.json; the scene data names no such user) comments on s2 of user 1002
        SceneApi.getInstance(context).addComment("s2", "s2_p0", "晚霞真红", null, 10001L, "scene-10001", new StringBuilder());
        ArrayList<CommentNotice> messages = new ArrayList<CommentNotice>();
        SceneManager.getInstance().loadMessages(context, messages, 1002L, 0, SceneMessageType.MessageType.comment, null, 20,
                new StringBuilder());
        String name = null;
        // Keeps the nickname of the last message whose body is the posted text; other messages
        // leave name unchanged.
        for (CommentNotice message : messages) {
            name = "晚霞真红".equals(message.body) ? message.actor_nickname : name;
        }
        // his name on the account server (林小满, or 林满满 once PhoneLoginTest has renamed him), not 游客10001
        assertTrue(name, name != null && name.matches("林.满"));
    }
}
