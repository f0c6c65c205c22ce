/*
 * Shows a single native ad image as a card. setModel applies the optional size, padding and scale
 * type from the model, stores the pid, clears the requested flag and calls onVisible itself, so a
 * load starts as soon as a model is set. onVisible builds a DalnenoAd that asks for one feed ad
 * and passes it to loadWhenLaidOut, which defers the load until the card or its parent has a
 * width. On load, the first item's image (or its icon) goes through ImageUtil with this card as
 * the Glide listener, an impression is recorded, and the RemoteCardShowListener gets onCardShown.
 * An empty result, an SDK failure or an image failure hides the view and reports onCardHidden.
 */
package com.jalveDex.card.normal.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.normal.BusinessCardData;
import com.jalveDex.commonDialog.R;
import com.jalveDex.theme.BaseThemeConfig;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.nd.calendar.util.ComfunHelp;

import java.util.List;

public class BusinessCard extends BaseCard<BusinessCardData> implements RequestListener, RemoteData {
    /**
     * Set once a load starts for the current pid; setModel clears it so each model loads once.
     */
    protected boolean adRequested = false;
    protected DalnenoAd dalnenoAd;
    private String adPid;
    private SdkAdListener adListener;
    private ImageView imageView;
    /**
     * Radius in px for the image corners; onAttach resets it to 2dp, so setImageRadius only sticks
     * when called after onAttach.
     */
    private int imageRadius;
    private RemoteCardShowListener showListener;

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // Casts Glide's untyped resource; handleResourceReady returning false lets Glide go on to
        // set the image on its target.
        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
    }

    /**
     * Overridable hook; returning true would tell Glide the resource was handled, and the view
     * would not receive it.
     */
    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean first) {
        return false;
    }

    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        // Inflated with attachToRoot false, so the host adds the view itself; the ImageView found
        // here is reused for every model.
        rootView = LayoutInflater.from(context).inflate(R.layout.cui_common_business_card, parent, false);
        imageView = (ImageView) rootView.findViewById(R.id.ivBusiness);
        imageRadius = ComfunHelp.dipToPx(2.0F);
    }

    public void setImageRadius(int radius) {
        imageRadius = radius;
    }

    private void applySize(BusinessCardData data) {
        // With both dimensions unset, the method returns early, and padding is then skipped as
        // well.
        if (rootView == null || data == null || (data.width == Integer.MIN_VALUE && data.height == Integer.MIN_VALUE)) {
            return;
        }
        boolean needLayout = false;
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // With no params yet, an unset side falls back to WRAP_CONTENT; for example, width 300
        // with height unset gives 300 x WRAP_CONTENT.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    data.width != Integer.MIN_VALUE ? data.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    data.height != Integer.MIN_VALUE ? data.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            needLayout = true;
        } else {
            // Only a changed value marks a relayout, so setting the same size again does not call
            // setLayoutParams.
            if (data.width != Integer.MIN_VALUE && layoutParams.width != data.width) {
                layoutParams.width = data.width;
                needLayout = true;
            }
            if (data.height != Integer.MIN_VALUE && layoutParams.height != data.height) {
                layoutParams.height = data.height;
                needLayout = true;
            }
        }
        if (needLayout) {
            rootView.setLayoutParams(layoutParams);
            // The image gets the same width and height as the card.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = layoutParams.width;
            params.height = layoutParams.height;
            imageView.setLayoutParams(params);
        }
        if (data.padding != null) {
            rootView.setPadding(data.padding.left, data.padding.top, data.padding.right, data.padding.bottom);
        }
    }

    @Override
    public void setModel(BusinessCardData model) {
        super.setModel(model);
        applySize(model);
        if (model != null && !TextUtils.isEmpty(model.scaleType)) {
            // Any value other than FIT_XY, compared in upper case, becomes CENTER_CROP: "fit_xy"
            // gives FIT_XY and "CENTER" gives CENTER_CROP. An empty scaleType leaves the view's
            // current scale type.
            ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
            switch(model.scaleType.toUpperCase()) {
                case BusinessCardData.SCALE_TYPE_FIT_XY:
                    scaleType = ImageView.ScaleType.FIT_XY;
                    break;
            }
            imageView.setScaleType(scaleType);
        }
        // A null model keeps the previous pid while the flag is still cleared, so the old pid is
        // loaded again.
        if (model != null) {
            adPid = model.dalnenoAdPid;
        }
        adRequested = false;
        // Starts the load right away instead of waiting for the host's visibility callback.
        onVisible();
    }

    @Override
    public void applyTheme(BaseThemeConfig theme) {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (!adRequested && !TextUtils.isEmpty(adPid)) {
            // Destroys the previous ad so only one request is live per card.
            if (dalnenoAd != null) {
                dalnenoAd.onDestroy();
                dalnenoAd = null;
            }
            dalnenoAd = new DalnenoAd();
            AdSetting setting = new AdSetting.Builder(adPid)
                    .setContext(context)
                    .setFeedAdIsFirstLoad(true)
                    .setDalnenoAdCheckPermissions(false)
                    .setFeedAdRequestAdCount(1)
                    .build();
            // The listener takes the root view's context, which is later used for click jumps.
            adListener = new SdkAdListener(rootView.getContext(), adPid);
            loadWhenLaidOut(dalnenoAd, setting, adListener);
            // Set as soon as the load is scheduled, even when deferred, so repeated onVisible
            // calls do not request again.
            adRequested = true;
        } else if (TextUtils.isEmpty(adPid)) {
            if (showListener != null) {
                showListener.onCardHidden(this);
            }
        }
    }

    private View.OnLayoutChangeListener layoutListener;
    // Loads the ad at once if the card has a width, otherwise retries after each layout
    private void loadWhenLaidOut(DalnenoAd dalnenoAd, AdSetting setting, SdkAdListener listener) {
        // Drops the listener from an earlier call, including the one that re-enters here from
        // onLayoutChange.
        if (layoutListener != null) {
            rootView.removeOnLayoutChangeListener(layoutListener);
        }
        if (!isLaidOut()) {
            // A view left GONE by an earlier empty or failed load gets no size, so it is made
            // visible to let layout give it a width.
            rootView.setVisibility(View.VISIBLE);
            layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                    if (isLaidOut()) {
                        // Re-enters this method, which removes this listener and, now that a width
                        // exists, starts the load, so each listener triggers at most one load.
                        loadWhenLaidOut(dalnenoAd, setting, listener);
                    }
                }
            };
            rootView.addOnLayoutChangeListener(layoutListener);
        } else {
            dalnenoAd.loadNativeAd(setting, createNativeAdListener());
        }
    }

    private boolean isLaidOut() {
        // True when the card or its direct parent has a positive width.
        return rootView != null && (rootView.getWidth() > 0 || (rootView.getParent() != null && ((View) rootView.getParent()).getWidth() > 0));
    }

    private OnNativeAdLoadListener createNativeAdListener() {
        return new OnNativeAdLoadListener() {
            @Override
            public void onAdLoadFail(String s) {
                onAdLoadFailed(s);
            }

            @Override
            public void onAdLoad(List list) {
                // Only the first item is used, which matches the request count of 1.
                if (list != null && !list.isEmpty()) {
                    rootView.setVisibility(View.VISIBLE);
                    ViewGroup container = (ViewGroup) rootView;
                    NativeAdItem nativeItem = (NativeAdItem) list.get(0);
                    String url = nativeItem.getImageUrl();
                    // Falls back to the icon URL when the item has no main image URL.
                    if (TextUtils.isEmpty(url)) {
                        url = nativeItem.getIconUrl();
                    }
                    // This card is the Glide listener, so an image failure reaches onLoadFailed
                    // and hides the card even though the ad itself loaded.
                    ImageUtil.withView(imageView)
                            .originalSize()
                            .roundedCorners(imageRadius)
                            .url(url)
                            .intoTarget(BusinessCard.this)
                            .intoView(imageView);
                    // The impression is recorded against the whole card, and click callbacks go to
                    // adListener, which routes jumps.
                    nativeItem.recordImpression(container, null);
                    nativeItem.setAdItemListener(adListener);
                    if (showListener != null) {
                        showListener.onCardShown(BusinessCard.this);
                    }
                } else {
                    // An empty list hides the card as a failure does, but does not notify
                    // adListener.
                    rootView.setVisibility(View.GONE);
                    if (showListener != null) {
                        showListener.onCardHidden(BusinessCard.this);
                    }
                }
            }
        };
    }

    private void onAdLoadFailed(String message) {
        // Shared by SDK load failures and image failures: it hides the card, logs through
        // adListener and notifies the show listener.
        rootView.setVisibility(View.GONE);
        if (adListener != null) {
            adListener.onAdFailed(message);
        }
        if (showListener != null) {
            showListener.onCardHidden(this);
        }
    }

    @Override
    public void release() {
        if (dalnenoAd != null) {
            dalnenoAd.onDestroy();
        }
        super.release();
    }

    @Override
    public void setShowListener(RemoteCardShowListener l) {
        showListener = l;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // Logs the pid and the image model, then treats a failed image as a failed ad; returning
        // false lets Glide continue its own error handling.
        Log.e("xxx", "dalnenoAdPid=" + adPid + " onLoadFailed(" + model + ")", e);
        onAdLoadFailed(e != null ? e.getMessage() : null);
        return false;
    }
}
