/*
 * Shows a grid of fly-star cells and a title line for one date, and opens the fly-star detail
 * screen for that date when the card or any cell is clicked. onAttach builds the view and the
 * adapter once. setModel casts the item to FlyStarCardData, shortens each cell string and hands
 * the list to the adapter. applyTheme colors the divider, the text and the grid, and passes the
 * cell colors to the adapter. There bindView paints the middle cell white on orange and the other
 * cells in the theme colors.
 */
package com.ralrazo.model.almanac.card.flyStar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrazo.CommData.flystar.FlyingStarsInfoProcess;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.adapter.EasyBaseAdapter;
import com.ralrazo.UI.huangli.adapter.EasyViewHolder;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.CUIIntentFactory;

import java.util.ArrayList;

/**
 * 飞星详情
 */
public class FlyStarCard extends AlmanacBaseCard implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View divider;
    private TextView titleView;
    private GridView gridView;
    private TextView explainView;
    private FlyStarAdapter adapter;


    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        initView(parent);

    }

    private void initView(ViewGroup parent) {
        // The guard makes repeated attaches reuse the inflated view, its listeners and the one
        // adapter instance.
        if (rootView==null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.almanac_card_flystar, parent, false);
            divider = rootView.findViewById(R.id.vLine);
            titleView = (TextView) rootView.findViewById(R.id.tvTitle);
            gridView = (GridView) rootView.findViewById(R.id.gvJiuGong);
            explainView = (TextView) rootView.findViewById(R.id.tvExplain);

            rootView.setOnClickListener(this);
            gridView.setOnItemClickListener(this);

            adapter = new FlyStarAdapter();
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        super.setModel(data);
        // setModel needs onAttach to have run first, since explainView and adapter are created
        // there; an item that is not a FlyStarCardData fails the cast.
        FlyStarCardData cardData = (FlyStarCardData) data;
        if (cardData != null) {
            FlyingStarsInfoProcess.FlyStarInfo info = cardData.getFlyStarInfo();
            if (info != null) {
                explainView.setText(info.title);
                ArrayList<String> texts = new ArrayList<>();
                if (info.flyingStatIndexInfo != null) {
                    for (int i = 0; i < info.flyingStatIndexInfo.length; i++) {
                        String s = info.flyingStatIndexInfo[i];
                        // Entries of two or more characters are cut to their first character, so
                        // "AB" shows as "A". Shorter entries, empty ones included, pass through
                        // unchanged.
                        if (s.length() >= 2) {
                            s = s.substring(0, 1);
                        }
                        texts.add(s);
                    }
                }
                // With no index array the adapter still gets an empty list, which clears the grid.
                adapter.setItems(texts);
            }
        }

    }

    @Override
    public void applyTheme(ThemeConfig item) {
        super.applyTheme(item);
        divider.setBackgroundColor(Color.parseColor(item.almanacPage.splitLineColor));
        int normalTextColor = Color.parseColor(item.almanacPage.normalTextColor);
        titleView.setTextColor(normalTextColor);
        explainView.setTextColor(normalTextColor);

        // These colors are only read in bindView, so they reach a cell when it is next bound.
        adapter.textColor = normalTextColor;
        adapter.bgColor = Color.parseColor(item.almanacPage.flyStar.gridItemBgColor);
        gridView.setBackgroundColor(Color.parseColor(item.almanacPage.flyStar.lineColor));

    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = CUIIntentFactory.createFlyStarDetailIntent(context, dateInfo);
        context.startActivity(intent);
        Analytics.submitEvent(context, 163031);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a cell does the same as tapping the card: it opens the detail screen and logs
        // the event.
        onClick(view);
    }

    class FlyStarAdapter extends EasyBaseAdapter<String> {

        public FlyStarAdapter(){
            super(null, R.layout.almanac_layout_flystar_item);
        }

        public int textColor;
        public int bgColor;

        @Override
        protected void bindView(EasyViewHolder holder, int position, String item) {
            TextView tvJiuGong = (TextView) holder.getItemView();
            tvJiuGong.setText(item);
            // Only an odd count has a middle cell. With 9 items, position 4 gives 4*2+1 = 9 and is
            // drawn white on orange; with an even count no position matches.
            boolean isCenter = (position * 2 + 1 == getCount());
            if (isCenter) {
                tvJiuGong.setTextColor(Color.WHITE);
                tvJiuGong.setBackgroundResource(R.color.share_orange);
            } else {
                tvJiuGong.setTextColor(textColor);
                tvJiuGong.setBackgroundColor(bgColor);
            }
        }
    }


}
