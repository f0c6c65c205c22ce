/*
 * Binds a food detail screen as a sectioned list. One header entry shows the food's name, image,
 * tag chips, three indicator dots and its avoid/suitable counts. The other entries are either
 * explanation blocks (type 0) or action buttons (type 1). The base adapter sends header entries to
 * convertHead and all others to convert, which dispatches on itemType. Several child views are
 * registered for clicks so that taps reach this adapter's child click listener, while tag chips
 * carry their own listeners.
 */
package com.dalneno.health.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.utils.image.ImageUtil;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltaren.calendar.widget.HuangliTextView;
import com.dalneno.health.R;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoResult;
import com.dalneno.health.ui.FoodDetailActivity;
import com.dalneno.health.ui.entity.FoodDetailCellEntity;
import com.dalneno.health.ui.view.HealthFoodIndicatorView;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

public class FoodDetailAdapter extends BaseSectionMultiItemQuickAdapter<FoodDetailCellEntity, BaseViewHolder> {

    /**
     * Used only to inflate tag chips in addTagView.
     */
    private Context context;

    public FoodDetailAdapter(Context context) {
        // The section header layout is given here; no data list is passed yet.
        super(R.layout.view_health_food_detail_header, null);
        this.context = context;
        // Type 0 uses the explanation layout and type 1 the action layout; convertItem switches on
        // the same numbers.
        addItemType(0, R.layout.view_health_food_explain_part);
        addItemType(1, R.layout.view_health_food_action);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, FoodDetailCellEntity item) {
        convertItem(holder, item);
    }


    @Override
    protected void convertHead(BaseViewHolder helper, FoodDetailCellEntity item) {
        bindHeader(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, FoodDetailCellEntity item) {
        // headerData is read only here, for the header entries that convertHead receives.
        FoodDetailInfoResult.Response.Result header = item.headerData;
        bindHeaderInfo(helper, header.name, header.imageUrl, header.property);
        bindIndicators(helper,
                new Pair<>(header.calories, header.caloriesTag),
                new Pair<>(header.gi, header.giTag),
                new Pair<>(header.gl, header.glTag));
        bindAdvice(helper, header.avoidFood, header.suitableFood);
    }

    private void bindHeaderInfo(BaseViewHolder helper, String name, String imgUrl, List<FoodDetailInfoResult.Response.Result.Property> propertyList) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tvName = helper.getView(R.id.tv_name);
        FlowLayout mFlowLayout = (FlowLayout) helper.getView(R.id.fl_tag_root);

        tvName.setText(name);
        ImageUtil.withView(ivCover)
                .url(imgUrl)
                .loadingPlaceholder(R.drawable.icon_place_holder)
                .intoView(ivCover);

        // Views are recycled, so old chips must be removed before the current food's tags are
        // added, or tags from an earlier food would pile up.
        mFlowLayout.removeAllViews();
        if (propertyList != null) {
            for (FoodDetailInfoResult.Response.Result.Property p : propertyList) {
                addTagView(p, mFlowLayout);
            }
        }
    }

    private void addTagView(FoodDetailInfoResult.Response.Result.Property property, FlowLayout mFlowLayout) {
        TextView mTagView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_health_food_detail_top_tag, mFlowLayout, false);
        mTagView.setText(property.title);
        // Each chip gets its own listener holding its Property.
        mTagView.setOnClickListener(new FoodDetailActivity.TagActionListener(property));
        mFlowLayout.addView(mTagView);
    }

    /**
     * 指标圆点显示
     * pair first: value , second: level
     */
    private void bindIndicators(BaseViewHolder helper, Pair<String, String> calories, Pair<String, String> gi, Pair<String, String> gl) {
        HealthFoodIndicatorView mCaloriesView = (HealthFoodIndicatorView) helper.getView(R.id.hfi_calories);
        HealthFoodIndicatorView mGiView = (HealthFoodIndicatorView) helper.getView(R.id.hfi_glycemic_index);
        HealthFoodIndicatorView mGlView = (HealthFoodIndicatorView) helper.getView(R.id.hfi_glycemic_load);

        // Each indicator takes its value from the pair's first element and its level from the
        // second, for example calories with caloriesTag.
        mCaloriesView.setValue(calories.first);
        mCaloriesView.setLevel(calories.second);

        mGiView.setValue(gi.first);
        mGiView.setLevel(gi.second);

        mGlView.setValue(gl.first);
        mGlView.setLevel(gl.second);

        // This view is only registered here; the tap itself goes to the adapter's child click
        // listener.
        helper.addOnClickListener(R.id.tv_indicator_question);
    }

    private void bindAdvice(BaseViewHolder helper, int avoid, int appropriate) {
        HuangliTextView avoidFood = (HuangliTextView) helper.getView(R.id.htv_avoid);
        HuangliTextView appropriateFood = (HuangliTextView) helper.getView(R.id.htv_appropriate);
        // The int counts become text through string concatenation, so 3 becomes "3".
        avoidFood.setTitle(avoid + "");
        appropriateFood.setTitle(appropriate + "");
        helper.addOnClickListener(R.id.htv_avoid);
        helper.addOnClickListener(R.id.htv_appropriate);
    }

    protected void convertItem(@NonNull BaseViewHolder helper, FoodDetailCellEntity item) {
        // The type values match those registered in the constructor; any other type leaves the row
        // unbound.
        switch (item.itemType) {
            case 1:
                bindAction(helper, item.t);
                break;
            case 0:
                bindExplain(helper, item.t);
                break;
        }
    }

    private void bindExplain(BaseViewHolder holder, FoodDetailInfoResult.Response.Result.Infos result) {
        holder.setText(R.id.tv_title, result.title);
        holder.setText(R.id.tv_content, result.content);
    }

    private void bindAction(BaseViewHolder holder, FoodDetailInfoResult.Response.Result.Infos result) {
        holder.setText(R.id.tv_btn, result.title);
        holder.addOnClickListener(R.id.tv_btn);
        // Visibility is set from whether the title is empty; the text and the click registration
        // happen first in either case.
        holder.setGone(R.id.tv_btn, !TextUtils.isEmpty(result.title));
    }

}
