/*
 * Shows one list of HuangLiInfo items in a NoScrollGridView found in a given root view. setData
 * stores the date and installs an adapter. The adapter's getView puts each item's title in its
 * cell, centres virtual items and hides the divider after every fourth cell and after the last.
 * Tapping a non-virtual item opens UIHLiYiJiAty with the stored date.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.Ctrl.NoScrollGridView;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class HuangLiYiJiGridView {

    private NoScrollGridView gridView;
    private Context context;
    private int selectedPos = -1;
    private DateInfo date;

    public HuangLiYiJiGridView(Context context, View rootView) {
        this.context = context;

        gridView = (NoScrollGridView) rootView.findViewById(R.id.calendar_grid_yiji_all);
    }

    /**
     * Each call replaces the adapter. The click listeners read the date field when a cell is
     * tapped, so a later setData also changes the date used by existing cells.
     */
    public void setData(ArrayList<HuangLiInfo> infos, DateInfo date) {
        this.date = date;
        YiJiGridAdapter yiJiGridAdapter = new YiJiGridAdapter(context, R.layout.calendar_grid_yiji_item, infos);

        gridView.setAdapter(yiJiGridAdapter);

    }

    class YiJiGridAdapter extends ArrayAdapter<HuangLiInfo> {
        private LayoutInflater inflater;
        private int defaultGravity;

        public YiJiGridAdapter(Context context, int textViewResourceId, List<HuangLiInfo> objects) {
            super(context, textViewResourceId, objects);
            inflater = LayoutInflater.from(context);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.calendar_grid_yiji_item_all, parent, false);
                // defaultGravity is read from a freshly inflated cell so that non-virtual items
                // can be restored after a recycled cell was centred.
                defaultGravity = ((TextView) convertView.findViewById(R.id.calendar_grid_yiji_item_text)).getGravity();
            }
            final HuangLiInfo info = getItem(position);

            TextView textView = (TextView) convertView.findViewById(R.id.calendar_grid_yiji_item_text);
            textView.setText(info.getTitle());
            // Gravity is set in both branches because convertView may be recycled from a cell of
            // the other kind.
            if (info.getIsVirtual()) {
                textView.setGravity(Gravity.CENTER);
            } else {
                textView.setGravity(defaultGravity);
            }

            boolean isLast = false;
            // The divider is hidden on every fourth cell and on the last one. With 10 items,
            // positions 3, 7 and 9 get no line.
            int n = (position + 1) % 4;
            if (position + 1 == getCount() || n == 0) {
                isLast = true;
            }
            if (isLast) {
                convertView.findViewById(R.id.calendar_grid_yiji_item_line).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.calendar_grid_yiji_item_line).setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Virtual items do nothing when tapped. Non-virtual items launch with type 0,
                    // which UIHLiYiJiAty.launch accepts only when the title is non-empty.
                    if (info.getIsVirtual()) {
                        if (info.getIsUseful()) {
                        }
                    } else {
                        UIHLiYiJiAty.launch(context, 0, info, date);
                        // Logs event 160210 with the item title after starting the screen.
                        Analytics.submitEvent(context, 160210, info.getTitle());
                    }
                }
            });
            return convertView;
        }
    }
}
