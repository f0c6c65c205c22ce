/*
 * Wraps the scene server API for the UI as a lazily created singleton. Each public method makes
 * one request through SceneApi into the caller's StringBuilder, parses the JSON reply into
 * caller-supplied models or lists, and returns an int. That int is 0 or another status from
 * SceneApi, such as 200 or 404, or an R.string id for a local failure such as not logged in, a
 * JSON error, a deleted scene or a failed upload. The access token is kept in the
 * UploadStateTracker singleton; methods touching local tables open SceneDatabase first and go
 * through UploadingDao and UserSceneDao. A photo goes through compressImage, then uploadScene
 * publishes it and moves it from the uploading table to user_scene; message, comment and favor
 * loaders then fetch user names in a second batch request.
 */
package com.ralrazo.scenelib.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.vellano.account.login.bean.OtherUserInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.account.LoginManager;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.db.SceneDatabase;
import com.ralrazo.scenelib.db.UploadingDao;
import com.ralrazo.scenelib.db.UserSceneDao;
import com.ralrazo.scenelib.model.AdPlaceConfig;
import com.ralrazo.scenelib.model.CommentNotice;
import com.ralrazo.scenelib.model.PhotoUser;
import com.ralrazo.scenelib.model.SceneStats.FriendGroup;
import com.ralrazo.scenelib.model.SceneStats.TimedValue;
import com.ralrazo.scenelib.model.SceneStats.IntTriple;
import com.ralrazo.scenelib.model.SceneDetail;
import com.ralrazo.scenelib.model.SceneDetail.GeoLocation;
import com.ralrazo.scenelib.model.SceneDetail.PhotoItem;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SelectableItem;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.model.UserProfile;
import com.ralrazo.scenelib.model.UserRecord;
import com.ralrazo.scenelib.util.SceneMessageType.MessageType;
import com.ralrazo.scenelib.util.SceneMessageType.SwitchType;
import com.ralrazo.scenelib.util.UploadStateTracker;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.FileUtils;
import com.nd.rj.common.config.ConfigDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields besides the singleton reference, so every call works only on its arguments, the
 * token in UploadStateTracker and the local database.
 */
public class SceneManager {
    /**
     * Creates the instance on the first call and returns that same object afterwards; the null
     * check takes no lock.
     */
    public static SceneManager getInstance() {
        if (instance == null) {
            instance = new SceneManager();
        }
        return instance;
    }

    private SceneManager() {
    }

    /**
     * On a 0 reply, reads access_token from the JSON and sets it in UploadStateTracker, so the
     * token guards in favorPhoto and the other guarded methods pass from then on. It then stores
     * the token with its expiry and save time in the multi-process "SCENE_TOKEN" preferences. A
     * JSONException turns the result into nd_json_error.
     */
    public int loginAndSaveToken(Context context, String uid, String openId, String userType, StringBuilder result) {
        int ret = SceneApi.getInstance(context).login(uid, openId, userType, result);
        if (ret == 0) {
            try {
                JSONObject json = new JSONObject(result.toString());
                String token = json.getString("access_token");
                // The tracker gets the token before expires_in is read, so a reply that has
                // access_token but lacks expires_in still logs the process in but commits nothing
                // to the preferences.
                UploadStateTracker.getInstance().setToken(token);
                SharedPreferences.Editor editor = context.getSharedPreferences("SCENE_TOKEN", Context.MODE_MULTI_PROCESS).edit();
                // The preference key comes from userType, not uid: userType "3" gives key
                // "TOKEN_3". A non-numeric userType throws NumberFormatException here, which this
                // catch does not handle.
                long userId = Long.parseLong(userType);
                editor.putString(String.format("TOKEN_%d", userId), token);
                editor.putLong("EXPIRES_IN", json.getLong("expires_in"));
                // Saving the wall-clock time with EXPIRES_IN lets a reader work out when the
                // stored token runs out.
                editor.putLong("TIME", System.currentTimeMillis());
                editor.commit();
            } catch (JSONException e) {
                ret = R.string.nd_json_error;
                e.printStackTrace();
            }

        }
        return ret;
    }

