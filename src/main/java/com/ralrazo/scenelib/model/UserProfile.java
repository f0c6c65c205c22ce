/*
 * Lets callers read a user's id and fill in that user's nickname and city.
 */
package com.ralrazo.scenelib.model;

public interface UserProfile {
  public long getUid();
  public void setNickName(String name);
  public void setCity(String name);
}
