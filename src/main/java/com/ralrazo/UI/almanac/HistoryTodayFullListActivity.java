/*
 * Shows the full "history today" list for a single date. The starting Intent supplies the date,
 * falling back to today, and the date's digits fill eight TextViews while a presenter fetches
 * items from the given url. The activity creates the presenter, which registers itself back
 * through setPresenter. The presenter then calls showLoading, showItems, showHint and hideLoading
 * on the activity. Tapping a row opens that entry's url, and a new Intent reuses the same
 * presenter with its new date.
 */
package com.ralrazo.UI.almanac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.almanac.adapter.HistoryTodayFullListAdapter;
import com.ralrazo.UI.almanac.bean.HistoryTodayItemEntity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.ralrazo.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltaren.calendar.UI.almanac.view.LoadingRefreshView;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.theme.SystemAppearance;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryTodayFullListActivity extends UICommonBaseActivity implements HistoryTodayFullListContract.View {
    private static final String KEY_DATE = "KEY_DATE";
    private static final String KEY_URL = "KEY_URL";
    private DateInfo dateInfo;
    private String url;


    @BindView(R.id.loadingRefreshView)
    LoadingRefreshView loadingRefreshView;

    @BindView(R.id.rv_list)
    RecyclerView recyclerView;

    @BindViews({R.id.tv_date_1, R.id.tv_date_2, R.id.tv_date_3, R.id.tv_date_4,
            R.id.tv_date_5, R.id.tv_date_6, R.id.tv_date_7, R.id.tv_date_8})
    List<TextView> dateViews;

    private HistoryTodayFullListAdapter adapter = new HistoryTodayFullListAdapter();


    private HistoryTodayFullListContract.Presenter presenter;


    public HistoryTodayFullListActivity() {
        super("APPEARANCE_ALMANC");
    }

    /**
     * A context that is not an Activity has no task to join, so it needs FLAG_ACTIVITY_NEW_TASK. A
     * null dateInfo is allowed; the activity then shows today.
     */
    public static void start(Context context, DateInfo dateInfo, String url) {
        Intent intent = new Intent(context, HistoryTodayFullListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_DATE, dateInfo);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_today_full_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before showing the date digits and setting up the RecyclerView,
        // because both use the bound fields.
        ButterKnife.bind(this);
        // Must run before the date is formatted, since it is what sets dateInfo and url.
        showIntentTitle();
        String date = DateUtil.formatPair(dateInfo.month, dateInfo.day);
        // The presenter's constructor stores itself in the presenter field through setPresenter.
        // Only that field keeps it, and onNewIntent relies on it later. When the network is down
        // the screen shows a hint instead of loading.
        new HistoryTodayFullListPresenterImpl(this)
                .setDate(date).setUrl(url).loadIfNetworkAvailable();
        initRecyclerView();
        getAppearanceType();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the old Intent and the old date would
        // be reread. Unlike onCreate, the reload here skips the network check.
        setIntent(intent);
        showIntentTitle();
        presenter.setDate(DateUtil.formatPair(dateInfo.month, dateInfo.day)).setUrl(url).loadData();
        getAppearanceType();
    }

    /**
     * A missing date extra becomes today's date, while a missing url stays null and is passed on
     * as null.
     */
    private void showIntentTitle() {
        Intent intent = getIntent();
        dateInfo = (DateInfo) intent.getSerializableExtra(KEY_DATE);
        if (dateInfo == null) {
            dateInfo = CalendarInfo.getToday();
        }
        url = intent.getStringExtra(KEY_URL);
    }


    private void getAppearanceType() {
        // Example: year 12, month 3, day 4 formats as "00120304", and the eight characters go one
        // each into tv_date_1 through tv_date_8. A longer string leaves its extra characters
        // unused, and a shorter one leaves the remaining views unchanged.
        String dateStr = String.format(Locale.getDefault(), "%04d%02d%02d", dateInfo.year, dateInfo.month, dateInfo.day);
        for (int i = 0; i < dateViews.size(); i++) {
            if (i < dateStr.length()) {
                dateViews.get(i).setText(dateStr.substring(i, i + 1));
            }
        }
    }


    @Override
    protected void applyThemeViews(Context context) {
        super.applyThemeViews(context);
        SystemAppearance appearance = getAppearance();
        int color = appearance.getTextColor75().getValue();
        adapter.setTextColor(color);
        // The hint text lives inside the LoadingRefreshView, so it is reached through that view's
        // own children.
        TextView hintTv = (TextView) loadingRefreshView.findViewById(R.id.hintTextView);
        color = appearance.getTextColor37().getValue();
        hintTv.setTextColor(color);
    }

    @Override
    public void showLoading(String hint) {
        loadingRefreshView.showLoading(hint);
        loadingRefreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHint(String text) {
        loadingRefreshView.setHintText(text);
        loadingRefreshView.setVisibility(View.VISIBLE);
        // The view stays visible so the hint can be read; only the animation stops.
        loadingRefreshView.stopAnimation();
    }

    @Override
    public void hideLoading() {
        loadingRefreshView.stopAnimation();
        // INVISIBLE rather than GONE keeps the loading area's space in the layout.
        loadingRefreshView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showItems(ArrayList<HistoryTodayResult.Response.Result.Items> items) {
        if (items != null) {
            ArrayList<HistoryTodayItemEntity> itemEntities = new ArrayList<>();
            String tmpYear = "unset";
            for (HistoryTodayResult.Response.Result.Items item : items) {
                if (!TextUtils.equals(tmpYear, item.year)) {
                    itemEntities.add(new HistoryTodayItemEntity(item.year, item.title, item.act));
                    tmpYear = item.year;
                } else {
                    itemEntities.add(new HistoryTodayItemEntity(null, item.title, item.act));
                }
            }
            adapter.setNewData(itemEntities);
        } else {
            adapter.setNewData(null);
        }
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setPresenter(HistoryTodayFullListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes the adapter's current data, which showItems fills
                // only with HistoryTodayItemEntity objects.
                HistoryTodayItemEntity entity = (HistoryTodayItemEntity) adapter.getData().get(position);
                openEntity(entity);

            }
        });
    }


    private void openEntity(HistoryTodayItemEntity entity) {
        Analytics.submitEvent(this, 163044);
        // If no Intent is produced for the url, the tap is counted but nothing opens.
        Intent intent = JumpUrlControl.getJumpIntent(this, entity.getUrl());
        if (intent != null) {
            startActivity(intent);
        }
    }


}
