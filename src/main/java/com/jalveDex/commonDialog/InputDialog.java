/*
 * Shows a modal text-input dialog with an optional title and up to two buttons. The constructor
 * keeps the default display, create() inflates the layout, hides the title and both buttons and
 * sizes the panel, the setters fill the message and buttons, and show() settles what is visible
 * before showing. create() must run before every other method, because only create() assigns the
 * views and the dialog that they use. The hasPositive and hasNegative flags record which setters
 * were called, and updateButtons reads them at show time.
 */
package com.jalveDex.commonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 输入对话框
 */
public class InputDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private EditText messageEdit;
    private Button positiveButton, negativeButton;
    private Display display;
    private LinearLayout contentLayout;
    /**
     * Only updateButtons reads this, and nothing shown here sets it to true.
     */
    private boolean titleShown = false;
    /**
     * Set by the button setters and read by updateButtons, so the order of the setter calls does
     * not matter.
     */
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    /**
     * The default display is kept only so that create() can size the panel from its width.
     */
    public InputDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call inflates a new view and replaces the dialog. It returns this so that calls can be
     * chained.
     */
    public InputDialog create() {
        View view = LayoutInflater.from(context).inflate(R.layout.cui_view_input_dialog, null);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        //标题Tool
        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        //消息Tool
        messageEdit = (EditText) view.findViewById(R.id.edMsg);
        //底部按钮
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        //定义Dialog布局和参数
        dialog = new Dialog(context, R.style.cui_AlertDialogStyle);
        dialog.setContentView(view);
        //调整dialog背景大小
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public InputDialog setMessage(String msg) {
        messageEdit.setText(msg);
        return this;
    }

    /**
     * Returns the text as the user has edited it, not only what setMessage put there.
     */
    public String getMessage() {
        return messageEdit.getText().toString();
    }

    /**
     * Empty text gets the default label. Null is not equal to "", so null goes to setText. A click
     * on this button does not dismiss the dialog, so the listener must call dismiss() if it should
     * close.
     */
    public InputDialog setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wrapper lets a null listener be passed without failing on click.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Clearing the reference makes a second call do nothing. It also turns the negative button's
     * later dismiss into a no-op.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Unlike the positive button, this one dismisses the dialog after running the listener.
     */
    public InputDialog setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is null once dismiss() has run.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        return this;
    }

    /**
     * Runs at show time and applies the flags: both buttons set shows both, one set shows only
     * that one, and none set falls through to a default.
     */
    private void updateButtons() {
        if (titleShown) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        //默认有确定
        if (!hasPositive && !hasNegative) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
        }
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // When the context is an Activity that is finishing, nothing is shown and the buttons are
        // not updated.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            //activity finishing
        } else {
            updateButtons();
            dialog.show();
        }
    }

}
