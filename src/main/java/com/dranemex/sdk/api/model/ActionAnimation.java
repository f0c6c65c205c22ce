/*
 * Describes one sticker animation request: either a normal animation that plays an option, or a
 * stop or clear command. The constructor is private, so each instance comes from one of three
 * factories, which fix its type for good. The stop and clear factories pass an option built from
 * an empty Builder. Callers may then attach a callback and set the clear-top and from-user flags,
 * which this class only stores.
 */
package com.dranemex.sdk.api.model;

/**
 * DESC: 动画特效
 */
public class ActionAnimation {

    public static final int ACTION_TYPE_NORMAL = 0;  // 正常

    public static final int ACTION_TYPE_STOP = 1; // 停用

    public static final int ACTION_TYPE_CLEAR = 2;// 清空

    private ActionAnimationOption mOption;

    /**
     * Stays null unless setCallback is called, so code reading getCallback must allow for null.
     */
    private OnCallback mCallback = null;

    /**
     * One of the three ACTION_TYPE_ constants, assigned by the factory that made this object; no
     * setter changes it later.
     */
    private int mCurrentType;

    private boolean mClearTopAnimation = false;

    private boolean mFromUser = false;


    private ActionAnimation(ActionAnimationOption option) {
        this.mOption = option;
    }

    public static ActionAnimation create(ActionAnimationOption option) {
        ActionAnimation animation = new ActionAnimation(option);
        animation.mCurrentType = ACTION_TYPE_NORMAL;
        return animation;
    }

    public static ActionAnimation createClearActionAnimation() {
        ActionAnimationOption.Builder builder = new ActionAnimationOption.Builder();
        // An empty Builder has equal start and end points and equal scales, so build() turns off
        // both position and scale updates; the action name stays null.
        ActionAnimation animation = new ActionAnimation(builder.build());
        animation.mCurrentType = ACTION_TYPE_CLEAR;
        return animation;
    }

    public static ActionAnimation createStopActionAnimation() {

        ActionAnimationOption.Builder builder = new ActionAnimationOption.Builder();
        ActionAnimation animation = new ActionAnimation(builder.build());
        animation.mCurrentType = ACTION_TYPE_STOP;
        return animation;
    }

    /**
     * 设置动画回调
     *
     * @param callback 动画回调
     * @return 当前动画
     */
    public ActionAnimation setCallback(OnCallback callback) {
        // Returns this, so it can be chained onto a factory call.
        this.mCallback = callback;
        return this;
    }

    public int getCurrentType() {
        return this.mCurrentType;
    }

    public ActionAnimationOption getOption() {
        return this.mOption;
    }

    public OnCallback getCallback() {
        return this.mCallback;
    }

    public boolean isClearTopAnimation() {
        return this.mClearTopAnimation;
    }

    public void setClearTopAnimation(boolean clearTopAnimation) {
        this.mClearTopAnimation = clearTopAnimation;
    }

    public boolean isFromUser() {
        return mFromUser;
    }

    public void setFromUser(boolean fromUser) {
        this.mFromUser = fromUser;
    }

    public interface OnCallback {
        /**
         * 动画效果播放结束
         *
         * @param animationType  动画类型
         * @param isFromCallback 是否是连续动作产生的回调
         */
        public void onEnd(int animationType, boolean isFromCallback);

    }

}
