// Stand-in for the PinterestLikeAdapterView library's PLA_ListView: shows the adapter's items in two columns, two
// items a row.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Wraps the adapter in ColumnAdapter so each ListView row holds two cells; a row's tag keeps its
 * cells' view types so getView reuses an old cell only for the same type, and a cell click reports
 * the item's own adapter index.
 */
public class PLA_ListView extends PLA_AdapterView<ListAdapter> {
    private static final int COLUMNS = 2;

    public PLA_ListView(Context context) {
        super(context);
    }

    public PLA_ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new ColumnAdapter(adapter));
    }

    /** Puts COLUMNS items of the given adapter side by side in each row. */
    private class ColumnAdapter extends BaseAdapter {
        private final ListAdapter items;

        ColumnAdapter(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return (items.getCount() + COLUMNS - 1) / COLUMNS;
        }

        @Override
        public Object getItem(int row) {
            return items.getItem(row * COLUMNS);
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowView = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
            View[] oldCells = new View[COLUMNS];
            int[] oldTypes = rowView != null && rowView.getTag() instanceof int[] ? (int[]) rowView.getTag() : null;
            int[] types = new int[COLUMNS];
            if (rowView != null) {
                for (int c = 0; c < COLUMNS && c < rowView.getChildCount(); c++) {
                    oldCells[c] = rowView.getChildAt(c);
                }
                rowView.removeAllViews();
            } else {
                rowView = new LinearLayout(parent.getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
            }
            for (int c = 0; c < COLUMNS; c++) {
                final int index = row * COLUMNS + c;
                View cell;
                if (index < items.getCount()) {
                    types[c] = items.getItemViewType(index);
                    boolean reuse = oldCells[c] != null && oldTypes != null && oldTypes[c] == types[c];
                    cell = items.getView(index, reuse ? oldCells[c] : null, rowView);
                    final View clicked = cell;
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performItemClick(clicked, index, items.getItemId(index), items);
                        }
                    });
                } else {
                    types[c] = -1;
                    cell = new View(parent.getContext());
                }
                rowView.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            rowView.setTag(types);
            return rowView;
        }
    }
}
