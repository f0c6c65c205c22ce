/*
 * Groups plain holder classes with public, default-initialized fields: a page of comments,
 * message-count query values, a paged switch query, and an empty latest-scene holder.
 */
package com.ralrazo.scenelib.model;

import java.util.ArrayList;

public class RqResult {

    public static class CommentRq {
        public int pageNo = 0;
        /**
         * Starts as an empty list, so a fresh holder never has null comments.
         */
        public ArrayList<SceneComment> comments = new ArrayList<SceneComment>();
    }
    public static class MsgCountRq {
        public int msgType = 0;
        public long lastMsgId = 0;
        public long sinceTime = 0;
    }
    public static class SwitchRq {
        public int type = 0;
        public int pageIndex = 0;
        public int sceneId;
    }
    public static class LatestSceneRq {
    }
}
