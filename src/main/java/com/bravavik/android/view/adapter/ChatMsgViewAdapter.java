/*
 * Supplies rows for a chat message list from a caller-owned list of ChatMsgEntity, with two row
 * layouts chosen by each entity's getMsgType flag. Rows whose flag is true use the left layout,
 * which adds three link text views and an image. Link clicks are passed to the listener last given
 * to setOnMessageLinkClickListener. Most overridden methods first call PatchProxy.proxy with
 * changeQuickRedirect; when the returned result is marked supported, that result is returned in
 * place of the local logic.
 */
package com.bravavik.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravavik.android.R;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.view.bean.ChatMsgEntity;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.video.utils.FoxStringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {


  /**
   * Static redirect handed to every PatchProxy.proxy call in this class and in its click
   * listeners; the proxy result's isSupported flag decides whether each method body runs.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

  /**
   * Held by reference, not copied, so getCount, getItem and getView always read the caller's
   * current list.
   */
  private List<ChatMsgEntity> data;
  private LayoutInflater mInflater;
  private Context context;

  private MessageLinkClickListener mListener;

  public ChatMsgViewAdapter(final Context context, List<ChatMsgEntity> data) {
    this.context = context;
    this.data = data;
    this.mInflater = LayoutInflater.from(context);
  }


  @Override
  public int getCount() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2123, new Class[0], Integer.TYPE);
    // A supported proxy result arrives boxed and is unboxed here; otherwise the count is the list
    // size.
    return proxyResult.isSupported ? ((Integer) proxyResult.result).intValue() : this.data.size();
  }


  @Override
  public Object getItem(int position) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2124, new Class[]{Integer.TYPE}, Object.class);
    return proxyResult.isSupported ? proxyResult.result : this.data.get(position);
  }


  @Override
  public long getItemId(int position) {
    // The id is only the position, so ids do not follow an entity when the list is reordered.
    return (long) position;
  }


  @Override
  public int getItemViewType(int position) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2125, new Class[]{Integer.TYPE}, Integer.TYPE);
    // A message type of true maps to 0 (left layout) and false maps to 1 (right layout), the same
    // values as IMVT_COM_MSG and IMVT_TO_MSG.
    return proxyResult.isSupported ? ((Integer) proxyResult.result).intValue() : this.data.get(position).getMsgType() ? 0 : 1;
  }


  @Override
  public int getViewTypeCount() {
    // Must match the two distinct values getItemViewType returns, so the list only hands getView a
    // recycled row of the same layout.
    return 2;
  }


  public void setOnMessageLinkClickListener(MessageLinkClickListener mListener) {
    this.mListener = mListener;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2126, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
    if (proxyResult.isSupported) {
      return (View) proxyResult.result;
    }

    View convertView2 = convertView;

    ChatMsgEntity entity = this.data.get(position);
    boolean isComMsg = entity.getMsgType();

    ViewHolder viewHolder = null;
    try {
      // A new row is inflated without a parent, and its views are looked up once and cached in a
      // holder.
      if (convertView2 == null) {
        if (isComMsg) {
          convertView2 = this.mInflater.inflate(R.layout.item_jf_left, null);
          viewHolder = new ViewHolderLeft();
          ((ViewHolderLeft) viewHolder).tvLink01 = (TextView) convertView2.findViewById(R.id.tv_chatcontent_link01);
          ((ViewHolderLeft) viewHolder).tvLink02 = (TextView) convertView2.findViewById(R.id.tv_chatcontent_link02);
          ((ViewHolderLeft) viewHolder).tvLink03 = (TextView) convertView2.findViewById(R.id.tv_chatcontent_link03);
          ((ViewHolderLeft) viewHolder).ivWechat = (FoxImageView) convertView2.findViewById(R.id.iv_chatcontent);
        } else {
          convertView2 = this.mInflater.inflate(R.layout.item_jf_right, null);
          // The right layout gets a plain holder, so the link and image binding below never runs
          // for it.
          viewHolder = new ViewHolder();
        }
        viewHolder.tvSendTime = (TextView) convertView2.findViewById(R.id.tv_sendtime);
        viewHolder.tvUserName = (TextView) convertView2.findViewById(R.id.tv_username);
        viewHolder.tvContent = (TextView) convertView2.findViewById(R.id.tv_chatcontent);
        viewHolder.isComMsg = isComMsg;

        // The holder is kept on the view so a recycled row skips the findViewById lookups.
        convertView2.setTag(viewHolder);
      } else {
        // Because view types keep the layouts apart, a recycled row carries the holder kind that
        // matches this entity's type.
        viewHolder = (ViewHolder) convertView2.getTag();
      }

      viewHolder.tvSendTime.setText(entity.getDate());
      viewHolder.tvUserName.setText(entity.getName());

      // Empty text hides the content view entirely, so a message with only links or an image
      // leaves no blank line.
      if (!FoxBaseCommonUtils.isEmpty(entity.getText())) {
        viewHolder.tvContent.setVisibility(View.VISIBLE);
        viewHolder.tvContent.setText(entity.getText());
      } else {
        viewHolder.tvContent.setVisibility(View.GONE);
      }

      if (viewHolder instanceof ViewHolderLeft) {

        final TextView tvLink01 = ((ViewHolderLeft) viewHolder).tvLink01;
        final TextView tvLink02 = ((ViewHolderLeft) viewHolder).tvLink02;
        final TextView tvLink03 = ((ViewHolderLeft) viewHolder).tvLink03;
        final FoxImageView ivWechat = ((ViewHolderLeft) viewHolder).ivWechat;

        // A recycled left row may still show links or an image from an earlier entity. All four
        // are hidden first, and then only those the entity has are shown again. For example, if
        // the previous row had three links and this entity has only link2, only tvLink02 ends up
        // visible.
        tvLink01.setVisibility(View.GONE);
        tvLink02.setVisibility(View.GONE);
        tvLink03.setVisibility(View.GONE);
        ivWechat.setVisibility(View.GONE);
        // Listeners are set again on every bind. Each link view is tied to its own callback slot,
        // and the clicked view is passed through.
        tvLink01.setOnClickListener(new View.OnClickListener() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void onClick(View v) {
            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2127, new Class[]{View.class}, Void.TYPE).isSupported) {
              mListener.onClick01(v);
            }
          }
        });

        tvLink02.setOnClickListener(new View.OnClickListener() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void onClick(View v) {
            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2128, new Class[]{View.class}, Void.TYPE).isSupported) {
              mListener.onClick02(v);
            }
          }
        });

        tvLink03.setOnClickListener(new View.OnClickListener() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void onClick(View v) {
            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2129, new Class[]{View.class}, Void.TYPE).isSupported) {
              mListener.onClick03(v);
            }
          }
        });

        // Each link slot becomes visible only when its string is non-empty.
        if (!FoxBaseCommonUtils.isEmpty(entity.getLink1())) {
          tvLink01.setVisibility(View.VISIBLE);
          tvLink01.setText(entity.getLink1());
        }
        if (!FoxBaseCommonUtils.isEmpty(entity.getLink2())) {
          tvLink02.setVisibility(View.VISIBLE);
          tvLink02.setText(entity.getLink2());
        }
        if (!FoxBaseCommonUtils.isEmpty(entity.getLink3())) {
          tvLink03.setVisibility(View.VISIBLE);
          tvLink03.setText(entity.getLink3());
        }

        if (!FoxBaseCommonUtils.isEmpty(entity.getImageUrl())) {
          ivWechat.setVisibility(View.VISIBLE);
          // The background is cleared before the image is requested. The URL goes through
          // FoxStringUtil.appandUrl, and default_image_background is passed along with it.
          ivWechat.setBackgroundDrawable(null);
          ivWechat.setImageUrl(FoxStringUtil.appandUrl(entity.getImageUrl()),
              R.drawable.default_image_background);
        }

      }

    } catch (Exception e) {
      // Any exception while binding is printed, and the row is returned as far as it was bound
      // instead of the failure being thrown to the list.
      e.printStackTrace();
    }
    return convertView2;
  }


  /**
   * Named constants with the same values that getItemViewType returns.
   */
  public interface IMsgViewType {
    int IMVT_COM_MSG = 0;
    int IMVT_TO_MSG = 1;
  }

  /**
   * Caches the views shared by both layouts.
   */
  class ViewHolder {
    public TextView tvSendTime;
    public TextView tvUserName;
    public TextView tvContent;
    public boolean isComMsg = true;
  }

  /**
   * Adds the three link slots and the image, which are found only in the left layout.
   */
  class ViewHolderLeft extends ViewHolder {
    public TextView tvLink01;
    public TextView tvLink02;
    public TextView tvLink03;
    public FoxImageView ivWechat;
  }

  /**
   * One callback per link slot: 01, 02 and 03 correspond to tvLink01, tvLink02 and tvLink03.
   */
  public interface MessageLinkClickListener {

    void onClick01(View v);

    void onClick02(View v);

    void onClick03(View v);
  }

}
