/*
 * Puts Android fling scrolling behind one abstract API so callers need no version checks. create
 * returns a Scroller-backed implementation below Gingerbread and an OverScroller-backed one from
 * Gingerbread on. A caller starts a motion with fling, then on each frame calls
 * computeScrollOffset and reads getCurrX and getCurrY while it returns true. forceFinished stops
 * the motion early.
 */
package com.ralrazo.scenelib.thirdparty.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

abstract public class FlingScroller {

  /**
   * This factory is the only place either private implementation is built.
   */
  public static FlingScroller create(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
      return new ScrollerImpl(context);
    }
    else {
      return new OverScrollerImpl(context);
    }
  }
  
  public abstract boolean computeScrollOffset();
  /**
   * overX and overY give how far the motion may run past the bounds, and only the OverScroller
   * version uses them.
   */
  public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX,
      int maxX, int minY, int maxY, int overX, int overY);
  public abstract void forceFinished(boolean finished);
  public abstract int getCurrX();
  public abstract int getCurrY();
  
  private static class ScrollerImpl extends FlingScroller {
    private Scroller scroller;
    
    public ScrollerImpl(Context context) {
      scroller = new Scroller(context);
    }
    
    @Override
    public boolean computeScrollOffset() {
      return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
        int minX, int maxX, int minY, int maxY, int overX, int overY) {
      // Scroller has no overscroll, so overX and overY are dropped and the motion stops at the min
      // and max bounds.
      scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
      scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
      return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
      return scroller.getCurrY();
    }
    
  }
  
  @TargetApi(9)
  private static class OverScrollerImpl extends FlingScroller {
    private OverScroller scroller;
    
    public OverScrollerImpl(Context context) {
      scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
      return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
        int minX, int maxX, int minY, int maxY, int overX, int overY) {
      // OverScroller may carry the motion up to overX and overY pixels past the bounds before it
      // springs back.
      scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
      scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
      return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
      return scroller.getCurrY();
    }
    
  }
}
