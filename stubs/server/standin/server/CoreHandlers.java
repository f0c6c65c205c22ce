// Stand-in handlers of the request layer's own servers: the remote config (config.example), the
// push list (weather.example act=108), error
// and crash reports (api.weather.example act=113, crash-report.example, reports.example) and the
// analytics engine's uploads (appuse.analytics.example, funcstatic.analytics.example, stats.example).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoreHandlers implements StandinServer.Module {

    /** Error and crash reports received so far, as their JSON text (tests read these). */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<String>();

    /** Analytics packets received so far: action host and packet length. */
    public static final List<String> ANALYTICS = new CopyOnWriteArrayList<String>();

    @Override
    public void register(final StandinServer server) {
        server.register("config.example", "/api", new StandinServer.Handler() {
            @Override
            public StandinServer.Answer handle(StandinServer.Request r) throws IOException {
                return config(server, r);
            }
        });
        server.register("api.weather.example", "/api", new StandinServer.Handler() {
            @Override
            public StandinServer.Answer handle(StandinServer.Request r) throws IOException {
                if ("111".equals(r.param("act"))) {
                    return WeatherHandlers.reminderCity(r);
                }
                if ("203".equals(r.param("act"))) {
                    return VoiceHandlers.cityVoices(server, r);
                }
                if (!"113".equals(r.param("act"))) {
                    return StandinServer.Answer.error(404, "unknown act " + r.param("act"));
                }
                return report(r, "id", "reason");
            }
        });
        server.register("weather.example", "/api", new StandinServer.Handler() {
            @Override
            public StandinServer.Answer handle(StandinServer.Request r) throws IOException {
                if (!"108".equals(r.param("act"))) {
                    return StandinServer.Answer.error(404, "unknown act " + r.param("act"));
                }
                return pushes(server, r);
            }
        });
        StandinServer.Handler crash = new StandinServer.Handler() {
            @Override
            public StandinServer.Answer handle(StandinServer.Request r) {
                return report(r, "errortype", null);
            }
        };
        server.register("crash-report.example", "/action.ashx/commonaction/4", crash);
        server.register("reports.example", "/action.ashx/commonaction/4", crash);
        for (String host : new String[]{"appuse.analytics.example", "funcstatic.analytics.example", "stats.example"}) {
            server.register(host, "/api2.ashx", new StandinServer.Handler() {
                @Override
                public StandinServer.Answer handle(StandinServer.Request r) throws IOException {
                    return analytics(server, r);
                }
            });
        }
    }

    /**
     * act=104: the sections of data/config.json; a client that sends its version (header or
     * parameter sv) below the file's minVersion gets the circle hidden. No ads.
     */
    static StandinServer.Answer config(StandinServer server, StandinServer.Request r) throws IOException {
        if (!"104".equals(r.param("act"))) {
            return StandinServer.Answer.error(404, "unknown act " + r.param("act"));
        }
        JsonObject root = JsonParser.parseString(server.readData("config.json")).getAsJsonObject();
        String sv = r.header("sv") != null ? r.header("sv") : r.param("sv");
        String min = root.has("minVersion") ? root.remove("minVersion").getAsString() : null;
        if (sv != null && min != null && compareVersions(sv, min) < 0 && root.has("circle")) {
            root.getAsJsonObject("circle").addProperty("hide", true);
        }
        root.add("ads", new com.google.gson.JsonArray());
        return StandinServer.Answer.json(root.toString());
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Push kinds in the order the client sends its latest ids: weather (1) by stat type 1 and 3, activity (2), information (3). */
    private static final String[] PUSH_KINDS = {"1_1", "1_3", "2", "3"};

    /**
     * act=108: the pushes of data/push.json newer than the latest id the client sends for their
     * kind (parameter id, one id a kind, comma-separated).
     */
    static StandinServer.Answer pushes(StandinServer server, StandinServer.Request r) throws IOException {
        String[] latest = r.param("id") == null ? new String[0] : r.param("id").split(",");
        com.google.gson.JsonArray body = new com.google.gson.JsonArray();
        for (JsonElement element : JsonParser.parseString(server.readData("push.json")).getAsJsonArray()) {
            JsonObject push = element.getAsJsonObject();
            int type = push.get("type").getAsInt();
            String kind = type == 1 ? "1_" + push.getAsJsonObject("stat").get("type").getAsInt() : String.valueOf(type);
            int index = java.util.Arrays.asList(PUSH_KINDS).indexOf(kind);
            long seen = index >= 0 && index < latest.length ? parseInt(latest[index]) : 0;
            if (push.get("id").getAsLong() > seen) {
                body.add(push);
            }
        }
        JsonObject root = new JsonObject();
        root.add("body", body);
        return StandinServer.Answer.json(root.toString());
    }

    /** A JSON report that must carry the field required (and text if given); kept in REPORTS. */
    static StandinServer.Answer report(StandinServer.Request r, String required, String text) {
        JsonElement body;
        try {
            body = JsonParser.parseString(r.bodyText());
        } catch (RuntimeException e) {
            return StandinServer.Answer.error(400, "body is not JSON");
        }
        if (!body.isJsonObject() || !body.getAsJsonObject().has(required)
                || (text != null && !body.getAsJsonObject().has(text))) {
            return StandinServer.Answer.error(400, "report without " + required);
        }
        REPORTS.add(body.toString());
        return StandinServer.Answer.json("{\"status\":1,\"Code\":0,\"count\":" + REPORTS.size() + "}");
    }

    /**
     * The engine's packets: a 16-byte header (byte 1 the encoding, bytes 3-6 the app version) and
     * a body. The answer is a header in plain encoding (byte 0 = 0) with result code 0 in bytes
     * 2-5, or 1 for a packet without a whole header or with an unknown encoding; the startup
     * action (appuse) gets the report policy of data/analytics_policy.json as its body.
     */
    static StandinServer.Answer analytics(StandinServer server, StandinServer.Request r) throws IOException {
        byte[] packet = r.body;
        boolean valid = packet.length >= 16 && packet[1] >= 0 && packet[1] <= 3;
        ANALYTICS.add(r.host + " " + packet.length);
        byte[] body = new byte[0];
        if (valid && r.host.startsWith("appuse.")) {
            body = server.readData("analytics_policy.json").trim().getBytes(StandardCharsets.UTF_8);
        }
        byte[] answer = new byte[16 + body.length];
        answer[5] = (byte) (valid ? 0 : 1);
        System.arraycopy(body, 0, answer, 16, body.length);
        return new StandinServer.Answer(200, "application/octet-stream", answer);
    }
}
