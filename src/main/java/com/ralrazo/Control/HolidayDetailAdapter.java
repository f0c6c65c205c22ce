/*
 * Backs a list of holiday rows. setItems stores the row list, and getCount and getItem read it.
 * getView inflates holiday_detail_item only when no recycled view is given, keeps its views in a
 * holder stored as the view tag, and fills in the date, week and lunar text. The type passed to
 * the constructor picks how the row's width is split among the columns, and that split is applied
 * only when a row is first inflated.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.adapter.BaseListAdapter;

import java.util.ArrayList;

public class HolidayDetailAdapter extends BaseListAdapter {
    /**
     * Null until setItems is called; getCount then reports 0 and getItem returns null.
     */
    private ArrayList<HolidayItem> items;
    private Context                context;
    /**
     * Set only in the constructor. A value of 2 selects weights 20/33/47 for date/week/lunar; any
     * other value selects 37/18/45. Both splits sum to 100.
     */
    private int                    type;

    public HolidayDetailAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) return null;
        // Positions at or past the end return null instead of throwing.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolidayViewHolder holder;
        HolidayItem item = (HolidayItem) getItem(position);
        if (convertView == null) {
            LayoutInflater dlgInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = dlgInflater.inflate(R.layout.holiday_detail_item, parent, false);
            holder = new HolidayViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.weekView = (TextView) convertView.findViewById(R.id.tv_week);
            holder.lunarView = (TextView) convertView.findViewById(R.id.tv_lunar);
            holder.lunarLayout = convertView.findViewById(R.id.rl_lunar);

            // Weights are set only at inflation; a recycled row keeps them, which holds because
            // type never changes after construction.
            if (type == 2) {
                setLayoutWeight(holder.dateView, 20);
                setLayoutWeight(holder.weekView, 33);
                setLayoutWeight(holder.lunarLayout, 47);
            } else {
                setLayoutWeight(holder.dateView, 37);
                setLayoutWeight(holder.weekView, 18);
                setLayoutWeight(holder.lunarLayout, 45);
            }

            convertView.setTag(holder);
        } else {
            holder = (HolidayViewHolder) convertView.getTag();
        }

        holder.dateView.setText(item.date);
        holder.weekView.setText(item.week);
        holder.lunarView.setText(item.lunar);

        return convertView;
    }

    /**
     * Only swaps the reference; this method sends no change notification.
     */
    public void setItems(ArrayList<HolidayItem> items) {
        this.items = items;
    }

    /**
     * Precondition: the view's parent must be a LinearLayout, or the cast to
     * LinearLayout.LayoutParams throws ClassCastException.
     */
    private void setLayoutWeight(View view, int weight) {
        LinearLayout.LayoutParams lpDate = (LinearLayout.LayoutParams) view.getLayoutParams();
        lpDate.weight = weight;
        view.setLayoutParams(lpDate);
    }

    private static class HolidayViewHolder {
        public TextView dateView;
        public TextView weekView;
        public TextView lunarView;
        public View     lunarLayout;
    }

    /**
     * Plain row data; getView reads date, week and lunar, and never reads index.
     */
    public static class HolidayItem {
        public String index;
        public String date;
        public String week;
        public String lunar;
    }

    public int getType(){
        return this.type;
    }
}
