/*
 * Builds a card of ad items from one placement. The constructor inflates the card layout and wires
 * the close button. bindData then adds one inflated row per AdItem, styles the rows from the
 * placement's extJson, and fills the optional title bar from cardTitle. Each row is tagged with
 * its AdItem, so the shared onClick can report the click, open the item's target and notify the
 * OnAdActionListener. Items that carry web data are registered with AdExposureTracker, and closing
 * stores closeTime, which AdManager.isInCloseCooldown reads.
 */
package com.ralrazo.UI.AD;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.AdExposureTracker;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.todo.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FourAdView implements AdView, View.OnClickListener {
    private Context context;
    /**
     * This is the placement given at construction. The title bar, close handling and click logic
     * read it, while bindData reads items and extJson from its own argument.
     */
    private AdPlaceInfo adPlaceInfo;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private OnAdActionListener listener;
    private OnCloseListener closeListener;
    private RelativeLayout titleContainer;
    private ImageView titleIcon;
    private TextView titleText;
    private TextView moreText;
    private ImageView bgImage;

    public FourAdView(Context context, AdPlaceInfo adPlaceInfo, OnAdActionListener listener) {
        this.context = context;
        this.adPlaceInfo = adPlaceInfo;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.four_ad_layout, null, false);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.four_ad_ll);
        // Closing records the time, persists it, hides the whole card, and only then tells the
        // close listener.
        rootLayout.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adPlaceInfo.closeTime = System.currentTimeMillis();
                WidgetDataManager.getInstance(context).getAppDataStore().saveAdCloseStatus(adPlaceInfo);
                rootLayout.setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        titleIcon = (ImageView) rootLayout.findViewById(R.id.title_iv);
        titleText = (TextView) rootLayout.findViewById(R.id.title);
        moreText = (TextView) rootLayout.findViewById(R.id.more);
        titleContainer = (RelativeLayout) rootLayout.findViewById(R.id.title_container);
    }

    /**
     * Each call appends rows to contentLayout without clearing earlier ones, so bind once per
     * instance.
     */
    public void bindData(AdPlaceInfo adInfo) {
        ArrayList<AdItem> adList = adInfo.adItemList;
        String colorStr = getItemBgColor(adInfo);
        String TitleColorStr = getItemTextColor(adInfo);
        // The itemBG value is loaded as an image into bg_iv, not parsed as a colour. An empty
        // string leaves the background untouched.
        if (colorStr.length() > 0) {
            bgImage = (ImageView) rootLayout.findViewById(R.id.bg_iv);
            ImageLoader.with(bgImage)
                    .placeholder(R.drawable.living_tip)
                    .load(colorStr)
                    .into(bgImage);
        }
        // The close button is hidden whenever data is bound, so the handler above runs only if
        // something shows the button again.
        rootLayout.findViewById(R.id.close_btn).setVisibility(View.GONE);
        for (int i = 0; i < adList.size(); ++i) {
            LinearLayout itemRoot = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.four_ad_item, null, false);
            ImageView itemImage = (ImageView) itemRoot.findViewById(R.id.ad_left_img);
            itemRoot.findViewById(R.id.ad_left);
            View imageFlag = itemRoot.findViewById(R.id.ad_flag_left);
            TextView textView = (TextView) itemRoot.findViewById(R.id.ad_text);
            AdItem adItem = adList.get(i);
            // A null item still gets a row, but with no image, text, tag or click listener.
            if (adItem != null) {
                ImageLoader.with(itemImage)
                        .placeholder(R.drawable.living_tip)
                        .load(adItem.logo)
                        .into(itemImage);
                itemRoot.setTag(adItem);
                itemRoot.setOnClickListener(this);
                textView.setText(adItem.title);
                // Colours of five characters or fewer are ignored, so "#FF0000" applies while
                // "#FFF" does not. An unparseable string is caught and the default colour is kept.
                if (TitleColorStr.length() > 5) {
                    try {
                        textView.setTextColor(Color.parseColor(TitleColorStr));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

            }
            // Only places 301, 311 and 321 show the flag. INVISIBLE elsewhere keeps the flag's
            // space in the row.
            if (adInfo.placeId.equals("301") || adInfo.placeId.equals("311") || adInfo.placeId.equals("321")) {
                imageFlag.setVisibility(View.VISIBLE);
            } else {
                imageFlag.setVisibility(View.INVISIBLE);
            }
            // This also runs for null items, and prepareItemWebData returns early for them.
            prepareItemWebData(adItem, itemImage);
            contentLayout.addView(itemRoot);
        }
        // With no cardTitle the whole title bar is hidden. Otherwise the icon, name and more link
        // are each hidden when empty.
        if (adPlaceInfo.cardTitle != null) {
            if (adPlaceInfo.cardTitle.icon != null && !TextUtils.isEmpty(adPlaceInfo.cardTitle.icon)) {
                ImageLoader.with(titleIcon)
                        .placeholder(R.drawable.living_tip)
                        .load(adPlaceInfo.cardTitle.icon)
                        .into(titleIcon);
            } else {
                titleIcon.setVisibility(View.GONE);
            }
            if (adPlaceInfo.cardTitle.name != null && !TextUtils.isEmpty(adPlaceInfo.cardTitle.name)) {
                titleText.setText(adPlaceInfo.cardTitle.name);
            } else {
                titleText.setVisibility(View.GONE);
            }
            if (adPlaceInfo.cardTitle.more != null && adPlaceInfo.cardTitle.more.name != null && !TextUtils.isEmpty(adPlaceInfo.cardTitle.more.name)) {
                moreText.setText(adPlaceInfo.cardTitle.more.name);
                moreText.setOnClickListener(new View.OnClickListener() {//查看更多
                    @Override
                    public void onClick(View view) {
                        if (adPlaceInfo.cardTitle.more != null && adPlaceInfo.cardTitle.more.act != null && !TextUtils.isEmpty(adPlaceInfo.cardTitle.more.act)) {
                            openMoreAction();
                        }
                    }
                });
            } else {
                moreText.setVisibility(View.GONE);
            }
        } else {
            titleContainer.setVisibility(View.GONE);
        }
    }

    //为每个四宫格ITEM控件登记展示上报数据
    private void prepareItemWebData(AdItem adItem, View itemImage) {
        // Only items with both web HTML and an onShow value are registered for exposure tracking.
        if (adItem == null || adItem.webView == null || TextUtils.isEmpty(adItem.webView.html) || TextUtils.isEmpty(adItem.onShow)) {
            return;
        }
        itemImage.setTag(adItem.title);
        AdExposureTracker.BannerAd bannerAd = new AdExposureTracker.BannerAd();
        bannerAd.adId = new String(adItem.webView.html);
        bannerAd.adPosition = new String(adItem.onShow);
        bannerAd.adType = 1;
        // The tracker entry is keyed by the image view's hashCode, so it follows this view
        // instance rather than the item.
        AdExposureTracker.getInstance().addBanner(itemImage.hashCode(), bannerAd);
    }

    //查看更多
    public void openMoreAction() {
        String act = null;
        if (adPlaceInfo.cardTitle.more != null && adPlaceInfo.cardTitle.more.act != null && !TextUtils.isEmpty(adPlaceInfo.cardTitle.more.act)) {
            act = adPlaceInfo.cardTitle.more.act;
            if (adPlaceInfo.cardTitle.stat != null && adPlaceInfo.cardTitle.stat.label != null && !TextUtils.isEmpty(adPlaceInfo.cardTitle.stat.label)) {
            }
            Intent intent = JumpUrlControl.getJumpIntent(context, act);
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity, and
                // Android requires it when starting an activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    private String getItemTextColor(AdPlaceInfo adInfo) {
        String color = "";
        if (adInfo.extJson != null) {
            try {
                JSONObject json = new JSONObject(adInfo.extJson);
                // itemText is read as a string and then parsed again, so either a nested object or
                // a JSON string works. For example, {"itemText":{"color":"#333333"}} yields
                // "#333333". Missing keys or bad JSON give an empty string.
                if (!json.isNull("itemText")) {
                    String itemText = json.getString("itemText");
                    JSONObject textInfo = new JSONObject(itemText);
                    if (!textInfo.isNull("color")) {
                        color = textInfo.getString("color");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    private String getItemBgColor(AdPlaceInfo adInfo) {
        String color = "";
        if (adInfo.extJson != null) {
            try {
                JSONObject json = new JSONObject(adInfo.extJson);
                // A missing key, null extJson or bad JSON all give an empty string, which bindData
                // treats as no background.
                if (!json.isNull("itemBG")) {
                    color = json.getString("itemBG");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void setCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void onVisibilityChanged(int visibility) {

    }

    @Override
    public void onClick(View v) {
        // Only rows tagged with an AdItem in bindData react. Any other view using this listener is
        // ignored.
        if (v.getTag() != null && v.getTag() instanceof AdItem) {
            AdItem item = (AdItem) v.getTag();
            // For src 2, reporting goes through SubmitViewShowTool, and only when isWebDataValid
            // passes. All other sources send analytics event 460006 labelled placeId_title, for
            // example "301_Weather".
            if (adPlaceInfo.src == 2) {
                AdPlaceInfo singleAdInfo = new AdPlaceInfo();
                singleAdInfo.adItemList.add(item);
                boolean canTrackDownload = isWebDataValid(item);
                if (canTrackDownload) {
                    // isClick makes the click page show at most once per item, while the HTML is
                    // saved again on every click.
                    if (!item.isClick) {
                        item.isClick = true;
                        SubmitViewShowTool.showHtmlPage(item.webView.html, item.onClick);
                    }
                    SubmitViewShowTool.saveHtmlToFile(item.webView.html, item.onDownloaded, item.onInstalled, JumpUrlControl.Action.getAction(item.act).getUrl(context));
                }
            } else {
                Analytics.submitEvent(context, 460006, adPlaceInfo.placeId + "_" + item.title);
            }
            // The jump and the listener notification run for every tagged click, whichever
            // reporting branch ran.
            Intent intent = JumpUrlControl.getJumpIntent(context, item.act);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            if (listener != null) {
                listener.onAdAction();
            }
        }
    }
    /**
     * Requires web HTML plus both download and install callbacks. onShow and onClick are not
     * checked here.
     */
    private boolean isWebDataValid(AdItem item) {
        return item.webView != null && !StringUtils.isEmpty(item.webView.html) &&
                !StringUtils.isEmpty(item.onDownloaded) && !StringUtils.isEmpty(item.onInstalled);
    }
}
