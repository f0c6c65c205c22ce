/*
 * A settings row with a title and a check image that keeps its state in stored settings. The title
 * and the initial check state come from the SettingItemLayout attributes; loadCheckState then
 * names the setting key and applies its saved value. Each check change writes the value under that
 * key to ConfigHelper and SpRemoteUtil, submits the analytics event set by setClickId unless the
 * id is -1, and then forwards the change to the caller's listener. enableClickToggle makes a tap
 * anywhere on the row flip the check.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.CheckImageView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.SpRemoteUtil;
import com.nd.calendar.common.ConfigHelper;

/**
 * 设置项目控件：带Check标志
 */
public class SettingCheckItemLayout extends LinearLayout implements View.OnClickListener, CheckImageView.OnCheckedChangeListener {
    private TextView titleView;
    private CheckImageView checkView;
    private CheckImageView.OnCheckedChangeListener checkedChangeListener;

    public SettingCheckItemLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public SettingCheckItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingCheckItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        configHelper = ConfigHelper.getInstance(context);

        // Inflated with this view as root and attached, so the row's children become children of
        // this LinearLayout and findViewById finds them immediately.
        LayoutInflater.from(context).inflate(R.layout.setting_layout_item_check, this, true);

        titleView = ((TextView) findViewById(R.id.tvTitle));
        checkView = (CheckImageView) findViewById(R.id.ivCheck);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemLayout);
        int indexCount = typedArray.getIndexCount();
        String titleText = null;
        boolean defaultCheckValue = false;
        // Only the attributes actually present are iterated: index 0 is the title text and index 3
        // the default check state, and any other index is ignored. A missing title leaves null
        // text, and the check state defaults to false.
        for(int i=0; i<indexCount; ++i) {
            int index = typedArray.getIndex(i);

            switch (index) {
                case 0: // 标题文本
                    titleText = typedArray.getString(index);
                    break;
                case 3: // 默认Check状态
                    defaultCheckValue = typedArray.getBoolean(index, defaultCheckValue);
                    break;
            }
        }
        // The TypedArray is recycled once both values have been read out of it.
        typedArray.recycle();

        titleView.setText(titleText);
        checkView.setChecked(defaultCheckValue);
        // Attached after the default state is applied, so this instance handles later check
        // changes itself.
        checkView.setOnCheckedChangeListener(this);

    }

    public TextView getTitleView() {
        return titleView;
    }

    public CheckImageView getCheckView() {
        return checkView;
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CheckImageView.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    ConfigHelper configHelper;
    private String settingKey;

    /**
     * 加载设置状态，并且以后自动缓存设置到ConfigHelper
     */
    public void loadCheckState(final String settingKey, boolean defaultState) {
        this.settingKey = settingKey;
        // The saved value wins; defaultState applies only when ConfigHelper has no value for the
        // key.
        boolean checked = configHelper.getBoolean(settingKey, defaultState);
        checkView.setChecked(checked);
    }

    /**
     * 使点击控件自身时，Check状态反转
     */
    public void enableClickToggle() {
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        checkView.toggle();
    }

    @Override
    public void onCheckedChanged(CheckImageView checkImageView, boolean isChecked) {
        // The key is the one last passed to loadCheckState, and both stores are written before the
        // caller's listener runs.
        configHelper.putBoolean(settingKey, isChecked);
        SpRemoteUtil.setBoolSetting(checkImageView.getContext(), settingKey, isChecked);

        // -1 is the initial clickId and means that no analytics event is sent.
        if(-1 != clickId)
            Analytics.submitEvent(checkImageView.getContext(), clickId);

        if(checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(checkImageView, isChecked);
        }
    }

    private int clickId = -1;
    public void setClickId(int id) {
        this.clickId = id;
    }
}
