/*
 * Forwards sprite commands to the engine held by the base view. Each call goes straight to mEngine
 * when it exists; otherwise most calls wrap themselves in a Runnable and add it to mTaskQueue,
 * keeping the command until the engine is ready. The queued runnables call mEngine directly, so
 * they must run only after the engine is set. setSpritePosition and clearElf have no queued form
 * and do nothing while the engine is missing.
 */
package com.dranemex.sdk.ad.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dranemex.sdk.internal.mvp.presenter.ADPresenter2;
import com.dranemex.sdk.internal.mvp.view.DownloadCallback;

public class MKEffectAttachView extends MKEffectView<ADPresenter2> implements DownloadCallback {

    public MKEffectAttachView(Context context) {
        super(context);
    }

    public MKEffectAttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MKEffectAttachView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void initialize(AttributeSet attrs) {
        super.initialize(attrs);
    }

    /**
     * 播放动作
     */

    public void playAction(final String action, final boolean loop) {
        // The action and loop flag are captured as finals, so the queued runnable sends the same
        // values and the same third argument as the direct call.
        if (mEngine != null) {
            mEngine.playAction(action, loop, -1);
        } else {
            mTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    mEngine.playAction(action, loop, -1);
                }
            });
        }
    }

    /**
     * 设置精灵坐标
     */
    public void setSpritePosition(float x, float y) {
        // Position updates are dropped, not queued, before the engine exists; only the origin
        // position from setSpriteOriginPosition is kept for later.
        if (mEngine != null) {
            mEngine.setModelLocation(x, y);
        }
    }

    public void setSpriteOriginPosition(final float x, final float y) {
        if (mEngine != null) {
            mEngine.setSpriteOriginPosition(x, y);
        } else {
            mTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    mEngine.setSpriteOriginPosition(x, y);
                }
            });
        }
    }

    /**
     * 设置精灵缩放
     *
     * @param scale 缩放比例
     */
    public void setSpriteScale(final float scale) {
        // Scale follows the same pattern: applied at once, or queued with the captured value.
        if (mEngine != null) {
            mEngine.setScale(scale);
        } else {
            mTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    mEngine.setScale(scale);
                }
            });
        }
    }

    public void setSpriteOriginScale(final float scale) {
        if (mEngine != null) {
            mEngine.setSpriteOriginScale(scale);
        } else {
            mTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    mEngine.setSpriteOriginScale(scale);
                }
            });
        }
    }

    /**
     * 引擎未就绪时排入一个空任务
     *
     * @param elf 模型路径
     */
    public void loadElf(final String elf) {
        if (mEngine == null) {
            mTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * 清除模型
     */
    public void clearElf() {
        // Without an engine there is nothing to clear, and no task is queued.
        if (mEngine != null) {
            mEngine.clearElfBundle();
        }
    }

}
