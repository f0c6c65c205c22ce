/*
 * Fills a grid with scene cells, each showing the scene's cover image, its location, a like count
 * when it is above zero and, if enabled, the creation date. The scene list is passed in and held
 * by reference, so replacing it through setItems or growing it through addItems changes what the
 * grid shows once the caller refreshes. trimOldItems caps the list by dropping entries from the
 * front. Dates are formatted only after setShowDate(true) has created the formatter.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.base.BaseListAdapter;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageLoadOptions;
import com.ralrazo.utils.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SceneGridAdapter extends BaseListAdapter {

    private Context context;

    private LayoutInflater inflater;
    /**
     * Held without copying and assumed non-null by getCount and getItemAt.
     */
    private ArrayList<SceneInfo> items;
    private ImageLoadOptions imageLoader;

    /**
     * Null until setShowDate(true) runs; read only while showDate is true.
     */
    private SimpleDateFormat dateFormat;

    private boolean showDate = false;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SceneGridAdapter(Context context, ArrayList<SceneInfo> items,
            ImageLoadOptions imageLoader) {

        this.context = context;
        this.items = items;

        this.inflater = LayoutInflater.from(context);

        this.imageLoader = imageLoader;
    }

    public int getCount() {
        return items.size();
    }

    public SceneInfo getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Ids are positions, so they shift after trimOldItems removes entries from the front.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SceneInfo info = getItemAt(position);
        SceneViewHolder viewHolder = null;
        // For a null entry the given convertView comes back unchanged, which may be null.
        if (info != null) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.scene_item_scene_grid, null);
                viewHolder = new SceneViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
                viewHolder.addressView = (TextView) convertView.findViewById(R.id.tvAddress);
                viewHolder.favorView = (TextView) convertView.findViewById(R.id.tvNum);
                viewHolder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
                // Visibility is set only when a cell is inflated, not when a recycled cell is
                // rebound.
                if (showDate) {
                    viewHolder.dateView.setVisibility(View.VISIBLE);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SceneViewHolder) convertView.getTag();
            }
            SceneApi.getInstance(context);
            String photoFileName = SceneApi.buildPhotoFileName(info.cover, 200);
            // The progress bar is hidden on every bind before the load starts.
            viewHolder.progressBar.setVisibility(View.GONE);
            ImageLoader.with(viewHolder.imageView).apply(imageLoader).load(photoFileName).into(viewHolder.imageView);

            viewHolder.addressView.setText(info.location);

            // A count of zero or below hides the count view.
            if (info.favor > 0) {
                viewHolder.favorView.setText(String.valueOf(info.favor));
                viewHolder.favorView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.favorView.setVisibility(View.GONE);
            }

            if (showDate) {
                // create_time is in seconds and Date takes milliseconds, so 86400 becomes
                // 86400000.
                viewHolder.dateView.setText(dateFormat.format(new Date(info.create_time*1000L)));
            }

        }

        return convertView;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
        if (showDate) {
            // The pattern gives the month number, then a two-digit day, in the device's default
            // locale.
            dateFormat = new SimpleDateFormat("M月dd日");
        }
    }

    class SceneViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
        TextView addressView;
        TextView favorView;
        TextView dateView;
    }

    public void setItems(ArrayList<SceneInfo> items) {

        // Neither setItems nor addItems calls notifyDataSetChanged, so the caller must refresh the
        // grid.
        this.items = items;
    }

    public void addItems(ArrayList<SceneInfo> items) {

        this.items.addAll(items);
    }

    /**
     * 当达到300时,裁剪掉前30个
     */
    public void trimOldItems() {
        try {
            // From 300 entries up, the 30 at the front are removed through the iterator, so 300
            // entries become 270 while 299 stay as they are.
            if (this.items.size() >= 300) {
                Iterator<SceneInfo> iterator = this.items.iterator();
                for (int size = 0; iterator.hasNext() && size < 30; size++) {
                    iterator.next();
                    iterator.remove();
                }
            }
            // The grid is refreshed whether or not anything was removed, and any exception is
            // printed rather than rethrown.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
