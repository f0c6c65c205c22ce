/*
 * Holds the parameters of one sticker animation: name, start and end point, start and end scale,
 * rotation, time per play, repeat count and loop flag, plus three flags saying which sticker
 * properties the animation changes. Instances come only from Builder, whose setters write straight
 * into one option object. build() turns off the position and scale flags when nothing would
 * change, then returns that same object. Because no copy is made, setter calls after build still
 * alter the option already handed out, and a second build returns the same object.
 */
package com.dranemex.sdk.api.model;

import com.dranemex.sdk.ad.entity.MKVec3;

/**
 * DESC: 动画效果参数设置类
 */

public class ActionAnimationOption {

    private String actionName;// 特效名称
    private float startX;// 开始x轴位置
    private float startY;// 开始y轴位置
    private float endX;// 结束x轴位置
    private float endY;// 结束y轴位置

    /**
     * Both scales start at 1.0, so unless the setters give them different values, build() turns
     * updateScale off.
     */
    private float startScale = 1.0f; // 开始缩放比例
    private float endScale = 1.0f;// 结束缩放比例

    /**
     * Each option has its own vector, and setRotation writes its components in place.
     */
    private MKVec3 rotation = new MKVec3();// 旋转角度

    /**
     * Stays 0 unless setAnimationTime is called; nothing here checks the value.
     */
    private int animationTime = 0;// 每个动画播放的时间
    /**
     * Stays -1 until setNumber is called; nothing here checks the range.
     */
    private int number = -1;// 重复播放次数
    private boolean isLoop;// 是否是循环播放
    /**
     * Starts true, but build() clears it when start and end points are equal, which includes the
     * unset case where all four coordinates are 0.
     */
    private boolean updatePosition = true;// 该动画效果是否改变贴纸的位置
    private boolean updateScale = true;// 该表现效果是否改变贴纸的缩放比例
    /**
     * The only flag build() does not touch; it becomes true only through setRotation, even when
     * all three angles are 0.
     */
    private boolean updateRotation = false; // 该表现效果是否改变贴纸的旋转角度

    /**
     * 获取开始的X轴的位置
     *
     * @return 开始的X轴的位置
     */
    public float getStartX() {
        return startX;
    }

    /**
     * 获取开始的Y轴位置
     *
     * @return 开始的Y轴位置
     */
    public float getStartY() {
        return startY;
    }

    /**
     * 获取结束时候的X轴坐标
     *
     * @return 结束时候的X轴坐标
     */
    public float getEndX() {
        return endX;
    }

    /**
     * 获取结束时候的Y轴坐标
     *
     * @return 结束时候的Y轴坐标
     */
    public float getEndY() {

        return endY;
    }

    /**
     * 获取动画动作的名称
     *
     * @return 动画动作的名称
     */
    public String getActionName() {
        return actionName;
    }


    /**
     * 贴纸的通过模型的放大缩放属性：在开始的比例
     */
    public float getStartScale() {
        return startScale;
    }

    /**
     * 贴纸的通过模型的放大缩放属性：在结束的比例
     */
    public float getEndScale() {
        return endScale;
    }


    /**
     * 获取画面表现角度的旋转属性
     */
    public MKVec3 getRotation() {
        return rotation;
    }


    /**
     * 获取每次动画的时长
     */
    public int getAnimationTime() {
        return animationTime;
    }

    /**
     * 重复次数
     */
    public int getNumber() {
        return number;
    }

    /**
     * 是否是循环播放
     */
    public boolean isLoop() {
        return isLoop;
    }

    /**
     * 是否是更新位置
     */
    public boolean isUpdatePosition() {
        return updatePosition;
    }


    /**
     * 是否是更新大小
     */
    public boolean isUpdateScale() {
        return updateScale;
    }


    /**
     * 是否是更新旋转角度
     */
    public boolean isUpdateRotation() {
        return updateRotation;
    }


    /**
     * Private, so options can only be made through Builder.
     */
    private ActionAnimationOption() {
    }

    public static class Builder {
        /**
         * A Builder holds exactly one option, and build() returns this instance itself.
         */
        private ActionAnimationOption mOption = new ActionAnimationOption();

        public ActionAnimationOption build() {
            // 当动画效果参数的开始位置和结束位置相同的时候，就不需要进行位置动画
            if (mOption.getStartX() == mOption.getEndX() && mOption.getStartY() == mOption.getEndY()) {
                // Neither flag is ever set back to true, so moving the points apart after one
                // build() and calling build() again still leaves updatePosition false.
                mOption.updatePosition = false;
            }

            // 当动画效果参数的开始缩放比例和结束缩放比例相同的时候，就不需要进行缩放动画
            if (mOption.getStartScale() == mOption.getEndScale()) {
                mOption.updateScale = false;
            }

            return this.mOption;
        }

        /**
         * 设置动画开始时候的贴纸位置
         */
        public Builder setStartPoint(float x, float y) {
            this.mOption.startX = x;
            this.mOption.startY = y;
            return this;
        }

        /**
         * 设置动画结束时候的贴纸位置
         */
        public Builder setEndPoint(float x, float y) {
            this.mOption.endX = x;
            this.mOption.endY = y;
            return this;
        }

        /**
         * 动画名称
         */
        public Builder setActionName(String actionName) {
            this.mOption.actionName = actionName;
            return this;
        }

        /**
         * 贴纸的通过模型的放大缩放属性：在开始的比例
         */
        public Builder setStartScale(float scale) {
            this.mOption.startScale = scale;
            return this;
        }

        /**
         * 贴纸的通过模型的放大缩放属性：在结束的比例
         */
        public Builder setEndScale(float scale) {
            this.mOption.endScale = scale;
            return this;
        }

        /**
         * 旋转角度，设置后会开启旋转更新
         */
        public Builder setRotation(float xRotation, float yRotation, float zRotation) {
            // Rotation updating is switched on by any call, whatever the angles, and no Builder
            // method switches it off again.
            this.mOption.updateRotation = true;
            this.mOption.rotation.x = xRotation;
            this.mOption.rotation.y = yRotation;
            this.mOption.rotation.z = zRotation;
            return this;
        }

        /**
         * 动画每次播放的时长
         */
        public Builder setAnimationTime(int animationTime) {
            this.mOption.animationTime = animationTime;
            return this;
        }

        /**
         * 重复次数
         */
        public Builder setNumber(int number) {
            this.mOption.number = number;
            return this;
        }

        /**
         * 是否是循环播放
         */
        public Builder setLoop(boolean isLoop) {
            this.mOption.isLoop = isLoop;
            return this;
        }


    }

}
