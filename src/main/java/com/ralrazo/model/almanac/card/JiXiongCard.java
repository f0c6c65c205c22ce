/*
 * Renders a twelve-slot grid of lunar double-hours with a mark in each slot, plus a line naming
 * the current double-hour. JiXiongData supplies two parallel lists, hours for the slot labels and
 * jiXiongs for the marks, and bindData writes them into the slot views by index. When the bound
 * date is today, the slot matching the clock is remembered in selectedItem. setModel clears the
 * previous slot's background, and applyTheme paints the remembered slot with the theme's
 * highlight. Tapping the card opens the lunar hour detail for dateInfo.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.utils.FontSizeUtil;
import com.jalveDex.CUIIntentFactory;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.Calendar;

public class JiXiongCard extends AlmanacBaseCard {
    private String[] lunarHours = null;
    private TextView currentHourText;
    private View selectedItem = null;



    /**
     * Slot i wraps the views of the i-th child of the hl_jixiong layout; initView fills all 12.
     */
    hl_jixiong_item[] items = new hl_jixiong_item[12];
    private ArrayList<String> jiXiongList;


    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        initView(parent);
    }


    private void initView(ViewGroup parent) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.hl_jixiong, parent, false);
            currentHourText = rootView.findViewById(R.id.tv_current_lunar_hour);

            LinearLayout ll = rootView.findViewById(R.id.hl_jixiong);
            // Fits the text of the grid rows to a width of 106 dp converted to pixels.
            FontSizeUtil.adjustTextSize(ll, context.getApplicationContext(), ComfunHelp.dpToPx(106.0F));

            for (int i = 0; i < items.length; i++) {
                // Needs at least 12 LinearLayout children in the layout, each holding jx_key,
                // jx_value and v_jx_parent.
                LinearLayout child = (LinearLayout) ll.getChildAt(i);
                items[i] = new hl_jixiong_item((TextView) child.findViewById(R.id.jx_key),
                        (TextView) child.findViewById(R.id.jx_value),
                        child.findViewById(R.id.v_jx_parent));
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.submitEvent(context, 160023);
                    Intent intent = CUIIntentFactory.createLunarHourDetailIntent(context, dateInfo);
                    context.startActivity(intent);
                }
            });

        }
    }


    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems model) {
        super.setModel(model);
        if (selectedItem != null) {
            selectedItem.setBackgroundResource(0);
        }
        // The cast throws if the model is not JiXiongData.
        JiXiongData cfData = (JiXiongData) model;
        bindData(dateInfo, cfData);
    }

    /**
     * jiXiongList is refilled in place rather than replaced. Slots past jiXiongs.size() keep their
     * old text. jiXiongs may hold at most 12 entries, and hours must be at least as long as
     * jiXiongs.
     */
    public void bindData(DateInfo date, JiXiongData cfData) {
        if (jiXiongList == null) {
            jiXiongList = new ArrayList<String>();
        } else {
            jiXiongList.clear();
        }

        loadLunarHours();

        int currentIndex = currentHourIndex();

        // Shows the current double-hour from the clock even when the bound date is not today.
        currentHourText.setText("当前：" + lunarHours[currentIndex]);

        ArrayList<String> jiXiongs = cfData.jiXiongs;
        jiXiongList.addAll(jiXiongs);

        String[] jxHours = cfData.hours;
        boolean isToday = date.isToday();

        selectedItem = null;
        for (int i = 0; i < jiXiongs.size(); i++) {
            hl_jixiong_item item = items[i];

            // Each entry must be at least four characters long; its fourth character is the mark.
            String status = jiXiongs.get(i).substring(3, 4);
            if (!status.equals(item.valueView.getText())) {
                item.valueView.setText(status);
            }

            // Red for "吉", blue for any other mark.
            if ("吉".equals(status)) {
                item.valueView.setTextColor(context.getResources().getColor(R.color.common_almanac_item_red));
            } else {
                item.valueView.setTextColor(context.getResources().getColor(R.color.common_almanac_item_blue));
            }

            if (TextUtils.isEmpty(item.keyView.getText()) || !item.keyView.equals(jxHours[i])) {
                item.keyView.setText(jxHours[i]);
            }

            // Only today's date gets a highlighted slot; otherwise selectedItem stays null.
            if (isToday && i == currentIndex) {
                selectedItem = item.parentView;
            }
        }
    }

    /**
     * Maps the clock hour to a slot from 0 to 11: 23 and 0 give 0, 1 and 2 give 1, 13 gives (13 +
     * 1) / 2 = 7, and 22 gives 11.
     */
    private int currentHourIndex() {
        Calendar ca = Calendar.getInstance();
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        if (hour == 23) {
            hour = 0;
        }
        hour += 1;    // each lunar hour spans two clock hours, the first one starting at 23:00
        hour /= 2;
        return hour;

    }

    private void loadLunarHours() {
        // Loaded once from resources; the array must have at least 12 entries, since
        // currentHourIndex can return up to 11.
        if (lunarHours == null) {
            lunarHours = context.getResources().getStringArray(R.array.lunar_hour);
        }
    }


    @Override
    public void applyTheme(ThemeConfig theme) {
        super.applyTheme(theme);
        // Needs rootView from onAttach; every slot key and the current-hour line take the theme's
        // normal text color.
        LinearLayout ll = rootView.findViewById(R.id.hl_jixiong);

        for (int i = 0; i < items.length; i++) {
            LinearLayout child = (LinearLayout) ll.getChildAt(i);
            TextView tv = child.findViewById(R.id.jx_key);
            tv.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
        }


        currentHourText.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));

        // The today slot gets its highlight background here; bindData only records which slot it
        // is.
        if (selectedItem != null) {
            selectedItem.setBackgroundResource(ThemeConfig.getDrawable(context, theme.almanacPage.jiXiongCard.jiXiongSelectBg));
        }
    }


    /**
     * Holds the key, value and background views of one slot.
     */
    class hl_jixiong_item {
        TextView keyView;
        TextView valueView;
        View parentView;

        hl_jixiong_item(TextView key, TextView value, View parent) {
            this.keyView = key;
            this.valueView = value;
            this.parentView = parent;
        }

    }
}
