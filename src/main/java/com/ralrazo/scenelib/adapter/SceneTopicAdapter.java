/*
 * Groups a flat list of scenes into rows of columnCount cells: the list sees one item per row, and
 * cell i of row r shows the scene at r * columnCount + i. Rows are built once for a column count
 * and reused, each cell gets a thumbnail through the image loader, and a tap reports the scene's
 * flat position to the click listener.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.base.BaseListAdapter;
import com.ralrazo.scenelib.image.ImageCacheManager;
import com.ralrazo.scenelib.model.SceneInfo;

import java.util.ArrayList;

/**
 * The scenes of a topic as a grid inside a list: each row holds columnCount square pictures. In
 * compact mode the pictures share the screen width; otherwise each has the item size given.
 */
public class SceneTopicAdapter extends BaseListAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list itself is held, so setTopics, addTopics and clear change it in place.
     */
    private final ArrayList<SceneInfo> scenes;
    private final ImageLoader imageLoader;
    private final int rowLayoutId;
    private final DisplayImageOptions options;
    private int itemSpacing;
    private int itemWidth;
    private int itemHeight;
    private int thumbSize;
    /**
     * Kept at least 1 by setColumnCount, so getCount and the row math never divide by zero.
     */
    private int columnCount = 1;
    private boolean compact;
    private SceneItemClickListener itemClickListener;

    public SceneTopicAdapter(Context context, ArrayList<SceneInfo> scenes, ImageLoader imageLoader, int rowLayoutId,
                             DisplayImageOptions options) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.scenes = scenes;
        this.imageLoader = imageLoader;
        this.rowLayoutId = rowLayoutId;
        this.options = options;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    /** The thumbnail size asked of the server. */
    public void setSceneSource(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setItemClickListener(SceneItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setTopics(ArrayList<SceneInfo> list) {
        scenes.clear();
        addTopics(list);
    }

    /**
     * A null list adds nothing, so setTopics(null) only empties the list.
     */
    public void addTopics(ArrayList<SceneInfo> list) {
        if (list != null) {
            scenes.addAll(list);
        }
    }

    public void clear() {
        scenes.clear();
    }

    /** The scene at a position of the whole list (not of a row), or null past its end. */
    public SceneInfo getSceneInfo(int position) {
        return position >= 0 && position < scenes.size() ? scenes.get(position) : null;
    }

    @Override
    public int getCount() {
        // Rounds up: 7 scenes in 3 columns give (7 + 2) / 3 = 3 rows, the last holding one scene.
        return (scenes.size() + columnCount - 1) / columnCount;
    }

    @Override
    public Object getItem(int row) {
        // A row's item is its first scene.
        return getSceneInfo(row * columnCount);
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView = (LinearLayout) convertView;
        // A recycled row is kept only if it has as many cells as columnCount now; otherwise a new
        // one is built.
        if (rowView == null || rowView.getChildCount() != columnCount) {
            rowView = (LinearLayout) inflater.inflate(rowLayoutId, parent, false);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            // Children of the inflated layout are dropped; only the cells added below stay.
            rowView.removeAllViews();
            int width = itemWidth;
            int height = itemHeight;
            if (compact) {
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                // Compact cells are square and leave a spacing before each cell and one after the
                // last: width 1080, 3 columns and spacing 10 give (1080 - 40) / 3 = 346 pixels.
                width = height = (screenWidth - itemSpacing * (columnCount + 1)) / columnCount;
            }
            for (int i = 0; i < columnCount; i++) {
                ImageView cell = new ImageView(context);
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                lp.leftMargin = itemSpacing;
                lp.topMargin = itemSpacing;
                rowView.addView(cell, lp);
            }
        }
        for (int i = 0; i < columnCount; i++) {
            // Final so each cell's click listener keeps its own flat position.
            final int position = row * columnCount + i;
            ImageView cell = (ImageView) rowView.getChildAt(i);
            SceneInfo scene = getSceneInfo(position);
            // Cells past the last scene turn INVISIBLE rather than GONE, so the row keeps its
            // layout, and they lose their listener so a reused cell reports no old scene.
            if (scene == null) {
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            imageLoader.displayImage(ImageCacheManager.getInstance(context).getImageUrl(scene.cover, thumbSize), cell, options);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The flat position is passed as both the position and the id.
                        itemClickListener.onItemClick(v, position, position);
                    }
                }
            });
        }
        return rowView;
    }
}
