// Stand-in handlers of the account server (com.vellano.account.login: config.Constant, under
// https://account.example, or http://account-test.example in sandbox mode). It keeps sessions,
// their 3DES keys (sent RSA-encrypted to SetKey), the SMS codes it "sends" and the accounts
// (data/accounts.json, plus those a phone login creates, in memory), and answers from what it
// keeps: nobody is signed in until a client logs in with a code it sent. Requests of method 6 carry
// the body 3DES-encrypted (base64) and get their answer encrypted with the same key; a failure is
// an empty answer with the headers ResultCode (1 = session unknown) and ResultMessage, as the
// client's HttpConnection reads them.
// Also the daily check-in (/api/signin/ on weather.example, weatherapi.example and
// weatherapi.service.example): config from data/signin.json; per userId it keeps the streak, the
// points and the days signed and doubled; a second check-in or doubling on one day answers with an
// error text, as the check-in screen reads it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class AccountHandlers implements StandinServer.Module {

    /** The last code sent to each phone number: what the user reads in the SMS. */
    private static final Map<String, String> SMS = new ConcurrentHashMap<String, String>();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> keys = new ConcurrentHashMap<String, String>();
    private final Map<String, Long> sessionUsers = new ConcurrentHashMap<String, Long>();
    private final Map<Long, JsonObject> accounts = new ConcurrentHashMap<Long, JsonObject>();
    private final Map<String, JsonObject> signins = new ConcurrentHashMap<String, JsonObject>();
    private KeyPair rsa;
    private StandinServer server;

    /** The account server of this run, whose users the scene server's user list names. */
    static AccountHandlers running;

    /** The code the stand-in last sent by SMS to phone, or null. */
    public static String smsSentTo(String phone) {
        return SMS.get(phone);
    }

    @Override
    public void register(StandinServer server) {
        this.server = server;
        running = this;
        for (String host : new String[]{"account.example", "account-test.example"}) {
            server.register(host, "/account/", new StandinServer.Handler() {
                @Override
                public StandinServer.Answer handle(StandinServer.Request r) throws IOException {
                    try {
                        return account(r);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
            });
        }
        for (String host : new String[]{"weather.example", "weatherapi.example", "weatherapi.service.example"}) {
            server.register(host, "/api/signin/", new StandinServer.Handler() {
                @Override
                public StandinServer.Answer handle(StandinServer.Request r) throws IOException {
                    return signin(r);
                }
            });
        }
    }

    private synchronized StandinServer.Answer signin(StandinServer.Request r) throws IOException {
        String api = r.path.substring("/api/signin/".length());
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("reqid", Long.toHexString(random.nextLong()));
        if (api.equals("config")) {
            answer.add("result", JsonParser.parseString(server.readData("signin.json")).getAsJsonObject());
            return StandinServer.Answer.json(answer.toString());
        }
        String userId = r.param("userId");
        if (userId == null || userId.isEmpty() || Long.parseLong(userId) <= 0) {
            return StandinServer.Answer.error(401, "not signed in");
        }
        JsonObject state = signins.get(userId);
        if (state == null) {
            state = new JsonObject();
            state.addProperty("continueDays", 0);
            state.addProperty("score", 0);
            state.addProperty("lastDate", "");
            state.addProperty("todayScore", 0);
            state.addProperty("doubledDate", "");
            signins.put(userId, state);
        }
        String today = LocalDate.now().toString();
        boolean signedToday = today.equals(state.get("lastDate").getAsString());
        int days = signedToday || LocalDate.now().minusDays(1).toString().equals(state.get("lastDate").getAsString())
                ? state.get("continueDays").getAsInt() : 0;
        JsonObject result = new JsonObject();
        switch (api) {
            case "user":
                result.addProperty("continueDays", days);
                result.addProperty("score", state.get("score").getAsInt());
                result.addProperty("todaySigned", signedToday);
                result.addProperty("todayFreeDrawUsed", false);
                result.addProperty("scoreDrawTimes", state.get("score").getAsInt() / 100);
                break;
            case "daily":
                if (signedToday) {
                    answer.addProperty("code", 4016);
                    answer.addProperty("error", "今天已经签到过了，明天再来吧");
                    result.addProperty("continueDays", days);
                    result.addProperty("score", 0);
                    break;
                }
                JsonArray scores = JsonParser.parseString(server.readData("signin.json")).getAsJsonObject()
                        .getAsJsonArray("continueScore");
                days++;
                int earned = scores.get(Math.min(days, scores.size()) - 1).getAsInt();
                state.addProperty("continueDays", days);
                state.addProperty("lastDate", today);
                state.addProperty("todayScore", earned);
                state.addProperty("score", state.get("score").getAsInt() + earned);
                result.addProperty("continueDays", days);
                result.addProperty("score", earned);
                break;
            case "doubleScore":
                if (!signedToday || today.equals(state.get("doubledDate").getAsString())) {
                    answer.addProperty("code", 4017);
                    answer.addProperty("error", signedToday ? "今天的积分已经翻倍了" : "请先签到");
                } else {
                    state.addProperty("doubledDate", today);
                    state.addProperty("score", state.get("score").getAsInt() + state.get("todayScore").getAsInt());
                }
                result.addProperty("continueDays", days);
                result.addProperty("score", state.get("score").getAsInt());
                break;
            default:
                return StandinServer.Answer.error(404, "unknown api " + r.path);
        }
        answer.add("result", result);
        return StandinServer.Answer.json(answer.toString());
    }

    private StandinServer.Answer account(StandinServer.Request r) throws Exception {
        String api = r.path.substring("/account/".length());
        String session = r.param("SessionId") != null ? r.param("SessionId") : r.header("SessionId");
        session = session == null ? "" : session;
        switch (api) {
            case "InitSession": {
                session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                RSAPublicKey key = (RSAPublicKey) rsaKeys().getPublic();
                JsonObject json = new JsonObject();
                json.addProperty("Modulus", base64(key.getModulus()));
                json.addProperty("Exponent", base64(key.getPublicExponent()));
                json.addProperty("SessionId", session);
                keys.put(session, "");
                return StandinServer.Answer.json(json.toString());
            }
            case "SetKey": {
                if (!keys.containsKey(session)) {
                    return fail(1, "会话已过期");
                }
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, rsaKeys().getPrivate());
                String text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(r.body)), StandardCharsets.UTF_8);
                keys.put(session, JsonParser.parseString(text).getAsJsonObject().get("Des3Key").getAsString());
                return StandinServer.Answer.json("{}");
            }
            case "SendVerifyCode": {
                JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
                String code = String.format("%06d", random.nextInt(1000000));
                // No text message goes out, unlike a real verification service: the six-digit code
                // stays in SMS, where smsSentTo hands it to whoever has to type it in, and Login
                // removes it once it is used.
                SMS.put(body.get("phonenumber").getAsString(), code);
                return StandinServer.Answer.json("{}");
            }
            case "CheckSession":
                return sessionUsers.containsKey(session) ? StandinServer.Answer.json("{}") : fail(1, "会话已过期");
            default:
                break;
        }
        String key = keys.get(session);
        if (key == null || key.isEmpty()) {
            return fail(1, "会话已过期");
        }
        String text = r.body.length == 0 ? "" : des3(key, r.body);
        JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        switch (api) {
            case "Login":
                return login(key, session, body);
            case "AutoLogin": {
                // the saved UserId and AutoLoginToken, or no body on a session signed in (after a profile change)
                JsonObject user = body.has("UserId") ? accounts().get(body.get("UserId").getAsLong()) : currentUser(session);
                if (user == null || body.has("UserId") && (!body.has("AutoLoginToken")
                        || !body.get("AutoLoginToken").getAsString().equals(string(user, "AutoLoginToken")))) {
                    return fail(3, "请重新登录");
                }
                return signedIn(key, session, user);
            }
            case "GetCurrentUserInfo": {
                JsonObject user = currentUser(session);
                return user == null ? fail(1, "会话已过期") : encrypted(key, publicInfo(user, true));
            }
            case "GetUserInfo": {
                JsonObject user = accounts().get(body.get("otheruid").getAsLong());
                return user == null ? fail(2, "用户不存在") : encrypted(key, publicInfo(user, false));
            }
            case "UpdateUserInfo": {
                JsonObject user = currentUser(session);
                if (user == null) {
                    return fail(1, "会话已过期");
                }
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    user.add(e.getKey(), e.getValue());
                }
                return encrypted(key, new JsonObject());
            }
            case "Cancel":
                sessionUsers.remove(session);
                return encrypted(key, new JsonObject());
            default:
                return fail(404, "stand-in: " + api + " not served");
        }
    }

    /** Phone number with the code last sent to it (a new number gets an account), or user name and password. */
    private StandinServer.Answer login(String key, String session, JsonObject body) throws Exception {
        JsonObject user = null;
        if (body.has("phonenumber")) {
            String phone = body.get("phonenumber").getAsString();
            String code = string(body, "validatecode");
            if (code.isEmpty() || !code.equals(SMS.get(phone))) {
                return fail(2, "验证码错误");
            }
            SMS.remove(phone);
            user = findBy("phonenumber", phone);
            if (user == null) {
                synchronized (accounts) {
                    long id = 10001;
                    for (long existing : accounts.keySet()) {
                        id = Math.max(id, existing + 1);
                    }
                    user = new JsonObject();
                    user.addProperty("userid", id);
                    user.addProperty("phonecountrycode", string(body, "phonecountrycode"));
                    user.addProperty("phonenumber", phone);
                    user.addProperty("nickname", "手机用户" + phone.substring(phone.length() - 4));
                    accounts.put(id, user);
                }
            }
        } else {
            user = findBy("username", string(body, "username"));
            if (user == null || !string(user, "password").equals(string(body, "password"))) {
                return fail(3007, "用户名或密码错误");
            }
        }
        return signedIn(key, session, user);
    }

    private StandinServer.Answer signedIn(String key, String session, JsonObject user) throws Exception {
        String token = Long.toHexString(random.nextLong());
        user.addProperty("AutoLoginToken", token);
        sessionUsers.put(session, user.get("userid").getAsLong());
        JsonObject answer = new JsonObject();
        answer.addProperty("userid", user.get("userid").getAsLong());
        answer.addProperty("SessionId", session);
        answer.addProperty("AutoLoginToken", token);
        return encrypted(key, answer);
    }

    private JsonObject publicInfo(JsonObject user, boolean own) throws Exception {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"faceicon", "signature", "province", "city", "qq", "website", "birthday", "mail",
                "username", "phonecountrycode", "phonenumber"}) {
            if ((own || !field.startsWith("phone") && !field.equals("mail")) && user.has(field)) {
                info.add(field, user.get(field));
            }
        }
        info.addProperty("userid", user.get("userid").getAsLong());
        info.addProperty("nickname", URLEncoder.encode(string(user, "nickname"), "UTF-8"));
        info.addProperty("sex", user.has("sex") ? user.get("sex").getAsInt() : 0);
        return info;
    }

    private JsonObject currentUser(String session) throws IOException {
        Long id = sessionUsers.get(session);
        return id == null ? null : accounts().get(id);
    }

    /** The nickname of an account this server knows (data/accounts.json or a phone sign-in), or null. */
    String nickname(String uid) throws IOException {
        JsonObject user = uid.matches("[0-9]+") ? accounts().get(Long.parseLong(uid)) : null;
        return user == null ? null : string(user, "nickname");
    }

    private JsonObject findBy(String field, String value) throws IOException {
        for (JsonObject user : accounts().values()) {
            if (!value.isEmpty() && value.equals(string(user, field))) {
                return user;
            }
        }
        return null;
    }

    private Map<Long, JsonObject> accounts() throws IOException {
        synchronized (accounts) {
            if (accounts.isEmpty()) {
                JsonArray list = JsonParser.parseString(server.readData("accounts.json")).getAsJsonArray();
                for (JsonElement e : list) {
                    accounts.put(e.getAsJsonObject().get("userid").getAsLong(), e.getAsJsonObject().deepCopy());
                }
            }
        }
        return accounts;
    }

    private synchronized KeyPair rsaKeys() throws Exception {
        if (rsa == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            rsa = generator.generateKeyPair();
        }
        return rsa;
    }

    private static String string(JsonObject json, String field) {
        return json.has(field) && !json.get(field).isJsonNull() ? json.get(field).getAsString() : "";
    }

    private static String base64(BigInteger value) {
        return Base64.getEncoder().encodeToString(value.toByteArray());
    }

    private static Cipher des3Cipher(String key, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(
                new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    private static String des3(String key, byte[] base64Body) throws Exception {
        return new String(des3Cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64Body)),
                StandardCharsets.UTF_8);
    }

    private static StandinServer.Answer encrypted(String key, JsonObject json) throws Exception {
        byte[] data = des3Cipher(key, Cipher.ENCRYPT_MODE).doFinal(json.toString().getBytes(StandardCharsets.UTF_8));
        return new StandinServer.Answer(200, "text/plain; charset=utf-8",
                Base64.getEncoder().encode(data));
    }

    private static StandinServer.Answer fail(int code, String message) throws Exception {
        StandinServer.Answer answer = new StandinServer.Answer(200, "text/plain; charset=utf-8", new byte[0]);
        answer.headers.put("ResultCode", String.valueOf(code));
        answer.headers.put("ResultMessage", URLEncoder.encode(message, "UTF-8"));
        return answer;
    }
}
