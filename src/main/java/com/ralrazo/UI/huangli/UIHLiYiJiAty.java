/*
 * Activity that explains one item in detail and surrounds it with two date lists and ads from the
 * server. launch puts the type, item and optional DateInfo into the Intent. onCreate binds and
 * sizes the views, then loadData fills the text from queryHuangLiExplain and adds two
 * HuangLiDateListView instances over the same extras, one per mode. loadAds then starts
 * LoadAdsTask, which fetches ads off the main thread, saves them through the app data store and
 * places them by place id in onPostExecute. loadAds reads isYi, explainInfo, title and date, so it
 * must run after loadData.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.AD.AdManager;
import com.ralrazo.UI.AD.AdView;
import com.ralrazo.UI.UpdateDialogs;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.UIYuJiNounSelectAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.url.UrlParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIHLiYiJiAty extends UIBaseAty implements View.OnClickListener {

    private TextView dateView = null;
    private TextView toolbarTitle = null;
    private TextView oldExplainView = null;
    private TextView explainView = null;
    private TextView detailView = null;
    private Button backButton = null;
    HuangLiExplainInfo explainInfo = null;
    /**
     * true only for huangliType 1. It is passed to the noun selector and picks ad tag "1" or "2".
     */
    Boolean isYi = true;
    DateInfo date;
    private String title;
    private ImageView yijiImage;
    private ViewGroup bottomAdContainer;
    private ViewGroup headAdContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_yiji_explain);

        initViews();
        loadData();
        loadAds();
    }

    void initViews() {

        yijiImage = (ImageView) findViewById(R.id.img_yiji);
        dateView = (TextView) findViewById(R.id.hlDateId);
        toolbarTitle = (TextView) findViewById(R.id.ToolBarTextid);
        oldExplainView = (TextView) findViewById(R.id.hlExplainOldId);
        explainView = (TextView) findViewById(R.id.hlExplainId);
        detailView = (TextView) findViewById(R.id.hlDetailExplainId);
        backButton = (Button) findViewById(R.id.hlExplainbackId);
        backButton.setOnClickListener(this);
        findViewById(R.id.tv_More).setOnClickListener(this);
        bottomAdContainer = (ViewGroup) findViewById(R.id.layout_bottom_ad);
        headAdContainer = (ViewGroup) findViewById(R.id.layout_head_ad);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headAdContainer.getLayoutParams();
        // A screenSize[0] of 1080 gives 550, from 550.8 truncated by the int cast.
        params.height = (int) (AppConstants.screenSize[0] * 0.51f);
        headAdContainer.setLayoutParams(params);
        // This background stays behind any ad view added to the container later.
        headAdContainer.setBackgroundResource(R.drawable.yiji_detail_ad_default);
    }

    void loadData() {
        String dateText = null;
        Bundle e = getIntent().getExtras();

        int type = e.getInt("hlType");
        HuangLiInfo data = (HuangLiInfo) e.getSerializable("data");
        if (data != null) {
            int huangliType = data.getHuangliType();
            date = (DateInfo) e.getSerializable("hlDate");
            // Without a date, the date label is given null text and shows nothing.
            if (date != null)
                dateText = date.month + "月" + date.day + "日";

            dateView.setText(dateText);
            title = data.getTitle();
            // Any type other than 1 is treated as the second mode.
            if (huangliType == 1) {
                isYi = true;
                yijiImage.setImageResource(R.drawable.yi_text);
            } else {
                isYi = false;
                yijiImage.setImageResource(R.drawable.ji_text);
            }

            toolbarTitle.setText(data.getTitle());
            explainInfo = new HuangLiExplainInfo();
            // The text views are filled only when the query reports success; otherwise they keep
            // their layout content.
            if (Boolean.valueOf(WidgetDataManager.getInstance(this).getCalendarQueryService().queryHuangLiExplain(type, data.getTitle(), explainInfo))) {
                if (explainInfo.getDetailDescribe().equals("")) {
                    detailView.setVisibility(View.GONE);
                } else {
                    detailView.setText(explainInfo.getDetailDescribe());
                }

                explainView.setText (explainInfo.getDescribe().trim());
                oldExplainView.setText(explainInfo.getOrigName());
                // Runs after both names are filled, since it compares them.
                hideDuplicateOrigName();
            }

            LinearLayout jixiong_container = (LinearLayout) findViewById(R.id.jixiong_container);
            // Both lists read the same Bundle. The first uses mode true and the second false, and
            // each queries from the day after the date.
            new HuangLiDateListView(this, jixiong_container, e, true);
            LinearLayout jixiong_container2 = (LinearLayout) findViewById(R.id.jixiong_container2);
            new HuangLiDateListView(this, jixiong_container2, e, false);

        }
    }

    /**
     * 隐藏重复的原文信息
     */
    private void hideDuplicateOrigName() {
        // The comparison is trimmed, so names that differ only in leading or trailing spaces count
        // as equal, and the whole original-text row is hidden.
        if (explainInfo.getModernName().trim().equals(explainInfo.getOrigName().trim())) {
            View parent = (View) oldExplainView.getParent();
            parent.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.hlExplainbackId:
                setResult(RESULT_OK, null);
                finish();
                break;
            case R.id.tv_More:
                UIYuJiNounSelectAty.start(this, date, isYi);
                break;
            default:
                break;
        }
    }

    public static void launch(Context context, int type, HuangLiInfo info, DateInfo date) {
        if (-1 == type || null == info) {
            return;
        }
        String title = info.getTitle();
        // Type 1 may launch with an empty title; every other type needs one. HuangLiYiJiGridView
        // launches with type 0.
        if (type != 1 && (null == title || title.length() < 1))
            return;

        Intent intent = new Intent(context, UIHLiYiJiAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putInt("hlType", type);
        if (date != null)
            b.putSerializable("hlDate", date);
        b.putSerializable("data", info);
        intent.putExtras(b);

        context.startActivity(intent);
    }

    private void loadAds() {
        String tag = isYi ? "1" : "2";
        // The explained item's autoCode and contextId become the id and cateId request parameters.
        new LoadAdsTask(tag, String.valueOf(explainInfo.getAutoCode()), String.valueOf(explainInfo.getContextId()), title).execute();
    }

    private class LoadAdsTask extends AsyncTask<String, Void, List<AdPlaceInfo>> {
        String tag;
        String cateId;
        String autoCode;
        String title;

        public LoadAdsTask(String tag, String autoCode, String cateId, String title) {
            super();
            this.cateId = cateId;
            this.autoCode = autoCode;
            this.tag = tag;
            this.title = title;
        }

        @Override
        protected List<AdPlaceInfo> doInBackground(String... params) {
            // The request is built from the task's fields; execute() is called with no arguments,
            // so params is empty.
            return fetchAds(params);
        }

        protected List<AdPlaceInfo> fetchAds(String[] params) {
            List<AdPlaceInfo> ads = new ArrayList<>();
            String city = UpdateDialogs.getCityCode(UIHLiYiJiAty.this);
            // The date parameter is empty when the screen has no date.
            String date = UIHLiYiJiAty.this.date == null ? "" : UIHLiYiJiAty.this.date.getDateTime("%04d-%02d-%02d");
            // The query carries the city code, tag, autoCode as id, date, cateId and title;
            // NetworkUtil then appends its common parameters.
            String url = "http://api.calendar.example/api/?act=303&city=" + city + "&tag=" + tag + "&id=" + autoCode + "&date=" + date + "&cateId=" + cateId + "&title=" + title;
            UrlParams up = new UrlParams(url);
            NetworkUtil.appendCommonParams(up);
            NetworkUtil u = new NetworkUtil(UIHLiYiJiAty.this);
            StringBuffer buffer = new StringBuffer();
            // requestGet writes the response body into buffer, and its status is compared against
            // SUCCESS.
            int state = u.requestGet(up.toString(), buffer);
            if (state == NetworkUtil.SUCCESS) {
                String json = buffer.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray array = jsonObject.getJSONArray("ads");
                    for (int i = 0; i < array.length(); i++) {
                        AdPlaceInfo info = new AdPlaceInfo();
                        info.setJson(array.getJSONObject(i));
                        ads.add(info);
                    }
                    // The ads are saved only when the whole array parsed. A JSONException skips
                    // the save but still returns the ads parsed so far. A failed request returns
                    // an empty list.
                    WidgetDataManager.getInstance(UIHLiYiJiAty.this).getAppDataStore().replaceAdPlaces((ArrayList<AdPlaceInfo>) ads);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return ads;
        }

        @Override
        protected void onPostExecute(List<AdPlaceInfo> ads) {
            // Runs on the main thread, so the containers can be changed here.
            showAds(ads);
        }

        protected void showAds(List<AdPlaceInfo> ads) {
            if (ads.size() == 0)
                return;
            for (AdPlaceInfo info : ads) {
                // Only place ids "221" and "222" are shown, each skipped while AdManager reports
                // it in close cooldown.
                if (info.placeId.equals("221") && !AdManager.isInCloseCooldown(info)) {
                    showAd(headAdContainer, "221", info);
                } else if (info.placeId.equals("222") && !AdManager.isInCloseCooldown(info)) {
                    showAd(bottomAdContainer, "222", info);
                }
            }
        }
    }

    private void showAd(ViewGroup container, String placeId, AdPlaceInfo info) {
        if (info == null)
            return;
        AdView adView = AdManager.createAdView(this, info, null);
        // The cooldown is checked again. removeAllViews means a later ad for the same place
        // replaces an earlier one, and isShowed and event 460007 apply only to ads actually added.
        if (adView != null && !AdManager.isInCloseCooldown(info)) {
            info.isShowed = true;
            Analytics.submitEvent(this, 460007, info.placeId + "_" + info.title);
            container.removeAllViews();
            container.addView(adView.getView());
        }

    }
}
