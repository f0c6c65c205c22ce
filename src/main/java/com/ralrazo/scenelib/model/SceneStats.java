package com.ralrazo.scenelib.model;

import java.util.ArrayList;

/**
 * Plain holder types with public fields and no validation.
 */
public class SceneStats {
  public static class IntTriple {
    public int first;
    public int second;
    public int third;
  }
  
  public static class TimedValue {
    public int count;
    public long startTime;
    public long endTime;
  }
  
  public static class FriendGroup {
    public int groupId;
    /**
     * The list starts empty rather than null.
     */
    public ArrayList<UserRecord> members = new ArrayList<UserRecord>();
  }
}
