/*
 * Shows sprite-message ads one at a time as a floating bubble window placed beside an anchor
 * rectangle, and reports their previews and clicks. request() takes the message data from the SDK
 * and requests the first message's background images. Callers then set the bubble type, anchor and
 * window type and call showADEntity, which rebuilds the content from the entity's style, sizes it,
 * lets setupPosition choose the side and arrow direction, and adds or updates this view as its own
 * window through one shared WindowManager.LayoutParams. Clicks go to the delegate first, then to
 * the action launcher, hide and the click report. The anchor should be set before an entity is
 * shown, since positions are computed only on show or on an explicit position update.
 */
package com.dranemex.sdk.ad.widget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.R;
import com.dranemex.sdk.core.graphics.NinePatchUtils;
import com.dranemex.sdk.internal.mvp.presenter.ADPresenter;
import com.dranemex.sdk.core.mvp.view.AdLoadCallback;
import com.dranemex.sdk.ad.component.data.SpriteMessageData;
import com.dranemex.sdk.ad.component.report.param.ClickTrackEventParams;
import com.dranemex.sdk.ad.component.task.ClickTrackEventTask;
import com.dranemex.sdk.ad.component.task.PreviewReportTask;
import com.dranemex.sdk.ad.component.task.ShowMessageEventTask;
import com.dranemex.sdk.ad.listener.MKBubbleDelegate;
import com.dranemex.sdk.ad.param.MKADType;
import com.dranemex.sdk.ad.param.MKSpriteParam;
import com.dranemex.sdk.ad.response.IAdResponse;
import com.dranemex.sdk.ad.response.MKSpriteMessageAnimationResponse;
import com.dranemex.sdk.ad.response.MKSpriteMessageItemResponse;
import com.dranemex.sdk.base.MKADView;
import com.dranemex.sdk.util.AdActionLauncher;
import com.dranemex.sdk.util.DensityUtil;
import com.dranemex.sdk.util.LogUtils2;

import java.util.List;

/**
 * This view is itself added to the WindowManager as a window; the inflated bubble layout is its
 * only child, and isAttrWindow records whether that window currently exists.
 */
