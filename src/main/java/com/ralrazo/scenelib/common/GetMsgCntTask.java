package com.ralrazo.scenelib.common;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.Module.LoginSdk;
import com.ralrazo.scenelib.business.ScenePrefManager;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.model.RqResult;
import com.nd.calendar.util.ProgressTask;

public class GetMsgCntTask extends ProgressTask {

    Context context;

    RqResult.MsgCountRq userMsgCountRq;
    long userCommentId;
    long userFavorId;
    long userSysId;

    String userCommentTime;
    String userFavorTime;
    String userSysTime;

    StringBuilder userErrorBuffer;

    RqResult.MsgCountRq otherMsgCountRq;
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
    protected void onPreExecute2() {

        userErrorBuffer = new StringBuilder();

        userMsgCountRq = new RqResult.MsgCountRq();
        userCommentId = Long.parseLong(ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", userId, SceneConst.MESSAGE_TYPE.comment.name()), "0"));
        userCommentTime = ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", userId, SceneConst.MESSAGE_TYPE.comment.name()), "0");

        userFavorId = Long.parseLong(ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", userId, SceneConst.MESSAGE_TYPE.favor.name()), "0"));
        userFavorTime = ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", userId, SceneConst.MESSAGE_TYPE.favor.name()), "0");

        userSysId = Long.parseLong(ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", userId, SceneConst.MESSAGE_TYPE.sys.name()), "0"));
        userSysTime = ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", userId, SceneConst.MESSAGE_TYPE.sys.name()), "0");

        otherErrorBuffer = new StringBuilder();

        otherMsgCountRq = new RqResult.MsgCountRq();
        otherCommentId = Long.parseLong(ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", otherUserId, SceneConst.MESSAGE_TYPE.comment.name()), "0"));
        otherCommentTime = ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", otherUserId, SceneConst.MESSAGE_TYPE.comment.name()), "0");

        otherFavorId = Long.parseLong(ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", otherUserId, SceneConst.MESSAGE_TYPE.favor.name()), "0"));
        otherFavorTime = ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", otherUserId, SceneConst.MESSAGE_TYPE.favor.name()), "0");

        otherSysId = Long.parseLong(ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_ID_%d_%s", otherUserId, SceneConst.MESSAGE_TYPE.sys.name()), "0"));
        otherSysTime = ScenePrefManager.getInstance(context).getString(String.format("KEY_MSG_COUNT_BEF_TIME_%d_%s", otherUserId, SceneConst.MESSAGE_TYPE.sys.name()), "0");

    }

    @Override
    protected void onPostExecute2(int result) {
        if (result == 0) {
            int totalCount = 0;
            if (userMsgCountRq.msgType > 0) {
                totalCount += userMsgCountRq.msgType;
            }
            if (otherMsgCountRq.msgType > 0) {
                totalCount += otherMsgCountRq.msgType;
            }

            if (totalCount > 0) {

                GlobalData.getInstance().setTabIndex(userMsgCountRq.msgType);

                context.sendBroadcast(new Intent("com.ralrazo.scene.refresh.msgcnt"));
            }

            if (listener != null) {
                listener.onFinished(totalCount);
            }

        }
    }

    @Override
    protected int doInBackground2() {
        int result = ScenePro.getInstance().loadMessageCount(context, userMsgCountRq, userId, userCommentTime + "," + userFavorTime + "," + userSysTime, userCommentId + "," + userFavorId + "," + userSysId, SceneConst.MESSAGE_TYPE.all, GlobalData.getInstance().getSessionKey(), userErrorBuffer);
        int result2 = ScenePro.getInstance().loadMessageCount(context, otherMsgCountRq, otherUserId, otherCommentTime + "," + otherFavorTime + "," + otherSysTime, otherCommentId + "," + otherFavorId + "," + otherSysId, SceneConst.MESSAGE_TYPE.all, GlobalData.getInstance().getSessionKey(), otherErrorBuffer);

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
