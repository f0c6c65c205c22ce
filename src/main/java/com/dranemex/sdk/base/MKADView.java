/*
 * Base view for ad placements. An MKADParam holding a mid and pid comes from XML attributes or
 * from setADParam, and request() passes both ids to the presenter to load an ad. Attaching records
 * the start time and registers the view with the SDK's ad view manager. Detaching destroys the
 * lazily created web view and unregisters. Preview events are sent as PreviewReportTask objects
 * pushed to the SDK, filled with ids, timing and the view's size.
 */
package com.dranemex.sdk.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.R;
import com.dranemex.sdk.internal.mvp.presenter.ADPresenter;
import com.dranemex.sdk.ad.component.ADViewListener;
import com.dranemex.sdk.ad.component.IBaseTask;
import com.dranemex.sdk.ad.component.report.entity.PreviewEventInfo;
import com.dranemex.sdk.ad.component.task.PreviewReportTask;
import com.dranemex.sdk.ad.listener.MKADStateListener;
import com.dranemex.sdk.ad.param.MKADParam;
import com.dranemex.sdk.ad.widget.MKWindowADWebView;

public abstract class MKADView<T extends ADPresenter> extends BasePresenterView<T> implements
        ADViewListener {

    private MKADParam mADParam;

    protected MKADStateListener mADStateListener;

    private MKWindowADWebView mADWebView;

    private String mAdType;

    /**
     * Set in onAttachedToWindow; before the first attach it is 0, so elapsed times reported then
     * equal the current epoch milliseconds.
     */
    private long mADStartTime;

    public MKADView(Context context) {
        super(context);
    }

    public MKADView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MKADView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void destroy() {
        if (mADWebView != null) {
            mADWebView.destroy();
            mADWebView = null;
        }
    }

    public MKADParam getADParam() {
        return mADParam;
    }

    public long getADStartTime() {
        return mADStartTime;
    }

    public MKWindowADWebView getADWebView() {
        if (null == mADWebView) {
            // Built on first use with this view's context; destroy() clears it, so the next call
            // makes a fresh one.
            mADWebView = new MKWindowADWebView();
            mADWebView.init(getContext());
        }
        return mADWebView;
    }

    public String getAdType() {
        return mAdType;
    }

    @Override
    protected void initialize(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.MKAdParam);
            String mid = a.getString(R.styleable.MKAdParam_mid);
            String pid = a.getString(R.styleable.MKAdParam_pid);

            // Both ids must be non-empty; then the ad is requested straight away, during
            // construction and before the view is attached.
            if (!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(pid)) {
                setADParam(new MKADParam.Builder().setMId(mid).setPId(pid).build());
                request();
            }

            // Recycled whether or not the ids were present, after all reads are done.
            a.recycle();
        }
    }

    protected boolean isNeedSaveToDb() {
        return false;
    }

    /**
     * Defaults to true; only setUseADCache changes it.
     */
    private boolean mIsUseADCache = true;

    public boolean isUseADCache() {
        return mIsUseADCache;
    }

    @Override
    public boolean onProcess(IBaseTask task) {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mADStartTime = System.currentTimeMillis();
        // No null check is made here, so DraneMexSDK.getSDK() and its component must exist before
        // the view is attached.
        DraneMexSDK.getSDK().getComponent().getADViewManager().register(this);
    }

    /**
     * Detaching hides, destroys and drops the web view. On this path, the SDK and its component
     * are null-checked before unregistering.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
        // Null-checks the SDK so detaching still completes when no SDK is available.
        if (DraneMexSDK.getSDK() != null && DraneMexSDK.getSDK().getComponent() != null) {
            DraneMexSDK.getSDK().getComponent().getADViewManager().unregister(this);
        }
    }

    protected void pushTask(IBaseTask task) {
        // Requires DraneMexSDK.getSDK() to be non-null.
        DraneMexSDK.getSDK().pushTask(task);
    }

    protected void reportPreviewEvent(String eventName) {
        PreviewReportTask task = new PreviewReportTask();
        // A null or empty name is sent as an empty string.
        task.eventInfo.setEventName(TextUtils.isEmpty(eventName) ? "" : eventName);
        // Elapsed and display time are each measured with their own clock read, so they can differ
        // by a millisecond.
        task.eventInfo.setElapsedTime(String.valueOf(System.currentTimeMillis() - getADStartTime()));
        task.eventInfo.setExtra("");
        task.eventInfo.setRemark("");
        // Requires setADParam to have been called; with no param set, this call fails.
        task.eventInfo.setMId(getADParam().getMId());
        task.eventInfo.setPId(getADParam().getPId());
        task.eventInfo.setViewRect("0, 0, " + getWidth() + ", " + getHeight());
        // Height over width as a float: a 720x1280 view gives 1280/720 ≈ 1.78, and a width of 0
        // gives Infinity or NaN.
        task.eventInfo.setAspectRatio(String.valueOf(1.0f * getHeight() / getWidth()));
        task.eventInfo.setViewWidth(String.valueOf(getWidth()));
        task.eventInfo.setViewHeight(String.valueOf(getHeight()));
        task.eventInfo.setTag("");
        task.eventInfo.setDisplayDuration(String.valueOf(System.currentTimeMillis() - getADStartTime()));
        task.eventInfo.setState("1");
        task.eventInfo.setNote("");
        task.eventInfo.setLabel("");
        task.eventInfo.setViewSize(getWidth() + ", " + getHeight());
        pushTask(task);
    }

    /**
     * A null info is ignored; a given info is sent as is, with none of the fields filled here.
     */
    protected void reportPreviewEvent(PreviewEventInfo info) {
        if (info != null) {
            PreviewReportTask task = new PreviewReportTask();
            task.eventInfo = info;
            pushTask(task);
        }
    }

    public void request() {
        // Does nothing when no param is set or either id is empty.
        if (getADParam() != null && !TextUtils.isEmpty(getADParam().getMId()) && !TextUtils
                .isEmpty(getADParam().getPId())) {
            // Needs a presenter; getPersenter returns null when none can be created.
            getPersenter().requestAd(getADParam().getMId(), getADParam().getPId());
        }
    }

    public void setADParam(MKADParam adParam) {
        // Only stores the param; call request() afterwards to load an ad.
        this.mADParam = adParam;
    }

    public void setADStateListener(MKADStateListener listener) {
        mADStateListener = listener;
    }

    public void setAdType(String mAdType) {
        this.mAdType = mAdType;
    }

    public void setUseADCache(boolean isUseADCache) {
        mIsUseADCache = isUseADCache;
    }

}
