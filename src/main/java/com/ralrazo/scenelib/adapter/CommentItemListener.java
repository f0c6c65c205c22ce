package com.ralrazo.scenelib.adapter;

import android.view.View;

/**
 * Told when a comment row is tapped: the row's view and its position in the comment list.
 */
public interface CommentItemListener {
    void onCommentClick(View view, int position);
}
