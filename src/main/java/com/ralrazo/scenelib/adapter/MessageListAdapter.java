/*
 * Shows comment and reply notices, and can mark where older notices begin by inserting a marker
 * notice with id -1 before the notice chosen by setTargetType and setTargetId. setItems and
 * appendItems run insertDivider on the incoming list before keeping it, so the target should be
 * set first. The marker is inserted at most once per adapter. getView draws notices with a
 * positive id as message rows and any other id as the earlier-notices row, telling the two kinds
 * apart by whether the recycled view carries a holder tag. Avatar and photo taps open the actor's
 * user scene or the scene detail page.
 */
package com.ralrazo.scenelib.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.base.BaseListAdapter;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.activity.SceneDetailNewAty;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.common.EmojiParser;
import com.ralrazo.scenelib.util.EmojiTextHelper;
import com.ralrazo.scenelib.util.SceneMessageType;
import com.ralrazo.scenelib.util.UploadStateTracker;
import com.ralrazo.scenelib.model.CommentNotice;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageLoadOptions;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseListAdapter implements View.OnClickListener {

    /**
     * True until insertDivider has placed the marker; it is never set back.
     */
    private boolean dividerPending = true;
    private List<CommentNotice> items;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoadOptions imageLoader;
    /**
     * Together with targetId, picks the notice before which the marker goes; with a null type no
     * marker is added.
     */
    private SceneMessageType.MessageType targetType;
    private long targetId;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public MessageListAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setTargetId(long id) {
        this.targetId = id;
    }

    public void setTargetType(SceneMessageType.MessageType type) {
        this.targetType = type;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public CommentNotice getItemAt(int position) {
        // No range check here; positions come from getCount.
        return items.get(position);
    }

    public long getItemId(int position) {
        return items.get(position).id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CommentNotice commentNotice = getItemAt(position);
        // Ids of 0 or below, the -1 marker included, get the earlier-notices row.
        boolean dividerNotice = commentNotice.id > 0;
        if (dividerNotice) {
            // The divider line is drawn only when this is not the last row and the next item's id
            // is 0 or more. In the list A, marker, B, row A gets no line because the marker
            // follows it, and B gets none because it is last.
            convertView = bindMessageView(position, convertView, commentNotice,
                (position >= getCount() - 1 || getItemAt(position + 1).id >= 0)
                    && position != getCount() - 1);
        } else {
            convertView = createEarlyView(convertView);
        }
        return convertView;
    }

    private View createEarlyView(View convertView) {
        // Message rows carry a holder tag and earlier-notices rows carry none, so only an untagged
        // view is reused here.
        if (convertView == null || convertView.getTag() != null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.scene_item_msg_early,
                null);
        }
        return convertView;
    }

    private View bindMessageView(int position, View convertView, CommentNotice commentNotice,
            boolean needDividerLine) {
        MessageViewHolder holder;
        // A recycled earlier-notices row has no tag, so it is inflated anew rather than cast to
        // MessageViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.scene_item_msg, null);
            holder = new MessageViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvater);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvEventTime);
            holder.contentView = (TextView) convertView.findViewById(R.id.tvContent);
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.originalCommentView = (TextView) convertView.findViewById(R.id.tvOriginalCmt);
            holder.dividerView = convertView.findViewById(R.id.divider);
            holder.imageView.setOnClickListener(this);
            holder.avatarView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        UploadStateTracker.loadImage(holder.avatarView, commentNotice.actor, imageLoader);

        holder.nicknameView.setText(commentNotice.actor_nickname);
        int textSize = CalendarUtils.dpToPx(24.0F);
        // With a reply, the reply is the main text and the original comment is shown above it,
        // hidden when the body is empty. Without a reply, only the body is shown.
        if (!TextUtils.isEmpty(commentNotice.reply)) {
            // The parsed text is written back into the notice, so the notice holds the parsed form
            // afterwards.
            commentNotice.body = EmojiParser.getInstance(context).parseEmoji(commentNotice.body);
            holder.originalCommentView
                .setText(EmojiTextHelper.parseEmojiSpans(commentNotice.body, context, textSize));
            commentNotice.reply = EmojiParser.getInstance(context).parseEmoji(commentNotice.reply);
            holder.contentView
                .setText(EmojiTextHelper.parseEmojiSpans(commentNotice.reply, context, textSize));
            boolean originalCommentEmpty = TextUtils.isEmpty(commentNotice.body);
            holder.originalCommentView.setVisibility(originalCommentEmpty ? View.GONE : View.VISIBLE);
        } else {
            commentNotice.body = EmojiParser.getInstance(context).parseEmoji(commentNotice.body);
            holder.contentView
                .setText(EmojiTextHelper.parseEmojiSpans(commentNotice.body, context, textSize));
            holder.originalCommentView.setVisibility(View.GONE);
        }

        holder.timeView.setText(UploadStateTracker.formatRelativeTime(commentNotice.event_time));

        SceneApi.getInstance(context);
        String photoFileName = SceneApi.buildPhotoFileName(commentNotice.photo_id, 200);

        ImageLoader.with(holder.imageView).placeholder(R.color.scene_no_pic).load
            (photoFileName)
            .into(holder.imageView);

        // onClick reads the row position from these tags, keyed by the view's id (the plain tag
        // is the request of the image loader, which loads into both views).
        holder.imageView.setTag(R.id.ivImage, position);
        holder.avatarView.setTag(R.id.ivAvater, position);

        if (!needDividerLine) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class MessageViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        TextView contentView;
        TextView timeView;
        ImageView imageView;
        TextView originalCommentView;
        View dividerView;
    }

    public void setItems(List<CommentNotice> items) {
        // The marker is inserted into the caller's list itself, which the adapter then keeps by
        // reference, without calling notifyDataSetChanged.
        insertDivider(items);
        this.items = items;
    }

    public void setImageLoader(ImageLoadOptions imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both clickable views carry their row position as an Integer tag keyed by their id.
        int position = (Integer) v.getTag(id);
        switch (id) {
            case R.id.ivAvater:
                CommentNotice item = getItemAt(position);
                UserSceneActivity.start((Activity) context, item.actor, item.actor_nickname,
                    item.city);
                break;
            case R.id.ivImage:
                openScene(position);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the detail page for the notice's scene, using the notice's photo as cover and marking
     * the scene as coming from the network.
     */
    public void openScene(int position) {

        CommentNotice item = getItemAt(position);

        SceneInfo info = new SceneInfo();
        info.id = item.scene_id;
        info.from_net = SceneInfo.FROM_NET;
        info.cover = item.photo_id;
        SceneDetailNewAty.start((Activity) context, info);
    }

    /**
     * Needs setItems to have run first, since this.items starts null; the new page gets its own
     * marker check before it is added.
     */
    public void appendItems(ArrayList<CommentNotice> items) {
        insertDivider(items);
        this.items.addAll(items);
    }

    private void insertDivider(List<CommentNotice> items2) {
        if (!dividerPending) {
            return;
        }
        // count is read once before any insert, but the loop stops right after inserting.
        for (int i = 0, count = items2.size(); i < count; i++) {
            CommentNotice msg = items2.get(i);
            // Notices of another type are passed over, and so is every notice when no type is set.
            if (targetType == null || !targetType.equals(msg.mType)) {
                continue;
            }
            else if (msg.id == targetId) {
                // A target at index 0 gets no marker and dividerPending stays true. A target at
                // index 2 gets the marker at 2 and moves to index 3.
                if (i > 0) {
                    CommentNotice divider = new CommentNotice();
                    divider.id = -1L;
                    items2.add(i, divider);
                    dividerPending = false;
                }
                break;
            }
        }
    };

}
