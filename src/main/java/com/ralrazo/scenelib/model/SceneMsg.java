/*
 * Message record linking an actor and a receiver to a comment, photo or scene. IUserInfo is served
 * from the actor side: getUid returns actor and setNickName fills actor_nickname, so
 * receiver_nickname is never set through the interface.
 */
package com.ralrazo.scenelib.model;

import com.ralrazo.scenelib.common.SceneConst;

public class SceneMsg extends BaseModel implements IUserInfo{

    public long id;
    public SceneConst.MESSAGE_TYPE mType;
    public long actor;
    public long receiver;
    public long event_time;
    public String body;
    public long comment_id;
    public String photo_id;
    public String reply;

    public String actor_nickname;
    public String receiver_nickname;
    public String scene_id;
    public String city;

    @Override
    public void setNickName(String name) {
        this.actor_nickname = name;
    }

    public void setCurCity(String city) {

    }


    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public long getUid() {
        // Lookups keyed on this uid fetch the actor's details, not the receiver's.
        return actor;
    }
}
