/*
 * Shows a list of comment records, each row with the author's avatar, nickname, emoji-rendered
 * text and relative time. Tapping an avatar opens that user's scene page using the uid, city and
 * nickname stored as tags on the avatar during binding. Tapping a row passes its position to the
 * optional CommentItemListener. The record list is created empty in the constructor and changed
 * only through setItems, addItems, removeItem and prependItem, which lock on it and refresh the
 * view.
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
import com.ralrazo.base.BaseListAdapter;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.util.EmojiTextHelper;
import com.ralrazo.scenelib.util.UploadStateTracker;
import com.ralrazo.scenelib.model.UserRecord;
import com.ralrazo.utils.image.ImageLoadOptions;
import com.nd.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseListAdapter implements View.OnClickListener {

    /**
     * Never null after construction; the mutators synchronize on this list object.
     */
    private List<UserRecord> items;
    private final Context context;
    private ImageLoadOptions imageLoader;
    private final LayoutInflater inflater;
    private CommentItemListener commentItemListener;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public CommentListAdapter(Context context, ImageLoadOptions imageLoader) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.items = new ArrayList<UserRecord>();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public UserRecord getItemAt(int position) {
        UserRecord item = null;
        // Out-of-range positions give null instead of throwing.
        if (items != null && (position < items.size() && position >= 0)) {
            item = items.get(position);
        }
        return item;
    }

    /**
     * A negative record id is replaced by the negated position, so position 4 yields -4 and
     * position 0 yields 0.
     */
    public long getItemId(int position) {

        long idxId = getItemAt(position).id;
        if (idxId < 0)
            idxId = position * -1;
        return idxId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scene_item_comment, null);
            holder = new CommentViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvater);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvEventTime);
            holder.contentView = (TextView) convertView.findViewById(R.id.tvContent);

            // Attached once per inflated row; recycled rows keep it, and onClick reads the tags
            // refreshed on each bind.
            holder.avatarView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        UserRecord item = getItemAt(position);
        UploadStateTracker.loadImage(holder.avatarView, item.uid, imageLoader);
        holder.nicknameView.setText(item.nickname);
        holder.contentView.setText(EmojiTextHelper.parseEmojiSpans(item.text, context,
            CalendarUtils.dpToPx(16.0F)));
        holder.timeView.setText(UploadStateTracker.formatRelativeTime(item.create_time));
        // Boxed as Long because onClick casts this tag back to Long.
        holder.avatarView.setTag(R.id.tag_uid, Long.valueOf(item.uid));
        holder.avatarView.setTag(R.id.tag_usercity, item.city);
        holder.avatarView.setTag(R.id.tag_username, item.nickname);
        if (commentItemListener != null) {
            // A new listener is set on each bind, so the captured row matches the position now
            // shown.
            final int row = position;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentItemListener.onCommentClick(v, row);
                }
            });
        }
        return convertView;
    }

    public void setCommentItemListener(CommentItemListener listener) {
        commentItemListener = listener;
    }

    public void clear() {
        if (items != null)
            items.clear();
    }

    public void setItems(List<UserRecord> items) {
        // The records are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter.
        clear();
        addItems(items);

    }

    public void addItems(List<UserRecord> list) {
        // A null or empty list adds nothing, but the view is still refreshed.
        if ((list != null) && (list.size() > 0)) {
            synchronized (items) {
                items.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void removeItem(UserRecord item) {
        if (items != null && item != null) {
            synchronized (items) {
                // Removes the first element equal to the given record.
                items.remove(item);
                notifyDataSetChanged();
            }
        }

    }

    public void prependItem(UserRecord item) {
        if (items != null && item != null) {
            synchronized (items) {
                // New records go to the top, at index 0.
                items.add(0, item);
                notifyDataSetChanged();
            }
        }

    }

    class CommentViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        TextView contentView;
        TextView timeView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvater:

                // The context is cast to Activity, so avatar taps need the adapter to have been
                // built with an Activity.
                UserSceneActivity.start((Activity) context,
                    (Long) v.getTag(R.id.tag_uid),  (String) v.getTag(R.id.tag_username),
                    (String) v.getTag(R.id.tag_usercity));
                break;

            default:
                break;
        }

    }

}