public class MKADBubbleView<T extends ADPresenter> extends MKADView<ADPresenter> implements
    AdLoadCallback {

    // 箭头方向 0 上 1 右 2 下 3 左
    public static final String ARROW_TOP = "0";             // 上
    public static final String ARROW_RIGHT = "1";           // 右
    public static final String ARROW_BOTTOM = "2";          // 下
    public static final String ARROW_LEFT = "3";            // 左

    /**
     * request() replaces this object and may set it to null; getADAvatarMessages then substitutes
     * an empty SpriteMessageData. Its nativeAdItems map is looked up by entity id.
     */
    private SpriteMessageData mBubbleData;                  // 气泡数据
    private MKBubbleDelegate mDelegate;                     // 回调监听者
    private WindowManager mWindowManager;                   // window manager
    /**
     * Read on every position update: WINDOW_TYPE_APPLICATION gives an in-app window and any other
     * value a system overlay, so a change applies at the next updateBubblePosition.
     */
    private int mWindowType = MKSpriteParam.WINDOW_TYPE_APPLICATION;    // window 类型
    /**
     * Created once in initBubbleView and reused for every addView and updateViewLayout call; type,
     * x, y, width and alpha are rewritten before each use.
     */
    private WindowManager.LayoutParams mParams = null;      // window layout
    /**
     * Reset to false at each showADEntity and set from the entity only when its action URL is
     * launched, so it reflects the latest launch for the current bubble.
     */
    private boolean mIsInternal;                            // 开启内部浏览器
    /**
     * True between a successful addView and hide(); it selects updateViewLayout over addView and
     * keeps removeView from running twice.
     */
    private boolean isAttrWindow = false;                   // 是否添加到了窗口上

    // 气泡配置参数
    private int mCurrentAdEntityIndex = 0;                  // 当前气泡
    /**
     * Starts as ARROW_RIGHT. setupPosition only ever assigns ARROW_RIGHT or ARROW_LEFT and reloads
     * the background when the value changes; ARROW_TOP and ARROW_BOTTOM are read only by
     * updateBubbleBackground.
     */
    private String mArrowDir = ARROW_RIGHT;                 // 箭头方向
    /**
     * Screen-space rectangle the bubble is placed beside. Until setAnchorRect is called it is all
     * zeros, which puts the bubble at x 0 with its vertical centre on y 0.
     */
    private Rect mAnchorRect = new Rect();                  // 锚点矩形
    /**
     * Selects the list getMessagesByType returns; mCurrentAdEntityIndex indexes that filtered
     * list, which is why setBubbleType resets the index.
     */
    private int mCurrentBubbleType = 1;                     // 气泡类型
    /**
     * Counts failed addView attempts since the last success; one retry follows a failure, and the
     * count returns to 0 only when addView succeeds.
     */
    private int mRetryAddViewNumber = 0;                    // 添加气泡失败重试次数
    /**
     * Pixel sizes converted from the current entity's dp style in showADEntity. Both stay 0 until
     * an entity has been shown, and the no-argument updateBubblePosition does nothing while either
     * is 0.
     */
    private int mCurrentBubbleWidth;                        // 当前气泡宽度
    private int mCurrentBubbleHeight;                       // 当前气泡高度

    // 气泡UI配置变量
    private ViewGroup mRootView = null;               // 气泡UI框架
    private ImageView mBubbleConentImage = null;            // 内容图片
    private TextView mTitleTv = null;                       // 标题
    private TextView mHandleTv = null;                      // 按钮
    /**
     * Window alpha copied into mParams on each update; changed through setAlpha.
     */
    private float mAlpha = 1.0f;

    /**
     * Every constructor runs initBubbleView, so the layout, child references and window parameters
     * exist before any other method is called.
     */
    public MKADBubbleView(Context context) {
        super(context);
        initBubbleView(context);
    }

    public MKADBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBubbleView(context);
    }

    public MKADBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBubbleView(context);
    }

    /**
     * 初始化气泡样式view
     *
     * @param context
     */
    private void initBubbleView(Context context) {
        setAdType(MKADType.BUBBLE.getValue());
        // Inflated without a parent and then added as this view's only child, so its clicks and
        // background are those of the bubble content.
        mRootView = (ViewGroup) View.inflate(context, R.layout.mk_ad_bubble_aidou_view, null);
        mRootView.setClickable(true);
        // A delegate returning true consumes the click with no report. Otherwise an action URL
        // containing the magics: scheme is launched through the ad web view, entities with
        // has_button "1" close the bubble, and a click report is pushed. Any exception is printed
        // and the click is dropped.
        mRootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is checked against the list for the current type, since
                // showNextADEntity can move it past the end.
                if (mCurrentAdEntityIndex >= 0
                    && mCurrentAdEntityIndex < getADAvatarMessages().size()) {
                    MKSpriteMessageItemResponse adEntity = getADAvatarMessages().get(
                        mCurrentAdEntityIndex);
                    try {
                        if (mDelegate != null && mDelegate.onClick(adEntity)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(adEntity.action_url) && adEntity.action_url.contains(
                            "magics:")) {
                            mIsInternal = adEntity.isInternal();

                            LogUtils2.info(this.getClass(),
                                "getADWebView() = " + getADWebView() + "bubble click action_url = "
                                    + adEntity.action_url);
                            AdActionLauncher.launch(getADWebView(), adEntity.action_url);
                        }

                        if ("1".equals(adEntity.has_button)) {
                            hide();
                        }

                        reportClickEvent(adEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // MATCH_PARENT width and WRAP_CONTENT height (-1 and -2), centred vertically, so the
        // content fills the window width taken from the entity style.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mRootView, lp);

        mBubbleConentImage = (ImageView) mRootView.findViewById(R.id.iv_bubble_content);
        mTitleTv = (TextView) mRootView.findViewById(R.id.tv_title);
        mHandleTv = (TextView) mRootView.findViewById(R.id.btn_handle);

        // Prepared once here; type, gravity, position and size are filled in later by
        // updateBubblePosition.
        mParams = new WindowManager.LayoutParams();
        mParams.format = PixelFormat.RGBA_8888;
        mParams.alpha = mAlpha;
        LogUtils2.debug(MKADBubbleView.class, "bubble alpha = " + mAlpha);
        // NOT_FOCUSABLE leaves key input with the window behind, NOT_TOUCH_MODAL passes touches
        // outside the bubble to windows behind it, WATCH_OUTSIDE_TOUCH still reports those touches
        // as outside events, and LAYOUT_NO_LIMITS lets x and y place the bubble partly off screen.
        mParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * 获取存在的气泡广告
     *
     * @return
     */
    private List<MKSpriteMessageItemResponse> getADAvatarMessages() {
        // Creating an empty data object here means mBubbleData is never null when queried, even
        // after request() stored null.
        if (mBubbleData == null) {
            mBubbleData = new SpriteMessageData();
        }
        return mBubbleData.getMessagesByType(mCurrentBubbleType);
    }

    /**
     * Fetches the WindowManager lazily from the context and caches it; hide() clears the cache, so
     * the next call fetches it again. Returns null when the context is null or the lookup throws.
     */
    private WindowManager getWindowManager() {
        try {
            if (mWindowManager == null) {
                if (getContext() != null) {
                    mWindowManager = (WindowManager) getContext().getSystemService(
                        Context.WINDOW_SERVICE);
                }
            }
            return mWindowManager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void request() {
        // Takes the message data held by the SDK's message module; only the first message across
        // all types has its backgrounds requested.
        mBubbleData = DraneMexSDK.getSDK().getComponent().getMessageModule().getMessageData();

        // 预加载第一个广告的气泡背景图片
        if (mBubbleData != null && mBubbleData.getAllMessages().size() > 0) {
            preloadBubbleImage(mBubbleData.getAllMessages().get(0));
        }
    }

    @Override
    public Class<? extends IAdResponse> getResponseClass() {
        // Returns null; this view's data comes from request() rather than from a typed response.
        return null;
    }

    @Override
    public void loadComplete(IAdResponse response) {

    }

    @Override
    protected void onDetachedFromWindow() {
        // hide() does nothing once isAttrWindow is false, so a detach caused by hide() itself does
        // not remove the window a second time.
        super.onDetachedFromWindow();
        hide();
    }

    /**
     * 显示气泡广告回调
     *
     * @param index
     */
    public void showADEntity(int index) {
        // Cleared before the new entity so a value from an earlier launch does not carry over.
        mIsInternal = false;                // 先重置是否使用内置浏览器
        mCurrentAdEntityIndex = index;
        // Applies the previous entity's size first: it re-adds or updates the window with the old
        // dimensions even when index turns out to be out of range, and does nothing before the
        // first entity has been shown.
        updateBubblePosition();
        // An index below 0 or past the end of the current type's list skips all content, sizing
        // and reporting; after showNextADEntity moves past the last entity, only the earlier
        // position update runs.
        if (mCurrentAdEntityIndex >= 0
            && getADAvatarMessages().size() > index) {

            final MKSpriteMessageItemResponse adEntity = getADAvatarMessages().get(index);
            // 重新绘制气泡视图
            rebuildBubbleView(adEntity);

            // Style sizes are dp strings: "200" becomes 200 dp in pixels, while a missing or
            // non-numeric value gives 0. Height only centres the bubble vertically, because the
            // window height is WRAP_CONTENT.
            mCurrentBubbleWidth = DensityUtil.dp2px(getContext(),
                parseInt(adEntity.style.width));
            mCurrentBubbleHeight = DensityUtil.dp2px(getContext(),
                parseInt(adEntity.style.height));
            updateBubblePosition(mCurrentBubbleWidth, mCurrentBubbleHeight);

            // 上报sdk事件 或 第三方监测事件
            reportPreviewEvent2(adEntity);              // 预览上报

            // The delegate hears of the preview after the report task has been pushed.
            if (mDelegate != null) {
                mDelegate.onPreview(adEntity);
            }

            if (mRootView != null) {
                // A native ad item stored under this entity's id gets the root view recorded for
                // impressions and a new listener each time the entity is shown.
                NativeAdItem item = mBubbleData.nativeAdItems.get(adEntity.id);
                if (item != null) {
                    // 注册展示
                    item.recordImpression(mRootView, null);
                    item.setAdItemListener(new NativeAdListener() {
                        @Override
                        public void onAdPresent() {

                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onAdFailed(String reason) {

                        }

                        @Override
                        public boolean onDalnenoAdClickCallBack(String url, Object obj) {
                            // The click is handled only while the entity this listener was set
                            // for is still the current one. It returns true on every path.
                            if (mCurrentAdEntityIndex >= 0
                                    && mCurrentAdEntityIndex < getADAvatarMessages().size()
                                    && getADAvatarMessages().get(mCurrentAdEntityIndex) == adEntity) {
                                // This is the same object as the captured adEntity, since the
                                // check above compares by identity.
                                MKSpriteMessageItemResponse adEntity = getADAvatarMessages().get(
                                        mCurrentAdEntityIndex);
                                try {
                                    if (mDelegate != null && mDelegate.onClick(adEntity)) {
                                        return true;
                                    }
                                    adEntity.action_url = "magics://outapp/?url="+url;
                                    if (!TextUtils.isEmpty(adEntity.action_url) && adEntity.action_url.contains(
                                            "magics:")) {
                                        mIsInternal = adEntity.isInternal();

                                        LogUtils2.info(this.getClass(),
                                                "getADWebView() = " + getADWebView() + "bubble click action_url = "
                                                        + adEntity.action_url);
                                        AdActionLauncher.launch(getADWebView(), adEntity.action_url);
                                    }

                                    if ("1".equals(adEntity.has_button)) {
                                        hide();
                                    }

                                    reportClickEvent(adEntity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }

                        public void onVideoADError(String s) {

                        }
                    });
                }
            }
        }
    }

    /**
     * 显示下一个气泡广告回调
     */
    public void showNextADEntity() {
        // Advances with no bounds check; showADEntity then skips an index past the end.
        mCurrentAdEntityIndex++;
        showADEntity(mCurrentAdEntityIndex);
    }

    /**
     * 设置气泡类型
     *
     * @param currentBubbleType 气泡类型
     */
    public void setBubbleType(int currentBubbleType) {
        // The index refers to the list filtered by type, so it must restart at 0 when the type
        // changes.
        this.mCurrentBubbleType = currentBubbleType;
        this.mCurrentAdEntityIndex = 0;
    }

    /**
     * 设置气泡window type（应用内部，系统）
     *
     * @param windowType
     */
    public void setWindowType(int windowType) {
        // Takes effect when updateBubblePosition next fills mParams.type.
        mWindowType = windowType;
    }

    /**
     * 更新气泡位置
     */
    public void updateBubblePosition() {
        // Re-positions with the last stored size, so after an entity has been shown, moving the
        // anchor and calling this is enough.
        if (mCurrentBubbleWidth > 0 && mCurrentBubbleHeight > 0) {
            updateBubblePosition(mCurrentBubbleWidth, mCurrentBubbleHeight);
        }
    }

    /**
     * 设置气泡锚点
     *
     * @param rect
     */
    public void setAnchorRect(final Rect rect) {
        // Copies the values, so later changes to the caller's Rect do not move the bubble; the new
        // anchor is used at the next position update.
        mAnchorRect.set(rect);
    }

    /**
     * 设置锚点范围
     *
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public void setAnchorRect(int left, int top, int width, int height) {
        // Width and height become right and bottom: (10, 20, 100, 50) gives the rectangle 10, 20,
        // 110, 70.
        mAnchorRect.set(left, top, (left + width), (top + height));
    }

    /**
     * 更新气泡位置
     *
     * @param bubbleWidth
     * @param bubbleHeight
     */
    public void updateBubblePosition(int bubbleWidth, int bubbleHeight) {
        // Any window type other than the application one becomes an overlay,
        // TYPE_APPLICATION_OVERLAY on Android O and later and TYPE_PHONE before, both of which
        // need the draw-over-other-apps permission.
        if (mWindowType == MKSpriteParam.WINDOW_TYPE_APPLICATION) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        // TOP | START gravity makes mParams.x and mParams.y offsets from the screen's top-left
        // corner, the space setupPosition computes in.
        mParams.gravity = Gravity.TOP | Gravity.START;
        setupPosition(bubbleWidth, bubbleHeight);
        mParams.width = bubbleWidth;
        // Only the width comes from the style; the height follows the content.
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.alpha = mAlpha;

        // An attached window is moved in place; otherwise this view is added as a new window.
        if (isAttrWindow) {
            if (getWindowManager() != null) {
                LogUtils2.debug(MKADBubbleView.class, "update view alpha = " + mParams.alpha);
                getWindowManager().updateViewLayout(this, mParams);
            }
        } else {
            try {
                if (getWindowManager() != null) {
                    LogUtils2.debug(this.getClass(), "add view alpha = " + mParams.alpha);
                    getWindowManager().addView(this, mParams);
                    isAttrWindow = true;
                    mRetryAddViewNumber = 0;
                }
            } catch (Exception e) {
                // After the first failure the view is removed in case it was partly added, and the
                // no-argument update retries once with the stored size. A further failure only
                // logs, and the counter stays above 0 until a later add succeeds, so no more
                // retries happen until then.
                LogUtils2.error(MKADBubbleView.class, "show bubble error:" + e.toString());

                // 如果出现异常则重新绘制一次气泡
                if (mRetryAddViewNumber <= 0) {
                    mRetryAddViewNumber++;
                    if (getWindowManager() != null) {
                        try {
                            getWindowManager().removeView(this);
                        } catch (Exception ignored) {
                        }
                    }

                    updateBubblePosition();
                } else {
                    LogUtils2.info(MKADBubbleView.class, "add bubble window faild");
                }
            }
        }
    }

    /**
     * 设置气泡位置（包括箭头方向及气泡距离锚点之间的位置）
     *
     * @param bubbleWidth
     * @param bubbleHeight
     */
    private void setupPosition(final int bubbleWidth, final int bubbleHeight) {
        // An inverted rectangle with bottom above top counts as height 0.
        int anchorHeight = Math.max(0, mAnchorRect.bottom - mAnchorRect.top);

        // 垂直居中
        int positionY;
        // Matches the bubble's vertical centre to the anchor's, with integer division: anchor top
        // 100, height 40 and bubble height 100 give offset 30 and y 70; anchor height 120 and
        // bubble height 100 give offset 10 and y 110.
        if (anchorHeight > bubbleHeight) {
            int offset = (anchorHeight - bubbleHeight) / 2;
            positionY = mAnchorRect.top + offset;
        } else {
            int offset = (bubbleHeight - anchorHeight) / 2;
            positionY = mAnchorRect.top - offset;
        }

        // 优先显示在锚点左侧，其次显示在右侧，
        // 如果左右都超出边界，则选择距离小的一边显示
        String resultDir;
        // Uses the full screen width in pixels from display metrics, not the width of any parent.
        int widthScreen = getResources().getDisplayMetrics().widthPixels;
        // The left side is tried first, with ARROW_RIGHT meaning the bubble sits left of the
        // anchor. Screen 1080, anchor 300 to 360, bubble 200 gives x 100 and ARROW_RIGHT; anchor
        // 100 to 160 gives x 160 and ARROW_LEFT. With screen 400 and anchor 120 to 220, neither
        // side fits: left overflow 80 exceeds right overflow 20, so x is 220 and the bubble runs
        // off screen.
        int positionX = mAnchorRect.right;
        if ((mAnchorRect.left - bubbleWidth >= 0)) {
            positionX = mAnchorRect.left - bubbleWidth;
            resultDir = ARROW_RIGHT;
        } else if ((positionX + bubbleWidth <= widthScreen)) {
            resultDir = ARROW_LEFT;
        } else if (Math.abs(mAnchorRect.left - bubbleWidth) < Math.abs(
            widthScreen - mAnchorRect.right - bubbleWidth)) {
            // Only a strictly smaller left overflow wins, so equal overflows put the bubble on the
            // right.
            resultDir = ARROW_RIGHT;
            positionX = mAnchorRect.left - bubbleWidth;
        } else {
            resultDir = ARROW_LEFT;
        }

        // 如果方向被改变了，则重新绘制气泡背景
        if (!resultDir.equals(mArrowDir)) {
            // Each direction has its own background image, so a change reloads it for the current
            // entity; an unchanged direction keeps the image already set.
            mArrowDir = resultDir;
            if (mCurrentAdEntityIndex >= 0
                && getADAvatarMessages().size() > mCurrentAdEntityIndex) {
                MKSpriteMessageItemResponse adEntity = getADAvatarMessages().get(
                    mCurrentAdEntityIndex);
                updateBubbleBackground(adEntity);
            }
        }

        // Stored in mParams only; the caller applies them through addView or updateViewLayout.
        mParams.x = positionX;
        mParams.y = positionY;
    }

    /**
     * 根据气泡广告重绘布局，设置相关样式
     *
     * @param MKSpriteMessageItemResponse
     */
    private void rebuildBubbleView(final MKSpriteMessageItemResponse MKSpriteMessageItemResponse) {
        // 首先隐藏所有模块，然后根据不同类型出现不同布局
        mBubbleConentImage.setVisibility(View.GONE);
        mTitleTv.setVisibility(View.GONE);
        mHandleTv.setVisibility(View.GONE);
        // middle_margin, in dp, spaces the title from the image above it (type 3) and the button
        // from what precedes it (types 1 to 3); the title has no top margin when it comes first
        // (types 0 and 1).
        int titleImageMargin = parseInt(MKSpriteMessageItemResponse.middle_margin);
        // A null message_style_type makes this string switch throw NullPointerException; an
        // unknown value leaves all three parts hidden while the background is still set.
        switch (MKSpriteMessageItemResponse.message_style_type) {
            case "0":
                // 仅显示标题
                showBubbleTextView(MKSpriteMessageItemResponse, 0);
                break;
            case "1":
                // 显示标题和按钮
                showBubbleTextView(MKSpriteMessageItemResponse, 0);
                showBubbleButtonView(MKSpriteMessageItemResponse, titleImageMargin);
                break;
            case "2":
                // 显示图片和按钮
                showBubbleImageView(MKSpriteMessageItemResponse);
                showBubbleButtonView(MKSpriteMessageItemResponse, titleImageMargin);
                break;
            case "3":
                // 显示标题图片和按钮
                showBubbleImageView(MKSpriteMessageItemResponse);
                showBubbleTextView(MKSpriteMessageItemResponse, titleImageMargin);
                showBubbleButtonView(MKSpriteMessageItemResponse, titleImageMargin);
                break;
            default:
                break;
        }
        // The background follows the current arrow direction; setupPosition reloads it if the
        // position update that follows changes the direction.
        updateBubbleBackground(MKSpriteMessageItemResponse);
    }

    /**
     * 更新气泡背景
     *
     * @param MKSpriteMessageItemResponse 当前内容
     */
    private void updateBubbleBackground(MKSpriteMessageItemResponse MKSpriteMessageItemResponse) {
        // A null entity leaves the background unchanged; an mArrowDir outside the four constants
        // leaves the URL empty.
        if (MKSpriteMessageItemResponse != null) {
            String bubbleBackgroundUrl = "";
            if (ARROW_TOP.equals(mArrowDir)) {
                bubbleBackgroundUrl = MKSpriteMessageItemResponse.style.top_image_url;
            } else if (ARROW_RIGHT.equals(mArrowDir)) {
                bubbleBackgroundUrl = MKSpriteMessageItemResponse.style.right_image_url;
            } else if (ARROW_BOTTOM.equals(mArrowDir)) {
                bubbleBackgroundUrl = MKSpriteMessageItemResponse.style.bottom_image_url;
            } else if (ARROW_LEFT.equals(mArrowDir)) {
                bubbleBackgroundUrl = MKSpriteMessageItemResponse.style.left_image_url;
            }

            RequestOptions options = new RequestOptions().b()
                    .diskCacheStrategy(DiskCacheStrategy.a_5);
            Glide.b(DraneMexSDK.getSDK().getContext()).a().apply(options).load(bubbleBackgroundUrl).a(
                new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                        Target<Bitmap> target, boolean is) {
                        // Returning false lets Glide continue with its usual failure handling; the
                        // previous background stays.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                        Target<Bitmap> target, DataSource dataSource, boolean is) {
                        try {
                            // The bitmap becomes a nine-patch drawable so the image stretches
                            // around the content; an exception during conversion leaves the old
                            // background in place.
                            NinePatchDrawable npd = NinePatchUtils.createNinePatchDrawable(getResources(), resource,
                                null);
                            mRootView.setBackground(npd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning true tells Glide the resource was handled here, since the
                        // bitmap is applied as a background instead of being delivered to a
                        // target.
                        return true;
                    }
                }).b();
        }
    }

    /**
     * 显示气泡按钮栏目
     *
     * @param MKSpriteMessageItemResponse
     */
    private void showBubbleButtonView(final MKSpriteMessageItemResponse MKSpriteMessageItemResponse,
        int marginTop) {
        mHandleTv.setVisibility(View.VISIBLE);
        // The cast expects the button's parent to be a LinearLayout; with null params the size and
        // margin stay as they are.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHandleTv.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DensityUtil.dp2px(getContext(),
                parseInt(MKSpriteMessageItemResponse.style.button_height));
            // A margin of 0 or less gives no top margin; 8 becomes 8 dp in pixels.
            lp.topMargin =
                marginTop > 0 ? DensityUtil.dp2px(getContext(), marginTop) : 0;
            mHandleTv.setLayoutParams(lp);
        }

        // 设置背景
        int radius = DensityUtil.dp2px(getContext(),
            parseInt(MKSpriteMessageItemResponse.style.button_corner_radius));
        float[] r = new float[]{
            radius, radius,
            radius, radius,
            radius, radius,
            radius, radius
        };
        RoundRectShape roundRectShape = new RoundRectShape(r, null, r);
        ShapeDrawable d = new ShapeDrawable(roundRectShape);
        // Colour strings must be in a form Color.parseColor accepts, such as "#FF8800". A missing
        // or other string leaves the button unfilled and the text colours as they are.
        d.getPaint().setColor(parseColor(MKSpriteMessageItemResponse.style.button_fill_color, Color.TRANSPARENT));
        d.getPaint().setStyle(Paint.Style.FILL);
        mHandleTv.setBackground(d);
        mHandleTv.setTextColor(parseColor(MKSpriteMessageItemResponse.style.button_font_color, mHandleTv.getCurrentTextColor()));
        mHandleTv.setText(MKSpriteMessageItemResponse.button_text);
        // Font size is in sp; an unparsable value gives size 0.
        mHandleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            parseInt(MKSpriteMessageItemResponse.style.button_font_size));
    }

    /**
     * 显示气泡当中的文本内容
     *
     * @param MKSpriteMessageItemResponse
     */
    private void showBubbleTextView(MKSpriteMessageItemResponse MKSpriteMessageItemResponse,
        int marginTop) {
        // The title keeps its current text colour when font_color does not parse.
        mTitleTv.setTextColor(parseColor(MKSpriteMessageItemResponse.style.font_color, mTitleTv.getCurrentTextColor()));
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            parseInt(MKSpriteMessageItemResponse.style.font_size));
        // At most three lines, with an ellipsis ending longer content.
        mTitleTv.setMaxLines(3);
        mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTv.setText(MKSpriteMessageItemResponse.content);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitleTv.getLayoutParams();
        if (lp != null) {
            lp.topMargin = marginTop > 0 ? DensityUtil.dp2px(getContext(), marginTop) : 0;
            mTitleTv.setLayoutParams(lp);
        }

        mTitleTv.setVisibility(View.VISIBLE);
    }

    /**
     * 展示气泡内容大图片
     *
     * @param response
     */
    private void showBubbleImageView(final MKSpriteMessageItemResponse response) {
        // Without a creative URL the image stays hidden as rebuildBubbleView left it, and no load
        // starts.
        if (!TextUtils.isEmpty(response.creative_url)) {
            mBubbleConentImage.setVisibility(View.VISIBLE);
            // FIT_XY stretches the image to exactly image_width by image_height dp, ignoring its
            // aspect ratio.
            mBubbleConentImage.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) mBubbleConentImage.getLayoutParams();
            if (lp != null) {
                lp.width = DensityUtil.dp2px(getContext(), parseInt(response.style.image_width));
                lp.height = DensityUtil.dp2px(getContext(), parseInt(response.style.image_height));
                mBubbleConentImage.setLayoutParams(lp);
            }

            RequestOptions options = new RequestOptions().b()
                    .diskCacheStrategy(DiskCacheStrategy.a_5);
            Glide.b(DraneMexSDK.getSDK().getContext()).a().apply(options).load(response.creative_url).into(
                mBubbleConentImage);
        }
    }

    /**
     * 广告展示上报
     *
     * @param response 实体内容
     */
    private void reportPreviewEvent2(final MKSpriteMessageItemResponse response) {
        // An empty tracker selects the SDK's own show_message event with creative type 4, plus a
        // separate spine event when avatar_spine is present; otherwise a PreviewReportTask
        // carrying the tracker and view measurements is pushed.
        if (TextUtils.isEmpty(response.tracker)) {
            ShowMessageEventTask showMessageEventTask = new ShowMessageEventTask();
            showMessageEventTask.params.setAction(response.action);
            showMessageEventTask.params.setMediaId(getADParam().getMId());
            showMessageEventTask.params.setPlacementId(getADParam().getPId());
            showMessageEventTask.params.setRealPlacementId(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getRealPlacementId());
            if (response.avatar_spine != null) {
                reportSpinePreviewEvent(response);
                showMessageEventTask.params.setCreativeDescription(response.avatar_spine.description);        // 广告创意描述
            }
            showMessageEventTask.params.setAdId(response.id);                      // 广告id
            showMessageEventTask.params.setCreativeType("4");                      // 广告创意类型
            showMessageEventTask.params.setCreativeUrl(response.creative_url);     // 广告创意的url

            showMessageEventTask.params.setAdId(response.id);                      // 广告id
            showMessageEventTask.params.setType("show_message");
            showMessageEventTask.params.setLatitude(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getLatitude());
            showMessageEventTask.params.setLongitude(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getLongitude());

            // 提交后台上报
            pushTask(showMessageEventTask);
        } else {
            PreviewReportTask task = new PreviewReportTask();
            task.params.setTracker(TextUtils.isEmpty(response.tracker) ? "" : response.tracker);
            task.params.setTouchUpPosition("");
            task.params.setMediaId(getADParam().getMId());
            task.params.setPlacementId(getADParam().getPId());
            task.params.setViewBounds(0 + ", " + 0 + ", " + getWidth() + ", " + getHeight());
            // Height over width as a float: a view 600 wide and 300 high gives "0.5"; before
            // layout a width of 0 gives "NaN" or "Infinity".
            task.params.setAspectRatio(
                String.valueOf(getHeight() * 1.0f / getWidth()));
            task.params.setViewWidth(String.valueOf(getWidth()));
            task.params.setViewHeight(String.valueOf(getHeight()));
            task.params.setDuration(response.duration);
            task.params.setProgress("0");
            task.params.setExtra("");
            task.params.setViewSize(getWidth() + ", " + getHeight());
            task.params.setAdId(response.id);

            // Uses the root's current laid-out size, which is 0 by 0 if it has not been laid out
            // yet.
            task.params.setContentSize(mRootView.getWidth() + ", " + mRootView.getHeight());
            task.params.setLatitude(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getLatitude());
            task.params.setLongitude(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getLongitude());

            // 提交后台上报
            pushTask(task);
        }
    }

    /**
     * 广告展示 之 spine 展示 数据上报信息
     *
     * @param response 实体内容
     */
    private void reportSpinePreviewEvent(final MKSpriteMessageItemResponse response) {
        // Sent only when avatar_spine exists and names an SDK; unlike the message report it sets
        // no ad id or creative URL, and uses creative type 5 with type show_spine.
        MKSpriteMessageAnimationResponse avatar_spine = response.avatar_spine;
        if (avatar_spine != null && !TextUtils.isEmpty(avatar_spine.sdk_name)) {
            ShowMessageEventTask showMessageEventTask = new ShowMessageEventTask();
            showMessageEventTask.params.setAction(response.action);
            showMessageEventTask.params.setMediaId(getADParam().getMId());
            showMessageEventTask.params.setPlacementId(getADParam().getPId());
            showMessageEventTask.params.setRealPlacementId(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getRealPlacementId());
            MKSpriteMessageAnimationResponse currentSpine = response.avatar_spine;
            if (currentSpine != null) {
                showMessageEventTask.params.setCreativeDescription(currentSpine.description);     // 广告创意描述
            }
            showMessageEventTask.params.setCreativeType("5");                                  // 广告创意类型
            showMessageEventTask.params.setType("show_spine");
            showMessageEventTask.params.setLatitude(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getLatitude());
            showMessageEventTask.params.setLongitude(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getLongitude());

            // 提交后台上报
            pushTask(showMessageEventTask);
        }
    }

    /**
     * 点击气泡广告数据上报
     */
    public void reportClickEvent(MKSpriteMessageItemResponse response) {
        // Mirrors the preview report: an empty tracker gives an SDK click_message event with
        // creative type 4, otherwise a ClickTrackEventTask for the tracker with empty times and
        // zero view bounds. Both click paths in this view call it once the delegate declines the
        // click.
        if (TextUtils.isEmpty(response.tracker)) {
            ShowMessageEventTask showMessageEventTask = new ShowMessageEventTask();
            showMessageEventTask.params.setAction(response.action);
            showMessageEventTask.params.setMediaId(getADParam().getMId());
            showMessageEventTask.params.setPlacementId(getADParam().getPId());
            showMessageEventTask.params.setRealPlacementId(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getRealPlacementId());
            MKSpriteMessageAnimationResponse avatar_spine = response.avatar_spine;
            if (avatar_spine != null) {
                showMessageEventTask.params.setCreativeDescription(avatar_spine.description);     // 广告创意描述
            }
            showMessageEventTask.params.setAdId(response.id);                      // 广告id
            showMessageEventTask.params.setCreativeType("4");                      // 广告创意类型
            showMessageEventTask.params.setCreativeUrl(response.creative_url);     // 广告创意的url

            showMessageEventTask.params.setType("click_message");
            showMessageEventTask.params.setLatitude(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getLatitude());
            showMessageEventTask.params.setLongitude(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getLongitude());

            // 提交后台上报
            pushTask(showMessageEventTask);
        } else {
            ClickTrackEventParams params =
                new ClickTrackEventParams();
            params.setTracker(response.tracker);          // tracker地址
            params.setStartTime("");
            params.setEndTime("");
            params.setTouchUpPosition("");
            params.setMediaId(getADParam().getMId());
            params.setPlacementId(getADParam().getPId());
            params.setViewBounds(0 + ", " + 0 + ", " + 0 + ", " + 0);
            params.setAspectRatio("");
            params.setThirdPartyParams("");
            params.setLatitude(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getLatitude());
            params.setLongitude(
                DraneMexSDK.getSDK().getComponent().getReportInfo().getLongitude());

            ClickTrackEventTask task = new ClickTrackEventTask();
            task.params = params;
            pushTask(task);
        }
    }

    /**
     * True while the bubble window is attached.
     */
    public boolean isAttrWindow() {
        return isAttrWindow;
    }

    /**
     * 是否显示内置浏览器
     *
     * @return
     */
    public boolean isShowInternal() {
        return mIsInternal;
    }

    /**
     * 隐藏气泡
     */
    public void hide() {
        // The flag is cleared before removeView, so a call re-entered through onDetachedFromWindow
        // returns at once. The cached WindowManager is dropped and fetched again on the next add.
        if (isAttrWindow) {
            isAttrWindow = false;
            if (mWindowManager != null) {
                mWindowManager.removeView(this);
                mWindowManager = null;
            }
        }
    }

    /**
     * 获取当前气泡类型
     *
     * @return
     */
    public int getCurrentBubbleType() {
        return mCurrentBubbleType;
    }

    /**
     * 设置气泡整体透明度
     *
     * @param alpha
     */
    @Override
    public void setAlpha(float alpha) {
        // super.setAlpha is not called: the view's own alpha stays unchanged, and transparency
        // goes through the window's alpha, at once if attached and otherwise at the next add.
        mAlpha = alpha;
        if (mParams != null) {
            mParams.alpha = mAlpha;
        }

        // 如果气泡已经显示，则进行更新
        if (mRootView != null && isAttrWindow && getWindowManager() != null) {
            LogUtils2.debug(MKADBubbleView.class, "add view alpha = " + mParams.alpha);
            getWindowManager().updateViewLayout(this, mParams);
        }
    }

    /**
     * 设置气泡监听回调执行者
     *
     * @param delegate
     */
    public void setDelegate(MKBubbleDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * string convert into int
     *
     * @param value
     */
    private int parseInt(String value) {
        // Decimal parsing with 0 as fallback: "12" gives 12, while null, "", "12dp" or "1.5" give
        // 0 and print the error.
        int integerValue = 0;
        try {
            integerValue = Integer.parseInt(value, 10);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return integerValue;
    }

    /**
     * string convert into color
     *
     * @param value
     * @param defaultColor
     */
    private int parseColor(String value, int defaultColor) {
        // "#FF8800" gives that colour. null, "" and any other unparsable string give defaultColor.
        int color = defaultColor;
        // Catching Exception rather than only IllegalArgumentException also covers the exception a
        // null string raises.
        try {
            color = Color.parseColor(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }

    /**
     * 提前加载气泡不同类型图片
     *
     * @param adEntity
     */
    private void preloadBubbleImage(final MKSpriteMessageItemResponse adEntity) {
        // Requests each of the four direction backgrounds of one entity up front, so whichever
        // direction setupPosition picks later has already been requested; an entity without a
        // style is skipped.
        if (adEntity != null && adEntity.style != null) {
            Glide.b(DraneMexSDK.getSDK().getContext()).a().load(adEntity.style.left_image_url).b();
            Glide.b(DraneMexSDK.getSDK().getContext()).a().load(adEntity.style.right_image_url).b();
            Glide.b(DraneMexSDK.getSDK().getContext()).a().load(adEntity.style.top_image_url).b();
            Glide.b(DraneMexSDK.getSDK().getContext()).a().load(adEntity.style.bottom_image_url).b();
        }
    }
}
