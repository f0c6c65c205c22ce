/*
 * Holds a list of scenes with a total count and an update time that starts at 0.
 */
package com.ralrazo.scenelib.model;

import java.util.ArrayList;

public class SceneList {
  public int total;
  public ArrayList<SceneInfo> scenes;
  public long updateTime = 0L;
}
