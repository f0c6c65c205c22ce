// Stand-in handler of the holiday server (CityLocator.loadHolidayJson,
// api.calendarservice.example/api/holiday?year=Y): the days of the year asked for, as the JSON
// array HolidayManager.fetchHolidays reads ({"dDate","sHoliday","iRest"}: 1 a day off, 0 a moved
// work day), expanded from the ranges of data/holidays.json; a year the file does not hold gets an
// empty array, a year that is no number gets 400.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;

public class HolidayHandlers implements StandinServer.Module {

    @Override
    public void register(StandinServer server) {
        server.register("api.calendarservice.example", "/api/holiday", r -> {
            int year;
            try {
                year = Integer.parseInt(String.valueOf(r.param("year")));
            } catch (NumberFormatException e) {
                return StandinServer.Answer.error(400, "bad year " + r.param("year"));
            }
            JsonArray days = new JsonArray();
            for (JsonElement e : JsonParser.parseString(server.readData("holidays.json")).getAsJsonObject()
                    .getAsJsonArray("holidays")) {
                JsonObject holiday = e.getAsJsonObject();
                String name = holiday.get("name").getAsString();
                JsonArray rest = holiday.getAsJsonArray("rest");
                LocalDate last = LocalDate.parse(rest.get(1).getAsString());
                for (LocalDate d = LocalDate.parse(rest.get(0).getAsString()); !d.isAfter(last); d = d.plusDays(1)) {
                    if (d.getYear() == year) {
                        days.add(day(d.toString(), name, 1));
                    }
                }
                for (JsonElement work : holiday.getAsJsonArray("work")) {
                    if (LocalDate.parse(work.getAsString()).getYear() == year) {
                        days.add(day(work.getAsString(), name, 0));
                    }
                }
            }
            return StandinServer.Answer.json(days.toString());
        });
    }

    private static JsonObject day(String date, String name, int rest) {
        JsonObject day = new JsonObject();
        day.addProperty("dDate", date);
        day.addProperty("sHoliday", name);
        day.addProperty("iRest", rest);
        return day;
    }
}
