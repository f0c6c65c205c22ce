package com.ralrazo.scenelib.model;

/**
 * An unfinished post kept per user by DraftHelper.
 */
public class DraftUploading extends Uploading {
	public int album_stat;
	public TopicInfo mTopicInfo;
}
