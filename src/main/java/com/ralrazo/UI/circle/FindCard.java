/*
 * Shows two banner items from the type-5300 entry of the my-page ad response inside a horizontally
 * scrolling strip. reloadData requests the ad list, picks that entry and passes it to setModel,
 * which binds the first two items with their title, logo and a jump target kept in the view tag.
 * Tapping an item opens its target through JumpUrlControl when the network is available. Tapping
 * the see-all text or pulling the strip's header both open the topic history screen. A touch
 * listener logs a swipe event when a drag on the strip travels beyond the touch slop.
 */
package com.ralrazo.UI.circle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.DialogUtils;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.DampHorizontalScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.MyPageAdRequest.MyPageAdRequest;
import com.ralrazo.request.MyPageAdRequest.MyPageAdRequestParams;
import com.ralrazo.request.MyPageAdRequest.MyPageAdResult;
import com.ralrazo.scenelib.activity.TopicHistoryActivity;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.communication.http.HttpToolKit;

public class FindCard extends BaseCircleCard<MyPageAdResult.Response.Items_Type_5300> implements View.OnClickListener,
        DampHorizontalScrollView.OnHeaderRefreshListener {
    private DampHorizontalScrollView liveScroll;
    private ViewGroup item0Container;
    private ViewGroup item1Container;
    private int padding;

    public FindCard(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onAttach(Context context, ViewGroup container) {
        super.onAttach(context, container);

        // Used as the corner radius for item images, taken from ScreenUtil.pxToDp applied to 5.
        padding = ScreenUtil.pxToDp(context, 5);
        liveScroll = (DampHorizontalScrollView) rootView.findViewById(R.id.scl_live);
        item0Container = (ViewGroup) rootView.findViewById(R.id.iv_find_item0);
        item1Container = (ViewGroup) rootView.findViewById(R.id.iv_find_item1);
        liveScroll.setOnHeaderRefreshListener(this);
        // This listener only logs; it returns false, so the scroll view still handles the drag.
        liveScroll.setOnTouchListener(new AnalyticsTouchListener(context, 188887));
        liveScroll.forceLayout();

        rootView.findViewById(R.id.tv_find_all).setOnClickListener(this);
        // Sizes both image views once from the screen's short side, before any data arrives.
        resizeItemImage(item0Container);
        resizeItemImage(item1Container);
    }

    @Override
    public void setModel(MyPageAdResult.Response.Items_Type_5300 model) {
        super.setModel(model);

        // Fewer than two items hide the card; entries after the second are ignored.
        if (model != null && model.items != null && model.items.size() > 1) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
            return;
        }

        // A null entry is skipped, leaving that container with whatever it was bound to before.
        if (model.items.get(0) != null) {
            bindFindItem(item0Container, model.items.get(0));
        }
        if (model.items.get(1) != null) {
            bindFindItem(item1Container, model.items.get(1));
        }
    }

    protected void bindFindItem(View container, MyPageAdResult.Response.Items_Type_5300.Items find) {
        // The act string becomes the tag that itemClickListener opens as a URL.
        container.setTag(find.act);
        container.setOnClickListener(itemClickListener);

        /** find title */
        TextView tvTitle = (TextView) container.findViewById(R.id.tv_live_find);
        if (find != null && !TextUtils.isEmpty(find.title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(find.title);
            tvTitle.forceLayout();
            tvTitle.requestLayout();
        } else {
            // INVISIBLE rather than GONE keeps the title's space, so the layout does not shift.
            tvTitle.setVisibility(View.INVISIBLE);
        }

        ImageView ivFindItem = (ImageView) container.findViewById(R.id.iv_find_item_image);
        String url = "";
        // An absent or empty logo leaves url empty, so only the placeholder shows.
        if (find.logo != null && !TextUtils.isEmpty(find.logo)) {
            url = find.logo;
        }

        ImageUtil.withView(ivFindItem)
                .originalSize()
                .loadingPlaceholder(R.drawable.bg_circle_topic_banner)
                .roundedCorners(padding)
                .url(url)
                .intoView(ivFindItem);
    }

    @Override
    public void reloadData() {
        MyPageAdRequestParams params = new MyPageAdRequestParams();
        // Default params are sent; on failure nothing changes and the previous banners stay.
        new MyPageAdRequest().requestBackground(params, new MyPageAdRequest.MyPageAdOnResponseListener() {
            @Override
            public void onRequestSuccess(MyPageAdResult response) {
                MyPageAdResult.Response.Items_Type_5300 find = null;

                int len = response.response.itemsList.size();
                // Scans every item; if several have type 5300 the last one wins, and if none does
                // find stays null and setModel hides the card.
                for (int i = 0; i < len; i++) {
                    MyPageAdResult.Response.Items item = response.response.itemsList
                            .get(i);
                    switch (item.type) {
                        case 5300:
                            find = (MyPageAdResult.Response.Items_Type_5300) item;
                            break;
                        default:
                            break;
                    }
                }
                setModel(find);
            }

            @Override
            public void onRequestFail(MyPageAdResult response) {
            }
        });
    }

    @Override
    public void onHeaderRefresh(DampHorizontalScrollView pullToRefreshBase) {
        final Context context = pullToRefreshBase.getContext();
        // Pulling the header logs its own event before the shared topic-history navigation.
        Analytics.submitEvent(context, 188889);

        openTopicHistory(pullToRefreshBase);
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        // The see-all click logs its own event, then shares openTopicHistory with the header pull.
        Analytics.submitEvent(context, 188888);

        openTopicHistory(v);
    }

    private void openTopicHistory(View v) {
        final Context context = v.getContext();

        Intent intent = new Intent(context, TopicHistoryActivity.class);
        context.startActivity(intent);
        // Both routes into topic history also log this common event.
        Analytics.submitEvent(context.getApplicationContext(), 230036);

        return;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();

            if (tag != null && tag instanceof String) {
                String url = (String) tag;

                // Without a network the target is not opened and a toast asks the user to connect.
                boolean irConnect = HttpToolKit.isNetworkAvailable(context);

                if (irConnect) {
                    // have network reachable
                    openUrl(url);
                } else {
                    DialogUtils.showToast(context.getApplicationContext(), R.string.please_connect_network);
                }
            }
        }
    };

    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // getJumpIntent can return null, in which case the click does nothing.
            Intent actIntent = JumpUrlControl.getJumpIntent(context, url);
            if (actIntent != null) {
                context.startActivity(actIntent);
            }
        }
    }

    private void resizeItemImage(ViewGroup container) {
        // Example: a short side of 1080 px gives width 864 and height (int)(864 / 3.26) = 265.
        int width = ScreenUtil.getShortSide(rootView.getContext()) * 4 / 5;
        double ratio = 3.26;

        View ivFindItem = container.findViewById(R.id.iv_find_item_image);

        ViewGroup.LayoutParams ivParam = ivFindItem.getLayoutParams();
        ivParam.width = width;
        ivParam.height = (int) (width / ratio);
        ivFindItem.setLayoutParams(ivParam);
    }

    public static class AnalyticsTouchListener implements View.OnTouchListener {
        /**
         * Sum of absolute horizontal movement since the last ACTION_DOWN, so back-and-forth motion
         * counts in full.
         */
        private float totalMove;
        private float lastX;
        private int eventId;
        private float touchSlop;

        public AnalyticsTouchListener(Context context, int eventId) {
            this.eventId = eventId;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                {
                    lastX = event.getX();
                    totalMove = 0.0f;
                    break;
                }
                case MotionEvent.ACTION_UP : {
                    // Example: moves of +10 and -6 total 16; with a touch slop of 8 the event is
                    // sent, while a plain tap stays under the slop.
                    if (totalMove > touchSlop) {
                        Analytics.submitEvent(view.getContext(), eventId);
                    }

                    totalMove = 0.0f;
                    lastX = 0.0f;
                    break;
                }
                case MotionEvent.ACTION_MOVE : {
                    float x = event.getX();
                    float move = x - lastX;

                    totalMove += Math.abs(move);

                    lastX = x;
                    break;
                }
            }

            // Returning false never consumes the event, leaving scrolling and clicks to the view.
            return false;
        }
    }
}
