/*
 * Builds and shows a dialog with a title, a message, a check box and positive or negative buttons,
 * set up like CommonAlertDialog but without the activity host. build() must be called first, since
 * the setters write to the views it finds and to the Dialog it creates. show() then applies
 * visibility and corner backgrounds. The check box state is tracked in checkedState, and once it
 * changes, the positive button is enabled only while the box is checked.
 */
package com.jalveDex.commonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带选择框的对话框
 */

public class CommonCheckDialog {
  private Context context;
  Dialog dialog;
  private Display display;
  private LinearLayout backgroundLayout;
  private TextView titleView, messageView;
  private Button positiveButton, negativeButton, neutralButton;
  private CheckBox checkBox;
  private boolean hasTitle = false;// 默认 没有标题
  private boolean hasMessage = false;// 默认 没有内容
  private boolean hasPositive = false;// 默认 没有积极按钮
  private boolean hasNegative = false;// 默认 没有消极按钮
  private boolean hasNeutral = false;// 默认 没有中立按钮
  /**
   * Mirrors the check box state; build() reads the layout's initial value into it, and only
   * changes that match it are accepted.
   */
  private boolean checkedState = true;

  public CommonCheckDialog(Context context) {
    this.context = context;
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    display = windowManager.getDefaultDisplay();
  }

  public CommonCheckDialog build() {
    // Inflated with no parent; each part starts GONE and layoutButtons reveals what the setters
    // flagged.
    View view = LayoutInflater.from(context).inflate(R.layout.cui_view_check_dialog, null);

    backgroundLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
    titleView = (TextView) view.findViewById(R.id.txt_title);
    titleView.setVisibility(View.GONE);
    messageView = (TextView) view.findViewById(R.id.txt_msg);
    messageView.setVisibility(View.GONE);
    checkBox = (CheckBox) view.findViewById(R.id.cb_hint);

    negativeButton = (Button) view.findViewById(R.id.btn_neg);
    negativeButton.setVisibility(View.GONE);
    neutralButton = (Button) view.findViewById(R.id.btn_neu);
    neutralButton.setVisibility(View.GONE);
    positiveButton = (Button) view.findViewById(R.id.btn_pos);
    positiveButton.setVisibility(View.GONE);
    dialog = new Dialog(context, R.style.cui_AlertDialogStyle);
    dialog.setContentView(view);
    // Width is 80% of the display width, e.g. 720 px gives 576 px; height wraps the content.
    backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(
        (int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));

    // Seeds the mirror from whatever state the layout gave the box, so the first click flips from
    // that value.
    checkedState = checkBox.isChecked();
    // A click flips checkedState and pushes it onto the box, which makes this handler the only
    // source of accepted changes.
    checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkedState = !checkedState;
        checkBox.setChecked(checkedState);
      }
    });
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change that disagrees with checkedState is undone by setting the box back, which calls
        // this listener again with the matching value. A matching change sets the positive
        // button's enabled state, so unchecking disables it.
        if (checkedState != isChecked) {
          checkBox.setChecked(checkedState);
        } else {
          if (positiveButton != null) {
            positiveButton.setEnabled(isChecked);
          }
        }
      }

    });
    return this;
  }

  /**
   * 设置 title 显示
   */
  public CommonCheckDialog setTitle(String title) {
    hasTitle = true;
    if ("".equals(title)) {
      titleView.setText("标题");
    } else {
      titleView.setText(title);
    }
    return this;
  }

  public CommonCheckDialog setMessage(CharSequence charSequence) {
    hasMessage = true;
    if (charSequence == null) {
      messageView.setText("内容");
    } else {
      messageView.setText(charSequence);
    }
    return this;
  }

  /**
   * Needs build() first, because dialog is created there; unlike in CommonAlertDialog, the choice
   * is not recorded.
   */
  public CommonCheckDialog setCancelable(boolean cancel) {
    dialog.setCancelable(cancel);
    return this;
  }

  /**
   * 设置积极按钮，自动隐藏弹出框
   */
  public CommonCheckDialog setPositiveButton(String name, final View.OnClickListener listener) {
    hasPositive = true;
    if ("".equals(name)) {
      positiveButton.setText("确定");
    } else {
      positiveButton.setText(name);
    }
    // Runs the caller's listener, if any, and then always dismisses the dialog.
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onClick(v);
        }
        dialog.dismiss();
      }
    });
    return this;
  }

  /**
   * 设置消极按钮，自动隐藏弹出框
   */
  public CommonCheckDialog setNegativeButton(String name, final View.OnClickListener listener) {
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
        dialog.dismiss();
      }
    });
    return this;
  }

  public TextView getMessageView() {
    return messageView;
  }

  public CheckBox getCheckBox() {
    return checkBox;
  }

  public Button getPositiveButton() {
    return positiveButton;
  }

  /**
   * Uses the same scheme as CommonAlertDialog: a default title when nothing is set, buttons listed
   * as negative, neutral, positive, and their count choosing the corner shapes. Case 0 adds a
   * default positive button and falls into case 1, and case 3 falls into case 2.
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
      case 0:
        setPositiveButton("确定", null);
        positiveButton.setVisibility(View.VISIBLE);
        showButtons.add(positiveButton);
      case 1:
        //只有一个按键应该是positive，占有全部空间，圆角为最底部
        showButtons.get(0).setBackgroundResource(R.drawable.cui_shape_corner_bottom);
        break;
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

  /**
   * Skips showing when the context is a finishing Activity; otherwise it lays out and shows the
   * dialog at once.
   */
  public void show() {
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      if (activity.isFinishing()) {
        return;
      }
    }
    layoutButtons();
    dialog.show();
  }

}
