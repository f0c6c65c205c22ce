/*
 * Lists explanation entries for one date and type. onCreate binds the RecyclerView, reads the
 * date, explain type and content from the intent, and starts a SingleExplainImpl. The presenter
 * then passes its list back through showExplains. The list is set up before the presenter starts
 * because showExplains sets the adapter on it.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.ralrazo.CommData.DateInfo;
import com.peltaren.calendar.UI.huangli.adapter.ExplainAdapter;
import com.peltaren.calendar.base.AbstractActivity;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;

import java.util.List;

public class SingleExplainActivity extends AbstractActivity<SingleExplainContract.Presenter> implements SingleExplainContract.View {

    private RecyclerView recyclerView;

    public SingleExplainActivity() {
        super("APPEARANCE_ALMANC");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        // Absent extras arrive as null. The presenter takes whatever is present, and an unknown
        // type produces no list.
        DateInfo dateInfo = (DateInfo) getIntent().getSerializableExtra("INTENT_KEY_DATE");
        String explain = getIntent().getStringExtra("INTENT_KEY_EXPLAIN_TYPE");
        String content = getIntent().getStringExtra("INTENT_KEY_CONTENT");

        SingleExplainImpl presenter = new SingleExplainImpl(this, dateInfo, explain, content);
        presenter.execute();
    }

    private void bindViews() {

        recyclerView=(RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cui_activity_single_explain;
    }

    @Override
    protected void applyThemeViews(Context context) {
        super.applyThemeViews(context);
        //列表背景色
        ThemeUtil.applyGradientColor(recyclerView, ThemeSafeUtil.getAppearance(this).getActivityBackgroundColor());
    }

    @Override
    public void showExplains(List<Pair<Pair<String, String>, Object>> explains) {
        // Each call builds a new adapter that replaces any earlier list.
        ExplainAdapter adapter=new ExplainAdapter(this, explains,false);
        recyclerView.setAdapter(adapter);

    }
}
