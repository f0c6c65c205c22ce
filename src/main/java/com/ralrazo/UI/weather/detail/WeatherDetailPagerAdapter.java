/*
 * Holds the detail days and makes one tab view and one DayFragment per day. Each fragment gets its
 * day as JSON in its arguments and rebuilds it in onCreate. It then either shows the content at
 * once or requests it from the act URL and shows it on the answer. Fragments register in pages
 * when made and unregister in onDestroy, so refleshIndex reaches only fragments not yet destroyed.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.google.gson.Gson;
import com.nd.calendar.url.RequestClient;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Tabs (day name and date) and pages of the weather detail screen. A page shows its day's card
 * and index list, loading the day from its act URL when the answer held no content.
 */
public class WeatherDetailPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    public Context _ctx;
    public TextView _tv_date;

    /**
     * Own copy of the caller's list, so later changes to that list do not reach the pager.
     */
    private final List<WeatherDetailBean> items = new ArrayList<WeatherDetailBean>();
    /**
     * Filled by getFragmentForPage and emptied by each fragment's onDestroy.
     */
    private final List<DayFragment> pages = new ArrayList<DayFragment>();

    public WeatherDetailPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Null leaves no days. Fragments already made keep the serialized copy of their day and are
     * not changed by this call.
     */
    public void setData(List<WeatherDetailBean> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public WeatherDetailBean get_data(int position) {
        // Null for any position outside the list.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * The day marked selected, else the first.
     */
    public int getSelectedPosition() {
        // The first selected day wins. 0 is also returned for an empty list, so callers must check
        // getCount.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Redraws the index lists of the pages, e.g. after a favorite changed.
     */
    public void refleshIndex() {
        // Only pages still registered are reached, so destroyed fragments are skipped.
        for (DayFragment page : pages) {
            page.refreshIndex();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses the indicator's convertView and inflates only when there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.weather_detail_tab_item, container, false);
        }
        WeatherDetailBean item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_week)).setText(item.dateName);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.date);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Each call makes a new fragment and registers it, so pages can hold one entry per created
        // fragment.
        DayFragment page = DayFragment.newInstance(items.get(position));
        // Not kept in the arguments, so it stays null in a fragment the system re-creates from its
        // arguments. onDestroy checks for that.
        page.adapter = this;
        pages.add(page);
        return page;
    }

    public static class DayFragment extends Fragment {
        private static final String KEY_DAY = "day";

        WeatherDetailPagerAdapter adapter;
        private WeatherDetailBean day;
        private WeatherDetailInfoCard card;
        private ExpandableListView indexList;
        private WeaterIndexAdapter indexAdapter;

        static DayFragment newInstance(WeatherDetailBean day) {
            DayFragment fragment = new DayFragment();
            Bundle args = new Bundle();
            // The Gson round trip gives the fragment its own copy of the day. Content loaded later
            // is stored on this copy only, not in the adapter's items.
            args.putString(KEY_DAY, new Gson().toJson(day));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            if (args != null) {
                // Without arguments, day stays null and the page shows nothing.
                day = new Gson().fromJson(args.getString(KEY_DAY), WeatherDetailBean.class);
            }
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.weather_detail_page, container, false);
            card = new WeatherDetailInfoCard(view.findViewById(R.id.detail_card));
            indexList = (ExpandableListView) view.findViewById(R.id.lv_indices);
            // Inline content is shown first. The act URL is requested only when there is no
            // content, and with neither the card stays empty.
            if (day != null) {
                if (day.content != null) {
                    show(day.content);
                } else if (!TextUtils.isEmpty(day.act)) {
                    load(day.act);
                }
            }
            return view;
        }

        private void load(String url) {
            RequestClient.getJson(getActivity(), url).request(new RequestClient.ResponseCallback() {
                @Override
                public void onResponse(boolean b, JSONObject root) {
                    // card and indexList belong to the view, so an answer that arrives after the
                    // view is gone is dropped, as is a failed one.
                    if (!b || root == null || getView() == null) {
                        return;
                    }
                    // Accepts the day either wrapped in a "content" object or as the whole answer.
                    // Storing it in day.content lets a re-created view show it without a new
                    // request.
                    JSONObject content = root.optJSONObject("content");
                    day.content = new Gson().fromJson((content != null ? content : root).toString(),
                            WeatherDetailBean.DetailBean.class);
                    show(day.content);
                }
            });
        }

        private void show(WeatherDetailBean.DetailBean content) {
            card.setData(content);
            // The index list is filled only when indices and their items are present. Otherwise it
            // keeps its earlier adapter, if any.
            if (content.indices != null && content.indices.items != null) {
                indexAdapter = new WeaterIndexAdapter(getActivity(), content.indices.items, adapter);
                indexAdapter.insertFavoriteData();
                indexList.setAdapter(indexAdapter);
                // Expands every group so the indices are shown open.
                for (int i = 0; i < indexAdapter.getGroupCount(); i++) {
                    indexList.expandGroup(i);
                }
            }
        }

        void refreshIndex() {
            if (indexAdapter != null) {
                indexAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (adapter != null) {
                // Unregisters so refleshIndex stops reaching this fragment.
                adapter.pages.remove(this);
            }
        }
    }
}
