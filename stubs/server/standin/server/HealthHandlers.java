// Stand-in handlers of the food/health servers (com.dalneno.health requests, {"result":{...}}):
// the health page, food categories, the foods of a category (a top category gives the foods of its
// subclasses), a food's detail, nutrition and matches, the rank lists and their config, and the
// food search, from data/food.json. A food id, category or rank type that the file lacks gets 404.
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
            JsonObject data = data();
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("foods")) {
                if (inCategory(data, e.getAsJsonObject(), cate)) {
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
        server.register("service.example", "/api/wellness/food/rank/config", r -> {
            JsonObject data = data();
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("ranks")) {
                JsonObject rank = e.getAsJsonObject().deepCopy();
                JsonArray filters = new JsonArray();
                JsonObject all = new JsonObject();
                all.addProperty("id", 0);
                all.addProperty("name", "全部");
                filters.add(all);
                for (JsonElement c : data.getAsJsonArray("categories")) {
                    JsonObject f = new JsonObject();
                    f.add("id", c.getAsJsonObject().get("id"));
                    f.add("name", c.getAsJsonObject().get("name"));
                    filters.add(f);
                }
                rank.add("filterItems", filters);
                items.add(rank);
            }
            JsonObject res = new JsonObject();
            res.add("items", items);
            return WeatherHandlers.result(res);
        });
        // foods of top category filterItemId (0: all) and subclass filterCateId (0: all), lowest first
        server.register("service.example", "/api/wellness/food/rank", r -> {
            JsonObject data = data();
            JsonObject rank = SceneHandlers.find(data.getAsJsonArray("ranks"), "type", String.valueOf(r.param("type")));
            if (rank == null) {
                return StandinServer.Answer.error(404, "no food rank " + r.param("type"));
            }
            String top = r.param("filterItemId") == null ? "0" : r.param("filterItemId");
            String sub = r.param("filterCateId") == null ? "0" : r.param("filterCateId");
            String key = rank.get("type").getAsString();
            java.util.List<JsonObject> foods = new java.util.ArrayList<JsonObject>();
            for (JsonElement e : data.getAsJsonArray("foods")) {
                JsonObject f = e.getAsJsonObject();
                if ((top.equals("0") || inCategory(data, f, top)) && (sub.equals("0") || inCategory(data, f, sub))) {
                    foods.add(f);
                }
            }
            foods.sort(java.util.Comparator.comparingInt(f -> f.get(key).getAsInt()));
            JsonArray items = new JsonArray();
            for (JsonObject f : foods) {
                JsonObject o = entry(f);
                o.add("categoryId", f.get("cate"));
                o.addProperty("gi", f.get("gi").getAsString());
                o.addProperty("gl", String.valueOf(f.get("gi").getAsInt() * f.get("calories").getAsInt() / 400));
                o.addProperty("nutrientValue", f.get(key).getAsString() + rank.get("unit").getAsString());
                items.add(o);
            }
            JsonArray subs = new JsonArray();
            JsonObject topCate = SceneHandlers.find(data.getAsJsonArray("categories"), "id", top);
            if (topCate != null) {
                subs = topCate.getAsJsonArray("subclass");
            }
            JsonObject res = new JsonObject();
            res.addProperty("title", rank.get("name").getAsString() + "排行");
            res.addProperty("tip", "按每100克" + rank.get("name").getAsString() + "由低到高排列");
            res.add("filterCategorys", subs);
            res.add("items", items);
            return WeatherHandlers.result(res);
        });
        server.register("service.example", "/api/wellness/food/nutrition", r -> {
            JsonObject f = SceneHandlers.find(data().getAsJsonArray("foods"), "id", String.valueOf(r.param("id")));
            if (f == null) {
                return StandinServer.Answer.error(404, "no food " + r.param("id"));
            }
            JsonArray items = new JsonArray();
            items.add(nutrient("calories", "热量", f.get("calories").getAsString(), "千卡"));
            items.add(nutrient("gi", "升糖指数", f.get("gi").getAsString(), ""));
            items.add(nutrient("gl", "血糖负荷", String.valueOf(f.get("gi").getAsInt() * f.get("calories").getAsInt() / 400), ""));
            JsonObject res = new JsonObject();
            res.add("items", items);
            return WeatherHandlers.result(res);
        });
        server.register("service.example", "/api/wellness/food/match", r -> {
            JsonObject data = data();
            String id = String.valueOf(r.param("id"));
            JsonObject f = SceneHandlers.find(data.getAsJsonArray("foods"), "id", id);
            if (f == null) {
                return StandinServer.Answer.error(404, "no food " + id);
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("matches")) {
                JsonObject m = e.getAsJsonObject();
                String other = m.get("a").getAsString().equals(id) ? m.get("b").getAsString()
                        : m.get("b").getAsString().equals(id) ? m.get("a").getAsString() : null;
                if (other != null) {
                    JsonObject o = new JsonObject();
                    o.add("name", SceneHandlers.find(data.getAsJsonArray("foods"), "id", other).get("name"));
                    o.add("type", m.get("type"));
                    o.add("summary", m.get("summary"));
                    items.add(o);
                }
            }
            JsonObject res = new JsonObject();
            res.addProperty("title", f.get("name").getAsString() + "的搭配");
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

    /** Whether the food is in the category: its own subclass, or the top category holding it. */
    static boolean inCategory(JsonObject data, JsonObject food, String cate) {
        String own = food.get("cate").getAsString();
        if (own.equals(cate)) {
            return true;
        }
        JsonObject top = SceneHandlers.find(data.getAsJsonArray("categories"), "id", cate);
        return top != null && SceneHandlers.find(top.getAsJsonArray("subclass"), "id", own) != null;
    }

    static JsonObject nutrient(String id, String name, String value, String unit) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("value", value);
        o.addProperty("unit", unit);
        return o;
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
