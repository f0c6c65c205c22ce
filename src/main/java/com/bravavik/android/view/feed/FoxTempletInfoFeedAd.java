/*
 * Turns one feed-ad data item into a view whose layout is picked by the item's spec type, then
 * handles the click and reports exposure and click events. setData stores the item, clears the
 * click flag and goes through initData and dealViewUi. These build the layout view, give it the
 * data, the listener and this object as click handler, and report exposure. The style setters pass
 * their values to that view and do nothing until it exists. Clicks open the landing URL as an APK
 * download or in FoxActivity. The constructor registers the instance under a random key so update
 * can relay close events, and destroy unregisters it.
 */
package com.bravavik.android.view.feed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseLogger;
import com.bravavik.android.base.util.FoxBaseMaidianUtil;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.view.FoxActivity;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.holder.FoxTempletInfoFeedHolder;
import com.bravavik.android.view.video.FoxListenerObserver;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxCommonUtils;
import com.bravavik.android.view.video.utils.FoxListenerManager;
import com.bravavik.android.view.video.utils.FoxStringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.UUID;

/**
 * Serves as the ad object, the click handler of its own view and an observer of FoxListenerManager
 * events.
 */
public class FoxTempletInfoFeedAd implements View.OnClickListener, IFoxTempletInfoFeedAd, FoxListenerObserver {
    /**
     * Hot-patch redirect read by every PatchProxy.proxy guard below; when a guard reports
     * isSupported, the patched result stands and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "FoxTempletInfoFeedAd";
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 网络出参
     */
    private FoxResponseBean.DataBean mData;
    /**
     * 广告类型
     */
    private int mSpecType;

    /**
     * Built only in dealViewUi and only for spec types 1 to 4; any other type leaves it null, or
     * leaves an earlier view in place.
     */
    private IFoxTempletInfoFeedAdView mView;
    /**
     * Random UUID per instance, used as the observer key, as the shared-preferences key and as the
     * key handed to FoxActivity.
     */
    private String mkey;
    /**
     * Limits click reporting to once per data item; setData sets it back to false.
     */
    private boolean is_clicked = false;
    private int mAdslotId;
    /**
     * Handed to the layout view only when the view is built, so call setListener before setData or
     * the view never gets it (onClick still reads this field).
     */
    private FoxTempletInfoFeedHolder.LoadInfoAdListener mFoxListener;

    private static final int ITEM_VIEW_TYPE_RIGHT_IMG = 1;//右图
    private static final int ITEM_VIEW_TYPE_BOTTOM_IMG = 2;//下图
    private static final int ITEM_VIEW_TYPE_LEFT_IMG = 3;//左图
    private static final int ITEM_VIEW_TYPE_THREE_IMG = 4;//三图

    private static final int TYPE = 157;

    public FoxTempletInfoFeedAd(Context context) {
        this.mContext = context;
        // Registering here means update can receive events from the moment of construction until
        // destroy.
        mkey = UUID.randomUUID().toString();
        FoxListenerManager.getInstance().registrationObserver(mkey, this);
    }

    /**
     * 设置数据
     *
     * @param mData
     */
    public void setData(FoxResponseBean.DataBean mData) {
        if (PatchProxy.proxy(new Object[]{mData}, this, changeQuickRedirect, false, 2154, new Class[]{FoxResponseBean.DataBean.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mData = mData;
        // A new item starts unclicked, so its first click is reported again.
        this.is_clicked = false;
        initData();
    }

    /**
     * 设置监听
     *
     * @param mFoxListener
     */
    public void setListener(FoxTempletInfoFeedHolder.LoadInfoAdListener mFoxListener) {
        this.mFoxListener = mFoxListener;
    }

    /**
     * 见 {@link ImageView#setScaleType(ImageView.ScaleType)}, {@link ImageView#getScaleType()}
     *
     * @param scaleType scale type for the wrapper or underlying image view
     */
    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 2155, new Class[]{ImageView.ScaleType.class}, Void.TYPE).isSupported) {
            return;
        }
        // Before setData, or for an unsupported spec type, the value is dropped and not kept for
        // later, so style setters must follow setData.
        if (mView == null) {
            return;
        }
        mView.setScaleType(scaleType);
    }

