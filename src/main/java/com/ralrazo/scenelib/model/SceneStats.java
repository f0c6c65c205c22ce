/*
 * Groups three plain holders: three int flags, a count with a timestamp and id, and a count with a
 * UserRecord list that starts empty rather than null.
 */
package com.ralrazo.scenelib.model;

import java.util.ArrayList;

public class SceneStats {
  public static class IntTriple {
    public int commentMsgOn;
    public int favorMsgOn;
    public int commentOn;
  }
  
  public static class TimedValue {
    public int count;
    public long timestamp;
    public long id;
  }
  
  public static class FriendGroup {
    public int count;
    public ArrayList<UserRecord> items = new ArrayList<UserRecord>();
  }
}
