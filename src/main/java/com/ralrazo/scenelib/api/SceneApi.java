/*
 * Wraps the scene server, weather and account HTTP endpoints behind one process-wide instance.
 * Each method builds a URL, and for writes a JSON body, then hands them to the shared
 * SceneHttpClient. Most methods first empty the caller's StringBuilder and let the client fill it
 * with the response body. They return 0 when the HTTP status is 200, and otherwise return the
 * status or client code unchanged. Methods taking a token store it on the shared client before
 * sending, so the token stays set there afterwards. Several methods turn a JSONException into a
 * string resource id used as the error code.
 */
package com.ralrazo.scenelib.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.util.SceneMessageType;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.config.AppVersionUtil;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.url.UrlParams;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.DataUtils;
import com.nd.rj.common.http.HttpService;
import com.nd.rj.common.util.CommonUtils;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneApi {
    /** Host of the scene server; the relative paths below are resolved against it. */
    public static String BASE_URL = "http://scenes.example";
    /**
     * Holds the SceneHttpClient singleton typed as HttpService; the casts to SceneHttpClient in
     * the token and upload methods depend on the constructor storing exactly that class.
     */
    private HttpService httpClient;
    /**
     * Created lazily by getInstance without synchronization.
     */
    private static SceneApi instance;
    
    /**
     * Any exception during creation is swallowed, in which case the field stays null and null is
     * returned.
     */
    public static SceneApi getInstance(Context context){
        try{
            // A null context falls back to the application context; the context only matters on
            // the first call, since later calls return the existing instance and ignore it.
            if(context == null)
                context = CalendarApp.appContext;
            if(instance == null){
                instance = new SceneApi(context);
            }
        }catch(Exception ex){
        }
        return instance;
    }
    
    /**
     * The HTTP client is itself a singleton, so every SceneApi call shares its token state.
     */
    private SceneApi(Context context){
        httpClient = SceneHttpClient.getInstance(context);
    }
    
    /**
     * Posts the app id, key and uid as JSON to the fixed login host; the raw response text is left
     * in sb for the caller to parse.
     */
    public int login(String appid, String key, String uid, StringBuilder sb){
        int errorCode = 0;
        // Cleared up front so nothing from an earlier call is mixed into this response.
        sb.delete(0, sb.length());
        try {
            UrlParams params = new UrlParams("http://scene-server.example/user/login?act=2");
            JSONObject json = new JSONObject();
            json.put("appid", appid);
            json.put("", key);
            json.put("uid", uid);
            errorCode = httpClient.postJson(params.toString(), json, sb);
            
            // Success is reported as 0, not 200; any other status passes through, so callers test
            // against 0.
            if (errorCode == 200){
                errorCode = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure the error code is the resource id of the JSON error string rather
            // than an HTTP status.
            errorCode = R.string.nd_json_error;
        }
        return errorCode;
    }
    
    
    /**
     * 根据时间获取场景详情
     * @param uid 用户uid
     * @param stamp　时间
     * @param stSize　条目
     * @param checkSum 认证标识
     * @param sb　接收返回信息
     * @return 错误码
     */
    public int getScenes(long uid, long stamp, int stSize, String checkSum, StringBuilder sb) {
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        // Example: uid 12, stamp 0, stSize 20 and checkSum "ab" give
        // /users/12/scenes?timestamp=0&size=20&chkcode=ab; checkSum is inserted without URL
        // encoding.
        strUrl += String.format("/users/%d/scenes?timestamp=%d&size=%d&chkcode=%s", uid, stamp, stSize, checkSum);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * Requests weather for cityCode and identifies the device by its Android ID. When a saved
     * location exists, it also adds converted coordinates as point.
     */
    public int getWeatherInfo(String cityCode, StringBuilder sb) {
        sb.delete(0, sb.length());
        String strUrl = "http://forecast.example/api/";
        strUrl += String.format("?act=401&city=%s", cityCode);
        UrlParams  params = new UrlParams(strUrl); 
        // The Android ID is sent twice: once as its SHA-1 hash and once in plain form under
        // androidid.
        params.put("", DataUtils.sha1(AppVersionUtil.getAndroidId(CalendarApp.appContext)));
        params.put("androidid", AppVersionUtil.getAndroidId(CalendarApp.appContext));
        String location = ConfigHelper.getInstance(CalendarApp.appContext).getString(
                "location_city_info", null);
        // The saved location is a semicolon-separated string whose fields 1 and 2 are parsed as
        // doubles and passed to CalendarUtils.convertCoordinate. Fewer than three fields or
        // non-numeric values throw out of this method, because the try below only wraps the put.
        if(location != null){
            String[] locationInfo = location.split(";");
            double[] dd = CalendarUtils.convertCoordinate(Double.valueOf(locationInfo[1])
                    , Double.valueOf(locationInfo[2]));
            try{
                // The two converted values are joined with a comma in the order convertCoordinate
                // returns them, e.g. {1.5, 2.25} becomes "1.5,2.25".
                params.put("point", Double.toString(dd[0]) + "," + Double.toString(dd[1]));
            }catch(Exception ex){}
        }
        int errorCode = httpClient.get(params.toString(), sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * An empty or null cityInfo selects the default overview URL; otherwise cityInfo itself is
     * used as the full request URL, not as a city code.
     */
    public int getWeatherOverview(StringBuilder sb, String cityInfo) {
        sb.delete(0, sb.length());
        String strUrl = TextUtils.isEmpty(cityInfo) 
                    ? "http://forecast.example/api/?act=402" : cityInfo;
        UrlParams params = new UrlParams(strUrl);
        int errorCode = httpClient.get(params.toString(), sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    public int getWeatherStatus(StringBuilder sb) {
        sb.delete(0, sb.length());
        String strUrl = "http://forecast.example/api/?act=403";
        UrlParams params = new UrlParams(strUrl);
        int errorCode = httpClient.get(params.toString(), sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * Unlike the other methods, sb is not cleared and the status from SceneHttpClient.uploadPhoto
     * is returned as is, so success here is 200, not 0. Any exception, including a missing file or
     * null photo, becomes the upload-failed string resource id.
     */
    public int uploadPhoto(String md5, String token, File photo, StringBuilder sb){
        ((SceneHttpClient)httpClient).setToken(token);
        int errorCode;
        try{
            errorCode = ((SceneHttpClient)httpClient).uploadPhoto(BASE_URL + "/photos"
                    , photo.getAbsolutePath(), md5, photo.getName(), sb);
        }catch(Exception ex){
            ex.printStackTrace();
            errorCode = R.string.scene_upload_photo_failed;
        }
        return errorCode;
    }
    
    /**
     * The temporary token is sent in place of the regular one on the next request that goes
     * through addAcceptEncoding, then discarded.
     */
    public void setTempToken(String token){
        ((SceneHttpClient)httpClient).setTempToken(token);
    }
    
    public int getChannelScenes(String cityCode, int channle, long stamp, int stSize
                    , String checkSum, StringBuilder sb) {
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        // channle is formatted with %s, which prints the int as plain decimal, e.g. city "101" and
        // channel 3 give /cities/101/channels/3/scenes?... with the paging query after it.
        strUrl += String.format("/cities/%s/channels/%s/scenes?timestamp=%d&size=%d&chkcode=%s",
                cityCode, channle, stamp, stSize, checkSum);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * Builds one JSON body and posts it to /scenes. The body holds weather and watermark objects,
     * a nested location object, description, channel id, optional city code and tags, the photo
     * list and three fields copied from uploading. A null afterPhotos or uploading throws
     * NullPointerException, which the JSONException handler does not catch.
     */
    public int publishScene(String[] afterPhotos
            , double lng, double lat
            , String citycode, String location
            , String desc
            , long channle
            , JSONObject weatherInfo, JSONObject adInfo
            , String[] tags, Uploading uploading, StringBuilder sb){
        sb.delete(0, sb.length());
        int errorCode = 0;
        try{
            JSONObject json = new JSONObject();
            json.put("weather", weatherInfo);
            json.put("watermark", adInfo);
            JSONObject jsLoc = new JSONObject();
            jsLoc.put("type", "");
            jsLoc.put("longitude", lng);
            jsLoc.put("latitude", lat);
            jsLoc.put("address", location);
            // citycode is omitted entirely, not sent empty, when it is null or empty.
            if(!TextUtils.isEmpty(citycode)){
                json.put("citycode", citycode);
            }
            json.put("location", jsLoc);
            json.put("desc", desc);
            json.put("channel_id", channle);
            // A null or empty tags array leaves out the tags key, e.g. {"sun","rain"} is sent as
            // ["sun","rain"] while {} sends nothing.
            if(tags != null && tags.length > 0){
                JSONArray jsayryTags = new JSONArray();
                for(String tag : tags){
                    jsayryTags.put(tag);
                }
                json.put("tags", jsayryTags);
            }
            JSONArray jsarray = new JSONArray();
            // Photos keep the order of afterPhotos; an empty array still sends an empty photos
            // list.
            for(String p : afterPhotos){
                jsarray.put(p);
            }
            json.put("photos", jsarray);
            json.put("c_comment_on", uploading.c_comment_on);
            json.put("topic_id", uploading.topic_id);
            json.put("weather_stat", uploading.weather_stat);
            errorCode = httpClient.postJson(BASE_URL + "/scenes", json, sb);
            if (errorCode == 200){
                errorCode = 0;
            }
        }catch(JSONException ex){
            ex.printStackTrace();
            errorCode = R.string.nd_json_error;
        }
        return errorCode;
    }
    
    public int getHotScenes(long hotScore, long stamp
            , int stSize, String checkSum, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        // Both hotScore and stamp go into the query as decimals next to size and chkcode.
        strUrl += String.format("/scene/hot?hotscore=%d&timestamp=%d&size=%d&chkcode=%s",
                hotScore, stamp, stSize, checkSum);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * The token remains stored on the shared client after this call.
     */
    public int getScene(String sid, String token, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        strUrl += String.format("/scenes/%s", sid);
        ((SceneHttpClient)httpClient).setToken(token);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    public int deleteScene(String sid, String token, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        strUrl += String.format("/scenes/%s", sid);
        ((SceneHttpClient)httpClient).setToken(token);
        // Same URL as getScene, but sent as an HTTP DELETE.
        int errorCode = httpClient.delete(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    public int favorPhoto(String sid, String pid, String token, boolean favor, StringBuilder sb){
        sb.delete(0, sb.length());
        int errorCode = 0;
        try{
            JSONObject json = new JSONObject();
            JSONObject jsFavor = new JSONObject();
            // favor true sends {"favors":{"mine":1}} and false sends {"favors":{"mine":0}}, via
            // PUT to the photo's URL.
            jsFavor.put("mine", favor ? 1 : 0);
            json.put("favors", jsFavor);
            String strUrl = BASE_URL;
            strUrl += String.format("/scenes/%s/photos/%s", sid, pid);
            ((SceneHttpClient)httpClient).setToken(token);
            errorCode = httpClient.putJson(strUrl, json, sb);
            if (errorCode == 200){
                errorCode = 0;
            }
        }catch(JSONException ex){
            ex.printStackTrace();
            errorCode = R.string.nd_json_error;
        }
        return errorCode;
    }
    
    public int reportScene(String sid, String token, String type, String desc, StringBuilder sb){
        sb.delete(0, sb.length());
        int errorCode = 0;
        try{
            JSONObject json = new JSONObject();
            // type and desc are posted as given; neither is checked for null or empty here.
            json.put("type", type);
            json.put("desc", desc);
            String strUrl = BASE_URL;
            strUrl += String.format("/scenes/%s/reports", sid);
            ((SceneHttpClient)httpClient).setToken(token);
            errorCode = httpClient.postJson(strUrl, json, sb);
            if (errorCode == 200){
               errorCode = 0;
            }
        }catch(JSONException ex){
            ex.printStackTrace();
            errorCode = R.string.nd_json_error;
        }
        return errorCode;
    }
    
    /**
     * Example: photo "img" and index 2 give "img_2.jpg"; no path or escaping is applied.
     */
    public static String buildPhotoFileName(String photo, int index){
        return photo + "_" + index + ".jpg";
    }
    
    /**
     * 获取用户信息
     * @param uid
     * @param sb
     * @return
     */
    public int getUserInfo(long uid, StringBuilder sb){
        sb.delete(0, sb.length());
        // Uses the fixed user host, not BASE_URL, and sets no token.
        String strUrl = "http://scene-server.example/user/g_user?uid=" + uid;
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200) {
            errorCode = 0;
        }
        return errorCode;
    }
    
    
    /**
     * 获取小秘书消息条数
     * @param uid
     * @param befTime
     * @param befId
     * @param getType
     * @param token
     * @param sb
     * @return
     */
    public int getMessageCount(long uid, String befTime
            , String befId, SceneMessageType.MessageType getType
            , String token, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        // befTime and befId are inserted as given, so a null one becomes the text null; getType
        // contributes its enum constant name and must not be null.
        strUrl += String.format("/users/%d/messages/cnt?befid=%s&bef_timestamp=%s&type=%s"
                , uid, befId, befTime, getType.name());
        ((SceneHttpClient)httpClient).setToken(token);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200) {
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * 获取小秘书消息
     * @param uid
     * @param preTime
     * @param getType
     * @param preId
     * @param size
     * @param token
     * @param sb
     * @return
     */
    public int getMessages(long uid, long preTime
            , SceneMessageType.MessageType getType
            , String preId, int size
            , String token, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        strUrl += String.format("/users/%d/messages?pre_timestamp=%d&type=%s&size=%d"
                , uid, preTime, getType.name(), size);
        ((SceneHttpClient)httpClient).setToken(token);
        // preid is appended only for a non-empty id other than "0", so "0" and empty both mean no
        // preid parameter, e.g. preId "57" adds &preid=57.
        if(!TextUtils.isEmpty(preId) && !preId.equals("0")){
            strUrl += "&preid=" + preId;
        }
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200) {
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * 获取所有标签
     * @param pos
     * @param size
     * @param sb
     * @return
     */
    public int getTags(int pos, int size, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        // Example: pos 0 and size 30 give /tags?pos=0&size=30.
        strUrl += String.format("/tags?pos=%d&size=%d", pos, size);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * 新增评论
     * @param sid
     * @param photoId
     * @param text
     * @param commentId
     * @param userId
     * @param token
     * @param sb
     * @return
     */
    public int addComment(String sid, String photoId, String text, String commentId
            , long userId, String token, StringBuilder sb){
        // Posts a signed comment. The body carries text, creator id, client time, an MD5 sign and,
        // when given, commentId. The common parameters from NetworkUtil are added to the URL
        // before sending.
        sb.delete(0, sb.length());
        int errorCode = 0;
        try{
            String strUrl = BASE_URL;
            strUrl += String.format("/scenes/%s/photos/%s/comments", sid, photoId);
            JSONObject json = new JSONObject();
            json.put("text", text);
            json.put("creator_id", userId);

            // ts is read once so the value inside the signature matches the one placed in the
            // body.
            long ts = System.currentTimeMillis();
            String appKey = AppConstants.appKey;
            String appSecret = AppConstants.appSecret;
            String sign = NetworkUtil.getSignParam();
            // The single-argument URLEncoder.encode uses the platform default charset.
            sign = URLEncoder.encode(sign);

            // The parentheses make ts + userId a numeric sum before concatenation, e.g. ts 1000
            // and userId 5 contribute "1005", not "10005". The other parts are joined with no
            // separators, so any change to their order or content changes the sign.
            String contents = "" + (ts + userId)
                    + "" + text
                    + "" + photoId
                    + "" + appKey
                    + "" + appSecret
                    + "" + sign + "";
            json.put("sign",CommonUtils.md5(contents, false));
            json.put("", ts);//客户端时间
            // comment_id is sent only for a non-empty commentId.
            if(!TextUtils.isEmpty(commentId)){
                json.put("comment_id", commentId);
            }
            ((SceneHttpClient)httpClient).setToken(token);
            UrlParams params = new UrlParams(strUrl);
            // Common parameters go into the URL query, not the JSON body, and the resulting URL
            // replaces strUrl.
            NetworkUtil.appendCommonParams(params);
            strUrl = params.toString();
            errorCode = httpClient.postJson(strUrl, json, sb);
            if (errorCode == 200){
                errorCode = 0;
            }
        }catch(JSONException ex){
            ex.printStackTrace();
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * 根据评论id删除评论
     * @param cid
     * @param token
     * @param sb
     * @return
     */
    public int deleteComment(long cid, String token, StringBuilder sb){
        sb.delete(0, sb.length());
        int errorCode = 0;
        String strUrl = BASE_URL;
        // The same /comments/{cid} URL is read by getCommentById.
        strUrl += String.format("/comments/%d", cid);
        ((SceneHttpClient)httpClient).setToken(token);
        errorCode = httpClient.delete(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * 获取评论
     * @param sid
     * @param pid
     * @param preTime
     * @param preId
     * @param size
     * @param token
     * @param sb
     * @return
     */
    public int getComments(String sid, String pid, long preTime
            , String preId, int size, String token, StringBuilder sb){
        sb.delete(0, sb.length());
        int errorCode = 0;
        String strUrl = BASE_URL;
        // An empty or null preId is sent as "0", whereas getMessages leaves preid out; e.g. preId
        // null, preTime 0 and size 10 end the URL with ?preid=0&pre_timestamp=0&size=10.
        strUrl += String.format("/scenes/%s/photos/%s/comments?preid=%s&pre_timestamp=%d&size=%d", sid
                , pid , TextUtils.isEmpty(preId) ? "0" : preId, preTime, size);
        ((SceneHttpClient)httpClient).setToken(token);
        errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * 获取图片详情
     * @param sid
     * @param pid
     * @param preId
     * @param preTime
     * @param size
     * @param token
     * @param sb
     * @return
     */
    public int getPhotoDetail(String sid, String pid, String preId, long preTime
            , int size, String token, StringBuilder sb){
        sb.delete(0, sb.length());
        int errorCode = 0;
        String strUrl = BASE_URL;
        // preId is inserted without the empty-to-"0" substitution done in getComments, so null
        // yields preid=null.
        strUrl += String.format("/scenes/%s/photos/%s?preid=%s&pre_timestamp=%d&size=%d", sid
                , pid, preId, preTime, size);
        ((SceneHttpClient)httpClient).setToken(token);
        errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * 获取一批用户信息
     * @param uids
     * @param sb
     * @return
     */
    public int getUserList(long[] uids, StringBuilder sb){
        sb.delete(0, sb.length());
        int errorCode = 0;
        try{
            JSONObject json = new JSONObject();
            StringBuilder user = new StringBuilder();
            // Ids are joined with commas and no trailing comma, e.g. {3, 7, 9} becomes "3,7,9". An
            // empty array sends an empty string, and a null one throws NullPointerException.
            for(int i=0; i<uids.length; ++i){
                user.append(uids[i]);
                if(i < uids.length -1){
                    user.append(",");
                }
            }
            
            json.put("uids", user.toString());
            // Sent to the accounts host rather than BASE_URL, with no token set here.
            errorCode = httpClient.postJson("http://accounts.example/user/g_userlist", json, sb);
            if (errorCode == 200){
                errorCode = 0;
            }
        }catch(JSONException ex){
            ex.printStackTrace();
            errorCode = R.string.nd_json_error;
        }
        return errorCode;
    }
    
    /**
     * 小秘书消息开关
     * @param uid
     * @param token
     * @param sb
     * @return
     */
    public int getMessageSwitches(long uid, String token, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        // Reads the switch states for uid; the token is stored on the shared client first.
        strUrl += String.format("/users/%d/messages/switch", uid);
        ((SceneHttpClient)httpClient).setToken(token);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }

    public int getCommentById(long cid, String token, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        // Sends a GET to the same URL that deleteComment sends DELETE to.
        strUrl += String.format("/comments/%d", cid);
        ((SceneHttpClient)httpClient).setToken(token);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * 小秘书消息开关
     * @param uid
     * @param type
     * @param flag
     * @param token
     * @param sb
     * @return
     */
    public int setMessageSwitch(long uid, SceneMessageType.SwitchType type, int flag, String token, StringBuilder sb){
        sb.delete(0, sb.length());
        int errorCode = 0;
        try{
            String strUrl = BASE_URL;
            // type selects the switch by its enum constant name in the query.
            strUrl += String.format("/users/%d/messages/switch?type=%s", uid, type.name());
            ((SceneHttpClient)httpClient).setToken(token);
            JSONObject json = new JSONObject();
            // flag goes in the body as act.
            json.put("act", flag);
            errorCode = httpClient.postJson(strUrl, json, sb);
            if (errorCode == 200){
                errorCode = 0;
            }
        }catch(JSONException ex){
            ex.printStackTrace();
        }
        return errorCode;
    }
    
    /**
     * 评论消息开关
     * @param uid
     * @param flag
     * @param token
     * @param sb
     * @return
     */
    public int setCommentSwitch(long uid, int flag, String token, StringBuilder sb){
        sb.delete(0, sb.length());
        int errorCode = 0;
        try{
            String strUrl = BASE_URL;
            // Same body shape as setMessageSwitch, {"act": flag}, but without a type parameter.
            strUrl += String.format("/users/%d/comments/switch", uid);
            ((SceneHttpClient)httpClient).setToken(token);
            JSONObject json = new JSONObject();
            json.put("act", flag);
            errorCode = httpClient.postJson(strUrl, json, sb);
            if (errorCode == 200){
                errorCode = 0;
            }
        }catch(JSONException ex){
            ex.printStackTrace();
        }
        return errorCode;
    }
    
    /**
     * 获取评论消息开关
     * @param uid
     * @param token
     * @param sb
     * @return
     */
    public int getCommentSwitch(long uid, String token, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        // Sends a GET to the URL that setCommentSwitch posts to.
        strUrl += String.format("/users/%d/comments/switch", uid);
        ((SceneHttpClient)httpClient).setToken(token);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * 获取所有专题
     * @param lastTime
     * @param direct
     * @param sb
     * @return
     */
    public int getTopics(long lastTime, int direct, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        // lastTime and direct are passed through unchanged as decimals.
        strUrl += String.format("/topics?timestamp=%d&direct=%d", lastTime, direct);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * 获取专题列表
     * @param stamp
     * @param stSize
     * @param uploadType
     * @param sb
     * @return
     */
    public int getTopicList(long stamp, int stSize, int uploadType, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        // All three values are formatted as decimals into the query.
        strUrl += String.format("/topics/list?pre_timestamp=%d&size=%d&upload_type=%d", stamp, stSize, uploadType);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
    /**
     * 获取专题下的曝光列表
     * @param tid
     * @param preStamp
     * @param size
     * @param sortType
     * @param sb
     * @return
     */
    public int getTopicScenes(int tid, long preStamp, int size, int sortType, StringBuilder sb){
        sb.delete(0, sb.length());
        String strUrl = BASE_URL;
        // tid goes in the path and the rest in the query, e.g. tid 4, preStamp 0, size 20 and
        // sortType 1 give /topics/4/scenes?timestamp=0&size=20&type=1.
        strUrl += String.format("/topics/%d/scenes?timestamp=%d&size=%d&type=%d", tid, preStamp, size, sortType);
        int errorCode = httpClient.get(strUrl, sb);
        if (errorCode == 200){
            errorCode = 0;
        }
        return errorCode;
    }
    
}
