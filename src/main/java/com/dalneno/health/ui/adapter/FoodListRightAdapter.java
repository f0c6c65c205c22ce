/*
 * Builds one scrolling food-ranking list from a single result object. The rows come in a fixed
 * order: an optional tip row, an optional title row, one row per explanation, an optional
 * filter-category card and a column-header row, then the food items. setResult must run before the
 * list is shown, because getItemViewType reads the result without a null check. setResult decides
 * grid mode (no item carries gi, gl or nutrient text) and, in grid mode, inserts blank
 * category-header items into the result's own item list. getItemViewType, onBindViewHolder and the
 * span lookup all count positions past the same header rows, so that row order holds for each of
 * them. Most holders are inner classes that read the shared result and the hasAny* item scans
 * directly.
 */
package com.dalneno.health.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalneno.health.R;
import com.dalneno.health.request.FoodRankInfoRequest.FoodRankInfoResult;
import com.dalneno.health.ui.FoodDetailActivity;
import com.nd.calendar.common.SystemVal;

import java.util.ArrayList;

public class FoodListRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FoodRankInfoResult.Response.Result result;
    /**
     * True when no item has gi, gl or nutrient text; items then render as grid cells (type 6), and
     * no column-header row is counted.
     */
    private boolean gridMode = false;
    /**
     * Read only when a filter-card holder is created, so it must be set before that card first
     * appears; it chooses 3 or 4 category columns.
     */
    private boolean useThreeColumns = true;
    /**
     * Cached count of rows ahead of the first item, -1 until getHeaderCount first runs with a
     * result set; once computed it is not recomputed, so later calls reuse that first value.
     */
    private int headerCount = -1;
    /**
     * Passed back unchanged as the first argument of onCategorySelected when a category in the
     * filter card is tapped.
     */
    private int filterIndex;
    private OnFilterCategoryItemClickListener filterClickListener;

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public void setFilterClickListener(OnFilterCategoryItemClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    public void setUseThreeColumns(boolean useThreeColumns) {
        this.useThreeColumns = useThreeColumns;
    }

    public void setResult(FoodRankInfoResult.Response.Result result) {
        this.result = result;
        // gridMode must be decided before insertCategoryHeaders, which acts only in grid mode, and
        // before getHeaderCount caches its value, which depends on it.
        gridMode = isPlainItemList();
        // Mutates result.items in place; the inserted blank items become type-5 category rows and
        // count toward getItemCount.
        insertCategoryHeaders();
    }

    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Grid cells take one span and every other row takes three; with a three-span
                // GridLayoutManager, grid cells sit three to a row and all other rows take a full
                // row.
                return gridMode && getItemViewType(position) == 6 ? 1 : 3;
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for a view type outside 0 to 7, which getItemViewType does not return.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case 0:
                holder = new ViewHolder0(inflater.inflate(R.layout.food_list_item_warning, parent, false));
                break;
            case 1:
                holder = new ViewHolder1(inflater.inflate(R.layout.food_list_item_title, parent, false));
                break;
            case 2:
                holder = new ViewHolder2(inflater.inflate(R.layout.food_layout_item_special, parent, false));
                break;
            case 3:
                holder = new ViewHolder3(inflater.inflate(R.layout.category_card, parent, false));
                break;
            case 4:
                holder = new ViewHolder4(inflater.inflate(R.layout.food_list_item_column, parent, false));
                break;
            case 5:
                holder = new ViewHolder5(inflater.inflate(R.layout.food_list_item_category_name, parent, false));
                break;
            case 6:
                holder = new ViewHolder6(inflater.inflate(R.layout.food_list_item_grid, parent, false));
                break;
            case 7:
                holder = new ViewHolder7(inflater.inflate(R.layout.food_list_item_column_food, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                ((ViewHolder0) holder).bindTip();
                break;
            case 1:
                ((ViewHolder1) holder).bind();
                break;
            case 2:
                ViewHolder2 explainHolder = (ViewHolder2) holder;
                // Explain rows start after the tip and title rows; for example, with both present,
                // position 3 maps to explain index 1.
                int index_explain = position - ((TextUtils.isEmpty(result.tip) ? 0 : 1) + (TextUtils.isEmpty(result.title) ? 0 : 1));
                explainHolder.bindExplain(
                        result.explain.get(index_explain),
                        index_explain
                );

                break;
            case 3:
                ((ViewHolder3) holder).bindCategories();
                break;
            case 4:
                ((ViewHolder4) holder).updateColumnVisibility();
                break;
            case 5:
                ViewHolder5 categoryHolder = (ViewHolder5) holder;
                // Items follow all header rows, so the item index is position minus the header
                // count; with 5 header rows, position 5 is item 0.
                int index_category = position - getHeaderCount();
                categoryHolder.categoryText.setText(
                        result.items.get(index_category).category
                );
                break;
            case 6:
                ViewHolder6 gridHolder = (ViewHolder6) holder;
                int index_grid = position - getHeaderCount();
                gridHolder.bind(result.items.get(index_grid), index_grid);
                break;
            case 7:
                ViewHolder7 rankHolder = (ViewHolder7)holder;
                int index_rank = position -getHeaderCount();
                rankHolder.bind(result.items.get(index_rank), index_rank);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each check adds one more section to a running total: tip (0 or 1), title (0 or 1), every
        // explain entry, then the filter card (0 or 1). A position below the total falls in that
        // section; with a tip, no title, two explains and categories, the tip is at 0, the
        // explains at 1-2 and the card at 3.
        if (position < (TextUtils.isEmpty(result.tip) ? 0 : 1)) {
            return 0;
        }

        if (position < (TextUtils.isEmpty(result.tip) ? 0 : 1) + (TextUtils.isEmpty(result.title) ? 0 : 1)) {
            return 1;
        }

        if (position < (TextUtils.isEmpty(result.tip) ? 0 : 1) + (TextUtils.isEmpty(result.title) ? 0 : 1) + (result.explain == null || result.explain.size() <= 0 ? 0 : result.explain.size())) {
            return 2;
        }

        if (position < (TextUtils.isEmpty(result.tip) ? 0 : 1) + (TextUtils.isEmpty(result.title) ? 0 : 1) + (result.explain == null || result.explain.size() <= 0 ? 0 : result.explain.size()) + (result.filterCategorys == null || result.filterCategorys.size() <= 0 ? 0 : 1)) {
            return 3;
        }

        // A position still below headerCount can only be the column-header row, which is counted
        // only outside grid mode; in the example above it sits at 4.
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return 4;
        }

        FoodRankInfoResult.Response.Result.Items item = result.items.get(position - headerCount);
        // A nameless item is a category label, whether it came from the data or from
        // insertCategoryHeaders.
        if (TextUtils.isEmpty(item.name)) {
            return 5;
        }

        return gridMode ? 6 : 7;
    }

    /**
     * Returns 0 without caching while no result is set, so an empty adapter does not fix the
     * cached value.
     */
    private int getHeaderCount() {
        if (result == null) {
            return 0;
        }

        if (headerCount == -1) {
            // Same sum as in getItemViewType plus one column-header row outside grid mode; for
            // example, tip 1 + title 0 + 2 explains + card 1 + header 1 = 5.
            headerCount = (TextUtils.isEmpty(result.tip) ? 0 : 1) + (TextUtils.isEmpty(result.title) ? 0 : 1) + (result.explain == null || result.explain.size() <= 0 ? 0 : result.explain.size()) + (result.filterCategorys == null || result.filterCategorys.size() <= 0 ? 0 : 1) + (
                    gridMode ? 0 : 1
            );
        }

        return headerCount;
    }

    @Override
    public int getItemCount() {
        // Header rows plus items, where the item count already includes any category rows inserted
        // by setResult.
        return result == null ? 0 : (getHeaderCount() + (result.items == null || result.items.size() <= 0 ? 0 : result.items.size()));
    }

    /**
     * Grid cell for one food; ViewHolder7 extends it for ranked rows and reuses its name, image
     * and click handling. Being static, it reads nothing from the adapter.
     */
    public static class ViewHolder6 extends RecyclerView.ViewHolder {
        public long foodId;
        public TextView nameText;
        public ImageView foodImage;
        public View rootView;

        public ViewHolder6(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;

            nameText = (TextView) rootView.findViewById(R.id.food_name);
            foodImage = (ImageView) rootView.findViewById(R.id.food_img);

            // clickListener is a field initializer, which Java runs before this constructor body,
            // so it is already assigned here.
            rootView.setOnClickListener(clickListener);
        }

        public void bind(FoodRankInfoResult.Response.Result.Items item, int index) {
            bindFood(item.name, item.imageUrl, item.id, index);
        }

        public void bindFood(String name, String imageUrl, long id, int index) {
            nameText.setText(name);
            // An empty URL shows the default food icon instead of loading one, which also replaces
            // any image left on a recycled holder.
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(foodImage).load(imageUrl).into(foodImage);
            } else {
                foodImage.setImageResource(R.drawable.food_icon_default);
            }
            // foodId is read by the click listener at tap time, so each bind must refresh it to
            // match the shown item.
            rootView.setTag(index);
            foodId = id;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with the last bound id and the name currently shown in
                // the cell.
                Intent intent = FoodDetailActivity.createIntent(
                        view.getContext(),
                        foodId,
                        nameText.getText().toString()
                );
                view.getContext().startActivity(intent);
            }
        };
    }

    /**
     * Ranked row with nutrient, gi and gl columns; as an inner class it can call the adapter's
     * item scans.
     */
    class ViewHolder7 extends ViewHolder6 {
        public TextView contentText;
        public TextView giText;
        public TextView glText;
        public TextView rankIndexText;

        public ViewHolder7(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            rankIndexText = (TextView) rootView.findViewById(R.id.rank_index);
            glText = (TextView) rootView.findViewById(R.id.column_gl);
            giText = (TextView) rootView.findViewById(R.id.column_gi);
            contentText = (TextView) rootView.findViewById(R.id.column_content);

            // Column visibility is decided once per holder from all items, using the same checks
            // as ViewHolder4 uses for the header row.
            contentText.setVisibility(hasAnyNutrientValue() ? View.VISIBLE : View.GONE);
            giText.setVisibility(hasAnyGi() ? View.VISIBLE : View.GONE);
            glText.setVisibility(hasAnyGl() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bind(FoodRankInfoResult.Response.Result.Items item, int index) {
            super.bind(item, index);

            // Rank numbers are 1-based: item index 0 shows 1.
            rankIndexText.setText(String.valueOf(index + 1));
            contentText.setText(item.nutrientValue);
            giText.setText(item.gi);
            glText.setText(item.gl);

            // Applied on every bind because a recycled holder may still carry another rank's
            // style.
            updateRankStyle(index);
        }

        private void updateRankStyle(int rank) {
            ViewGroup.LayoutParams layoutParams = rankIndexText.getLayoutParams();
            // Width is reset to 22 dp first, so a holder that last showed rank 4 or later (wrap
            // content) gets the fixed medal width back.
            layoutParams.width = dpToPx(22);
            rankIndexText.setLayoutParams(layoutParams);

            // The first three ranks each get their own background and white text; every later rank
            // drops the background and uses wrap-content width and black text.
            switch (rank) {
                case 0:
                    rankIndexText.setBackgroundResource(R.drawable.food_rank_index_bg_1);
                    rankIndexText.setTextColor(rankIndexText.getContext().getResources().getColor(R.color.white));
                    break;
                case 1:
                    rankIndexText.setBackgroundResource(R.drawable.food_rank_index_bg_2);
                    rankIndexText.setTextColor(rankIndexText.getContext().getResources().getColor(R.color.white));
                    break;
                case 2:
                    rankIndexText.setBackgroundResource(R.drawable.food_rank_index_bg_3);
                    rankIndexText.setTextColor(rankIndexText.getContext().getResources().getColor(R.color.white));
                    break;
                default:
                    rankIndexText.setBackgroundResource(0);
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    rankIndexText.setLayoutParams(layoutParams);
                    rankIndexText.setTextColor(rankIndexText.getContext().getResources().getColor(R.color.text_black));
                    break;
            }
        }

        public int dpToPx(float dp) {
            final float scale = SystemVal.density;
            // Scales by the stored density and adds 0.5 so the cast rounds to nearest; at density
            // 2.75, 22 dp gives 60.5 + 0.5 = 61 px.
            return (int) (dp * scale + 0.5f);
        }
    }

    class ViewHolder5 extends RecyclerView.ViewHolder {
        public TextView categoryText;

        public ViewHolder5(@NonNull View itemView) {
            super(itemView);
            // The inflated layout's root view is itself the TextView, so no lookup is needed.
            categoryText = (TextView) itemView;
        }
    }

    class ViewHolder4 extends RecyclerView.ViewHolder {
        public TextView contentText;
        public TextView giText;
        public TextView glText;

        public ViewHolder4(@NonNull View itemView) {
            super(itemView);
            glText = (TextView) itemView.findViewById(R.id.column_gl);
            giText = (TextView) itemView.findViewById(R.id.column_gi);
            contentText = (TextView) itemView.findViewById(R.id.column_content);
        }

        /**
         * Called on every bind; it hides any column that no item fills, with the same checks
         * ViewHolder7 uses, so header and rows show the same columns.
         */
        public void updateColumnVisibility() {
            contentText.setVisibility(hasAnyNutrientValue() ? View.VISIBLE : View.GONE);
            giText.setVisibility(hasAnyGi() ? View.VISIBLE : View.GONE);
            glText.setVisibility(hasAnyGl() ? View.VISIBLE : View.GONE);
        }
    }

    class ViewHolder3 extends RecyclerView.ViewHolder {
        public RecyclerView categoryRecycler;
        public RadioButtonAdapter categoryAdapter;
        public TextView titleText;
        public TextView descriptionText;
        public RadioGroup radioGroup;

        public ViewHolder3(@NonNull View itemView) {
            super(itemView);
            // The root view of this layout is a RadioGroup that holds the nested category list.
            radioGroup = (RadioGroup) itemView;

            categoryRecycler = radioGroup.findViewById(R.id.category_radio_group);

            categoryAdapter = new RadioButtonAdapter();
            categoryAdapter.setLayoutRes(R.layout.filter_category_item);
            // Taps call filterClickListener without a null check, so it must be set before a
            // category can be tapped.
            categoryAdapter.setOnItemClickListener(new RadioButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    filterClickListener.onCategorySelected(filterIndex, index);
                }
            });
            // The column count is fixed when the holder is created; changing useThreeColumns later
            // does not affect existing holders.
            categoryRecycler.setLayoutManager(new GridLayoutManager(
                    itemView.getContext(),
                    useThreeColumns ? 3 : 4
            ));
            categoryRecycler.setAdapter(categoryAdapter);

            titleText = (TextView) itemView.findViewById(R.id.item_title);
            descriptionText = (TextView) itemView.findViewById(R.id.title_description);
        }

        public void bindCategories() {
            // The filter categories are handed over again on each bind, and the nested list is
            // fully refreshed.
            categoryAdapter.setItems(result.filterCategorys);
            categoryAdapter.notifyDataSetChanged();
        }

    }

    class ViewHolder2 extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView contentText;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.special_item_title);
            contentText = (TextView) itemView.findViewById(R.id.special_item_content);
        }

        public void bindExplain(FoodRankInfoResult.Response.Result.Explain explain, int index) {
            titleText.setText(explain.name);
            contentText.setText(explain.summary);

            // Styles cycle every three entries by index; for example, index 4 gives 4 % 3 = 1, the
            // same style as index 1.
            switch (index % 3) {
                case 0:
                    titleText.setBackgroundResource(R.drawable.food_function_bg);
                    titleText.setTextColor(Color.parseColor("#64A748"));
                    break;
                case 1:
                    titleText.setBackgroundResource(R.drawable.food_ban_bg);
                    titleText.setTextColor(Color.parseColor("#D9283D"));
                    break;
                case 2:
                    titleText.setBackgroundResource(R.drawable.food_match_bg);
                    titleText.setTextColor(Color.parseColor("#4994D6"));
                    break;
            }
        }
    }

    class ViewHolder1 extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView summaryText;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_title);
            summaryText = (TextView) itemView.findViewById(R.id.title_description);
        }

        /**
         * This row exists only when the title is non-empty, so the title branch always sets text;
         * the summary is hidden when it is empty.
         */
        public void bind() {
            if (TextUtils.isEmpty(result.title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(result.title);
            }

            if (TextUtils.isEmpty(result.summary)) {
                summaryText.setVisibility(View.GONE);
            } else {
                summaryText.setText(result.summary);
            }
        }
    }

    class ViewHolder0 extends RecyclerView.ViewHolder {
        public TextView tipText;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);

            // tipText is left null when the layout root is not a TextView.
            if (itemView instanceof TextView) {
                tipText = (TextView) itemView;
            }

        }

        public void bindTip() {
            tipText.setText(result.tip);
        }
    }

    public interface OnFilterCategoryItemClickListener {
        public void onCategorySelected(int filter, int index);
    }

    /**
     * True only when there is at least one item and none has gi, gl or nutrient text; a null or
     * empty list yields false and keeps the ranked layout.
     */
    private boolean isPlainItemList() {
        if (result.items == null || result.items.size() <= 0) {
            return false;
        }

        for (FoodRankInfoResult.Response.Result.Items item : result.items) {
            if (!TextUtils.isEmpty(item.gi) || !TextUtils.isEmpty(item.gl) || !TextUtils.isEmpty(item.nutrientValue)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each hasAny scan returns true at the first item with a non-empty value, and false for a null
     * or empty list.
     */
    private boolean hasAnyGi() {
        if (result.items == null || result.items.size() <= 0) {
            return false;
        }

        for (FoodRankInfoResult.Response.Result.Items item : result.items) {
            if (!TextUtils.isEmpty(item.gi)) {
                return true;
            }
        }

        return false;
    }

    private boolean hasAnyNutrientValue() {
        if (result.items == null || result.items.size() <= 0) {
            return false;
        }

        for (FoodRankInfoResult.Response.Result.Items item : result.items) {
            if (!TextUtils.isEmpty(item.nutrientValue)) {
                return true;
            }
        }

        return false;
    }

    private boolean hasAnyGl() {
        if (result.items == null || result.items.size() <= 0) {
            return false;
        }

        for (FoodRankInfoResult.Response.Result.Items item : result.items) {
            if (!TextUtils.isEmpty(item.gl)) {
                return true;
            }
        }

        return false;
    }

    // In grid mode, inserts a name-less item before each new category to serve as its section header.
    private void insertCategoryHeaders() {
        if (!gridMode) {
            return;
        }

        // Records the index of each item whose non-empty category differs from the last non-empty
        // one seen; items with an empty category neither start a section nor reset the tracker.
        ArrayList<Integer> positions = new ArrayList<>();
        String category = "";
        for (int index = 0; result.items != null && index < result.items.size(); index++) {
            FoodRankInfoResult.Response.Result.Items item = result.items.get(index);
            if (!TextUtils.isEmpty(item.category) && !category.equals(item.category)) {
                category = item.category;
                positions.add(index);
            }
        }

        // Inserting from the last index backwards keeps the earlier recorded indices valid; for
        // example, categories A, A, B record 0 and 2, insert at 2 then at 0, giving header A, A,
        // A, header B, B.
        for (int i = positions.size() - 1; i >= 0; i--) {
            // The new item has only its category set, so its empty name makes it a type-5 row.
            FoodRankInfoResult.Response.Result.Items item = new FoodRankInfoResult.Response.Result.Items();
            item.category = result.items.get(positions.get(i)).category;
            result.items.add(positions.get(i), item);
        }
    }
}
