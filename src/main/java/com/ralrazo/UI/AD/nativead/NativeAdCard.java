/*
 * Builds list rows for native ads in a news feed: getAdView picks a layout from the ad's type,
 * wraps it in a holder, binds the ad's text, images and click views, and records an impression.
 * The holder hierarchy shares one binding routine in HolderAdBase, and each subclass first loads
 * its own media (small icon, large image, image group, video) around that call. The card owns one
 * NativeAdItem and forwards lifecycle and scroll events to it. setAdClickListener must come before
 * getAdView, because the listener is copied into each holder as the row is built.
 */
package com.ralrazo.UI.AD.nativead;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.model.ad.SdkAdListener;
import com.ralrazo.utils.image.ImageLoader;
import com.dalneno.adSdk.adListener.OnDownloadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

public class NativeAdCard {

    /**
     * Copied into each holder in getAdView; the dislike view calls it when tapped.
     */
    public View.OnClickListener adClickListener;
    public Context context;
    /**
     * May be null; getAdViewType then maps the card to type 4, the row that is not bound as a real
     * ad.
     */
    public NativeAdItem adItem;
    public LayoutInflater inflater;

    /**
     * Registers an SdkAdListener on the item only when one was given, so a null item is allowed
     * here.
     */
    public NativeAdCard(Context context, NativeAdItem adItem) {
        this.context = context;
        this.adItem = adItem;
        this.inflater = LayoutInflater.from(context);
        if (adItem != null) {
            adItem.setAdItemListener(new SdkAdListener(context, ""));
        }
    }

    public void setAdClickListener(View.OnClickListener clickListener) {
        adClickListener = clickListener;
    }

    /**
     * Maps the card to one of the view types that getAdView switches on. A missing item or a card
     * the user has closed always gives 4, whatever the ad's own type. For example, a large-image
     * ad whose NewsCardInfo has isAdClosed set returns 4, not the item's type.
     */
    public int getAdViewType(NewsCardInfo newsCardInfo) {
        if (adItem == null || newsCardInfo.isAdClosed) {
            return 4;
        }

        return adItem.getAdType();
    }

    /**
     * Lifecycle calls are passed straight to the ad item. These four forwarders dereference adItem
     * directly.
     */
    public void destroyAd() {
        adItem.destroy();
    }

    public void pauseAd() {
        adItem.onPause();
    }

    public void resumeAd() {
        adItem.onResume();
    }

    /**
     * Passes the first visible list position and the feed view to the item, so the item can react
     * to scrolling.
     */
    public void handleScroll(int firstVisibleItem, View feedView) {
        adItem.onScroll(firstVisibleItem, feedView);
    }

