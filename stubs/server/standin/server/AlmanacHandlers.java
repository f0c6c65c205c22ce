// Stand-in handlers of the almanac page's server parts: the page's card list for the date asked
// for (AlmanacPageInfoRequest, {"items":[{type...}]}, the cards of data/almanac.json; a date that is
// not yyyy-MM-dd gets 400) and the daily health tip (HealthDailyRequest, the tip of the day of the
// year asked for, from the same file), today in history (HistoryTodayRequest: the events of the
// MM-dd asked for, ps a page at page vi), the fortunes (TodayFortuneRequest/WeekFortuneRequest:
// stars, lucky colour, numbers and direction worked out from the posted birthday and the day), the
// zodiac fortune (ZodiacBasicFortuneInfoRequest, target = one of the file's animals, else 400: the
// same worked out from the animal and today, with bad signs, a guide and a text from the file) and
// the almanac tools (AlmanacToolsRequest, act=305&cAct=213: the groups of the file).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeParseException;

public class AlmanacHandlers implements StandinServer.Module {

    @Override
    public void register(StandinServer server) {
        server.register("weatherapi.example", "/api/almanac", r -> {
            LocalDate date = date(r.param("date"));
            if (date == null) {
                return StandinServer.Answer.error(400, "bad date " + r.param("date"));
            }
            JsonArray items = new JsonArray();
            for (JsonElement type : JsonParser.parseString(server.readData("almanac.json")).getAsJsonObject()
                    .getAsJsonArray("cards")) {
                JsonObject card = new JsonObject();
                card.add("type", type);
                if (type.getAsInt() == 701) {
                    card.addProperty("fetchUrl", NewsHandlers.pageUrl("recommend", 1));
                } else if (type.getAsInt() == 1130) {
                    // the tools card: the first group of the tools page, "more" opens the whole page
                    JsonObject tools = tools(server);
                    JsonArray list = new JsonArray();
                    for (JsonElement e : tools.getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("items")) {
                        JsonObject t = e.getAsJsonObject().deepCopy();
                        t.addProperty("click_report", "almanac_tool_" + t.get("title").getAsString());
                        list.add(t);
                    }
                    card.add("title", tools.get("title"));
                    card.add("tools", list);
                    JsonObject more = new JsonObject();
                    more.addProperty("title", "更多");
                    more.addProperty("act", "http://tq.example/api/?act=305&cAct=213");
                    more.addProperty("click_report", "almanac_tool_more");
                    card.add("more", more);
                } else if (type.getAsInt() == 1900) {
                    card.addProperty("fetchUrl", "http://api.app.example/api/yunshi/basic");
                }
                items.add(card);
            }
            JsonObject root = new JsonObject();
            root.add("items", items);
            return StandinServer.Answer.json(root.toString());
        });
        server.register("weatherapi.com", "/api/history/today", r -> history(server, r));
        server.register("api.app.example", "/api/yunshi/basic", r -> fortune(server, r));
        server.register("api.app.example", "/api/yunshi/week", r -> fortune(server, r));
        server.register("weatherapi.service.example", "/api/yunshi/shengxiao/basic", r -> zodiac(server, r));
        server.register("tq.example", "/api/", r -> {
            JsonObject tools = tools(server);
            if (!tools.get("act").getAsString().equals(r.param("act"))
                    || !tools.get("cAct").getAsString().equals(r.param("cAct"))) {
                return StandinServer.Answer.error(404, "unknown act " + r.param("act") + "/" + r.param("cAct"));
            }
            JsonObject root = new JsonObject();
            root.add("title", tools.get("title"));
            JsonArray groups = new JsonArray();
            for (JsonElement g : tools.getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject().deepCopy();
                for (JsonElement e : group.getAsJsonArray("items")) {
                    JsonObject stat = new JsonObject();
                    stat.addProperty("label", group.get("title").getAsString() + "_" + e.getAsJsonObject().get("title").getAsString());
                    e.getAsJsonObject().add("stat", stat);
                }
                groups.add(group);
            }
            root.add("groups", groups);
            return StandinServer.Answer.json(root.toString());
        });
        server.register("api.calendarservice.example", "/api/almanac/daily/health", r -> {
            LocalDate date = r.param("showDate") == null ? LocalDate.now() : date(r.param("showDate"));
            if (date == null) {
                return StandinServer.Answer.error(400, "bad date " + r.param("showDate"));
            }
            JsonArray tips = JsonParser.parseString(server.readData("almanac.json")).getAsJsonObject()
                    .getAsJsonArray("healthTips");
            JsonObject tip = tips.get(date.getDayOfYear() % tips.size()).getAsJsonObject().deepCopy();
            tip.addProperty("subTitle", date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
            tip.addProperty("fetchUrl", "https://wellness-service.example/api/wellness/page");
            JsonObject root = new JsonObject();
            root.addProperty("code", 0);
            root.add("result", tip);
            return StandinServer.Answer.json(root.toString());
        });
    }

    static JsonObject tools(StandinServer server) throws java.io.IOException {
        return JsonParser.parseString(server.readData("almanac.json")).getAsJsonObject().getAsJsonObject("tools");
    }

    /** The events of the day (MMdd or MM-dd) asked for, page vi (from 1) of ps. */
    static StandinServer.Answer history(StandinServer server, StandinServer.Request r) throws java.io.IOException {
        MonthDay day;
        int page;
        int size;
        try {
            // the app sends the day as MMdd (DateUtil.formatPair); the card's fetch url carries MM-dd
            day = MonthDay.parse(r.param("date").replace("-", ""), java.time.format.DateTimeFormatter.ofPattern("MMdd"));
            page = r.param("vi") == null ? 1 : Math.max(1, Integer.parseInt(r.param("vi")));
            size = r.param("ps") == null ? 10 : Integer.parseInt(r.param("ps"));
        } catch (RuntimeException e) {
            return StandinServer.Answer.error(400, "bad date or page " + r.query);
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : JsonParser.parseString(server.readData("almanac.json")).getAsJsonObject()
                .getAsJsonArray("history")) {
            if (MonthDay.parse("--" + e.getAsJsonObject().get("date").getAsString()).equals(day)) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("id", found.size() + 1);
                item.addProperty("act", "https://weatherapi.com/api/history/detail?date=" + r.param("date")
                        + "&id=" + (found.size() + 1));
                found.add(item);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            items.add(found.get(i));
        }
        JsonObject res = new JsonObject();
        res.add("items", items);
        return WeatherHandlers.result(res);
    }

    /** A number from the birthday and the day: the same person and day always get the same fortune. */
    static int seed(String birthday, LocalDate day, int salt) {
        int h = (birthday + "|" + day + "|" + salt).hashCode();
        return (h ^ (h >>> 16)) & 0x7fffffff;
    }

    static StandinServer.Answer fortune(StandinServer server, StandinServer.Request r) throws java.io.IOException {
        JsonObject body;
        String birthday;
        LocalDate day;
        try {
            body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            birthday = body.getAsJsonObject("personal").get("birthday").getAsString();
            day = body.has("day") ? LocalDate.parse(body.get("day").getAsString()) : LocalDate.now();
        } catch (RuntimeException e) {
            return StandinServer.Answer.error(400, "no personal.birthday posted");
        }
        JsonObject data = JsonParser.parseString(server.readData("almanac.json")).getAsJsonObject()
                .getAsJsonObject("fortune");
        JsonObject res = new JsonObject();
        if (r.path.endsWith("/week")) {
            LocalDate monday = day.with(DayOfWeek.MONDAY);
            JsonObject chart = new JsonObject();
            for (int i = 0; i < 7; i++) {
                chart.addProperty("D" + (i + 1), String.valueOf(40 + seed(birthday, monday.plusDays(i), 0) % 61));
            }
            JsonObject week = new JsonObject();
            week.addProperty("start", monday.toString());
            week.addProperty("end", monday.plusDays(6).toString());
            week.add("chart", chart);
            res.add("week", week);
            return WeatherHandlers.result(res);
        }
        JsonObject basic = new JsonObject();
        String[] stars = {"wholeStar", "loveStar", "jobStar", "moneyStar"};
        for (int i = 0; i < stars.length; i++) {
            basic.addProperty(stars[i], 1 + seed(birthday, day, i) % 5);
        }
        JsonArray describes = data.getAsJsonArray("describes");
        basic.add("describe", describes.get(basic.get("wholeStar").getAsInt() - 1));
        JsonArray colors = data.getAsJsonArray("colors");
        JsonArray directions = data.getAsJsonArray("directions");
        JsonObject lucky = new JsonObject();
        lucky.add("color", colors.get(seed(birthday, day, 5) % colors.size()));
        lucky.addProperty("numbers", (seed(birthday, day, 6) % 9 + 1) + "," + (seed(birthday, day, 7) % 9 + 1));
        lucky.add("direction", directions.get(seed(birthday, day, 8) % directions.size()));
        res.addProperty("act", "http://api.app.example/yunshi/detail?birthday=" + birthday + "&day=" + day);
        res.add("basic", basic);
        res.add("lucky", lucky);
        return WeatherHandlers.result(res);
    }

    /** The day's fortune of the animal asked for: stars, lucky and bad colour, numbers and direction, guide and text. */
    static StandinServer.Answer zodiac(StandinServer server, StandinServer.Request r) throws java.io.IOException {
        JsonObject data = JsonParser.parseString(server.readData("almanac.json")).getAsJsonObject();
        String animal = r.param("target");
        if (animal == null || !data.getAsJsonObject("shengxiao").getAsJsonArray("animals").contains(new JsonPrimitive(animal))) {
            return StandinServer.Answer.error(400, "unknown target " + animal);
        }
        LocalDate day = LocalDate.now();
        JsonObject basic = new JsonObject();
        String[] stars = {"wholeStar", "loveStar", "jobStar", "moneyStar"};
        for (int i = 0; i < stars.length; i++) {
            basic.addProperty(stars[i], 1 + seed(animal, day, i) % 5);
        }
        JsonArray colors = data.getAsJsonObject("fortune").getAsJsonArray("colors");
        JsonArray directions = data.getAsJsonObject("fortune").getAsJsonArray("directions");
        JsonObject lucky = new JsonObject();
        lucky.add("color", colors.get(seed(animal, day, 5) % colors.size()));
        lucky.addProperty("numbers", (seed(animal, day, 6) % 9 + 1) + "," + (seed(animal, day, 7) % 9 + 1));
        lucky.add("direction", directions.get(seed(animal, day, 8) % directions.size()));
        // the bad colour and direction are others than the lucky ones, the bad numbers two of the digits left
        JsonObject unlucky = new JsonObject();
        unlucky.add("color", colors.get((seed(animal, day, 5) % colors.size() + 1 + seed(animal, day, 9) % (colors.size() - 1)) % colors.size()));
        java.util.List<Integer> digits = new java.util.ArrayList<Integer>();
        for (int d = 1; d <= 9; d++) {
            if (!lucky.get("numbers").getAsString().contains(String.valueOf(d))) {
                digits.add(d);
            }
        }
        unlucky.addProperty("numbers", digits.get(seed(animal, day, 10) % digits.size()) + ","
                + digits.get((seed(animal, day, 10) + 1) % digits.size()));
        unlucky.add("direction", directions.get((seed(animal, day, 8) % directions.size() + 1
                + seed(animal, day, 11) % (directions.size() - 1)) % directions.size()));
        JsonObject shengxiao = data.getAsJsonObject("shengxiao");
        JsonObject res = new JsonObject();
        res.addProperty("dateName", day.getMonthValue() + "月" + day.getDayOfMonth() + "日");
        res.add("lucky", lucky);
        res.add("unlucky", unlucky);
        res.add("guide", shengxiao.getAsJsonArray("guides").get(seed(animal, day, 12) % shengxiao.getAsJsonArray("guides").size()));
        res.add("content", shengxiao.getAsJsonArray("contents").get(seed(animal, day, 13) % shengxiao.getAsJsonArray("contents").size()));
        res.addProperty("act", "https://weatherapi.service.example/api/yunshi/shengxiao/detail?target="
                + java.net.URLEncoder.encode(animal, "UTF-8") + "&day=" + day);
        res.add("basic", basic);
        return WeatherHandlers.result(res);
    }

    static LocalDate date(String value) {
        try {
            return value == null ? null : LocalDate.parse(value);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
