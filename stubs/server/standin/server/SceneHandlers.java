// Stand-in handlers of the community ("scene") server: scenes.example (SceneApi.BASE_URL) and
// photo-api.example (the circle tab's city card), lists as bare arrays; gallery.example and
// photoapi.app.example (the Volley request classes; lists under "items"), and the user list on
// accounts.example (each user named as the account server knows him, else as data/scenes.json does):
// scene lists of a city, channel, topic or user, hot scenes, scene detail, comments, tags and
// topics, paged by the timestamp and size asked for, from data/scenes.json (times there are hours
// before now). Comments and scenes posted while the server runs are kept in memory, and the
// lists and details answer from them as from the data file. Photos (scenes.example/photos/{id})
// are a PNG drawn here; an uploaded photo's id is its md5. The scene login (scene-server.example)
// gives the token "scene-<uid>"; a like (PUT favors.mine) is kept for the token's user, and a user's
// messages are the comments and likes others left on that user's scenes. A user's switches (comments
// allowed on their scenes, message notices) are kept as the user's own token sets them.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class SceneHandlers implements StandinServer.Module {

    /** Comments posted to this server run (scene id, text, user). */
    static final List<JsonObject> POSTED = new CopyOnWriteArrayList<JsonObject>();

    /** Scenes published to this server run, in the data file's form. */
    static final List<JsonObject> PUBLISHED = new CopyOnWriteArrayList<JsonObject>();

    /** The switches users set in this server run: uid -> {c_comment_on, c_msg_on, f_msg_on}. */
    static final java.util.Map<String, JsonObject> SWITCHES = new java.util.concurrent.ConcurrentHashMap<String, JsonObject>();

    /** Likes sent to this server run (scene id, photo id, user, time). */
    static final List<JsonObject> LIKED = new CopyOnWriteArrayList<JsonObject>();

    private StandinServer server;

    @Override
    public void register(StandinServer server) {
        this.server = server;
        server.register("scenes.example", "/", this::scene);
        server.register("gallery.example", "/", this::scene);
        server.register("photo-api.example", "/", this::scene);
        server.register("scenes.example", "/photos/", SceneHandlers::photo);
        server.register("photoapi.app.example", "/scene/hot", this::scene);
        server.register("scene-server.example", "/user/login", r -> {
            String uid = JsonParser.parseString(r.bodyText()).getAsJsonObject().get("uid").getAsString();
            if (!uid.matches("[1-9][0-9]*")) {
                return StandinServer.Answer.error(401, "no user");
            }
            return StandinServer.Answer.json("{\"access_token\":\"scene-" + uid + "\",\"expires_in\":7200}");
        });
        server.register("accounts.example", "/user/g_userlist", r -> {
            JsonObject users = data().getAsJsonObject("users");
            JsonArray list = new JsonArray();
            for (String uid : JsonParser.parseString(r.bodyText()).getAsJsonObject().get("uids").getAsString().split(",")) {
                // named as the account server knows the user, else as the scene data does
                String name = AccountHandlers.running.nickname(uid.trim());
                if (name != null || users.has(uid.trim())) {
                    JsonObject u = new JsonObject();
                    u.addProperty("uid", Long.parseLong(uid.trim()));
                    u.addProperty("nickname", name != null ? name : users.get(uid.trim()).getAsString());
                    list.add(u);
                }
            }
            return StandinServer.Answer.json(list.toString());
        });
    }

    JsonObject data() throws java.io.IOException {
        JsonObject data = JsonParser.parseString(server.readData("scenes.json")).getAsJsonObject();
        for (JsonObject s : PUBLISHED) {
            data.getAsJsonArray("scenes").add(s);
        }
        return data;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long time(JsonObject o) {
        return now() - o.get("hours").getAsLong() * 3600;
    }

    StandinServer.Answer scene(StandinServer.Request r) throws java.io.IOException {
        JsonObject data = data();
        String[] p = r.path.replaceAll("^/+|/+$", "").split("/");
        int size = r.param("size") == null ? 20 : Integer.parseInt(r.param("size"));
        long before = r.param("timestamp") == null ? 0 : Long.parseLong(r.param("timestamp"));
        if (p.length == 5 && p[0].equals("cities") && p[2].equals("channels") && p[4].equals("scenes")) {
            return list(r, data, s -> s.get("citycode").getAsString().equals(p[1]), before, size, false);
        }
        if (p.length == 2 && p[0].equals("scene") && p[1].equals("hot")) {
            long score = r.param("hotscore") == null ? 0 : Long.parseLong(r.param("hotscore"));
            return list(r, data, s -> score <= 0 || s.get("hotscore").getAsLong() < score, 0, size, true);
        }
        if (p.length == 3 && p[0].equals("users") && p[2].equals("scenes")) {
            return list(r, data, s -> s.get("creator").getAsString().equals(p[1]), before, size, false);
        }
        if (p.length == 3 && p[0].equals("topics") && p[2].equals("scenes")) {
            JsonObject topic = find(data.getAsJsonArray("topics"), "id", p[1]);
            if (topic == null) {
                return StandinServer.Answer.error(404, "no topic " + p[1]);
            }
            // SceneDataParser reads a topic's scenes as {pre_timestamp, total, data}
            StandinServer.Answer page = list(r, data, s -> s.get("tag").getAsInt() == topic.get("tag").getAsInt(),
                    before, size, "1".equals(r.param("type")));
            JsonArray items = JsonParser.parseString(new String(page.body, "UTF-8")).getAsJsonArray();
            JsonObject root = new JsonObject();
            root.addProperty("pre_timestamp", items.size() == 0 ? before
                    : items.get(items.size() - 1).getAsJsonObject().get("create_time").getAsLong());
            root.addProperty("total", items.size());
            root.add("data", items);
            return StandinServer.Answer.json(root.toString());
        }
        if (p.length == 4 && p[0].equals("users") && p[3].equals("switch")) {
            JsonObject switches = switches(p[1]);
            if ("POST".equals(r.method)) {
                if (!p[1].equals(user(r))) {
                    return StandinServer.Answer.error(403, "not the user's own switch");
                }
                String key = p[2].equals("comments") ? "c_comment_on" : "favor".equals(r.param("type")) ? "f_msg_on" : "c_msg_on";
                switches.add(key, JsonParser.parseString(r.bodyText()).getAsJsonObject().get("act"));
                SWITCHES.put(p[1], switches);
            }
            return StandinServer.Answer.json(switches.toString());
        }
        if (p.length >= 3 && p[0].equals("users") && p[2].equals("messages")) {
            List<JsonObject> messages = messages(data, p[1], r.param("type"));
            if (p.length == 4 && p[3].equals("cnt")) {
                // befid: the last id seen of the kind asked, or of each kind (comment,favor,sys) for "all";
                // the answer's id, the highest counted, is the next ask's befid
                String[] bef = String.valueOf(r.param("befid")).split(",");
                messages.removeIf(m -> m.get("id").getAsLong() <= id(bef[bef.length > 1 && !m.has("comment_id") ? 1 : 0]));
                JsonObject cnt = new JsonObject();
                cnt.addProperty("count", messages.size());
                cnt.addProperty("timestamp", messages.isEmpty() ? 0 : messages.get(0).get("event_time").getAsLong());
                cnt.addProperty("id", messages.stream().mapToLong(m -> m.get("id").getAsLong()).max().orElse(id(bef[0])));
                return StandinServer.Answer.json(cnt.toString());
            }
            long pre = r.param("pre_timestamp") == null ? 0 : Long.parseLong(r.param("pre_timestamp"));
            JsonArray out = new JsonArray();
            for (JsonObject m : messages) {
                if ((pre <= 0 || m.get("event_time").getAsLong() < pre) && out.size() < size) {
                    out.add(m);
                }
            }
            return StandinServer.Answer.json(out.toString());
        }
        if (p.length == 1 && p[0].equals("tags")) {
            int pos = r.param("pos") == null ? 0 : Integer.parseInt(r.param("pos"));
            JsonArray tags = data.getAsJsonArray("tags");
            JsonArray page = new JsonArray();
            for (int i = pos; i < Math.min(tags.size(), pos + size); i++) {
                page.add(tags.get(i));
            }
            return StandinServer.Answer.json(page.toString());
        }
        if (p[0].equals("topics") && (p.length == 1 || (p.length == 2 && p[1].equals("list")))) {
            List<JsonObject> topics = new ArrayList<JsonObject>();
            for (JsonElement e : data.getAsJsonArray("topics")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("create_time", now() - t.get("days").getAsLong() * 86400);
                t.addProperty("end_time", now() + t.remove("days").getAsLong() * 86400);
                t.addProperty("status", 1);
                int n = 0;
                for (JsonElement s : data.getAsJsonArray("scenes")) {
                    n += s.getAsJsonObject().get("tag").getAsInt() == t.get("tag").getAsInt() ? 1 : 0;
                }
                t.addProperty("scene_num", n);
                long pre = r.param("pre_timestamp") == null ? 0 : Long.parseLong(r.param("pre_timestamp"));
                if (pre <= 0 || t.get("create_time").getAsLong() < pre) {
                    topics.add(t);
                }
            }
            // newest first, so a page's last topic dates the next page
            topics.sort(Comparator.comparingLong((JsonObject t) -> -t.get("create_time").getAsLong()));
            JsonArray out = new JsonArray();
            topics.forEach(out::add);
            return StandinServer.Answer.json(out.toString());
        }
        if (p.length == 1 && p[0].equals("photos") && "POST".equals(r.method)) {
            // an uploaded photo (multipart: md5, upfile): its id is the md5 sent with it
            String body = r.bodyText();
            int at = body.indexOf("name=\"md5\"");
            String md5 = at < 0 ? "" : body.substring(body.indexOf("\r\n\r\n", at) + 4).split("\r\n", 2)[0].trim();
            if (md5.isEmpty()) {
                return StandinServer.Answer.error(400, "no md5");
            }
            return StandinServer.Answer.json("{\"id\":\"" + md5 + "\"}");
        }
        if (p.length == 1 && p[0].equals("scenes") && "POST".equals(r.method)) {
            // a published scene: kept, so the lists of its city and the detail show it
            JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            JsonObject loc = body.getAsJsonObject("location");
            if (!body.has("photos") || body.getAsJsonArray("photos").size() == 0) {
                return StandinServer.Answer.error(400, "no photos");
            }
            JsonObject s = new JsonObject();
            s.addProperty("id", "n" + (PUBLISHED.size() + 1));
            s.addProperty("citycode", body.has("citycode") ? body.get("citycode").getAsString() : "");
            s.addProperty("city", "");
            s.add("address", loc.get("address"));
            s.add("short", loc.get("address"));
            s.add("desc", body.get("desc"));
            s.addProperty("photos", body.getAsJsonArray("photos").size());
            s.addProperty("creator", user(r) == null ? 0 : Long.parseLong(user(r)));
            s.addProperty("hours", 0);
            s.addProperty("favors", 0);
            s.addProperty("see", 0);
            s.addProperty("hotscore", 0);
            JsonObject topic = body.has("topic_id")
                    ? find(data.getAsJsonArray("topics"), "id", body.get("topic_id").getAsString()) : null;
            s.addProperty("tag", topic == null ? 0 : topic.get("tag").getAsInt());
            s.add("lat", loc.get("latitude"));
            s.add("lng", loc.get("longitude"));
            PUBLISHED.add(s);
            return StandinServer.Answer.json("{\"scene_id\":\"" + s.get("id").getAsString() + "\"}");
        }
        if (p.length >= 2 && p[0].equals("scenes")) {
            JsonObject s = find(data.getAsJsonArray("scenes"), "id", p[1]);
            if (s == null) {
                return StandinServer.Answer.error(404, "no scene " + p[1]);
            }
            if (p.length == 2) {
                return "DELETE".equals(r.method) || "GET".equals(r.method)
                        ? StandinServer.Answer.json(detail(data, s, user(r)).toString())
                        : StandinServer.Answer.error(405, r.method);
            }
            if (p.length == 3 && p[2].equals("reports")) {
                return StandinServer.Answer.json("{\"code\":0}");
            }
            if (p.length == 5 && p[4].equals("comments")) {
                if ("POST".equals(r.method)) {
                    JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
                    JsonObject c = new JsonObject();
                    c.addProperty("id", 900 + POSTED.size());
                    c.addProperty("scene", p[1]);
                    c.add("user", body.get("creator_id"));
                    c.add("text", body.get("text"));
                    c.addProperty("hours", 0);
                    POSTED.add(c);
                    return StandinServer.Answer.json("{\"id\":" + c.get("id") + "}");
                }
                return comments(data, p[1], r.param("pre_timestamp"), size);
            }
            if (p.length == 4 && p[2].equals("photos") && "PUT".equals(r.method)) {
                String user = user(r);
                JsonObject favors = JsonParser.parseString(r.bodyText()).getAsJsonObject().getAsJsonObject("favors");
                if (user == null || favors == null) {
                    return StandinServer.Answer.error(401, "no token");
                }
                LIKED.removeIf(l -> l.get("photo").getAsString().equals(p[3]) && l.get("user").getAsString().equals(user));
                if (favors.get("mine").getAsInt() == 1) {
                    JsonObject like = new JsonObject();
                    like.addProperty("id", 800 + LIKED.size());
                    like.addProperty("scene", p[1]);
                    like.addProperty("photo", p[3]);
                    like.addProperty("user", Long.parseLong(user));
                    like.addProperty("time", now());
                    LIKED.add(like);
                }
                return StandinServer.Answer.json("{\"code\":0}");
            }
            if (p.length == 4 && p[2].equals("photos")) {
                // who favoured the photo: the users of the data file, one a favour, up to size
                JsonArray users = new JsonArray();
                int i = 0;
                for (String uid : data.getAsJsonObject("users").keySet()) {
                    if (i < Math.min(size, s.get("favors").getAsInt())) {
                        JsonObject u = new JsonObject();
                        u.addProperty("id", ++i);
                        u.addProperty("photo_id", p[3]);
                        u.addProperty("uid", Long.parseLong(uid));
                        u.addProperty("create_time", time(s) + i * 60);
                        users.add(u);
                    }
                }
                return StandinServer.Answer.json(users.toString());
            }
        }
        return StandinServer.Answer.error(404, "unknown scene api " + r.path);
    }

    /** A photo (ImageCacheManager's /photos/{id}?width=): a square PNG of width px in a colour of the id. */
    static StandinServer.Answer photo(StandinServer.Request r) throws java.io.IOException {
        String id = r.path.substring("/photos/".length());
        int width;
        try {
            width = r.param("width") == null ? 64 : Integer.parseInt(r.param("width"));
        } catch (NumberFormatException e) {
            width = 0;
        }
        if (id.isEmpty() || width < 1 || width > 2048) {
            return StandinServer.Answer.error(400, "bad photo " + id + " width " + r.param("width"));
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, width,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (id.hashCode() & 0xbfbfbf);
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return new StandinServer.Answer(200, "image/png", out.toByteArray());
    }

    /** A user's switches, all on until the user sets them. */
    static JsonObject switches(String uid) {
        JsonObject on = new JsonObject();
        on.addProperty("c_comment_on", 1);
        on.addProperty("c_msg_on", 1);
        on.addProperty("f_msg_on", 1);
        return SWITCHES.containsKey(uid) ? SWITCHES.get(uid).deepCopy() : on;
    }

    /** The user of the request's scene token ("Bearer scene-<uid>"), or null. */
    static String user(StandinServer.Request r) {
        String auth = r.header("Authorization");
        return auth != null && auth.startsWith("Bearer scene-") ? auth.substring("Bearer scene-".length()) : null;
    }

    /**
     * A user's messages of a type (comment, favor, sys; all of them for another type), newest
     * first: the comments and the likes others left on the user's scenes. There are no system
     * messages.
     */
    List<JsonObject> messages(JsonObject data, String uid, String type) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("scenes")) {
            JsonObject s = e.getAsJsonObject();
            if (!s.get("creator").getAsString().equals(uid)) {
                continue;
            }
            String sid = s.get("id").getAsString();
            if (!"favor".equals(type) && !"sys".equals(type)) {
                for (JsonObject c : commentsOf(data, sid)) {
                    if (!c.get("user").getAsString().equals(uid)) {
                        JsonObject m = new JsonObject();
                        m.add("id", c.get("id"));
                        m.addProperty("photo_id", sid + "_p0");
                        m.add("body", c.get("text"));
                        m.add("actor", c.get("user"));
                        m.addProperty("receiver", Long.parseLong(uid));
                        m.addProperty("event_time", time(c));
                        m.addProperty("scene_id", sid);
                        m.add("comment_id", c.get("id"));
                        out.add(m);
                    }
                }
            }
            if (!"comment".equals(type) && !"sys".equals(type)) {
                for (JsonObject l : LIKED) {
                    if (l.get("scene").getAsString().equals(sid) && !l.get("user").getAsString().equals(uid)) {
                        JsonObject m = new JsonObject();
                        m.add("id", l.get("id"));
                        m.add("photo_id", l.get("photo"));
                        m.addProperty("body", "");
                        m.add("actor", l.get("user"));
                        m.addProperty("receiver", Long.parseLong(uid));
                        m.add("event_time", l.get("time"));
                        m.addProperty("scene_id", sid);
                        out.add(m);
                    }
                }
            }
        }
        out.sort(Comparator.comparingLong((JsonObject m) -> -m.get("event_time").getAsLong()));
        return out;
    }

    static long id(String befid) {
        return befid.matches("[0-9]+") ? Long.parseLong(befid) : 0;
    }

    static int start(StandinServer.Request r) {
        return r.param("startIndex") == null ? 0 : Integer.parseInt(r.param("startIndex"));
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject num(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("num", n);
        return o;
    }

    static JsonObject location(JsonObject s) {
        JsonObject l = new JsonObject();
        l.addProperty("type", "poi");
        l.add("city", s.get("city"));
        l.add("citycode", s.get("citycode"));
        l.add("address", s.get("address"));
        l.add("address_short", s.get("short"));
        l.add("latitude", s.get("lat"));
        l.add("longitude", s.get("lng"));
        return l;
    }

    /** One scene as the lists give it. */
    static JsonObject item(JsonObject s) {
        JsonObject o = new JsonObject();
        o.add("id", s.get("id"));
        JsonObject cover = new JsonObject();
        cover.addProperty("id", s.get("id").getAsString() + "_p0");
        o.add("cover", cover);
        o.add("photos", num(s.get("photos").getAsInt()));
        o.add("location", location(s));
        o.add("favors", num(s.get("favors").getAsInt()));
        o.add("see", num(s.get("see").getAsInt()));
        o.add("hotscore", s.get("hotscore"));
        JsonObject recommend = new JsonObject();
        recommend.addProperty("score", s.get("hotscore").getAsInt() / 10);
        o.add("recommend", recommend);
        JsonObject creator = new JsonObject();
        creator.add("id", s.get("creator"));
        o.add("creator", creator);
        o.addProperty("create_time", time(s));
        o.add("desc", s.get("desc"));
        o.addProperty("weather_stat", 1);
        o.addProperty("approve_stat", 1);
        return o;
    }

    StandinServer.Answer list(StandinServer.Request r, JsonObject data, Predicate<JsonObject> filter, long before, int size, boolean hot) {
        List<JsonObject> scenes = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("scenes")) {
            JsonObject s = e.getAsJsonObject();
            if (filter.test(s) && (before <= 0 || time(s) < before)) {
                scenes.add(s);
            }
        }
        scenes.sort(hot ? Comparator.comparingLong((JsonObject s) -> -s.get("hotscore").getAsLong())
                : Comparator.comparingLong((JsonObject s) -> -time(s)));
        JsonArray out = new JsonArray();
        for (JsonObject s : scenes.subList(Math.min(start(r), scenes.size()), Math.min(start(r) + size, scenes.size()))) {
            out.add(item(s));
        }
        if (r.host.equals("scenes.example") || r.host.equals("photo-api.example")) {
            return StandinServer.Answer.json(out.toString());
        }
        // the request classes over Volley (CitySceneRequest, HotSceneRequest) read {"items":[...]}
        JsonObject root = new JsonObject();
        root.add("items", out);
        return StandinServer.Answer.json(root.toString());
    }

    List<JsonObject> commentsOf(JsonObject data, String sid) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("comments")) {
            all.add(e.getAsJsonObject());
        }
        all.addAll(POSTED);
        all.removeIf(c -> !c.get("scene").getAsString().equals(sid));
        return all;
    }

    JsonObject detail(JsonObject data, JsonObject s, String user) {
        JsonObject o = item(s);
        o.add("c_comment_on", switches(s.get("creator").getAsString()).get("c_comment_on"));
        JsonObject photos = num(s.get("photos").getAsInt());
        JsonArray list = new JsonArray();
        for (int i = 0; i < s.get("photos").getAsInt(); i++) {
            JsonObject ph = new JsonObject();
            ph.addProperty("id", s.get("id").getAsString() + "_p" + i);
            String pid = s.get("id").getAsString() + "_p" + i;
            int mine = 0;
            int liked = 0;
            for (JsonObject l : LIKED) {
                if (l.get("photo").getAsString().equals(pid)) {
                    liked++;
                    mine = l.get("user").getAsString().equals(user) ? 1 : mine;
                }
            }
            JsonObject favors = num(s.get("favors").getAsInt() / (i + 1) + liked);
            favors.addProperty("mine", mine);
            ph.add("favors", favors);
            ph.add("see", num(s.get("see").getAsInt() / (i + 1)));
            list.add(ph);
        }
        photos.add("data", list);
        o.add("photos", photos);
        int sceneLikes = 0;
        for (JsonObject l : LIKED) {
            sceneLikes += l.get("scene").getAsString().equals(s.get("id").getAsString()) ? 1 : 0;
        }
        o.add("favors", num(s.get("favors").getAsInt() + sceneLikes));
        o.add("comments", num(commentsOf(data, s.get("id").getAsString()).size()));
        return o;
    }

    StandinServer.Answer comments(JsonObject data, String sid, String preTime, int size) {
        long before = preTime == null ? 0 : Long.parseLong(preTime);
        List<JsonObject> all = commentsOf(data, sid);
        JsonArray out = new JsonArray();
        for (JsonObject c : all) {
            if ((before <= 0 || time(c) < before) && out.size() < size) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("text", c.get("text"));
                JsonObject user = new JsonObject();
                user.add("id", c.get("user"));
                o.add("user", user);
                o.addProperty("create_time", time(c));
                if (c.has("reply")) {
                    JsonObject to = find(data.getAsJsonArray("comments"), "id", c.get("reply").getAsString());
                    JsonObject reply = new JsonObject();
                    reply.add("id", c.get("reply"));
                    JsonObject toUser = new JsonObject();
                    toUser.add("id", to.get("user"));
                    reply.add("user", toUser);
                    o.add("comment", reply);
                }
                out.add(o);
            }
        }
        JsonObject root = new JsonObject();
        root.addProperty("cnt", all.size());
        root.add("data", out);
        return StandinServer.Answer.json(root.toString());
    }
}
