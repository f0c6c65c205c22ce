/*
 * Lists scene messages (actor avatar, nickname, emoji text, an optional quoted original, time and
 * scene photo) and can place one marker row just before a target message. setTargetId and
 * setMessageType must be called before setMessages, so that insertMarker can find the target. The
 * marker is a SceneMsg with id -1, and getView renders any message whose id is not positive with
 * the scene_item_msg_early layout. Message rows are told apart from marker rows by their view tag:
 * message rows carry a MsgHolder and marker rows carry none. Tapping a row's photo opens the
 * scene, and tapping the avatar opens the actor's scene page.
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
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.activity.SceneDetailNewAty;
import com.ralrazo.scenelib.common.EmojiParser;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.common.ParseMsgUtil;
import com.ralrazo.scenelib.common.SceneConst;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneMsg;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends MyBaseAdapter
implements View.OnClickListener
{
    
    private Context context;
    private LayoutInflater inflater;
    private List<SceneMsg> messages;
    private ImageOptions imageOptions;
    
    private long targetId;
    private SceneConst.MESSAGE_TYPE messageType;
    /**
     * Stays true until a marker has been inserted, so at most one marker is added across all
     * setMessages and addMessages calls.
     */
    private boolean markerPending = true;
    
    
    public Object getItem(int position){
        return getMessage(position);
    }

    public MsgAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public void setTargetId(long targetId){
        this.targetId = targetId;
    }
    
    public void setMessageType(SceneConst.MESSAGE_TYPE type){
        this.messageType = type;
    }

    @Override
    public int getCount() {
        return null == messages ? 0 : messages.size();
    }
    
    public SceneMsg getMessage(int position) {
        // Has no bounds or null check, so the list must be set and the position valid.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneMsg message = getMessage(position);
        View v = null;
        if (message.id>0) {
            boolean hasDivider = true;

            // The divider is hidden on the last row and on any row followed by the marker; for
            // example, with rows [A, marker, B], neither A nor B has a divider.
            if (position < getCount() - 1 && getMessage(position + 1).id < 0
                    || position == getCount() - 1) {
                hasDivider = false;
            }
            v = getMessageView(position, convertView, 
                    message , hasDivider);
        } else {
            v = getEarlyView(convertView);
        }
        return v;
    }

    private View getEarlyView(View convertView) {
        View v;
        // Only a tagless recycled view (a former marker row) can be reused; a view carrying a
        // MsgHolder is replaced by a fresh inflation.
        if(null == convertView || convertView.getTag()!=null  ){
            LayoutInflater mInflater=LayoutInflater.from(context);
            v = mInflater.inflate(R.layout.scene_item_msg_early, null);
        } else {
            v = convertView;
        }
        return v;
    }
    
    
    private View getMessageView(int position, View convertView,
            SceneMsg msg,boolean hasDivider) {
        View v;
        MsgHolder holder;
        // The reverse test: a tagless view was a marker row and cannot serve as a message row.
        if(null == convertView || convertView.getTag() == null){
            v = inflater.inflate(R.layout.scene_item_msg, null);
            holder = new MsgHolder();
            holder.avatarView = (ImageView) v.findViewById(R.id.ivAvater);
            holder.nicknameView = (TextView)v.findViewById(R.id.tvNickName);
            holder.timeView = (TextView)v.findViewById(R.id.tvEventTime);
            holder.contentView = (TextView)v.findViewById(R.id.tvContent);
            holder.imageView = (ImageView)v.findViewById(R.id.ivImage);
            holder.originalCommentView = (TextView)v.findViewById(R.id.tvOriginalCmt);
            holder.dividerView = v.findViewById(R.id.divider);
            
            holder.imageView.setOnClickListener(this);
            holder.avatarView.setOnClickListener(this);
            v.setTag(holder);
        } else{
            v = convertView;
            holder = (MsgHolder) v.getTag();
        }
        
        GlobalData.showAvatar(holder.avatarView, msg.actor, imageOptions);
        holder.nicknameView.setText(msg.actor_nickname);
        
        int emojiSize = ComfunHelp.dipToPx(24f);
        // With a reply, the reply is the main text and the original body is shown as the quoted
        // comment, hidden if empty; without one, the body is the main text and the quote is
        // hidden.
        if (!TextUtils.isEmpty(msg.reply)) {
            // The parsed text is written back into the message, so the stored body and reply
            // change on the first bind.
            msg.body = EmojiParser.getInstance(context).parseEmoji(msg.body);
            holder.originalCommentView.setText(ParseMsgUtil.buildEmojiText(msg.body, context, emojiSize));
            msg.reply = EmojiParser.getInstance(context).parseEmoji(msg.reply);
            holder.contentView.setText(ParseMsgUtil.buildEmojiText(msg.reply,context, emojiSize));
            
            holder.originalCommentView.setVisibility(TextUtils.isEmpty(msg.body)?View.GONE:View.VISIBLE);
        } else {
            msg.body = EmojiParser.getInstance(context).parseEmoji(msg.body);
            holder.contentView.setText(ParseMsgUtil.buildEmojiText(msg.body,context, emojiSize));
            holder.originalCommentView.setVisibility(View.GONE);
        }
        
        holder.timeView.setText(GlobalData.formatTime(msg.event_time));
        String photoUrl;
        SceneApi com;
        com=SceneApi.getInstance(context);
        // Builds the photo address from photo_id with the argument 200, the same value the scene
        // grid adapters use.
        photoUrl=SceneApi.buildPhotoFileName(msg.photo_id, 200);
        
        ImageUtil.withView(holder.imageView).loadingPlaceholder(R.color.scene_no_pic).url(photoUrl).intoView(holder.imageView);
        // Both views store the row position, which onClick reads back as an index into messages.
        holder.imageView.setTag(position);
        holder.avatarView.setTag(position);
        if(!hasDivider){
            holder.dividerView.setVisibility(View.GONE);
        } else{
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return v;
    }

    static class MsgHolder{
        ImageView avatarView;
        TextView nicknameView;
        TextView contentView;
        TextView timeView;
        ImageView imageView;
        TextView originalCommentView;
        View dividerView;
    }

    public void setMessages(List<SceneMsg> messages) {
        // insertMarker may add an element to the caller's list, which this adapter then keeps and
        // shares; no refresh is triggered here.
        insertMarker(messages);
        this.messages = messages;
    }
    
    public void setImageOptions(ImageOptions imageOptions){
        this.imageOptions = imageOptions;
    }

    @Override
    public void onClick(View view) {
        final int vId = view.getId();
        final int index = (Integer) view.getTag();
        switch (vId) {
        case R.id.ivImage:
            openScene(index);
            break;
        case R.id.ivAvater:
            SceneMsg msg = getMessage(index);
            UserSceneActivity.start((Activity) context, msg.actor,
                    msg.actor_nickname,msg.city);
            break;
        default:
            break;
        }
    }

    /**
     * Builds a minimal SceneInfo from the message's scene id and photo, marks it as coming from
     * the network and opens the scene detail page with it.
     */
    public void openScene(int index) {
        SceneMsg msg = getMessage(index);
        SceneInfo scene = new SceneInfo();
        scene.id = msg.scene_id;
        scene.from_net = SceneInfo.FROM_NET;
        scene.cover = msg.photo_id;
        SceneDetailNewAty.start((Activity) context,scene);
    }

    public void addMessages(ArrayList<SceneMsg> messages) {
        // setMessages must run first, since messages starts out null; the marker search covers
        // only the new batch.
        insertMarker(messages);
        this.messages.addAll(messages);
    }

    private void insertMarker(List<SceneMsg> messages) {
        if (markerPending) {
            int len = messages.size();
            for (int i = 0; i < len; i++) {
                SceneMsg msg = messages.get(i);
                // 在目标消息前插入一次分隔标记
                if (null!=messageType && messageType.equals(msg.mType)
                        && msg.id == targetId) {
                    // A target at index 0 gets no marker and leaves markerPending true, so a later
                    // batch can still receive one; the loop stops at the first match either way.
                    if (i > 0) {
                        SceneMsg marker = new SceneMsg();
                        marker.id = -1;
                        messages.add(i, marker);
                        markerPending=false;
                    }
                    break;
                }
            }
        }
    }
    
    
}
