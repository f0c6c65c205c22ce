/*
 * Binds a list of ad items into a RecyclerView, using a top-item layout for the first four
 * positions and a grid layout for the rest. Both layouts show the item's logo, title and an
 * optional corner icon, and store the item as the view's tag. The corner icon's count is kept in
 * SettingsStore under the item id. It is seeded from corner.times the first time the item is
 * bound, and the icon shows only while the stored value is above zero. getItemViewType and
 * onBindViewHolder both split at position 3, so they must change together.
 */
package com.ralrazo.Control;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.request.MyPageAdRequest.MyPageAdResult;
import com.ralrazo.utils.image.ImageLoader;

import java.util.List;

/**
 * Live广告适配器
 */
public class LiveAdAdapter extends RecyclerView.Adapter {

    private List<MyPageAdResult.Response.Items_Type_5000.Items> items;

    public LiveAdAdapter(List<MyPageAdResult.Response.Items_Type_5000.Items> items) {
        this.items = items;
    }

    /**
     * Positions 0 to 3 count as headers. For example, position 3 is a header and position 4 is a
     * body row.
     */
    public boolean isHeaderPosition(int position) {
        return position <= 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gets the top-item layout and any other type gets the grid-item layout.
        // Inflating with a null parent means the layout root's XML layout params are not applied.
        return viewType == 0 ? new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_top_item,null)) :
                new BodyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_item,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This is the same split as isHeaderPosition, so the cast matches the HeaderViewHolder
        // built for view type 0.
        if (position <= 3) {
            View v = ((HeaderViewHolder) holder).getView();
            if (this.items != null && this.items.size() > 0) {
                ImageLoader.with(v).placeholder(R.color.white).load(this.items.get(position).logo).into((ImageView) v.findViewById(R.id.getViewLinear1));
                // -1 means no count has been stored yet for this item id.
                int cornerTime = SettingsStore.getIntPrefFrom("SETTING_GROUP_UI_LIVE_ACTIVITY", this.items.get(position).id, -1);
                // Seeds the store only when nothing is stored yet and the item has a corner icon,
                // a positive times value and a non-empty id. For example, corner.times 3 with no
                // stored entry stores 3 and shows the icon.
                if (cornerTime == -1 && this.items.get(position) != null && this.items.get(position).corner != null && !TextUtils.isEmpty(this.items.get(position).corner.icon)
                        && this.items.get(position).corner.times > 0 && !TextUtils.isEmpty(this.items.get(position).id)) {
                    cornerTime = this.items.get(position).corner.times;
                    SettingsStore.putIntPrefTo("SETTING_GROUP_UI_LIVE_ACTIVITY", this.items.get(position).id, this.items.get(position).corner.times);
                }
                // A stored value of 0 or less hides the icon even if the item still carries one.
                // This adapter only reads and seeds the count. The else branch clears the image so
                // that a recycled view does not keep another item's icon.
                if (cornerTime > 0 && this.items.get(position).corner != null) {
                    ImageLoader.with(v).load(this.items.get(position).corner.icon).into((ImageView) v.findViewById(R.id.cover_icon1));
                } else {
                    ((ImageView) v.findViewById(R.id.cover_icon1)).setImageDrawable(null);
                }
                ((TextView) v.findViewById(R.id.tv_grid_item1)).setText(this.items.get(position).title);
                v.setTag(this.items.get(position));
            }
        } else {
            // Body rows repeat the header logic against the grid layout's view ids.
            View v = ((BodyViewHolder) holder).getView();
            if (this.items != null && this.items.size() > 0) {
                ImageLoader.with(v).placeholder(R.color.white).load(this.items.get(position).logo).into((ImageView) v.findViewById(R.id.getViewLinear));
                int cornerTime = SettingsStore.getIntPrefFrom("SETTING_GROUP_UI_LIVE_ACTIVITY", this.items.get(position).id, -1);
                if (cornerTime == -1 && this.items.get(position) != null && this.items.get(position).corner != null && !TextUtils.isEmpty(this.items.get(position).corner.icon)
                        && this.items.get(position).corner.times > 0 && !TextUtils.isEmpty(this.items.get(position).id)) {
                    cornerTime = this.items.get(position).corner.times;
                    SettingsStore.putIntPrefTo("SETTING_GROUP_UI_LIVE_ACTIVITY", this.items.get(position).id, this.items.get(position).corner.times);
                }
                if (cornerTime > 0 && this.items.get(position).corner != null) {
                    ImageLoader.with(v).load(this.items.get(position).corner.icon).into((ImageView) v.findViewById(R.id.cover_icon));
                } else {
                    ((ImageView) v.findViewById(R.id.cover_icon)).setImageDrawable(null);
                }
                ((TextView) v.findViewById(R.id.tv_grid_item)).setText(this.items.get(position).title);
                v.setTag(this.items.get(position));
            }
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list passed at construction, which is held by reference.
        return items.size();
    }




    /**
     * headerViewHolder
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        private View view;

        /**
         * Keeps the item view so onBindViewHolder can look up its children.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        public View getView(){
            return view;
        }
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder{

        private View view;

        /**
         * Keeps the item view so onBindViewHolder can look up its children.
         */
        public BodyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        public View getView(){
            return view;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 selects HeaderViewHolder in onCreateViewHolder, and 1 selects BodyViewHolder.
        if(isHeaderPosition(position)){
            return 0;
        }else{
            return 1;
        }
    }

}
