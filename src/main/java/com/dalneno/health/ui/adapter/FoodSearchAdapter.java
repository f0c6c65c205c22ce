/*
 * Lists food search results under a count header: position 0 is the header, and each later
 * position shows items[position - 1]. Each result row shows a name and an image, falling back to a
 * default icon when there is no URL. Tapping a result opens the food detail screen for that item,
 * resolved from the row's position at tap time.
 */
package com.dalneno.health.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalneno.health.R;
import com.dalneno.health.request.SearchFoodRequest.SearchFoodResult;
import com.dalneno.health.ui.FoodDetailActivity;

import java.util.ArrayList;

public class FoodSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setItems is called; the list then shows only the header, with a count of 0.
     */
    private ArrayList<SearchFoodResult.Response.Result.Items> items;

    public void setItems(ArrayList<SearchFoodResult.Response.Result.Items> items) {
        // Only stores the list; no change notification is sent here.
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 0 and 2 are created, matching the two values getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case 0:
                holder = new ViewHolder0(inflater.inflate(R.layout.food_search_title_item, parent, false));
                break;
            case 2:
                holder = new ViewHolder2(inflater.inflate(R.layout.food_searche_item, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                ((ViewHolder0) holder).countText.setText(
                        String.valueOf(getItemCount() - 1)
                );
                break;
            case 2:
                ViewHolder2 holder2 = (ViewHolder2) holder;

                // Item rows are shifted by one for the header, so position 1 shows items[0].
                holder2.nameText.setText(items.get(position - 1).name);
                // The holder itself is the click listener, so onClick can read its current adapter
                // position.
                holder2.rootView.setOnClickListener(holder2);
                if (!TextUtils.isEmpty(items.get(position - 1).imageUrl)) {
                    Glide.with(holder2.rootView).load(items.get(position - 1).imageUrl).into(holder2.foodImage);
                } else {
                    // Without a URL the default icon is set, which also replaces any image left on
                    // a recycled row.
                    holder2.foodImage.setImageResource(R.drawable.food_icon_default);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        }

        return 2;
    }

    @Override
    public int getItemCount() {
        return items == null ? 1 : items.size() + 1;
    }

    class ViewHolder0 extends RecyclerView.ViewHolder {
        public TextView countText;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);
            countText = (TextView)itemView.findViewById(R.id.search_food_count);
        }
    }

    class ViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public ImageView foodImage;

        public View rootView;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;

            this.foodImage = (ImageView)itemView.findViewById(R.id.food_img);
            nameText = (TextView)itemView.findViewById(R.id.food_name);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time rather than at bind time, and a tap on a row no
            // longer in the adapter is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Subtracting 1 removes the header row; adapter position 3 gives items[2].
            int index = getAdapterPosition() - 1;
            Intent intent = FoodDetailActivity.createIntent(view.getContext(), items.get(index).id, items.get(index).name);
            view.getContext().startActivity(intent);
        }
    }
}
