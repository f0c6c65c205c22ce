/*
 * Builds a single tappable banner from the first item of an ad entity. The constructor inflates
 * the layout, sizes the image to the screen width and wires the click handler, and bind loads the
 * item's logo and submits show tracking. The click handler and bind share actionUrl and adEntity,
 * so a tap opens whatever the latest bind stored. A click reports an action every time but sends
 * the item's click tracking at most once, while show tracking is submitted on each bind that has
 * tracking data. Callers place the view returned by getView into their own hierarchy.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.AdExposureTracker;
import com.ralrazo.UI.tools.BitmapEdgeChecker;
import com.ralrazo.UI.tools.WebTaskManager;
import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.utils.BitmapUtil;
import com.ralrazo.utils.image.ImageLoader;

import java.lang.ref.WeakReference;

public class AdBannerView2 {
    private View rootView;
    private Context context;
    private ImageView bannerImage;
    private AdEntity adEntity;
    private ViewGroup container;
    private String actionUrl;

    /**
     * The order of these calls matters: the layout must be inflated before the image can be looked
     * up, and the image must exist before its height and listener are set.
     */
    public AdBannerView2(Context ctx, ViewGroup parent) {
        context = ctx;
        container = parent;
        inflateBanner();
        findBannerImage();
        setupClick();
    }

    private void setupClick() {
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored URL is opened only if one was bound and it resolves to an intent; the
                // click is reported in every case.
                if (!TextUtils.isEmpty(actionUrl)) {
                    Intent intent = JumpUrlControl.getJumpIntent(context, actionUrl);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
                reportClick();
            }
        });
    }

    private void reportClick() {
        Reporter.getInstance().reportAction("A101");
        // Everything after this reads only the first item, so a missing list or a null first item
        // ends the method right after the action report.
        if (adEntity == null || adEntity.items == null || adEntity.items.size() == 0 || adEntity.items.get(0) == null) return;
        // isClick lets each item object send its click tracking at most once.
        if (adEntity.items.get(0).isClick) return;

        adEntity.items.get(0).isClick = true;
        // Click tracking needs both the onClick value and the item's html. Without them the flag
        // is still set, so later clicks do not try again.
        if (!TextUtils.isEmpty(adEntity.items.get(0).onClick) &&
                adEntity.items.get(0).webView != null &&
                !TextUtils.isEmpty(adEntity.items.get(0).webView.html)) {
            SubmitViewShowTool.showHtmlPage(adEntity.items.get(0).webView.html, adEntity.items.get(0).onClick);
        }
    }

    private void findBannerImage() {
        bannerImage = (ImageView) rootView.findViewById(R.id.banner);
        adjustBannerHeight();
    }

    public void bind(AdEntity data) {
        adEntity = data;
        if (adEntity != null && adEntity.items != null && adEntity.items.size() != 0) {
            actionUrl = adEntity.items.get(0).act;
            ImageLoader loader = ImageLoader.with(bannerImage);
            if (!AppConfig.isLightVer()) {
                loader.placeholder(R.drawable.new_banner_default);
            }
            loader.load(adEntity.items.get(0).logo)
                    .into(new DrawableImageViewTarget(bannerImage) {
                        @Override
                        protected void setResource(Drawable resource) {
                            // Null and animated GIF results are shown as they are, without being
                            // converted to a bitmap for the blank check.
                            if (resource == null || resource instanceof GifDrawable) {
                                super.setResource(resource);
                                return;
                            }

                            // Falls back to the default banner when the loaded image is not displayable
                            if (BitmapEdgeChecker.isBlankBitmap(BitmapUtil.getBitmapFromDrawable(resource)) && !AppConfig.isLightVer()) {
                                bannerImage.setImageResource(R.drawable.new_banner_default);
                            } else {
                                super.setResource(resource);
                            }
                        }
                    });
        } else {
            // actionUrl is cleared here, so a tap on the default banner opens nothing.
            actionUrl = null;
            bannerImage.setImageResource(R.drawable.new_banner_default);
        }

        // This runs on every bind, including the empty case, where reportShow returns at once.
        reportShow();
    }

    private void adjustBannerHeight() {
        ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
        // The banner keeps a 750:286 aspect ratio against the screen width. For a 1080 px wide
        // screen the ratio is 1.44, and the height is (int) 411.84 = 411 px.
        float widthRatio = ScreenUtil.getScreenWidth(bannerImage.getContext()) / 750.0F;
        int height = (int) (widthRatio * 286.0F);
        params.height = height;
        bannerImage.setLayoutParams(params);
    }

    private void inflateBanner() {
        // The view is inflated without being attached to the parent, which only supplies the
        // layout params.
        rootView = LayoutInflater.from(context).inflate(R.layout.new_banner_layout, container, false);
        // The light version clears the image that the layout supplies, so the banner stays empty
        // until bind sets one.
        if (AppConfig.isLightVer()) {
            ((ImageView) rootView.findViewById(R.id.banner)).setImageDrawable(null);
        }
    }

    public View getView() {
        return rootView;
    }

    private void reportShow() {
        if (adEntity == null || adEntity.items == null || adEntity.items.size() == 0) return;
        if (TextUtils.isEmpty(adEntity.items.get(0).onShow) ||
                adEntity.items.get(0).webView == null ||
                TextUtils.isEmpty(adEntity.items.get(0).webView.html)) return;

        // The tracker gets a weak reference to the root view, so a queued task does not keep the
        // banner alive. adId carries the item's html and adPosition carries its onShow value.
        AdExposureTracker.BannerAd banner = new AdExposureTracker.BannerAd();
        banner.viewRef = new WeakReference<>(rootView);
        banner.adId = adEntity.items.get(0).webView.html;
        banner.adPosition = adEntity.items.get(0).onShow;
        WebTaskManager.getInstance().submit(banner);
    }
}
