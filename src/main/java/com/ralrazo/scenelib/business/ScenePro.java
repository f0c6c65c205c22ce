/*
 * Wraps the scene network client (SceneCom), the scene SQLite tables and the shared GlobalData
 * token behind one singleton. Most methods pass a caller-owned StringBuilder into a SceneCom
 * request; SceneCom fills it with the response text, which is then parsed into the caller's model
 * objects or lists. Return codes mix three kinds of value: 0 for success, raw codes from SceneCom
 * such as HTTP status, and R.string resource ids for local failures. login must succeed before the
 * token-guarded calls, which otherwise return scene_not_login without sending anything. The
 * local-storage methods call SceneSqliteHelper.openDatabase before querying, and uploadScene moves
 * a row from the uploading table into user_scene once publishing succeeds.
 */
package com.ralrazo.scenelib.business;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.vellano.account.login.bean.OtherUserInfo;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.common.SceneConst;
import com.ralrazo.scenelib.dbreposit.OperUploading;
import com.ralrazo.scenelib.dbreposit.OperUserScene;
import com.ralrazo.scenelib.dbreposit.SceneSqliteHelper;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.IUserInfo;
import com.ralrazo.scenelib.model.RqResult;
import com.ralrazo.scenelib.model.SceneComment;
import com.ralrazo.scenelib.model.SceneExtInfo;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneLikeMsg;
import com.ralrazo.scenelib.model.SceneMsg;
import com.ralrazo.scenelib.model.SceneTag;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.JsonUtils;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenePro {
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static ScenePro instance;

    public static ScenePro getInstance() {
        if (null == instance) {
            instance = new ScenePro();
        }
        return instance;
    }

    private ScenePro() {}

    /**
     * Parses the login response in sb for the access token and stores it in two places. GlobalData
     * holds it in memory for later requests, and SharedPreferences keeps it with its expiry and
     * save time. appid must be a decimal number, or Long.parseLong throws a NumberFormatException
     * that is not caught here. A response without access_token or expires_in turns ret into
     * nd_json_error. When this happens after setToken, the in-memory token is already set.
     */
    public int login(Context context, final String user, final String pwd, String appid, StringBuilder sb) {
        int ret = SceneCom.getInstance(context).login(user, pwd, appid, sb);
        if (ret == 0) {
            try {
                JSONObject json = new JSONObject(sb.toString());
                String token = json.getString("access_token");
                GlobalData.getInstance().setToken(token);
                SharedPreferences manager = context.getSharedPreferences("SCENE_TOKEN", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = manager.edit();
                // The key is built per app id: appid "12" gives "TOKEN_12". EXPIRES_IN and TIME
                // are single keys shared by all app ids.
                editor.putString(String.format("TOKEN_%d", Long.parseLong(appid)), token);
                editor.putLong("EXPIRES_IN", json.getLong("expires_in"));
                editor.putLong("TIME", System.currentTimeMillis());
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
                ret = R.string.nd_json_error;
            }
        }
        return ret;
    }

    /**
     * Fetches a user's scenes posted since the given time and appends them to sceneList. With
     * saveLocal, each parsed scene is also inserted into user_scene; clearLocal empties that table
     * first, and only when saveLocal is also set. Every scene in sceneList is marked FROM_NET and
     * inserted, including entries that were already in the list before the call.
     */
    public int loadUserScenes(Context context, ArrayList<SceneInfo> sceneList, long since, long userId, int num,
            boolean saveLocal, boolean clearLocal, StringBuilder sb) {
        String sign = buildSignature(num, userId, "user");
        int ret = SceneCom.getInstance(context).getUserScenes(since, userId, num, sign, sb);
        if (0 == ret) {
            if (saveLocal && clearLocal) {
                OperUserScene.clear();
            }
            // The "address" key selects which location field becomes each scene's location text.
            // The result of parseSceneList is ignored, so a JSON error still returns the network
            // ret of 0.
            parseSceneList(sceneList, sb, "address");
            for (SceneInfo info : sceneList) {
                info.from_net = SceneInfo.FROM_NET;
                if (saveLocal) {
                    OperUserScene.insert(info);
                }
            }
        }
        return ret;
    }

    /**
     * Sends keyword, pid and isLover to SceneCom.setFavor with the current token. With no token it
     * returns scene_not_login and makes no request.
     */
    public int queryScenesByKeyword(Context context, String keyword, String pid, boolean isLover, StringBuilder sb) {
        if (TextUtils.isEmpty(GlobalData.getInstance().getToken())) {
            return R.string.scene_not_login;
        } else {

            return SceneCom.getInstance(context).setFavor(keyword,
                    pid,
                    GlobalData.getInstance().getToken(), isLover, sb);
        }
    }

    /**
     * Sends sceneId and userId to SceneCom.markSeen with the current token. Without a token it
     * returns scene_not_login and makes no request.
     */
    public int removeSceneTag(Context context, String sceneId, String userId, StringBuilder sb) {
        if (TextUtils.isEmpty(GlobalData.getInstance().getToken())) {
            return R.string.scene_not_login;
        } else {
            return SceneCom.getInstance(context).markSeen(sceneId, userId, GlobalData.getInstance().getToken(), sb);
        }
    }

    /**
     * Passes sceneType to SceneCom.deleteScene with the current token. Without a token it returns
     * scene_not_login and makes no request.
     */
    public int loadSceneList(Context context, String sceneType, StringBuilder sb) {
        if (TextUtils.isEmpty(GlobalData.getInstance().getToken())) {
            return R.string.scene_not_login;
        } else {
            return SceneCom.getInstance(context).deleteScene(sceneType, GlobalData.getInstance().getToken(), sb);
        }
    }

    /**
     * Fetches the data for topicId into a local buffer and lets TopicInfo.parseTop read the "top"
     * object. A null info or a JSON error leaves info unchanged while the network code is still
     * returned.
     */
    public int loadTopicTop(Context context, TopicInfo info, String topicId) {
        int ret = 0;
        StringBuilder sb = new StringBuilder();
        ret = SceneCom.getInstance(context).fetchUrl(sb, topicId);
        if (0 == ret) {
            try {
                JSONObject json = new JSONObject(sb.toString());
                if (null != info) {
                    info.parseTop(json.optJSONObject("top"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;

    }

    public void sendRequest(Context context, String request) {
        SceneCom.getInstance(context).sendRequest(request);
    }

    /**
     * Fills scene from the detail response. A 404 is turned into scene_deleted and the buffer is
     * emptied, so callers do not parse the error body. Any other non-zero code is returned as is.
     * Required keys read with getString or getJSONObject turn a missing value into nd_json_error,
     * and the fields already set on scene keep their values.
     */
    public int loadSceneDetail(Context context, SceneExtInfo scene, String sceneId, StringBuilder sb) {
        int ret = SceneCom.getInstance(context).getScene(sceneId, GlobalData.getInstance().getToken(), sb);
        if (404 == ret) {
            sb.delete(0, sb.length());
            return R.string.scene_deleted;
        }
        if (0 != ret) {
            return ret;
        }
        try {
            JSONObject json = new JSONObject(sb.toString());
            scene.id = json.getString("id");
            scene.c_comment_on = json.getInt("c_comment_on");
            JSONObject childJson = json.getJSONObject("photos");
            int cnt = childJson.getInt("num");
            // A photo count of 0 leaves scene.photos untouched. A data array shorter than num
            // throws, which ends in nd_json_error.
            if (cnt > 0) {
                JSONArray ary = childJson.getJSONArray("data");
                scene.photos = new SceneExtInfo.Photo[cnt];
                for (int i = 0; i < cnt; i++) {
                    JSONObject element = ary.getJSONObject(i);
                    scene.photos[i] = new SceneExtInfo.Photo();
                    scene.photos[i].url = element.getString("id");
                    scene.photos[i].width = element.getJSONObject("favors").getInt("num");
                    scene.photos[i].isCover = element.getJSONObject("favors").getInt("mine") == 1;
                    scene.photos[i].height = element.getJSONObject("see").getInt("num");
                }
            }

            childJson = json.getJSONObject("location");
            scene.location = new SceneExtInfo.Location();
            scene.location.name = childJson.getString("type");
            scene.location.address = childJson.getString("address");
            scene.location.latitude = childJson.getDouble("latitude");
            scene.location.longitude = childJson.getDouble("longitude");
            // The optional location fields use opt* reads, so a missing city or citycode gives ""
            // or 0 instead of failing the whole parse.
            scene.location.district = childJson.optString("city");
            scene.location.geoId = childJson.optLong("citycode");
            scene.location.cityName = childJson.optString("address_short");

            scene.desc = json.getString("desc");

            scene.favor_num = json.getJSONObject("favors").optInt("num");

            scene.comments = json.getJSONObject("comments").optInt("num");

            scene.creator = json.optJSONObject("creator").optLong("id");
            scene.create_time = json.optLong("create_time");
            scene.weather_stat = json.optInt("weather_stat");
            // isNull checks both for an absent key and for a JSON null, so these objects are only
            // set when the server sent a real value.
            if (!json.isNull("weather")) {
                scene.weatherJson = json.optJSONObject("weather");
            }
            if (!json.isNull("watermark")) {
                scene.watermarkJson = json.optJSONObject("watermark");
            }
            if (!json.isNull("topic_info")) {
                JSONObject topicInfo = json.optJSONObject("topic_info");
                if (null != topicInfo) {
                    scene.topicInfo = new TopicInfo(topicInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = R.string.nd_json_error;
        }
        return ret;
    }

    /**
     * Records the pending upload before sending anything. If the photo upload or publishing fails,
     * the row stays in the uploading table, where loadUploadings and hasUploadings find it again.
     * The photo id comes from GlobalData.getPhotoId(file), and the new id from the photo response
     * is the only photo sent to publishScene.
     */
    public int uploadScene(Context context, long creator, Uploading uploading, StringBuilder sb) {
        int ret = 0;
        SceneSqliteHelper.getInstance().openDatabase(context, "");
        try {
            uploading.post_time = System.currentTimeMillis();
            OperUploading.insert(uploading);
            File file = new File(uploading.cache_path);
            String pId = GlobalData.getPhotoId(file);
            ret = SceneCom.getInstance(context).uploadPhoto(pId,
                    GlobalData.getInstance().getToken(),
                    file, sb);
            // The photo upload reports success with HTTP 200
            if (200 == ret) {
                JSONObject json = new JSONObject(sb.toString());
                String nId = json.getString("id");
                String[] photoIds = new String[] { nId };
                ret = SceneCom.getInstance(context).publishScene(photoIds, uploading.longitude, uploading.latitude,
                        uploading.citycode, uploading.location, uploading.desc, uploading.channel_id, uploading.weatherJson,
                        uploading.watermarkJson, uploading.tags, uploading, sb);
                // On publish success the cached file is renamed to <scene_id>.jpg in the scene
                // directory. This matches the path loadLocalScenes builds for FROM_LOCAL rows. The
                // scene is then stored in user_scene and its uploading row is removed.
                if (0 == ret) {
                    json = new JSONObject(sb.toString());
                    uploading.id = json.getString("scene_id");
                    File newFile = new File(CalendarApp.getSceneDir(), uploading.id + ".jpg");
                    uploading.cache_path = newFile.getAbsolutePath();
                    uploading.cover = "file://" + uploading.cache_path;
                    uploading.creator = creator;
                    // post_time is in milliseconds and create_time is stored in seconds: a
                    // post_time of 1500000000123 gives 1500000000.
                    uploading.create_time = uploading.post_time / 1000;
                    file.renameTo(newFile);
                    OperUserScene.insert(uploading);
                    OperUploading.deleteByGuid(uploading);
                }
            } else {
                ret = R.string.scene_upload_photo_failed;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Writes a JPEG of filePath to the path image, scaled to goalWidth and rotated upright
     * according to its EXIF orientation. Failures such as an unreadable file, a null decode or
     * running out of memory end the method without output. The stream is still closed in finally.
     */
    public void compressImage(String filePath, Context context, String image) {
        FileOutputStream out = null;
        Bitmap bitmap = null;
        Bitmap targetBitmap = null;
        int degree = 0;
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int goalWidth;
            // Larger screens on devices with more than 40 MB of heap get 1080-pixel output; all
            // others get 720.
            if ((context.getResources().getDisplayMetrics().heightPixels > 480) && (am.getMemoryClass() > 40)) {
                goalWidth = 1080;
            } else {
                goalWidth = 720;
            }
            // ExifInterface is reached by reflection. A missing Orientation attribute makes
            // Integer.valueOf throw, and the catch leaves degree at 0. Values 6, 8 and 3 are the
            // EXIF codes for images stored rotated by 90, 270 and 180 degrees.
            try {
                Class<?> exifClass = Class.forName("android.media.ExifInterface");
                Constructor<?> constructor = exifClass.getDeclaredConstructor(new Class[] { String.class });
                constructor.setAccessible(true);
                Object exif = constructor.newInstance(filePath);
                String ori = (String) exifClass.getMethod("getAttribute", String.class)
                        .invoke(exif, "Orientation");
                if (Integer.valueOf(ori) == 6) {
                    degree = 90;
                } else if (Integer.valueOf(ori) == 8) {
                    degree = 270;
                } else if (Integer.valueOf(ori) == 3) {
                    degree = 180;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A bounds-only decode reads the size without allocating pixels. An outWidth or
            // outHeight of -1 means the file could not be decoded, so nothing is written.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, bounds);
            if (bounds.outWidth == -1 || bounds.outHeight == -1) {
                return;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = false;
            int be = 1;
            // Picks the largest power-of-two sample size that keeps the decoded width above
            // goalWidth. For a 4000-pixel width with goal 1080: 2000 > 1080 gives be = 2, then
            // 1000 stops the loop, so the decode is 2000 wide.
            while (bounds.outWidth / be / 2 > goalWidth) {
                be *= 2;
            }
            opts.inSampleSize = be;
            bitmap = BitmapFactory.decodeFile(filePath, opts);
            // 处理缩放
            float scaleWidth = (float) goalWidth / (float) bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            matrix.postScale(scaleWidth, scaleWidth);
            targetBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            out = new FileOutputStream(new File(image));
            // Quality 80. Both bitmaps are recycled only when compress succeeds; on failure they
            // are left to the garbage collector.
            if (targetBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                targetBitmap.recycle();
                bitmap.recycle();
                out.flush();
            }
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Out of memory: give up without output
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Loads a page of hot scenes for a channel into sceneList. The signature covers num, channelId
     * and the tag "hot", and the location text is taken from the "city" key. The parse result is
     * ignored, so only the network code is returned.
     */
    public int loadHotScenes(Context context, ArrayList<SceneInfo> sceneList, int timestamp, long channelId, int num, StringBuilder sb) {
        int ret = 0;
        String sign = buildSignature(num, channelId, "hot");
        ret = SceneCom.getInstance(context).getHotScenes(timestamp,
                channelId,
                num, sign, sb);
        if (0 == ret) {
            parseSceneList(sceneList, sb, "city");
        }
        return ret;
    }

    /**
     * Loads scenes for a city code. The signature is built from timeStamp in the num slot,
     * channelId and the tag "city". The location text comes from "address_short".
     */
    public int loadNearbyScenes(Context context, ArrayList<SceneInfo> sceneList, String localCode, int type, long channelId, int timeStamp, StringBuilder sb) {
        int ret = 0;
        String sign = buildSignature(timeStamp, channelId, "city");
        ret = SceneCom.getInstance(context).getChannelScenes(localCode, type, channelId, timeStamp,
                sign, sb);
        if (0 == ret) {
            parseSceneList(sceneList, sb, "address_short");
        }
        return ret;

    }

    /**
     * Rebuilds pending uploads from the uploading table, newest post_time first, and appends them
     * to uploadingList. The cover and cache paths are derived from pic_guid in the scene directory
     * rather than read from the row. Rows whose Uploading is already in GlobalData's upload list
     * are skipped, as decided by Uploading's equals. The method always returns 0.
     */
    public int loadUploadings(Context context, ArrayList<Uploading> uploadingList) {
        Cursor cursor = null;
        int ret = 0;
        SceneSqliteHelper.getInstance().openDatabase(context, "");
        String sql = "select * from uploading order by post_time desc ";
        cursor = SceneSqliteHelper.getInstance().query(sql);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Uploading uploading = new Uploading();
                    uploading.pic_guid = cursor.getString(cursor.getColumnIndex("pic_guid"));
                    uploading.location = cursor.getString(cursor.getColumnIndex("location"));
                    uploading.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
                    uploading.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
                    String old = cursor.getString(cursor.getColumnIndex("watermark"));
                    // watermark and weather are stored as JSON text. Malformed text throws
                    // JSONException, which stops reading the remaining rows, while the rows
                    // already added stay in the list.
                    if (!TextUtils.isEmpty(old)) {
                        uploading.watermarkJson = new JSONObject(old);
                    }
                    old = cursor.getString(cursor.getColumnIndex("weather"));
                    if (!TextUtils.isEmpty(old)) {
                        uploading.weatherJson = new JSONObject(old);
                    }
                    uploading.channel_id = cursor.getInt(cursor.getColumnIndex("channel_id"));
                    uploading.citycode = cursor.getString(cursor.getColumnIndex("citycode"));
                    uploading.desc = cursor.getString(cursor.getColumnIndex("desc"));
                    File file = new File(CalendarApp.getSceneDir(), uploading.pic_guid + ".jpg");
                    uploading.cover = "file://" + file.getAbsolutePath();
                    uploading.cache_path = file.getAbsolutePath();
                    uploading.post_time = cursor.getLong(cursor.getColumnIndex("post_time"));
                    if (!GlobalData.getInstance().getUploadings().contains(uploading)) {
                        uploadingList.add(uploading);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            CfgDBHelper.closeCursor(cursor);
        }
        return ret;
    }

    /**
     * Appends the stored scenes of userId to sceneList, newest create_time first, and always
     * returns 0. userId is a long, so the concatenated SQL can only contain a number.
     */
    public int loadLocalScenes(Context context, long userId, ArrayList<SceneInfo> sceneList) {
        Cursor cursor = null;
        int ret = 0;
        SceneSqliteHelper.getInstance().openDatabase(context, "");
        String sql = "select * from user_scene where creator = " + userId + " order by create_time desc";
        cursor = SceneSqliteHelper.getInstance().query(sql);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    SceneInfo info = new SceneInfo();
                    info.id = cursor.getString(cursor.getColumnIndex("id"));
                    info.location = cursor.getString(cursor.getColumnIndex("location"));
                    info.channel_id = cursor.getInt(cursor.getColumnIndex("channel_id"));
                    info.favor = cursor.getInt(cursor.getColumnIndex("favor"));
                    info.see = cursor.getInt(cursor.getColumnIndex("see"));
                    info.creator = cursor.getLong(cursor.getColumnIndex("creator"));
                    info.desc = cursor.getString(cursor.getColumnIndex("desc"));
                    info.create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
                    info.from_net = cursor.getInt(cursor.getColumnIndex("from_net"));
                    info.approve_stat = cursor.getInt(cursor.getColumnIndex("approve_stat"));
                    File file = new File(CalendarApp.getSceneDir(), info.id + ".jpg");
                    // Scenes published from this device point their cover at the local <id>.jpg
                    // file written by uploadScene. Network scenes keep the cover URL stored in the
                    // row.
                    if (info.from_net == SceneInfo.FROM_LOCAL) {
                        info.cover = "file://" + file.getAbsolutePath();
                    } else {
                        info.cover = cursor.getString(cursor.getColumnIndex("cover"));
                    }
                    sceneList.add(info);
                }
            }
        } finally {
            CfgDBHelper.closeCursor(cursor);
        }
        return ret;
    }

    /**
     * Returns true when at least one pending upload row exists. A null or empty cursor gives
     * false.
     */
    public boolean hasUploadings(Context context) {
        Cursor cursor = null;
        boolean ret = false;
        SceneSqliteHelper.getInstance().openDatabase(context, "");
        String sql = "select count(pic_guid) from uploading";
        cursor = SceneSqliteHelper.getInstance().query(sql);
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    ret = true;
                }
            }
        } finally {
            CfgDBHelper.closeCursor(cursor);
        }
        return ret;
    }

    /**
     * Passes sceneId to SceneCom.deleteComment with the current token. Without a token it returns
     * scene_not_login and makes no request.
     */
    public int removeScene(Context context, long sceneId, StringBuilder sb) {
        if (TextUtils.isEmpty(GlobalData.getInstance().getToken())) {
            return R.string.scene_not_login;
        } else {
            return SceneCom.getInstance(context).deleteComment(sceneId,
                    GlobalData.getInstance().getToken(), sb);
        }

    }

    /**
     * Logged in only means a non-empty token is held in GlobalData; its expiry is not checked
     * here.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(GlobalData.getInstance().getToken());
    }

    /**
     * Copies the server's count, timestamp and id into rq's fields msgType, lastMsgId and
     * sinceTime. The optional keys default to 0 when missing. A JSON error leaves rq partly or
     * wholly unchanged and still returns 0.
     */
    public int loadMessageCount(Context context, RqResult.MsgCountRq rq, long uid, String sid, String pids, SceneConst.MESSAGE_TYPE ty, String type, StringBuilder sb) {
        int ret = 0;
        ret = SceneCom.getInstance(context).getMessageCount(uid, sid, pids, ty, type, sb);
        if (0 == ret) {
            try {
                JSONObject json = new JSONObject(sb.toString());
                rq.msgType = json.getInt("count");
                rq.lastMsgId = json.optLong("timestamp");
                rq.sinceTime = json.optLong("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A failed request is reported as success with an untouched result
            ret = 0;
        }
        return ret;

    }

    /**
     * Copies the c_msg_on and f_msg_on flags into rq.type and rq.sceneId. A JSON error prints only
     * its stack trace and the network code is returned.
     */
    public int loadSwitchState(Context context, RqResult.SwitchRq rq, long uid, StringBuilder sb) {
        int ret = SceneCom.getInstance(context).switchMessages(uid, GlobalData.getInstance().getToken(), sb);
        if (0 == ret) {
            try {
                JSONObject json = new JSONObject(sb.toString());
                rq.type = json.getInt("c_msg_on");
                rq.sceneId = json.getInt("f_msg_on");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;

    }

    /**
     * Parses a JSON array of messages into msgList, tagging each with ty. The server's event_time
     * in seconds is converted to milliseconds: 1500000000 becomes 1500000000000. A missing
     * required key stops the loop, and fillUserInfo is then skipped for the messages already
     * added.
     */
    public int loadMessages(Context context, ArrayList<SceneMsg> msgList, long uid, long sid, SceneConst.MESSAGE_TYPE ty, String pids, int day, StringBuilder sb) {
        int ret = 0;
        ret = SceneCom.getInstance(context).getMessages(uid, sid, ty, pids, day, GlobalData.getInstance().getToken(), sb);
        if (0 == ret) {
            try {
                JSONArray json = new JSONArray(sb.toString());
                int cnt = json.length();
                long[] userIds = new long[cnt];
                for (int i = 0; i < cnt; i++) {
                    JSONObject element = json.getJSONObject(i);
                    SceneMsg msg = new SceneMsg();
                    msg.photo_id = element.getString("photo_id");
                    msg.body = element.getString("body");
                    msg.actor = element.getLong("actor");
                    msg.receiver = element.getLong("receiver");
                    msg.event_time = element.getLong("event_time") * 1000;
                    msg.scene_id = element.getString("scene_id");
                    msg.comment_id = element.optLong("comment_id");
                    msg.reply = element.optString("reply");
                    msg.id = element.getLong("id");
                    msg.mType = ty;
                    userIds[i] = msg.actor;
                    msgList.add(msg);
                }
                // userIds holds only this response's actors. fillUserInfo still walks the whole
                // msgList, so entries from earlier calls whose user is not in this response get
                // the guest name.
                fillUserInfo(context, userIds, msgList, sb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;

    }

    /**
     * Stores the total from "cnt" in rq.pageNo and appends each comment to rq.comments. A nested
     * "comment" object marks a reply and gives the parent comment id and its author. create_time
     * is converted from seconds to milliseconds.
     */
    public int loadComments(Context context, RqResult.CommentRq rq, String photo_id, String comment_id, String extra, long uid, int num, StringBuilder sb) {
        int ret = SceneCom.getInstance(context).getComments(photo_id, comment_id, uid, extra, num, GlobalData.getInstance().getToken(), sb);
        if (0 == ret) {
            try {
                JSONObject json = new JSONObject(sb.toString());
                rq.pageNo = json.getInt("cnt");
                JSONArray array = json.getJSONArray("data");
                int cnt = array.length();
                long[] userIds = new long[cnt];
                for (int i = 0; i < cnt; i++) {
                    SceneComment element = new SceneComment();
                    JSONObject js = array.getJSONObject(i);
                    element.id = js.getInt("id");
                    element.text = js.getString("text");
                    JSONObject nJson = js.optJSONObject("comment");
                    if (null != nJson) {
                        element.org_id = nJson.getLong("id");
                        element.org_uid = nJson.getJSONObject("user").getLong("id");
                    }
                    element.uid = js.optJSONObject("user").getLong("id");
                    element.create_time = js.optLong("create_time") * 1000;
                    userIds[i] = element.uid;
                    rq.comments.add(element);
                }
                fillUserInfo(context, userIds, rq.comments, sb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Passes the arguments and the current token straight to SceneCom.addComment; no login check
     * is made here.
     */
    public int submitReport(Context context, String photo_id, String comment_id, String uid, String text, long creator, StringBuilder sb) {

        return SceneCom.getInstance(context).addComment(photo_id, comment_id, uid, text, creator, GlobalData.getInstance().getToken(), sb);
    }

    /**
     * Appends parsed scenes to resultList while skipping ones already present. Only entries that
     * existed before this call are checked, and cnt fixes that range, so duplicates within the
     * response itself are kept. prefix names the location key used for info.location. A missing
     * required object ends parsing with nd_json_error, and the items already appended stay.
     */
    private int parseSceneList(ArrayList<SceneInfo> resultList, StringBuilder response, String prefix) {
        int cnt = resultList.size();
        boolean canAdd = cnt != 0;
        int ret;
        try {
            JSONArray json = new JSONArray(response.toString());
            int len = json.length();
            for (int i = 0; i < len; i++) {
                JSONObject element = json.getJSONObject(i);
                SceneInfo info = new SceneInfo();
                info.id = element.optString("id");
                info.cover = element.getJSONObject("cover").optString("id");
                info.photos = element.getJSONObject("photos").optInt("num");
                info.cityname = element.getJSONObject("location").optString("city");
                info.location = element.getJSONObject("location").optString(prefix);
                info.favor = element.getJSONObject("favors").optInt("num");
                JSONObject js = element.optJSONObject("see");
                if (null != js) {
                    info.see = js.optInt("num");
                }
                info.hotscore = element.optInt("hotscore");
                info.recommend = element.getJSONObject("recommend").optInt("score");
                js = element.getJSONObject("creator");
                info.creator = js.optLong("id");
                info.create_time = element.optLong("create_time");
                info.desc = element.optString("desc");
                info.from_net = SceneInfo.FROM_NET;
                info.weather_stat = element.optInt("weather_stat");
                info.approve_stat = element.optInt("approve_stat");
                // The existing entries are scanned from the end. A scene older than one it meets
                // cannot be a repeat, so canAdd turns false and later items skip the scan. With [A
                // t=100, B t=90] and new C t=95: 95 < 90 fails, the ids differ, then 95 < 100
                // stops the scan and C is added. A new item with id B and t=90 matches B and is
                // dropped.
                boolean shouldAdd = true;
                if (canAdd) {
                    for (int j = cnt - 1; j >= 0; j--) {
                        SceneInfo tmpInfo = resultList.get(j);
                        if (info.create_time < tmpInfo.create_time) {
                            canAdd = false;
                            break;
                        }
                        if (info.id.equals(tmpInfo.id)) {
                            shouldAdd = false;
                            break;
                        }
                    }
                }
                if (shouldAdd) {
                    resultList.add(info);
                }
            }
            ret = 0;
        } catch (JSONException e) {
            e.printStackTrace();
            ret = R.string.nd_json_error;
        }
        return ret;
    }

    /**
     * Builds an MD5 over "channelId|num|chl|date|key", using the current date as formatted by
     * ComfunHelp.formatDate and a fixed key string. For channelId 5, num 20 and "hot", the hashed
     * text starts "5|20|hot|". The server-side check has to use the same field order and date
     * format.
     */
    public static String buildSignature(int num, long channelId, String chl) {
        StringBuilder str = new StringBuilder();
        str.append(channelId);
        str.append("|");
        str.append(num);
        str.append("|");
        str.append(chl);
        str.append("|");
        Date now = new Date(System.currentTimeMillis());
        str.append(ComfunHelp.formatDate(now));
        str.append("|");
        str.append("YOUR_SIGN_KEY");

        return ComfunHelp.getMd5(str.toString());
    }

    /**
     * Sets the nickname and city of every entry in msgList from a batch user lookup keyed by uid.
     * The request's return code is ignored. If the response cannot be parsed, the map stays partly
     * or wholly empty and the missing users fall back to the guest name.
     */
    private void fillUserInfo(Context context, long[] userIds, ArrayList<? extends IUserInfo> msgList, StringBuilder sb) throws JSONException {
        SceneCom.getInstance(context).getUserList(userIds, sb);
        Map<Long, JSONObject> map = new HashMap<Long, JSONObject>();
        JSONArray userList;
        try {
            userList = new JSONArray(sb.toString());
            int len = userList.length();
            for (int j = 0; j < len; j++) {
                JSONObject userInfo = userList.getJSONObject(j);
                map.put(userInfo.getLong("uid"), userInfo);
            }
        } catch (JSONException e) {
            // Users that could not be parsed get the guest name below
        }
        int cnt = msgList.size();
        for (int i = 0; i < cnt; i++) {
            IUserInfo msg = msgList.get(i);
            JSONObject userInfo = map.get(msg.getUid());
            if (null != userInfo) {
                String nickName = JsonUtils.getJsonString(userInfo, "nickname");
                // An empty nickname, or the literal text "null", is replaced by the guest name
                // followed by the uid. For uid 42 that is the guest prefix plus "42".
                if (TextUtils.isEmpty(nickName) || "null".equalsIgnoreCase(nickName)) {
                    nickName = "游客" + msg.getUid();
                }
                msg.setNickName(nickName);
                // optString gives "" for missing keys, so the city is the province and city
                // joined, or only the part that is present.
                msg.setCity(userInfo.optString("resideprovince") + userInfo.optString("residecity"));
            } else {
                msg.setNickName("游客" + msg.getUid());
            }
        }
    }

    /**
     * Returns the nickname stored by LoginSdk in field d when local info exists and its field h is
     * not the empty string. Otherwise it asks the server. A failed server request returns null,
     * even when a local nickname was found. A JSON error keeps the local value, or "" if there was
     * none.
     */
    public String getNickName(Context context, long uid, StringBuilder sb) {
        String nickName = "";
        OtherUserInfo userInfo = LoginSdk.getOtherUserInfo(context, uid);
        if (null != userInfo) {
            nickName = userInfo.d;
        }
        if (null == userInfo || "".equalsIgnoreCase(userInfo.h)) {
            int ret = SceneCom.getInstance(context).getUser(uid, sb);
            if (0 == ret) {
                try {
                    JSONObject json = new JSONObject(sb.toString());
                    nickName = json.optString("nickname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                nickName = null;
            }
        }
        return nickName;
    }

    /**
     * Passes uid to SceneCom.likeComment with the current token. Without a token it returns
     * scene_not_login and makes no request.
     */
    public int loadFollowState(Context context, long uid, StringBuilder sb) {
        if (TextUtils.isEmpty(GlobalData.getInstance().getToken())) {
            return R.string.scene_not_login;
        } else {
            return SceneCom.getInstance(context).likeComment(uid, GlobalData.getInstance().getToken(), sb);
        }
    }

    /**
     * Copies the c_comment_on flag into rq.pageIndex. A JSON error leaves rq unchanged and the
     * network code is still returned.
     */
    public int loadCommentSwitch(Context context, RqResult.SwitchRq rq, long uid, StringBuilder sb) {
        int ret = SceneCom.getInstance(context).getCommentSwitch(uid, GlobalData.getInstance().getToken(), sb);
        if (0 == ret) {
            try {
                JSONObject json = new JSONObject(sb.toString());
                rq.pageIndex = json.getInt("c_comment_on");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public int loadTags(Context context, ArrayList<SceneTag> tagList, int channelId, int num, StringBuilder sb) {
        int ret = SceneCom.getInstance(context).getTags(channelId, num, sb);
        if (0 == ret) {
            try {
                JSONArray array = new JSONArray(sb.toString());
                int cnt = array.length();
                for (int i = 0; i < cnt; i++) {
                    JSONObject element = array.getJSONObject(i);
                    // A tag is kept unless its status is exactly 0. A missing status defaults to
                    // 1, so the tag is kept. Kept tags are marked active.
                    if (element.optInt("status", 1) != 0) {
                        SceneTag tag = new SceneTag();
                        tag.id = element.getInt("id");
                        tag.name = element.getString("name");
                        tag.status = true;
                        tagList.add(tag);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Passes type and swValue to SceneCom.setMessageSwitch with the current token, without a login
     * check.
     */
    public int updateSwitch(Context context, long uid, SceneConst.SWITCH_TYPE type, int swValue, StringBuilder sb) {
        return SceneCom.getInstance(context).setMessageSwitch(uid, type, swValue, GlobalData.getInstance().getToken(), sb);
    }

    public int updateSwitchValue(Context context, long uid, SceneConst.SWITCH_TYPE type, int status, StringBuilder sb) {
        return SceneCom.getInstance(context).setCommentSwitch(uid, status, GlobalData.getInstance().getToken(), sb);
    }

    /**
     * Passes sceneId, text and comment_id to SceneCom.reportScene with the current token, without
     * a login check.
     */
    public int postComment(Context context, String sceneId, String text, String comment_id, StringBuilder sb) {
        return SceneCom.getInstance(context).reportScene(sceneId, GlobalData.getInstance().getToken(), text, comment_id, sb);
    }

    /**
     * Parses like records into msgList and then fills in the users' names and cities. Unlike
     * loadMessages and loadComments, create_time is stored exactly as the server sends it, without
     * a seconds-to-milliseconds conversion.
     */
    public int loadLikeMessages(Context context, ArrayList<SceneLikeMsg> msgList, String photo_id, String timestamp, String extra, long uid, int pageNo, StringBuilder sb) {
        int ret = SceneCom.getInstance(context).getPhotoComments(photo_id, timestamp, extra, uid, pageNo, GlobalData.getInstance().getToken(), sb);
        if (0 == ret) {
            try {
                JSONArray array = new JSONArray(sb.toString());
                int cnt = array.length();
                long[] userIds = new long[cnt];
                for (int i = 0; i < cnt; i++) {
                    JSONObject element = array.getJSONObject(i);
                    SceneLikeMsg msg = new SceneLikeMsg();
                    msg.id = element.getInt("id");
                    msg.photo_id = element.getString("photo_id");
                    msg.uid = element.getLong("uid");
                    msg.create_time = element.getLong("create_time");
                    userIds[i] = msg.uid;
                    msgList.add(msg);
                }
                fillUserInfo(context, userIds, msgList, sb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
