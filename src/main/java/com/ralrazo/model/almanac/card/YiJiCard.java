/*
 * Shows the yi and ji entries of one day as two clickable text lines. onAttach inflates the layout
 * and wires the clicks; setModel then casts the item to YiJiCardData and writes the joined entries
 * into the two views, so it needs onAttach to have run first. A click on either line logs an event
 * and opens the explain screen for the card's date. The image opens the lucky-day screen, and
 * applyTheme recolors the text, the background and the image from the theme.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.utils.ResourceUtil;
import com.jalveDex.CUIIntentFactory;

/**
 * 宜忌详情
 */
public class YiJiCard extends AlmanacBaseCard {
    private TextView yiView;
    private TextView jiView;


    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);

        // The view is built only on the first attach; later attaches reuse rootView and its
        // listeners.
        if (rootView==null) {
            initView(parent);
        }

    }

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        super.setModel(data);
        if (data != null) {
            YiJiCardData yiJiCardInfo = (YiJiCardData) data;
            // Each entry is trimmed and followed by two spaces, so entries "x" and "y" give "x  y
            // ". A null or empty list leaves the view's earlier text in place.
            StringBuffer yiStrBuffer = new StringBuffer();
            if (yiJiCardInfo.yiList != null && yiJiCardInfo.yiList.size() > 0) {
                for (String str : yiJiCardInfo.yiList) {
                    yiStrBuffer.append(str.trim());
                    yiStrBuffer.append("  ");
                }
                TextView textView = (TextView) rootView.findViewById(R.id.yi_info);
                textView.setText(yiStrBuffer.toString());
            }

            // Clearing the shared buffer keeps the yi entries out of the ji text.
            yiStrBuffer.delete(0, yiStrBuffer.length());
            if (yiJiCardInfo.jiList != null && yiJiCardInfo.jiList.size() > 0) {
                for (String str : yiJiCardInfo.jiList) {
                    yiStrBuffer.append(str.trim());
                    yiStrBuffer.append("  ");
                }
                TextView textView = (TextView) rootView.findViewById(R.id.ji_info);
                // The final trim drops the trailing two spaces, so "x" and "y" become "x  y".
                textView.setText(yiStrBuffer.toString().trim());
            }
        }

    }


    private void initView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.hl_yiji, parent, false);

        yiView = (TextView) rootView.findViewById(R.id.yi_info);
        jiView = (TextView) rootView.findViewById(R.id.ji_info);

        yiView.setOnClickListener(v -> {
            Analytics.submitEvent(context, 162103, context.getString(R.string.calendar_huangli_yi));
            openDetail(1);
        });

        jiView.setOnClickListener(v -> {
            Analytics.submitEvent(context, 162103, context.getString(R.string.calendar_huangli_ji));
            openDetail(2);
        });

        rootView.findViewById(R.id.imageView).setOnClickListener(v -> {
            Analytics.submitEvent(v.getContext(), 163005);
            Intent intent = CUIIntentFactory.createLuckyDayIntent(v.getContext(), dateInfo);
            context.startActivity(intent);
        });
    }

    private void openDetail(int type) {
        Intent intent = CUIIntentFactory.createExplainIntent(this.context, dateInfo, null, 0);
        // The new-task flag lets startActivity start the screen from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void applyTheme(ThemeConfig item) {
        super.applyTheme(item);
        // applyTheme reads yiView, jiView and rootView, which exist only after onAttach has built
        // the layout.
        yiView.setTextColor(Color.parseColor(item.almanacPage.normalTextColor));
        jiView.setTextColor(Color.parseColor(item.almanacPage.normalTextColor));
        rootView.setBackgroundColor(Color.parseColor(item.almanacPage.cardBgColor));

        ((ImageView) rootView.findViewById(R.id.imageView)).setImageResource(ResourceUtil.getDrawableId(context, item.almanacPage.yiJiCardConfig.goodDaySearchBg));

    }
}
