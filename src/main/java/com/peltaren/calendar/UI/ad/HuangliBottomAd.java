/*
 * Loads at most one bottom-of-page ad through the shared ad loader, keeps it, and inflates and
 * binds a view for it in a plain layout or in a RecyclerView. Call loadAd first: the bind methods
 * do nothing until a wrapper has been stored, and hasAd reports whether one is stored.
 * adjustSpacerHeight works on its own. After the first layout pass, it stretches a spacer so that
 * the ad content reaches the bottom of its root view.
 */
package com.peltaren.calendar.UI.ad;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.jalveDex.CUIProxy;
import com.jalveDex.bean.AdWapper;
import com.dalneno.calendar.almanac.R;

import java.util.List;

public class HuangliBottomAd {

    public interface HuangliBottomAdLoadListener {
        void onAdLoaded(boolean hasAd, HuangliBottomAd ad);
    }

    private AdWapper adWrapper;

    public boolean hasAd() {
        return adWrapper != null;
    }

    /**
     * When the bottom ad code is empty, no request is made and the listener is never called, so
     * callers must not wait on it. Otherwise one ad is requested. The result is stored before the
     * listener runs, so the listener's hasAd value and later bind calls reflect the new wrapper.
     */
    public void loadAd(final FragmentActivity activity, final HuangliBottomAdLoadListener listener) {
        String adCode = CUIProxy.getAdLoader().getBottomAdCode();
        if (!TextUtils.isEmpty(adCode)) {
            CUIProxy.getAdLoader().loadAds(activity, adCode, true, 1, result -> {
                storeFirstAd(result);
                listener.onAdLoaded(hasAd(), this);
            });
        }
    }

    /**
     * Only the first wrapper is kept. A null or empty result leaves any wrapper from an earlier
     * load in place, so hasAd can still report true after such a load.
     */
    private void storeFirstAd(List<AdWapper> adWrappers) {
        if (adWrappers != null && adWrappers.size() > 0) {
            adWrapper = adWrappers.get(0);
        }
    }

    public int getLayoutId() {
        return R.layout.cui_view_ad_huangli_bottom;
    }

    /**
     * 创建View
     */
    public View createAdView(Context context, ViewGroup parent) {
        // Passes attachToRoot false, so the parent only supplies layout params and the caller must
        // add the view itself.
        return LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
    }

    public AdViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new AdViewHolder(createAdView(context, parent));
    }

    public void bindAdView(Context context, View view) {

        // Without a stored wrapper the view is left untouched, so it shows whatever the layout
        // defines.
        if (adWrapper != null) {
            ViewGroup rootLayout = (ViewGroup) view.findViewById(R.id.fl_ad_root);
            ImageView adImage = (ImageView) view.findViewById(R.id.iv_ad);

            CUIProxy.getAdLoader().showAd(context, adWrapper, rootLayout, adImage, null);
        }
    }

    /**
     * 绑定ViewHolder
     */
    public void bindViewHolder(Context context, RecyclerView.ViewHolder viewHolder) {
        bindAdView(context, viewHolder.itemView);
    }

    /**
     * The listener removes itself on its first callback, so the sizing runs once, after real sizes
     * are known. Example: root height 800 and content bottom 650 give a spacer 150 tall. A
     * negative gap leaves the spacer alone. The ViewStub is inflated if it is still present;
     * otherwise the code looks up space_empty directly.
     */
    public void adjustSpacerHeight(final View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup contentLayout = (ViewGroup) rootView.findViewById(R.id.ll_ad_root);
                if (contentLayout != null) {
                    int contentBottom = contentLayout.getBottom();
                    int totalHeight = rootView.getHeight();
                    int bottomSpaceHeight = totalHeight - contentBottom;
                    if (bottomSpaceHeight >= 0) {
                        View spaceView;
                        ViewStub viewStub = (ViewStub) contentLayout.findViewById(R.id.vs_space);
                        if (viewStub != null) {
                            spaceView = viewStub.inflate();
                        } else {
                            spaceView = contentLayout.findViewById(R.id.space_empty);
                        }
                        if (spaceView != null) {
                            ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
                            layoutParams.height = bottomSpaceHeight;
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            spaceView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        });
    }

    /**
     * Caches the root and image views once per holder. bindViewHolder does not read these fields;
     * it looks the views up again from itemView.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        ViewGroup rootLayout;
        ImageView adImage;

        public AdViewHolder(View itemView) {
            super(itemView);

            rootLayout = (ViewGroup) itemView.findViewById(R.id.fl_ad_root);
            adImage = (ImageView) itemView.findViewById(R.id.iv_ad);
        }
    }
}