    /**
     * Fills adPlaceConfig from the weather-info reply for the given lonLat string and pushes its
     * ad places into the widget data store.
     */
    public int loadProfile(Context context, String lonLat, AdPlaceConfig adPlaceConfig) {
        StringBuilder result = new StringBuilder();
        int ret = SceneApi.getInstance(context).getWeatherInfo(lonLat, result);
        if (ret == 0) {
            try {
                JSONObject json = new JSONObject(result.toString());
                adPlaceConfig.parseJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs whenever the request returned 0, even if parsing threw, so it stores whatever
            // adPlaces holds at that moment.
            WidgetDataManager.getInstance(context).getAppDataStore().replaceAdPlaces(adPlaceConfig.adPlaces);
        }
        return ret;
    }

    /**
     * Same as loadProfile but uses the overview request. topicInfo is optional and is filled from
     * the "top" object of the same reply.
     */
    public int loadTopicScene(Context context, AdPlaceConfig adPlaceConfig, TopicInfo topicInfo, String adPlaceStr) {
        StringBuilder result = new StringBuilder();
        int ret = SceneApi.getInstance(context).getWeatherOverview(result, adPlaceStr);
        if (ret == 0) {
            try {
                JSONObject json = new JSONObject(result.toString());
                adPlaceConfig.parseJson(json);
                if (topicInfo != null) {
                    topicInfo.parseJson(json.optJSONObject("top"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // As in loadProfile, this store step also runs after a parse failure.
            WidgetDataManager.getInstance(context).getAppDataStore().replaceAdPlaces(adPlaceConfig.adPlaces);
        }
        return ret;

    }

    /**
     * Same flow as loadScene's siblings, using the weather-status request with no extra arguments.
     */
    public int loadScene(Context context, AdPlaceConfig adPlaceConfig) {
        StringBuilder result = new StringBuilder();
        int ret = SceneApi.getInstance(context).getWeatherStatus(result);
        if (ret == 0) {
            try {
                JSONObject json = new JSONObject(result.toString());
                adPlaceConfig.parseJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            WidgetDataManager.getInstance(context).getAppDataStore().replaceAdPlaces(adPlaceConfig.adPlaces);
        }
        return ret;

    }

    /**
     * Loads one page of a user's scenes into sceneItems, signed with type "user". With isupdate
     * the local user_scene table is refreshed; only isupdate together with edit clears it first.
     */
    public int loadSceneList(Context context, ArrayList<SceneInfo> sceneItems, long uid, long order, int length, boolean isupdate, boolean edit, StringBuilder result) {
        String sign = buildRequestSign(length, order, "user");
        int ret = SceneApi.getInstance(context).getScenes(uid, order, length, sign, result);
        if (ret == 0) {
            if (isupdate && edit) {
                UserSceneDao.clear();
            }
            // The parse result code is dropped, so a malformed reply leaves whatever items were
            // parsed before the error and the method still returns 0.
            parseSceneList(sceneItems, result, "address");

            // Loops over the whole list, not only the new page, so items the caller already held
            // are marked FROM_NET and saved again when isupdate is set.
            for (SceneInfo sceneInfo : sceneItems) {
                sceneInfo.from_net = SceneInfo.FROM_NET;
                if (isupdate) {
                    UserSceneDao.save(sceneInfo);
                }
            }
        }
        return ret;
    }

    public void setTempToken(Context context, String token) {
        SceneApi.getInstance(context).setTempToken(token);
    }

    /**
     * Publishes a photo in two requests: upload the file, then create the scene with the returned
     * photo id. The record is saved to the uploading table before any network call, so a failed
     * upload or publish leaves it there for loadUploadingList to show.
     */
    public int uploadScene(Context context, long creator, Uploading record, StringBuilder result) {
        SceneDatabase.getInstance().open(context, "");
        int ret = 0;
        try {
            // Stamped in milliseconds before saving; create_time below is derived from it.
            record.post_time = System.currentTimeMillis();
            UploadingDao.save(record);
            final File file = new File(record.cache_path);
            // The file's MD5 is sent as the picture guid.
            String picGuid = UploadStateTracker.getFileMd5(file);
            ret = SceneApi.getInstance(context).uploadPhoto(picGuid, UploadStateTracker.getInstance().getToken(), file, result);
            // The upload call reports success as 200, unlike the publish call and the other
            // requests, which use 0.
            if (ret == 200) {
                JSONObject json = new JSONObject(result.toString());
                String[] photo = new String[]{json.getString("id")};
                ret = SceneApi.getInstance(context).publishScene(
                        photo, record.longitude, record.latitude, record.citycode, record.location,
                        record.desc, record.channel_id, record.weatherJson, record.watermarkJson, record.tags, record, result);
                // Any non-zero publish result is returned unchanged, and the record stays in the
                // uploading table.
                if (ret == 0) {
                    //get scene id
                    JSONObject sceneObject = new JSONObject(result.toString());
                    record.id = sceneObject.getString("scene_id");
                    // The cached photo is renamed to <scene id>.jpg in the scene cache directory,
                    // the name loadLocalUserScenes looks for on FROM_LOCAL rows.
                    File destFile = new File(CalendarApp.getSceneCacheDir(context), record.id + ".jpg");
                    record.cache_path = destFile.getAbsolutePath();
                    record.cover = "file://" + record.cache_path;
                    record.creator = creator;
                    // Seconds from milliseconds: post_time 123456 gives create_time 123.
                    record.create_time = record.post_time / 1000L;
                    file.renameTo(destFile);
                    //save scene into db

                    UserSceneDao.save(record);
                    UploadingDao.delete(record);
                }

            } else {
                ret = R.string.scene_upload_photo_failed;
                //upload photo failed
            }
        } catch (JSONException er) {
            er.printStackTrace();
        }

        return ret;
    }

    /**
     * Writes a JPEG of sourcePath to targetPath at quality 80, downsampled, rotated by the EXIF
     * orientation and scaled so the source width becomes miniWidth. Null, IO and out-of-memory
     * failures are swallowed; the stream is closed in finally.
     */
    public void compressImage(String sourcePath, Context context, String targetPath) {
        FileOutputStream out = null;
        try {
            final String imgPath = sourcePath;
            int rotationDegrees = 0;
            //photo degree
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            int miniWidth;
            final int metricHeight = context.getResources().getDisplayMetrics().heightPixels;
            // Screens taller than 480 pixels on devices with a memory class above 40 MB get a 1080
            // target width; all others get 720.
            if (metricHeight > 480 && activityManager.getMemoryClass() > 40) {
                miniWidth = 1080;
            } else {
                miniWidth = 720;
            }

            // Reads the orientation tag through reflection. Any failure, including a missing tag
            // where Integer.valueOf gets null, falls back to no rotation.
            try {
                Class c = Class.forName("android.media.ExifInterface");
                Constructor con = c.getDeclaredConstructor(new Class[]{String.class});
                con.setAccessible(true);
                Object ob = con.newInstance(new Object[]{imgPath});
                Method m = c.getMethod("getAttribute", String.class);
                String strOrientation = (String) m.invoke(ob, ExifInterface.TAG_ORIENTATION);
                int rotation = Integer.valueOf(strOrientation);
                rotationDegrees = (rotation == ExifInterface.ORIENTATION_ROTATE_90
                        ? 90 : rotation == ExifInterface.ORIENTATION_ROTATE_270
                        ? 270 : rotation == ExifInterface.ORIENTATION_ROTATE_180
                        ? 180 : 0);
            } catch (Exception e) {
                e.printStackTrace();
                rotationDegrees = 0;
            }

            // Get bitmap info, but notice that bitmap is null now
            Bitmap bitmap = null;
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;// 只读边,不读内容
            BitmapFactory.decodeFile(imgPath, newOpts);
            // A bounds decode that cannot read the file reports -1, and the method returns without
            // writing anything.
            if (newOpts.outWidth == -1 || newOpts.outHeight == -1) {
                return;
            }
            newOpts.inSampleSize = 1;
            newOpts.inJustDecodeBounds = false;// 读内容
            int w = newOpts.outWidth;
            int sample = 1;
            // Doubles the power-of-two sample size while halving once more would still stay above
            // miniWidth. For a 4000-pixel width and miniWidth 1080: 4000/1/2 = 2000 > 1080 gives
            // 2; 4000/2/2 = 1000 ends the loop, so about 2000 pixels are decoded.
            while (true) {
                if ((w / sample / 2) > miniWidth) {
                    sample *= 2;
                } else {
                    break;
                }
            }
            newOpts.inSampleSize = sample;
            // If decoding returns null, the getWidth call below throws NullPointerException, which
            // is caught, and no target file is created.
            bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
            // The scale uses the decoded width before rotation. In the example, 1080/2000 = 0.54
            // gives a 1080-pixel output; after a 90 or 270 degree turn that side becomes the
            // height. A source narrower than miniWidth, such as 600 for 720, is scaled up by 1.2.
            final float scale = ((float) miniWidth) / bitmap.getWidth();
            final Matrix m = new Matrix();
            //旋转角度
            m.postRotate(rotationDegrees);
            m.postScale(scale, scale);
            Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, false);

            out = new FileOutputStream(new File(targetPath));
            // The bitmaps are recycled and the stream flushed only when compress reports success.
            if (dstbmp.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                dstbmp.recycle();
                bitmap.recycle();
                out.flush();
            }
        } catch (java.lang.NullPointerException np) {
            np.printStackTrace();
        } catch (java.io.IOException io) {
            io.printStackTrace();
        } catch (java.lang.OutOfMemoryError oom) {
            // out of memory: give up without output
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Loads a page of a city channel's scenes, signed with type "city". The location text comes
     * from the "address_short" field.
     */
    public int loadCitySceneList(Context context, ArrayList<SceneInfo> sceneItems, String cityCode, int channelId, long order, int length, StringBuilder result) {
        String sign = buildRequestSign(length, order, "city");
        int ret = SceneApi.getInstance(context).getChannelScenes(cityCode, channelId, order, length, sign, result);
        if (ret == 0) {
            parseSceneList(sceneItems, result, "address_short");
        }
        return ret;
    }

    /**
     * Builds the MD5 request signature from order, length, type, the current day from
     * CalendarUtils.formatDay and a fixed trailing constant, joined by "|". For example, order 0,
     * length 20, type "hot" hashes "0|20|hot|<day>|" plus the constant, so the value changes each
     * day with the device clock.
     */
    public static String buildRequestSign(int length, long order, String type) {
        Date date = new Date(System.currentTimeMillis());
        return CalendarUtils.md5(order + "|" + length + "|" + type + "|" + CalendarUtils.formatDay(date) + "|YOUR_SIGN_SECRET");
    }

    /**
     * Loads a page of hot scenes, signed with type "hot". Because the location key is "city", each
     * item's location holds the same text as cityname.
     */
    public int loadHotScenes(Context context, ArrayList<SceneInfo> sceneItems, int hotScore, long order, int length, StringBuilder result) {
        String sign = buildRequestSign(length, order, "hot");
        int ret = SceneApi.getInstance(context).getHotScenes(hotScore, order, length, sign, result);
        if (ret == 0) {
            parseSceneList(sceneItems, result, "city");
        }
        return ret;
    }

    /**
     * Appends scenes from the JSON array in result to sceneItems. The loaction argument chooses
     * which field of "location" becomes the item's location. The cover, photos, location, favors,
     * recommend and creator objects are required; if one is missing, a JSONException ends the
     * loop, keeps the items already added and returns nd_json_error.
     */
    private int parseSceneList(ArrayList<SceneInfo> sceneItems, StringBuilder result, String loaction) {
        int ret = 0;
        // Only items held before this call are checked for duplicates; size stays fixed, so
        // duplicates within one reply are both added.
        int size = sceneItems.size();
        boolean checkDuplicate = size != 0;
        try {
            JSONArray jsonArray = new JSONArray(result.toString());
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                SceneInfo sceneItem = new SceneInfo();
                sceneItem.id = json.optString("id");
                sceneItem.cover = json.getJSONObject("cover").optString("id");
                sceneItem.photos = json.getJSONObject("photos").optInt("num");
                sceneItem.cityname = json.getJSONObject("location").optString("city");
                sceneItem.location = json.getJSONObject("location").optString(loaction);
                sceneItem.favor = json.getJSONObject("favors").optInt("num");
                JSONObject jsonSee = json.optJSONObject("see");
                if (jsonSee != null) {
                    sceneItem.see = jsonSee.optInt("num");
                }
                sceneItem.hotscore = json.optInt("hotscore");
                sceneItem.recommend = json.getJSONObject("recommend").optInt("score");
                sceneItem.creator = json.getJSONObject("creator").optLong("id");
                sceneItem.create_time = json.optLong("create_time");
                sceneItem.desc = json.optString("desc");
                sceneItem.from_net = SceneInfo.FROM_NET;
                sceneItem.weather_stat = json.optInt("weather_stat");
                sceneItem.approve_stat = json.optInt("approve_stat");
                boolean add = true;
                if (checkDuplicate) {
                    // Scans existing items from the last one back. A matching id drops the new
                    // item. Once a new item is older than an existing one, duplicate checks stop
                    // for the rest of the reply, which fits pages ordered by descending
                    // create_time. Example: existing A(100), B(90); new B(90) matches B and is
                    // dropped; new C(80) is older than B, so it is added and later items are no
                    // longer checked.
                    for (int idx = size - 1; idx >= 0; idx--) {
                        SceneInfo curItem = sceneItems.get(idx);
                        if (sceneItem.create_time < curItem.create_time) {
                            //不再做duplicate判断
                            checkDuplicate = false;
                            break;
                        }
                        if (sceneItem.id.equals(curItem.id)) {
                            add = false;
                            break;
                        }
                    }
                }
                if (add) {
                    sceneItems.add(sceneItem);
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            ret = R.string.nd_json_error;
        }

        return ret;
    }

    /**
     * Returns scene_not_login without any request when no token is held. The same guard appears in
     * deleteScene, deleteComment and getCommentById.
     */
    public int favorPhoto(Context context, String sceneId,
                             String photoId, boolean favor, StringBuilder result) {
        String token = UploadStateTracker.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return R.string.scene_not_login;
        }
        return SceneApi.getInstance(context).favorPhoto(sceneId, photoId, token, favor, result);
    }

    public int deleteScene(Context context, String sceneId, StringBuilder result) {
        String token = UploadStateTracker.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return R.string.scene_not_login;
        }
        return SceneApi.getInstance(context).deleteScene(sceneId, token, result);
    }

    /**
     * Fills scene from the detail reply. A 404 clears result and returns scene_deleted. The token
     * is sent even when empty, and a JSONException returns nd_json_error with the fields set so
     * far kept.
     */
    public int loadSceneDetail(Context context, SceneDetail scene, String sceneId, StringBuilder result) {
        int ret = SceneApi.getInstance(context).getScene(sceneId, UploadStateTracker.getInstance().getToken(), result);
        if (ret == 404) {
            result.delete(0, result.length());
            ret = R.string.scene_deleted;
        } else if (ret == 0) {
            try {
                JSONObject json = new JSONObject(result.toString());
                scene.id = json.getString("id");
                scene.c_comment_on = json.getInt("c_comment_on");
                JSONObject photos = json.getJSONObject("photos");
                int num = photos.getInt("num");
                // The array is sized from "num" and indexed up to it, so a "data" array shorter
                // than num throws JSONException. With num 0, scene.photos is left as it was.
                if (num > 0) {
                    JSONArray data = photos.getJSONArray("data");
                    scene.photos = new PhotoItem[num];
                    for (int i = 0; i < num; i++) {
                        JSONObject photo = data.getJSONObject(i);
                        scene.photos[i] = new PhotoItem();
                        scene.photos[i].id = photo.getString("id");
                        scene.photos[i].favorNum = photo.getJSONObject("favors").getInt("num");
                        scene.photos[i].favored = photo.getJSONObject("favors").getInt("mine") == 1 ? true : false;
                        scene.photos[i].seeNum = photo.getJSONObject("see").getInt("num");
                    }
                }

                JSONObject location = json.getJSONObject("location");
                scene.location = new GeoLocation();
                scene.location.type = location.getString("type");
                scene.location.address = location.getString("address");
                scene.location.latitude = location.getDouble("latitude");
                scene.location.longitude = location.getDouble("longitude");
                scene.location.city = location.optString("city");
                scene.location.cityCode = location.optLong("citycode");
                scene.location.shortAddress = location.optString("address_short");

                scene.desc = json.getString("desc");
                scene.favor_num = json.getJSONObject("favors").optInt("num");
                scene.comments = json.getJSONObject("comments").optInt("num");
                scene.creator = json.optJSONObject("creator").optLong("id");
                scene.create_time = json.optLong("create_time");
                scene.weather_stat = json.optInt("weather_stat");
                // isNull is true both for a missing key and for a JSON null, so in either case
                // weatherJson, watermarkJson and topicInfo keep their previous values.
                if (!json.isNull("weather")) {
                    scene.weatherJson = json.optJSONObject("weather");
                }

                if (!json.isNull("watermark")) {
                    scene.watermarkJson = json.optJSONObject("watermark");
                }

                if (!json.isNull("topic_info")) {
                    JSONObject jsonTopic = json.optJSONObject("topic_info");
                    if (jsonTopic != null) {
                        scene.topicInfo = new TopicInfo(jsonTopic);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ret = R.string.nd_json_error;
            }
        }
        return ret;
    }

    /**
     * Unlike deleteScene, no token check is made; the held token, possibly empty, is passed
     * straight to the report request.
     */
    public int reportScene(Context context, String sceneId, String type,
                           String desc, StringBuilder result) {
        return SceneApi.getInstance(context).reportScene(sceneId,
                UploadStateTracker.getInstance().getToken(), type, desc,
                result);
    }

    /**
     * Uses the local account's nickname unless there is no account or its profile text (signature)
     * is "". A null signature is not equal to "", so the local nickname is used. Returns null if the server call
     * fails, and "" if there is no account and the reply does not parse.
     */
    public String getUserNickname(Context context, long uid, StringBuilder result) {
        OtherUserInfo userInfo = LoginManager.getAccount(context, uid);
        String nickname = userInfo == null ? "" : userInfo.nickName;
        if (userInfo == null || "".equalsIgnoreCase(userInfo.signature)) {
            int ret = SceneApi.getInstance(context).getUserInfo(uid, result);
            if (ret != 0) {
                nickname = null;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // optString gives "" when the key is absent, so a reply without "nickname"
                    // yields an empty name rather than null.
                    nickname = jsonObject.optString("nickname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return nickname;
    }

    /**
     * Rebuilds pending uploads from the uploading table, newest post_time first, into
     * uploadingList. Always returns 0.
     */
    public int loadUploadingList(Context context, ArrayList<Uploading> uploadingList) {
        SceneDatabase.getInstance().open(context, "");
        Cursor cursor = SceneDatabase.getInstance().query("select * from uploading order by post_time desc ");
        try {
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        Uploading uploading = new Uploading();
                        uploading.pic_guid = cursor.getString(cursor.getColumnIndex("pic_guid"));
                        uploading.location = cursor.getString(cursor.getColumnIndex("location"));
                        uploading.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
                        uploading.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
                        String json = cursor.getString(cursor.getColumnIndex("watermark"));
                        // Empty or null watermark and weather columns leave those fields unset.
                        // Invalid JSON ends the loop, keeping the rows already added.
                        if (!TextUtils.isEmpty(json)) {
                            uploading.watermarkJson = new JSONObject(json);
                        }

                        json = cursor.getString(cursor.getColumnIndex("weather"));
                        if (!TextUtils.isEmpty(json)) {
                            uploading.weatherJson = new JSONObject(json);
                        }

                        uploading.channel_id = cursor.getInt(cursor.getColumnIndex("channel_id"));
                        uploading.citycode = cursor.getString(cursor.getColumnIndex("citycode"));
                        uploading.desc = cursor.getString(cursor.getColumnIndex("desc"));
                        // The cover and cache path are derived from pic_guid as <pic_guid>.jpg in
                        // the scene cache directory, not read from the row.
                        File file = new File(CalendarApp.getSceneCacheDir(context), uploading.pic_guid + ".jpg");
                        uploading.cover = "file://" + file.getAbsolutePath();
                        uploading.cache_path = file.getAbsolutePath();
                        uploading.post_time = cursor.getLong(cursor.getColumnIndex("post_time"));
                        // Uploads that the tracker already lists, by contains, are left out, so a
                        // row being sent right now is not listed twice.
                        if (!UploadStateTracker.getInstance().getUploadings().contains(uploading)) {
                            uploadingList.add(uploading);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            ConfigDBHelper.closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Reads the given creator's scenes from user_scene, newest first, into sceneList; always
     * returns 0.
     */
    public int loadLocalUserScenes(Context context, long uid, ArrayList<SceneInfo> sceneList) {
        SceneDatabase.getInstance().open(context, "");
        Cursor cursor = SceneDatabase.getInstance().query("select * from user_scene where creator = " + uid + " order by create_time desc");
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    SceneInfo sceneInfo = new SceneInfo();
                    sceneInfo.id = cursor.getString(cursor.getColumnIndex("id"));
                    sceneInfo.location = cursor.getString(cursor.getColumnIndex("location"));
                    sceneInfo.channel_id = cursor.getInt(cursor.getColumnIndex("channel_id"));
                    sceneInfo.favor = cursor.getInt(cursor.getColumnIndex("favor"));
                    sceneInfo.see = cursor.getInt(cursor.getColumnIndex("see"));
                    sceneInfo.creator = cursor.getLong(cursor.getColumnIndex("creator"));
                    sceneInfo.desc = cursor.getString(cursor.getColumnIndex("desc"));
                    sceneInfo.create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
                    sceneInfo.from_net = cursor.getInt(cursor.getColumnIndex("from_net"));
                    sceneInfo.approve_stat = cursor.getInt(cursor.getColumnIndex("approve_stat"));
                    File file = new File(CalendarApp.getSceneCacheDir(context.getApplicationContext()), sceneInfo.id + ".jpg");
                    // FROM_LOCAL rows point their cover at the cached <id>.jpg file; other rows
                    // use the stored cover column.
                    if (sceneInfo.from_net == SceneInfo.FROM_LOCAL) {
                        sceneInfo.cover = "file://" + file.getAbsolutePath();
                    } else {
                        sceneInfo.cover = cursor.getString(cursor.getColumnIndex("cover"));
                    }
                    sceneList.add(sceneInfo);
                }
            }
        } finally {
            ConfigDBHelper.closeCursor(cursor);
        }
        return 0;
    }

    /**
     * True only when the uploading table has at least one row; an empty or null cursor gives
     * false.
     */
    public boolean hasUploadingScenes(Context context) {
        boolean has = false;
        SceneDatabase.getInstance().open(context,
                "");
        Cursor cursor = SceneDatabase.getInstance().query(
                "select count(pic_guid) from uploading");
        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    has = count > 0;
                }
            }
        } finally {
            ConfigDBHelper.closeCursor(cursor);
        }
        return has;
    }

    /**
     * Uses the same empty-token test as the guarded methods such as deleteScene.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(UploadStateTracker.getInstance().getToken());
    }

    /**
     * Always returns 0, whatever the request or parse result. The fields of messageCount are set only
     * when both succeed.
     */
    public int loadMessageCount(Context context, TimedValue messageCount, long uid, String befTime, String befId, MessageType mType,
                                String token, StringBuilder result) {
        int ret = SceneApi.getInstance(context).getMessageCount(uid, befTime, befId, mType, token, result);
        if (ret == 0) {
            try {
                JSONObject json = new JSONObject(result.toString());
                messageCount.count = json.getInt("count");
                messageCount.timestamp = json.optLong("timestamp");
                messageCount.id = json.optLong("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ret = 0;
        return ret;
    }

    /**
     * Appends one CommentNotice per array entry, tagged with the requested type, then names the
     * new items through attachUserInfo. That call overwrites result with the user-list reply.
     */
    public int loadMessages(Context context, ArrayList<CommentNotice> commentList, long uid, long preTime, MessageType type,
                            String preId, int length, StringBuilder result) {
        int ret = SceneApi.getInstance(context).getMessages(uid, preTime, type, preId, length, UploadStateTracker.getInstance().getToken(), result);
        if (ret == 0) {
            try {
                JSONArray json = new JSONArray(result.toString());
                int size = json.length();
                long[] uids = new long[size];
                for (int i = 0; i < size; i++) {
                    JSONObject sceneObject = json.getJSONObject(i);
                    CommentNotice item = new CommentNotice();
                    item.photo_id = sceneObject.getString("photo_id");
                    item.body = sceneObject.getString("body");
                    item.actor = sceneObject.getLong("actor");
                    item.receiver = sceneObject.getLong("receiver");
                    // Server seconds become milliseconds: 1500 gives 1500000.
                    item.event_time = sceneObject.getLong("event_time") * 1000L;
                    item.scene_id = sceneObject.getString("scene_id");
                    item.comment_id = sceneObject.optLong("comment_id");
                    item.reply = sceneObject.optString("reply");
                    item.id = sceneObject.getLong("id");
                    item.mType = type;
                    // uids lines up with the items appended in this call, which is what
                    // attachUserInfo relies on to name only the new tail of the list.
                    uids[i] = item.actor;
                    commentList.add(item);
                }

                attachUserInfo(context, uids, commentList, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Sends the reply with the held token and no login check.
     */
    public int submitReply(Context context, String sceneId, String photoId, String text, String commentId, long actor, StringBuilder result) {
        return SceneApi.getInstance(context).addComment(sceneId, photoId, text, commentId, actor, UploadStateTracker.getInstance().getToken(), result);
    }

    /**
     * Fills page.count from "cnt" and appends one UserRecord per comment to page.items, then names
     * them with attachUserInfo.
     */
    public int loadComments(Context context, FriendGroup page,
                            String sceneId, String photoId, String preId, long preTime,
                            int length, StringBuilder result) {
        int ret = SceneApi.getInstance(context).getComments(sceneId, photoId, preTime, preId, length,
                UploadStateTracker.getInstance().getToken(), result);
        if (ret == 0) {
            try {
                JSONObject json = new JSONObject(result.toString());
                page.count = json.getInt("cnt");
                JSONArray data = json.getJSONArray("data");
                int size = data.length();
                long[] uids = new long[size];
                for (int i = 0; i < size; i++) {
                    UserRecord record = new UserRecord();
                    JSONObject user = data.getJSONObject(i);
                    record.id = user.getInt("id");
                    record.text = user.getString("text");
                    JSONObject replyTo = user.optJSONObject("comment");
                    // Only a reply carries a "comment" object; org_id and org_uid are set from the
                    // original comment and its author, and stay unset otherwise.
                    if (replyTo != null) {
                        record.org_id = replyTo.getLong("id");
                        JSONObject userObj = replyTo.getJSONObject("user");
                        record.org_uid = userObj.getLong("id");
                    }
                    JSONObject userObj = user.optJSONObject("user");
                    record.uid = userObj.getLong("id");
                    // Seconds become milliseconds, as in loadMessages; a missing create_time gives
                    // 0.
                    record.create_time = user.optLong("create_time") * 1000L;
                    uids[i] = record.uid;
                    page.items.add(record);
                }

                attachUserInfo(context, uids, page.items, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Appends one PhotoUser per favor entry and names them with attachUserInfo. Here create_time
     * is stored as the server sends it, without the ×1000 applied in loadMessages and
     * loadComments.
     */
    public int loadFavorUsers(Context context, ArrayList<PhotoUser> favorUsers, String sceneId, String photoId, String preId, long preTime, int length, StringBuilder result) {
        int ret = SceneApi.getInstance(context).getPhotoDetail(sceneId, photoId, preId, preTime, length, UploadStateTracker.getInstance().getToken(), result);
        if (ret == 0) {
            try {
                JSONArray jsonArray = new JSONArray(result.toString());
                int size = jsonArray.length();
                long[] uids = new long[size];
                for (int i = 0; i < size; i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    PhotoUser user = new PhotoUser();
                    user.id = json.getInt("id");
                    user.photo_id = json.getString("photo_id");
                    user.uid = json.getLong("uid");
                    user.create_time = json.getLong("create_time");
                    uids[i] = user.uid;
                    favorUsers.add(user);
                }

                attachUserInfo(context, uids, favorUsers, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Fills in the nickname and city of each profile of uids from a single batch user lookup. The lookup's
     * return code is not checked. If result does not parse as a JSON array, the map stays empty
     * and each of those profiles gets the "游客" + uid fallback.
     */
    private void attachUserInfo(Context context, long[] uids, ArrayList<? extends UserProfile> userProfiles, StringBuilder result) throws JSONException {
        SceneApi.getInstance(context).getUserList(uids, result);
        //---------- 获取用户信息 ----------------
        Map<Long, JSONObject> userMap = new HashMap<Long, JSONObject>();
        try {
            JSONArray userArray = new JSONArray(result.toString());
            int userCount = userArray.length();
            for (int i = 0; i < userCount; i++) {
                JSONObject object = userArray.getJSONObject(i);
                // Keyed by "uid". When the reply lists a uid twice, the later entry wins. An entry
                // without "uid" ends the parse with the map holding the earlier entries.
                userMap.put(object.getLong("uid"), object);
            }
        } catch (JSONException e) {
        }

        // Only the entries the caller just added (the last uids.length ones) are named; entries
        // already in the list before keep the names an earlier page gave them.
        int commentCount = userProfiles.size();
        // Needs uids.length no larger than the list size, or the start index goes negative.
        // Example: 20 items held and 10 added gives size 30 and names indices 20 to 29. Each
        // record is looked up by its own uid, so the order of uids does not matter.
        for (int i = commentCount - uids.length; i < commentCount; i++) {
            UserProfile record = userProfiles.get(i);
            JSONObject userInfo = userMap.get(record.getUid());
            if (userInfo != null) {
                String nickname = FileUtils.getString(userInfo, "nickname");
                // An empty nickname or the literal text "null" gets the same fallback as a user
                // missing from the reply.
                if (TextUtils.isEmpty(nickname) || "null".equalsIgnoreCase(nickname)) {
                    nickname = "游客" + record.getUid();
                }
                record.setNickName(nickname);
                // The city is province and city joined with no separator; missing parts add "".
                record.setCity(userInfo.optString("resideprovince")
                        + userInfo.optString("residecity"));
            } else {
                record.setNickName("游客" + record.getUid());
            }
        }
        //---------- 获取用户信息 ----------------
    }

    public int deleteComment(Context context, long commentId, StringBuilder result) {
        String token = UploadStateTracker.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return R.string.scene_not_login;
        }
        return SceneApi.getInstance(context).deleteComment(commentId,
                UploadStateTracker.getInstance().getToken(), result);
    }

    public int getCommentById(Context context, long commentId, StringBuilder result) {
        String token = UploadStateTracker.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return R.string.scene_not_login;
        }
        return SceneApi.getInstance(context).getCommentById(commentId,
                UploadStateTracker.getInstance().getToken(), result);
    }

    /**
     * Appends tags from the reply as selectable items marked true. An entry without "status"
     * counts as 1, so only an explicit 0 is skipped; a JSONException keeps the items already
     * added.
     */
    public int loadTopics(Context context, ArrayList<SelectableItem> list, int offset, int length, StringBuilder result) {
        int ret = SceneApi.getInstance(context).getTags(offset, length, result);
        if (ret == 0) {
            try {
                JSONArray jsonArray = new JSONArray(result.toString());
                int size = jsonArray.length();

                for (int i = 0; i < size; i++) {
                    JSONObject topicObject = jsonArray.getJSONObject(i);
                    int status = topicObject.optInt("status", 1);
                    if (status != 0) {
                        SelectableItem element = new SelectableItem();
                        element.id = topicObject.getInt("id");
                        element.name = topicObject.getString("name");
                        element.status = true;
                        list.add(element);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reads the comment and favor message switches for uid into switches using the held token.
     */
    public int loadMessageSwitches(Context context, IntTriple switches, long uid, StringBuilder result) {
        int ret = SceneApi.getInstance(context).getMessageSwitches(uid, UploadStateTracker.getInstance().getToken(), result);
        if (ret == 0) {
            try {
                JSONObject switchesObject = new JSONObject(result.toString());
                // If "f_msg_on" is missing, commentMsgOn has already been updated when the exception is
                // thrown.
                switches.commentMsgOn = switchesObject.getInt("c_msg_on");
                switches.favorMsgOn = switchesObject.getInt("f_msg_on");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Forwards the switch change with the held token and no login check.
     */
    public int setMessageSwitch(Context context, long actor, SwitchType type, int on, StringBuilder result) {
        return SceneApi.getInstance(context).setMessageSwitch(actor, type, on, UploadStateTracker.getInstance().getToken(), result);
    }

    public int setCommentSwitch(Context context, long actor, SwitchType type, int status, StringBuilder result) {
        return SceneApi.getInstance(context).setCommentSwitch(actor, status, UploadStateTracker.getInstance().getToken(), result);
    }

    /**
     * Reads only the c_comment_on flag, the same key loadSceneDetail reads into a scene, into
     * switches.commentOn.
     */
    public int loadCommentSwitch(Context context, IntTriple switches, long uid, StringBuilder result) {
        int ret = SceneApi.getInstance(context).getCommentSwitch(uid, UploadStateTracker.getInstance().getToken(), result);
        if (ret == 0) {
            try {
                JSONObject switchesObject = new JSONObject(result.toString());
                switches.commentOn = switchesObject.getInt("c_comment_on");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Set by the first getInstance call and never reset.
     */
    private static SceneManager instance;
}
