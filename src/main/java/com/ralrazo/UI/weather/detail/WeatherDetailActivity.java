/*
 * Screen that loads a multi-day weather detail from the URL in the act intent extra and shows each
 * day as a page under a scrolling tab strip. onCreate builds the views, reads the extras, then
 * starts the request. The response is parsed into WeatherDetailBean items and handed to the pager
 * adapter, and visibility switches between the loading, failed and pager layouts. A date
 * description label above the tabs is filled for the selected page. It is moved over the selected
 * tab whenever the strip scrolls or the page changes.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.utils.ViewUtil;
import com.google.gson.Gson;
import com.nd.calendar.url.RequestClient;
import com.nd.calendar.util.CalendarUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.MyHorizontalScrollView;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherDetailActivity extends FragmentActivity {
    private View mPagerLayout;
    private View mLoadingPage;
    private View mFailedPage;
    private ImageView mLoadingImage;

    private TextView mTitleTextView;

    private WeatherDetailPagerAdapter mPagerAdapter;
    private IndicatorViewPager mIndicatorViewPager;

    private Animation mRotateAnim;

    private String mActUrl;

    TextView _tv_date_ex = null;
    Context _ctx = null;
    ScrollIndicatorView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_detail_activity);
        initView();
        // Must run after initView, since it writes the city into the title view, and before the
        // request, which needs mActUrl.
        getIntentData();
        requateData(mActUrl);
        Reporter.getInstance().reportAction("W105");
    }

    private void initView() {
        _ctx = getApplicationContext();
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mPagerLayout = findViewById(R.id.pager_layout);


        mLoadingPage = findViewById(R.id.loading_layout);
        mFailedPage = findViewById(R.id.failed_layout);
        _tv_date_ex = (TextView) findViewById(R.id.tv_dateDescribe);
        mLoadingImage = (ImageView) findViewById(R.id.iv_loading);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (ScrollIndicatorView) findViewById(R.id.tab_indicator);
        indicator.setScrollBar(new DrawableBar(this, R.drawable.tab_indicator_bk));

        final int colorSelect = getResources().getColor(R.color.weather_deiatl_tab_text_selected);
        final int colorUnSelect = getResources().getColor(R.color.weather_detail_tab_unselected);
        // Tab text moves between the selected and unselected colors as pages are swiped;
        // TabTitleStyle applies this to two TextViews per tab.
        indicator.setOnTransitionListener(new TabTitleStyle().setColor(colorSelect, colorUnSelect));
        // On any scroll of the tab strip, the description label is realigned with the current tab.
        indicator.set_onScrollChangedListen(new MyHorizontalScrollView.a_2() {
            @Override
            public void a(int x_old, int y_old, int x_new, int y_new) {
                do_data_describe_pos(indicator.getCurrentItem());
                if (_data_dateDescribe != null) {
                    Log.e("CCC", "onScrollChanged_" + _data_dateDescribe.date + "__" + _data_dateDescribe.dateDescribe);
                }
            }
        });
        viewPager.setOffscreenPageLimit(1);
        mIndicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        mPagerAdapter = new WeatherDetailPagerAdapter(getSupportFragmentManager());
        // The adapter is given the application context and the shared description label view.
        mPagerAdapter._ctx = _ctx;
        mIndicatorViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter._tv_date = _tv_date_ex;
        mIndicatorViewPager.setOnIndicatorPageChangeListener(onIndicatorPageChangeListener);

        mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);
        ViewUtil.applyTabPadding(indicator, getApplicationContext(), CalendarUtils.dpToPx(46.0F));
    }

    /**
     * Aligns the description label with tab pos. leftMargin becomes the x of the tab item's parent
     * in window coordinates, and width becomes the item's width. The label's layout params must be
     * FrameLayout params for the cast to succeed.
     */
    void do_data_describe_pos(int pos) {
        if (_tv_date_ex == null) {
            return;
        }
        View item = indicator.getItemView(pos);
        View pview = (View) item.getParent();
        int[] location = new int[2];
        pview.getLocationInWindow(location);
        int x = location[0];
        int w = item.getWidth();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (_tv_date_ex.getLayoutParams());
        lp.leftMargin = x;
        lp.width = w;
        _tv_date_ex.setLayoutParams(lp);
    }

    WeatherDetailBean _data_dateDescribe = null;

    /**
     * The label's tag holds the last position handled, so repeated calls for the same page return
     * early. A page with a non-empty dateDescribe shows its text and realigns the label; any other
     * page hides it. _data_dateDescribe keeps the last page that had a description.
     */
    void do_data_describe(int pos) {
        if(_tv_date_ex == null){
            return;
        }
        if(_tv_date_ex.getTag() != null){
            final int itemPos = (Integer) _tv_date_ex.getTag();
            if(itemPos == pos){
                return;
            }
        }
        WeatherDetailBean item = mPagerAdapter.get_data(pos);
        if (item != null && item.dateDescribe != null && !item.dateDescribe.isEmpty()) {
            _data_dateDescribe = item;
            _tv_date_ex.setText(item.dateDescribe);
            do_data_describe_pos(pos);
            _tv_date_ex.setVisibility(View.VISIBLE);
        }else {
            _tv_date_ex.setVisibility(View.GONE);
        }
        _tv_date_ex.setTag(pos);

    }

    /**
     * Runs on every page change, updating the label and logging the last description shown.
     */
    IndicatorViewPager.OnIndicatorPageChangeListener onIndicatorPageChangeListener = new IndicatorViewPager.OnIndicatorPageChangeListener() {
        @Override
        public void onIndicatorPageChange(int previousPosition, int currentPosition) {
            do_data_describe(currentPosition);
            if (_data_dateDescribe != null) {
                Log.e("CCC", "onIndicatorPageChange:" + _data_dateDescribe.date + "__" + _data_dateDescribe.dateDescribe);
            }
        }
    };

    /**
     * Sentinel position beyond any real tab index. It makes TabTitleStyle return the date TextView
     * instead of the week TextView.
     */
    int KEY = 9999999;

    /**
     * Colors two TextViews per tab. onTransition runs the base transition once for the real
     * position, which colors the week text, and again with KEY, which colors the date text. It
     * also submits an analytics event on each callback.
     */
    private class TabTitleStyle extends OnTransitionTextListener {
        @Override
        public TextView getTextView(View tabItemView, int position) {
            if (position == KEY) {
                return (TextView) tabItemView.findViewById(R.id.tv_date);
            } else {
                return (TextView) tabItemView.findViewById(R.id.tv_week);
            }
        }

        @Override
        public void onTransition(View tabView, int position, float selectPercent) {
            super.onTransition(tabView, position, selectPercent);
            super.onTransition(tabView, KEY, selectPercent);
            Analytics.submitEvent(WeatherDetailActivity.this, 150403);
        }
    }

    /**
     * The act extra is the detail URL, and the city extra becomes the screen title.
     */
    private void getIntentData() {
        mActUrl = getIntent().getStringExtra("act");
        String city = getIntent().getStringExtra("city");
        mTitleTextView.setText(city);
    }

    /**
     * Reused across reloads; its item list is cleared at the start of each successful response.
     */
    private WeatherDeatilEntity entity = new WeatherDeatilEntity();
    /**
     * Shows the loading page, then requests the URL as JSON. A failed request, a missing items
     * array or any exception while parsing switches to the failed page.
     */
    private void requateData(String url) {
        showLoadingPage();
        RequestClient.getJson(this, url).request(new RequestClient.ResponseCallback() {
            @Override
            public void onResponse(boolean b, JSONObject root) {
                if (b) {
                    try {
                        Gson gson = new Gson();
                        entity.title = root.optString("title");
                        entity.items.clear();
                        JSONArray itemsArray = root.getJSONArray("items");
                        for (int i = 0; i < itemsArray.length(); i++) {
                            JSONObject obj = itemsArray.optJSONObject(i);
                            if (obj != null) {
                                WeatherDetailBean bean = new WeatherDetailBean();
                                JSONObject contentObj = obj.optJSONObject("content");
                                Log.e("obj", obj.toString());
                                // Items without a content object are built field by field with opt
                                // getters, so missing keys give empty strings or false. Items with
                                // content are mapped whole by Gson. Null beans are not added.
                                if (null == contentObj) {
                                    bean.content = null;

                                    bean.act = obj.optString("act");
                                    bean.dateName = obj.optString("dateName");
                                    bean.selected = obj.optBoolean("selected");
                                    bean.date = obj.optString("date");
                                    bean.dateDescribe = obj.optString("dateDescribe");

                                } else {
                                    bean = gson.fromJson(obj.toString(), WeatherDetailBean.class);
                                }
                                if (bean != null) {
                                    entity.items.add(bean);
                                }
                            }
                        }
                        // The pager is filled before the loading page closes, so it becomes
                        // visible with its data already in place.
                        setPager(entity.items);
                        closeLoadingPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoadFailed();
                    }
                } else {
                    showLoadFailed();
                }
            }
        });
    }

    private void setPager(List<WeatherDetailBean> items) {
        mPagerAdapter.setData(items);
        // The selection is posted to the current thread's looper instead of being set directly, so
        // it runs after the adapter has taken the new data. Passing false skips the scroll
        // animation.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                mIndicatorViewPager.setCurrentItem(mPagerAdapter.getSelectedPosition(), false);
            }
        });
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Retries the same URL. The failed page is not the loading page, so showLoadingPage goes
     * ahead.
     */
    public void onReload(View view) {
        requateData(mActUrl);
    }

    /**
     * Skipped while already loading, so the spinner animation is not restarted.
     */
    private void showLoadingPage() {
        if (!isLoading()) {
            mLoadingPage.setVisibility(View.VISIBLE);
            mFailedPage.setVisibility(View.GONE);
            mPagerLayout.setVisibility(View.GONE);

            mLoadingImage.clearAnimation();
            mLoadingImage.startAnimation(mRotateAnim);
        }
    }

    private void showLoadFailed() {
        mLoadingImage.clearAnimation();

        mLoadingPage.setVisibility(View.GONE);
        mFailedPage.setVisibility(View.VISIBLE);
        mPagerLayout.setVisibility(View.GONE);
    }

    /**
     * Acts only while the loading page is visible, so it leaves an already shown failed page
     * alone.
     */
    private void closeLoadingPage() {
        if (isLoading()) {
            mLoadingImage.clearAnimation();

            mLoadingPage.setVisibility(View.GONE);
            mFailedPage.setVisibility(View.GONE);
            mPagerLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Loading state is read from the loading page's visibility; there is no separate flag.
     */
    public boolean isLoading() {
        return mLoadingPage.getVisibility() == View.VISIBLE;
    }
}
