/*
 * Keeps the API 16 View.postOnAnimation call in its own class, marked for that level with
 * @TargetApi.
 */
package com.ralrazo.scenelib.thirdparty.gallery;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class PostOnAnimationCompat {
  public static void postOnAnimation(View view, Runnable runnable) {
    view.postOnAnimation(runnable);
  }
}
