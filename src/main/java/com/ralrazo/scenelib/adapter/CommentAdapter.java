/*
 * Shows scene comments as list rows with avatar, nickname, emoji-rendered text and relative time,
 * and opens the commenter's scene page when an avatar is tapped. getView writes the commenter's
 * uid, city and nickname into the avatar's tags and onClick reads them back, so both must use the
 * same tag keys. The comment list is changed through setComments, addComments, prependComment and
 * removeComment, which lock on the list and refresh the view; clear alone does not refresh.
 */
package com.ralrazo.scenelib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.common.ParseMsgUtil;
import com.ralrazo.scenelib.model.SceneComment;
import com.ralrazo.scenelib.util.UploadStateTracker;
import com.ralrazo.utils.image.ImageOptions;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends MyBaseAdapter
implements View.OnClickListener
{

    /**
     * Also cast to Activity when an avatar is tapped, so it must be an Activity.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private List<SceneComment> comments;
    private ImageOptions imageOptions;
    
    
    
    public Object getItem(int position){
        return getComment(position);
    }
    
    public CommentAdapter(Context context, ImageOptions imageOptions) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageOptions=imageOptions;
        comments = new ArrayList<SceneComment>();
    }
    
    public int getCount(){
        return null == comments ? 0 : comments.size();    
    }

    public SceneComment getComment(int position) {
        return null != comments && position < comments.size() && position >= 0 ? comments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // A row whose comment id is negative gets its negated position instead; for example, id -5
        // at position 3 yields -3, and at position 0 it yields 0.
        long itemId = getComment(position).id;
        if(itemId<0){
            itemId = position * -1;
        }
        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = null;
        if(null == convertView){
            // Only a fresh row gets a holder and the click listener; recycled rows reuse the
            // holder stored in their tag.
            v = inflater.inflate(R.layout.scene_item_comment, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) v.findViewById(R.id.ivAvater);
            holder.nicknameView = (TextView) v.findViewById(R.id.tvNickName);
            holder.timeView = (TextView)v.findViewById(R.id.tvEventTime);
            holder.contentView = (TextView)v.findViewById(R.id.tvContent);
            holder.avatarView.setOnClickListener(this);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        
        SceneComment comment = getComment(position);
        
        UploadStateTracker.loadImage(holder.avatarView, comment.uid);
        holder.nicknameView.setText(comment.nickname);
        // Emoji images in the comment text are drawn 16dp high, converted to pixels for this
        // screen.
        int emojiH = ComfunHelp.dipToPx(16f);
        holder.contentView.setText(ParseMsgUtil.buildEmojiText(comment.text,context, emojiH));
        holder.timeView.setText(UploadStateTracker.formatRelativeTime(comment.create_time));
        // These tags feed onClick, which opens the commenter's scene page from them.
        holder.avatarView.setTag(R.id.tag_uid, comment.uid);
        holder.avatarView.setTag(R.id.tag_usercity, comment.city);
        holder.avatarView.setTag(R.id.tag_username, comment.nickname);
        
        return v;
    }
    
    static class ViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        TextView contentView;
        TextView timeView;
    }
    
    
    
    public void clear(){
        
        if(null!=comments){
            comments.clear();    
        }
        
    }
    
    public void setComments(List<SceneComment> list){
        // Clearing first turns this into a replace, and addComments then triggers a single
        // refresh.
        clear();
        addComments(list);
    }
    
    public void addComments(List<SceneComment> list) {
        // A null or empty list adds nothing but still refreshes the view.
        if(null != list && list.size() > 0) {
            synchronized (comments) {
                comments.addAll(list);    
            }
        }
        notifyDataSetChanged();    
    }

    public void removeComment(SceneComment comment) {
        if(null == comments || null == comment)
            return;
        synchronized(comments) {
            comments.remove(comment);
            notifyDataSetChanged();
        } 
    }

    public void prependComment(SceneComment comment) {
        if (null == comments || null == comment)
            return;
        synchronized (comments) {
            // Index 0 puts the new comment at the top of the list.
            comments.add(0, comment);
            notifyDataSetChanged();
        } 
    }

    @Override
    public void onClick(View view) {
        final int vId = view.getId();
        switch(vId){
            case R.id.ivAvater:
                // The three tags were set for this row in getView, and the context is cast to
                // Activity to start the page.
                long uid = (Long)view.getTag(R.id.tag_uid);
                String userName = (String) view.getTag(R.id.tag_username);
                String userCity = (String) view.getTag(R.id.tag_usercity);
                UserSceneActivity.start((Activity) context, uid, userName, userCity);
                break;
            default:
                break;
        }
    }
    
}
