/*
 * Lists the users who liked a photo, showing each one's avatar and nickname. The list starts empty
 * and is refilled through setItems or extended through addItems, both of which refresh the view.
 * loadStarted is plain public state kept for the caller.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.base.BaseListAdapter;
import com.ralrazo.scenelib.util.UploadStateTracker;
import com.ralrazo.scenelib.model.PhotoUser;
import com.ralrazo.utils.image.ImageLoadOptions;

import java.util.ArrayList;

public class LikeUserListAdapter extends BaseListAdapter{

    private ArrayList<PhotoUser> items = new ArrayList<PhotoUser>();
    /**
     * Default avatar options for every row; public so callers can replace them.
     */
    public ImageLoadOptions imageLoader = new ImageLoadOptions().setWidth(R.drawable.scene_default_avater);
    /** Set once the detail page has asked for the likes, so they are loaded only once. */
    public boolean loadStarted;

    private final LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }
    public LikeUserListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public PhotoUser getItemAt(int position) {
        // Returns null for a negative position or one past the end.
        return items == null || (items.size() <= position || position < 0) ? null : items.get(position);
    }




    public long getItemId(int position) {
        // The row id is the user's id.
        return items.get(position).id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LikeUserViewHolder holder = null;

        // A recycled view without a holder tag is treated like a missing one and inflated anew.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.scene_item_like_user, null);
            holder = new LikeUserViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvater);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tvNickName);

            convertView.setTag(holder);
        } else {
            holder = (LikeUserViewHolder) convertView.getTag();
        }
        PhotoUser photoUser = getItemAt(position);
        UploadStateTracker.loadImage(holder.avatarView, photoUser.uid, imageLoader);
        // The avatar's tag holds the whole PhotoUser of the row.
        holder.avatarView.setTag(photoUser);
        holder.nicknameView.setText(photoUser.nickname);
        return convertView;
    }

    public void setItems(ArrayList<PhotoUser> otherList) {
        clear();
        addItems(otherList);

    }

    /**
     * 清空数据
     */
    public void clear(){

        if (items != null) {
            items.clear();
        }
    }

    public void addItems(ArrayList<PhotoUser> list) {
        // Null or empty input leaves the list alone, but notifyDataSetChanged still runs.
        if ((list != null) && (list.size() > 0)) {
            items.addAll(list);

        }
        notifyDataSetChanged();
    }


    class LikeUserViewHolder {
        ImageView avatarView;
        TextView nicknameView;
    }
}
