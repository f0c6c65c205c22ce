package com.ralrazo.scenelib.activity;

/**
 * Where the detail screen's scenes come from: the loader of a grid or topic screen, or (LIST) the
 * list handed in with the intent.
 */
public enum SceneFromType {
	CITY, HOT, CUR_TOPIC, HISTORY_TOPIC, USER, LIST
}
