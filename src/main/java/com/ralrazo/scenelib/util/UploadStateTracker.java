/*
 * The instance is created lazily and keeps shared in-memory state. Uploads are added newest first,
 * and each addition sends the refresh broadcast so screens can reload; removal sends nothing. The
 * static helpers need no instance: one streams a file into an MD5 digest and hex-encodes it, and
 * the date helpers format timestamps with per-call SimpleDateFormat objects. The avatar loader
 * looks up a user's image URL on a background thread before handing it to ImageLoader.
 * isRapidClick keeps its own static timestamp, shared by every caller.
 */
package com.ralrazo.scenelib.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellano.account.login.bean.OtherUserInfo;
import com.ralrazo.account.LoginManager;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.utils.image.ImageLoadOptions;
import com.ralrazo.utils.image.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Singleton holding the upload list, the scene server's token, a status value and a title, plus static helpers for hashing,
 * toasts, dates, click throttling and avatars.
 */
public class UploadStateTracker {

    private static UploadStateTracker instance;
    private int status;
    /**
     * Single add and remove calls are synchronized; code that iterates the list returned by
     * getUploadings must synchronize on it itself.
     */
    private List<Uploading> uploadings = Collections.synchronizedList(new ArrayList<Uploading>());
    private String title;
    /** Access token of the scene server, set on login; sent as "Authorization: Bearer". */
    private String token;

    /**
     * Created on first use and returned on every later call.
     */
    public static UploadStateTracker getInstance(){
        if(instance==null){
            instance =new UploadStateTracker();
        }
        return instance;
    }
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTitle(String title){
        this.title=title;
    }
    public String getTitle(){
        return title;
    }

