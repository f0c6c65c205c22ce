/*
 * Holds process-wide app state alongside static helpers. The lazily created singleton carries a
 * session key, a tab index and a synchronized list of pending Uploading items. The static
 * utilities compute file MD5 hex, show toasts, format dates, detect rapid clicks, load avatars and
 * check the current user. addUploading puts an item at the front of the list and broadcasts a
 * refresh intent so listeners can reread getUploadingList; removeUploading broadcasts nothing.
 * loadUserAvatar resolves the URL through LoginSdk on a background thread, then hands it to
 * ImageUtil on the main thread.
 */
package com.ralrazo.scenelib.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellano.account.login.bean.OtherUserInfo;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GlobalData {

    private static GlobalData instance;
    /**
     * Static and shared by every caller of isRapidClick, so a click anywhere counts against clicks
     * everywhere.
     */
    private static long lastClickTime;

    /**
     * The synchronized wrapper locks single calls only; iterating the list returned by
     * getUploadingList needs a synchronized block on that list.
     */
    private List<Uploading> uploadingList = Collections.synchronizedList(new ArrayList<Uploading>());

    /**
     * Lazy creation without locking.
     */
    public static GlobalData getInstance() {
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }

    private String sessionKey;

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * Streams the file in 1024-byte chunks into MD5 and returns 32 lowercase hex characters. Any
     * read error, including a missing file, returns null.
     */
    public static String getFileMd5(File file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            in = new FileInputStream(file);
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The 16-byte digest becomes 32 characters through bytesToHex.
        return bytesToHex(digest.digest());

    }

    private static String bytesToHex(byte[] bytes) {
        return bytesToHex(bytes, 0, bytes.length);
    }

    private static String bytesToHex(byte[] bytes, int offset, int count) {
        // Capacity is two hex characters per byte.
        StringBuffer hexString = new StringBuffer(count * 2);
        int limit = offset + count;
        for (int i = offset; i < limit; i++)
            appendHexByte(bytes[i], hexString);
        return hexString.toString();
    }

    private static void appendHexByte(byte b, StringBuffer hexString) {
        char hexChars[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char h, l;
        // The high nibble is written first. Masking before shifting avoids sign extension, so byte
        // -1 (0xFF) gives "ff".
        h = hexChars[(b & 0xF0) >> 4];
        l = hexChars[b & 0xF];
        hexString.append(h);
        hexString.append(l);
    }

    /**
     * A non-empty buffer is shown as the message; an empty one falls back to the string resource
     * id. The buffer must be non-null.
     */
    public static void showToast(Context context, int id, StringBuilder errorBuffer) {
        if (errorBuffer.length() <= 0) {
            ToastUtil.makeText(context, id, Toast.LENGTH_LONG).show();
        } else {
            ToastUtil.makeText(context, errorBuffer.toString(), Toast.LENGTH_LONG).show();
        }
    }

    public static void showToast(Context context, int id, String errorBuffer) {
        if (errorBuffer.length() <= 0) {
            ToastUtil.makeText(context, id, Toast.LENGTH_LONG).show();
        } else {
            ToastUtil.makeText(context, errorBuffer, Toast.LENGTH_LONG).show();
        }
    }

    public void addUploading(Context context, Uploading Uploading) {
        // Index 0 keeps the newest upload first.
        uploadingList.add(0, Uploading);

        // The broadcast tells listeners to refresh.
        context.sendBroadcast(new Intent("com.ralrazo.scene.refresh"));

    }

    public void removeUploading(Context context, Uploading uploading) {
        uploadingList.remove(uploading);
    }

    public List<Uploading> getUploadingList() {
        return uploadingList;
    }

    public static String formatDateTime(long time) {
        // A new formatter is made on each call, so no formatter state is shared between threads;
        // it uses the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(time);

        return simpleDateFormat.format(date);
    }

    /**
     * 检测重复点击
     */
    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // Returns true when less than one second has passed since the last click that returned
        // false, and does not update the timestamp in that case. Clicks at 0, 600 and 1100 ms give
        // false, true, false. A gap of zero or less, such as the same millisecond or a clock set
        // back, counts as not rapid.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 加载头像
     */
    public static void loadUserAvatar(ImageView imageView, long id) {
        loadUserAvatar(imageView, id, null);
    }

    public static void loadUserAvatar(final ImageView imageView, final long id, final ImageOptions options) {
        // The placeholder is shown at once, before the background lookup finishes.
        if (options != null && options.hasPlaceholderId()) {
            imageView.setImageResource(options.getPlaceholderId());
        }
        // The application context is used for the background lookup, so the task holds no
        // reference to the view's own context.
        final Context appContext = imageView.getContext().getApplicationContext();

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return loadAvatarUrl(params);
            }

            @Override
            protected void onPostExecute(String url) {
                displayAvatar(url);
            }

            protected String loadAvatarUrl(String... params) {
                String avatarImg = "";
                try {
                    // Missing user info or an empty headImgUrl falls back to a fixed default image
                    // URL. An exception returns "", and then nothing is displayed.
                    OtherUserInfo otherUserInfo = LoginSdk.getOtherUserInfo(appContext, id);
                    if (otherUserInfo != null && !TextUtils.isEmpty(otherUserInfo.headImgUrl)) {
                        avatarImg = otherUserInfo.headImgUrl;
                    } else {
                        avatarImg = "http://static.example/app/default_120x120.jpg";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return avatarImg;
            }

            protected void displayAvatar(String url) {
                // An empty URL skips loading, so any placeholder stays visible.
                if (!TextUtils.isEmpty(url)) {
                    ImageUtil.withContext(imageView.getContext().getApplicationContext())
                            .applyOptions(options)
                            .url(url)
                            .intoView(imageView);
                }
            }
        }.execute();
    }

    private int tabIndex;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * 格式化相对时间
     */
    public static String formatRelativeTime(long time) {
        long nowTime = System.currentTimeMillis();
        // "minute" holds elapsed seconds, and "hour" below holds elapsed minutes. Under 60 seconds
        // gives the just-posted text, and a future time also lands here. 150 seconds gives hour =
        // 2 and the "2 minutes ago" text.
        long minute = (nowTime - time) / 1000;
        if (minute < 60) {
            return "刚刚发布";
        }
        long hour = minute / 60;
        if (hour < 60) {
            return hour + "分钟前";
        }

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowTime);
        int currentYear = now.get(Calendar.YEAR);
        int currentDay = now.get(Calendar.DAY_OF_YEAR);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int calYear = cal.get(Calendar.YEAR);
        int calDay = cal.get(Calendar.DAY_OF_YEAR);

        // From an hour on, calendar fields decide the format. A different year shows the full
        // date; the same day of year shows "today"; one day earlier shows "yesterday"; otherwise
        // month and day. A 31 December time seen on 1 January takes the different-year branch.
        if (currentYear != calYear) {
            return formatDate("yyyy年M月d日 HH:mm", time);
        }
        if (currentDay == calDay) {
            return formatDate("今天 HH:mm", time);
        }
        if (currentDay - 1 == calDay) {
            return formatDate("昨天 HH:mm", time);
        }
        return formatDate("M月d日 HH:mm", time);
    }

    private static String formatDate(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 判断用户是否是本人
     */
    public static boolean isCurrentUser(Context context, long id) {
        // True when the id matches either the current or the bound uid; the context is not used.
        if (id == LoginSdk.getCurrentUid() || id == LoginSdk.getBoundUid()) {
            return true;
        }
        return false;
    }

}
