/*
 * Abstract base for news cards. refresh builds a fresh view through three subclass hooks. setInfo
 * stores the card data and registers that view for exposure tracking. onCardClick opens the card's
 * jump target and reports click statistics. refresh must run before setInfo, because bindStats
 * uses itemView and returns early while it is null.
 */
package com.ralrazo.UI.news.card;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.tools.AdExposureTracker;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.nd.todo.util.StringUtils;

/**
 * 天气新闻卡片基类
 */
public abstract class BaseNewsCard {

    /**
     * Set only by a subclass's initViews; it stays null until refresh has run.
     */
    protected View itemView;
    protected Context context;
    protected NewsCardInfo cardInfo;

    public BaseNewsCard(Context mContext) {
        context = mContext;
    }

    /**
     * Subclasses find their child views in initViews, and the later two steps use them, so the
     * order matters. Each call inflates a new itemView, so read getView again after calling it.
     */
    public void refresh(int theme) {
        initViews();
        bindListeners();
        applyTheme(theme);
    }

    /** 初始化视图 */
    protected abstract void initViews();

    /** 绑定监听事件 */
    protected abstract void bindListeners();

    /** 初始化主题 */
    protected abstract void applyTheme(int theme);

    public void setInfo(NewsCardInfo newsCardInfo) {
        this.cardInfo = newsCardInfo;
        bindStats(itemView);
    }

    /**
     * Nothing happens unless data is set and its act is non-empty. The click label is reported
     * before any jump.
     */
    public void onCardClick() {
        if (cardInfo != null && !StringUtils.isEmpty(cardInfo.act)) {
            cardInfo.reportClickLabel(context);
            Intent intent = JumpUrlControl.getJumpIntent(context, cardInfo.act);
            if (intent != null) {
                // The flag lets startActivity work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // Runs even when no intent could be built, as long as act is non-empty.
            reportStats();
        }
    }

    private void reportStats() {
        if (hasDownloadInfo()) {
            SubmitViewShowTool.saveHtmlToFile(cardInfo.webView.html,
                    cardInfo.onDownloaded,
                    cardInfo.onInstalled,
                    JumpUrlControl.Action.getAction(cardInfo.act).getUrl(context));
            // isClick lives on the shared cardInfo, so the onClick page shows once per data
            // object, while the file save above repeats on every click.
            if (!cardInfo.isClick) {
                cardInfo.isClick = true;
                SubmitViewShowTool.showHtmlPage(cardInfo.webView.html, cardInfo.onClick);
            }
        }
    }


    public View getView() {
        return itemView;
    }

    /**
     * 登记曝光统计
     */
    protected void bindStats(View layout) {
        if (cardInfo == null || layout == null) {
            return;
        }
        AdExposureTracker.BannerAd ba = new AdExposureTracker.BannerAd();
        // A card counts as an ad only when both the web html and onShow are non-empty. For
        // example, html set but onShow empty falls to the plain branch with eventId 470002 and
        // adType 0.
        if (cardInfo.webView != null && !TextUtils.isEmpty(cardInfo.webView.html) &&
                !TextUtils.isEmpty(cardInfo.onShow)) {
            //广告
            layout.setTag(cardInfo.title);
            ba.adId = new String(cardInfo.webView.html);
            ba.adPosition = new String(cardInfo.onShow);
            ba.adType = 1;
        } else {
            if (cardInfo.stat != null && !StringUtils.isEmpty(cardInfo.stat.label)) {
                ba.eventParam = new String(cardInfo.stat.label);
            } else {
                ba.eventParam = "";
            }
            ba.eventId = 470002;
            ba.adType = 0;
        }
        // Keyed by the view's hashCode, so each new view that refresh creates registers under its
        // own key.
        AdExposureTracker.getInstance().addBanner(layout.hashCode(), ba);
    }

    /**
     * All three values must be non-empty; any one missing skips both report calls in reportStats.
     */
    private boolean hasDownloadInfo() {
        return cardInfo.webView != null && !StringUtils.isEmpty(cardInfo.webView.html)
                && !StringUtils.isEmpty(cardInfo.onDownloaded)
                && !StringUtils.isEmpty(cardInfo.onInstalled);
    }

}
