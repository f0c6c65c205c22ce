/*
 * Lays out a flat list of scenes as rows of three cells, so adapter position p covers scene
 * indices 3p, 3p+1 and 3p+2. getCount rounds the scene count up to whole rows. getView fills the
 * three cells of a new or recycled row and resets cells that fall past the end of the list. Each
 * cell view carries its SceneInfo as a tag, which the shared click listener reads to pass the
 * scene to the registered OnSceneCol3ListItemClick after a network check. removeScene,
 * increaseFavor and trimScenes refresh the view themselves, while setScenes, appendScenes and
 * clearScenes leave the refresh to the caller.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.communication.http.HttpToolKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 场景列表适配器，每行显示三列
 */
public class SceneListCol3Adapter extends MyBaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SceneInfo> scenes;
    private OnSceneCol3ListItemClick itemClickListener;
    private OnGetViewObserver viewObserver;
    private View.OnClickListener clickListener;
    private ImageOptions imageOptions;

    /**
     * Only when true does getView make the date labels visible and fill them through dateFormat.
     */
    private boolean showDate = false;
    private SimpleDateFormat dateFormat; // 创建日期显示方式

    @Override
    public Object getItem(int position) {
        // Returns the first scene of the row, e.g. row 2 gives scene index 6; the row's other two
        // scenes are reached only through getSceneAt.
        return getSceneAt(position * 3);
    }

    public SceneListCol3Adapter(Context c, ArrayList<SceneInfo> infos, ImageOptions imageOptions) {
        this.context = c;
        this.scenes = infos;
        this.inflater = LayoutInflater.from(c);
        this.imageOptions = imageOptions;
        // One listener is shared by every cell of every row; it knows which scene was tapped only
        // from the tag that getView puts on the cell.
        this.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // Cells of a partial last row carry a null tag, so taps on empty cells do nothing.
                if (tag == null) {
                    return;
                }
                if (tag instanceof SceneInfo) {
                    SceneInfo item = (SceneInfo) tag;
                    // Without a network connection the tap is consumed by a toast and the listener
                    // is not told.
                    if (!HttpToolKit.isNetworkAvailable(context)) {
                        ToastUtil.makeText(context, R.string.please_connect_network, 1).show();
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onSceneClick(item);
                    }
                }
            }

        };
    }
    
    @Override
    public int getCount() {
        // Rounds up to whole rows: 7 scenes give 7/3 = 2 full rows plus one partial row, so 3; 6
        // scenes give exactly 2; an empty list gives 0.
        return scenes.size() % 3 == 0 ? scenes.size() / 3 : scenes.size() / 3 + 1;
    }

    public SceneInfo getSceneAt(int index) {
        // ArrayList.get throws IndexOutOfBoundsException for an index past the end.
        return scenes.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneInfo tempInfo1 = null;
        // Each slot is filled only if its index exists, so a partial last row leaves the trailing
        // slots null.
        if (position * 3 < scenes.size()) {
            tempInfo1 = scenes.get(position * 3);
        }
        SceneInfo tempInfo2 = null;
        if (position * 3 + 1 < scenes.size()) {
            tempInfo2 = scenes.get(position * 3 + 1);
        }
        SceneInfo tempInfo3 = null;
        if (position * 3 + 2 < scenes.size()) {
            tempInfo3 = scenes.get(position * 3 + 2);
        }

        // Reached only when the row lies past the current list; the given view is returned
        // unchanged.
        if (tempInfo1 == null) {
            return convertView;
        }

        ViewHolder holder;
        // A recycled view without a holder tag is treated like a missing one and a fresh row is
        // inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.scene_item_list_col3, null);
            holder = new ViewHolder();
            View item1 = convertView.findViewById(R.id.scene_item_1);
            item1.setOnClickListener(clickListener);
            View item2 = convertView.findViewById(R.id.scene_item_2);
            item2.setOnClickListener(clickListener);
            View item3 = convertView.findViewById(R.id.scene_item_3);
            item3.setOnClickListener(clickListener);
            holder.item1 = item1;
            holder.item2 = item2;
            holder.item3 = item3;
            holder.cover1 = (ImageView) item1.findViewById(R.id.iv);
            holder.progress1 = (ProgressBar) item1.findViewById(R.id.pb);
            holder.address1 = (TextView) item1.findViewById(R.id.tvAddress);
            holder.num1 = (TextView) item1.findViewById(R.id.tvNum);
            holder.date1 = (TextView) item1.findViewById(R.id.tvDate);
            holder.cover2 = (ImageView) item2.findViewById(R.id.iv);
            holder.progress2 = (ProgressBar) item2.findViewById(R.id.pb);
            holder.address2 = (TextView) item2.findViewById(R.id.tvAddress);
            holder.num2 = (TextView) item2.findViewById(R.id.tvNum);
            holder.date2 = (TextView) item2.findViewById(R.id.tvDate);
            holder.cover3 = (ImageView) item3.findViewById(R.id.iv);
            holder.progress3 = (ProgressBar) item3.findViewById(R.id.pb);
            holder.address3 = (TextView) item3.findViewById(R.id.tvAddress);
            holder.num3 = (TextView) item3.findViewById(R.id.tvNum);
            holder.date3 = (TextView) item3.findViewById(R.id.tvDate);
            
            // Date labels are made visible only when a row is first inflated; a recycled row keeps
            // the visibility it was built with.
            if (showDate) {
                holder.date1.setVisibility(View.VISIBLE);
                holder.date2.setVisibility(View.VISIBLE);
                holder.date3.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags are reset on every bind so a recycled row never forwards its previous scene; null
        // tags mark empty cells.
        holder.item1.setTag(tempInfo1);
        holder.item2.setTag(tempInfo2);
        holder.item3.setTag(tempInfo3);
        
        SceneApi.getInstance(context);
        // The cover file name comes from the static buildPhotoFileName with the size argument 200,
        // after getInstance is called with the context.
        String cover1 = SceneApi.buildPhotoFileName(tempInfo1.cover, 200);
        holder.progress1.setVisibility(View.GONE);
        loadCover(holder.cover1, cover1);
        holder.address1.setText(tempInfo1.location);
        // The favor count is shown only when positive; zero or a negative value hides the label.
        if (tempInfo1.favor > 0) {
            holder.num1.setText(String.valueOf(tempInfo1.favor));
            holder.num1.setVisibility(View.VISIBLE);
        } else {
            holder.num1.setVisibility(View.GONE);
        }
        if (showDate) {
            // create_time is multiplied by 1000L to turn seconds into the milliseconds Date
            // expects, with long arithmetic.
            holder.date1.setText(dateFormat.format(new Date(tempInfo1.create_time * 1000L)));
        }
        if (tempInfo2 != null) {
            SceneApi.getInstance(context);
            String cover2 = SceneApi.buildPhotoFileName(tempInfo2.cover, 200);
            holder.progress2.setVisibility(View.GONE);
            loadCover(holder.cover2, cover2);
            holder.address2.setText(tempInfo2.location);
            if (tempInfo2.favor > 0) {
                holder.num2.setText(String.valueOf(tempInfo2.favor));
                holder.num2.setVisibility(View.VISIBLE);
            } else {
                holder.num2.setVisibility(View.GONE);
            }
            if (showDate) {
                holder.date2.setText(dateFormat.format(new Date(tempInfo2.create_time * 1000L)));
            }
        } else {
            // Empty slots are reset rather than skipped, since a recycled row would otherwise keep
            // the previous scene's text and count; loadCover still gets a null url.
            holder.progress2.setVisibility(View.GONE);
            loadCover(holder.cover2, null);
            holder.address2.setText("");
            holder.num2.setVisibility(View.GONE);
            holder.date2.setText("");
        }
        if (tempInfo3 != null) {
            SceneApi.getInstance(context);
            String cover3 = SceneApi.buildPhotoFileName(tempInfo3.cover, 200);
            holder.progress3.setVisibility(View.GONE);
            loadCover(holder.cover3, cover3);
            holder.address3.setText(tempInfo3.location);
            if (tempInfo3.favor > 0) {
                holder.num3.setText(String.valueOf(tempInfo3.favor));
                holder.num3.setVisibility(View.VISIBLE);
            } else {
                holder.num3.setVisibility(View.GONE);
            }
            if (showDate) {
                holder.date3.setText(dateFormat.format(new Date(tempInfo3.create_time * 1000L)));
            }
        } else {
            holder.progress3.setVisibility(View.GONE);
            loadCover(holder.cover3, null);
            holder.address3.setText("");
            holder.num3.setVisibility(View.GONE);
            holder.date3.setText("");
        }
        // Called after the row is fully bound, with the row position rather than a scene index.
        if (viewObserver != null) {
            viewObserver.onItemViewReady(position);
        }
        return convertView;
    }

    private void loadCover(ImageView iv, String url) {
        // Setting the fallback placeholder changes the ImageOptions object the caller passed to
        // the constructor, so it stays set for later loads.
        if (!imageOptions.hasPlaceholderId()) {
            imageOptions.setPlaceholderId(R.color.transparent);
        }
        ImageUtil.withView(iv)
                .applyOptions(imageOptions)
                .url(url).intoView(iv);
    }

    public void setOnSceneClickListener(OnSceneCol3ListItemClick l) {
        this.itemClickListener = l;
    }

    public void removeScene(SceneInfo info) {
        // ArrayList.remove matches by equals, removes only the first match and does nothing if the
        // scene is absent.
        scenes.remove(info);
        notifyDataSetChanged();
    }

    public void increaseFavor(SceneInfo info) {
        // indexOf matches by equals, so the count is raised on the stored instance, which may
        // differ from the argument.
        int index = scenes.indexOf(info);
        if (index >= 0) {
            SceneInfo tempInfo = scenes.get(index);
            tempInfo.favor += 1;
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        View item1;
        ImageView cover1;
        ProgressBar progress1;
        TextView address1;
        TextView num1;
        TextView date1;
        View item2;
        ImageView cover2;
        ProgressBar progress2;
        TextView address2;
        TextView num2;
        TextView date2;
        View item3;
        ImageView cover3;
        ProgressBar progress3;
        TextView address3;
        TextView num3;
        TextView date3;
    }

    /**
     * Stores the caller's list by reference and does not refresh; call notifyDataSetChanged
     * afterwards.
     */
    public void setScenes(ArrayList<SceneInfo> scenes) {
        this.scenes = scenes;
    }

    public ArrayList<SceneInfo> getScenes() {
        return scenes;
    }

    public void appendScenes(ArrayList<SceneInfo> moreScenes) {
        // Appends in place, so the list passed to the constructor or setScenes grows too.
        this.scenes.addAll(moreScenes);
    }

    public void clearScenes() {
        // Replaces the list instead of clearing it, so a list a caller still holds keeps its
        // contents.
        this.scenes = new ArrayList<SceneInfo>();
    }

    public void trimScenes() {
        try {
            // Once the list reaches 300 scenes the oldest 30 are dropped, e.g. 305 becomes 275; 30
            // is a multiple of three, so surviving scenes keep their column.
            if (scenes.size() >= 300) {
                int startPosition = 30;
                int count = 0;
                Iterator<SceneInfo> iterator = scenes.iterator();
                while (iterator.hasNext() && count < startPosition) {
                    iterator.next();
                    iterator.remove();
                    count++;
                }
            }
            // The refresh runs even when nothing was removed.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public interface OnSceneCol3ListItemClick {
        public void onSceneClick(SceneInfo sceneInfo);
    }

    /**
     * Called at the end of each getView that binds a row.
     */
    public interface OnGetViewObserver {
        public void onItemViewReady(int position);
    }
}
