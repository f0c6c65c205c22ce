/*
 * Builds a full-screen dimmed panel with a tip and two buttons, and reports the user's choice to a
 * single listener. The dismissed flag records whether the user acted: either button sets it,
 * onHostStart clears it, and onHostDestroy reports onDismiss only while it is still clear. So a
 * destroy that follows a button press in the same showing reports nothing.
 */
package com.video.felink.videopaper.plugin.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.widget.SwipeBackLayout;
import com.dalneno.videopaper.sdk.R;

/**
 * The guide shown before the current video is appended to the video list: a tip with a primary
 * and a secondary button; pulling it to the right closes it.
 */
public class GuideView extends SwipeBackLayout {

    public interface OnOperationPerformListener {
        void onPrimaryAction(View view);

        void onSecondaryAction(View view);

        void onDismiss(View view);
    }

    private OnOperationPerformListener listener;
    private boolean dismissed;

    public GuideView(Activity activity) {
        super(activity);
        // 0xcc000000 is black at alpha 0xcc (204 of 255, about 80% opaque), which dims whatever
        // lies behind the guide.
        setBackgroundColor(0xcc000000);
        // Being clickable, the view consumes taps on the dimmed area, so they do not reach the
        // views underneath.
        setClickable(true);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        TextView tip = new TextView(activity);
        tip.setTextColor(Color.WHITE);
        tip.setText(R.string.plugin_guide_tip);
        panel.addView(tip);
        Button primary = new Button(activity);
        primary.setText(R.string.plugin_guide_primary);
        primary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the callback, so a destroy triggered from inside the
                // listener does not report onDismiss as well.
                dismissed = true;
                if (listener != null) {
                    listener.onPrimaryAction(v);
                }
            }
        });
        panel.addView(primary);
        Button secondary = new Button(activity);
        secondary.setText(R.string.plugin_guide_secondary);
        secondary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissed = true;
                if (listener != null) {
                    listener.onSecondaryAction(v);
                }
            }
        });
        panel.addView(secondary);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnOperationPerformListener(OnOperationPerformListener listener) {
        this.listener = listener;
    }

    public void onHostStart() {
        dismissed = false;
    }

    public void onHostPause() {
    }

    /** Leaving the screen without an action dismisses the guide. */
    public void onHostDestroy() {
        if (!dismissed && listener != null) {
            // The flag is set before notifying, so a second destroy call does nothing.
            dismissed = true;
            listener.onDismiss(this);
        }
    }
}
