/*
 * Builds all of its content in code: a white vertical layout with a row of two equal-width
 * buttons, cancel then ok, above a wheel that shows seven rows. setItems gives the wheel a new
 * adapter over an array. setSelection and getSelectedIndex move and read the wheel's position in
 * that array.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.CalendarWheelView;
import thirdParty.WheelView.WheelView;

/**
 * Pop-up with one wheel over a list of values. The confirm listener gets the taps on both buttons
 * (ids pop_select_btn_ok and pop_select_btn_cancel) and reads the chosen position with
 * getSelectedIndex.
 */
public class WheelPickerPopup<T> extends PopupWindow {
    private final WheelView wheel;
    private final Button okButton;
    private final Button cancelButton;

    public WheelPickerPopup(Context context, boolean focusable) {
        // The content layout is created inside the super call, so the constructor fetches it back
        // with getContentView to fill it.
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        LinearLayout root = (LinearLayout) getContentView();
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = createButton(context, R.id.pop_select_btn_cancel, "取消");
        okButton = createButton(context, R.id.pop_select_btn_ok, "确定");
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        wheel = new CalendarWheelView(context);
        wheel.setVisibleItems(7);
        wheel.set_is_draw_shadow(false);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static Button createButton(Context context, int id, String text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        return button;
    }

    /**
     * Each call replaces the adapter, so set the items before calling setSelection. The selected
     * index is a position in the array passed most recently.
     */
    public void setItems(T[] items) {
        ArrayWheelAdapter<T> adapter = new ArrayWheelAdapter<T>(getContentView().getContext(), items);
        adapter.setTextColor(Color.BLACK);
        wheel.setViewAdapter(adapter);
    }

    public void setSelection(int index) {
        wheel.setCurrentItem(index);
    }

    public int getSelectedIndex() {
        return wheel.getCurrentItem();
    }

    /**
     * Nothing here dismisses the popup on either tap, so the listener has to do it.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }
}
