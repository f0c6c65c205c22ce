/*
 * A full-screen popup offering twelve clickable items on an animated bottom panel. The static show
 * methods choose a layout, attach the listener and background, and show the popup at the bottom of
 * the parent; both show overrides start the slide-in animation. A click on one of the twelve ids
 * is turned into its position in zodacIds and passed to the listener. The panel then slides out,
 * and the window is dismissed once the out-animation's duration has passed. The cancel button and
 * taps on the content root also dismiss with the animation.
 */
package com.ralrazo.UI.fortune;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;
import com.peltaren.calendar.util.UiKit;

public class ZodiacSelectWindow extends PopupWindow implements View.OnClickListener {
    private ZodiacSelectListener listener;
    /**
     * The array order defines the index given to the listener: tv_zodiac1 yields 0 and tv_zodiac12
     * yields 11. Every layout used must contain all twelve ids, because setupListeners looks each
     * one up and sets a listener on it.
     */
    private int[] zodacIds = new int[]{
            R.id.tv_zodiac1, R.id.tv_zodiac2,
            R.id.tv_zodiac3, R.id.tv_zodiac4,
            R.id.tv_zodiac5, R.id.tv_zodiac6,
            R.id.tv_zodiac7, R.id.tv_zodiac8,
            R.id.tv_zodiac9, R.id.tv_zodiac10,
            R.id.tv_zodiac11, R.id.tv_zodiac12};

    public ZodiacSelectWindow(Context context, int id) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(id, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setupListeners();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        startInAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        startInAnimation();
    }

    private Animation startOutAnimation() {
        // Both animation helpers expect a bottom_root view in whichever layout was inflated.
        View bottomView = getContentView().findViewById(R.id.bottom_root);
        Animation an = AnimationUtils.loadAnimation(bottomView.getContext(), R.anim.pop_win_out_down);
        bottomView.startAnimation(an);
        return an;
    }

    private void startInAnimation() {
        View bottomView = getContentView().findViewById(R.id.bottom_root);
        Animation an = AnimationUtils.loadAnimation(bottomView.getContext(), R.anim.pop_win_in_up);
        bottomView.startAnimation(an);
    }

    public void dismissWithAnimation() {
        Animation outAnim = startOutAnimation();
        // dismiss is posted after the out-animation's duration, so the panel is seen sliding away
        // before the window closes.
        UiKit.postDelayed(ZodiacSelectWindow.this::dismiss, outAnim.getDuration());
    }

    private void setupListeners() {
        for (int id : zodacIds) {
            View view = getContentView().findViewById(id);
            view.setOnClickListener(this);
        }
        android.view.View.OnClickListener dismissClk = v -> dismissWithAnimation();
        getContentView().findViewById(R.id.btn_cancel).setOnClickListener(dismissClk);
        // Clicks on the content root outside the item views dismiss the window as well.
        getContentView().setOnClickListener(dismissClk);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        int index = 0;
        // Linear search over the twelve ids; an id not in the list calls no listener and leaves
        // the window open.
        for (int zodacId : zodacIds) {
            if (zodacId == id) {
                onZodiacChosen(index);
                break;
            }
            index++;
        }
    }

    private void onZodiacChosen(int index) {
        if (listener != null) {
            listener.onSelectZodia(index);
        }
        // The window is dismissed even when no listener is set.
        dismissWithAnimation();
    }

    public static void show(View parent, ZodiacSelectListener listener) {
        showWithLayout(parent, listener, R.layout.popup_window_zodiac_select);
    }

    public static void showConstellation(View parent, ZodiacSelectListener listener) {
        showWithLayout(parent, listener, R.layout.popup_window_constellation_select);
    }

    public static void showWithLayout(View parent, ZodiacSelectListener listener, int layoutId) {
        ZodiacSelectWindow win = new ZodiacSelectWindow(parent.getContext(), layoutId);
        // The listener is assigned only in this static path, so a window built directly with the
        // constructor reports no selections.
        win.listener = listener;
        win.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.calendardatectrl));
        win.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public interface ZodiacSelectListener {
        void onSelectZodia(int index);
    }
}