    @Override
    public void setImageSize(float width, float height) {
        if (PatchProxy.proxy(new Object[]{width, height}, this, changeQuickRedirect, false, 2156, new Class[]{float.class, float.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mView == null) {
            return;
        }
        mView.setImageSize(width, height);
    }

    @Override
    public void setTextSize(float mTextSize) {
        if (PatchProxy.proxy(new Object[]{new Float(mTextSize)}, this, changeQuickRedirect, false, 2157, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mView == null) {
            return;
        }
        mView.setTextSize(mTextSize);
    }

    @Override
    public void setTextColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 2158, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mView == null) {
            return;
        }
        mView.setTextColor(color);
    }

    @Override
    public void setImageMargin(int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 2159, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mView == null) {
            return;
        }
        mView.setImageMargin(left, top, right, bottom);
    }

    /**
     * 获取view
     */
    @Override
    @NonNull
    public View getView() {
        // Returns the root of the layout view chosen in dealViewUi.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2160, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return mView.getView();
    }

    public void setIs_clicked(boolean is_clicked) {
        this.is_clicked = is_clicked;
    }

    /**
     * 设置广告拥有者的id
     *
     * @param mAdslotId
     */
    public void setAdslotId(int mAdslotId) {
        this.mAdslotId = mAdslotId;
    }

    /**
     * 资源回收
     */
    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2161, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseLogger.jLog().d(TAG + "——>destroy()");
            // With the context cleared, a later click fails the Activity check and always takes
            // the FoxActivity branch.
            mContext = null;
            if (mView != null) {
                mView.destroy();
            }
            // After this the manager no longer calls update on this instance.
            FoxListenerManager.getInstance().unregistrationObserver(mkey, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告类型
     *
     * @return
     */
    @Override
    public int getSpecType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2162, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // -1 means no layout view has been built yet.
        if (mView != null) {
            return mView.getSpecType();
        } else {
            return -1;
        }
    }

    /**
     * 回调监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2163, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Without data, a click does nothing at all, including reporting.
            if (mData != null) {
                if (mFoxListener != null) {
                    mFoxListener.onAdClick();
                }
                if (!FoxBaseCommonUtils.isEmpty(mkey)) {
                    // Stores the slot id as text under this ad's key, for example slot 12 is
                    // stored as "12".
                    FoxBaseSPUtils.getInstance().setString(mkey, mAdslotId + "");
                }
                FoxBaseLogger.jLog().d(TAG + "——>onAdClick" + mData.getActivityUrl());
                if (!FoxBaseCommonUtils.isEmpty(mData.getActivityUrl())) {
                    // The download branch needs a download ad and a live Activity; a finishing
                    // Activity or a non-Activity context falls back to opening the page in
                    // FoxActivity.
                    if (mData.getDownloadAd() && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                        //如果是下载类型的
                        if (mData.getActivityUrl().contains(".apk")) {
                            FoxCommonUtils.dealCommonDowdload((Activity) mContext, mData.getActivityUrl(), 1, "", mData);
                        } else {
                            FoxActivity.starActivity(FoxSDK.getContext(), mkey, FoxStringUtil.appandUrl(mData.getActivityUrl()), 5);
                        }
                    } else {
                        FoxActivity.starActivity(FoxSDK.getContext(), mkey, FoxStringUtil.appandUrl(mData.getActivityUrl()), 5);
                    }
                }
                // Only the first click per item reaches doResponse(1); later clicks still open the
                // URL.
                if (!is_clicked) {
                    this.doResponse(1);
                    is_clicked = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(String type, Object data) {
        if (PatchProxy.proxy(new Object[]{type, data}, this, changeQuickRedirect, false, 2164, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (FoxBaseCommonUtils.isEmpty(type)) {
                return;
            }
            // A substring match, so any type string containing this text counts; data must be a
            // String or the cast throws and is caught below.
            if (type.contains("key_ad_clos")) {
                if (mFoxListener != null) {
                    FoxBaseLogger.jLog().d(TAG + "——>onAdActivityClose:" + (String) data);
                    mFoxListener.onAdActivityClose((String) data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2165, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Null data builds no view and reports no exposure.
            if (mData == null) {
                return;
            }
            mSpecType = mData.getSpecType();
            dealViewUi();
        }
    }


    /**
     * 处理页面ui
     */
    private void dealViewUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2166, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Spec type 1 gives the right-image layout, 2 bottom image, 3 left image and 4 three
        // images.
        if (mSpecType == ITEM_VIEW_TYPE_RIGHT_IMG) {
            mView = new FoxTempletInfoFeedRightImageView(mContext);
        } else if (mSpecType == ITEM_VIEW_TYPE_BOTTOM_IMG) {
            mView = new FoxTempletInfoFeedBottomImageView(mContext);
        } else if (mSpecType == ITEM_VIEW_TYPE_LEFT_IMG) {
            mView = new FoxTempletInfoFeedLeftImageView(mContext);
        } else if (mSpecType == ITEM_VIEW_TYPE_THREE_IMG) {
            mView = new FoxTempletInfoFeedGroupImageView(mContext);
        }

