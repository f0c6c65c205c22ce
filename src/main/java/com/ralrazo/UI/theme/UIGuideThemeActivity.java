/*
 * First-run screen that lets the user pick the light or dark app theme. Clicking a card, icon or
 * radio button only updates the on-screen selection. The start button saves the choice through
 * ProjectThemeManager.setThemeType and opens the main screen, so nothing is saved until the user
 * presses start.
 */
package com.ralrazo.UI.theme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.SpanUtil;

public class UIGuideThemeActivity extends BaseActivity implements View.OnClickListener {

    private View lightThemeIcon;
    private View darkThemeIcon;
    private RadioButton lightThemeRadio;
    private RadioButton darkThemeRadio;

    /**
     * Reset to false in onCreate before the user can see the screen, so this initial true has no
     * effect.
     */
    private boolean lightSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_theme);

        lightThemeIcon = findViewById(R.id.ivThemeLight);
        lightThemeRadio = (RadioButton) findViewById(R.id.rbThemeLight);
        darkThemeIcon = findViewById(R.id.ivThemeDark);
        darkThemeRadio = (RadioButton) findViewById(R.id.rbThemeDark);
        // Must run after the four view lookups, since it uses them. Passing false preselects the
        // dark option.
        updateThemeSelection(false);

        // The card, icon and radio for each side all get the same handler, so a tap on any of them
        // selects that side.
        findViewById(R.id.layoutThemeLight).setOnClickListener(this);
        lightThemeIcon.setOnClickListener(this);
        lightThemeRadio.setOnClickListener(this);
        findViewById(R.id.layoutThemeDark).setOnClickListener(this);
        darkThemeIcon.setOnClickListener(this);
        darkThemeRadio.setOnClickListener(this);
        findViewById(R.id.tvStart).setOnClickListener(this);

        // The highlighted text must occur in the text set in the layout for these spans to colour
        // anything; the string is passed to SpanUtil with the parsed colour.
        int color = Color.parseColor("#5197FF");
        TextView tvHintTitle = (TextView) findViewById(R.id.tvHintTitle);
        String title = tvHintTitle.getText().toString();
        SpannableString spannableString = new SpannableString(title);
        SpanUtil.setColorSpan(spannableString, "主题", color);
        tvHintTitle.setText(spannableString);

        TextView tvHint = (TextView) findViewById(R.id.tvHint);
        String tvHintStr = tvHint.getText().toString();
        SpannableString tvHintSpannableString = new SpannableString(tvHintStr);
        SpanUtil.setColorSpan(tvHintSpannableString, "服务 - 设置 - 主题", color);
        tvHint.setText(tvHintSpannableString);

    }

    /**
     * Sets both sides every time so exactly one is checked, even when the tapped radio had already
     * checked itself.
     */
    private void updateThemeSelection(boolean lightSelected) {
        this.lightSelected = lightSelected;
        lightThemeIcon.setSelected(lightSelected);
        lightThemeRadio.setChecked(lightSelected);
        darkThemeIcon.setSelected(!lightSelected);
        darkThemeRadio.setChecked(!lightSelected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvStart:
                // The saved value is taken from the light radio's checked state rather than from
                // the lightSelected field: 0 when light is checked, otherwise 1.
                if (lightThemeRadio.isChecked()) {
                    ProjectThemeManager.setThemeType(0);
                } else {
                    ProjectThemeManager.setThemeType(1);
                }
                openMainActivity();
                break;
            case R.id.layoutThemeLight:
            case R.id.ivThemeLight:
            case R.id.rbThemeLight:
                updateThemeSelection(true);
                break;
            case R.id.layoutThemeDark:
            case R.id.ivThemeDark:
            case R.id.rbThemeDark:
                updateThemeSelection(false);
                break;
        }
    }


    /**
     * finish() removes the guide from the back stack, so pressing Back on the main screen does not
     * return to it.
     */
    private void openMainActivity() {
        startActivity(new Intent(this, UIMainActivity.class));
        finish();
    }
}
