/*
 * Builds and shows a custom alert dialog with a title, a message and up to three buttons, either
 * directly in the given context or through CommonAlertDialogActivity. Calls must go in order: the
 * constructor reads the display, build() inflates the views and creates the Dialog, and the
 * setters fill the views and record has-flags. show() then turns those flags into visibility and
 * corner backgrounds before showing. copyFrom lets a second instance take over an already
 * configured one's views, flags and settings under a new context, which is how the activity host
 * shows it again.
 */
package com.jalveDex.commonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class CommonAlertDialog {
    private Dialog dialog;
    private View contentView;
    private LinearLayout backgroundLayout;
    private TextView titleView, messageView;
    private Button positiveButton, negativeButton, neutralButton;
    private Context context;
    private Display display;
    private boolean hasTitle = false;// 默认 没有标题
    private boolean hasMessage = false;// 默认 没有内容
    private boolean hasPositive = false;// 默认 没有积极按钮
    private boolean hasNegative = false;// 默认 没有消极按钮
    private boolean hasNeutral = false;// 默认 没有中立按钮
    /**
     * -1 means setCancelable was never called, 0 records true and 1 records false, so copyFrom
     * replays only a choice that was actually made.
     */
    private int cancelableMode = -1;
    /**
     * Kept so that copyFrom can attach the same key listener to the new Dialog.
     */
    private DialogInterface.OnKeyListener keyListener;
    /**
     * When true, show() hands this dialog to CommonAlertDialogActivity instead of showing it in
     * the current context.
     */
    private boolean useActivity = false;

    /**
     * Only stores the context and its default display; no views exist until build() or copyFrom
     * runs.
     */
    public CommonAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Takes over source's already configured views instead of building new ones. The content view
     * is moved into a fresh Dialog on this instance's context, cancelability and the key listener
     * are replayed, and the view references and has-flags are shared. The dismiss listener is not
     * recorded by source, so it is not carried over.
     */
    public CommonAlertDialog copyFrom(CommonAlertDialog source) {
        dialog = new Dialog(context, R.style.cui_AlertDialogStyle);
        View bottom = source.contentView;
        // A View can have only one parent, so it is detached from source's Dialog before it
        // becomes this Dialog's content.
        ViewGroup parent = (ViewGroup) bottom.getParent();
        if (parent != null) {
            parent.removeView(bottom);
        }
        contentView = bottom;
        dialog.setContentView(contentView);

        if (source.cancelableMode == 0) {
            dialog.setCancelable(true);
        } else if (source.cancelableMode == 1) {
            dialog.setCancelable(false);
        }

        if (source.keyListener != null) {
            this.setOnKeyListener(source.keyListener);
        }

        backgroundLayout = source.backgroundLayout;
        titleView = source.titleView;
        messageView = source.messageView;
        negativeButton = source.negativeButton;
        neutralButton = source.neutralButton;
        positiveButton = source.positiveButton;

        hasTitle = source.hasTitle;
        hasMessage = source.hasMessage;
        hasPositive = source.hasPositive;
        hasNegative = source.hasNegative;
        hasNeutral = source.hasNeutral;

        // Button click handlers registered on source call source.getDialog() when clicked, so
        // pointing source's field at the new Dialog makes those buttons dismiss the one actually
        // shown.
        source.dialog = dialog;

        // Width is 80% of the display width, e.g. 1080 px gives (int) 864.0 = 864 px; height wraps
        // the content.
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 创建对话框
     */
    public CommonAlertDialog build() {
        // Must run before any setter, since the setters write to the views found here; every part
        // starts GONE and layoutButtons reveals only what was set.
        contentView = LayoutInflater.from(context).inflate(R.layout.cui_view_alertdialog, null);
        backgroundLayout = contentView.findViewById(R.id.lLayout_bg);
        titleView = contentView.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        messageView = contentView.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        negativeButton = contentView.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        neutralButton = contentView.findViewById(R.id.btn_neu);
        neutralButton.setVisibility(View.GONE);
        positiveButton = contentView.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.cui_AlertDialogStyle);
        dialog.setContentView(contentView);
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * set message content align left
     */
    public CommonAlertDialog alignMessageStart() {
        // Guarded because the view is null until build() or copyFrom has run.
        if (messageView != null) {
            messageView.setGravity(Gravity.LEFT);
        }
        return this;
    }

    /**
     * 设置 title 显示
     */
    public CommonAlertDialog setTitle(String title) {
        // The flag, not the text, decides visibility in layoutButtons; an empty string shows
        // placeholder text instead.
        hasTitle = true;
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public CommonAlertDialog setTitle(int resId) {
        return setTitle(context.getString(resId));
    }

    public CommonAlertDialog setMessage(String message) {
        hasMessage = true;
        // This String overload replaces only an empty string, while the CharSequence overload
        // below replaces only null.
        if ("".equals(message)) {
            messageView.setText("内容");
        } else {
            messageView.setText(message);
        }
        return this;
    }

    public CommonAlertDialog setMessage(CharSequence charSequence) {
        hasMessage = true;
        if (charSequence == null) {
            messageView.setText("内容");
        } else {
            messageView.setText(charSequence);
        }
        return this;
    }

    public CommonAlertDialog setMessage(int resId) {
        return setMessage(context.getString(resId));
    }


    /**
     * Records the choice in cancelableMode as well as applying it, so copyFrom can carry it over;
     * needs build() first because dialog is used here.
     */
    public CommonAlertDialog setCancelable(boolean cancelable) {
        if (cancelable) {
            cancelableMode = 0;
        } else {
            cancelableMode = 1;
        }
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonAlertDialog setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        keyListener = onKeyListener;
        dialog.setOnKeyListener(onKeyListener);
        return this;
    }

    public CommonAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * 设置积极按钮，自动隐藏弹出框
     */
    public CommonAlertDialog setPositiveButton(String name, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(name)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(name);
        }
        // The wrapper runs the caller's listener first and then always dismisses, so a null
        // listener still gives a button that closes the dialog. getDialog() is read at click time,
        // which lets copyFrom redirect it.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                getDialog().dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog setPositiveButton(SpannableString name, final View.OnClickListener listener) {
        hasPositive = true;
        if (name == null) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(name);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                getDialog().dismiss();
            }
        });
        return this;
    }

    public CommonAlertDialog setPositiveButton(int resId, final View.OnClickListener listener) {
        return setPositiveButton(context.getString(resId), listener);
    }

    /**
     * 设置消极按钮，自动隐藏弹出框
     */
    public CommonAlertDialog setNegativeButton(String name, final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(name)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(name);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                getDialog().dismiss();
            }
        });

        return this;
    }

    public CommonAlertDialog setNegativeButton(int resId, final View.OnClickListener listener) {
        return setNegativeButton(context.getString(resId), listener);
    }

    public CommonAlertDialog setNeutralButton(String name, final View.OnClickListener listener) {
        hasNeutral = true;
        if ("".equals(name)) {
            neutralButton.setText("跳过");
        } else {
            neutralButton.setText(name);
        }
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                getDialog().dismiss();
            }
        });

        return this;
    }

    public CommonAlertDialog setNeutralButton(int resId, final View.OnClickListener listener) {
        return setNeutralButton(context.getString(resId), listener);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    /**
     * Called from show() right before displaying. With neither title nor message set, the title
     * shows default text so the dialog is never empty. Buttons are collected left to right as
     * negative, neutral, positive, and their count picks the corner backgrounds.
     */
    private void layoutButtons() {
        if (!hasTitle && !hasMessage) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }

        List<Button> showButtons = new ArrayList<>();
        if (hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            showButtons.add(negativeButton);
        }
        if (hasNeutral) {
            neutralButton.setVisibility(View.VISIBLE);
            showButtons.add(neutralButton);
        }
        if (hasPositive) {
            positiveButton.setVisibility(View.VISIBLE);
            showButtons.add(positiveButton);
        }
        int count = showButtons.size();
        switch (count) {
            // No button was set, so a default positive button is added, then control falls into
            // case 1 to give it the full-bottom corner shape.
            case 0:
                setPositiveButton("确定", null);
                positiveButton.setVisibility(View.VISIBLE);
                showButtons.add(positiveButton);
            case 1:
                //只有一个按键应该是positive，占有全部空间，圆角为最底部
                showButtons.get(0).setBackgroundResource(R.drawable.cui_shape_corner_bottom);
                break;
            // Three buttons: the middle one gets a left-bottom shape, then control falls into case
            // 2, which sets index 0 to left-bottom and index count-1 = 2 to right-bottom.
            case 3:
                //有3个按键，中间按键为独占底部（底部左下角圆角）
                showButtons.get(1).setBackgroundResource(R.drawable.cui_shape_corner_left_bottom);
            case 2:
                //有2个按键，个占底部左右角，即底部左下角、右下角圆角
                showButtons.get(0).setBackgroundResource(R.drawable.cui_shape_corner_left_bottom);
                showButtons.get(count - 1).setBackgroundResource(R.drawable.cui_shape_corner_right_bottom);
                break;
        }
    }

    public CommonAlertDialog setUseActivity(boolean b) {
        useActivity = b;
        return this;
    }

    /**
     * Does nothing if the context is an Activity that is finishing. Otherwise it either lays out
     * and shows the Dialog here, or hands this object to CommonAlertDialogActivity, whose copy
     * calls layoutButtons when it shows.
     */
    public void show() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        if (!useActivity) {
            layoutButtons();
            getDialog().show();
        } else {
            CommonAlertDialogActivity.launch(context, this);
        }
    }
    private Dialog getDialog() {
        return dialog;
    }
}
