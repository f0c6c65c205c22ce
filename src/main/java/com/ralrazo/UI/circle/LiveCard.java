/*
 * Shows a horizontally scrolling card of at most ten live items, and hides the whole card when
 * there is nothing to show. onAttach must run first: it wires the "all" link and the scroll view's
 * pull-to-refresh, creates the item list, config and view-id table, and widens item margins to
 * suit the screen. reloadData then either requests the list in the background or passes null
 * straight to onDataLoaded, which binds each slot through bindItem. Clicks launch another app's
 * activity by explicit component, and when that app is missing they fall back to a web page opened
 * through JumpUrlControl.
 */
package com.ralrazo.UI.circle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.DampHorizontalScrollView;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.request.LiveHallInfoRequest.LiveHallInfoRequest;
import com.ralrazo.request.LiveHallInfoRequest.LiveHallInfoRequestParams;
import com.ralrazo.request.LiveHallInfoRequest.LiveHallInfoResult;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.rj.common.util.ComfunHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 看直播卡
 */
public class LiveCard extends BaseCircleCard<LiveHallInfoResult> implements View.OnClickListener,
        DampHorizontalScrollView.OnHeaderRefreshListener {
    /**
     * Also the page size sent in reloadData and the number of slots walked in onDataLoaded, so it
     * must not exceed the length of itemViewIds.
     */
    static final int MAX_ITEM_COUNT = 10;// 看直播卡最多显示10个直播item
    private LiveHallInfoRequest request;
    private List<LiveHallInfoResult.Response.Data> liveItems;
    private DampHorizontalScrollView liveScrollView;
    private int[] itemViewIds;// 看直播卡中各直播item的view id。
    private ConfigHelper config;

    public LiveCard(View contentView) {
        rootView = contentView;
    }

    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        rootView.findViewById(R.id.tv_live_all).setOnClickListener(this);
        liveScrollView = (DampHorizontalScrollView) rootView.findViewById(R.id.shsv_live);
        liveScrollView.setOnHeaderRefreshListener(this);

        liveScrollView.setOnTouchListener(new FindCard.AnalyticsTouchListener(context, 188883));

        liveItems = new ArrayList<>();
        config = ConfigHelper.getInstance(context);
        // 看直播卡中各直播item的view id。
        itemViewIds = new int[]{R.id.layout_live_item0, R.id.layout_live_item1, R.id.layout_live_item2,
                R.id.layout_live_item3, R.id.layout_live_item4, R.id.layout_live_item5, R.id.layout_live_item6,
                R.id.layout_live_item7, R.id.layout_live_item8, R.id.layout_live_item9};
        int screenWidth = ScreenUtil.getShortSide(context);
        View firstChildView = rootView.findViewById(itemViewIds[0]);
        // Measuring with zero specs (unspecified) gives the item's natural width without waiting
        // for a layout pass; every item is assumed to share this width and left margin.
        firstChildView.measure(0, 0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) firstChildView.getLayoutParams();
        int itemWidth = firstChildView.getMeasuredWidth();
        int itemDirMargin = params.leftMargin;

        // cardMargin 根据itemWidth调整margin值。
        int remain = screenWidth % (itemWidth + itemDirMargin);
        // remain is the space left after fitting as many item-plus-margin widths as possible.
        // Example: a 1080px screen with 260px items and 10px margins gives 1080 % 270 = 0, below
        // 40, so every item gets a margin of 10px plus 2dp. With 300px items the remainder is 150,
        // neither below 40 nor above 270, so the margins stay as laid out.
        int cardMargin = 0;
        if (remain < itemDirMargin * 4)
            cardMargin = itemDirMargin + ScreenUtil.dpToPx(context, 2.0F);
        else if (remain > itemWidth - itemDirMargin * 3)
            cardMargin = itemDirMargin + ScreenUtil.dpToPx(context, 2.0F);

        // 应用cardMargin
        if (cardMargin != 0) {
            // Applied to all ten slots, including ones hidden later, so the spacing is uniform
            // whichever slots become visible.
            for (int i = 0; i < itemViewIds.length; i++) {
                View itemView = rootView.findViewById(itemViewIds[i]);
                ViewGroup.MarginLayoutParams itemViewParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                itemViewParams.leftMargin = cardMargin;
                itemView.setLayoutParams(itemViewParams);
            }
        }
    }

    @Override
    public void onDataLoaded(LiveHallInfoResult result) {
        super.onDataLoaded(result);
        // Cleared first so a failed or empty reload drops stale items instead of keeping them.
        liveItems.clear();
        if (result != null && result.response != null && result.response.data != null)
            liveItems.addAll(result.response.data);

        // 刷新直播item。
        for (int i = 0; i < MAX_ITEM_COUNT; i++) {
            // Slots past the end of the list get null and are hidden by bindItem; entries past the
            // tenth are never shown.
            View itemView = rootView.findViewById(itemViewIds[i]);
            LiveHallInfoResult.Response.Data data = null;
            if (i < liveItems.size())
                data = liveItems.get(i);

            bindItem(itemView, data, i);
        }
        // 如果直播卡里没有要显示的直播item，则隐藏直播卡。
        if (liveItems.size() == 0) {
            // Also reached when the feature is turned off, since reloadData then passes null.
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reloadData() {
        // The card is fetched only when the stored flag is set and the app is not the light build;
        // the flag defaults to off.
        boolean isShowLive = config.getBoolean("liveCard_show", false) && !AppConfig.isLightVer();
        if (isShowLive) {
            // Created once and reused on later reloads.
            if (request == null)
                request = new LiveHallInfoRequest();
            LiveHallInfoRequestParams params = new LiveHallInfoRequestParams();
            params.setFrom("hltq")
                    .setPage(1)
                    .setSize(MAX_ITEM_COUNT)
                    .setSort("1");
            // Both callbacks call onDataLoaded, so a failure result goes through the same null
            // checks and hides the card if it carries no data.
            request.requestBackground(params, new LiveHallInfoRequest.LiveHallInfoOnResponseListener() {

                @Override
                public void onRequestSuccess(LiveHallInfoResult result) {
                    onDataLoaded(result);
                }

                @Override
                public void onRequestFail(LiveHallInfoResult result) {
                    onDataLoaded(result);
                }
            });
        } else {
            onDataLoaded(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The "all" link and every bound item view share this listener; a view that is neither is
        // ignored.
        if (v.getId() == R.id.tv_live_all) {
            Analytics.submitEvent(context, 188884);
            openMainActivity();
        } else {
            Object tag = v.getTag();
            if (tag != null && (tag instanceof LiveHallInfoResult.Response.Data)) {
                LiveHallInfoResult.Response.Data data = (LiveHallInfoResult.Response.Data) tag;
                openLive(data);
                Reporter.getInstance().reportAction("P107");
            }
        }
    }

    @Override
    public void onHeaderRefresh(DampHorizontalScrollView view) {
        Analytics.submitEvent(context, 188885);
        openMainActivity();
    }

    /**
     * 跳转至直播间
     */
    private void openLive(LiveHallInfoResult.Response.Data data) {
        // A missing item falls back to the app's home screen, logged with the same event as the
        // "all" link.
        if (data == null) {
            Analytics.submitEvent(context, 188884);
            openMainActivity();
            return;
        }
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.memezhibo.android", "com.memezhibo.android.activity.LiveActivity");
        intent.setComponent(componentName);
        intent.setAction("com.memezhibo.android.exportedAction");
        intent.putExtra("room_id", data.star_id);// star_id :直播间id号，跳转使用
        Analytics.submitEvent(context, 188882);
        try {
            context.startActivity(intent);
            // The stored click counter is reset only after a launch succeeds; a failed launch
            // throws before reaching this line.
            config.putInt("config_key_live_click_count", 0);//跳转有效后清零
        } catch (ActivityNotFoundException e) {
            // When the app is not installed, the item's own web page is opened instead, through
            // openUrl.
            openUrl(data.m_content_url);
        }
    }

    /**
     * 直接跳转至直播APP首页，未安装时打开网页
     */
    private void openMainActivity() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.memezhibo.android", "com.memezhibo.android.activity.MainActivity");
        intent.setComponent(componentName);
        intent.setAction("com.memezhibo.android.main");
        try {
            context.startActivity(intent);
            config.putInt("config_key_live_click_count", 0);//跳转有效后清零
        } catch (ActivityNotFoundException e) {
            openUrl("http://m.2339.com/?union=hltq_h5");
        }
        // Reported whether the app launched or the web fallback was used.
        Reporter.getInstance().reportAction("P104");
    }

    private void openUrl(String url) {
        // The value passed on is one more than the stored count; it is not written back here.
        int clickCount = config.getInt("config_key_live_click_count", 0) + 1;
        openJumpUrl(url, clickCount);
    }

    private void openJumpUrl(String url, int clickCount) {
        // A null or empty URL does nothing, as does a null intent from JumpUrlControl.
        if (!TextUtils.isEmpty(url)) {
            StringBuilder sb = new StringBuilder(url);
            // Adds the parameter with the right separator: "page" becomes "page?cAct=4" and
            // "page?a=1" becomes "page?a=1&cAct=4".
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append("cAct=");
            sb.append(4);
            Intent intent = JumpUrlControl.getJumpIntent(context, sb.toString());

            if (null != intent) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 渲染看点直播区每个item；
     *
     * @param itemView              直播items。
     * @param data                  直播详情。
     * @param currentCount：当前渲染的序号。
     */
    private void bindItem(View itemView, LiveHallInfoResult.Response.Data data, int currentCount) {
        ImageView image = (ImageView) itemView.findViewById(R.id.iv_live_item_image);
        TextView content = (TextView) itemView.findViewById(R.id.tvContent);
        ImageView img = (ImageView) itemView.findViewById(R.id.iv_anim);
        // A hidden slot keeps any tag and listener from an earlier bind, but being gone it cannot
        // be clicked.
        if (data == null) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            content.setText(data.audience_num + "");

            // Clears the previous image first so a reused slot does not show another item's
            // picture while the new URL loads.
            image.setImageBitmap(null);
            ImageUtil.withView(image).placeholder(R.drawable.bg_circle_live).url(data.image_url).intoView(image);
            // onClick reads this tag to find which item was tapped.
            itemView.setTag(data);
            itemView.setOnClickListener(this);

            Context context = image.getContext();//加载gif
            // The animated icon is loaded only when the view's context is not a destroyed
            // Activity; a non-Activity context always passes.
            if (context != null && (!(context instanceof Activity) || !((Activity) context).isDestroyed())) {
                ImageUtil.withView(img).resource(R.drawable.ic_circle_live_gif).intoView(img);
            }
        }
    }

}