    /**
     * 获取广告view
     *
     * @param newsCardInfo 资讯对象
     * @param position position
     * @param convertView convertView
     * @param parent parent
     * @return 广告view
     */
    public View getAdView(NewsCardInfo newsCardInfo, int position, View convertView, ViewGroup parent) {
        // The holder is built fresh below. The view that is returned depends on which branch runs.
        HolderAdBase holderAd = null;
        View adContainer = convertView;
        int adType = getAdViewType(newsCardInfo);
        
        switch (adType) {
            /** 小图广告 */
            case 0: {
                if (holderAd == null || !(holderAd instanceof HolderAdSmall)) {
                    ViewGroup parentView = createContainer(context);
                    // With a non-null root and no attach flag, inflate attaches the layout to the
                    // new FrameLayout and returns that FrameLayout. So adContainer is the wrapper,
                    // and the holder looks up its views inside it.
                    adContainer = inflater.inflate(R.layout.listitem_ad_small_pic, parentView);
                    holderAd = new HolderAdSmall(parentView);
                }
                break;
            }
            /** 大图广告 */
            case 1: {
                if (holderAd == null || !(holderAd instanceof HolderAdLarge)) {
                    ViewGroup parentView = createContainer(context);
                    adContainer = inflater.inflate(R.layout.listitem_ad_large_pic, parentView);
                    holderAd = new HolderAdLarge(parentView);
                }
                break;
            }
            /** 组图广告 */
            case 2: {
                if (holderAd == null || !(holderAd instanceof HolderAdGroup)) {
                    ViewGroup parentView = createContainer(context);
                    adContainer = inflater.inflate(R.layout.listitem_ad_group_pic, parentView);
                    holderAd = new HolderAdGroup(parentView);
                }
                break;
            }
            /** 视频广告 */
            case 3: {
                Log.e("xxx", "AD_TYPE_VIDEO ");
                if (holderAd == null || !(holderAd instanceof HolderAdVideo)) {
                    ViewGroup parentView = createContainer(context);
                    adContainer = inflater.inflate(R.layout.listitem_ad_large_video, parentView);
                    holderAd = new HolderAdVideo(parentView);
                }
                break;
            }
            /** 未知广告类型 */
            case 4: {
                if (holderAd == null || !(holderAd instanceof HolderAdUnknown)) {
                    // This branch inflates into the list's parent without attaching. The returned
                    // view is the layout's own root, which takes its layout params from the
                    // parent.
                    adContainer = inflater.inflate(R.layout.listview_feed_ad_unknown_item, parent, false);
                    holderAd = new HolderAdUnknown(adContainer);
                    Log.e("xxx", "get ad view HolderAdUnknown " +  position);
                }
                break;
            }
            default:
                break;
        }
        // The listener is set before bindAd. The dislike handler reads the field when tapped, so
        // it sees the listener given here.
        holderAd.setClickListener(adClickListener);
        holderAd.bindAd(adItem);
        // Tagging the row with its holder lets callers get the holder back from the returned view.
        adContainer.setTag(holderAd);
        // Impressions are only recorded for real ad layouts. Type 4 also covers a null adItem, so
        // calling the item here would fail in that case. The cast relies on adContainer being the
        // FrameLayout wrapper made by createContainer.
        if (adType != 4) {
            adItem.recordImpression((ViewGroup) adContainer, holderAd.creativeButton);
        }
        return adContainer;
    }

    /**
     * A detached FrameLayout that fills the width and wraps its content in height. It serves as
     * the inflate root and the outer row view for ad types 0 to 3.
     */
    private ViewGroup createContainer(Context context) {
        FrameLayout parent = new FrameLayout(context);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return parent;
    }

    /**
     * Holds the views that every ad layout may contain. Any of them can be null when a layout
     * lacks that id, which is why each use below is null-checked.
     */
    public static class HolderAdBase extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descView;
        ImageView iconView;
        ImageView platformLogoView;
        TextView tagView;
        ViewGroup creativeBtnLayout;
        Button creativeButton;
        ImageView dislikeView;
        TextView sourceView;
        TextView sourceDescView;
        View rootView;

        protected View.OnClickListener clickListener;

