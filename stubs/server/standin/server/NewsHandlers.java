// Stand-in handler of the news lists (the fetchUrl of the weather page's news tabs, read by
// UI.news NewsListActivity/NewsCardAdapter): {title, nextPage, items[...]} of the channel asked
// for, one page (data/news.json pageSize) at the page asked for, nextPage empty after the last; the
// video list (GetVideoListRequestRequest: page vi from 0, style-7 items, nextPage and backdata) and a
// video's play url (GetVideoPlayUrlRequestRequest: cdn_url of the video named by extData); the Sohu
// news that fills "souhuapi" cards (SohuInformationManager: the articles of data/news.json "sohu").
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class NewsHandlers implements StandinServer.Module {

    static final String LIST_URL = "https://api.calendar.example/api/news/list";
    static final String VIDEO_URL = "https://api.calendar.example/api/video/list";
    static final String PLAY_URL = "https://api.calendar.example/api/video/play";

    /** The list url of a channel's page (what the weather page hands to the news screen). */
    static String pageUrl(String channel, int page) {
        return LIST_URL + "?channel=" + channel + "&page=" + page;
    }

    @Override
    public void register(StandinServer server) {
        server.register("api.calendar.example", "/api/video/list", r -> {
            JsonObject data = JsonParser.parseString(server.readData("news.json")).getAsJsonObject();
            int page;
            try {
                page = r.param("vi") == null ? 0 : Integer.parseInt(r.param("vi"));
            } catch (NumberFormatException e) {
                return StandinServer.Answer.error(400, "bad page " + r.param("vi"));
            }
            int size = data.get("pageSize").getAsInt();
            JsonArray all = data.getAsJsonArray("videos");
            JsonArray list = new JsonArray();
            for (int i = Math.max(0, page) * size; i < Math.min(all.size(), (page + 1) * size); i++) {
                JsonObject v = all.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("style", 7);
                item.add("title", v.get("title"));
                item.addProperty("cover", "http://scenes.example/photos/" + v.get("id").getAsString() + "?width=320");
                item.addProperty("duration", v.get("seconds").getAsLong() * 1000);
                item.add("playCnt", v.get("plays"));
                JsonObject author = new JsonObject();
                author.add("name", v.get("author"));
                author.addProperty("avatar", "http://scenes.example/photos/" + v.get("author").getAsString().hashCode() + "?width=48");
                item.add("author", author);
                item.addProperty("playUrl", "");
                // each video its own fetch url: the video list keeps the play urls it asked by that url
                item.addProperty("fetchUrl", PLAY_URL + "?vid=" + v.get("id").getAsString());
                item.add("extData", v.get("id"));
                item.addProperty("recommendUrl", VIDEO_URL);
                list.add(item);
            }
            JsonObject d = new JsonObject();
            d.addProperty("nextPage", (page + 1) * size < all.size() ? VIDEO_URL : "");
            d.addProperty("backdata", String.valueOf(page + 1));
            d.add("list", list);
            JsonObject root = new JsonObject();
            root.add("data", d);
            return StandinServer.Answer.json(root.toString());
        });
        server.register("api.calendar.example", "/api/video/play", r -> {
            JsonObject data = JsonParser.parseString(server.readData("news.json")).getAsJsonObject();
            if (SceneHandlers.find(data.getAsJsonArray("videos"), "id", String.valueOf(r.param("extData"))) == null) {
                return StandinServer.Answer.error(404, "no video " + r.param("extData"));
            }
            JsonObject d = new JsonObject();
            d.addProperty("cdn_url", "https://cdn.example/video/" + r.param("extData") + ".mp4");
            JsonObject root = new JsonObject();
            root.add("data", d);
            return StandinServer.Answer.json(root.toString());
        });
        server.register("api.k.sohu.com", "/api/channel/v5/news.go", r -> {
            JsonObject root = new JsonObject();
            root.add("articles", JsonParser.parseString(server.readData("news.json")).getAsJsonObject().get("sohu"));
            return StandinServer.Answer.json(root.toString());
        });
        server.register("api.calendar.example", "/api/news/list", r -> {
            JsonObject data = JsonParser.parseString(server.readData("news.json")).getAsJsonObject();
            String id = r.param("channel") == null ? "hot" : r.param("channel");
            JsonObject channel = null;
            for (JsonElement e : data.getAsJsonArray("channels")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    channel = e.getAsJsonObject();
                }
            }
            if (channel == null) {
                return StandinServer.Answer.error(404, "no news channel " + id);
            }
            int size = data.get("pageSize").getAsInt();
            int page = r.param("page") == null ? 1 : Math.max(1, Integer.parseInt(r.param("page")));
            JsonArray all = channel.getAsJsonArray("items");
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                JsonObject item = all.get(i).getAsJsonObject().deepCopy();
                // a card reads its headline from "text" and its summary from "body"
                item.add("body", item.get("text"));
                item.add("text", item.get("title"));
                item.addProperty("type", 0);
                item.addProperty("types", 0);
                if (!item.has("image")) {
                    item.addProperty("image", "");
                }
                // a web page through the router; "link" is left to the Sohu filler cards
                item.addProperty("act", "https://api.calendar.example/news/" + id + "/" + (i + 1) + ".html?cAct=4");
                JsonObject stat = new JsonObject();
                stat.add("label", item.get("title"));
                item.add("stat", stat);
                items.add(item);
            }
            JsonObject root = new JsonObject();
            root.add("title", channel.get("title"));
            root.addProperty("nextPage", page * size < all.size() ? pageUrl(id, page + 1) : "");
            root.add("items", items);
            return StandinServer.Answer.json(root.toString());
        });
    }
}
