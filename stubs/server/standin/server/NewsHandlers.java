// Stand-in handler of the news lists (the fetchUrl of the weather page's news tabs, read by
// UI.news NewsListActivity/NewsCardAdapter): {title, nextPage, items[...]} of the channel asked
// for, one page (data/news.json pageSize) at the page asked for, nextPage empty after the last.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class NewsHandlers implements StandinServer.Module {

    static final String LIST_URL = "https://api.calendar.example/api/news/list";

    /** The list url of a channel's page (what the weather page hands to the news screen). */
    static String pageUrl(String channel, int page) {
        return LIST_URL + "?channel=" + channel + "&page=" + page;
    }

    @Override
    public void register(StandinServer server) {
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
                item.addProperty("type", 0);
                item.addProperty("types", 0);
                item.addProperty("image", "");
                item.addProperty("act", "https://api.calendar.example/news/" + id + "/" + (i + 1) + ".html");
                item.addProperty("link", item.get("act").getAsString());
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
