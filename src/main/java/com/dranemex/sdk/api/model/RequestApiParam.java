/*
 * Carries the settings for starting the rendering engine: EGL context, input image size, angle,
 * format and texture id, design and view sizes, mirroring, transparency, scene orientation and
 * texture type. Builder fills one private instance, and build() derives four scale factors between
 * view and input image, using the angle to decide whether the axes are swapped. The outer class
 * also has setters for angle, mirror and input size that do not recompute those factors. After
 * such a call, the scale getters still report the values from the last build. The defaults
 * describe a 1280x720 input on a 720x1280 view.
 */
package com.dranemex.sdk.api.model;

import javax.microedition.khronos.egl.EGLContext;

/**
 * SDK引擎初始化参数
 */
public class RequestApiParam {
    /**
     * 当前EGLContext
     */
    private EGLContext mEGLContext = null;
    /**
     * 输入图像宽度
     */
    private int inputImageWidth = 1280;
    /**
     * 输入图像高度
     */
    private int inputImageHeight = 720;
    /**
     * 设计图的宽度
     */
    private int designWidth = 720;
    /**
     * 设计图的高度
     */
    private int designHeight = 1280;
    /**
     * 渲染层的宽度
     */
    private int viewWidth = 720;
    /**
     * 渲染层的高度
     */
    private int viewHeight = 1280;
    /**
     * 给出的图片角度
     */
    private int inputImageAngle = 0;
    /**
     * 输入图像的格式
     */
    private int inputImageFormat = 0;
    /**
     * 输入图像的 textureId
     */
    private int inputTextureId = 0;
    /**
     * 图像是否需要镜像处理
     */
    private boolean isMirror = true;
    /**
     * 是否以透明背景
     */
    private boolean isTransparent = false;
    /**
     * 场景的方向
     */
    private int sceneOrientation = SCENE_PRORTRAIT;
    /**
     * TextureType
     */
    private int textureTyoe = TEXTURE_TYPE_NORMAL;

    /**
     * 竖屏
     */
    public static final int SCENE_PRORTRAIT = 0;
    /**
     * 横屏
     */
    public static final int SCENE_LANDSCAPE = 1;


    /**
     * 普通纹理
     */
    public static final int TEXTURE_TYPE_NORMAL = 1;
    /**
     * 预览OESTexture纹理
     */
    public static final int TEXTURE_TYPE_OES = 2;