    public static String getFileMd5(File file) {
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        InputStream is = null;

        try {
            is = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int byteCount = 0;
            // Reads in 1 KB chunks, and each chunk feeds only its byteCount bytes to the digest;
            // read returns -1 at end of file, which stops the loop. A missing file raises
            // FileNotFoundException, which is an IOException, so the method returns null.
            while ((byteCount = is.read(bytes)) > 0) {
                digester.update(bytes, 0, byteCount);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when the whole file was read; a read error returns null above
        return bytesToHex(digester.digest());
    }

    /**
     * Shows the builder's text when it has any, otherwise the string resource resId, both as a
     * long toast.
     */
    public static void showToast(final Context context,final int resId,StringBuilder msgBulder){
        if(msgBulder.length()<=0){
            Toast.makeText(context,resId,Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(context,msgBulder.toString(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same choice as the overload above, for a String message.
     */
    public static void showToast(final Context context,final int resId,String msg){
        if(msg.length()<=0){
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    private static String bytesToHex(byte[] bytes) {
        return bytesToHex(bytes, 0, bytes.length);
    }

    /**
     * Encodes end bytes starting at start, two characters each; a 16-byte MD5 digest gives 32
     * characters.
     */
    private static String bytesToHex(byte[] bytes, int start, int end) {
        StringBuffer sb = new StringBuffer(end * 2);
        for (int i = start, len = start + end; i < len; i++) {
            appendHexByte(bytes[i], sb);
        }

        return sb.toString();
    }

    private static void appendHexByte(byte b, StringBuffer sb) {
        char c[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
                'b', 'c', 'd', 'e', 'f'};
        // Masking first limits the sign-extended byte to its own bits: byte -84 (0xAC) gives
        // indexes 10 and 12, which append a then c.
        char high = c[(b & 0xf0) >> 4];
        char low = c[b & 0xf];

        sb.append(high);
        sb.append(low);
    }

    public void addUploading(Context mContext,Uploading uploading){
        // Index 0 keeps the newest upload first, and the broadcast lets listeners for the refresh
        // action reload their list.
        uploadings.add(0, uploading);
        mContext.sendBroadcast(new Intent("com.ralrazo.scene.refresh"));
    }
    public void removeUploading(Context mContext,Uploading uploading){
        // Matching uses Uploading's equals, and no broadcast is sent here.
        uploadings.remove(uploading);
    }

    public List<Uploading> getUploadings() {
        return uploadings;
    }
    public static String formatDate(long time){
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe;
        // the default time zone applies.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(time);
        return sdf.format(date);
    }

    private static long lastClickTime;
    /**
     * Returns true when less than 1000 ms have passed since the last accepted click, and only
     * accepted clicks update lastClickTime. Clicks at 0, 600 and 1200 ms: the first is accepted
     * and 600 is rapid. 1200 is 1200 ms after the last accepted click, so it is accepted. A zero
     * or negative gap, as from a clock moved back, also counts as accepted.
     */
    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0< timeD && timeD < 1000 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void loadImage(ImageView avatarImgView, long userId){
        loadImage(avatarImgView,userId,null);
    }

    public static void loadImage(final ImageView avatarImgView, final long userId , final ImageLoadOptions options){
        // When options has a width, that value is passed to setImageResource before the remote
        // image loads.
        if (options != null && options.hasWidth()){
            avatarImgView.setImageResource(options.getWidth());
        }
        // Captured on the main thread for the account lookup in the background task.
        final Context appContext = avatarImgView.getContext().getApplicationContext();
    AsyncTask<String, Integer, String> dncryptTask = new AsyncTask<String, Integer, String>() {

        @Override
        protected String doInBackground(String... strings) {
            // A known user with a non-empty head image URL gets that URL, and anyone else gets a
            // fixed default avatar URL. An exception leaves the empty string, so nothing is
            // loaded.
            String resultAvatarUrl = "";
            try {
                OtherUserInfo account = LoginManager.getAccount(appContext, userId);
                if (account!=null && !TextUtils.isEmpty(account.headImgUrl)) {
                    resultAvatarUrl = account.headImgUrl;
                }else{
                    resultAvatarUrl = "http://images.example/app/default_120x120.jpg";
                }
            } catch(Exception e){
                e.printStackTrace();
            }
            return resultAvatarUrl;
        }

        @Override
        protected void onPostExecute(String obj) {
            showAvatar(obj);
        }

        protected void showAvatar(String avatarUrl) {
            if(!TextUtils.isEmpty(avatarUrl)){
                ImageLoader.with(avatarImgView.getContext().getApplicationContext()).apply(options).load(avatarUrl).into(avatarImgView);
            }
        }
    };
        // The task reads no parameters, so an empty array is passed.
        dncryptTask.execute(new String[0]);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public static String formatRelativeTime(long timestamp) {
        long now = System.currentTimeMillis();
        // Elapsed whole seconds; a timestamp in the future gives a negative delta and falls into
        // the first branch.
        long delta = (now - timestamp) / 1000;

        // Under a minute gives the just-published label, and under an hour gives whole minutes:
        // 150 s gives 2 followed by the minutes-ago suffix.
        if (delta < 60) {
            return "刚刚发布";
        } else if (delta / 60 < 60) {
            return (delta / 60) + "分钟前";
        } else {
            // The same Calendar is read at now and then at timestamp to compare year and day of
            // year.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            int todayYear = calendar.get(Calendar.YEAR);
            int todayDay = calendar.get(Calendar.DAY_OF_YEAR);

            calendar.setTimeInMillis(timestamp);
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_YEAR);

            // A different year gets the full date, the same day gets the today prefix, and the
            // previous day of the same year gets the yesterday prefix. So on January 1, a post
            // from December 31 takes the full-date branch through the year check.
            if(todayYear != year){
                return formatWithPattern("yyyy年M月d日 HH:mm",timestamp);
            } else if(todayDay == day){
                return formatWithPattern("今天 HH:mm",timestamp);
            } else if(todayDay-1 == day){
                return formatWithPattern("昨天 HH:mm",timestamp);
            }
            return formatWithPattern("M月d日 HH:mm",timestamp);
        }
    }
    private static String formatWithPattern(String pattern , long time) {
        SimpleDateFormat sdf= new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * True when creatorID equals either id reported by LoginManager.
     */
    public static boolean isOfficialUser(Context ctx,long creatorID){
        return (creatorID== LoginManager.getUserId()
                || creatorID == LoginManager.getUserIdOrBinding());
    }
}
