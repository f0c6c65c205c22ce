/*
 * A list adapter over Track items whose rows hold DownloadCallBackViewHolder instances that are
 * registered with the download manager under a page code. When no recycled view is given, getView
 * inflates a row from the subclass's layout id, builds a holder through the subclass, registers it
 * with XmDownloadManager under pageCode and stores it as the view tag. Recycled rows reuse the
 * tagged holder and get the new track. Subclasses supply the layout, holder construction and
 * binding, and updateViewItem rebinds one row from its tag.
 */
package com.ximalaya.ting.android.sdkdownloader.downloadutil.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadCallBackViewHolder;

import java.util.List;

public abstract  class HaveDownloadCallBackHolderAdapter extends AbstractAdapter<Track> {
    /**
     * Key passed with each newly built holder to XmDownloadManager, grouping holders by the page
     * that created them.
     */
    private int pageCode;

    public HaveDownloadCallBackHolderAdapter(Context mContext, List<Track> listData,int pageCode) {
        super(mContext, listData);
        this.pageCode=pageCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadCallBackViewHolder mHolder = null;
        Track track = listData.get(position);
        if (listData == null || position >= listData.size()) {
            // Should not happened
        } else {
            if (convertView == null) {
                convertView = layoutInflater.inflate(getConvertViewId(), null);

                mHolder = buildHolder(track, convertView);

                // Only freshly inflated rows reach this call, so each holder is registered once
                // and recycled rows keep that registration.
                XmDownloadManager.getInstance().addDownloadCallBackViewHolder(pageCode,mHolder);

                convertView.setTag(mHolder);
            } else {
                // 处理同个ViewHolder 存在不同Track 数据的情况
                mHolder = (DownloadCallBackViewHolder) convertView.getTag();
                // A recycled view may have shown another track, so the holder is repointed before
                // binding.
                mHolder.setTrack(track);
            }
        }
        bindViewDatas(mHolder, track, position);
        return convertView;
    }

    /**
     * 返回convertView填充的布局ID
     *
     */
    public abstract int getConvertViewId();

    /**
     * 构建View holder
     *
     */
    public abstract DownloadCallBackViewHolder buildHolder(Track track,View convertView);

    /**
     * 绑定View数据
     *
     */
    public abstract void bindViewDatas(DownloadCallBackViewHolder mHolder, Track track, int position);

    /**
     * 根据position 请求新的 DownloadState
     */
    public final void updateViewItem(View view, int position) {
        if (view == null || position < 0)
            return;
        // Expects a view produced by getView, so its tag holds a DownloadCallBackViewHolder, and a
        // position within listData.
        bindViewDatas((DownloadCallBackViewHolder) view.getTag(), listData.get(position), position);
    }

}
