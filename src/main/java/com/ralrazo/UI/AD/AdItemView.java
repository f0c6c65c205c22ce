/*
 * Shows one ad as an image with an optional source label and action button, loaded into a layout
 * inflated once in the constructor. bindItem loads the logo and, only after the image loads, sizes
 * the image to its aspect ratio and styles the button. It also registers the ad with
 * AdExposureTracker when exposure data is present. Clicks on the image or button may save the ad's
 * HTML, start the ad's jump intent and then call the OnItemClickListener with the bound position,
 * so setListener must run before any click. The context is cast to Activity on image clicks, so it
 * must be one.
 */
package com.ralrazo.UI.AD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ralrazo.CommData.AdItem;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UpdateDialogs;
import com.ralrazo.UI.baidu.assistant.BaiduAssistantManager;
import com.ralrazo.UI.tools.AdExposureTracker;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.core.ClickUtil;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.url.NetworkUtil;
import com.nd.todo.util.StringUtils;

public class AdItemView implements View.OnClickListener {
    /**
     * Background colours for button styles 1 to 4 and the fill of style 5.
     */
    private final String orangeColor = "#ffa914";
    private final String redColor = "#f9523c";
    private final String blueColor = "#1391f2";
    private final String greenColor = "#23ba66";
    private final String transparentWhite = "#26ffffff";

    private Button downloadButton;

    private TextView sourceText;
    private ImageView iconView;
    private Context context;
    private View rootView;
    private ImageView imageView;
    private AdItem adItem;
    private int position;
    private OnItemClickListener listener;
    private int layoutType;

    /**
     * layoutType value that moves the button to the right edge, centred vertically.
     */
    private final int defaultType = 2;

    public AdItemView(Context context){
        this.context = context;
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.ad_banner_item,null);
        findViews();
        bindClickListeners();
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void bindItem(AdItem item, int position){
        adItem = item;
        this.position = position;

        // The button stays hidden unless applyButtonStyle runs after a successful image load.
        downloadButton.setVisibility(View.GONE);
        ImageUtil.withView(imageView).placeholder(R.drawable.scene_hot_default)
                .url(item.logo).intoTarget(
                new DrawableImageViewTarget(imageView){
                    @Override
                    protected void setResource(Drawable resource) {
                        super.setResource(resource);
                        if (resource != null){
                            // resize view
                            int w = resource.getIntrinsicWidth();
                            int h = resource.getIntrinsicHeight();

                            ViewGroup.LayoutParams lp = getView().getLayoutParams();
                            // Height scales to the view's measured width. A 1080-pixel-wide view
                            // showing a 600x200 image gets 1080 * 200 / 600 = 360.
                            h  = getView().getMeasuredWidth() * h /w;
                            if (lp == null){
                                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                            } else {
                                lp.height = h;
                            }
                            getView().setLayoutParams(lp);
                            // log.
                            Analytics.submitEvent(context, 490702, "加载图片图片成功");
                            // Styling waits for the image, so a failed load never shows the
                            // button.
                            applyButtonStyle();
                        }

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Analytics.submitEvent(context, 490702, "加载图片图片失败");
                    }
                }
        );
        if(!TextUtils.isEmpty(item.source)){
            sourceText.setVisibility(View.VISIBLE);
            sourceText.setText(item.source);
        }else{
            sourceText.setVisibility(View.GONE);
        }
        cacheWebData();
    }

    private void cacheWebData() {
        // Registers exposure only when both the HTML and onShow are non-empty.
        if(adItem != null
                && adItem.webView != null
                && !TextUtils.isEmpty(adItem.webView.html)
                && !TextUtils.isEmpty(adItem.onShow)){
            AdExposureTracker.BannerAd bannerAd = new AdExposureTracker.BannerAd();
            bannerAd.adId = new String(adItem.webView.html);
            bannerAd.adPosition = new String(adItem.onShow);
            bannerAd.adType = 1;
            // The tracker entry is keyed by rootView's hash code, and the title is stored as
            // rootView's tag.
            rootView.setTag(adItem.title);
            AdExposureTracker.getInstance().addBanner(rootView.hashCode(), bannerAd);
        }
    }

