/*
 * Registers two handlers of its own on StandinServer. It then sends a GET with query parameters
 * and a POST with a JSON body through the app's request classes. It checks the success path and
 * the failure paths for an HTTP error and a refused connection. Each listener puts its result into
 * a one-slot array, and await polls the main looper until that slot is filled.
 */
package com.ralrazo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequest;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequestParams;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequestParams;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;

/**
 * Requests of the app's request classes through BaseRequest, Volley and the stand-in server,
 * reached by the code's own host names.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Static because JUnit makes a new instance for each test: the server is started every time,
     * but the handlers are registered only on the first run.
     */
    private static boolean registered;

    /**
     * Started from the test itself, not @BeforeClass: under Robolectric the server's SSLContext
     * must come from the same provider (Conscrypt) as the client's, or the https handshake stalls.
     */
    @Before
    public void server() throws Exception {
        StandinServer server = StandinServer.start();
        if (registered) {
            return;
        }
        registered = true;
        // test paths of their own, beside the stand-in's history and fortune handlers
        // today in history: one item per requested page size, titled after the date asked for
        server.register("weatherapi.com", "/test/history/today", r -> {
            // The day 13-45 is answered with HTTP 500, which gives the failure test an error to
            // receive.
            if ("13-45".equals(r.param("date"))) {
                return StandinServer.Answer.error(500, "no such day");
            }
            // Returns ps items, item i titled with the date plus " #i" and given year "19"
            // followed by 10 + i. For date 12-24, item 2 is "12-24 #2" from 1912.
            int ps = Integer.parseInt(r.param("ps"));
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < ps; i++) {
                items.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"title\":\"")
                        .append(r.param("date")).append(" #").append(i).append("\",\"year\":\"19").append(10 + i).append("\"}");
            }
            return StandinServer.Answer.json("{\"result\":{\"items\":[" + items + "]}}");
        });
        // today's fortune: the whole star is the length of the posted name
        server.register("api.app.example", "/test/yunshi/basic", r -> {
            // Reads the raw request body as JSON, so the count proves the POST carried
            // personal.name; the six-character name posted below gives 6.
            String name = com.google.gson.JsonParser.parseString(r.bodyText()).getAsJsonObject()
                    .getAsJsonObject("personal").get("name").getAsString();
            return StandinServer.Answer.json("{\"result\":{\"basic\":{\"wholeStar\":" + name.length() + "}}}");
        });
    }

    /**
     * Polls up to 1200 times, 25 ms apart (about 30 s), idling the main looper so posted callbacks
     * run. On timeout it returns null, and the unchecked cast lets each caller choose the type.
     */
    private static <T> T await(Object[] box) throws InterruptedException {
        for (int i = 0; i < 1200 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }

    private static final String HISTORY = "https://weatherapi.com/test/history/today";

    private static HistoryTodayResult history(String url, String date) throws Exception {
        final Object[] box = new Object[1];
        // ok records which listener was called, and the check below makes sure the result's own
        // isRequestSuccess agrees with it.
        final boolean[] ok = new boolean[1];
        HistoryTodayRequest request = new HistoryTodayRequest();
        request.setUrl(url);
        // requestBackground returns true once the request is sent off, and the page size of 3 sets
        // the handler's item count.
        assertTrue(request.requestBackground(new HistoryTodayRequestParams().setVi("1").setPs("3").setDate(date),
                new HistoryTodayRequest.HistoryTodayOnResponseListener() {
                    @Override
                    public void onRequestSuccess(HistoryTodayResult result) {
                        ok[0] = true;
                        box[0] = result;
                    }

                    @Override
                    public void onRequestFail(HistoryTodayResult result) {
                        box[0] = result;
                    }
                }));
        HistoryTodayResult result = await(box);
        assertEquals(ok[0], result.isRequestSuccess());
        return result;
    }

    @Test
    public void getWithParamsIsAnsweredAndParsed() throws Exception {
        HistoryTodayResult result = history(HISTORY, "12-24");
        assertTrue(result.isRequestSuccess());
        assertEquals(3, result.response.result.items.size());
        assertEquals("12-24 #2", result.response.result.items.get(2).title);
    }

    @Test
    public void postSendsTheJsonBody() throws Exception {
        TodayFortuneRequestParams params = new TodayFortuneRequestParams();
        params.jsonPostParams.personal = new TodayFortuneRequestParams.JsonPostParams.Personal();
        params.jsonPostParams.personal.name = "Li Lei";
        final Object[] box = new Object[1];
        TodayFortuneRequest request = new TodayFortuneRequest();
        request.setUrl("http://api.app.example/test/yunshi/basic");
        request.requestBackground(params, new TodayFortuneRequest.TodayFortuneOnResponseListener() {
            @Override
            public void onRequestSuccess(TodayFortuneResult result) {
                box[0] = result;
            }

            @Override
            public void onRequestFail(TodayFortuneResult result) {
                // A failure fills the box with a String, so await still returns and the cast below
                // fails.
                box[0] = "failed " + result.errCode;
            }
        });
        Object result = await(box);
        assertEquals(6, ((TodayFortuneResult) result).response.result.basic.wholeStar);
    }

    @Test
    public void httpErrorTakesTheFailurePath() throws Exception {
        HistoryTodayResult result = history(HISTORY, "13-45");
        assertFalse(result.isRequestSuccess());
        // HTTP 500 reaches the failure listener with connectSuccess false and the status as
        // errCode.
        assertFalse(result.connectSuccess);
        assertEquals(500, result.errCode);
    }

    @Test
    public void refusedConnectionTakesTheFailurePath() throws Exception {
        // Port 9 has no listener, so no HTTP status comes back and errCode stays 0.
        HistoryTodayResult result = history("http://weatherapi.com:9/test/history/today", "12-24");
        assertFalse(result.isRequestSuccess());
        assertEquals(0, result.errCode);
    }
}
