/*
 * Shows scenes in rows of three cells built from the children of one row layout, with ad rows
 * inserted at configured positions. getCount converts the scene count to rows and flags ad places
 * closed while they cool down. getView reads those flags and returns an ad view for an ad row;
 * otherwise it maps the position to a scene row, reuses or builds the row through createItemView,
 * and fills each cell with bindItem. Both hooks and the state are protected, so a subclass can
 * change the layout or the binding. A cell's view tag carries its SceneInfo for the click listener
 * set up in the constructor.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.UI.AD.AdManager;
import com.ralrazo.UI.AD.AdView;
import com.ralrazo.UI.AD.OnCloseListener;
import com.ralrazo.UI.R;
import com.ralrazo.base.BaseListAdapter;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.AdPlaceConfig;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageLoadOptions;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.url.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SceneTwoColumnAdapter extends BaseListAdapter {
    protected boolean showDate = false;
    protected Context context;
    protected ArrayList<SceneInfo> sceneList;
    protected LayoutInflater inflater;
    protected ImageLoadOptions imageLoader;
    /**
     * Shared by every cell; it is built in the constructor so it exists before any row is
     * inflated.
     */
    protected View.OnClickListener itemClickListener;
    protected OnSceneClickListener clickListener;
    protected AdPlaceConfig adData;
    /**
     * Only created by setShowDate(true); bindItem formats with it only while showDate is true.
     */
    protected SimpleDateFormat dateFormat;
    private OnPositionChangedListener positionListener;

    public SceneTwoColumnAdapter(Context c, ArrayList<SceneInfo> scenes, ImageLoadOptions imageLoader) {
        context = c;
        sceneList = scenes;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;

        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object target = v.getTag();
                // Only cells tagged with a SceneInfo respond; with no network the click ends after
                // a long toast and the listener is not called.
                if (target != null && target instanceof SceneInfo) {
                    SceneInfo scene = (SceneInfo) target;
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        Toast.makeText(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onSceneClick(scene);
                    }
                }
            }
        };
    }

    @Override
    public Object getItem(int i) {
        return getSceneAt(i);
    }

    @Override
    public int getCount() {
        // one row per three scenes, plus one row for each ad that falls within range
        int count = sceneList.size();
        // 10 scenes give 3 full rows plus 1, so 4 rows; 9 scenes give exactly 3.
        if (count % 3 == 0) {
            count = count / 3;
        } else {
            count = count / 3 + 1;
        }
        if (adData != null) {
            // Order matters: each accepted ad raises count before the next place is compared, so
            // with 4 rows an ad at row 2 raises the count to 5 and a later ad at row 5 then fits
            // as well.
            Iterator<AdPlaceInfo> it = adData.adPlaces.iterator();
            while (it.hasNext()) {
                AdPlaceInfo place = it.next();
                if (AdManager.isInCloseCooldown(place)) {
                    place.isClosed = true;
                } else {
                    if (count >= place.row) {
                        place.isClosed = false;
                        count += 1;
                    }
                }
            }
        }
        return count;
    }

    public SceneInfo getSceneAt(int position) {
        return sceneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setAdData(AdPlaceConfig adData) {
        this.adData = adData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // scene row index, not counting the ad rows placed before this position
        int rowIndex = position;
        if (adData != null) {
            Iterator<AdPlaceInfo> it = adData.adPlaces.iterator();
            while (it.hasNext()) {
                AdPlaceInfo place = it.next();
                // Places flagged by getCount as closed neither produce a row nor shift the scene
                // rows.
                if(place.isClosed){
                    continue;
                }

                if (position == place.row) {
                    // If createAdView returns null the position falls through to a scene row,
                    // without shifting rowIndex for this place.
                    AdView adView = AdManager.createAdView(context,place, null);
                    if (adView != null) {
                        convertView = adView.getView();
                        if (AdManager.isInCloseCooldown(place)) {
                            convertView.setVisibility(View.GONE);
                        }

                        // Closing refreshes the list so getCount can re-evaluate the cooldown for
                        // this place.
                        adView.setCloseListener(new OnCloseListener() {
                            @Override
                            public void onClose() {
                                notifyDataSetChanged();
                            }
                        });
                        return convertView;
                    }
                } else if (place.row < position) {
                    rowIndex--;
                }
            }
        }

        // Rebuilds when there is no view or it carries something other than a SceneRowHolder, such
        // as an ad view.
        if (null == convertView || !(convertView.getTag() instanceof SceneRowHolder)) {
            convertView = createItemView(convertView);
        }
        SceneRowHolder holder = (SceneRowHolder) convertView.getTag();
        // Row 2 binds list indexes 6, 7 and 8 to cell slots 0, 1 and 2; indexes at or past the
        // list size bind null.
        for (int i = rowIndex * 3; i < rowIndex * 3 + 3; i++) {
            SceneItemHolder siHolder = holder.items[i - rowIndex * 3];
            SceneInfo bi = i < sceneList.size() ? sceneList.get(i) : null;
            bindItem(bi, siHolder);
        }
        // Reports the scene row index after ad rows are subtracted, not the list position.
        if (positionListener != null) {
            positionListener.onPositionChanged(rowIndex);
        }
        return convertView;
    }

    /**
     * The passed convertView is ignored; one SceneItemHolder is made per direct child of the
     * inflated root, in child order, and the row keeps them in a three-slot array.
     */
    protected View createItemView(View convertView) {
        convertView = inflater.inflate(R.layout.scene_item_list_col2, null);
        SceneRowHolder holder = new SceneRowHolder();
        holder.items = new SceneItemHolder[3];
        ViewGroup root = (ViewGroup) convertView;
        for (int i = 0; i < root.getChildCount(); i++) {
            View vv = root.getChildAt(i);
            SceneItemHolder siHolder = new SceneItemHolder();
            siHolder.itemView = vv;
            siHolder.cover = (ImageView) vv.findViewById(R.id.iv);
            siHolder.progress = (ProgressBar) vv.findViewById(R.id.pb);
            siHolder.address = (TextView) vv.findViewById(R.id.tvAddress);
            siHolder.favorNum = (TextView) vv.findViewById(R.id.tvNum);
            siHolder.date = (TextView) vv.findViewById(R.id.tvDate);
            vv.setOnClickListener(itemClickListener);
            // Date visibility is set only when a row is created, so changing showDate later does
            // not affect rows already built.
            if (showDate) {
                siHolder.date.setVisibility(View.VISIBLE);
            }
            holder.items[i] = siHolder;
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * A null scene clears the cell and its tag, so empty trailing slots show nothing and ignore
     * clicks.
     */
    protected void bindItem(SceneInfo si, SceneItemHolder siHolder) {
        if (si != null) {
            SceneApi.getInstance(context);
            // The getInstance result is unused; the URL comes from the static buildPhotoFileName
            // at size 200.
            String url = SceneApi.buildPhotoFileName(si.cover, 200);
            siHolder.progress.setVisibility(View.GONE);
            ImageLoader.with(siHolder.cover)
                    .apply(imageLoader)
                    .load(url)
                    .into(siHolder.cover);
            siHolder.address.setText(si.location);
            if (si.favor > 0) {
                siHolder.favorNum.setText(String.valueOf(si.favor));
                siHolder.favorNum.setVisibility(View.VISIBLE);
            } else {
                siHolder.favorNum.setVisibility(View.GONE);
            }
            if (showDate) {
                // create_time is in seconds; multiplying by the long 1000L gives milliseconds in
                // long arithmetic for Date.
                siHolder.date.setText(dateFormat.format(new Date(si.create_time * 1000L)));
            }
            // Tag set on every bind so the click listener gets the scene this recycled cell now
            // shows.
            siHolder.itemView.setTag(si);
        } else {
            siHolder.progress.setVisibility(View.GONE);
            siHolder.cover.setImageBitmap(null);
            siHolder.address.setText("");
            siHolder.favorNum.setVisibility(View.GONE);
            siHolder.date.setText("");
            siHolder.itemView.setTag(null);
        }
    }

    public void setItemClickListener(OnSceneClickListener l) {
        clickListener = l;
    }

    public ArrayList<SceneInfo> getScenes() {
        return sceneList;
    }

    /**
     * Call before rows are built, since date views are made visible only at inflate time. The
     * pattern prints the month number unpadded, the 月 character, the day as two digits, then 日.
     */
    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
        if (showDate) {
            dateFormat = new SimpleDateFormat("M月dd日");
        }
    }

    /**
     * setScenes, addScenes and clear change the data without notifying; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setScenes(ArrayList<SceneInfo> list) {
        sceneList = list;
    }

    public void addScenes(ArrayList<SceneInfo> list) {
        sceneList.addAll(list);
    }

    /**
     * Replaces the list rather than emptying it, so a list passed in earlier is left as it was.
     */
    public void clear() {
        sceneList = new ArrayList<SceneInfo>();
    }

    /**
     * Once the list reaches 300 scenes the first 30 are removed, e.g. 300 becomes 270; exceptions
     * are printed rather than thrown.
     */
    public void trimHistory() {
        try {
            if (sceneList.size() >= 300) {
                Iterator<SceneInfo> it = sceneList.iterator();
                int i = 0;
                while (it.hasNext() && i < 30) {
                    it.next();
                    it.remove();
                    i++;
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnSceneClickListener {
        public void onSceneClick(SceneInfo scene);
    }

    public interface OnPositionChangedListener {
        public void onPositionChanged(int position);
    }

    /**
     * Row view tag; getView checks for this type to decide whether a recycled view can be reused.
     */
    public static class SceneRowHolder {
        public SceneItemHolder[] items;
    }

    public static class SceneItemHolder {
        public View itemView;
        public ImageView cover;
        public ProgressBar progress;
        public TextView address;
        public TextView favorNum;
        public TextView date;
    }
}