    public int getDesignHeight() {
        return designHeight;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public EGLContext getEGLContext() {
        return mEGLContext;
    }


    public int getInputImageAngle() {
        return inputImageAngle;
    }

    public int getInputImageFormat() {
        return inputImageFormat;
    }

    public int getInputImageHeight() {
        return inputImageHeight;
    }

    public int getInputImageWidth() {
        return inputImageWidth;
    }

    public int getInputTextureId() {
        return inputTextureId;
    }

    public boolean isMirror() {
        return isMirror;
    }

    public boolean isTransparent() {
        return isTransparent;
    }

    public int getSceneOrientation() {
        return sceneOrientation;
    }

    public int getTextureTyoe() {
        return textureTyoe;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Changes only the angle; the four scale fields keep the values from the last Builder.build(),
     * so they may no longer match the new angle.
     */
    public void setInputImageAngle(int angle) {
        this.inputImageAngle = angle;
    }

    /**
     * Writes the same field as Builder.setMirror.
     */
    public void setMirrer(boolean isMirrer) {
        this.isMirror = isMirrer;
    }

    /**
     * Like setInputImageWidth, this leaves the derived scale factors unchanged.
     */
    public void setInputImageHeight(int height) {
        this.inputImageHeight = height;
    }

    public void setInputImageWidth(int width) {
        this.inputImageWidth = width;
    }


    /**
     * Derived once in Builder.build() and stored, not recomputed on read; View2Image is a view
     * size divided by an image size.
     */
    private float mView2ImageScaleW;
    private float mView2ImageScaleH;
    /**
     * Each Image2View value is the reciprocal of its View2Image partner, for example 1280/720 ≈
     * 1.78 against 720/1280 = 0.5625.
     */
    private float mImage2ViewScaleW;
    private float mImage2ViewScaleH;

    public float getView2ImageScaleW() {
        return mView2ImageScaleW;
    }

    public float getView2ImageScaleH() {
        return mView2ImageScaleH;
    }

    public float getImage2ViewScaleW() {
        return mImage2ViewScaleW;
    }

    public float getImage2ViewScaleH() {
        return mImage2ViewScaleH;
    }

    @Override
    public String toString() {
        // Includes the EGL context's own string form and the four derived scales.
        return "RequestApiParam{" +
                "mEGLContext=" + mEGLContext +
                ", inputImageWidth=" + inputImageWidth +
                ", inputImageHeight=" + inputImageHeight +
                ", designWidth=" + designWidth +
                ", designHeight=" + designHeight +
                ", viewWidth=" + viewWidth +
                ", viewHeight=" + viewHeight +
                ", inputImageAngle=" + inputImageAngle +
                ", inputImageFormat=" + inputImageFormat +
                ", inputTextureId=" + inputTextureId +
                ", isMirror=" + isMirror +
                ", isTransparent=" + isTransparent +
                ", sceneOrientation=" + sceneOrientation +
                ", textureTyoe=" + textureTyoe +
                ", mView2ImageScaleW=" + mView2ImageScaleW +
                ", mView2ImageScaleH=" + mView2ImageScaleH +
                ", mImage2ViewScaleW=" + mImage2ViewScaleW +
                ", mImage2ViewScaleH=" + mImage2ViewScaleH +
                '}';
    }

    /**
     * Private, so instances come only from Builder.
     */
    private RequestApiParam() {
    }

    public static class Builder {
        /**
         * Setters write into this single instance, so calling build again after more setters
         * recomputes the scales on the object already returned.
         */
        private RequestApiParam mOption = new RequestApiParam();

        public RequestApiParam build() {
            // Only exactly 90 and 270 take the swapped branch. Values such as -90 or 450 are
            // treated like 0. A quarter turn swaps axes, so view width is paired with image height
            // and stored as the H scale. For example, a view of 720x1280 and an image of 1280x720
            // at 90 give View2ImageScaleH = 720/720 = 1 and View2ImageScaleW = 1280/1280 = 1.
            if (mOption.inputImageAngle == 90 || mOption.inputImageAngle == 270) {
                // The operands are floats, so a zero input height gives Infinity, or NaN if view
                // width is also 0, instead of throwing.
                mOption.mView2ImageScaleH = (mOption.viewWidth * 1.0f) / (mOption.inputImageHeight * 1.0f);
                mOption.mView2ImageScaleW = (mOption.viewHeight * 1.0f) / (mOption.inputImageWidth * 1.0f);
                // Computed as its own quotient rather than as 1 divided by the value above; the
                // two agree up to rounding.
                mOption.mImage2ViewScaleH = (mOption.inputImageHeight * 1.0f) / (mOption.viewWidth * 1.0f);
                mOption.mImage2ViewScaleW = (mOption.inputImageWidth * 1.0f) / (mOption.viewHeight * 1.0f);
            } else {
                // With the defaults at angle 0, a 720x1280 view over a 1280x720 image gives
                // View2ImageScaleW = 720/1280 = 0.5625 and View2ImageScaleH = 1280/720 ≈ 1.78.
                mOption.mView2ImageScaleW = (mOption.viewWidth * 1.0f) / (mOption.inputImageWidth * 1.0f);
                mOption.mView2ImageScaleH = (mOption.viewHeight * 1.0f) / (mOption.inputImageHeight * 1.0f);
                mOption.mImage2ViewScaleW = (mOption.inputImageWidth * 1.0f) / (mOption.viewWidth * 1.0f);
                mOption.mImage2ViewScaleH = (mOption.inputImageHeight * 1.0f) / (mOption.viewHeight * 1.0f);
            }
            // Returns the builder's own instance, not a copy.
            return this.mOption;
        }

        public Builder setDesignHeight(int designHeight) {
            mOption.designHeight = designHeight;
            return this;
        }

        public Builder setDesignWidth(int designWidth) {
            mOption.designWidth = designWidth;
            return this;
        }

        public Builder setEGLContext(EGLContext eglContext) {
            mOption.mEGLContext = eglContext;
            return this;
        }

        /**
         * 预览图像角度
         */
        public Builder setInputImageAngle(int angle) {
            // Only the exact values 90 and 270 make build() pair view width with image height.
            mOption.inputImageAngle = angle;
            return this;
        }


        public Builder setInputImageFormat(int format) {
            mOption.inputImageFormat = format;
            return this;
        }


        public Builder setInputImageHeight(int height) {
            mOption.inputImageHeight = height;
            return this;
        }


        public Builder setInputImageWidth(int width) {
            mOption.inputImageWidth = width;
            return this;
        }

        public Builder setInputTextureId(int inputTextureId) {
            mOption.inputTextureId = inputTextureId;
            return this;
        }


        /**
         * 图像是否需要镜像处理
         *
         * @param mirror true 图像将加镜像处理
         */
        public Builder setMirror(boolean mirror) {
            mOption.isMirror = mirror;
            return this;
        }

        /**
         * Stored without checking against SCENE_PRORTRAIT or SCENE_LANDSCAPE.
         */
        public Builder setSceneOrientation(int sceneOrientation) {
            mOption.sceneOrientation = sceneOrientation;
            return this;
        }

        /**
         * Stored without checking against the TEXTURE_TYPE_ constants; getTextureTyoe reads it
         * back.
         */
        public Builder setTextureType(int textureType) {
            mOption.textureTyoe = textureType;
            return this;
        }

        /**
         * 是否以透明背景
         *
         * @param transparent true 以透明背景
         */
        public Builder setTransparent(boolean transparent) {
            mOption.isTransparent = transparent;
            return this;
        }

        /**
         * 渲染层的高度
         */
        public Builder setViewHeight(int height) {
            // View sizes feed the scale computation, so they must be set before build().
            mOption.viewHeight = height;
            return this;
        }

        /**
         * 渲染层的宽度
         */
        public Builder setViewWidth(int width) {
            mOption.viewWidth = width;
            return this;
        }

        @Override
        public String toString() {
            // Prints the held option; its four scales read 0.0 until build() has run at least
            // once.
            return "Builder{" +
                    "mOption=" + mOption +
                    '}';
        }
    }

}
