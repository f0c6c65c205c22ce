/*
 * Holds a comment notice record: who acted and who received it, which scene, comment and photo it
 * concerns, plus the body, reply and message type. As a UserProfile, its uid and nickname are the
 * actor's, and setCity stores the city.
 */
package com.ralrazo.scenelib.model;

import com.ralrazo.scenelib.util.SceneMessageType;

public class CommentNotice extends BaseModel implements UserProfile {
  public long id;
  public long actor;
  public String actor_nickname;
  public long event_time;
  public String scene_id;
  public long receiver;
  public String receiver_nickname;
  public long comment_id;
  public String photo_id;
  public String city;
  public String body;
  public String reply;
  public SceneMessageType.MessageType mType;
  
  @Override
  public long getUid() {
    return actor;
  }
  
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
}
