/*
 * Binds history-today entries into list cells, putting each entry's year and content text into the
 * cell layout. Both text views are painted with one adapter-wide color that callers set through
 * setTextColor.
 */
package com.ralrazo.UI.almanac.adapter;

import com.ralrazo.UI.R;
import com.ralrazo.UI.almanac.bean.HistoryTodayItemEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HistoryTodayFullListAdapter extends BaseQuickAdapter {

    public HistoryTodayFullListAdapter() {
        super(R.layout.cell_history_today_full_list, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // Items must be HistoryTodayItemEntity; any other type throws ClassCastException here.
        bindItem(baseViewHolder, (HistoryTodayItemEntity) item);
    }

    protected void bindItem(final BaseViewHolder holder, final HistoryTodayItemEntity item) {
        holder.setText(R.id.tv_year, item.getYear());
        holder.setText(R.id.tv_content, item.getContent());
        // textColor stays 0, a fully transparent color int, until setTextColor is called.
        holder.setTextColor(R.id.tv_year, textColor);
        holder.setTextColor(R.id.tv_content, textColor);

    }

    private int textColor;

    /**
     * Only cells bound after this call pick up the color; nothing here rebinds rows already shown.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
