/*
 * Shows the nutrition components of one food as rows of name and value, under a title that
 * includes the food name. createIntent stores the id and name extras that initData and
 * loadNutritionData read back. On start, devices that ConfigHelper reports as modern get a
 * translucent status bar and a taller title bar to match. The data is then requested only if the
 * network is available. showError and showContent switch the error view and the content view as a
 * pair, and tapping the error view retries the load.
 */
package com.dalneno.health.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalneno.health.R;
import com.dalneno.health.request.FoodNutritionInfoRequest.FoodNutritionInfoRequest;
import com.dalneno.health.request.FoodNutritionInfoRequest.FoodNutritionInfoRequestParams;
import com.dalneno.health.request.FoodNutritionInfoRequest.FoodNutritionInfoResult;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.List;

public class FoodNutritionActivity extends FragmentActivity implements View.OnClickListener {

    private TextView titleView;

    /**
     * Holds the item rows between a fixed spacer header and footer added in initViews.
     */
    private NutritionAdapter adapter;
    /**
     * Shown instead of contentView when offline or when the request fails; its clicks reach
     * onClick and trigger retryLoad.
     */
    private View errorView;
    private View contentView;

    /**
     * 营养数据列表页
     */
    public static Intent createIntent(Context context, long foodId, String foodName) {
        // These keys must match the reads in initData and loadNutritionData; a missing id is read
        // back as 0.
        Intent i = new Intent(context, FoodNutritionActivity.class);
        i.putExtra("id", foodId);
        i.putExtra("name", foodName);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light status bar mode gives dark status icons to suit a light title bar.
        BarUtils.setStatusBarLightMode(this, true);

        // A translucent status bar lets the layout draw beneath it, which processTitleBarForKitKat
        // then compensates for.
        if (ConfigHelper.isModernDevice()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.health_activity_food_nutrition);

        // Must follow setContentView, since it looks up rl_title in the inflated layout.
        processTitleBarForKitKat();

        initViews();
        initData();
    }

    private void processTitleBarForKitKat() {
        if (ConfigHelper.isModernDevice()) {
            View titleLayout = findViewById(R.id.rl_title);
            if (null != titleLayout) {
                // The cast requires rl_title's parent to be a LinearLayout. The status bar height
                // is added to both the height and the top padding, e.g. a 48px bar under a 24px
                // status bar becomes 72px with its content moved down 24px.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                lp.height += SystemVal.statusBarHeight;
                titleLayout.setLayoutParams(lp);
                titleLayout.setPadding(titleLayout.getPaddingLeft(),
                        titleLayout.getPaddingTop() + SystemVal.statusBarHeight,
                        titleLayout.getPaddingRight(),
                        titleLayout.getPaddingBottom());
            }
        }
    }

    private void initViews() {
        errorView = findViewById(R.id.layout_network_error);
        errorView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        contentView = findViewById(R.id.layout_content);

        titleView = (TextView) findViewById(R.id.tv_title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        adapter = new NutritionAdapter();
        // 添加占位header尾footer
        adapter.addHeaderView(createSpacer());
        // Separate spacer views are needed for the header and the footer, since one view cannot
        // have two parents.
        adapter.addFooterView(createSpacer());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private View createSpacer() {
        View headerView = new View(this);
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        // A freshly created View has no layout params, so the first branch normally runs and
        // builds full-width, 13dp-high params.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ComfunHelp.dp2px(13.0f));
            headerView.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ComfunHelp.dp2px(13.0f);
        }

        return headerView;
    }

    private void initData() {
        String foodName = getIntent().getStringExtra("name");
        // A missing or empty name gives the plain title; otherwise the name is appended in
        // parentheses.
        if (TextUtils.isEmpty(foodName)) {
            titleView.setText("营养成分");
        } else {
            titleView.setText(String.format("营养成分(%s)", foodName));
        }

        // When offline, no request is made and the error view is shown at once.
        if (HttpToolKit.isNetworkAvailable(getApplicationContext())) {
            loadNutritionData();
        } else {
            showError();
        }
    }

    private void loadNutritionData() {
        // The id defaults to 0 when the extra is missing.
        long foodId = getIntent().getLongExtra("id", 0);

        FoodNutritionInfoRequest request = new FoodNutritionInfoRequest();
        FoodNutritionInfoRequestParams requestParams = new FoodNutritionInfoRequestParams();
        requestParams.setId(foodId);

        request.requestBackground(requestParams,
                new FoodNutritionInfoRequest.FoodNutritionInfoOnResponseListener() {
                    @Override
                    public void onRequestSuccess(FoodNutritionInfoResult result) {
                        // Any success shows the content; a null result or a null or empty item
                        // list gives an empty list, so old rows are cleared.
                        showContent();

                        List<FoodNutritionInfoResult.Response.Result.Items> list = new ArrayList<>();
                        if (null != result &&
                                null != result.response &&
                                null != result.response.result &&
                                null != result.response.result.items &&
                                !result.response.result.items.isEmpty()) {
                            list.addAll(result.response.result.items);
                        }
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onRequestFail(FoodNutritionInfoResult result) {
                        showError();
                    }
                });

    }

    private void showError() {
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void showContent() {
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.layout_network_error) {
            retryLoad();
        }
    }

    private void retryLoad() {
        // The error view is hidden first and shown again only if the device is still offline;
        // otherwise the request callbacks decide the final state.
        showContent();
        if (HttpToolKit.isNetworkAvailable(getApplicationContext())) {
            loadNutritionData();
        } else {
            showError();
        }
    }

    /**
     * 营养成分项目
     *
     */
    private static class NutritionCard extends BaseViewHolder {

        public NutritionCard(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * A null value or unit is replaced with "" on the item itself, so the text never shows
         * "null", e.g. "12.5" and "g" show "12.5g", while null and "g" show "g".
         */
        public void bindItem(FoodNutritionInfoResult.Response.Result.Items item) {
            TextView nameTv = (TextView) itemView.findViewById(R.id.tvName);
            TextView valueTv = (TextView) itemView.findViewById(R.id.tvValue);

            nameTv.setText(item.name);

            if (item.value == null) {
                item.value = "";
            }

            if (item.unit == null) {
                item.unit = "";
            }

            valueTv.setText(item.value + item.unit);
        }
    }

    private static class NutritionAdapter extends BaseQuickAdapter<FoodNutritionInfoResult.Response.Result.Items, NutritionCard> {
        public NutritionAdapter() {
            // Starts with no data; rows arrive through setNewData.
            super(R.layout.health_layout_food_netrition, null);
        }

        @Override
        protected void convert(@NonNull NutritionCard helper, FoodNutritionInfoResult.Response.Result.Items item) {
            bindCard(helper, item);
        }

        @Override
        protected NutritionCard createBaseViewHolder(View view) {
            return createCard(view);
        }

        protected NutritionCard createCard(View view) {
            return new NutritionCard(view);
        }

        @Override
        protected int getDefItemViewType(int position) {
            return super.getDefItemViewType(position);
        }

        protected void bindCard(@NonNull NutritionCard holder, FoodNutritionInfoResult.Response.Result.Items item) {
            holder.bindItem(item);
        }

    }

}
