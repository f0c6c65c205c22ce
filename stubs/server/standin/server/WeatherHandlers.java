// Stand-in handlers of the weather servers (weatherapi.example, weatherapi.service.example, the
// act=111 reminder city and the city locating of api.weather.example): the weather of the city code
// asked for, the city nearest to a point and the hot cities; the weather is computed
// for the days around today from the city's yearly mean and swing in data/weather.json; the sky of
// a day follows from the city code and the date. A city code the file does not hold gets 404.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Serves the weather hosts' paths by reading data/weather.json inside each handler and, for the
 * weather paths, wrapping the city asked for in a City whose daily figures come only from that
 * file, the city code and the date, so for an unchanged file a given city and day always get the
 * same sky, low, high and air quality, with nothing observed or forecast.
 */
public class WeatherHandlers implements StandinServer.Module {

    private static final String[] DAY_NAMES = {"昨天", "今天", "明天"};
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Override
    public void register(final StandinServer server) {
        server.register("weatherapi.example", "/api/weather/", r -> {
            JsonObject data = JsonParser.parseString(server.readData("weather.json")).getAsJsonObject();
            String code = first(r.param("citycode"), r.param("city"), r.param("situs"));
            JsonObject city = code == null ? null : data.getAsJsonObject("cities").getAsJsonObject(code);
            if (city == null) {
                return StandinServer.Answer.error(404, "unknown city " + code);
            }
            City c = new City(data, code, city);
            String what = r.path.substring("/api/weather/".length());
            switch (what) {
                case "homepage":
                    // the older page (CityLocator, parameter citycode) reads the items at the top level
                    return r.param("citycode") != null ? StandinServer.Answer.json(c.oldPage().toString())
                            : result(c.newPage());
                case "info":
                    return result(c.info());
                case "citymanager":
                    return result(c.cityManager());
                case "aqi":
                    return result(c.aqiDetail());
                case "sixhour":
                    return result(c.sixHour(r.param("date")));
                case "daily":
                    // the detail screen of the days card reads its items at the top level
                    return StandinServer.Answer.json(c.detail(r.param("date")).toString());
                default:
                    return StandinServer.Answer.error(404, "unknown weather api " + what);
            }
        });
        server.register("weatherapi.service.example", "/api/weather/warning", r -> {
            JsonObject city = JsonParser.parseString(server.readData("weather.json")).getAsJsonObject()
                    .getAsJsonObject("cities").getAsJsonObject(String.valueOf(r.param("citycode")));
            if (city == null) {
                return StandinServer.Answer.error(404, "unknown city " + r.param("citycode"));
            }
            JsonArray list = new JsonArray();
            if (city.has("warning")) {
                JsonObject w = city.getAsJsonObject("warning").deepCopy();
                w.addProperty("pubtime", LocalDateTime.now().withMinute(0).withSecond(0).withNano(0)
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                list.add(w);
            }
            return StandinServer.Answer.json(list.toString());
        });
        // the city nearest to the point (CityLocator.locate: lon/lat; CityInfoByLocationRequest: marsLng/marsLat)
        StandinServer.Handler nearest = r -> {
            String lon = first(r.param("lon"), r.param("marsLng"));
            String lat = first(r.param("lat"), r.param("marsLat"));
            if (lon == null || lat == null) {
                return StandinServer.Answer.error(400, "no coordinates");
            }
            String code = null;
            double best = Double.MAX_VALUE;
            JsonObject cities = JsonParser.parseString(server.readData("weather.json")).getAsJsonObject()
                    .getAsJsonObject("cities");
            for (String c : cities.keySet()) {
                JsonObject city = cities.getAsJsonObject(c);
                double d = Math.hypot(city.get("lat").getAsDouble() - Double.parseDouble(lat),
                        city.get("lng").getAsDouble() - Double.parseDouble(lon));
                if (d < best) {
                    best = d;
                    code = c;
                }
            }
            JsonObject found = new JsonObject();
            if (r.host.equals("api.weather.example")) {
                found.addProperty("id", code);
                found.add("name", cities.getAsJsonObject(code).get("name"));
                JsonObject root = new JsonObject();
                root.add("city", found);
                return StandinServer.Answer.json(root.toString());
            }
            found.addProperty("situs", code);
            found.add("name", cities.getAsJsonObject(code).get("name"));
            return result(found);
        };
        server.register("api.weather.example", "/api/city/locate", nearest);
        server.register("weatherapi.example", "/api/city/location", nearest);
        // hot cities: every city of the file
        server.register("weatherapi.example", "/api/city/hot", r -> {
            JsonObject cities = JsonParser.parseString(server.readData("weather.json")).getAsJsonObject()
                    .getAsJsonObject("cities");
            JsonArray list = new JsonArray();
            for (String c : cities.keySet()) {
                JsonObject city = new JsonObject();
                city.add("name", cities.getAsJsonObject(c).get("name"));
                city.addProperty("situs", c);
                list.add(city);
            }
            JsonObject group = new JsonObject();
            group.addProperty("title", "热门城市");
            group.add("cities", list);
            JsonArray items = new JsonArray();
            items.add(group);
            JsonObject res = new JsonObject();
            res.add("items", items);
            return result(res);
        });
        // city search (SearchCityListRequest): the cities of the file whose names start with the prefix
        server.register("weatherapi.example", "/api/city/search", r -> searchCities(server, r));
        // new city codes for the codes sent: a code the file holds keeps its name, others stay as sent
        server.register("weatherapi.service.example", "/api/upgrade/v6/citycode", r -> {
            JsonObject cities = JsonParser.parseString(server.readData("weather.json")).getAsJsonObject()
                    .getAsJsonObject("cities");
            JsonArray sent = JsonParser.parseString(r.bodyText()).getAsJsonObject().getAsJsonArray("cities");
            for (JsonElement e : sent) {
                JsonObject o = e.getAsJsonObject();
                JsonObject known = cities.getAsJsonObject(o.get("citycode").getAsString());
                if (known != null) {
                    o.add("cityname", known.get("name"));
                }
            }
            JsonObject res = new JsonObject();
            res.add("cities", sent);
            return result(res);
        });
    }

    static StandinServer.Answer result(JsonElement result) {
        JsonObject root = new JsonObject();
        root.add("result", result);
        return StandinServer.Answer.json(root.toString());
    }

    /**
     * The cities whose names start with the prefix, as {"result":{"items":[{name,situs}]}}. The
     * dialog encodes the prefix before the request layer encodes the parameter again, so the value
     * read here is decoded once more.
     */
    static StandinServer.Answer searchCities(StandinServer server, StandinServer.Request r) throws java.io.IOException {
        String prefix = r.param("prefix");
        if (prefix == null || prefix.isEmpty()) {
            return StandinServer.Answer.error(400, "no prefix");
        }
        prefix = java.net.URLDecoder.decode(prefix, "UTF-8");
        JsonObject cities = JsonParser.parseString(server.readData("weather.json")).getAsJsonObject()
                .getAsJsonObject("cities");
        JsonArray items = new JsonArray();
        for (String c : cities.keySet()) {
            String name = cities.getAsJsonObject(c).get("name").getAsString();
            if (name.startsWith(prefix)) {
                JsonObject city = new JsonObject();
                city.addProperty("name", name);
                city.addProperty("situs", c);
                items.add(city);
            }
        }
        JsonObject res = new JsonObject();
        res.add("items", items);
        return result(res);
    }

    /** The reminder city of act=111: the posted first city is echoed back as registered. */
    static StandinServer.Answer reminderCity(StandinServer.Request r) {
        JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        JsonObject res = new JsonObject();
        res.add("firstcity", body.get("firstcity"));
        res.addProperty("pushType", r.param("pushType"));
        return result(res);
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    /** One city's weather, day by day around today. */
    static final class City {
        final JsonObject data;
        final String code;
        final JsonObject city;
        final LocalDate today = LocalDate.now();

        City(JsonObject data, String code, JsonObject city) {
            this.data = data;
            this.code = code;
            this.city = city;
        }

        String name() {
            return city.get("name").getAsString();
        }

        /** Mean temperature of the day: the yearly mean less the swing in January, plus it in July. */
        int mean(LocalDate d) {
            double phase = 2 * Math.PI * (d.getDayOfYear() - 15) / 365.0;
            return (int) Math.round(city.get("mean").getAsDouble() - city.get("swing").getAsDouble() * Math.cos(phase));
        }

        int low(LocalDate d) {
            return mean(d) - 4 - (int) (d.toEpochDay() % 3);
        }

        int high(LocalDate d) {
            return mean(d) + 3 + (int) (d.toEpochDay() % 2);
        }

        JsonObject climate(LocalDate d, boolean night) {
            JsonArray all = data.getAsJsonArray("climates");
            long k = Long.parseLong(code.replaceAll("\\D", "0")) % 7 + d.toEpochDay() * 3 + (night ? 1 : 0);
            JsonObject c = all.get((int) (k % all.size())).getAsJsonObject();
            if (mean(d) > 2 && c.get("id").getAsInt() == 14) {
                c = all.get(4).getAsJsonObject(); // rain, not snow, above freezing
            }
            return c;
        }

        int aqi(LocalDate d) {
            return Math.max(10, city.get("aqi").getAsInt() + (int) (d.toEpochDay() % 5) * 8 - 16);
        }

        JsonObject aqiLevel(int aqi) {
            for (JsonElement e : data.getAsJsonArray("aqi")) {
                if (aqi <= e.getAsJsonObject().get("max").getAsInt()) {
                    return e.getAsJsonObject();
                }
            }
            return data.getAsJsonArray("aqi").get(3).getAsJsonObject();
        }

        int nowTemp() {
            int hour = LocalDateTime.now().getHour();
            return low(today) + (int) Math.round((high(today) - low(today)) * Math.sin(Math.PI * Math.max(0, Math.min(hour - 6, 12)) / 12.0));
        }

        String dateName(LocalDate d) {
            long off = d.toEpochDay() - today.toEpochDay();
            return off >= -1 && off <= 1 ? DAY_NAMES[(int) off + 1] : WEEK[d.getDayOfWeek().getValue() - 1];
        }

        JsonObject climateOf(LocalDate d, boolean night, boolean withExtend) {
            JsonObject c = climate(d, night);
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("name", c.get("name"));
            o.add("shortName", c.get("shortName"));
            if (withExtend) {
                o.addProperty("extend", "");
            }
            return o;
        }

        JsonObject temp(LocalDate d) {
            JsonObject t = new JsonObject();
            t.addProperty("low", low(d));
            t.addProperty("height", high(d));
            return t;
        }

        JsonObject winds(LocalDate d) {
            JsonObject c = climate(d, false);
            JsonObject w = new JsonObject();
            w.add("grade", c.get("grade"));
            w.add("direction", c.get("wind"));
            return w;
        }

        /** Yesterday and the next five days (six entries after yesterday). */
        JsonArray days(boolean newNames) {
            JsonArray items = new JsonArray();
            for (int i = -1; i <= 5; i++) {
                LocalDate d = today.plusDays(i);
                JsonObject o = new JsonObject();
                o.addProperty(newNames ? "dateStr" : "date", d.toString());
                o.addProperty("dateName", dateName(d));
                o.addProperty("act", "https://weatherapi.example/api/weather/daily?citycode=" + code + "&date=" + d);
                o.add("temp", temp(d));
                o.add("climate", climateOf(d, false, false));
                o.add("nightClimate", climateOf(d, true, true));
                o.add("winds", winds(d));
                items.add(o);
            }
            return items;
        }

        /** The days of the detail screen, each with its content; the day asked for is selected. */
        JsonObject detail(String date) {
            JsonArray items = new JsonArray();
            for (JsonElement e : days(false)) {
                JsonObject day = e.getAsJsonObject();
                LocalDate d = LocalDate.parse(day.get("date").getAsString());
                JsonObject o = new JsonObject();
                o.add("act", day.get("act"));
                o.add("dateName", day.get("dateName"));
                o.addProperty("date", d.getMonthValue() + "/" + d.getDayOfMonth());
                o.addProperty("selected", d.toString().equals(date));
                JsonObject when = new JsonObject();
                when.addProperty("date", d.toString());
                when.addProperty("calendarDate", WEEK[d.getDayOfWeek().getValue() - 1]);
                when.addProperty("jieqi", "");
                JsonObject air = new JsonObject();
                air.add("text", aqiLevel(aqi(d)).get("text"));
                air.addProperty("bgIcon", "https://cdn.example/static/images/weather/aqi_bg.png");
                JsonObject weather = new JsonObject();
                weather.addProperty("temp", low(d) + "~" + high(d) + "℃");
                weather.add("air", air);
                weather.add("climate", climateOf(d, false, false));
                JsonArray row = new JsonArray();
                for (String[] cell : new String[][]{{"风向", climate(d, false).get("wind").getAsString()},
                        {"风力", climate(d, false).get("grade").getAsString()}, {"空气", String.valueOf(aqi(d))}}) {
                    JsonObject item = new JsonObject();
                    item.addProperty("title", cell[0]);
                    item.addProperty("text", cell[1]);
                    row.add(item);
                }
                JsonArray rows = new JsonArray();
                rows.add(row);
                JsonObject bottom = new JsonObject();
                bottom.add("items", rows);
                JsonObject content = new JsonObject();
                content.add("date", when);
                content.add("weather", weather);
                content.add("bottom", bottom);
                content.add("indices", indices(d));
                o.add("content", content);
                items.add(o);
            }
            JsonObject root = new JsonObject();
            root.addProperty("title", name());
            root.add("items", items);
            return root;
        }

        /**
         * The day's living indices, one group: clothing from the mean temperature, sunburn from
         * the sky, sport and car washing from rain or snow, colds from the day's temperature
         * range; each with the votes (good, bad) counted for it so far and the time it was issued.
         */
        JsonObject indices(LocalDate d) {
            int sky = climate(d, false).get("id").getAsInt();
            boolean wet = sky >= 3;
            String[][] rows = {
                    {"cy", "穿衣", mean(d) < 5 ? "寒冷" : mean(d) < 15 ? "较冷" : mean(d) < 25 ? "舒适" : "炎热",
                            mean(d) < 15 ? "建议着厚外套加毛衣等服装。" : "建议着薄外套或长袖衬衫。", "#4a90e2"},
                    {"zwx", "紫外线", sky == 0 ? "强" : sky == 1 ? "中等" : "弱",
                            sky == 0 ? "外出请涂擦防晒霜，戴遮阳帽。" : "紫外线辐射不强，外出适当防护即可。", "#f5a623"},
                    {"yd", "运动", wet ? "较不宜" : "适宜", wet ? "有降水，建议在室内运动。" : "天气不错，适宜户外运动。", "#7ed321"},
                    {"gm", "感冒", high(d) - low(d) > 8 ? "易发" : "少发",
                            high(d) - low(d) > 8 ? "昼夜温差大，注意增减衣服。" : "天气舒适，不易感冒。", "#d0021b"},
                    {"xc", "洗车", wet ? "不宜" : "适宜", wet ? "有降水，洗车后容易再弄脏。" : "无雨，适宜洗车。", "#50e3c2"}};
            JsonArray subItems = new JsonArray();
            for (int i = 0; i < rows.length; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("id", rows[i][0]);
                o.addProperty("name", rows[i][1]);
                o.addProperty("level", rows[i][2]);
                o.addProperty("desc", rows[i][3]);
                o.addProperty("color", rows[i][4]);
                o.addProperty("favorite", false);
                o.addProperty("good", 20 + (int) ((d.toEpochDay() + i * 7) % 30));
                o.addProperty("bad", 5 + (int) ((d.toEpochDay() + i * 3) % 10));
                o.addProperty("pubtime", d + " 07:00");
                subItems.add(o);
            }
            JsonObject group = new JsonObject();
            group.addProperty("title", "生活指数");
            group.add("subItems", subItems);
            JsonArray items = new JsonArray();
            items.add(group);
            JsonObject o = new JsonObject();
            o.add("items", items);
            return o;
        }

        /** Temperature at hour h of the day: the day's low at 06:00 rising to its high at 18:00. */
        int hourTemp(LocalDate d, int h) {
            return low(d) + (int) Math.round((high(d) - low(d)) * Math.sin(Math.PI * Math.max(0, Math.min(h - 6, 12)) / 12.0));
        }

        /**
         * The six-hour forecast issued on the day asked for (the city's today, default the
         * server's): the eight slots from 20:00 of the day before, each with its sky, its highest
         * and lowest hourly temperature and its wind.
         */
        JsonObject sixHour(String date) {
            LocalDate day = date == null ? today : LocalDate.parse(date);
            DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
            JsonArray items = new JsonArray();
            for (int i = 0; i < 8; i++) {
                LocalDateTime start = day.minusDays(1).atTime(20, 0).plusHours(6 * i);
                boolean night = start.getHour() >= 20 || start.getHour() < 8;
                JsonObject sky = climate(start.toLocalDate(), night);
                int high = Integer.MIN_VALUE;
                int low = Integer.MAX_VALUE;
                for (int h = 0; h < 6; h++) {
                    LocalDateTime t = start.plusHours(h);
                    high = Math.max(high, hourTemp(t.toLocalDate(), t.getHour()));
                    low = Math.min(low, hourTemp(t.toLocalDate(), t.getHour()));
                }
                JsonObject o = new JsonObject();
                o.addProperty("time", start.format(format));
                o.addProperty("dayType", night ? 1 : 0);
                o.add("climate", climateOf(start.toLocalDate(), night, false));
                o.addProperty("high", high);
                o.addProperty("low", low);
                o.add("windDirection", sky.get("wind"));
                o.add("windLevel", sky.get("grade"));
                items.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("cityCode", code);
            o.addProperty("cityName", name());
            o.addProperty("publishTime", day.atTime(LocalDateTime.now().getHour(), 0).format(format));
            o.add("items", items);
            return o;
        }

        JsonObject item(int type) {
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("cityCode", code);
            o.addProperty("cityName", name());
            return o;
        }

        JsonObject future(boolean newNames) {
            JsonObject o = item(200);
            JsonObject f = new JsonObject();
            f.add("items", days(newNames));
            o.add("future", f);
            return o;
        }

        JsonObject hours() {
            JsonObject o = item(300);
            o.addProperty("title", "24小时预报");
            o.addProperty("condition", climate(today, false).get("name").getAsString());
            JsonObject sun = new JsonObject();
            sun.addProperty("sunrise", "06:50");
            sun.addProperty("sunset", "17:30");
            o.add("sun", sun);
            o.addProperty("gmt", 8);
            o.add("temp", temp(today));
            JsonArray items = new JsonArray();
            LocalDateTime start = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
            for (int i = 0; i < 24; i++) {
                LocalDateTime t = start.plusHours(i);
                LocalDate d = t.toLocalDate();
                int h = t.getHour();
                JsonObject hour = new JsonObject();
                hour.addProperty("type", 0);
                hour.addProperty("temp", low(d) + (int) Math.round((high(d) - low(d)) * Math.sin(Math.PI * Math.max(0, Math.min(h - 6, 12)) / 12.0)));
                hour.addProperty("dayType", h >= 6 && h < 18 ? 0 : 1);
                hour.addProperty("name", climate(d, h >= 18 || h < 6).get("name").getAsString());
                hour.addProperty("time", String.format("%02d:00", h));
                hour.addProperty("climate", climate(d, h >= 18 || h < 6).get("id").getAsInt());
                hour.addProperty("datetime", t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                items.add(hour);
            }
            o.add("items", items);
            return o;
        }

        String pubTime() {
            return LocalDateTime.now().withMinute(0).withSecond(0).withNano(0)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        }

        /** The older page: types 100 (now), 110 (its weather, wind and humidity, tomorrow), 200, 300, 700 and 701. */
        JsonObject oldPage() {
            JsonObject now = item(100);
            JsonObject summary = new JsonObject();
            JsonObject right = new JsonObject();
            right.addProperty("date", today.toString());
            right.addProperty("pubdate", pubTime());
            right.addProperty("sysdate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            right.addProperty("gmt", 8);
            summary.add("right", right);
            now.add("summary", summary);
            JsonObject info = new JsonObject();
            info.addProperty("temp", String.valueOf(nowTemp()));
            JsonObject desc = new JsonObject();
            desc.add("title", climate(today, false).get("name"));
            desc.addProperty("forecast", name() + "今天" + climate(today, false).get("name").getAsString()
                    + "，" + low(today) + "~" + high(today) + "℃");
            desc.addProperty("text", climate(today, false).get("name").getAsString());
            info.add("desc", desc);
            now.add("now", info);
            JsonObject bg = new JsonObject();
            bg.add("climeId", climate(today, false).get("id"));
            now.add("bg", bg);
            JsonObject pm = new JsonObject();
            // "<aqi> <level>": the living card shows the level under the value
            pm.addProperty("text", aqi(today) + " " + aqiLevel(aqi(today)).get("text").getAsString());
            pm.addProperty("act", "https://weatherapi.example/api/weather/aqi?situs=" + code + "&cAct=3");
            JsonObject pmIcon = new JsonObject();
            pmIcon.addProperty("logo", "https://cdn.example/static/images/weather/aqi.png");
            pmIcon.addProperty("bgImg", "https://cdn.example/static/images/weather/aqi_bg.png");
            pm.add("icon", pmIcon);
            now.add("pm", pm);
            if (city.has("warning")) {
                // the warning card opens the app's warning list of the city (cAct 6)
                JsonObject warning = new JsonObject();
                warning.add("title", city.getAsJsonObject("warning").get("title"));
                warning.addProperty("act", "https://weatherapi.service.example/api/weather/warning?situs=" + code + "&cAct=6");
                now.add("warning", warning);
            }
            JsonObject t = new JsonObject();
            t.add("climate", climate(today, false).get("name"));
            t.addProperty("dateName", "今天");
            t.addProperty("temp", low(today) + "~" + high(today) + "℃");
            t.add("dayid", climate(today, false).get("id"));
            t.add("nightid", climate(today, true).get("id"));
            now.add("today", t);

            JsonObject wet = item(110);
            // the current-weather card of type 110 carries the weather of the type-100 item
            wet.add("weather", now.deepCopy());
            JsonObject wh = new JsonObject();
            // Humidity here comes from the date alone (40% to 79%, the same for every city on a
            // day) rather than from any measurement.
            wh.addProperty("humidity", (40 + (int) (today.toEpochDay() % 40)) + "%");
            wh.addProperty("wind", climate(today, false).get("wind").getAsString() + climate(today, false).get("grade").getAsString());
            wet.add("windHumidity", wh);
            JsonObject tw = new JsonObject();
            tw.addProperty("dateName", "明天");
            tw.addProperty("temp", low(today.plusDays(1)) + "~" + high(today.plusDays(1)) + "℃");
            tw.add("climate", climateOf(today.plusDays(1), false, false));
            JsonObject tomorrow = new JsonObject();
            tomorrow.add("tWeather", tw);
            wet.add("tomorrow", tomorrow);

            JsonArray items = new JsonArray();
            items.add(now);
            items.add(wet);
            items.add(future(false));
            items.add(hours());
            JsonObject news = item(700);
            news.addProperty("fetchUrl", NewsHandlers.pageUrl("hot", 1));
            items.add(news);
            // the news list under the cards and the feed its video cards are filled from
            JsonObject list = item(701);
            list.addProperty("fetchUrl", NewsHandlers.pageUrl("recommend", 1));
            list.addProperty("videoUrl", NewsHandlers.VIDEO_URL);
            items.add(list);
            JsonObject root = new JsonObject();
            root.add("items", items);
            return root;
        }

        /** The newer page: types 111 (now), 130 (air by day), 200 and 300. */
        JsonObject newPage() {
            JsonObject now = item(111);
            LocalDate tm = today.plusDays(1);
            now.addProperty("today", climate(today, false).get("name").getAsString() + " " + low(today) + "~" + high(today) + "℃");
            now.addProperty("tomorrow", climate(tm, false).get("name").getAsString() + " " + low(tm) + "~" + high(tm) + "℃");
            now.add("todayCode", climate(today, false).get("id"));
            now.add("todayShort", climate(today, false).get("shortName"));
            now.addProperty("temperature", String.valueOf(nowTemp()));
            now.addProperty("feelsLike", String.valueOf(nowTemp() - 1));
            now.addProperty("todayWindDesc", climate(today, false).get("wind").getAsString() + climate(today, false).get("grade").getAsString());
            now.addProperty("publisher", "中央气象台");
            now.addProperty("pubTime", pubTime());
            now.addProperty("publish", pubTime() + "发布");
            int hour = LocalDateTime.now().getHour();
            now.addProperty("isNight", hour < 6 || hour >= 18);
            JsonObject aqi = new JsonObject();
            aqi.add("text", aqiLevel(aqi(today)).get("text"));
            aqi.addProperty("icon", "");
            now.add("aqi", aqi);
            now.add("warning", new JsonArray());

            JsonObject air = item(130);
            air.addProperty("title", "空气质量预报");
            air.addProperty("description", name() + "空气" + aqiLevel(aqi(today)).get("text").getAsString());
            air.addProperty("isDetail", true);
            JsonArray airDays = new JsonArray();
            for (int i = 0; i < 5; i++) {
                LocalDate d = today.plusDays(i);
                JsonObject o = new JsonObject();
                o.addProperty("aqi", aqi(d));
                o.add("title", aqiLevel(aqi(d)).get("text"));
                o.addProperty("date", d.toString());
                o.addProperty("dateStr", d.toString());
                o.addProperty("dateName", dateName(d));
                o.add("color", aqiLevel(aqi(d)).get("color"));
                airDays.add(o);
            }
            air.add("items", airDays);

            JsonArray items = new JsonArray();
            items.add(now);
            items.add(air);
            items.add(future(true));
            items.add(hours());
            JsonObject tabs = item(702);
            JsonArray newsTab = new JsonArray();
            for (String[] tab : new String[][]{{"热点", "hot"}, {"生活", "life"}}) {
                JsonObject t = new JsonObject();
                t.addProperty("title", tab[0]);
                t.addProperty("fetchUrl", NewsHandlers.pageUrl(tab[1], 1));
                newsTab.add(t);
            }
            tabs.add("newsTab", newsTab);
            items.add(tabs);
            JsonObject res = new JsonObject();
            res.add("items", items);
            return res;
        }

        /** The compact weather of widgets, the notification and the welcome screen. */
        JsonObject info() {
            JsonObject o = new JsonObject();
            o.addProperty("cityCode", code);
            o.addProperty("requestTime", System.currentTimeMillis() / 1000);
            o.addProperty("publishTime", pubTime());
            o.add("weatherCode", climate(today, false).get("id"));
            o.add("text", climate(today, false).get("name"));
            o.addProperty("temperature", nowTemp() + "°");
            o.addProperty("tempValue", nowTemp());
            o.addProperty("humidity", (40 + (int) (today.toEpochDay() % 40)) + "%");
            o.addProperty("windDesc", climate(today, false).get("wind").getAsString() + climate(today, false).get("grade").getAsString());
            o.addProperty("uv", (int) (today.toEpochDay() % 5));
            JsonArray daily = days(true);
            for (JsonElement e : daily) {
                LocalDate d = LocalDate.parse(e.getAsJsonObject().get("dateStr").getAsString());
                e.getAsJsonObject().add("aqiText", aqiLevel(aqi(d)).get("text"));
                e.getAsJsonObject().add("aqiColor", aqiLevel(aqi(d)).get("color"));
            }
            o.add("daily", daily);
            JsonObject aqi = new JsonObject();
            aqi.add("text", aqiLevel(aqi(today)).get("text"));
            aqi.addProperty("aqi", aqi(today));
            aqi.addProperty("pm25", aqi(today) * 2 / 3);
            aqi.addProperty("act", "https://weatherapi.example/api/weather/aqi?situs=" + code + "&cAct=3");
            o.add("aqi", aqi);
            JsonArray warning = new JsonArray();
            if (city.has("warning")) {
                JsonObject w = new JsonObject();
                w.add("title", city.getAsJsonObject("warning").get("title"));
                w.add("icon", city.getAsJsonObject("warning").get("icon"));
                warning.add(w);
            }
            o.add("warning", warning);
            JsonObject sun = new JsonObject();
            sun.addProperty("sunrise", "06:50");
            sun.addProperty("sunset", "17:30");
            o.add("sun", sun);
            return o;
        }

        JsonObject cityManager() {
            JsonObject o = new JsonObject();
            JsonObject current = new JsonObject();
            current.addProperty("code", String.valueOf(climate(today, false).get("id").getAsInt()));
            current.addProperty("temp", String.valueOf(nowTemp()));
            o.add("current", current);
            JsonArray daily = new JsonArray();
            for (int i = 0; i < 3; i++) {
                LocalDate d = today.plusDays(i);
                JsonObject day = new JsonObject();
                day.addProperty("dateStr", d.toString());
                JsonObject c = new JsonObject();
                c.add("id", climate(d, false).get("id"));
                day.add("climate", c);
                day.add("temp", temp(d));
                daily.add(day);
            }
            o.add("daily", daily);
            JsonObject air = new JsonObject();
            air.add("text", aqiLevel(aqi(today)).get("text"));
            air.add("color", aqiLevel(aqi(today)).get("color"));
            o.add("air", air);
            return o;
        }

        JsonObject aqiDetail() {
            JsonObject o = new JsonObject();
            o.addProperty("situsName", name());
            JsonObject current = new JsonObject();
            current.addProperty("publish", pubTime() + "发布");
            current.add("text", aqiLevel(aqi(today)).get("text"));
            current.add("color", aqiLevel(aqi(today)).get("color"));
            current.addProperty("title", "空气质量");
            current.addProperty("aqi", aqi(today));
            o.add("current", current);
            JsonObject forecast = new JsonObject();
            forecast.addProperty("title", "空气质量预报");
            JsonArray days = new JsonArray();
            for (int i = 0; i < 5; i++) {
                LocalDate d = today.plusDays(i);
                JsonObject day = new JsonObject();
                day.addProperty("aqi", aqi(d));
                day.add("color", aqiLevel(aqi(d)).get("color"));
                day.addProperty("dateStr", d.toString());
                day.addProperty("dateName", dateName(d));
                day.add("title", aqiLevel(aqi(d)).get("text"));
                days.add(day);
            }
            forecast.add("items", days);
            o.add("forecast", forecast);
            JsonObject hourly = new JsonObject();
            hourly.addProperty("title", "24小时空气质量");
            JsonArray hours = new JsonArray();
            LocalDateTime start = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
            for (int i = 0; i < 24; i++) {
                LocalDateTime t = start.plusHours(i);
                int v = aqi(t.toLocalDate()) + (t.getHour() % 6) * 3;
                JsonObject h = new JsonObject();
                h.addProperty("aqi", v);
                h.add("color", aqiLevel(v).get("color"));
                h.addProperty("datetime", t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                h.add("title", aqiLevel(v).get("text"));
                hours.add(h);
            }
            hourly.add("items", hours);
            o.add("airHourly", hourly);
            return o;
        }
    }
}
