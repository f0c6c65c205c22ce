/*
 * Shows a list of relationship entries for one food as the view side of FoodRelationshipContract.
 * createIntent puts food_id and food_name in the intent. onCreate binds the views, sets up the
 * list, builds FoodRelationshipPresenterImpl from those extras and calls reload. The presenter
 * reports back through the view methods, which pass loading, empty and error states to
 * LoadStateView and items to the adapter. A retry from the error state calls load on the presenter
 * obtained from the base class.
 */
package com.dalneno.health.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.peltaren.calendar.base.AbstractActivity;
import com.dalneno.health.R;
import com.dalneno.health.ui.adapter.FoodRelationshipAdapter;
import com.dalneno.health.ui.entity.FoodRelationshipCellEntity;
import com.dalneno.health.ui.mvp.FoodRelationshipContract;
import com.dalneno.health.ui.presenter.FoodRelationshipPresenterImpl;
import com.dalneno.health.ui.view.LoadStateView;

import java.util.List;

public class FoodRelationshipActivity extends AbstractActivity<FoodRelationshipContract.Presenter>
        implements FoodRelationshipContract.View
        , LoadStateView.OnFaildRetryListener {

    RecyclerView recyclerView;

    private FoodRelationshipAdapter adapter;
    private LoadStateView loadStateView;

    /**
     * 相生相克列表页
     */
    public static Intent createIntent(Context context, long foodId, String name) {
        Intent i = new Intent(context, FoodRelationshipActivity.class);
        // Keys match the reads in onCreate and setupList; a missing id is read as -1.
        i.putExtra("food_id", foodId);
        i.putExtra("food_name", name);
        return i;
    }

    @Override
    protected int getLayoutId() {
        // Layout resource supplied to the AbstractActivity base class.
        return R.layout.activity_food_relationship;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        bindViews();
        setupList();

        // The presenter gets this activity as its view, the food id (-1 when absent) and the name;
        // reload starts the first load.
        FoodRelationshipPresenterImpl presenter = new FoodRelationshipPresenterImpl(
                this,
                getIntent().getLongExtra("food_id", -1L),
                getIntent().getStringExtra("food_name"));

        presenter.reload();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        loadStateView = (LoadStateView) findViewById(R.id.view_load_state);
        loadStateView.setOnFaildRetryListener(this);
    }

    private void setupList() {
        // The adapter receives the food name from the same extra as the presenter.
        adapter = new FoodRelationshipAdapter(getIntent().getStringExtra("food_name"));

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void hideLoading() {
        loadStateView.hideLoading();
    }

    @Override
    public void showLoading() {
        loadStateView.showLoading();
    }

    @Override
    public void showEmpty() {
        loadStateView.showEmpty();
    }

    @Override
    public void showError(String message) {
        loadStateView.showError(message);
    }

    @Override
    public void showItems(List<FoodRelationshipCellEntity> items) {
        // Replaces the whole list with the presenter's items.
        adapter.setNewData(items);
    }

    @Override
    public void onRetry() {
        // Retry calls load, whereas onCreate starts with reload.
        getPresenter().load();
    }

}
