/*
 * Receives NewsBaseAdapter's change notices, for the whole set or for single positions and ranges,
 * in place of BaseAdapter's full refresh.
 */
package com.ralrazo.UI.news.adpter;

public interface AdapterObserable {

    public void onDataSetChanged();

    public void onItemChanged(int position);

    public void onItemRangeChanged(int posFirst, int itemCount);

    public void onItemRemoved(int position);

    public void onItemRangeRemoved(int posFirst, int itemCount);
}
