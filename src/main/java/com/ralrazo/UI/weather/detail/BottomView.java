/*
 * Binds up to three title/value pairs of a weather detail bottom row to a layout, which is either
 * inflated here or passed in. The constructor picks the root view, init finds the three item slots
 * and two dividers, and setData shows or hides them according to the array it receives.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class BottomView {
    private View mView;
    private ItemView[] itemViews;
    private View mDivider0;
    private View mDivider1;


    public BottomView(View view) {
        mView = view;
        init();
    }

    public BottomView(Context context) {
        // Inflated with a null parent, so the caller must attach getView() to a container.
        mView = LayoutInflater.from(context).inflate(R.layout.weather_detail_bottom_layout, null);
        init();
    }

    private void init() {
        itemViews = new ItemView[3];
        itemViews[0] = new ItemView(mView.findViewById(R.id.item_0), R.id.tv_item_title_0, R.id.tv_item_value_0);
        itemViews[1] = new ItemView(mView.findViewById(R.id.item_1), R.id.tv_item_title_1, R.id.tv_item_value_1);
        itemViews[2] = new ItemView(mView.findViewById(R.id.item_2), R.id.tv_item_title_2, R.id.tv_item_value_2);
        mDivider0 = mView.findViewById(R.id.divider_0);
        mDivider1 = mView.findViewById(R.id.divider_1);
    }


    /**
     * Wraps one slot: its container view plus the title and value TextViews found inside it.
     */
    public class ItemView {
        View itemView;
        TextView tvTitle;
        TextView tvValue;

        public ItemView(View view, int titleId, int valueId) {
            itemView = view;
            tvTitle = (TextView) view.findViewById(titleId);
            tvValue = (TextView) view.findViewById(valueId);
        }

        public void setData(WeatherDetailBean.DetailBottomItem info) {
            tvTitle.setText(info.title);
            tvValue.setText(info.text);
        }
    }

    public View getView() {
        return mView;
    }

    /**
     * A null array hides the whole block. Otherwise slot i shows items[i] when it exists and is
     * non-null, and is hidden otherwise; items past the third are ignored. The dividers follow the
     * array length, not the count of non-null entries. With two items, for example, slot 2 and
     * divider_1 are hidden and divider_0 shows.
     */
    public void setData(WeatherDetailBean.DetailBottomItem[] items) {
        if (items != null) {
            mView.setVisibility(View.VISIBLE);
            for (int i = 0; i < itemViews.length; i++) {
                if (i < items.length && items[i] != null) {
                    itemViews[i].setData(items[i]);
                    itemViews[i].itemView.setVisibility(View.VISIBLE);
                } else {
                    itemViews[i].itemView.setVisibility(View.GONE);
                }
            }
            mDivider0.setVisibility(items.length > 1 ? View.VISIBLE : View.GONE);
            mDivider1.setVisibility(items.length > 2 ? View.VISIBLE : View.GONE);

        } else {
            mView.setVisibility(View.GONE);
        }
    }
}
