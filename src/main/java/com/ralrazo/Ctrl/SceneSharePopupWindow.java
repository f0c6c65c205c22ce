/*
 * Shows a two-item popup menu, share and delete, beside an anchor view. The caller tags both items
 * through setItemTag so its listeners can read that object from the clicked view. The caller then
 * sets the listeners and calls showAnchoredTo, which sizes the menu, lines it up with the anchor's
 * right edge, and places it above the anchor when it would not fit below. A click dismisses the
 * popup before the matching listener runs, if one is set, and the back key also dismisses it.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

public class SceneSharePopupWindow extends PopupWindow
{

    public SceneSharePopupWindow(@NonNull Context context)
    {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // Focus lets the back key reach the menu's key listener; the background is set together
        // with outside touchability so that outside touches close the popup.
        setBackgroundDrawable(new ColorDrawable());
        View view = LayoutInflater.from(context).inflate(R.layout.scene_item_menu, null);
        menuView = view;
        menuView.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
        shareItem = menuView.findViewById(R.id.itemShare);
        deleteItem = menuView.findViewById(R.id.itemDelete);
        shareItem.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                dismiss();
                if(shareClickListener != null)
                    shareClickListener.onClick(view);
            }

        });
        deleteItem.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                dismiss();
                if(deleteClickListener != null)
                    deleteClickListener.onClick(view);
            }

        });
        menuView.setOnKeyListener(new android.view.View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyevent)
            {
                // The back key dismisses the popup and is consumed; other keys pass through.
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dismiss();
                    return true;
                } else
                {
                    return false;
                }
            }

        });
    }

    /**
     * Overwrites the tag on both items, so the same popup can be shown again for another object.
     */
    public void setItemTag(Object obj)
    {
        shareItem.setTag(obj);
        deleteItem.setTag(obj);
    }

    public void showAnchoredTo(View view)
    {
        Analytics.submitEvent(view.getContext(), 162104);
        // Measuring with 0 specs (UNSPECIFIED) yields the menu's natural size, which is then used
        // as the popup size.
        menuView.measure(0, 0);
        int i = menuView.getMeasuredHeight();
        setHeight(i);
        setWidth(menuView.getMeasuredWidth());
        // This x offset lines up the menu's right edge with the anchor's right edge: an anchor 500
        // wide with a menu 200 wide gives 300.
        int j = view.getMeasuredWidth() - menuView.getMeasuredWidth();
        int k = 0;
        int ai[] = new int[2];
        view.getLocationInWindow(ai);
        // When the space under the anchor is smaller than the menu height, k moves the menu above
        // the anchor. For example, root 1920 with an anchor at y 1700 and 100 high leaves 120px,
        // so a 200px menu gets k = -300.
        if(view.getRootView().getMeasuredHeight() - ai[1] - view.getMeasuredHeight() < i)
            k = (0 - i) - view.getMeasuredHeight();
        setContentView(menuView);
        showAsDropDown(view, j, k);
    }

    public void setShareClickListener(android.view.View.OnClickListener onclicklistener)
    {
        shareClickListener = onclicklistener;
    }

    public void setDeleteClickListener(android.view.View.OnClickListener onclicklistener)
    {
        deleteClickListener = onclicklistener;
    }

    private View menuView;
    private View shareItem;
    private View deleteItem;
    private android.view.View.OnClickListener shareClickListener;
    private android.view.View.OnClickListener deleteClickListener;
}
