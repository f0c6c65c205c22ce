/*
 * Shows a food's pairing list as sections: header rows marked avoid or otherwise, each followed by
 * cells that name the base food combined with another food. The section adapter base class routes
 * headers to convertHead and cells to convert, which cast each entry to FoodRelationshipCellEntity
 * and delegate to bindHeader and bindCell.
 */
package com.dalneno.health.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.peltaren.calendar.widget.HuangliTextView;
import com.dalneno.health.R;
import com.dalneno.health.ui.entity.FoodRelationshipCellEntity;

public class FoodRelationshipAdapter extends BaseSectionQuickAdapter {

    private String baseFoodName;

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, Object o) {
        bindCell(baseViewHolder, (FoodRelationshipCellEntity) o);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, SectionEntity sectionEntity) {
        bindHeader(baseViewHolder, (FoodRelationshipCellEntity) sectionEntity);
    }

    public FoodRelationshipAdapter(String baseFoodName) {
        super(R.layout.cell_food_relationship_cell, R.layout.cell_food_relationship_section_title, null);
        this.baseFoodName = baseFoodName;
       // A null name is replaced with a fixed placeholder, so a cell title never contains the text
       // null.
       if(this.baseFoodName == null) {
           this.baseFoodName = "未知";
       }
    }

    protected void bindHeader(BaseViewHolder holder, FoodRelationshipCellEntity entity) {
        TextView textView = holder.getView(R.id.tv_title);
        textView.setText(entity.header);

        int iDrawId = entity.isAvoid ? R.drawable.shape_indicator_red : R.drawable.shape_indicator_green;
        // setCompoundDrawables draws nothing without bounds, so the drawable's intrinsic size is
        // applied first; red marks avoid sections, green the rest.
        Drawable drawable = mContext.getResources().getDrawable(iDrawId);
        int iH = drawable.getIntrinsicHeight();
        int iW = drawable.getIntrinsicWidth();
        drawable.setBounds(0, 0, iW, iH);
        textView.setCompoundDrawables(drawable, null, null, null);

        // The divider is hidden on every header except the one that is the first data entry,
        // compared by reference.
        holder.setGone(R.id.view_title_dividing_line, getData().get(0) != entity);
    }

    protected void bindCell(@NonNull BaseViewHolder holder, FoodRelationshipCellEntity entity) {
        HuangliTextView textView = holder.getView(R.id.htv_content);

        // Type 0 colours the title green; any other type colours it red.
        if(entity.t.type == 0) {
            textView.setTitleTextColor(Color.parseColor("#64A748"));
        } else {
            textView.setTitleTextColor(Color.parseColor("#D9283D"));
        }

        // The title reads as the base food, a plus sign, then the paired food's name.
        textView.setTitle(baseFoodName + "+" + entity.t.name);
        textView.setContent(entity.t.summary);
    }
}
