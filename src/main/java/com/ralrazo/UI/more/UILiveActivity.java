/*
 * Builds a four-column grid in code, fills it from one background request for the my-page ads, and
 * turns taps found by a gesture detector into item clicks. The item list is owned here and
 * refilled in place on each successful response, after which the adapter is told to redraw. A tap
 * reads the item back from the tapped child view's tag, resets that item's stored count and
 * follows the item's act.
 */
package com.ralrazo.UI.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.LiveAdAdapter;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.request.MyPageAdRequest.MyPageAdRequest;
import com.ralrazo.request.MyPageAdRequest.MyPageAdRequestParams;
import com.ralrazo.request.MyPageAdRequest.MyPageAdResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's "More" tab: the grid of life services (items of type 5000 from the my-page
 * request), the first four as large headers. A tap opens the item's action and clears the badge
 * count that LiveAdAdapter keeps per item id.
 */
public class UILiveActivity extends Activity {
    private static final int COLUMNS = 4;
    /**
     * Preference group under which the per-item counts are stored; onItemClick writes a count of 0
     * under the item's id in this group.
     */
    private static final String SETTING_GROUP = "SETTING_GROUP_UI_LIVE_ACTIVITY";

    private final List<MyPageAdResult.Response.Items_Type_5000.Items> items =
            new ArrayList<MyPageAdResult.Response.Items_Type_5000.Items>();
    private RecyclerView listView;
    private LiveAdAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new RecyclerView(this);
        listView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        adapter = new LiveAdAdapter(items);
        listView.setAdapter(adapter);
        // Reports only a completed single tap: onTouchEvent then returns true on the finger-up
        // event, so scrolls and flings never reach onItemClick.
        final GestureDetector tapDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
        listView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (tapDetector.onTouchEvent(e)) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        onItemClick(child);
                    }
                }
                // Returning false lets every event, taps included, go on to the grid and its
                // children, so scrolling keeps working.
                return false;
            }
        });
        setContentView(listView);
        loadItems();
    }

    private void loadItems() {
        new MyPageAdRequest().requestBackground(new MyPageAdRequestParams(),
                new MyPageAdRequest.MyPageAdOnResponseListener() {
                    @Override
                    public void onRequestSuccess(MyPageAdResult result) {
                        if (result.response == null) {
                            return;
                        }
                        items.clear();
                        // Only entries of type 5000 are used, and each is cast to Items_Type_5000,
                        // so that type value must always come with that class. Their nested items
                        // are added in response order; for example, two 5000 entries of 4 and 3
                        // items give 7 cells.
                        for (MyPageAdResult.Response.Items item : result.response.itemsList) {
                            if (item.type == 5000
                                    && ((MyPageAdResult.Response.Items_Type_5000) item).items != null) {
                                items.addAll(((MyPageAdResult.Response.Items_Type_5000) item).items);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // On failure the grid keeps what it showed before.
                    @Override
                    public void onRequestFail(MyPageAdResult result) {
                    }
                });
    }

    private void onItemClick(View itemView) {
        Object tag = itemView.getTag();
        // Children whose tag is not an item, including untagged ones, are ignored.
        if (!(tag instanceof MyPageAdResult.Response.Items_Type_5000.Items)) {
            return;
        }
        MyPageAdResult.Response.Items_Type_5000.Items item =
                (MyPageAdResult.Response.Items_Type_5000.Items) tag;
        // Without an id there is no key to reset, but the act is still followed.
        if (!TextUtils.isEmpty(item.id)) {
            SettingsStore.putIntPrefTo(SETTING_GROUP, item.id, 0);
            adapter.notifyDataSetChanged();
        }
        Intent intent = JumpUrlControl.getJumpIntent(this, item.act);
        if (intent != null) {
            startActivity(intent);
        }
    }
}