        /**
         * Looks up every shared view id once, so subclasses only add their own media views after
         * calling super.
         */
        HolderAdBase(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) rootView.findViewById(R.id.tv_listitem_ad_title);
            descView = (TextView) rootView.findViewById(R.id.tv_listitem_ad_desc);
            iconView = (ImageView) rootView.findViewById(R.id.iv_listitem_icon);
            platformLogoView = (ImageView) rootView.findViewById(R.id.tv_listitem_ad_text_logo);
            tagView = (TextView) rootView.findViewById(R.id.tv_listitem_ad_text);
            creativeBtnLayout = (ViewGroup) rootView.findViewById(R.id.ad_title_creative_btn_layout);
            creativeButton = (Button) rootView.findViewById(R.id.btn_listitem_creative);
            dislikeView = (ImageView) rootView.findViewById(R.id.iv_listitem_dislike);
            sourceView = (TextView) rootView.findViewById(R.id.tv_listitem_ad_source);
            sourceDescView = (TextView) rootView.findViewById(R.id.tv_listitem_ad_source_desc);
        }

        /**
         * 绑定广告数据
         *
         * @param ad 广告数据
         */
        public void bindAd(NativeAdItem ad) {
            // The description, brand and source-description views are resolved in three passes.
            // First, descView, when present, shows the description. If descView is absent and the
            // description is non-empty, isBlankDesc becomes false, which suppresses the brand.
            // Second, sourceView shows the brand only if isBlankDesc is still true and the brand
            // is non-empty. Third, if no brand was shown, a non-empty description moves into
            // sourceDescView and descView is hidden. For example, with brand empty and description
            // "X", "X" ends in sourceDescView. With brand "B", sourceView shows "B",
            // sourceDescView stays gone, and descView keeps the description.
            if (ad != null) {
                if (titleView != null) {
                    titleView.setText(ad.getTitle());
                }
                boolean isBlankDesc = true;
                if (descView != null) {
                    if(sourceDescView != null) {
                        sourceDescView.setVisibility(View.GONE);
                    }
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(ad.getDescription());
                } else if(!TextUtils.isEmpty(ad.getDescription())) {
                    isBlankDesc = false;
                }
                boolean isBlankSource = true;
                if (sourceView != null) {
                    if(isBlankDesc && !TextUtils.isEmpty(ad.getBrandName())) {
                        if(sourceDescView != null) {
                            sourceDescView.setVisibility(View.GONE);
                        }
                        sourceView.setVisibility(View.VISIBLE);
                        sourceView.setText(ad.getBrandName());
                        isBlankSource = false;
                    } else {
                        sourceView.setVisibility(View.GONE);
                    }
                }
                if (sourceDescView != null) {
                    if(isBlankSource) {
                        if (!TextUtils.isEmpty(ad.getDescription())) {
                            sourceDescView.setVisibility(View.VISIBLE);
                            sourceDescView.setText(ad.getDescription());
                            if(descView != null) {
                                descView.setVisibility(View.GONE);
                            }
                        } else {
                            sourceDescView.setVisibility(View.GONE);
                        }
                    }
                }
                if (iconView != null) {
                    // Hidden first, so a reused view does not keep an old icon. It is shown only
                    // when a URL exists, and it is hidden again if loading throws.
                    iconView.setVisibility(View.GONE);
                    try {
                        if (ad.getIconUrl() != null) {
                            iconView.setVisibility(View.VISIBLE);
                            ImageLoader.with(iconView.getContext()).load(ad.getIconUrl()).into(iconView);
                        }
                    } catch (Exception e) {
                        iconView.setVisibility(View.GONE);
                    }

                }
                if (platformLogoView != null) {
                    // A logo URL takes precedence over a logo bitmap. The view becomes visible
                    // only after one of them is applied, and any exception leaves it hidden.
                    platformLogoView.setVisibility(View.GONE);
                    try {
                        if (ad.getAdPlatformLogo() != null) {
                            if (!TextUtils.isEmpty(ad.getAdPlatformLogo().adPlatformLogo)) {
                                ImageLoader.with(platformLogoView.getContext()).load(ad.getAdPlatformLogo().adPlatformLogo).into(platformLogoView);
                                platformLogoView.setVisibility(View.VISIBLE);
                            } else if (ad.getAdPlatformLogo().adPlatformLogoBitmap != null) {
                                // A recycled bitmap is skipped, since drawing a recycled bitmap
                                // throws on Android.
                                if (!ad.getAdPlatformLogo().adPlatformLogoBitmap.isRecycled()) {
                                    platformLogoView.setImageBitmap(ad.getAdPlatformLogo().adPlatformLogoBitmap);
                                    platformLogoView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }catch (Exception e){
                    }
                }
                if (creativeButton != null) {
                    // The label is "tap to download" for app-download ads and "view details"
                    // otherwise. For download ads, bindDownloadListener then keeps the label in
                    // step with the download state.
                    creativeButton.setText(ad.isDownloadApp() ? "点击下载" : "查看详情");
                }
                if (dislikeView != null) {
                    dislikeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onClick(v);
                            }
                        }
                    });
                }
                if (ad.isDownloadApp()) {
                    bindDownloadListener(ad);
                }
                // Only the creative button is passed as a click view, when the layout has one. The
                // whole root is passed as the ad container.
                List<View> clickViewList = new ArrayList<>();
                if (creativeButton != null) {
                    clickViewList.add(creativeButton);
                }
                ViewGroup adContainer = (ViewGroup) rootView;
                ad.bindAdToView(adContainer, clickViewList);
            }
        }

        /**
         * Rewrites the creative button label on each download state reported by the ad item. The
         * states cover idle, needs upgrade, active with a percentage, paused, failed, installed
         * and finished. For example, onDownloadActive(42) shows "下载中 42%". onDownloadPaused
         * ignores its progress value and only shows the paused label.
         */
        private void bindDownloadListener(NativeAdItem ad) {
            ad.setOnDownloadListener(new OnDownloadListener() {
                @Override
                public void onIdle() {
                    if (creativeButton != null) {
                        creativeButton.setText("开始下载");
                    }
                }

                @Override
                public void onNeedUpgrade() {
                    if (creativeButton != null) {
                        creativeButton.setText("立即更新");
                    }
                }

                @Override
                public void onDownloadActive(int progress) {
                    if (creativeButton != null) {
                        creativeButton.setText("下载中 " + progress + "%");
                    }
                }

                @Override
                public void onDownloadPaused(int progress) {
                    if (creativeButton != null) {
                        creativeButton.setText("下载暂停");
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (creativeButton != null) {
                        creativeButton.setText("重新下载");
                    }
                }

                @Override
                public void onInstalled() {
                    if (creativeButton != null) {
                        creativeButton.setText("打开");
                    }
                }

                @Override
                public void onDownloadFinished() {
                    if (creativeButton != null) {
                        creativeButton.setText("点击安装");
                    }
                }
            });
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Switches text and background colours between a day scheme and a night scheme. The colour
         * strings are ARGB hex, so "#D8FFFFFF" is white with partial alpha, and "#70000000" is
         * translucent black. Views absent from the layout are skipped.
         */
        public void applyTheme(boolean isDay) {
            if (isDay) {
                if (tagView != null) {
                    tagView.setTextColor(Color.parseColor("#D8FFFFFF"));
                    tagView.setBackgroundResource(R.drawable.ad_tag);
                }
                if (titleView != null) {
                    titleView.setTextColor(Color.parseColor("#888888"));
                }
                if (descView != null) {
                    descView.setTextColor(Color.BLACK);
                }
                if(sourceDescView != null) {
                    sourceDescView.setTextColor(Color.BLACK);
                }
                if (sourceView != null) {
                    sourceView.setTextColor(Color.parseColor("#70000000"));
                }
                if (creativeBtnLayout != null) {
                    creativeBtnLayout.setBackgroundColor(Color.parseColor("#F4F5F7"));
                }
                if (creativeButton != null) {
                    creativeButton.setTextColor(Color.parseColor("#3399cc"));
                    creativeButton.setBackgroundResource(R.drawable.btn_bg_creative);
                }
            } else {
                if (tagView != null) {
                    tagView.setTextColor(Color.BLACK);
                    tagView.setBackgroundResource(R.drawable.ad_tag_white);
                }
                if (titleView != null) {
                    titleView.setTextColor(Color.parseColor("#88FFFFFF"));
                }
                if (descView != null) {
                    descView.setTextColor(Color.parseColor("#D8FFFFFF"));
                }
                if(sourceDescView != null) {
                    sourceDescView.setTextColor(Color.parseColor("#D8FFFFFF"));
                }
                if (sourceView != null) {
                    sourceView.setTextColor(Color.parseColor("#70FFFFFF"));
                }
                if (creativeBtnLayout != null) {
                    creativeBtnLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                if (creativeButton != null) {
                    creativeButton.setTextColor(Color.parseColor("#D8FFFFFF"));
                    creativeButton.setBackgroundResource(R.drawable.btn_bg_creative_white);
                }
            }
        }
    }

    /**
     * 小图广告
     */
    private static class HolderAdSmall extends HolderAdBase {

        ImageView iconView2;

        HolderAdSmall(View itemView) {
            super(itemView);
            iconView2 = (ImageView) rootView.findViewById(R.id.iv_listitem_image);
        }

        @Override
        public void bindAd(NativeAdItem ad) {
            // The image is loaded only for a non-empty icon URL. The base binding still runs
            // afterwards, so text and click setup happen even without an image.
            if (ad != null && iconView2 != null && !TextUtils.isEmpty(ad.getIconUrl())) {
                ImageLoader.with(iconView2.getContext()).load(ad.getIconUrl()).into(iconView2);
            }
            super.bindAd(ad);
        }
    }

    /**
     * 单大图广告
     */
    private static class HolderAdLarge extends HolderAdBase {

        ImageView picView;

        HolderAdLarge(View itemView) {
            super(itemView);
            picView = (ImageView) rootView.findViewById(R.id.iv_listitem_image);
        }

        @Override
        public void bindAd(NativeAdItem ad) {
            if (ad != null && picView != null) {
                ImageLoader.with(picView.getContext()).load(ad.getImageUrl()).into(picView);
            }
            super.bindAd(ad);
        }
    }

    /**
     * 组图广告
     */
    private static class HolderAdGroup extends HolderAdBase {

        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;

        HolderAdGroup(View itemView) {
            super(itemView);
            firstImage = (ImageView) rootView.findViewById(R.id.iv_listitem_image1);
            secondImage = (ImageView) rootView.findViewById(R.id.iv_listitem_image2);
            thirdImage = (ImageView) rootView.findViewById(R.id.iv_listitem_image3);
        }

        @Override
        public void bindAd(NativeAdItem ad) {
            // Fills slots in list order. Images past the third are ignored, and slots beyond the
            // list's size are left as they are. For example, a list of two URLs fills the first
            // and second slots only.
            if(ad.getImgList() != null && ad.getImgList().size() > 0) {
                for(int i = 0; i < ad.getImgList().size(); i++) {
                    switch (i) {
                        case 0:
                            ImageLoader.with(firstImage.getContext()).load(ad.getImgList().get(i)).into(firstImage);
                            break;
                        case 1:
                            ImageLoader.with(secondImage.getContext()).load(ad.getImgList().get(i)).into(secondImage);
                            break;
                        case 2:
                            ImageLoader.with(thirdImage.getContext()).load(ad.getImgList().get(i)).into(thirdImage);
                            break;
                        default:
                            break;
                    }
                }
            }
            super.bindAd(ad);
        }
    }

    /**
     * 视频广告
     */
    private static class HolderAdVideo extends HolderAdBase {

        FrameLayout videoContainer;

        HolderAdVideo(View itemView) {
            super(itemView);
            videoContainer = (FrameLayout) rootView.findViewById(R.id.iv_listitem_video);
        }

        @Override
        public void bindAd(NativeAdItem ad) {
            super.bindAd(ad);

            Log.e("xxx", "bindVideoView" );
            ad.bindVideoView(videoContainer, false);
        }
    }

    /**
     * Used for type 4. It has only the shared views and keeps the base binding unchanged.
     */
    private static class HolderAdUnknown extends HolderAdBase {

        HolderAdUnknown(View itemView) {
            super(itemView);
        }
    }
}
