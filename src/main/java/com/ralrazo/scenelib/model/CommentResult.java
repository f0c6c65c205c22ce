package com.ralrazo.scenelib.model;

/**
 * Handed to SceneCommentView.CommentCompleteListener when a comment from the message screen is done.
 */
public class CommentResult {
}
