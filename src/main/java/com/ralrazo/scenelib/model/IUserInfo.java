/*
 * Lets a record report its user id and take that user's nickname and city.
 */
package com.ralrazo.scenelib.model;

public interface IUserInfo {
    public void setNickName(String name);
    public void setCity(String city);
    public long getUid();
}
