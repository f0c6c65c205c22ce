/*
 * Shows the lunar hours of one date in a RecyclerView, falling back to today when the Intent has
 * no "KEY_DATE" extra. onCreate binds views and sets up the adapter and divider decoration before
 * creating LunarHourDetailPresenterImpl, because the presenter reports back through the View
 * methods that use them. showData fills the adapter and scrolls to the selected hour. A bottom ad
 * is added as a footer, and the share button passes the main area to the presenter.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrazo.CommData.DateInfo;
import com.peltaren.calendar.UI.ad.HuangliBottomAd;
import com.peltaren.calendar.UI.almanac.view.LoadingRefreshView;
import com.peltaren.calendar.UI.huangli.adapter.LunarHourDetailAdapter;
import com.peltaren.calendar.UI.huangli.bean.LunarHourDetailItemEntity;
import com.peltaren.calendar.UI.huangli.other.LunarHourDetailItemDecoration;
import com.peltaren.calendar.base.AbstractActivity;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 时辰详情
 *
 */
public class LunarHourDetailActivity extends AbstractActivity<LunarHourDetailContract.Presenter> implements LunarHourDetailContract.View
{

    LoadingRefreshView loadingView;
    RecyclerView recyclerView;
    FrameLayout mainArea;

    /**
     * A null dateInfo leaves out the extra, so the page shows today.
     */
    public static Intent createIntent(Context context, DateInfo dateInfo)
    {
        Intent intent = new Intent(context, LunarHourDetailActivity.class);
        if (dateInfo != null)
        {
            intent.putExtra("KEY_DATE", dateInfo);
        }
        return intent;
    }

    private LunarHourDetailAdapter adapter;
    private LunarHourDetailItemDecoration decoration;

    private HuangliBottomAd bottomAd = new HuangliBottomAd();

    public LunarHourDetailActivity()
    {
        super("APPEARANCE_ALMANC");
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.cui_activity_hour_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        bindViews();

        // The adapter must exist before loadData, since showData writes into it.
        setupRecycler();

        Serializable ser = getIntent().getSerializableExtra("KEY_DATE");
        DateInfo curDate = ser != null ? (DateInfo) ser : CalendarInfo.getToday();

        new LunarHourDetailPresenterImpl(this, curDate).loadData();

        // Each callback adds a new footer, whatever bsucc says.
        bottomAd.loadAd(this, (bsucc, ad) -> {
            View adView = ad.createAdView(this, null);

            adapter.addFooterView(adView);

            ad.bindAdView(this, adView);

        });
    }

    private void bindViews() {
        loadingView = findViewById(R.id.loadingRefreshView);
        recyclerView = findViewById(R.id.rv_list);
        mainArea = findViewById(R.id.main_area);

        findViewById(R.id.iv_share).setOnClickListener(v->{
            getPresenter().share(mainArea);
        });
    }

    @Override
    public void showLoading(String message) {
        loadingView.showLoading(message);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHint(String message) {
        // Unlike hideLoading, this keeps the view visible and only stops the animation, so the
        // hint stays on screen.
        loadingView.setHintText(message);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.stopAnimation();
    }

    @Override
    public void hideLoading() {
        loadingView.stopAnimation();
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showData(List<LunarHourDetailItemEntity> list) {
        adapter.setNewData(list);
        scrollToCurrent(list);
    }


    private void scrollToCurrent(List<LunarHourDetailItemEntity> list)
    {
        // index ends at the first selected entry. With none selected it equals the list size, e.g.
        // 12 entries give 12, and an empty list gives 0.
        int index = 0;

        for (LunarHourDetailItemEntity entity : list)
        {
            if(entity.isSelected())
            {
                break;
            }
            index++;
        }
        recyclerView.scrollToPosition(index);
    }

    private void setupRecycler()
    {
        adapter = new LunarHourDetailAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);

        SystemAppearance appearance = ThemeSafeUtil.getAppearance(this);

        // Falls back to the gray divider colour resource when the appearance has no section
        // dividing colour.
        if(appearance.getSectionDividingColor() == null) {
            decoration = new LunarHourDetailItemDecoration(this, ContextCompat.getColor(this, R.color.cui_gray_divider));
        }
        else {
            decoration = new LunarHourDetailItemDecoration(this, appearance.getSectionDividingColor().getValue());
        }
        // The divider's x position is the left-column width dimension, which getDimension gives in
        // pixels, truncated to int.
        decoration.setLineX((int) getResources().getDimension(R.dimen.cui_cell_hour_detail_left_width));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void applyThemeViews(Context ctx)
    {
        super.applyThemeViews(ctx);
        // The list background follows the appearance's activity background colour.
        ThemeUtil.applyGradientColor(recyclerView, ThemeSafeUtil.getAppearance(this).getActivityBackgroundColor());
    }
}