    private void applyButtonStyle(){
        // No button action means the button stays hidden.
        if (null == adItem.btnAct  || adItem.btnAct.isEmpty()){
            return;
        }

        // Corner radius of 15dp gives rounded ends at the button's usual height.
        int radius = ScreenUtil.dpToPx(context, 15.0F);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        // Styles 1 to 4 are solid orange, red, blue and green. 5 is translucent white with a
        // 2-pixel white border. Any other value falls back to orange.
        switch (adItem.btnStyle){
            case 1:
                gradientDrawable.setColor(Color.parseColor(orangeColor));
                break;
            case 2:
                gradientDrawable.setColor(Color.parseColor(redColor));
                break;
            case 3:
                gradientDrawable.setColor(Color.parseColor(blueColor));
                break;
            case 4:
                gradientDrawable.setColor(Color.parseColor(greenColor));
                break;
            case 5:
                int white = Color.parseColor("#ffffff");
                gradientDrawable.setColor(Color.parseColor(transparentWhite));
                gradientDrawable.setStroke(2, white);
                break;
            default:
                gradientDrawable.setColor(Color.parseColor(orangeColor));
                break;
        }

        // setBackground exists only from API 16, so older devices use the deprecated setter.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            downloadButton.setBackgroundDrawable(gradientDrawable);
        }else{
            downloadButton.setBackground(gradientDrawable);
        }
        // Without btnText the button gets a fixed default label.
        if (null == adItem.btnText || adItem.btnText.isEmpty()){
            downloadButton.setText("立即下载");
        } else {
            downloadButton.setText(adItem.btnText);
        }
        downloadButton.setVisibility(View.VISIBLE);
        // Other layout types keep the layout file's button position.
        if(layoutType == defaultType){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin=ScreenUtil.dpToPx(context, 29.0F);
            downloadButton.setLayoutParams(lp);
        }
    }

    private void findViews() {

        imageView = (ImageView)rootView.findViewById(R.id.iv_ad);
        downloadButton = (Button)rootView.findViewById(R.id.bt_down);
        sourceText = (TextView)rootView.findViewById(R.id.tv_ad_text);
        iconView = (ImageView)rootView.findViewById(R.id.ad_icon);
    }

    private void bindClickListeners() {
        downloadButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad:
                onAdClick();
                break;
            case R.id.bt_down:
                // Button clicks are throttled per view id with a 1000 ms window, so a double tap
                // triggers one download action.
                if(ClickUtil.canClick("" + v.getId(), 1000L)){
                    onDownloadClick();
                }
                break;
        }
    }

    private void onAdClick(){
        // Without a network a dialog is shown and nothing is reported.
        if(null == NetworkUtil.getNetworkInfo((Activity) context)){
            UpdateDialogs.showNoNetworkDialog((Activity)context);
            return;
        }
        // With no act the click does nothing and the listener is not called.
        if (adItem.act != null && !TextUtils.isEmpty(adItem.act)){
            Intent intent = JumpUrlControl.getJumpIntent(context, adItem.act);
            if(hasWebData()){
                // HTML is saved with the download and install callbacks and the act's URL, but
                // only when hasWebData holds.
                SubmitViewShowTool.saveHtmlToFile(adItem.webView.html, adItem.onDownloaded, adItem.onInstalled, JumpUrlControl.Action.getAction(adItem.act).getUrl(context));
            }

            // The intent starts only if some activity can handle it. The listener is notified
            // either way.
            if (intent!= null && BaiduAssistantManager.canResolveIntent(context, intent)){
                context.startActivity(intent);
            }
            listener.onItemClick(position);
        }
    }

    /**
     * 点击下载按钮
     */
    private void onDownloadClick(){
        // Unlike the image, this path skips the network check and also logs event 460020.
        if (adItem.btnAct == null || TextUtils.isEmpty(adItem.btnAct)){
            return;
        }
        Intent intent = JumpUrlControl.getJumpIntent(context, adItem.btnAct);
        if(hasWebData()){
            SubmitViewShowTool.saveHtmlToFile(adItem.webView.html, adItem.onDownloaded, adItem.onInstalled, JumpUrlControl.Action.getAction(adItem.btnAct).getUrl(context));
        }
        if (intent!= null && BaiduAssistantManager.canResolveIntent(context, intent)){
            context.startActivity(intent);
        }
        Analytics.submitEvent(context, 460020, "banner");
        listener.onItemClick(position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * All four values, webView, its html, onDownloaded and onInstalled, must be present before
     * HTML is saved on a click.
     */
    private boolean hasWebData(){
        return adItem.webView != null
                && !StringUtils.isEmpty(adItem.webView.html)
                && !StringUtils.isEmpty(adItem.onDownloaded)
                && !StringUtils.isEmpty(adItem.onInstalled);
    }
}
