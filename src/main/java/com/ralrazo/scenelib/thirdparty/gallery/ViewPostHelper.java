/*
 * Runs a runnable at the next frame: through postOnAnimation on Jelly Bean and later, and
 * otherwise as a post delayed by 16 ms.
 */
package com.ralrazo.scenelib.thirdparty.gallery;

import android.os.Build;
import android.view.View;

public class ViewPostHelper {

  public static void postOnNextFrame(View view, Runnable runnable) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      PostOnAnimationCompat.postOnAnimation(view, runnable);  
    }
    else {
      view.postDelayed(runnable, 16);
    }
  }
}
