/*
 * Two-level header that adopts its first child as a banner, unless that child is a RefreshHeader,
 * and moves it with the spinner offset. Every offset change through a(int) calls translateBanner.
 * Header state changes show or hide the banner. While k is a DefaultHeader and the pull is below
 * d, this class drives the drag itself and passes it to that header, so its rotation keeps
 * running.
 */
package com.lornenor.lib.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;

public class TwoLevelBannerHeader extends TwoLevelHeader {

    private View bannerView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public TwoLevelBannerHeader(Context context) {
        super(context);
    }

    public TwoLevelBannerHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The banner is chosen once and hidden until a header state shows it.
        if (bannerView == null) {
            View view = getChildAt(0);
            if (!(view instanceof RefreshHeader)) {
                bannerView = view;
                bannerView.setVisibility(INVISIBLE);
                // If the banner has no height yet, a global layout listener waits for a nonzero
                // height and removes itself once the height is positive. It then places the banner
                // at the current offset a.
                if (layoutListener == null && bannerView.getMeasuredHeight() == 0) {
                    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (bannerView.getMeasuredHeight() != 0) {
                                if (bannerView.getMeasuredHeight() > 0) {
                                    bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    layoutListener = null;
                                }
                                translateBanner(a);
                            }
                        }
                    };
                    bannerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
            }
        }
        // While the banner still measures zero and k is set, its bottom padding is cleared and it
        // is placed at offset 0.
        if (bannerView != null && k != null && bannerView.getMeasuredHeight() == 0) {
            bannerView.setPadding(bannerView.getPaddingLeft(), bannerView.getPaddingTop(), bannerView.getPaddingRight(), 0);
            translateBanner(0);
        }
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Pull as a fraction of height: offset 150 with height 100 gives 1.5. This is compared
        // with d, the value getFloorRate returns.
        float pullUpRate = 1f * offset / height;
        DefaultHeader defaultHeaderLoading = null;
        if (k instanceof DefaultHeader) {
            defaultHeaderLoading = (DefaultHeader) k;
        }
        // Below d with a DefaultHeader, this class sets the offset itself, lets that header run
        // its rotation and zero-percent check, and keeps percent in b. Otherwise the superclass
        // handles the drag.
        if (defaultHeaderLoading == null || !(pullUpRate < d)) {
            super.a(isDragging, percent, offset, height, maxDragHeight);
        } else {
            a(offset);
            defaultHeaderLoading.a(isDragging, percent, offset, height, maxDragHeight);
            b = percent;
        }
    }

    @Override
    protected void a(int i) {
        // Keeps the old a, so the banner moves only when the offset really changes.
        int last = this.a;
        super.a(i);
        if (last != i) {
            translateBanner(i);
        }
    }

    protected void translateBanner(int offset) {
        RefreshInternal kernel = this.k;
        if (kernel != null && bannerView != null) {
            if (this.bannerView != null) {
                SpinnerStyle spinnerStyle = kernel.getSpinnerStyle();
                if (spinnerStyle == SpinnerStyle.a) {
                    // Assumes the header's layout params are MarginLayoutParams; any other type
                    // throws ClassCastException.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.getLayoutParams();
                    // Puts the banner's bottom at offset: offset 200, banner height 300 and top
                    // margin 20 give 200 - 300 - 20 = -120.
                    int translationY = offset - this.bannerView.getMeasuredHeight() - layoutParams.topMargin;
                    bannerView.setTranslationY(translationY);
                }else if (spinnerStyle.i) {
                    bannerView.layout(getLeft(), getTop(), getRight(), getTop() + Math.max(0, offset));
                    layout(getLeft(), getTop(), getRight(), getTop() + Math.max(0, offset));
                }
            }
        }
    }

    @Override
    public TwoLevelHeader a() {
        // Clears b and the offset before the superclass runs; the zero offset also moves the
        // banner back.
        b = 0f;
        a(0);
        return super.a();
    }

    @Override
    public void a(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        super.a(layout, oldState, newState);
        // Header states None, PullDownCanceled and TwoLevelReleased hide the banner, and every
        // other header state shows it. Outside header states, only the step from RefreshFinish to
        // None hides it.
        if (newState.isHeader) {
            switch (newState.toHeader()) {
                case None:
                case PullDownCanceled:
                case TwoLevelReleased:
                    if (bannerView != null) {
                        bannerView.setVisibility(INVISIBLE);
                    }
                    break;
                default:
                    if (bannerView != null) {
                        bannerView.setVisibility(VISIBLE);
                    }
            }
        } else if (oldState == RefreshState.RefreshFinish && newState == RefreshState.None) {
            if(bannerView != null) {
                bannerView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 获取最大头部下拉百分比
     */
    public float getMaxRate() {
        return c;
    }

    /**
     * 获取二楼最大触发百分比
     */
    public float getFloorRate() {
        return d;
    }

    /**
     * 获取视图刷新的百分比
     */
    public float getRefreshRate() {
        return e;
    }
}
