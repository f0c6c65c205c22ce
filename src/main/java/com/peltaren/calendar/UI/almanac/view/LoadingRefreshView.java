/*
 * Custom frame layout that inflates its own content and shows a frame-by-frame loading animation
 * with a hint line. showLoading starts the animation and sets the text in one call. stopAnimation
 * halts it and rewinds it to the first frame.
 */
package com.peltaren.calendar.UI.almanac.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.calendar.almanac.R;

public class LoadingRefreshView extends FrameLayout {

    ImageView animationView;
    TextView hintView;

    public LoadingRefreshView(Context context) {
        this(context, null);
    }

    public LoadingRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.cui_view_loading_refresh, this);

        animationView = (ImageView) findViewById(R.id.animation);
        hintView = (TextView) findViewById(R.id.hintTextView);
    }

    public void showLoading(String hint) {
        startAnimation();
        setHintText(hint);
    }

    public void startAnimation() {
        // The cast requires the image view's drawable to be an AnimationDrawable; any other
        // drawable type throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) animationView.getDrawable();
        animationDrawable.start();
    }

    public void stopAnimation(){
        AnimationDrawable animationDrawable = (AnimationDrawable) animationView.getDrawable();
        animationDrawable.stop();
        // Selecting frame 0 after stopping leaves the still image on the first frame, so the next
        // start begins from the start of the sequence.
        animationDrawable.selectDrawable(0);
    }

    public void setHintText(String text) {
        hintView.setText(text);
    }
}
