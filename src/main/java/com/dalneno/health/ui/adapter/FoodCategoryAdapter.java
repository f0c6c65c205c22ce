/*
 * Turns a flat list of food entries into a sectioned grid list. setItems inserts a header entry
 * before each run of entries that share the same initials. After that, every callback tells
 * headers from foods by whether an entry's name is empty: headers show the initials in a text
 * view, and foods bind through FoodListRightAdapter.ViewHolder6. getSpanSizeLookup lets a header
 * fill a whole row.
 */
package com.dalneno.health.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.health.R;
import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryResult.Response.Result.Items;

import java.util.ArrayList;

/**
 * 分类管理器适配器(包含首字母和内容)
 */
public class FoodCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds both header and food entries; every adapter position indexes into this list after
     * headers are inserted.
     */
    private ArrayList<Items> items;

    public void setItems(ArrayList<Items> items) {
        // The list is kept by reference and headers are added into it, so the caller's list grows
        // too.
        this.items = items;
        insertSectionHeaders();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        final LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case 0:
                viewHolder = new ViewHolder0(inflater.inflate(R.layout.food_list_item_initial, parent, false));
                break;
            case 1:
                viewHolder = new FoodListRightAdapter.ViewHolder6(inflater.inflate(R.layout.food_list_item_grid, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                FoodListRightAdapter.ViewHolder6 foodViewHolder = (FoodListRightAdapter.ViewHolder6) holder;
                foodViewHolder.bindFood(items.get(position).name, items.get(position).imageUrl, items.get(position).id, position);
                break;
            case 0:
                ViewHolder0 initialHolder = (ViewHolder0) holder;
                initialHolder.titleView.setText(items.get(position).initials);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header entries made by insertSectionHeaders set only initials, so an empty name marks a
        // header (0) and anything else is a food (1).
        return TextUtils.isEmpty(items.get(position).name) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take 3 spans and foods take 1, which fits a three-column grid.
                return getItemViewType(position) == 1 ? 1 : 3;
            }
        };
    }

    class ViewHolder0 extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);
            // titleView stays null if the inflated root is not a TextView.
            if (itemView instanceof TextView) {
                titleView = (TextView) itemView;
            }
        }
    }

    private void insertSectionHeaders() {
        String lastSection = "";
        ArrayList<Integer> sectionHeadIndex = new ArrayList<>();
        if (items != null && items.size() > 0) {
            // A header index is recorded only where the initials differ from the last non-empty
            // initials, so entries with empty initials never start or break a section; for
            // example, initials A, A, B give indexes 0 and 2.
            for (int i = 0; i < items.size(); i++) {
                Items item = items.get(i);
                if (!TextUtils.isEmpty(item.initials)) {
                    if (!lastSection.equals(item.initials)) {
                        lastSection = item.initials;
                        sectionHeadIndex.add(i);
                    }
                }
            }

            // Inserting from the last index backwards keeps earlier indexes valid: for 0 and 2,
            // the header goes in at 2 and then at 0, giving [A-header, A, A, B-header, B]. Going
            // forward would put the B header one slot too early.
            for (int i = sectionHeadIndex.size() - 1; i >= 0; i--) {
                Items section = new Items();
                section.initials = items.get(sectionHeadIndex.get(i)).initials;
                items.add(sectionHeadIndex.get(i), section);
            }

        }
    }

}
