package com.ralrazo.scenelib.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * The detail page's list shows either the comments or the likes of a scene. This adapter stands
 * in the list for whichever of the two is current, and passes on their changes.
 */
public class DetailListAdapter extends BaseAdapter {
    private final ListView listView;
    private final View bottomBar;
    private final CommentListAdapter commentAdapter;
    private final LikeUserListAdapter likeAdapter;
    private BaseAdapter currentAdapter;

    /** Last visible rows of each list when the other one was shown. */
    public int commentLastPosition;
    public int likeLastPosition;

    public DetailListAdapter(ListView listView, View bottomBar, CommentListAdapter commentAdapter,
                             LikeUserListAdapter likeAdapter) {
        this.listView = listView;
        this.bottomBar = bottomBar;
        this.commentAdapter = commentAdapter;
        this.likeAdapter = likeAdapter;
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };
        commentAdapter.registerDataSetObserver(observer);
        likeAdapter.registerDataSetObserver(observer);
        currentAdapter = commentAdapter;
    }

    public void switchAdapter(BaseAdapter adapter) {
        currentAdapter = adapter;
        notifyDataSetChanged();
    }

    public BaseAdapter getCurrentAdapter() {
        return currentAdapter;
    }

    /** Redraws the list when the changed one is the one shown. */
    public void notifyListChanged(ListType type) {
        if ((type == ListType.COMMENT) == (currentAdapter == commentAdapter)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return currentAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return currentAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return currentAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows of the two lists are built differently and must not be recycled into each other.
        return currentAdapter == commentAdapter ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return currentAdapter.getView(position, convertView, parent);
    }
}
