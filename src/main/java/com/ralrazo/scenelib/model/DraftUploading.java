package com.ralrazo.scenelib.model;

/**
 * An unfinished post kept per user by DraftHelper.
 */
public class DraftUploading extends Uploading {
	private static final long serialVersionUID = 1L;

	public int album_stat;
	public TopicInfo mTopicInfo;
}
