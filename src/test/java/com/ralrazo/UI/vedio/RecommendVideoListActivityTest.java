package com.ralrazo.UI.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.adapter.NewsCardAdapter;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequest;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequestParams;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult.Response.Data.List_Style_7;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequest;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.StandinServer;

/** "More videos" of a video card: the card's video heads the list, the related videos follow under their titles, play their URLs and a touched row starts its player. */
@RunWith(RobolectricTestRunner.class)
public class RecommendVideoListActivityTest {

    @Before
    public void server() throws Exception {
        StandinServer.start();
    }

    @Test
    public void relatedVideosFollowTheCardsVideoAndPlayTheirUrls() throws Exception {
        // the card as the weather page holds it when its play button opens the list: the feed's first
        // video, with the play url its fetch gave
        GetVideoListRequestRequest feed = new GetVideoListRequestRequest();
        feed.setUrl("https://api.calendar.example/api/video/list");
        List<?> page = feed.request(new GetVideoListRequestRequestParams().setVi("0").setBackdata("1")).response.data.listList;
        List_Style_7 card = (List_Style_7) page.get(0);
        GetVideoPlayUrlRequestRequest play = new GetVideoPlayUrlRequestRequest();
        play.setUrl(card.fetchUrl);
        card.playUrl = play.request(new GetVideoPlayUrlRequestRequestParams().setExtData(card.extData)).response.data.cdn_url;
        Activity weather = Robolectric.buildActivity(Activity.class).setup().get();
        NewsCardAdapter.openVideoList(weather, card);
        RecommendVideoListActivity activity = Robolectric.buildActivity(RecommendVideoListActivity.class,
                shadowOf(weather).getNextStartedActivity()).setup().get();

        ListView list = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        List_Style_7 related = null;
        List_Style_7 next = null;
        for (int i = 0; i < 1200 && (next == null || related.playUrl.isEmpty() || next.playUrl.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            related = list.getCount() > 2 ? (List_Style_7) list.getItemAtPosition(1) : null;
            next = list.getCount() > 2 ? (List_Style_7) list.getItemAtPosition(2) : null;
        }
        assertEquals(1 + page.size(), list.getCount());
        assertEquals(card.title, ((List_Style_7) list.getItemAtPosition(0)).title);
        for (int i = 0; i < page.size(); i++) {
            assertEquals(((List_Style_7) page.get(i)).title, ((List_Style_7) list.getItemAtPosition(1 + i)).title);
        }
        // the first related row in view fetched its play url, and its player plays it
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) list.getChildAt(1).findViewById(R.id.videoplayer);
        assertEquals("https://cdn.example/video/" + related.extData + ".mp4", player.getCurrentUrl());
        // the next row in view got its own
        assertEquals("https://cdn.example/video/" + next.extData + ".mp4", next.playUrl);
        // a row shows its title, light on the list's black
        View row = list.getChildAt(1);
        TextView title = (TextView) row.findViewById(R.id.tvTitle);
        assertEquals(related.title, title.getText().toString());
        assertTrue(title.isShown() && title.getHeight() > 0 && Color.luminance(title.getCurrentTextColor()) > 0.5f);
        // a touch on the row's cover starts its player, which first asks to play off wifi (once a
        // process, so an earlier test's answer is forgotten)
        cn.jzvd.JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        Touch.tapCentre(row.findViewById(R.id.videoplayer));
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
