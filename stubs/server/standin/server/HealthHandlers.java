// Stand-in handlers of the food/health servers (com.dalneno.health requests, {"result":{...}}):
// the health page, food categories, the foods of a category, a food's detail and the food search,
// from data/food.json. A food id or category that the file lacks gets 404.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

public class HealthHandlers implements StandinServer.Module {

    private StandinServer server;

    @Override
    public void register(StandinServer server) {
        this.server = server;
        server.register("wellness-service.example", "/api/wellness/page", r -> {
            JsonObject tools = new JsonObject();
            tools.addProperty("type", 1320);
            tools.addProperty("title", "饮食");
            tools.add("tools", data().getAsJsonArray("tools"));
            JsonArray items = new JsonArray();
            items.add(tools);
            JsonObject res = new JsonObject();
            res.add("wellnessItems", items);
            return WeatherHandlers.result(res);
        });
        server.register("api.example", "/api/wellness/food/category", r -> {
            JsonObject res = new JsonObject();
            res.add("items", data().getAsJsonArray("categories"));
            return WeatherHandlers.result(res);
        });
        server.register("service.example", "/api/wellness/food", r -> {
            if (!r.path.equals("/api/wellness/food")) {
                return StandinServer.Answer.error(404, "unknown food api " + r.path);
            }
            String cate = String.valueOf(r.param("cateId"));
            JsonArray items = new JsonArray();
            for (JsonElement e : data().getAsJsonArray("foods")) {
                if (e.getAsJsonObject().get("cate").getAsString().equals(cate)) {
                    items.add(entry(e.getAsJsonObject()));
                }
            }
            if (items.size() == 0) {
                return StandinServer.Answer.error(404, "no food category " + cate);
            }
            JsonObject res = new JsonObject();
            res.add("items", items);
            return WeatherHandlers.result(res);
        });
        server.register("api.example", "/api/wellness/food/detail", r -> {
            JsonObject f = SceneHandlers.find(data().getAsJsonArray("foods"), "id", String.valueOf(r.param("id")));
            if (f == null) {
                return StandinServer.Answer.error(404, "no food " + r.param("id"));
            }
            int kcal = f.get("calories").getAsInt();
            int gi = f.get("gi").getAsInt();
            JsonObject res = new JsonObject();
            res.add("id", f.get("id"));
            res.add("name", f.get("name"));
            res.addProperty("imageUrl", "");
            res.add("suitableFood", f.get("suitable"));
            res.addProperty("avoidFood", 1 - f.get("suitable").getAsInt());
            res.addProperty("calories", kcal + "千卡/100克");
            res.addProperty("caloriesTag", kcal < 100 ? "低" : kcal < 300 ? "中" : "高");
            res.addProperty("gi", String.valueOf(gi));
            res.addProperty("giTag", gi <= 55 ? "低" : gi <= 70 ? "中" : "高");
            res.addProperty("gl", String.valueOf(gi * kcal / 400));
            res.addProperty("glTag", gi * kcal / 400 < 10 ? "低" : "高");
            JsonObject info = new JsonObject();
            info.addProperty("title", "营养");
            info.addProperty("content", f.get("name").getAsString() + "每100克含热量" + kcal + "千卡。");
            JsonArray infos = new JsonArray();
            infos.add(info);
            res.add("infos", infos);
            return WeatherHandlers.result(res);
        });
        server.register("wellness-service.example", "/api/wellness/food/search", r -> {
            JsonObject q = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            String name = q.get("foodName").getAsString();
            int size = q.has("pageSize") ? q.get("pageSize").getAsInt() : 20;
            int page = q.has("page") ? Math.max(1, q.get("page").getAsInt()) : 1;
            JsonArray found = new JsonArray();
            for (JsonElement e : data().getAsJsonArray("foods")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("name").getAsString().contains(name)
                        || f.get("initials").getAsString().equalsIgnoreCase(name)) {
                    found.add(entry(f));
                }
            }
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                items.add(found.get(i));
            }
            JsonObject res = new JsonObject();
            res.add("items", items);
            res.addProperty("hasNext", page * size < found.size());
            return WeatherHandlers.result(res);
        });
    }

    JsonObject data() throws IOException {
        return JsonParser.parseString(server.readData("food.json")).getAsJsonObject();
    }

    static JsonObject entry(JsonObject f) {
        JsonObject o = new JsonObject();
        o.add("id", f.get("id"));
        o.add("name", f.get("name"));
        o.add("initials", f.get("initials"));
        o.addProperty("imageUrl", "");
        o.addProperty("act", "https://api.example/api/wellness/food/detail?id=" + f.get("id").getAsString());
        return o;
    }
}
