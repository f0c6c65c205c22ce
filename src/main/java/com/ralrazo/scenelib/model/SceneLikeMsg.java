/*
 * Like record holding a user uid, photo id and time, with nickname and city set through IUserInfo.
 */
package com.ralrazo.scenelib.model;

public class SceneLikeMsg extends BaseModel implements IUserInfo {
    public long id;
    public long uid;
    public String photo_id;
    public long create_time;

    public String nickname;
    public String city;
    
    @Override
    public void setNickName(String name) {
        this.nickname = name;
    }

    public void setCurCity(String city) {

    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public long getUid() {
        return uid;
    }
}
