/*
 * Runs scene-detail network operations in background tasks and reports each outcome to an
 * ISceneDetailCallBack. Every public method starts a new task, either an AsyncTask through execute
 * or a ProgressTask through start2. The task calls the ScenePro singleton with the shared context,
 * scene and extInfo, and collects data in its own holders and StringBuilder. Its onPostExecute
 * then passes the code and data to the matching callback method. detach sets detached and drops
 * callBack, after which finished tasks deliver nothing; it does not cancel tasks already running.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.model.RqResult;
import com.ralrazo.scenelib.model.SceneComment;
import com.ralrazo.scenelib.model.SceneExtInfo;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneLikeMsg;
import com.nd.calendar.util.ProgressTask;

import java.util.ArrayList;

public class SceneDetailBuisiness {
    private Context context;
    /**
     * Set only by detach. Every delivering onPostExecute checks it together with a non-null
     * callBack at delivery time, not when the task starts.
     */
    private boolean detached = false;
    ISceneDetailCallBack callBack;
    /**
     * Supplies the id for the like, detail and report requests and the creator for the comment
     * switch request.
     */
    SceneInfo scene;
    /**
     * Supplies the id, creator and photos for most requests. Tasks that read photos[0] need at
     * least one photo.
     */
    SceneExtInfo extInfo;

    public SceneDetailBuisiness(Context context, SceneInfo scene, SceneExtInfo extInfo, ISceneDetailCallBack callBack) {
        this.scene = scene;
        this.context = context;
        this.callBack = callBack;
        this.extInfo = extInfo;
    }

    public void detach() {
        detached = true;
        callBack = null;
    }

    public void likeScene() {
        // LikeTask reads extInfo.photos[0] without a check, so extInfo must be set and hold at
        // least one photo.
        new LikeTask().execute();
    }

    public void loadUserNick() {
        // With no extInfo, nothing is started and onGetNickName is never called.
        if (this.extInfo != null)
            new GetUserNick().execute();
    }

    public void loadComments(String afterId) {
        // A null or empty afterId loads one page; otherwise pages are requested until a comment
        // with that id appears.
        new GetCommentTask(afterId).start2();
    }

    public void loadMoreComments(long lastId, long lastTime) {
        // The parameters are id then time here, while loadMoreLikeList takes time then id.
        new GetMoreCommentTask(lastId, lastTime).start2();
    }

    public void loadLikeList() {
        // The empty string means no target id, so only a single page is loaded.
        loadLikeListAfter("");
    }

    public void loadLikeListAfter(String afterUserId) {
        new GetLikeListTask(afterUserId).start2();
    }

    public void loadMoreLikeList(long createTime, long lastId) {
        new GetMoreLikeListTask(createTime, lastId).start2();
    }

    public void deleteComment(SceneComment comment) {
        new DeleteCommentTask(comment).start2();
    }

    public void reportComment(SceneComment comment) {
        new ReportCommentTask(comment).start2();
    }

    public void loadDetail() {
        // extInfo is passed on to loadSceneDetail without a null check here.
        new GetDetailTask().execute();
    }

    /**
     * Calls removeSceneTag for a viewer and scene. viewerId, sceneId, owner and buffer must all be
     * assigned before execute. With no onPostExecute, its code reaches no callback.
     */
    class SeeTask extends AsyncTask<Void, Integer, Integer> {
        String viewerId;
        String sceneId;
        SceneDetailBuisiness owner;
        StringBuilder buffer;

        @Override
        protected Integer doInBackground(Void... params) {
            // A cancelled task returns 0 without calling ScenePro. owner.context is read, so owner
            // must be non-null.
            return (isCancelled()) ? 0 : ScenePro.getInstance().removeSceneTag(owner.context, viewerId, sceneId, buffer);
        }
    }

    private class LikeTask extends AsyncTask<Void, Integer, Integer> {
        StringBuilder buffer = new StringBuilder();

        @Override
        protected Integer doInBackground(Void... params) {
            return ScenePro.getInstance().likeScene(context, scene.id, extInfo.photos[0].photoId, extInfo.photos[0].photoUrl, buffer);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The text that likeScene wrote into the buffer is passed as the userId argument.
            if (callBack != null && !detached)
                callBack.onLike(integer, buffer.toString());
        }
    }

    private class GetUserNick extends AsyncTask<Void, Integer, String> {
        StringBuilder buffer = new StringBuilder();

        @Override
        protected String doInBackground(Void... params) {
            // Only the returned string is delivered; the buffer is filled but not passed on.
            return ScenePro.getInstance().getNickName(context, extInfo.creator, buffer);
        }

        @Override
        protected void onPostExecute(String nick) {
            super.onPostExecute(nick);
            if (callBack != null && !detached)
                callBack.onGetNickName(nick);
        }
    }

    class GetDetailTask extends AsyncTask<Void, Integer, Integer> {
        StringBuilder detailBuffer = new StringBuilder();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return ScenePro.getInstance().loadSceneDetail(context, extInfo, scene.id, detailBuffer);
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            super.onPostExecute(resultCode);
            // The builder itself is handed over, holding whatever loadSceneDetail wrote into it,
            // or nothing.
            if (callBack != null && !detached)
                callBack.onGetDetailScene(resultCode, detailBuffer);
        }
    }

    private class GetCommentTask extends ProgressTask {
        private RqResult.CommentRq comments;
        private RqResult.SwitchRq switches;
        private StringBuilder buffer;
        private String afterId;

        public GetCommentTask(String afterUserId) {
            this.afterId = afterUserId;
        }

        @Override
        protected void onPreExecute() {
            // comments, switches and buffer stay null until they are assigned here; doInBackground
            // and onPostExecute use these same objects.
            comments = new RqResult.CommentRq();
            switches = new RqResult.SwitchRq();
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int i) {
            if (callBack != null && !detached)
                callBack.onGetComment(i, comments, switches);
        }

        @Override
        protected int doInBackground() {
            int rlt;
            try {
                // A null author id and a time of 0 request the first page; later rounds use the
                // last loaded comment as the cursor.
                String authorId = null;
                long leaveTime = 0;

                ScenePro app = ScenePro.getInstance();

                while (true) {
                    // Cursor example: if the last comment has id 57 and create_time 1000, the next
                    // call passes "57" and 1000 with a page size of 20.
                    if (comments != null && comments.comments != null && comments.comments.size() > 0) {
                        authorId = String.valueOf(comments.comments.get(comments.comments.size() - 1).id);
                        leaveTime = comments.comments.get(comments.comments.size() - 1).create_time;
                    }

                    rlt = app.loadComments(context, comments, extInfo.id, extInfo.photos[0].photoId, authorId, leaveTime, 20, buffer);
                    // 若指定了目标id，则继续按页请求，直到找到该id
                    if (TextUtils.isEmpty(afterId) || rlt != 0 || comments.comments == null || comments.comments.size() == 0)
                        break;
                    // On a match, afterId is cleared and only the for loop ends. The while loop
                    // then makes one more request from the new cursor and stops at the isEmpty
                    // check. Without a match, paging goes on until an error or an empty list.
                    for (SceneComment comment : comments.comments) {
                        if (String.valueOf(comment.id).equals(afterId)) {
                            afterId = "";
                            break;
                        }
                    }
                }
                // A comment loading error skips the switch request and returns its own code. On
                // success, the result is the code of loadCommentSwitch, which fills switches using
                // scene.creator.
                if (rlt != 0)
                    return rlt;
                return app.loadCommentSwitch(context, switches, scene.creator, buffer);
            } catch (Exception ex) {
                // Any exception, for example from a null extInfo or an empty photos array, becomes
                // -1.
                rlt = -1;
            }
            return rlt;
        }

        @Override
        protected void onProgressUpdate(int i) {

        }
    }

    private class GetMoreCommentTask extends ProgressTask {
        private RqResult.CommentRq comments;
        private StringBuilder buffer;
        private long lastId;
        private long lastTime;

        public GetMoreCommentTask(long lastId, long lastTime) {
            this.lastId = lastId;
            this.lastTime = lastTime;
        }

        @Override
        protected void onPreExecute() {
            comments = new RqResult.CommentRq();
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int i) {
            if (callBack != null && !detached)
                callBack.onGetMoreComment(i, comments);
        }

        @Override
        protected int doInBackground() {
            // With no photo, the request is skipped and -1 is returned. Otherwise lastId is sent
            // as a string cursor together with lastTime, with a page size of 20.
            return (extInfo == null || extInfo.photos == null || extInfo.photos.length <= 0) ? -1 : ScenePro.getInstance().loadComments(context, comments, extInfo.id, extInfo.photos[0].photoId, String.valueOf(lastId), lastTime, 20, buffer);
        }

        @Override
        protected void onProgressUpdate(int i) {

        }
    }

    private class GetLikeListTask extends ProgressTask {
        private ArrayList<SceneLikeMsg> likes;
        private StringBuilder buffer;
        private String afterId;

        public GetLikeListTask(String afterUserId) {
            this.afterId = afterUserId;
        }

        @Override
        protected void onPreExecute() {
            likes = new ArrayList<SceneLikeMsg>();
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int i) {
            if (callBack != null && !detached)
                callBack.onGetLikeList(i, likes);
        }

        @Override
        protected int doInBackground() {
            // Returns -1 before any request when extInfo has no usable first photo. Unlike
            // GetCommentTask, exceptions from ScenePro are not caught here.
            if (extInfo == null || extInfo.photos == null || extInfo.photos.length <= 0 || extInfo.photos[0] == null)
                return -1;

            ScenePro app = ScenePro.getInstance();
            // 上次请求loadList结果中的最后一个lastId
            String lastId = null;
            // 上次请求loadList结果中的最后一个lastTime
            long lastTime = 0;

            while (true) {
                if (likes != null && likes.size() > 0) {
                    lastId = String.valueOf(likes.get(likes.size() - 1).id);
                    lastTime = likes.get(likes.size() - 1).create_time;
                }
                // Each round pages from the last loaded like (null and 0 on the first round) with
                // a page size of 20, passing the same likes list.
                int rlt = app.loadLikeMessages(context, likes, extInfo.id, extInfo.photos[0].photoId, lastId, lastTime, 20, buffer);
                // 若指定了目标id且尚未找到，则继续请求下一页
                if (TextUtils.isEmpty(afterId) || rlt != 0 || likes == null || likes.size() == 0)
                    return rlt;
                // Unlike the comment task, a match returns at once without another request. With
                // no match, the loop requests the next page and ends only on an error or an empty
                // list.
                boolean find = false;
                for (SceneLikeMsg like : likes) {
                    if (String.valueOf(like.id).equals(afterId)) {
                        afterId = "";
                        find = true;
                        break;
                    }
                }
                if (find)
                    return rlt;
            }
        }

        @Override
        protected void onProgressUpdate(int i) {

        }
    }

    private class GetMoreLikeListTask extends ProgressTask {
        private ArrayList<SceneLikeMsg> likes;
        private StringBuilder buffer;
        private long lastId;
        private long lastTime;

        /**
         * The order is time first, then id, matching loadMoreLikeList.
         */
        public GetMoreLikeListTask(long lastTime, long lastId) {
            this.lastId = lastId;
            this.lastTime = lastTime;
        }

        @Override
        protected void onPreExecute() {
            likes = new ArrayList<SceneLikeMsg>();
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int i) {
            if (callBack != null && !detached)
                callBack.onGetMoreLikeList(i, likes);
        }

        @Override
        protected int doInBackground() {
            // Returns -1 without a request when there is no photo; otherwise loads one page, with
            // page size 20, after the given id and time.
            return (extInfo == null || extInfo.photos == null || extInfo.photos.length <= 0) ? -1 : ScenePro.getInstance().loadLikeMessages(context, likes, extInfo.id, extInfo.photos[0].photoId, String.valueOf(lastId), lastTime, 20, buffer);
        }

        @Override
        protected void onProgressUpdate(int i) {

        }
    }

    private class DeleteCommentTask extends ProgressTask {
        StringBuilder buffer;
        SceneComment comment;

        private DeleteCommentTask(SceneComment comment) {
            this.comment = comment;
        }

        @Override
        protected void onPreExecute() {
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int i) {
            // The callback receives the code together with the same comment object that was given
            // to deleteComment.
            if (callBack != null && !detached)
                callBack.onDeleteComment(i, comment);
        }

        @Override
        protected int doInBackground() {
            // When isCancelled() reports true, 0 is returned and no request is made.
            return isCancelled() ? 0 : ScenePro.getInstance().removeScene(context, comment.id, buffer);
        }

        @Override
        protected void onProgressUpdate(int i) {
        }
    }

    private class ReportCommentTask extends ProgressTask {
        StringBuilder buffer;
        SceneComment comment;

        private ReportCommentTask(SceneComment comment) {
            this.comment = comment;
        }

        @Override
        protected void onPreExecute() {
            buffer = new StringBuilder();
        }

        @Override
        protected void onPostExecute(int i) {
            // Only the result code reaches the callback; the reported comment is not passed back.
            if (callBack != null && !detached)
                callBack.onReportComment(i);
        }

        @Override
        protected int doInBackground() {
            // postComment sends SceneCom.reportScene: the comment is reported on its scene as type
            // "comment", as the detail fragment's report dialog does.
            return isCancelled() ? 0 : ScenePro.getInstance().postComment(context, scene.id, "comment", String.valueOf(comment.id), buffer);
        }

        @Override
        protected void onProgressUpdate(int i) {
        }
    }
}
