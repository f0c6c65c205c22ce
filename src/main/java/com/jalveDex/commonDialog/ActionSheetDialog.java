/*
 * Builds a bottom-anchored action sheet. build() inflates the layout, wires the cancel row and
 * creates the styled Dialog. setTitle, setCancelable, setCanceledOnTouchOutside,
 * setOnCancelListener and show all use views or the dialog that build() creates, so build() must
 * run first. addItem only queues SheetItem records, and show() turns that queue into TextView rows
 * through addItemViews before displaying the dialog. Row backgrounds depend on whether a title was
 * set, so setTitle must come before show().
 */
package com.jalveDex.commonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView cancelView;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    /**
     * Set by setTitle. In show() it decides whether the title gets the top-rounded shape and
     * whether the first item counts as the top of the sheet.
     */
    private boolean titleShown = false;
    /**
     * Default display of the window manager. It supplies the sheet's minimum width and the
     * half-screen cap on long lists.
     */
    private Display display;
    /**
     * Created by the first addItem call and stays null if no item is added, which addItemViews
     * treats as nothing to draw.
     */
    private List<SheetItem> items;
    /**
     * Stored as well as registered on the dialog, so the cancel row can call it directly.
     */
    private DialogInterface.OnCancelListener cancelListener;
    public ActionSheetDialog(Context context) {
            this.context = context;
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
    }
    public ActionSheetDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        // A minimum width equal to the display width makes the sheet stretch from edge to edge.
        view.setMinimumWidth(display.getWidth());
        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView= (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row dismisses rather than cancels, and dismiss() does not fire a
                // dialog's OnCancelListener, so the stored listener is called by hand right after.
                dialog.dismiss();
                if(null!=cancelListener){
                    cancelListener.onCancel(dialog);
                }

            }
        });

         // The window is then pinned to the bottom-left corner with zero offsets, which together
         // with the full-width content places the sheet along the bottom edge.
         dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
         dialog.setContentView(view);
         Window dialogWindow = dialog.getWindow();
         dialogWindow.setGravity(Gravity.LEFT|Gravity.BOTTOM);
         WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y=0;
        dialogWindow.setAttributes(lp);
        return this;
    }
    public ActionSheetDialog setTitle(String str) {
        titleShown = true;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(str);
        return this;
    }
    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }
    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }
    /**
     * Items keep insertion order, and that order fixes the positions they report on click.
     */
    public ActionSheetDialog addItem(String title, ItemColor color, OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        items.add(new SheetItem(title, color, listener));
        return this;
    }
    /**
     * Each row is 45dp high, rounded to pixels: at density 2.0 that is (int)(90 + 0.5) = 90 px.
     * Without a title, three items get top, center and bottom shapes, and a single item gets the
     * single-line shape. With a title no item takes the top role, so three items get center,
     * center, bottom and a single item gets bottom. Every row except a top or single-line one gets
     * a 1dp top margin; at density 1.5 that is (int)(1.5 + 0.5) = 2 px.
     */
    private void addItemViews() {
        if (items == null || items.size() <= 0) {
            return;
        }

        int itemsSize = items.size();

        // Seven or more rows cap the scroll view at half the display height, so longer lists
        // scroll inside that height.
        if (itemsSize >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }

        boolean isFirstItem = !titleShown;

        // The loop starts at 1, so the position passed to the listener is 1-based: the first added
        // item reports 1.
        for (int i = 1; i <= itemsSize; i++) {
            final int index = i;
            SheetItem item = items.get(i - 1);
            String itemTitle = item.title;
            ItemColor itemColor = item.color;
            final OnItemClickListener listener = item.listener;

            TextView itemView = new TextView(context);
            itemView.setText(itemTitle);
            itemView.setTextSize(18);
            itemView.setGravity(Gravity.CENTER);

            float scale = context.getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (45 * scale + 0.5f));

            if (itemsSize == 1) {
                if (isFirstItem) {
                    isFirstItem = false;
                    itemView.setBackgroundResource(R.drawable.shape_corner_single_line);
                } else {
                    float px = scale*1.f;
                    params.topMargin = (int) (px+0.5f);
                    itemView.setBackgroundResource(R.drawable.shape_corner_bottom);
                }
            } else {
                if (isFirstItem) {
                    isFirstItem = false;
                    itemView.setBackgroundResource(R.drawable.shape_corner_top);
                } else {
                    if(i==items.size()) {
                        float px = scale*1.f;
                        params.topMargin = (int) (px+0.5f);
                        itemView.setBackgroundResource(R.drawable.shape_corner_bottom);
                    }else{
                        float px = scale*1.f;
                        params.topMargin = (int) (px+0.5f);
                        itemView.setBackgroundResource(R.drawable.shape_corner_center);
                    }
                }
            }

            itemView.setLayoutParams(params);
            // A null color from addItem falls back to Gray.
            if (itemColor == null) {
                itemView.setTextColor(Color.parseColor(ItemColor.Gray.getColor()));
            } else {
                itemView.setTextColor(Color.parseColor(itemColor.getColor()));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the 1-based position, then the sheet closes; the cancel
                    // listener is not called on this path.
                    listener.onItemClick(index);
                    dialog.dismiss();
                }
            });

            contentLayout.addView(itemView);
        }

    }

    /**
     * Returns without showing if the context is an Activity that is finishing, so no dialog window
     * is attached to it.
     */
    public void show() {
        if(context instanceof Activity){
            if(((Activity) context).isFinishing()){
                return;
            }
        }
        if(titleShown){
            // With a title, the title row carries the top-rounded shape, because addItemViews then
            // gives no item the top role.
            titleView.setBackgroundResource(R.drawable.shape_corner_top);
        }
        addItemViews();
        dialog.show();
    }
    /**
     * Registering on the dialog covers back-press and outside-touch cancels; the stored copy
     * covers the cancel row.
     */
    public ActionSheetDialog setOnCancelListener(DialogInterface.OnCancelListener onCancelListener){
        cancelListener = onCancelListener;
        dialog.setOnCancelListener(onCancelListener);
        return this;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Text colors are kept as strings for Color.parseColor, in its six- and eight-digit hex forms.
     */
    public enum ItemColor {
        Blue("#037BFF"),
        Red("#FFF63939"),
        Gray("#A6000000");
        private String colorValue;
        private ItemColor(String colorValue) {
            this.colorValue = colorValue;
        }
        public String getColor() {
            return colorValue;
        }
    }

    /**
     * Holds one queued row. Being an inner class, each instance also refers to its
     * ActionSheetDialog.
     */
    public class SheetItem {
        String title;
        ItemColor color;
        OnItemClickListener listener;
        public SheetItem(String title, ItemColor color, OnItemClickListener listener) {
            this.title = title;
            this.color = color;
            this.listener = listener;
        }
    }
}
