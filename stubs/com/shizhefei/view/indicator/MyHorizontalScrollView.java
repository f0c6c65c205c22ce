// Stand-in for the Indicator library's MyHorizontalScrollView (obfuscated listener name as the app calls it): a
// HorizontalScrollView that reports its scrolls.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    private a_2 scrollListener;

    /** Hears each scroll: the old and the new offsets. */
    public interface a_2 {
        void a(int oldX, int oldY, int newX, int newY);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void set_onScrollChangedListen(a_2 listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.a(oldl, oldt, l, t);
        }
    }
}
