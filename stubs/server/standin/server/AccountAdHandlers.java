// Stand-in handlers of the ad, account and app-function servers: the ad engine serves no ad (its
// "no fill" answer, code 1) and takes event logs; the account server answers a path outside
// /account/ (which AccountHandlers serves) as signed out (401); the app-function server (HttpAppFunClient, api.calendarservice.example/api/appfun)
// answers the version checks with the newer of the client's version and data/appfun.json's (so an
// update is offered only when the file holds a newer one) and the server time; the "my page" life
// services (MyPageRequest, tq.service.example/ad/v1/lifeservice): the type-5000 tool groups of
// data/appfun.json, no ad item (type 600), and the same groups for the my-page ad request (act 122
// of the code's own server, request.url_host), with the topics of data/scenes.json as the circle's
// find entries (type 5300); another path under it gets 404.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class AccountAdHandlers implements StandinServer.Module {

    @Override
    public void register(StandinServer server) {
        server.register("api-cn.adsdk.example", "/v1/a",
                r -> StandinServer.Answer.json("{\"code\":1,\"msg\":\"no ad\",\"items\":[]}"));
        server.register("events.adsdk.example", "/native/sdk/event/log",
                r -> StandinServer.Answer.json("{\"code\":0}"));
        StandinServer.Handler myPage = r -> {
            // act 122 of the code's own server (MyPageAdRequest, the More tab): the groups at the
            // top, each with its tools as items
            boolean act122 = "122".equals(r.param("act"));
            if (!act122 && !r.path.equals("/ad/v1/lifeservice")) {
                return StandinServer.Answer.error(404, "unknown api " + r.path);
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : JsonParser.parseString(server.readData("appfun.json"))
                    .getAsJsonObject().getAsJsonArray("lifeservice")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("type", 5000);
                if (act122) {
                    item.add("items", item.remove("tools"));
                }
                items.add(item);
            }
            if (act122) {
                // the circle's find card (type 5300): the topics of data/scenes.json, each opening the
                // topic list (jump 29), where it is picked
                JsonArray finds = new JsonArray();
                for (JsonElement e : JsonParser.parseString(server.readData("scenes.json"))
                        .getAsJsonObject().getAsJsonArray("topics")) {
                    JsonObject find = new JsonObject();
                    find.add("title", e.getAsJsonObject().get("title"));
                    find.addProperty("act", "https://weatherapi.example/api/scene/topic?cAct=29&id="
                            + e.getAsJsonObject().get("id").getAsString());
                    finds.add(find);
                }
                JsonObject findCard = new JsonObject();
                findCard.addProperty("type", 5300);
                findCard.add("items", finds);
                items.add(findCard);
            }
            JsonObject result = new JsonObject();
            result.add("items", items);
            JsonObject root = act122 ? result : new JsonObject();
            root.addProperty("appstate", "0");
            if (!act122) {
                root.add("result", result);
            }
            return StandinServer.Answer.json(root.toString());
        };
        server.register("tq.service.example", "/ad/v1/lifeservice", myPage);
        server.register("standin.example", "/", myPage);
        server.register("account.example", "/", r -> StandinServer.Answer.json(401,
                "{\"code\":401,\"Code\":401,\"msg\":\"not signed in\"}"));
        server.register("api.calendarservice.example", "/api/appfun", r -> {
            String act = String.valueOf(r.param("act"));
            JsonObject body = r.body.length == 0 ? new JsonObject() : JsonParser.parseString(r.bodyText()).getAsJsonObject();
            if (act.equals("pluginskinlist")) {
                return VoiceHandlers.voiceList(server, r);
            }
            if (act.equals("servertime")) {
                // the server's wall time in its own zone (GMT+8), which the client converts to local time
                return StandinServer.Answer.json("{\"datetime\":\""
                        + LocalDateTime.now(java.time.ZoneOffset.ofHours(8)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "\"}");
            }
            if (act.equals("versioninfo") || act.equals("checkupdate")) {
                JsonObject info = JsonParser.parseString(server.readData("appfun.json")).getAsJsonObject()
                        .getAsJsonObject("upgrade");
                int client = body.has("vercode") ? body.get("vercode").getAsInt() : 0;
                boolean newer = info.get("iServerVer").getAsInt() > client;
                if (!newer) {
                    info.addProperty("iServerVer", client);
                }
                info.addProperty("bUpdate", newer ? 1 : 0);
                info.addProperty("bShowInfo", newer ? 1 : 0);
                if (act.equals("versioninfo")) {
                    JsonArray list = new JsonArray();
                    list.add(info);
                    return StandinServer.Answer.json(list.toString());
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("Code", 0);
                answer.add("Data", info);
                return StandinServer.Answer.json(answer.toString());
            }
            return StandinServer.Answer.error(404, "unknown act " + act);
        });
    }
}
