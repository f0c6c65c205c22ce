/*
 * Shows five direction readings, each with a text and at least one icon, and spins the icons to
 * their directions once the card scrolls into view. setModel writes the texts and stores each
 * direction index as the tag of its icon. startRotation later reads those tags, turns each into an
 * angle and runs an 1800 ms rotation that holds its end angle. A scroll listener on the view tree
 * starts the rotation when the card rises far enough into the screen and re-arms it when the card
 * drops near the bottom; the animating flag keeps one pass per arming. Tapping the card opens
 * UIWealthyDirectionAty.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.anim.GodDirectionRotateAnimation;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.tools.UIWealthyDirectionAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;

import java.util.ArrayList;

public class GodDirectCard extends AlmanacBaseCard {
    private TextView xiDirectionText;

    private TextView fuDirectionText;

    private TextView caiDirectionText;

    private TextView maleDirectionText;

    private TextView femaleDirectionText;

    private ImageView xiDirectionIcon;

    private ImageView fuDirectionIcon;

    private ImageView caiDirectionIcon;

    /**
     * A second icon for the cai direction. It shares caiDirection as its tag, but it is turned by
     * a GodDirectionRotateAnimation instead of a plain RotateAnimation.
     */
    private ImageView caiDirectionTextIcon;

    private ImageView maleDirectionIcon;

    private ImageView femaleDirectionIcon;

    /**
     * Set once a rotation pass starts. Cleared by setModel, by onAttach, or by scrolling the card
     * back near the screen bottom, so the dials can spin again.
     */
    private Boolean animating = false;

    /**
     * Holds both the five value texts and their five title texts, so that applyTheme can recolor
     * them together.
     */
    private ArrayList<TextView> directionViews;

    @Override
    public void onAttach(Context context, ViewGroup parentView) {
        super.onAttach(context, parentView);
        initViews(parentView);
        // Cleared after initViews, so a card that is attached again can spin its icons again.
        animating = false;
    }

    private void initViews(ViewGroup parent) {
        if (rootView == null) {
            directionViews = new ArrayList<>();

            rootView = LayoutInflater.from(context).inflate(R.layout.hl_god_direction, parent, false);

            xiDirectionText = (TextView) rootView.findViewById(R.id.calendar_txt_xi_direction);
            fuDirectionText = (TextView) rootView.findViewById(R.id.calendar_txt_fu_direction);
            caiDirectionText = (TextView) rootView.findViewById(R.id.calendar_txt_cai_direction);
            maleDirectionText = (TextView) rootView.findViewById(R.id.calendar_txt_male_direction);
            femaleDirectionText = (TextView) rootView.findViewById(R.id.calendar_txt_female_direction);

            xiDirectionIcon = (ImageView) rootView.findViewById(R.id.calendar_image_xi_direction);
            fuDirectionIcon = (ImageView) rootView.findViewById(R.id.calendar_image_fu_direction);
            caiDirectionIcon = (ImageView) rootView.findViewById(R.id.calendar_image_cai_direction);
            caiDirectionTextIcon = (ImageView) rootView.findViewById(R.id.calendar_image_cai_direction_text);
            maleDirectionIcon = (ImageView) rootView.findViewById(R.id.calendar_image_male_direction);
            femaleDirectionIcon = (ImageView) rootView.findViewById(R.id.calendar_image_female_direction);

            directionViews.add(xiDirectionText);
            directionViews.add(fuDirectionText);
            directionViews.add(caiDirectionText);
            directionViews.add(maleDirectionText);
            directionViews.add(femaleDirectionText);
            directionViews.add(rootView.findViewById(R.id.calendar_txt_xi_direction_title));
            directionViews.add(rootView.findViewById(R.id.calendar_txt_fu_direction_title));
            directionViews.add(rootView.findViewById(R.id.calendar_txt_cai_direction_title));
            directionViews.add(rootView.findViewById(R.id.calendar_txt_male_direction_title));
            directionViews.add(rootView.findViewById(R.id.calendar_txt_female_direction_title));

            // Added once for each inflated root; release removes it.
            rootView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Analytics.submitEvent(context, 160008);
                    Intent intent = new Intent(context, UIWealthyDirectionAty.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity; without
                    // it, startActivity rejects the call from such a context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            int windowY = getWindowY();
            // The start line is 100 dp above the screen bottom and the reset line is 50 dp above
            // it, so between the two lines neither branch fires. For example, on a 1920-pixel
            // screen where 100 dp is 300 pixels and 50 dp is 150, a card top at 1600 starts the
            // spin, a top at 1800 re-arms it, and a top at 1700 changes nothing.
            if (windowY < ScreenUtil.getScreenHeight(context) - ScreenUtil.dpToPx(context, 100.0F)) {
                startRotation();
            }
            if (windowY > (ScreenUtil.getScreenHeight(context) - ScreenUtil.dpToPx(context, 50.0F))) {
                resetAnimating();
            }
        }
    };

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        super.setModel(data);
        // A new model brings new angles, so the flag is cleared to let the next scroll spin the
        // icons to them.
        animating = false;
        GodDirectData germData = (GodDirectData) data;
        xiDirectionText.setText(germData.xiShen);
        // Each tag holds the int direction, boxed to an Integer, which getRotationDegrees reads
        // later.
        xiDirectionIcon.setTag(germData.xiDirection);

        fuDirectionText.setText(germData.fuShen);
        fuDirectionIcon.setTag(germData.fuDirection);

        caiDirectionText.setText(germData.caiShen);
        caiDirectionIcon.setTag(germData.caiDirection);
        caiDirectionTextIcon.setTag(germData.caiDirection);

        maleDirectionText.setText(germData.menVip);
        maleDirectionIcon.setTag(germData.menDirection);

        femaleDirectionText.setText(germData.womenVip);
        femaleDirectionIcon.setTag(germData.womenDirection);
    }

    @Override
    public void applyTheme(ThemeConfig config) {
        super.applyTheme(config);
        for (TextView dirText : directionViews) {
            dirText.setTextColor(Color.parseColor(config.almanacPage.normalTextColor));
        }
    }

    public int getWindowY() {
        int[] location = new int[]{0, 0};
        rootView.getLocationInWindow(location);
        return location[1];
    }

    public void startRotation() {
        synchronized (animating) {
            // A null tag means setModel has not run yet. Only the xi icon's tag is checked.
            if (animating || xiDirectionIcon.getTag() == null) {
                return;
            }
            // A zero height means the icons are not laid out yet. rotateIcon takes its pivot from
            // the current size, so starting now would turn each icon around its top-left corner.
            if (xiDirectionIcon.getHeight() == 0) {
                return;
            }
            // The flag is set before the animations start, so scroll events that arrive during
            // this pass return early.
            animating = true;
        }
        GodDirectionRotateAnimation caiTxtAnim = new GodDirectionRotateAnimation(0.0F,
                getRotationDegrees(caiDirectionTextIcon), 2, 0.5F, 2, 0.5F);

        rotateIcon(xiDirectionIcon);
        rotateIcon(fuDirectionIcon);
        rotateIcon(caiDirectionIcon);
        runAnimation(caiDirectionTextIcon, caiTxtAnim);
        rotateIcon(maleDirectionIcon);
        rotateIcon(femaleDirectionIcon);
    }

    public void resetAnimating() {
        animating = false;
    }

    private void rotateIcon(ImageView icon) {
        // The pivot is given in pixels from the icon's own top-left corner, at its centre. Each
        // animation starts from 0 degrees, not from the icon's current angle.
        RotateAnimation anim = new RotateAnimation(0, getRotationDegrees(icon),
                icon.getWidth() / 2, icon.getHeight() / 2);
        runAnimation(icon, anim);
    }

    // The tag holds the direction index; each step is 45 degrees
    private int getRotationDegrees(View icon) {
        Integer ti = (Integer) icon.getTag();
        // For example, a tag of 3 gives 135 degrees, and a tag of 8 gives a full 360-degree turn.
        return ti * 45;
    }

    private void runAnimation(ImageView icon, Animation anim) {
        anim.setDuration(1800);
        // setFillAfter keeps the icon at its final angle after the animation ends, instead of
        // snapping it back to 0.
        anim.setFillAfter(true);
        icon.startAnimation(anim);
    }

    @Override
    public void release() {
        super.release();
        // Drops the scroll listener so a released card stops reacting to scrolling. This expects
        // onAttach to have inflated rootView.
        rootView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }
}
