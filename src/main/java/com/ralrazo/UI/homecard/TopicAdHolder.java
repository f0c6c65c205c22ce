/*
 * Shows a horizontally scrolling card with two topic banners taken from the type-5300 entry of the
 * my-page ad response. loadAd requests the ads in the background and passes the last 5300 entry to
 * bindAd, which fills both banners or hides the card when fewer than two entries exist. Each
 * banner's tag holds its jump URL for itemClickListener. The see-all text and a header pull on the
 * scroll view both open the topic history screen, and a touch tracker logs drags longer than the
 * touch slop.
 */
package com.ralrazo.UI.homecard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.DampHorizontalScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.core.DisplayUtil;
import com.ralrazo.core.ToastUtil;
import com.ralrazo.request.MyPageAdRequest.MyPageAdRequest;
import com.ralrazo.request.MyPageAdRequest.MyPageAdRequestParams;
import com.ralrazo.request.MyPageAdRequest.MyPageAdResult;
import com.ralrazo.scenelib.activity.TopicHistoryActivity;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.url.NetworkUtil;

public class TopicAdHolder extends BaseHolder<MyPageAdResult.Response.Items_Type_5300>
        implements View.OnClickListener, DampHorizontalScrollView.OnHeaderRefreshListener {
    private DampHorizontalScrollView scrollView;
    private ViewGroup firstItem;
    private ViewGroup secondItem;

    private MyPageAdResult.Response.Items_Type_5300 adItem;
    /**
     * Field initializers run after the superclass constructor sets context, so the 5 dp radius is
     * converted with a usable context.
     */
    private int cornerRadius = DisplayUtil.dpToPxRounded(context, 5.0F);

    /**
     * Sums absolute horizontal movement between DOWN and UP and logs eventId when the total
     * exceeds the system touch slop; onTouch returns false so the scroll view still handles the
     * touch. Example: with slop 8, moves of +5 and −5 total 10, so a back-and-forth drag still
     * counts.
     */
    public static class ScrollTouchTracker implements View.OnTouchListener {
        private float touchSlop;
        private int eventId;
        private float lastX;
        private float totalMove;

        public ScrollTouchTracker(Context context, int eventId) {
            this.eventId = eventId;
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View view, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = e.getX();
                    totalMove = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newX = e.getX();
                    totalMove += Math.abs(newX - lastX);
                    lastX = newX;
                    break;
                case MotionEvent.ACTION_UP:
                    if (totalMove > touchSlop) {
                        Analytics.submitEvent(view.getContext(), eventId);
                    }
                    lastX = 0;
                    totalMove = 0;
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    public TopicAdHolder(View view) {
        super(view);

        scrollView = (DampHorizontalScrollView) view.findViewById(R.id.scl_live);
        firstItem = (ViewGroup) view.findViewById(R.id.iv_find_item0);
        secondItem = (ViewGroup) view.findViewById(R.id.iv_find_item1);

        scrollView.setOnHeaderRefreshListener(this);
        scrollView.setOnTouchListener(new ScrollTouchTracker(context, 188887));
        scrollView.forceLayout();
        view.findViewById(R.id.tv_find_all).setOnClickListener(this);

        // Both banners are sized once, at construction, from the screen width.
        sizeItemImage(firstItem);
        sizeItemImage(secondItem);
    }

    public void bindAd(MyPageAdResult.Response.Items_Type_5300 value) {
        adItem = value;
        updateItems();
    }

    /**
     * Scans every returned item and keeps the last one of type 5300; with none, bindAd(null) hides
     * the card. A failed request leaves the card as it was.
     */
    public void loadAd() {
        new MyPageAdRequest().requestBackground(new MyPageAdRequestParams(), new MyPageAdRequest.MyPageAdOnResponseListener() {
            @Override
            public void onRequestSuccess(MyPageAdResult result) {
                int size = result.response.itemsList.size();
                MyPageAdResult.Response.Items_Type_5300 ads = null;

                for (int i = 0; i < size; i++) {
                    MyPageAdResult.Response.Items item = result.response.itemsList.get(i);
                    switch (item.type) {
                        case 5300:
                            ads = (MyPageAdResult.Response.Items_Type_5300) item;
                            break;
                        default:
                            break;
                    }
                }

                bindAd(ads);
            }

            @Override
            public void onRequestFail(MyPageAdResult result) {

            }
        });
    }

    /**
     * A header pull on the scroll view opens topic history, as the see-all tap does, but logs a
     * different event first.
     */
    @Override
    public void onHeaderRefresh(DampHorizontalScrollView view) {
        Analytics.submitEvent(view.getContext(), 188889);
        openTopicHistory(view);
    }

    @Override
    public void onClick(View v) {
        Analytics.submitEvent(v.getContext(), 188888);
        openTopicHistory(v);
    }

    /**
     * Starts the activity from the tapped view's context rather than the holder's.
     */
    private void openTopicHistory(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, TopicHistoryActivity.class);
        context.startActivity(intent);
        Analytics.submitEvent(context.getApplicationContext(), 230036);
    }

    /**
     * Width is 4/5 of the screen width and height is width / 3.26. Example: a 1080 px screen gives
     * 864 × 265, since 864 / 3.26 ≈ 265.03 is truncated.
     */
    private void sizeItemImage(ViewGroup layout) {
        int len = DisplayUtil.getScreenWidth(itemView.getContext()) * 4 / 5;
        View image = layout.findViewById(R.id.iv_find_item_image);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = len;
        params.height = (int) (len / 3.26);
        image.setLayoutParams(params);
    }

    /**
     * Needs at least two entries; only the first two are shown, and a null entry leaves that
     * slot's earlier content.
     */
    private void updateItems() {
        if (adItem == null || adItem.items == null || adItem.items.size() <= 1) {
            itemView.setVisibility(View.GONE);
            return;
        }

        if (adItem.items.get(0) != null) {
            bindItem(firstItem, adItem.items.get(0));
        }
        if (adItem.items.get(1) != null) {
            bindItem(secondItem, adItem.items.get(1));
        }

        itemView.setVisibility(View.VISIBLE);
    }

    /**
     * The tag is the entry's act string, which itemClickListener reads as a jump URL. A missing or
     * empty title makes the title INVISIBLE, keeping its space, and a null logo is passed to the
     * loader as an empty string with the banner placeholder set.
     */
    protected void bindItem(View item, MyPageAdResult.Response.Items_Type_5300.Items data) {
        item.setTag(data.act);
        item.setOnClickListener(itemClickListener);

        View textView = item.findViewById(R.id.tv_live_find);
        TextView titleView = (TextView) textView;

        if (data == null || TextUtils.isEmpty(data.title)) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.title);

            textView.forceLayout();
            textView.requestLayout();
        }

        ImageView image = (ImageView) item.findViewById(R.id.iv_find_item_image);
        String logoUrl = data.logo == null || TextUtils.isEmpty(data.logo) ? "" : data.logo;
        ImageLoader.with(image).noSizeOverride().placeholder(R.drawable.bg_circle_topic_banner)
                .roundedCorners(cornerRadius).load(logoUrl)
                .into(image);
    }

    /**
     * Opens the tag as a jump URL only while a network is available, otherwise shows a
     * connect-network toast; a null or non-String tag is ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object act = v.getTag();

            if (act != null && act instanceof String) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    openJumpUrl((String) act);
                } else {
                    ToastUtil.show(context.getApplicationContext(), R.string.please_connect_network);
                }
            }
        }
    };

    /**
     * Nothing starts when the URL is empty or getJumpIntent returns null.
     */
    private void openJumpUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent jumpIntent = JumpUrlControl.getJumpIntent(context, url);
            if (jumpIntent != null) {
                context.startActivity(jumpIntent);
            }
        }
    }
}
