/*
 * Holds a topic's scene list together with a count and an update time.
 */
package com.ralrazo.scenelib.model;

import java.util.ArrayList;

public class TopicDetailInfo {

	public long updateTime = 0;
	public ArrayList<SceneInfo> scenes;
	public int count;
}
