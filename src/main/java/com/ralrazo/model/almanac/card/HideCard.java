/*
 * Shows a toggle row that expands or collapses a set of other almanac cards, and stores the choice
 * under the "hl_info_switch" config key. The view's tag holds the state a click will switch to.
 * updateState writes that tag. The click handler reads it, notifies the listener and saves it, but
 * does not change any view itself. loadState restores the saved value through updateState, using 0
 * (collapsed) when nothing is stored. setCards supplies the cards whose visibility updateState
 * drives.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.card.BaseCard;
import com.nd.calendar.common.ConfigHelper;

import java.util.ArrayList;

public class HideCard  extends AlmanacBaseCard{
    /**
     * Told of each click; receives true when the click asks to show the hidden cards.
     */
    private OnHideStateChangeListener listener;
    private View switchView;
    private TextView switchText;
    private ImageView switchIcon;
    /**
     * Cards shown or hidden together by updateState; when null, only the toggle row changes.
     */
    private ArrayList<BaseCard> cards;


    public void setListener(OnHideStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        initView(parent);
    }

    private void initView(ViewGroup parent) {
        // Inflates and wires the views once; later attaches reuse the existing rootView.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.hl_hide_layout, parent, false);
            switchView = rootView.findViewById(R.id.hl_switch);
            switchText = switchView.findViewById(R.id.tvHlSwitch);
            switchIcon = switchView.findViewById(R.id.ivHlSwitch);

            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only updateState sets the tag, so loadState or updateState must run before
                    // the row can be clicked. Tag "1" (set while collapsed) gives isShow true and
                    // saves 1; tag "0" gives false and saves 0.
                    String tag = v.getTag().toString();
                    int state = tag.equals("0") ? 0 : 1;

                    if (listener != null) {
                        listener.onStateChanged(tag.equals("1"));
                    }
                    ConfigHelper cfg = ConfigHelper.getInstance(context.getApplicationContext());
                    cfg.putInt("hl_info_switch", state);
                    cfg.commit();
                }
            });
        }
    }



    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems model) {
        super.setModel(model);
    }

    public void loadState() {
        ConfigHelper cfg = ConfigHelper.getInstance(context.getApplicationContext());
        int switchSelect = cfg.getInt("hl_info_switch", 0);
        updateState(switchSelect + "");
    }


    /**
     * Any value other than "0" counts as expanded. The tag is set to the opposite state so the
     * next click requests the switch, and the label and icon follow the current state.
     */
    public void updateState(String state) {
        boolean isReport = false;
        if (state.equals("0")) {
            isReport = false;
            switchView.setTag("1");
            switchText.setText("查看完整黄历");
            switchIcon.setImageResource(R.drawable.switch_expand);
        } else {
            isReport = true;
            switchView.setTag("0");
            switchText.setText("收起");
            switchIcon.setImageResource(R.drawable.switch_hide);
            // Reported only on the expanded branch, and again each time updateState runs with a
            // value other than "0".
            Reporter.getInstance().reportAction("C102");

        }

        if (cards != null && cards.size() > 0) {
            for (BaseCard card : cards) {
                View v = card.getView();
                // Expanded cards get onVisible before they are made visible; collapsing calls
                // nothing on them.
                if (isReport) {
                    card.onVisible();
                }
                v.setVisibility(state.equals("0") ? View.GONE : View.VISIBLE);
            }
        }
    }


    @Override
    public void applyTheme(ThemeConfig theme) {
        super.applyTheme(theme);
    }

    public void setCards(ArrayList<BaseCard> cards) {
        this.cards = cards;
    }

    public interface OnHideStateChangeListener {
        void onStateChanged(boolean isShow);

    }
}
