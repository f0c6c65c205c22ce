// Stand-in handlers of the almanac page's server parts: the page's card list for the date asked
// for (AlmanacPageInfoRequest, {"items":[{type...}]}, the cards of data/almanac.json; a date that is
// not yyyy-MM-dd gets 400) and the daily health tip (HealthDailyRequest, the tip of the day of the
// year asked for, from the same file). Today in history and the fortunes are registered by tests.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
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
                    card.addProperty("fetchUrl", NewsHandlers.pageUrl("life", 1));
                } else if (type.getAsInt() == 1900) {
                    card.addProperty("fetchUrl", "https://weatherapi.com/api/history/today?date="
                            + String.format("%02d-%02d", date.getMonthValue(), date.getDayOfMonth()));
                }
                items.add(card);
            }
            JsonObject root = new JsonObject();
            root.add("items", items);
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

    static LocalDate date(String value) {
        try {
            return value == null ? null : LocalDate.parse(value);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
