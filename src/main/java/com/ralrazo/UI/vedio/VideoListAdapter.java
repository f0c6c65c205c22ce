/*
 * Backs a video list whose rows each hold an embedded player, fetching the list a page at a time
 * and each row's play URL only when needed. loadVideos sends paged requests, appends the results
 * to items and tells the OnRequestListDataCompleted listener whether more pages exist. getView
 * reuses or creates a ViewHolderVideo, whose bindItem fills the row and then either sets up the
 * player with a known playUrl or calls loadPlayUrl to fetch one. The PlayPresenter decides which
 * position is playing, and every other row is covered by a mask that catches touches. setPresenter
 * and setDataCompletedListener must be called before use, because both are dereferenced without
 * null checks.
 */
package com.ralrazo.UI.vedio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.ralrazo.UI.R;
import com.ralrazo.UI.vedio.play_listview.PlayPresenter;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequest;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequestParams;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult.Response.Data.List;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult.Response.Data.List_Style_7;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequest;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequestParams;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestResult;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.common.SystemVal;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description Listview Video 适配器
 */

public class VideoListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private OnRequestListDataCompleted listener;
    /**
     * Sent as the vi parameter; reset to 0 on a refresh or an empty list and raised after each
     * page that returns data.
     */
    private int pageIndex = 0;
    /**
     * Starts as the sticky header's recommendUrl, then is replaced by each response's nextPage.
     */
    private String nextPageUrl;
    /**
     * Taken from the last page's response and sent back with the next request; when it is empty,
     * the string "1" is sent instead.
     */
    private String backData;
    /**
     * Stays set while a list request is in flight so that overlapping loadVideos calls are
     * dropped; both callbacks clear it.
     */
    private boolean loading = false;
    /**
     * Keyed by the item's fetchUrl, so each fetch URL is requested at most once per adapter and
     * the response can be written back to the item that asked for it.
     */
    private HashMap<String, List_Style_7> styleByUrl = new HashMap<String, List_Style_7>();
    private PlayPresenter presenter;

    public interface OnRequestListDataCompleted {
        public void onCompleted(boolean hasMore, boolean isSuccess);
    }

    private ArrayList<List> items = new ArrayList<List>();

    public VideoListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the row the presenter is playing and type 1 is every other row; one holder
        // renders both, but bindItem uses the type to reset non-playing rows and show their mask.
        return presenter.getPlayingIndex() == position ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case 0:
            case 1: {
                ViewHolderVideo holder = null;
                // A view without a tag was not made by this adapter, so a new holder is created;
                // each holder stores itself as its itemView's tag.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new ViewHolderVideo(inflater);
                    view = holder.itemView;
                    Log.e("xxx", "create holder ");
                } else {
                    holder = (ViewHolderVideo) convertView.getTag();
                    view = convertView;
                }
                // Has to be set before bindItem, which reads it for the player, the view type and
                // the play-URL lookup.
                holder.position = position;
                holder.bindItem(items.get(position));
            }
            break;
            default: {
                Log.e("xxx", "get view is null");
                return view;
            }
        }
        return view;
    }

    public class ViewHolderVideo extends VideoPlayer implements View.OnTouchListener, VideoStartListener {
        public View itemView;
        JZVideoPlayerStandard videoPlayer;
        ImageView adIcon;
        TextView sourceView;
        TextView titleView;
        View maskView;
        int position = -1;

        public ViewHolderVideo(LayoutInflater inflater) {
            itemView = inflater.inflate(R.layout.recommend_item_vedio, null);
            itemView.setTag(this);
            videoPlayer = (JZVideoPlayerStandard) itemView.findViewById(R.id.videoplayer);
            adIcon = (ImageView) itemView.findViewById(R.id.ad_icon);
            sourceView = (TextView) itemView.findViewById(R.id.from);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            maskView = itemView.findViewById(R.id.vMask);
            VideoStartListener.attach(videoPlayer, this);
        }

        public void bindItem(List item) {
            // Every item is assumed to be a List_Style_7, and any other subtype makes this cast
            // throw.
            final List_Style_7 dataItem = (List_Style_7) item;
            if (TextUtils.isEmpty(dataItem.title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(dataItem.title);
            }
            videoPlayer.positionInList = position;
            videoPlayer.thumbImageView.setImageResource(R.color.transparent);
            videoPlayer.totalTimeTextView.setText(JZUtils.stringForTime(dataItem.duration));
            ImageUtil.withView(videoPlayer.thumbImageView)
                    .loadingPlaceholder(R.color.transparent)
                    .url(dataItem.cover)
                    .intoView(videoPlayer.thumbImageView);
            if (dataItem.author != null && !TextUtils.isEmpty(dataItem.author.name)) {
                sourceView.setText(dataItem.author.name);
                sourceView.setVisibility(View.VISIBLE);
            } else {
                sourceView.setText("");
                sourceView.setVisibility(View.GONE);
            }
            if (dataItem.author != null && !TextUtils.isEmpty(dataItem.author.avatar)) {
                ImageUtil.withView(adIcon)
                        .loadingPlaceholder(R.color.transparent)
                        .url(dataItem.author.avatar)
                        .intoView(adIcon);
                adIcon.setVisibility(View.VISIBLE);
            } else {
                adIcon.setVisibility(View.GONE);
            }

            // A row that is not playing has its playback state cleared, including any pending URL
            // polls, before the new item's style and player are attached.
            if (getItemViewType(position) == 1) {
                animateHide();
            }

            setStyle(dataItem);
            setPlayer(videoPlayer);
            maskView.setVisibility(getItemViewType(position) == 1 ? View.VISIBLE : View.GONE);
            maskView.clearAnimation();
            // The mask becomes the cover view, and its touch listener turns taps on a covered row
            // into a press of the player's start button.
            setContainer(maskView);
            maskView.setOnTouchListener(this);

            if (TextUtils.isEmpty(dataItem.playUrl)) {
                loadPlayUrl(position);
            } else {
                videoPlayer.setUp(dataItem.playUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
            }

        }

        /**
         * Reached through the listener passed to VideoStartListener.attach in the constructor, and
         * makes this position the presenter's playing one.
         */
        @Override
        public void onVideoStart(Context atContext, int position) {
            presenter.playAtPosition(position);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the mask is visible it consumes every touch, so the player gets none; only
            // ACTION_UP presses the start button, so one tap starts playback once.
            if (maskView.getVisibility() == View.VISIBLE) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    videoPlayer.startButton.performClick();
                }
                return true;
            }
            return false;
        }


        protected void loadPlayUrl(int position) {
            final List_Style_7 ds7 = (List_Style_7) items.get(position);
            final GetVideoPlayUrlRequestRequest request = new GetVideoPlayUrlRequestRequest();
            final GetVideoPlayUrlRequestRequestParams params = new GetVideoPlayUrlRequestRequestParams();
            request.setUrl(ds7.fetchUrl);
            params.setSerialNo(SystemVal.macAddress);
            params.setExtData(ds7.extData);
            String url = request.getUrl();
            // Later binds for the same fetch URL, including rebinds of a recycled row, skip the
            // request. The entry is kept after a failure too, so a failed URL is never requested
            // again by this adapter.
            if (styleByUrl.get(url) == null) {
                styleByUrl.put(url, ds7);

                request.requestBackground(params, new GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestOnResponseListener() {
                    @Override
                    public void onRequestSuccess(GetVideoPlayUrlRequestResult result) {
                        if (result.response != null && result.response.data != null) {
                            List_Style_7 style_7 = styleByUrl.get(request.getUrl());
                            if (style_7 != null) {
                                style_7.playUrl = result.response.data.cdn_url;
                                // The holder may be showing another row by the time the response
                                // arrives, so the player is set up only if it still shows this
                                // same item object; the URL stays on the item either way, and a
                                // later bind uses it directly.
                                int current = ViewHolderVideo.this.position;
                                if (current >= 0 && current < items.size() && items.get(current) == ds7) {
                                    videoPlayer.setUp(ds7.playUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
                                }
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(GetVideoPlayUrlRequestResult response) {
                        // A failed fetch marks this holder finished, and animateShow calls any
                        // stored completion listener unless auto-play is set to always.
                        animateShow();
                    }
                });
            }
        }

    }

    public void setDataCompletedListener(OnRequestListDataCompleted listener) {
        this.listener = listener;
    }


    /**
     * The loading flag lets only one list request run at a time. Example: a refresh sends vi "0"
     * and backdata "1" to the header's recommendUrl; a reply with ten items and a nextPage leaves
     * items holding the header plus those ten, sets pageIndex to 1 and reports hasMore true.
     */
    public synchronized void loadVideos(boolean isRefresh, final List_Style_7 stickheader) {
        if (loading) {
            return;
        }
        loading = true;
        // An empty list restarts paging from the header's URL even without a refresh, so
        // stickheader must be non-null here too, but the header is inserted into the list only on
        // a refresh.
        if (isRefresh || items.size() == 0) {
            pageIndex = 0;
            backData = "";
            nextPageUrl = stickheader.recommendUrl;
        }

        GetVideoListRequestRequest request = new GetVideoListRequestRequest();
        request.setUrl(nextPageUrl);
        GetVideoListRequestRequestParams params = new GetVideoListRequestRequestParams()
                .setSerialNo(SystemVal.serialNumber);
        params.setVi("" + pageIndex);
        if (!TextUtils.isEmpty(backData)) {
            params.setBackdata(backData);
        } else {
            params.setBackdata("1");
        }
        request.requestBackground(params, new GetVideoListRequestRequest.GetVideoListRequestOnResponseListener() {
            @Override
            public void onRequestSuccess(GetVideoListRequestResult result) {
                // A success without list data leaves items, paging and the listener untouched and
                // only clears the loading flag.
                if (result.response != null && result.response.data != null
                        && result.response.data.listList != null) {
                    nextPageUrl = result.response.data.nextPage;
                    boolean isLastPage = result.response.data.listList.isEmpty();
                    // On a refresh the old rows are dropped only once new data has arrived, and
                    // the header is put at the front of the page so it becomes row 0.
                    if (isRefresh) {
                        items.clear();
                        result.response.data.listList.add(0, stickheader);
                    }
                    backData = result.response.data.backdata;
                    pageIndex++;
                    items.addAll(result.response.data.listList);
                    notifyDataSetChanged();
                    // hasMore is true only when the page had rows and a nextPage was given.
                    if (isLastPage || TextUtils.isEmpty(nextPageUrl)) {
                        listener.onCompleted(false, true);
                    } else {
                        listener.onCompleted(true, true);
                    }
                }
                loading = false;
            }

            @Override
            public void onRequestFail(GetVideoListRequestResult response) {
                if (response != null && !TextUtils.isEmpty(response.getErrorMsg())) {
                    Log.e("xxx", response.getErrorMsg());
                }
                // Paging state is kept on failure, so the next call asks for the same page again.
                listener.onCompleted(false, false);
                loading = false;
            }
        });
    }

}
