/*
 * Holds banner state that BannerClickListener and BannerImageTarget read in this package, and
 * reports banner clicks.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.analytics.Reporter;

public class NewBannerCard {

    Context context;
    ImageView imageView;
    String url;
    AdEntity adEntity;

    final void reportClick() {
        Reporter.getInstance().reportAction("");
        // Only the first ad item is considered, and only its first click counts. isClick is set
        // before the HTML page is shown, so repeated taps still report the action but never show
        // the page again.
        if (adEntity != null && adEntity.items != null && adEntity.items.get(0) != null && !adEntity.items.get(0).isClick) {
            adEntity.items.get(0).isClick = true;
            if (!TextUtils.isEmpty(adEntity.items.get(0).onClick) && adEntity.items.get(0).webView != null && !TextUtils.isEmpty(adEntity.items.get(0).webView.html)) {
                SubmitViewShowTool.showHtmlPage(adEntity.items.get(0).webView.html, adEntity.items.get(0).onClick);
            }
        }
    }
}
