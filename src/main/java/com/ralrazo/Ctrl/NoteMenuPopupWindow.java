/*
 * Shows a small popup menu next to a note, with full-text, edit and delete items. The caller first
 * binds a calendar business or a task together with the note's TextView. Binding tags every item
 * with that entity and shows the full-text item only when the TextView is ellipsized, so the
 * caller's listeners can read the entity from the clicked view's tag. showAnchoredTo measures the
 * menu, centres it on the anchor, and moves it above the anchor when too little room remains
 * below. Each item click dismisses the popup and submits analytics event 162104 before it calls
 * the matching listener, if one is set.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.nd.todo.task.entity.CalendarBusiness;
import com.nd.todo.task.entity.TaskItem;

public class NoteMenuPopupWindow extends PopupWindow {
    private View menuView;

    private View fullTextItem;
    private View editItem;
    private View deleteItem;

    private View.OnClickListener fullTextClickListener;
    private View.OnClickListener editClickListener;
    private View.OnClickListener deleteClickListener;

    public NoteMenuPopupWindow(@NonNull Context context) {
        super(context);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(true);
        setFocusable(true);
        // The popup takes focus so that the back key reaches menuView's key listener. The
        // background drawable is set together with outside touchability so that touches outside
        // the popup close it.
        setBackgroundDrawable(new ColorDrawable());

        // Inflated without a parent, so the menu is sized only by the measure pass in
        // showAnchoredTo.
        menuView = LayoutInflater.from(context).inflate(R.layout.hl_note_menu, null);
        menuView.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
        fullTextItem = menuView.findViewById(R.id.itemFullText);
        editItem = menuView.findViewById(R.id.itemEditText);
        deleteItem = menuView.findViewById(R.id.itemDelete);

        // Each item handler dismisses the popup before it notifies, so a listener finds the menu
        // already closed. The clicked item view is passed on, carrying as its tag the entity set
        // by bindBusiness or bindTask.
        fullTextItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Analytics.submitEvent(v.getContext(), 162104);

                if(fullTextClickListener != null)
                    fullTextClickListener.onClick(v);
            }
        });
        editItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Analytics.submitEvent(v.getContext(), 162104);

                if(editClickListener != null)
                    editClickListener.onClick(v);
            }
        });

        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Analytics.submitEvent(v.getContext(), 162104);

                if(deleteClickListener != null)
                    deleteClickListener.onClick(v);
            }
        });

        menuView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key is consumed; returning false leaves every other key to default
                // handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });


    }

    public void bindBusiness(CalendarBusiness business, TextView noteTextView) {
        // Calling this again overwrites the tags, so one popup instance can be reused for another
        // note.
        fullTextItem.setTag(business);
        editItem.setTag(business);
        deleteItem.setTag(business);

        // The full-text item is offered only when the note is cut off by an ellipsis; GONE removes
        // it from the menu layout, so the menu shrinks.
        boolean ellipsized = isTextEllipsized(noteTextView);
        if(ellipsized) {
            fullTextItem.setVisibility(View.VISIBLE);
        }
        else {
            fullTextItem.setVisibility(View.GONE);
        }
    }

    /**
     * The same for a task of the day view: its items carry the task as their tag.
     */
    public void bindTask(TaskItem task, TextView noteTextView) {
        fullTextItem.setTag(task);
        editItem.setTag(task);
        deleteItem.setTag(task);
        fullTextItem.setVisibility(isTextEllipsized(noteTextView) ? View.VISIBLE : View.GONE);
    }

    private boolean isTextEllipsized(TextView textView) {
        boolean result = false;

        Layout layout = textView.getLayout(); // getLayout() may return null before the view is laid out
        if (layout == null || textView == null) {
            return result;
        }

        // Layout.getEllipsisStart returns 0 for a line with no ellipsis, so a positive offset
        // marks a truncated line and the scan stops at the first one found. A view without a
        // layout yet reports false.
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int ellipsisStart = layout.getEllipsisStart(i);
            if (ellipsisStart > 0) {
                return true;
            }
        }

        return result;
    }

    public void showAnchoredTo(View anchorView) {
        Analytics.submitEvent(anchorView.getContext(), 162104);

        // A MeasureSpec of 0 is UNSPECIFIED, so the menu reports its natural content size, and
        // that size then becomes the popup size.
        menuView.measure(0, 0);
        setHeight(menuView.getMeasuredHeight());
        setWidth(menuView.getMeasuredWidth());

        // Centres the menu on the anchor: an anchor 600px wide with a menu 200px wide gives an x
        // offset of 200. The offset is negative when the menu is the wider of the two.
        int horizontalMargin = (anchorView.getMeasuredWidth() - menuView.getMeasuredWidth()) / 2;
        int verticalMargin = 0;

        int[] anchorLocation = new int[2];
        anchorView.getLocationInWindow(anchorLocation);
        // bottom is the window y that the menu's lower edge would reach if the menu were shown
        // below the anchor.
        int bottom = anchorLocation[1] + anchorView.getMeasuredHeight() + menuView.getMeasuredHeight();
        // If the room left under that edge is less than the main_tab_height dimension, the menu
        // goes above the anchor. An offset of minus the anchor height plus the menu height puts
        // the menu's top one menu height above the anchor's top, and the background variant
        // matches that side. For example, root 1920, anchor at y 1500 and 100 high, menu 250 high:
        // bottom is 1850, so only 70px remain.
        if(anchorView.getRootView().getMeasuredHeight() - bottom < anchorView.getContext().getResources().getDimensionPixelOffset(R.dimen.main_tab_height)) {
            verticalMargin = 0 - anchorView.getMeasuredHeight() - menuView.getMeasuredHeight();
            menuView.setBackgroundResource(R.drawable.bg_note_menu_down);
        }
        else
            menuView.setBackgroundResource(R.drawable.bg_note_menu_up);

        // The content view is set just before showing, after its background has been chosen.
        setContentView(menuView);
        showAsDropDown(anchorView, horizontalMargin, verticalMargin);
    }

    /**
     * This listener, like the edit and delete ones, runs after dismissal; with none set, the item
     * only closes the menu.
     */
    public void setFullTextClickListener(View.OnClickListener fullTextClickListener) {
        this.fullTextClickListener = fullTextClickListener;
    }

    public void setEditClickListener(View.OnClickListener editClickListener) {
        this.editClickListener = editClickListener;
    }

    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }
}
