/*
 * Lists the users who liked a scene, one avatar and nickname per row, from a list filled by
 * setLikes or addLikes. A recycled view is reused only when it carries a holder tag, and each
 * avatar view is tagged with its SceneLikeMsg.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.model.SceneLikeMsg;
import com.ralrazo.utils.image.ImageOptions;

import java.util.ArrayList;

public class LikeListAdapter extends MyBaseAdapter {
    
    private ArrayList<SceneLikeMsg> likes = new ArrayList<SceneLikeMsg>();
    
    private final LayoutInflater inflater;
    /**
     * Shows the default avatar drawable while an avatar loads; the field is public, so it can be
     * replaced from outside.
     */
    public ImageOptions imageOptions;
    
    public Object getItem(int position){
        return getLike(position);
    }
    
    public LikeListAdapter(Context context){
        inflater = LayoutInflater.from(context);
        imageOptions = new ImageOptions().setPlaceholderId(R.drawable.scene_default_avater);
    }
    
    @Override
    public int getCount(){
        return null == likes ? 0 : likes.size();    
    }
    
    public SceneLikeMsg getLike(int position){
        // A position out of range gives null instead of throwing.
        return null != likes && likes.size() > position && position >=0 ? likes.get(position) : null;    
    }

    @Override
    public long getItemId(int position) {
        // Unlike getLike, this indexes the list directly, so the position must be in range.
        return likes.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        // A recycled view without a tag is inflated anew, because its holder cannot be recovered.
        if (null == convertView||null==convertView.getTag()) {
            v = inflater.inflate(R.layout.scene_item_like_user,null);
            
            holder = new ViewHolder();
            holder.avatarView = (ImageView)v.findViewById(R.id.ivAvater);
            holder.nicknameView = (TextView)v.findViewById(R.id.tvNickName);
            
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder)v.getTag();    
        }
        
        SceneLikeMsg like = getLike(position);
        
        GlobalData.showAvatar(holder.avatarView, like.uid, imageOptions);
        // The avatar view's tag holds the like record itself, not a holder.
        holder.avatarView.setTag(like);
        holder.nicknameView.setText(like.nickname);
        
        return v;
    }
    
    
    private class ViewHolder {
        ImageView avatarView;
        TextView nicknameView;
    }
    
    
    public void setLikes(ArrayList<SceneLikeMsg> likes){
        // Clears without refreshing; addLikes then refreshes once, even if the new list is null or
        // empty.
        clear();
        addLikes(likes);
    }
    
    public void clear(){
        if(null != likes)
            likes.clear();    
    }
    
    public void addLikes(ArrayList<SceneLikeMsg> likes) {
        if(null != likes && likes.size() > 0) {
            this.likes.addAll(likes);    
        }
        notifyDataSetChanged();
    }
    
}
