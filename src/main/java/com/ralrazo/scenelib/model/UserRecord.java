/*
 * Holds a user record with an original uid and id, text, creation time, nickname and city. As a
 * UserProfile it returns uid. Equality and hashing use only id, so records with the same id but a
 * different uid count as equal in sets and maps.
 */
package com.ralrazo.scenelib.model;

public class UserRecord extends BaseModel implements UserProfile {
  public long id;
  public long uid;
  public long org_uid;
  public long org_id;
  public String text;
  public long create_time;
  public String nickname;
  public String city;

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
  
  @Override
  public int hashCode() {
    // This XOR of the upper and lower 32 bits of id gives the same value as
    // Long.valueOf(id).hashCode().
    return (int) (id ^ (id >>> 32));
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    UserRecord other = (UserRecord) obj;
    if (id != other.id)
      return false;
    return true;
  }
  
}
