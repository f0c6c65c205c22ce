/*
 * Receives the outcomes of SceneDetailBuisiness tasks, one method per operation. Most methods get
 * the int code returned by ScenePro plus the data the task gathered; onGetNickName gets only the
 * name, and onReportComment gets only the code.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import com.ralrazo.scenelib.model.RqResult;
import com.ralrazo.scenelib.model.SceneComment;
import com.ralrazo.scenelib.model.SceneLikeMsg;

import java.util.ArrayList;

public interface ISceneDetailCallBack {
    void onLike(int rlt, String userId);

    void onGetDetailScene(int rlt, StringBuilder detailBuffer);

    void onGetNickName(String nickName);

    void onGetComment(int rlt, RqResult.CommentRq comments, RqResult.SwitchRq switches);

    void onGetMoreComment(int rlt, RqResult.CommentRq comments);

    void onGetLikeList(int rlt, ArrayList<SceneLikeMsg> likes);

    void onGetMoreLikeList(int rlt, ArrayList<SceneLikeMsg> likes);

    void onDeleteComment(int rlt, SceneComment comment);

    void onReportComment(int rlt);
}
