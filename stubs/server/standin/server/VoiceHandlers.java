// Stand-in for the weather-voice pack servers. The pack list (UIVoiceMgrListAty → HttpModle.fetchPage →
// HttpAppFunClient.getPluginSkinList, POST api.calendarservice.example/api/appfun?act=pluginskinlist with
// the body {"page","pageSize"}) is answered by voiceList: that page of data/voices.json's packs as the
// JSON array AlarmItem.readBasicInfo reads, or 204 past the last pack. The pack's download info
// (AlarmItem.downAct, voice.example/api/?act=204&id=N, read by VoiceListAdapter) answers
// {"fileUrl"} on the download host files.example (FileHandlers), which serves the pack's zip.
// The city voice packages (AlarmVoiceLoader, api.weather.example/api/?act=203&citys=A,B,&sex=N, read by
// VoiceItemList; CoreHandlers hands the act on to here) answer cityVoices: for each city asked that
// has a package data/city_<code>.zip, {"id": code, "name": the city's name in data/weather.json, "fileUrl"}.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

public class VoiceHandlers implements StandinServer.Module {

    @Override
    public void register(final StandinServer server) {
        server.register("voice.example", "/api/", r -> {
            if (!"204".equals(r.param("act"))) {
                return StandinServer.Answer.error(404, "unknown act " + r.param("act"));
            }
            for (JsonElement e : voices(server)) {
                JsonObject voice = e.getAsJsonObject();
                if (voice.get("id").getAsString().equals(r.param("id"))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("fileUrl", "http://files.example/data/" + voice.get("file").getAsString());
                    return StandinServer.Answer.json(info.toString());
                }
            }
            return StandinServer.Answer.error(404, "no voice " + r.param("id"));
        });
    }

    /** act=203: the voice packages of the cities asked (citys, codes each followed by a comma). */
    public static StandinServer.Answer cityVoices(StandinServer server, StandinServer.Request r) throws IOException {
        JsonObject cities = JsonParser.parseString(server.readData("weather.json")).getAsJsonObject()
                .getAsJsonObject("cities");
        JsonArray answer = new JsonArray();
        for (String code : String.valueOf(r.param("citys")).split(",")) {
            String file = "city_" + code.trim() + ".zip";
            if (cities.has(code.trim()) && server.dataFile(file).isFile()) {
                JsonObject pack = new JsonObject();
                pack.addProperty("id", Integer.parseInt(code.trim()));
                pack.add("name", cities.getAsJsonObject(code.trim()).get("name"));
                pack.addProperty("fileUrl", "http://files.example/data/" + file);
                answer.add(pack);
            }
        }
        return StandinServer.Answer.json(answer.toString());
    }

    /** The app-function server's act pluginskinlist (its handler hands the act on to here). */
    public static StandinServer.Answer voiceList(StandinServer server, StandinServer.Request r) throws IOException {
        JsonObject body = JsonParser.parseString(r.bodyText().isEmpty() ? "{}" : r.bodyText()).getAsJsonObject();
        int page = body.has("page") ? body.get("page").getAsInt() : 0;
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 8;
        JsonArray all = voices(server);
        JsonArray answer = new JsonArray();
        for (int i = page * pageSize; i < all.size() && i < (page + 1) * pageSize; i++) {
            JsonObject voice = all.get(i).getAsJsonObject().deepCopy();
            voice.remove("file");
            answer.add(voice);
        }
        if (answer.size() == 0) {
            return new StandinServer.Answer(204, "application/json; charset=utf-8", new byte[0]);
        }
        return StandinServer.Answer.json(answer.toString());
    }

    private static JsonArray voices(StandinServer server) throws IOException {
        return JsonParser.parseString(server.readData("voices.json")).getAsJsonObject().getAsJsonArray("voices");
    }
}