        if (mView != null) {
            mView.setData(mData);
            mView.setListener(mFoxListener);
            // The click listener goes on the root view, so a tap anywhere on the ad runs onClick.
            mView.getView().setOnClickListener(this);
        }
        // Exposure is reported each time data is set, even when no view was built for the spec
        // type.
        this.doResponse(0);
    }


    /**
     * 当广告点击时上传服务器
     * 当广告曝光时上传服务器
     */
    private void doResponse(final int logType) {
        if (PatchProxy.proxy(new Object[]{new Integer(logType)}, this, changeQuickRedirect, false, 2167, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (mData == null) {
                return;
            }
            String url = null;
            // logType 0 is exposure and 1 is click; any other value sends nothing.
            if (logType == 0) {
                this.postDownload("AppId.66.101.6", 0);
                url = mData.getReportExposureUrl();
            } else if (logType == 1) {
                this.postDownload("AppId.66.101.6", 1);
                url = mData.getReportClickUrl();
            }
            // An empty report URL skips the POST, but the download-tracking event above has
            // already been sent.
            if (FoxBaseCommonUtils.isEmpty(url)) {
                return;
            }
            FoxBaseLogger.jLog().d(TAG + "——>doResponse——>logType:" + logType + "——>url:" + url);
            // Fire-and-forget POST: success is ignored and errors go only to the base callback.
            OkGo.<String>post(url).execute(new StringCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onSuccess(Response<String> response) {
                }

                @Override
                public void onError(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2169, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onError(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postDownload(String dpm, int operateType) {
        if (PatchProxy.proxy(new Object[]{dpm, new Integer(operateType)}, this, changeQuickRedirect, false, 2168, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mData == null) {
            return;
        }
        String url = mData.getActivityUrl();
        // Tracking is only for download ads whose URL ends with ".apk".
        if (!mData.getDownloadAd() || !url.endsWith(".apk")) {
            return;
        }
        // operateType carries logType through, so 0 tags exposure and 1 tags click.
        FoxBaseMaidianUtil.build(TYPE)
                .set("dpm", "" + dpm)
                .set("apk_down_scenes", "1")
                .set("promote_url", "" + url)
                .set("operateType", "" + operateType)
                .postDownload(mData.getSdkDsmLogRsp());
    }
}
