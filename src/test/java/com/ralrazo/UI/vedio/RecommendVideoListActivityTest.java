package com.ralrazo.UI.vedio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jzvd.JZVideoPlayerStandard;

import com.google.gson.Gson;
import com.ralrazo.UI.R;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult.Response.Data.List_Style_7;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** "More videos" of a video card: the card's video heads the list, the related videos follow and play their URLs. */
@RunWith(RobolectricTestRunner.class)
public class RecommendVideoListActivityTest {

    private static final String RELATED = "https://api.calendar.example/api/video/related";
    private static boolean registered;

    @Before
    public void server() throws Exception {
        StandinServer server = StandinServer.start();
        if (registered) {
            return;
        }
        registered = true;
        // two related videos per page, named after the page (vi) asked for
        server.register("api.calendar.example", "/api/video/related", r -> {
            String vi = r.param("vi");
            StringBuilder list = new StringBuilder();
            for (int i = 1; i <= 2; i++) {
                list.append(i == 1 ? "" : ",").append("{\"style\":7,\"title\":\"v").append(vi).append('-').append(i)
                        .append("\",\"playUrl\":\"https://api.calendar.example/video/").append(vi).append('-').append(i)
                        .append(".mp4\"}");
            }
            return StandinServer.Answer.json("{\"data\":{\"nextPage\":\"\",\"backdata\":\"1\",\"list\":[" + list + "]}}");
        });
    }

    @Test
    public void relatedVideosFollowTheCardsVideoAndPlayTheirUrls() throws Exception {
        List_Style_7 first = new List_Style_7();
        first.style = 7;
        first.title = "first";
        first.playUrl = "https://api.calendar.example/video/first.mp4";
        first.recommendUrl = RELATED;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendVideoListActivity.class)
                .putExtra("param_first", new Gson().toJson(first));
        RecommendVideoListActivity activity = Robolectric.buildActivity(RecommendVideoListActivity.class, intent)
                .setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(3, list.getAdapter().getCount());

        View row = list.getAdapter().getView(1, null, list);
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) row.findViewById(R.id.videoplayer);
        assertEquals("https://api.calendar.example/video/0-1.mp4", player.getCurrentUrl());
    }
}
