/*
 * Binds scenes to grid cells that show a cover image, the location, a favor count when it is above
 * zero and optionally a creation date. The list given to the constructor is kept by reference, so
 * changes the caller makes to it appear on the next refresh.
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
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SceneAdapter extends MyBaseAdapter
{

    private Context context;
    private ArrayList<SceneInfo> scenes;
    private LayoutInflater inflater;
    private ImageOptions imageOptions;
    private boolean showDate = false;
    private SimpleDateFormat dateFormat;
    
    
    public Object getItem(int position){
        return getScene(position);
    }

    public SceneAdapter(Context c, ArrayList<SceneInfo> scenes, ImageOptions imageOptions) {
        this.context = c;
        this.scenes = scenes;
        this.inflater = LayoutInflater.from(context);
        this.imageOptions = imageOptions;
    }

    @Override
    public int getCount() {
        // Unlike the other adapters, this requires scenes to be non-null.
        return this.scenes.size();
    }

    public SceneInfo getScene(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so an id does not stay with its scene when scenes are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  

        ViewHolder holder;
        SceneInfo scene = getScene(position);
        View v = convertView;

        // A null scene leaves convertView untouched and returns it, and it may be null.
        if (scene != null) {
            if (convertView == null) {
                v = inflater.inflate(R.layout.scene_item_scene_grid, null);
                holder = new ViewHolder();
                holder.coverView = (ImageView) v.findViewById(R.id.iv);
                holder.progressBar = (ProgressBar) v.findViewById(R.id.pb);
                holder.addressView = (TextView) v.findViewById(R.id.tvAddress);
                holder.favorView = (TextView) v.findViewById(R.id.tvNum);
                holder.dateView = (TextView) v.findViewById(R.id.tvDate);
                
                // Date visibility is set only when a cell is inflated, and recycled cells keep the
                // setting.
                if(showDate){
                    holder.dateView.setVisibility(View.VISIBLE);
                }
                
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            
            String photoUrl;
            SceneApi com;
            com=SceneApi.getInstance(context);
            photoUrl=SceneApi.buildPhotoFileName(scene.cover, 200);
            // The progress bar is always hidden here, and loading is left to the image loader with
            // imageOptions.
            holder.progressBar.setVisibility(View.GONE);
            ImageUtil.withView(holder.coverView).applyOptions(imageOptions).url(photoUrl).intoView(holder.coverView);
            holder.addressView.setText(scene.location); 

            // A count of zero or less hides the label instead of showing 0.
            if(scene.favor > 0) {
                holder.favorView.setText(String.valueOf(scene.favor));
                holder.favorView.setVisibility(View.VISIBLE);
            } else {
                holder.favorView.setVisibility(View.GONE);    
            }
            if(showDate){
                // create_time is in seconds while Date takes milliseconds; for example, 60 becomes
                // 60000.
                holder.dateView.setText(dateFormat.format(new Date(scene.create_time*1000L)));
            }
        }
        return v;
    }
    
    
    private class ViewHolder {
        ImageView coverView;
        TextView addressView;
        TextView favorView;
        TextView dateView;
        ProgressBar progressBar;
    }
    
}
