/*
 * Shows one food's details as a list, driven by a presenter that calls back into showItems,
 * showLoading, hideLoading and showError. createIntent packs the food id and name into extras.
 * onCreate builds the views, adapter and presenter from those extras, then reloads. onNewIntent
 * hands the new extras to the existing presenter and loads again. Child-view clicks in the list go
 * to the presenter's nutrition or relationship page or open an explanation dialog, and the load
 * state view's retry calls load.
 */
package com.dalneno.health.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.ralrazo.Control.JumpUrlControl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltaren.calendar.base.AbstractActivity;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.dalneno.health.R;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoResult;
import com.dalneno.health.ui.adapter.FoodDetailAdapter;
import com.dalneno.health.ui.entity.FoodDetailCellEntity;
import com.dalneno.health.ui.mvp.FoodDetailContract;
import com.dalneno.health.ui.presenter.FoodDetailPresenterImpl;
import com.dalneno.health.ui.view.LoadStateView;

import java.util.List;

public class FoodDetailActivity extends AbstractActivity<FoodDetailContract.Presenter>
        implements BaseQuickAdapter.OnItemChildClickListener, FoodDetailContract.View,
        LoadStateView.OnFaildRetryListener {

    private RecyclerView recyclerView;
    private LoadStateView loadStateView;

    private FoodDetailAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_food_detail;
    }

    /**
     * The keys food_id and food_name must match those read in onCreate and onNewIntent.
     */
    public static Intent createIntent(Context context, long foodId, String foodName) {
        Intent intent = new Intent(context, FoodDetailActivity.class);
        intent.putExtra("food_id", foodId);
        intent.putExtra("food_name", foodName);
        addNewTaskFlags(context, intent);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);

        // initViews must run first, because initAdapter uses the recyclerView it looks up.
        initViews();
        initAdapter();

        // A missing food_id extra arrives as -1.
        FoodDetailPresenterImpl presenter = new FoodDetailPresenterImpl(this,
                getIntent().getLongExtra("food_id", -1),
                getIntent().getStringExtra("food_name"));
        presenter.reload();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent below would still return the old extras and reload the
        // previous food.
        setIntent(intent);

        getPresenter().setFoodInfo(getIntent().getLongExtra("food_id", -1),
                getIntent().getStringExtra("food_name"));
        getPresenter().load();
    }

    private void initAdapter() {
        adapter = new FoodDetailAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void showItems(List<FoodDetailCellEntity> items) {
        adapter.setNewData(items);
    }

    @Override
    public void showLoading() {
        loadStateView.showLoading();
    }

    @Override
    public void hideLoading() {
        loadStateView.hide();
    }

    @Override
    public void showError(String error) {
        loadStateView.showError(error);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        loadStateView = (LoadStateView) findViewById(R.id.view_load_state);
        loadStateView.setOnFaildRetryListener(this);
    }

    void onButtonClick() {
        getPresenter().openNutritionPage();
    }

    void onTagClick() {
        getPresenter().openRelationshipPage();
    }

    @Override
    public void onRetry() {
        getPresenter().load();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.tv_btn) {
            onButtonClick();
        } else if (viewId == R.id.htv_avoid || viewId == R.id.htv_appropriate) {
            onTagClick();
        } else if (viewId == R.id.tv_indicator_question) {

            CommonAlertDialog dialog = new CommonAlertDialog(this).build();

            // Html.fromHtml renders the h5 headings and br breaks and turns entities such as &lt;
            // into symbols; the text lists low, middle and high bands per 100 g for calories, GI
            // and GL.
            dialog.setMessage(Html.fromHtml(
                    "以下指标均以每100克食物中含量为准<h5>食物热量(CAL)</h5>低：CAL &lt; 45千卡<br/>中：45千卡 &lt; CAL &lt; 300千卡<br/>高：CAL &gt; 300千卡<h5>血糖生成指数(GI)</h5>低：GI &lt;  55<br/>中：55 &le; GI &le; 70<br/>高：GI &gt; 70<h5>食物血糖负荷(GL)</h5>低：GL &lt;  11<br/>中：11 &le; GL &le; 19<br/>高：GL &gt; 19<br/><br/>参考建议：低GI、GL的食物，糖尿病病友可以放心食用"))
                    .setPositiveButton("确认", new View.OnClickListener() {
                        // The handler adds no action of its own.
                        @Override
                        public void onClick(View v) {

                        }
                    });

            dialog.show();
        }

    }

    /**
     * Chooses flags by context and API level. From an Activity on any level other than 24 or 25
     * (N, N_MR1), REORDER_TO_FRONT brings an existing instance forward. Otherwise CLEAR_TOP plus
     * NEW_TASK is used; NEW_TASK lets a non-Activity context start an activity. For example, an
     * Activity on API 26 reorders, while an Activity on API 25 or a Service on API 26 gets
     * CLEAR_TOP plus NEW_TASK.
     */
    private static void addNewTaskFlags(Context context, Intent intent) {
        if (context instanceof Activity
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * Opens a property's act link when a tag view is clicked, applying the same flag rules as
     * createIntent.
     */
    public static class TagActionListener implements View.OnClickListener {

        private FoodDetailInfoResult.Response.Result.Property property;

        public TagActionListener(FoodDetailInfoResult.Response.Result.Property property) {
            this.property = property;
        }

        @Override
        public void onClick(View v) {
            // The jump intent is resolved from property.act and started from the clicked view's
            // context.
            Intent intent = JumpUrlControl.getJumpIntent(v.getContext(), property.act);
            addNewTaskFlags(v.getContext(), intent);
            v.getContext().startActivity(intent);
        }
    }
}
