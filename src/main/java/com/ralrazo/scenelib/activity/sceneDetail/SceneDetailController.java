/*
 * Runs the network work behind a scene detail screen: loading the detail, the creator's nickname,
 * comments, likes and ad places, and liking, deleting or reporting. Each one runs as a fresh
 * background task, and every outcome is reported to a single SceneDetailListener. Each public
 * method builds and starts a new task. The tasks read the shared sceneInfo and sceneDetail, call
 * SceneManager or the network client, and in their completion step hand the result to the
 * listener. release() sets a flag and drops the listener, so results that arrive later are
 * discarded, but tasks already running are not stopped. Like and comment requests address the
 * first photo of sceneDetail, and list requests ask for 20 entries per page.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.PhotoUser;
import com.ralrazo.scenelib.model.SceneDetail;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneModels;
import com.ralrazo.scenelib.model.UserRecord;
import com.nd.calendar.config.CalendarConstants;
import com.nd.calendar.net.url.NetworkClientFactory;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.url.UrlParams;
import com.nd.calendar.util.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneDetailController {
    private Context context;
    /**
     * Supplies the scene id for the detail and like requests, and the creator used by the
     * comment-switch lookup in CommentListTask.
     */
    SceneInfo sceneInfo;
    /**
     * Shared by every task. The tasks that need photos check it and return -1 when it or its first
     * photo is missing, except CommentListTask, which relies on its catch block instead.
     */
    SceneDetail sceneDetail;
    /**
     * Set only by release(); every completion step checks it together with listener before calling
     * back.
     */
    private boolean released = false;
    SceneDetailListener listener;

    public SceneDetailController(Context context, SceneInfo info, SceneDetail detail, SceneDetailListener listener) {
        this.sceneInfo = info;
        this.context = context;
        this.listener = listener;
        this.sceneDetail = detail;
    }

    /**
     * Tasks already started still finish their requests; only their callbacks are suppressed.
     * Methods called after this still start tasks, but those tasks never report.
     */
    public void release() {
        this.released = true;
        this.listener = null;
    }

    public void likeScene() {
        new LikeTask().execute();
    }

    /**
     * The nickname lookup dereferences sceneDetail.creator, so with no detail nothing is started
     * and no callback is made.
     */
    public void loadNickName() {
        if (sceneDetail != null) {
            new NickNameTask().execute();
        }
    }

    /**
     * A null or empty id loads one page; otherwise CommentListTask keeps paging until a comment
     * with this id has been loaded, then also fetches the comment switch summary.
     */
    public void loadComment(String teacherId) {
        new CommentListTask(teacherId).execute();
    }

    /**
     * The two values are the cursor taken from the last comment already shown; one page of up to
     * 20 comes back through onGetMoreComment.
     */
    public void loadMoreComments(long pageTime, long pageId) {
        new MoreCommentsTask(pageTime, pageId).execute();
    }

    public void loadLikes() {
        // An empty target id makes LikeListTask stop after the first page.
        loadLikesFrom("");
    }

    public void loadLikesFrom(String afterId) {
        // LikeListTask keeps requesting pages until a like whose id equals afterId is among the
        // loaded entries; a null or empty afterId loads a single page.
        new LikeListTask(afterId).execute();
    }

    public void loadMoreLikes(long pageTime, long pageId) {
        new MoreLikesTask(pageTime, pageId).execute();
    }

    public void deleteComment(UserRecord record) {
       new DeleteCommentTask(record).execute();
    }
    
    public void reportComment(UserRecord record) {
        new ReportCommentTask(record).execute();
     }
    
    public void loadDetail() {
        new DetailTask().execute();
    }
    public void loadAdPlaces(String requestUrl, String adPosition) {
        // requestUrl becomes the task's adKey field, which is the URL the task actually requests.
        new AdPlaceTask(requestUrl, adPosition).execute();
    }
    
    class AdPlaceTask extends AsyncTask<String, Integer, List<AdPlaceInfo>> {
        String adKey;
        String adPosition;

        public AdPlaceTask(String adKey, String adPosition) {
            super();
            this.adPosition = adPosition;
            this.adKey = adKey;
        }

        @Override
        protected List<AdPlaceInfo> doInBackground(final String... params) {
            return fetchAdPlaces(params);
        }

        @Override
        protected void onPostExecute(final List<AdPlaceInfo> result) {
            deliverAdPlaces(result);
        }

        /**
         * The varargs are ignored and the URL comes from adKey. An empty URL yields null. A failed
         * request or unparsable reply yields an empty list. A successful parse yields a
         * one-element list, which is cached before it is returned.
         */
        protected List<AdPlaceInfo> fetchAdPlaces(final String... params) {
            ArrayList<AdPlaceInfo> result = new ArrayList<AdPlaceInfo>();
            String url = adKey;
            if (TextUtils.isEmpty(url)) {
                result = null;
            } else {

                final UrlParams up = new UrlParams(url);
                NetworkUtil.prepare(up);
                final NetworkUtil net = NetworkClientFactory.create(context);
                String adStr;
                StringBuffer temp = new StringBuffer();
                // The reply is read from temp only when ret equals NetworkUtil.SUCCESS; any other
                // code leaves the empty list as the result.
                int ret = net.request(up.toString(), temp);
                if (ret == NetworkUtil.SUCCESS) {
                    adStr = temp.toString();
                    try {
                        JSONObject data = new JSONObject(adStr);
                        AdPlaceInfo info = new AdPlaceInfo();
                        info.setJson(data);
                        result.add(info);
                        // Caching happens after the add, so the cache receives the same
                        // one-element list that is later delivered to the listener.
                        WidgetDataManager.getInstance(context).getAppDataStore().cacheAds(result);
                    } catch (JSONException e) {
                        // On a parse failure nothing is added or cached, so the caller gets an
                        // empty list and deliverAdPlaces drops it.
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        protected void deliverAdPlaces(List<AdPlaceInfo> places) {
            // Null and empty lists never reach the listener, so onGetAd is called only with at
            // least one place.
            if (places != null&&places.size() !=0 && listener != null && !released) {
                listener.onGetAd(places);
            }
        }
    }

    
    class DetailTask extends AsyncTask<Void, Integer, Integer> {
        StringBuilder buffer;

        public DetailTask() {
            buffer = new StringBuilder();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return fetchDetail(voids);
        }

        @Override
        protected void onPostExecute(Integer result) {
            deliverDetail(result);
        }

        protected Integer fetchDetail(Void... voids) {
            // SceneManager receives the shared sceneDetail, the scene id and buffer; the integer
            // it returns becomes the flag passed to the listener.
            return SceneManager.getInstance().loadSceneDetail(context, sceneDetail, sceneInfo.id, buffer);
        }

        /**
         * AsyncTask runs onPostExecute on the main thread, so this check and callback run there.
         * The same buffer given to loadSceneDetail is forwarded, so whatever that call wrote
         * reaches onGetDetailScene.
         */
        protected void deliverDetail(Integer flag) {
            super.onPostExecute(flag);
            if (listener != null && !released) {
                listener.onGetDetailScene(flag, buffer);
            }
        }
    }

    /**
     * Looks up the comment by record.id through getCommentById and reports only the resulting
     * integer to onReportComment.
     */
    private class ReportCommentTask extends BackgroundTask {
        UserRecord record;
        StringBuilder buffer;

        private ReportCommentTask(UserRecord record) {
            this.record = record;
        }

        @Override
        protected void onPreExecute() {
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int result) {
            if (listener != null && !released) {
                listener.onReportComment(result);
            }
        }

        @Override
        protected int doInBackground() {
            // A cancelled task returns 0 without making the request.
            return isCancelled() ? 0 : SceneManager.getInstance().getCommentById(context, record.id, buffer);
        }

        @Override
        protected void onProgressUpdate(int progress) {
        }
    }
    private class DeleteCommentTask extends BackgroundTask {
        UserRecord record;
        StringBuilder buffer;

        private DeleteCommentTask(UserRecord record) {
            this.record = record;
        }

        @Override
        protected void onPreExecute() {
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int result) {
            if (listener != null && !released) {
                // The record is passed back so the listener knows which comment the result belongs
                // to.
                listener.onDeleteComment(result, record);
            }
        }

        @Override
        protected int doInBackground() {
            // A cancelled task returns 0 without calling deleteComment.
            return isCancelled()  ? 0 : SceneManager.getInstance().deleteComment(context, record.id, buffer);
        }

        @Override
        protected void onProgressUpdate(int progress) {
        }
    }

    private class MoreLikesTask extends BackgroundTask {
        private ArrayList<PhotoUser> likes;
        private StringBuilder buffer;
        private long pageId;
        private long pageTime;

        public MoreLikesTask(long pageTime, long pageId) {
            this.pageId = pageId;
            this.pageTime = pageTime;
        }

        @Override
        protected void onPreExecute() {
            likes = new ArrayList<PhotoUser>();
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int result) {
            if (listener != null && !released) {
                listener.onGetMoreLikeList(result, likes);
            }
        }

        @Override
        protected int doInBackground() {
            // With no photos the result is -1, and the listener then receives it with the
            // still-empty list.
            if (sceneDetail == null || sceneDetail.photos == null || sceneDetail.photos.length <= 0) {
                return -1;
            }
            // pageId is sent as a string cursor id together with pageTime, asking for 20 users,
            // which are collected into likes.
            int result = SceneManager.getInstance().loadFavorUsers(context, likes, sceneDetail.id, sceneDetail.photos[0].photoId,
                    String.valueOf(pageId), pageTime,20, buffer);

            return result;
        }

        @Override
        protected void onProgressUpdate(int progress) {
        }
    }

    private class LikeListTask extends BackgroundTask {
        private ArrayList<PhotoUser> likes;
        private StringBuilder buffer;
        private String teacherId;

        public LikeListTask(String teacherId) {
            this.teacherId = teacherId;
        }

        @Override
        protected void onPreExecute() {

            likes = new ArrayList<PhotoUser>();
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int result) {
            if (listener != null && !released) {
                listener.onGetLikeList(result, likes);
            }
        }

        @Override
        protected int doInBackground() {

            // Unlike MoreLikesTask, this also rejects a null first photo before any request.
            if (sceneDetail == null || sceneDetail.photos == null || sceneDetail.photos.length <= 0 || sceneDetail.photos[0] == null) {
                return -1;
            }
            String atId = null;
            long atTime = 0L;
            // Keep paging until the requested entry has been loaded
            while (true) {
                // The first request goes out with a null id and time 0. Later requests use the id
                // and create_time of the last entry currently in likes as the cursor.
                if (likes != null && likes.size() > 0) {
                    atId = String.valueOf(likes.get(likes.size() - 1).id);
                    atTime = likes.get(likes.size() - 1).create_time;
                }
                int result = SceneManager.getInstance().loadFavorUsers(context, likes, sceneDetail.id, sceneDetail.photos[0].photoId, atId, atTime, 20,
                        buffer);

                // Paging ends when there is no target id, when the call returns non-zero, or when
                // nothing has been loaded.
                if (TextUtils.isEmpty(teacherId) || result != 0 || likes == null || likes.size() == 0) {
                    return result;
                }
                boolean bottom = false;
                // A match clears teacherId and returns the current result. Without a match the
                // loop requests again from the new last entry. For example, with target "42" and a
                // first page lacking it, the second request starts from the last loaded like.
                for (PhotoUser comment : likes) {
                    if (String.valueOf(comment.id).equals(teacherId)) {
                        teacherId = "";
                        bottom = true;
                        break;
                    }
                }
                if (bottom) {
                    return result;
                }

            }
        }

        @Override
        protected void onProgressUpdate(int progress) {
        }
    }

    private class MoreCommentsTask extends BackgroundTask {
        private SceneModels.FriendGroup comments;
        private StringBuilder buffer;
        private long pageTime;
        private long pageId;

        public MoreCommentsTask(long pageTime, long pageId) {
            this.pageTime = pageTime;
            this.pageId = pageId;
        }

        @Override
        protected void onPreExecute() {

            comments = new SceneModels.FriendGroup();
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int result) {
            if (listener != null && !released) {
                listener.onGetMoreComment(result, comments);
            }
        }

        @Override
        protected int doInBackground() {

            // Same guard as MoreLikesTask: -1 with an empty group when the detail has no photos.
            if (sceneDetail == null || sceneDetail.photos == null || sceneDetail.photos.length <= 0) {
                return -1;
            }
            // The numeric page id is turned into the string cursor id that loadComments expects.
            String teacherId = String.valueOf(pageId);
            int result = SceneManager.getInstance().loadComments(context, comments, sceneDetail.id, sceneDetail.photos[0].photoId, teacherId, pageTime,
                    20, buffer);

            return result;
        }

        @Override
        protected void onProgressUpdate(int progress) {
        }
    }

    private class CommentListTask extends BackgroundTask {
        private SceneModels.FriendGroup comments;
        private SceneModels.IntTriple summary;
        private StringBuilder buffer;
        private String teacherId;

        public CommentListTask(String teacherId) {
            this.teacherId = teacherId;
        }

        @Override
        protected void onPreExecute() {

            comments = new SceneModels.FriendGroup();
            summary = new SceneModels.IntTriple();
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int result) {
            if (listener != null && !released) {
                listener.onGetComment(result, comments, summary);
            }
        }

        @Override
        protected int doInBackground() {

            // Any exception, including one caused by a null sceneDetail or an empty photos array,
            // is turned into -1 by the catch below.
            try {
                int result;
                String atId = null;
                long atTime = 0L;

                // Keep paging until the requested comment has been loaded
                while (true) {
                    // The cursor starts as a null id and time 0, and afterwards is the id and
                    // create_time of the last item in comments.items.
                    if (comments != null && comments.items != null && comments.items.size() > 0) {
                        atId = String.valueOf(comments.items.get(comments.items.size() - 1).id);
                        atTime = comments.items.get(comments.items.size() - 1).create_time;
                    }

                    result = SceneManager.getInstance().loadComments(context, comments, sceneDetail.id, sceneDetail.photos[0].photoId, atId, atTime, 20,
                            buffer);

                    // This is the only exit from the loop: no target id, a non-zero result, or no
                    // items.
                    if (TextUtils.isEmpty(teacherId) || result != 0 || comments.items == null || comments.items.size() == 0) {
                        break;
                    }
                    // A match clears teacherId and ends only this inner loop. The outer loop
                    // therefore loads one more page from the new last item, and then the empty
                    // teacherId ends paging.
                    for (UserRecord comment : comments.items) {
                        if (String.valueOf(comment.id).equals(teacherId)) {
                            teacherId = "";
                            break;
                        }
                    }
                }
                // The comment-switch lookup runs only after the comments loaded with result 0. Its
                // return value, which fills summary for sceneInfo.creator, becomes the task's
                // result.
                if (result != 0) {
                    return result;
                }

                return SceneManager.getInstance().loadCommentSwitch(context, summary, sceneInfo.creator, buffer);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        protected void onProgressUpdate(int progress) {
        }
    }

    private class NickNameTask extends AsyncTask<Void, Integer, String> {
        StringBuilder buffer;

        public NickNameTask() {
            buffer = new StringBuilder();
        }

        @Override
        protected String doInBackground(Void... voids) {

            return fetchNickName(voids);
        }

        @Override
        protected void onPostExecute(String result) {

            deliverNickName(result);

        }

        protected String fetchNickName(Void... voids) {

            // sceneDetail is not null-checked here; loadNickName starts this task only when it
            // exists.
            String ret = SceneManager.getInstance().getUserNickname(context, sceneDetail.creator, buffer);

            return ret;
        }

        protected void deliverNickName(String nickName) {
            super.onPostExecute(nickName);
            if (listener != null && !released) {
                listener.onGetNickName(nickName);
            }
        }
    }

    private class LikeTask extends AsyncTask<Void, Integer, Integer> {
        StringBuilder buffer;

        public LikeTask() {
            buffer = new StringBuilder();
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            return fetchLike(voids);
        }

        @Override
        protected void onPostExecute(Integer result) {

            deliverLike(result);

        }

        protected Integer fetchLike(Void... voids) {

            // Returns -1 without a request when there is no first photo.
            if (sceneDetail == null || sceneDetail.photos == null || sceneDetail.photos.length <= 0 || sceneDetail.photos[0] == null) {
                return -1;
            }
            // The scene id plus the first photo's id and URL are sent through
            // SceneManager.loginAndSaveToken, and the integer it returns is the flag delivered to
            // onLike.
            int ret = SceneManager.getInstance().loginAndSaveToken(context, sceneInfo.id, sceneDetail.photos[0].photoId, sceneDetail.photos[0].photoUrl, buffer);

            return ret;
        }

        protected void deliverLike(Integer flag) {
            super.onPostExecute(flag);
            if (listener != null && !released) {
                // The listener receives the buffer's text alongside the flag.
                listener.onLike(flag, buffer.toString());
            }
        }
    }
}
