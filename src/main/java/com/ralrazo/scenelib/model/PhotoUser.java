/*
 * Links a user id to a photo id, with a nickname, city and creation time. As a UserProfile it
 * returns uid and stores the nickname and city.
 */
package com.ralrazo.scenelib.model;

public class PhotoUser extends BaseModel implements UserProfile {
  public long id;
  public long uid;
  public String nickname;
  public String photo_id;
  public String city;
  public long create_time;

  @Override
  public long getUid() {
    return uid;
  }
  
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
}
