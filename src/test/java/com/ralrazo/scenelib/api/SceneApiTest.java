package com.ralrazo.scenelib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** The scene requests go to the scene server at SceneApi.BASE_URL: a city's scenes and one scene's detail. */
@RunWith(RobolectricTestRunner.class)
public class SceneApiTest {

    @Before
    public void server() throws Exception {
        StandinServer.start();
    }

    @Test
    public void cityScenesComeFromTheSceneServer() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Only the city code's effect is checked: every scene returned must carry it in
        // location.citycode, so scenes of other cities would fail the loop.
        int ret = SceneApi.getInstance(RuntimeEnvironment.getApplication())
                .getChannelScenes("101010100", 1, 0, 8, "chk", sb);
        assertEquals(0, ret);
        JSONArray scenes = new JSONArray(sb.toString());
        assertTrue(scenes.length() > 0);
        for (int i = 0; i < scenes.length(); i++) {
            assertEquals("101010100", scenes.getJSONObject(i).getJSONObject("location").getString("citycode"));
        }
    }

    @Test
    public void aSceneDetailIsFetched() throws Exception {
        StringBuilder sb = new StringBuilder();
        // SceneManager.loadSceneDetail reads the detail through this call (a GET of /scenes/{id}).
        int ret = SceneApi.getInstance(RuntimeEnvironment.getApplication()).getScene("s1", null, sb);
        assertEquals(0, ret);
        JSONObject detail = new JSONObject(sb.toString());
        assertEquals("s1", detail.getString("id"));
        // A positive photos.num shows the detail came back with its photos block.
        assertTrue(detail.getJSONObject("photos").getInt("num") > 0);
    }
}
