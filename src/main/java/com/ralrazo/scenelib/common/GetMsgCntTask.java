package com.ralrazo.scenelib.common;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.Module.LoginSdk;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.SceneStats;
import com.ralrazo.scenelib.msg.MsgCounter;
import com.ralrazo.scenelib.util.SceneMessageType;
import com.nd.calendar.util.ProgressTask;

public class GetMsgCntTask extends ProgressTask {

    Context context;

    SceneStats.TimedValue userMsgCountRq;
    long userCommentId;
    long userFavorId;
    long userSysId;

    String userCommentTime;
    String userFavorTime;
    String userSysTime;

    StringBuilder userErrorBuffer;

    SceneStats.TimedValue otherMsgCountRq;
    long otherCommentId;
    long otherFavorId;
    long otherSysId;

    String otherCommentTime;
    String otherFavorTime;
    String otherSysTime;

    StringBuilder otherErrorBuffer;

    long userId;
    long otherUserId;

    public OnGetMsgCntFinished listener;

    public GetMsgCntTask(Context context){
        this.context = context;
        userId = LoginSdk.getCurrentUid();
        otherUserId = LoginSdk.getBoundUid();
    }

    @Override
    protected void onPreExecute() {

        userErrorBuffer = new StringBuilder();

        userMsgCountRq = new SceneStats.TimedValue();
        userCommentId = Long.parseLong(ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", userId, SceneMessageType.MessageType.comment.name()), "0"));
        userCommentTime = ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", userId, SceneMessageType.MessageType.comment.name()), "0");

        userFavorId = Long.parseLong(ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", userId, SceneMessageType.MessageType.favor.name()), "0"));
        userFavorTime = ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", userId, SceneMessageType.MessageType.favor.name()), "0");

        userSysId = Long.parseLong(ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", userId, SceneMessageType.MessageType.sys.name()), "0"));
        userSysTime = ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", userId, SceneMessageType.MessageType.sys.name()), "0");

        otherErrorBuffer = new StringBuilder();

        otherMsgCountRq = new SceneStats.TimedValue();
        otherCommentId = Long.parseLong(ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", otherUserId, SceneMessageType.MessageType.comment.name()), "0"));
        otherCommentTime = ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", otherUserId, SceneMessageType.MessageType.comment.name()), "0");

        otherFavorId = Long.parseLong(ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", otherUserId, SceneMessageType.MessageType.favor.name()), "0"));
        otherFavorTime = ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", otherUserId, SceneMessageType.MessageType.favor.name()), "0");

        otherSysId = Long.parseLong(ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", otherUserId, SceneMessageType.MessageType.sys.name()), "0"));
        otherSysTime = ScenePrefs.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", otherUserId, SceneMessageType.MessageType.sys.name()), "0");

    }

    @Override
    protected void onPostExecute(int result) {
        if (result == 0) {
            int totalCount = 0;
            if (userMsgCountRq.count > 0) {
                totalCount += userMsgCountRq.count;
            }
            if (otherMsgCountRq.count > 0) {
                totalCount += otherMsgCountRq.count;
            }

            if (totalCount > 0) {

                MsgCounter.getInstance().setCount(userMsgCountRq.count);

                context.sendBroadcast(new Intent("com.ralrazo.scene.refresh.msgcnt"));
            }

            if (listener != null) {
                listener.onFinished(totalCount);
            }

        }
    }

    @Override
    protected int doInBackground() {
        int result = SceneManager.getInstance().loadMessageCount(context, userMsgCountRq, userId, userCommentTime + "," + userFavorTime + "," + userSysTime, userCommentId + "," + userFavorId + "," + userSysId, SceneMessageType.MessageType.all, MsgCounter.getInstance().getRequestParam(), userErrorBuffer);
        int result2 = SceneManager.getInstance().loadMessageCount(context, otherMsgCountRq, otherUserId, otherCommentTime + "," + otherFavorTime + "," + otherSysTime, otherCommentId + "," + otherFavorId + "," + otherSysId, SceneMessageType.MessageType.all, MsgCounter.getInstance().getRequestParam(), otherErrorBuffer);

        return (result == 0 || result2 == 0) ? 0 : result;
    }

    @Override
    protected void onProgressUpdate(int result) {

    }

    public void setOnGetMsgCntFinished(OnGetMsgCntFinished listener) {
        this.listener = listener;
    }

    public interface OnGetMsgCntFinished {
        public void onFinished(int count);
    }

}
