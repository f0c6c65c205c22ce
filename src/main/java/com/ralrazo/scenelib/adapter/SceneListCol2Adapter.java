/*
 * Lays out scenes three to a row: row n shows scenes 3n, 3n+1 and 3n+2, and slots past the end of
 * the list are cleared. Each column view carries its SceneInfo as a tag. One shared click listener
 * reads that tag and forwards the scene to itemClickListener when the network is available, or
 * shows a toast when it is not. The list is changed by setScenes, addScenes, clearScenes and
 * trimScenes, and only trimScenes refreshes the view itself.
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
 * 描述：每行三列的场景列表
 */

public class SceneListCol2Adapter extends MyBaseAdapter
{
    protected Context context;
    protected ArrayList<SceneInfo> scenes;
    protected LayoutInflater inflater;
    protected ImageOptions imageOptions;
    
    /**
     * Must be set with setShowDate before rows are inflated, since createItemView reads it once
     * for each new row.
     */
    protected boolean showDate = false;
    protected SimpleDateFormat dateFormat;
    protected OnSceneCol2ListItemClick itemClickListener;
    protected View.OnClickListener clickListener;
    
    /**
     * When present, it is told the row position after each row is bound.
     */
    private OnGetViewObserver viewObserver;
    
    
    public Object getItem(int position){
        // Returns the row's first scene; for example, row 2 gives scene 6.
        return getScene(position * 3);
    }

    public SceneListCol2Adapter(Context c, ArrayList<SceneInfo> scenes, ImageOptions imageOptions) {
        this.context = c;
        this.scenes = scenes;
        this.inflater = LayoutInflater.from(context);
        this.imageOptions = imageOptions;
        
        this.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Object obj = view.getTag();
                // Empty columns have a null tag, so taps on them are ignored.
                if (obj != null && obj instanceof SceneInfo) {
                    SceneInfo scene = (SceneInfo)obj;
                    if(!HttpToolKit.isNetworkAvailable(context)) {
                        ToastUtil.makeText(context, R.string.please_connect_network, 1).show();
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(scene);
                        }
                    }
                }
            }
        };
    }

    @Override
    public int getCount() {
        int size = scenes.size();
        // Rounds up so that a partial last row is still shown; for example, 7 scenes give 2 + 1 =
        // 3 rows and 6 scenes give 2.
        if (size % 3 == 0) {
            return size / 3;
        } else {
            return (size / 3) + 1;
        }
    }

    public SceneInfo getScene(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
        
        View v = convertView;
        if(null == convertView) {
            v = createItemView(convertView);
        }
        
        ViewHolder holder = (ViewHolder)v.getTag();

        int offset = position * 3;
        for (int i = offset; i < offset + 3; i++) {
            // Positions past the end of the list bind null, which clears the column; for example,
            // row 2 of 7 scenes binds scene 6 and clears the other two slots.
            bindScene((i < scenes.size()) ? scenes.get(i) : null, holder.cols[i - offset]);
        }
        
        if (viewObserver != null) {
            viewObserver.onViewBound(position);
        }

        return v;
    }
    
    protected View createItemView(View convertView) {
        View v;
        ViewHolder holder;
        
        v = inflater.inflate(R.layout.scene_item_list_col2, null);
        holder = new ViewHolder();
        // Three slots, filled in the order of the root layout's children.
        holder.cols = new ViewHolderCol[3];
        
        ViewGroup group = (ViewGroup) v;
        for (int i = 0; i < group.getChildCount(); i++) {
            View cv = group.getChildAt(i);
            ViewHolderCol col = new ViewHolderCol();
            col.itemView = cv;
            col.coverView = (ImageView) cv.findViewById(R.id.iv);
            col.progressBar = (ProgressBar) cv.findViewById(R.id.pb);
            col.addressView = (TextView) cv.findViewById(R.id.tvAddress);
            col.favorView = (TextView) cv.findViewById(R.id.tvNum);
            col.dateView = (TextView) cv.findViewById(R.id.tvDate);
            
            // All columns share one listener, which relies on the tag set in bindScene.
            cv.setOnClickListener(clickListener);
            
            if(showDate){
                col.dateView.setVisibility(View.VISIBLE);
            }
            
            holder.cols[i] = col;
        }
        v.setTag(holder);
        return v;
    }
    
    protected void bindScene(SceneInfo scene, ViewHolderCol holder) {
        if (scene != null) {
            String photoUrl = SceneApi.buildPhotoFileName(scene.cover, 200);
            holder.progressBar.setVisibility(View.GONE);
            ImageUtil.withView(holder.coverView).applyOptions(imageOptions).url(photoUrl)
                    .intoView(holder.coverView);
            holder.addressView.setText(scene.location);

            if (scene.favor > 0) {
                holder.favorView.setText(String.valueOf(scene.favor));
                holder.favorView.setVisibility(View.VISIBLE);
            } else {
                holder.favorView.setVisibility(View.GONE);
            }
            if (showDate) {
                holder.dateView.setText(dateFormat.format(new Date(
                        scene.create_time * 1000L)));
            }
            // This tag is what the shared click listener hands to itemClickListener.
            holder.itemView.setTag(scene);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            // Every field is reset, so a recycled column shows nothing from its previous scene.
            holder.coverView.setImageBitmap(null);
            holder.addressView.setText("");
            holder.favorView.setVisibility(View.GONE);
            holder.dateView.setText("");
            holder.itemView.setTag(null);
        }
    }
    
    public static class ViewHolder {
        public ViewHolderCol[] cols;
    }
    
    public static class ViewHolderCol {
        public View itemView;
        public ImageView coverView;
        public TextView addressView;
        public TextView favorView;
        public TextView dateView;
        public ProgressBar progressBar;
    }

    public void setItemClickListener(OnSceneCol2ListItemClick listener) {
        this.itemClickListener = listener;
    }
    
    public interface OnSceneCol2ListItemClick {
        public void onItemClick(SceneInfo sceneinfo);
    }
    
    public interface OnGetViewObserver {
        public void onViewBound(int position);
    }

    public ArrayList<SceneInfo> getScenes() {
        return scenes;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
        if(showDate) {
            // The format is created only when dates are enabled, and turning dates off leaves the
            // old format in place.
            this.dateFormat = new SimpleDateFormat("M月dd日"); 
        }
    }
    
    public void setScenes(ArrayList<SceneInfo> scenes){
        // Replaces the list reference without refreshing, so the caller must call
        // notifyDataSetChanged.
        this.scenes=scenes;
    }
    
    public void addScenes(ArrayList<SceneInfo> scenes){
        this.scenes.addAll(scenes);
    }
    
    public void clearScenes(){
        // A new empty list is made, so any list passed earlier to setScenes or the constructor is
        // left unchanged.
        this.scenes = new ArrayList<SceneInfo>();
    }

    public void trimScenes() {
        try {
            // Once 300 or more scenes are held, the first 30 are removed; for example, 300 becomes
            // 270 and 320 becomes 290. The view is refreshed in every case.
            if (scenes.size() >= 300) {
                Iterator<SceneInfo> iterator = scenes.iterator();
                int t=0;
                while (iterator.hasNext() && t<30) {
                    iterator.next();
                    iterator.remove();
                    t++;
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
}
