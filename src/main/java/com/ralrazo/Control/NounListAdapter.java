package com.ralrazo.Control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The nouns of a yi/ji search: the recent searches first, then every noun under the heading of
 * its group. groups holds the group of each noun after the recent ones.
 */
public class NounListAdapter extends BaseAdapter {

    private final Context context;
    private String[] nouns = new String[0];
    private String[] groups = new String[0];
    private int recentCount = 0;

    public NounListAdapter(Context context) {
        this.context = context;
    }

    public void setData(String[] nouns, String[] groups, int recentCount) {
        this.nouns = nouns == null ? new String[0] : nouns;
        this.groups = groups == null ? new String[0] : groups;
        this.recentCount = recentCount;
        notifyDataSetChanged();
    }

    /** The heading a row belongs under: "最近搜索" for the recent searches, else the noun's group. */
    String getGroup(int position) {
        if (position < recentCount) {
            return "最近搜索";
        }
        int index = position - recentCount;
        return index < groups.length ? groups[index] : "";
    }

    @Override
    public int getCount() {
        return nouns.length;
    }

    @Override
    public Object getItem(int position) {
        return nouns[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.addView(new TextView(context));
            row.addView(new TextView(context));
        }
        TextView header = (TextView) row.getChildAt(0);
        TextView noun = (TextView) row.getChildAt(1);
        String group = getGroup(position);
        boolean first = position == 0 || !group.equals(getGroup(position - 1));
        header.setText(group);
        header.setVisibility(first ? View.VISIBLE : View.GONE);
        noun.setText(nouns[position]);
        return row;
    }
}
