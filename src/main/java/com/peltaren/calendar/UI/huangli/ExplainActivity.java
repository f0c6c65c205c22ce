/*
 * Shows the almanac explanations for one date as a scrolling list, with a vertical tab strip kept
 * in step with it in both directions. onCreate takes the date and the yi/ji data from the intent,
 * falling back to today and a fresh lookup. It binds the views, links list and tabs, then starts
 * the presenter, which calls showExplanations back with the entries. The theme fields tabSelector
 * and tabTitleColor are set in applyTheme and read by MyTabAdapter, so they must hold values
 * before showExplanations runs. onDestroy removes the scroll listener that linkListAndTabs adds.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.UI.huangli.adapter.ExplainAdapter;
import com.peltaren.calendar.UI.theme.ExplainActivityTheme;
import com.peltaren.calendar.base.AbstractActivity;
import com.jalveDex.CUIProxy;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;

import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class ExplainActivity extends AbstractActivity<ExplainContract.Presenter> implements ExplainContract.View {
    public ExplainActivity() {
        super("APPEARANCE_ALMANC");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cui_activity_explain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DateInfo dateInfo = (DateInfo) getIntent().getSerializableExtra("INTENT_KEY_DATE");
        if(dateInfo==null){
            // A missing date extra falls back to today, so the screen always has a date to look
            // up.
            dateInfo = CalendarInfo.getToday();
        }
        YjcInfo yijiInfo = (YjcInfo) getIntent().getSerializableExtra("INTENT_KEY_YIJI");

        // When no yi/ji data is passed in, a fresh YjcInfo is filled through isMatch for the
        // chosen date.
        if (yijiInfo == null) {
            yijiInfo = new YjcInfo();
            CUIProxy.getCustoModule().isMatch(dateInfo, yijiInfo);
        }

        // Defaults to 0, the first entry. It is used as the list position to scroll to once the
        // adapter is set.
        initialOrder = getIntent().getIntExtra("INTENT_KEY_ORDER", 0);

        // bindViews only binds the views. It must run before linkListAndTabs, which uses
        // recyclerView and tabLayout.
        bindViews();
        linkListAndTabs();
        new ExplainPresenterImpl(this, dateInfo, yijiInfo).loadExplanations();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tabLayout = (VerticalTabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    public void showExplanations(List<Pair<Pair<String, String>, Object>> explanations) {
        // Ten tab titles, one for each entry the presenter returns: yi and ji share the first
        // entry, then nine single topics follow. Tab index i therefore matches list position i,
        // which the two-way syncing depends on.
        int[] explainTypes = {
                R.string.cui_explain_yiji,
                R.string.cui_explain_wuxing,
                R.string.cui_explain_zhishen,
                R.string.cui_explain_xingsu,
                R.string.cui_explain_chongsa,
                R.string.cui_explain_jianchu,
                R.string.cui_explain_jishen,
                R.string.cui_explain_taishen,
                R.string.cui_explain_xiongshen,
                R.string.cui_explain_pengzu
        };

        String[] explainTypeStrings = new String[explainTypes.length];
        for (int i = 0; i < explainTypes.length; i++) {
            explainTypeStrings[i] = getString(explainTypes[i]);
        }

        tabLayout.setTabAdapter(new MyTabAdapter(explainTypeStrings));
        // Assumes the tab layout's first child is a container of QTabView items, each holding a
        // TextView first. setEms(1) makes each title one character wide, so it stacks vertically.
        // Any layout mismatch is caught and printed, and the tabs still show.
        try {
            ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ((TextView)((QTabView) viewGroup.getChildAt(i)).getChildAt(0)).setEms(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        explainAdapter = new ExplainAdapter(this, explanations, true);
        recyclerView.setAdapter(explainAdapter);

        recyclerView.scrollToPosition(initialOrder);
    }

    /**
     * Every tab has no badge and no icon. The title uses size 14 and passes the theme title color
     * twice. The background resource comes from tabSelector.
     */
    private class MyTabAdapter implements TabAdapter {
        String[] titles;

        public MyTabAdapter(String[] titles) {
            this.titles = titles;
        }

        @Override
        public int a() {
            return titles.length;
        }

        @Override
        public ITabView.TabBadge a(int position) {
            return null;
        }

        @Override
        public ITabView.TabIcon b(int position) {
            return null;
        }

        @Override
        public ITabView.TabTitle c(int position) {
            return new ITabView.TabTitle.Builder()
                    .a(titles[position])
                    .a(tabTitleColor.getValue(), tabTitleColor.getValue())
                    .a(14)
                    .a();
        }

        @Override
        public int d(int position) {
            return tabSelector.getResId();
        }

    }

    private LinearLayoutManager layoutManager;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    private int initialOrder;

    RecyclerView recyclerView;
    VerticalTabLayout tabLayout;
    ExplainAdapter explainAdapter;

    private void linkListAndTabs() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // When the first visible row is different from the selected tab and a tab exists at that
        // index, the tab is selected to follow the list. This is only checked against the tab
        // count, not against the item count.
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int pos = layoutManager.findFirstVisibleItemPosition();
                if (pos != tabLayout.getSelectedTabPosition() && pos < tabLayout.getTabCount() && tabLayout.a(pos) != null) {
                    tabLayout.a(pos, false);
                }
            }
        };

        recyclerView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // Selecting a tab scrolls that entry to the very top (offset 0) and submits event 10006.
        tabLayout.a(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void a(TabView tab, int position) {
                layoutManager.scrollToPositionWithOffset(position, 0);
                CUIProxy.submitEvent(ExplainActivity.this, 10006);
            }

            @Override
            public void b(TabView tab, int position) {
            }
        });
    }

    private ResElement tabSelector;
    private ColorElement tabTitleColor;

    @Override
    public void applyTheme(Context context) {
        super.applyTheme(context);

        ExplainActivityTheme theme = (ExplainActivityTheme) CUIProxy.getTheme().getThemeItem("EXPLAIN_ACTIVITY");

        // With no theme item, white titles and the built-in selector are used. Otherwise each
        // theme value falls back to the same defaults through the ResourceUtil helpers.
        if (theme == null) {
            tabTitleColor = new ColorElement(Color.WHITE);

            tabSelector = new ResElement(R.drawable.cui_yiji_tabitem_selector);
        } else {
            tabSelector = ResourceUtil.resElementOrDefault(context, theme.getTabSelectorDrawableId(), R.drawable.cui_yiji_tabitem_selector);

            tabTitleColor = ResourceUtil.colorElementOrDefault(theme.getTabTitleColor(), Color.WHITE);
        }
    }

    @Override
    protected void applyThemeViews(Context context) {
        super.applyThemeViews(context);

        // The appearance's activity background color is applied to the list as a gradient.
        ThemeUtil.applyGradientColor(recyclerView, ThemeSafeUtil.getAppearance(this).getActivityBackgroundColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the scroll listener added in linkListAndTabs.
        recyclerView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }
}
