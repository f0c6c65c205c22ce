/*
 * Base controller for almanac pages whose content is inflated from a ViewStub only when the page
 * first becomes visible. Results from onResult and onRequestResult go through handleResult: they
 * are applied at once when no stub is pending, and otherwise kept until setVisible inflates the
 * stub, calls inflateView, then applyResult. News tabs come from the last type 702 item. The
 * update icon is shown on the first news load of each calendar day, and that day is kept in
 * ConfigHelper and in a static field. Icon and title states requested while hidden are stored and
 * replayed by setVisible.
 */
package com.ralrazo.model.almanac;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.R;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.huangli.HlTableTheme;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AlmanacBaseViewProcessor {
    protected View rootView;
    protected View contentView;
    protected View secondaryView;
    protected View titleBar;
    protected ImageView updateNewsIcon;
    protected ImageView toNewsIcon;
    protected TextView titleText;
    protected ImageView scrollToTopIcon;
    protected boolean visible = false;
    protected PullRefreshWeatherNewsListView newsListView;
    protected ViewStub viewStub;
    /**
     * Set when a result arrives while the stub is still uninflated; consumed once by setVisible.
     */
    private boolean pendingUpdate;
    private AlmanacAndFortuneResult.Response.Result pendingResult;
    /**
     * Icon state requested while hidden; setVisible applies only a true value, then clears it.
     */
    private boolean pendingUpdateIconVisible = false;
    /**
     * Controls whether toNewsIcon is shown when leaving title mode.
     */
    private boolean hasNews = false;
    //是否在标题栏的模式
    private boolean titleMode = false;
    /**
     * Static, so all instances in the process share one last-shown day; it is loaded from config
     * only while still null.
     */
    private static String updateNewsDate;

    protected void bindViews(View rootView) {
        this.rootView = rootView;
        titleBar = rootView.findViewById(R.id.title_bar);
        updateNewsIcon = (ImageView) titleBar.findViewById(com.ralrazo.UI.R.id.ivUpdateNews);
        toNewsIcon = (ImageView) titleBar.findViewById(com.ralrazo.UI.R.id.ivToNews);
        titleText = (TextView) titleBar.findViewById(com.ralrazo.UI.R.id.tvToHead);
        scrollToTopIcon = (ImageView) rootView.findViewById(com.ralrazo.UI.R.id.ivScrollToTop);
        if (updateNewsDate == null) {
            // getAppContext needs newsListView to be set already; otherwise ConfigHelper receives
            // null.
            updateNewsDate = ConfigHelper.getInstance(getAppContext()).getString("updateNewsDate", "");
        }
    }

    /**
     * No-op when there is no news list; otherwise scrolls to the top and hides the update icon.
     */
    public void refreshNews() {
        if (newsListView != null) {
            newsListView.scrollToPosition(0);
            setUpdateIconVisible(false);
        }
    }

    /**
     * Assumes newsListView has been set.
     */
    public void scrollNewsToTop() {
        newsListView.scrollToPosition(0);
    }

    public void finishNewsRefresh() {
        newsListView.stopRefresh();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Replays an icon request made while hidden.
        if (visible && pendingUpdateIconVisible) {
            pendingUpdateIconVisible = false;
            setUpdateIconVisible(true);
        }
        // Reapplies the stored mode, because setTitleMode only records the flag while the page is
        // hidden.
        setTitleMode(titleMode);
        if (visible) {
            if (viewStub != null) {
                // The field is cleared before inflating because a ViewStub can be inflated only
                // once, and isStubNull must now report true so later results are applied directly.
                ViewStub tempViewStub = viewStub;
                viewStub = null;
                contentView = tempViewStub.inflate();
                if (ConfigHelper.isModernDevice()) {
                    // On devices ConfigHelper reports as modern, the status bar height is added to
                    // the top padding so content starts below it.
                    contentView.setPadding(contentView.getPaddingLeft(),
                            contentView.getPaddingTop() + SystemVal.statusBarHeight,
                            contentView.getPaddingRight(),
                            contentView.getPaddingBottom());
                }
                inflateView();
            }
            // The pending result is applied only after inflateView, so subclass views already
            // exist.
            if (pendingUpdate) {
                pendingUpdate = false;
                applyResult(pendingResult);
            }
        }
        if (null != contentView) {
            if (visible) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null until newsListView is assigned.
     */
    protected Context getAppContext() {
        if (newsListView != null) {
            return newsListView.getContext().getApplicationContext();
        }
        return null;
    }

    public void setNewsList(List<AlmanacAndFortuneResult.Response.Result.Almanacitems> items) {
        List<NewsTab> newsTabs = buildNewsTabs(items);
        // hasNews is updated before any title-mode change reads it.
        hasNews = !newsTabs.isEmpty();
        newsListView.setTabSwitchEventId(163006);
        newsListView.setBgColor(HlTableTheme.newsBgColor);
        newsListView.setNewsTabs(newsTabs);
        if (newsTabs.isEmpty()) {
            setUpdateIconVisible(false);
        } else {
            // When the stored day differs from today's formatted day, the icon is shown and today
            // is stored. On the same day it is hidden, so the icon appears only on the first load
            // each day.
            if (!TextUtils.isEmpty(updateNewsDate)) {
                String nowDateStr = DateInfoFormatterUtil.formatDate(new DateInfo(new Date()));
                if (!nowDateStr.equals(updateNewsDate)) {
                    setUpdateIconVisible(true);
                    updateNewsDate = nowDateStr;
                    ConfigHelper.getInstance(getAppContext()).putString("updateNewsDate", nowDateStr);
                } else {
                    setUpdateIconVisible(false);
                }
            } else {
                // With no stored day, this is treated as the first load: the icon is shown and
                // today is saved.
                String nowDateStr = DateInfoFormatterUtil.formatDate(new DateInfo(new Date()));
                setUpdateIconVisible(true);
                updateNewsDate = nowDateStr;
                ConfigHelper.getInstance(getAppContext()).putString("updateNewsDate", nowDateStr);
            }

        }
    }

    /**
     * Scans from the end, so the last type 702 item wins. For example, with types 702, 5, 702 the
     * item at index 2 is used. Every tab copies that item's ad pid. Empty or null input, or no 702
     * item, gives an empty list.
     */
    protected List<NewsTab> buildNewsTabs(List<AlmanacAndFortuneResult.Response.Result.Almanacitems> items) {
        List<NewsTab> newsTabList = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return newsTabList;
        }
        AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_702 newsTabData = null;
        for (int i = items.size() - 1; i >= 0; i--) {
            AlmanacAndFortuneResult.Response.Result.Almanacitems item = items.get(i);
            if (item.type == 702) {
                // Relies on each type 702 item being an Almanacitems_Type_702 instance.
                newsTabData = (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_702) item;
                break;
            }
        }
        if (newsTabData != null && newsTabData.newsTab != null) {
            for (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_702.NewsTab tab : newsTabData.newsTab) {
                NewsTab newsTab = new NewsTab();
                newsTab.title = tab.title;
                newsTab.dalnenoAdPid = newsTabData.dalnenoAdPid;
                newsTab.adReqCount = tab.adReqCount;
                newsTab.fetchUrl = tab.fetchUrl;
                newsTab.souhuApi = tab.souhuApi;
                newsTab.videoUrl = tab.videoUrl;
                newsTabList.add(newsTab);
            }
        }
        return newsTabList;
    }

    protected void setUpdateIconVisible(boolean needUpdate) {
        // While invisible, the requested state is remembered and applied by setVisible.
        if (visible) {
            if (needUpdate) {
                updateNewsIcon.setVisibility(View.VISIBLE);
            } else {
                updateNewsIcon.setVisibility(View.GONE);
            }
        } else {
            pendingUpdateIconVisible = needUpdate;
        }
    }

    /**
     * The flag is always stored, but views change only while visible and bound. Entering title
     * mode shows the title and hides both news icons. Leaving it shows toNewsIcon only when
     * hasNews and hides scrollToTopIcon; it does not bring the update icon back.
     */
    protected void setTitleMode(boolean enterTitle) {
        this.titleMode = enterTitle;
        if (visible && titleBar != null) {
            if (enterTitle) {
                titleText.setText(getEmptyTitle());
                titleText.setVisibility(View.VISIBLE);
                toNewsIcon.setVisibility(View.GONE);
                setUpdateIconVisible(false);
            } else {
                titleText.setVisibility(View.GONE);
                if (hasNews) {
                    toNewsIcon.setVisibility(View.VISIBLE);
                }
                scrollToTopIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected abstract void inflateView();

    public abstract void applyResult(AlmanacAndFortuneResult.Response.Result result);

    /**
     * Default title text for title mode; subclasses may override it.
     */
    protected String getEmptyTitle() {
        return "";
    }

    /**
     * While visible, a first visible index of 8 or more shows the icon: 7 hides it, 8 shows it.
     */
    protected void updateScrollToTopVisibility(int firstVisibleItem) {
        if (visible) {
            if (firstVisibleItem >= 8) {
                scrollToTopIcon.setVisibility(View.VISIBLE);
            } else {
                scrollToTopIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Failed or empty responses pass null, so applyResult implementations must accept null.
     */
    public void onResult(AlmanacAndFortuneResult result) {
        if (result != null && result.isRequestSuccess() && result.response.result != null) {
            handleResult(result.response.result);
        } else {
            handleResult(null);
        }
    }

    /**
     * The argument is ignored and null is applied.
     */
    public void onRequestResult(AlmanacAndFortuneResult result) {
        handleResult(null);
    }

    /**
     * A newer result replaces any earlier pending one; only the latest is applied.
     */
    private void handleResult(AlmanacAndFortuneResult.Response.Result result) {
        pendingResult = result;
        if (isStubNull()) {
            applyResult(pendingResult);
        } else {
            pendingUpdate = true;
        }
    }

    private boolean isStubNull() {
        return viewStub == null;
    }

}
