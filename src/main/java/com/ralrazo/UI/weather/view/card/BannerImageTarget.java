/*
 * Glide target that screens banner images before showing them, then sizes the card's image view
 * from the screen's short side.
 */
package com.ralrazo.UI.weather.view.card;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.BannerChecker;
import com.ralrazo.utils.BitmapUtil;

class BannerImageTarget extends DrawableImageViewTarget {
    NewBannerCard card;

    @Override
    protected void setResource(@Nullable Drawable resource) {
        // Null and animated GIF resources are shown without the banner check. Static images must
        // pass BannerChecker unless this is the light version; otherwise the default drawable is
        // shown and sizing is skipped.
        if (resource == null || resource instanceof GifDrawable) {
            super.setResource(resource);
        } else {
            if (AppConfig.isLightVer() || BannerChecker.hasBanner(BitmapUtil.getBitmapFromDrawable(resource))) {
                super.setResource(resource);
            } else {
                card.imageView.setImageResource(R.drawable.new_banner_default);
                return;
            }
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) card.imageView.getLayoutParams();
        // The height is 286 units per 750 of the short side, e.g. 1080 / 750 × 286 = 411.84,
        // truncated to 411 px.
        int len = (int) (ScreenUtil.getShortSide(card.imageView.getContext()) / 750f * 286);
        int margin = ScreenUtil.dpToPxWithSystemDensity(8.0F);
        if (AppConfig.isLightVer() && resource ==null) {
            margin = 0;
            len = ScreenUtil.dpToPxWithSystemDensity(20.0F);
        }
        // Height and margin are both written only when the height changes.
        if (len != params.height) {
            params.height = len;
            params.topMargin = margin;
        }
    }

    protected BannerImageTarget(NewBannerCard card) {
        super(card.imageView);
        this.card = card;
    }
}
