/*
 * Carries the settings for loading a sprite: two ids, optional listeners, a voice adapter, drag
 * and scale switches, a start position and scale, and a window type. Values are set on the nested
 * Builder and read through getters. build returns the builder's single instance rather than a
 * copy, so setters called after build still change the returned object. Defaults are drag and
 * scale enabled, scale 1, window type 0 and position 0,0.
 */
package com.dranemex.sdk.ad.param;

import com.dranemex.sdk.ad.adapter.MKVoiceAdapter;
import com.dranemex.sdk.ad.listener.MKDownloadListener;
import com.dranemex.sdk.ad.listener.DraneMexSpriteEffectListener;
import com.dranemex.sdk.ad.listener.MKRecognizeVoiceListener;
import com.dranemex.sdk.ad.listener.MKSpriteGestureDetectListener;

public class MKSpriteParam {

	/**
	 * These are the window type values for setWindowType. windowType defaults to 0, which equals
	 * WINDOW_TYPE_APPLICATION.
	 */
	public static int WINDOW_TYPE_APPLICATION = 0;
	public static int WINDOW_TYPE_APPLICATION_OVERLAY = 1;

	private String mPId;
	private String mMId;
	private MKRecognizeVoiceListener mRecognizeVoiceListener;
	private MKVoiceAdapter mVoiceAdapter;
	private MKSpriteGestureDetectListener mElfGestureDetectoListener;
	private DraneMexSpriteEffectListener mEffectListener;
	private MKDownloadListener mDownloadListener;
	private boolean mLoadSprite;
	private boolean enabledDrag = true;
	private boolean enabledScale = true;
	private float[] originPosition;
	private float originScale = 1;
	private int windowType;

	public boolean isEnabledScale() {
		return enabledScale;
	}

	/**
	 * Returns the value passed to setWindowType, or 0 if it was never set.
	 */
	public int getBubbleWindowType() {
		return windowType;
	}

	public MKDownloadListener getDownloadListener() {
		return mDownloadListener;
	}

	public MKSpriteGestureDetectListener getElfGestureDetectoListener() {
		return mElfGestureDetectoListener;
	}

	public boolean isEnabledDrag() {
		return enabledDrag;
	}

	public DraneMexSpriteEffectListener getLoadEffectListener() {
		return mEffectListener;
	}

	public String getMId() {
		return mMId;
	}

	/**
	 * Creates {0, 0} on first call when no position was set. It then returns the stored array
	 * itself, so writing into the returned array changes this param.
	 */
	public float[] getOriginPosition() {
		if (originPosition == null) originPosition = new float[]{0, 0};
		return originPosition;
	}

	public float getOriginScale() {
		return originScale;
	}

	public String getPId() {
		return mPId;
	}

	public MKRecognizeVoiceListener getRecognizeVoiceListener() {
		return mRecognizeVoiceListener;
	}

	public MKVoiceAdapter getVoiceAdapter() {
		return mVoiceAdapter;
	}

	public boolean isLoadSprite() {
		return mLoadSprite;
	}

	/**
	 * Private, so instances come only from Builder.
	 */
	private MKSpriteParam() {}

	public static class Builder {
		MKSpriteParam mAdParam;

		public Builder() {
			mAdParam = new MKSpriteParam();
		}

		/**
		 * Returns the same object every time, not a copy.
		 */
		public MKSpriteParam build() {
			return mAdParam;
		}

		public Builder setDownloadListener(MKDownloadListener downloadListener) {
			mAdParam.mDownloadListener = downloadListener;
			return this;
		}

		public Builder setEnabledDrag(boolean enabledDrag) {
			this.mAdParam.enabledDrag = enabledDrag;
			return this;
		}

		public Builder setEnabledScale(boolean enabledScale) {
			this.mAdParam.enabledScale = enabledScale;
			return this;
		}

		public Builder setLoadEffectListener(DraneMexSpriteEffectListener effectListener) {
			mAdParam.mEffectListener = effectListener;
			return this;
		}

		public Builder setLoadSprite(boolean loadSprite) {
			mAdParam.mLoadSprite = loadSprite;
			return this;
		}

		public Builder setMId(String mId) {
			mAdParam.mMId = mId;
			return this;
		}

		/**
		 * Stores a fresh two-element array with x at index 0 and y at index 1, replacing any
		 * earlier position.
		 */
		public Builder setOriginPosition(float x, float y) {
			this.mAdParam.originPosition = new float[]{x, y};
			return this;
		}

		public Builder setOriginScale(float originScale) {
			this.mAdParam.originScale = originScale;
			return this;
		}

		public Builder setPId(String pId) {
			mAdParam.mPId = pId;
			return this;
		}

		public Builder setRecognizeVoiceListener(MKRecognizeVoiceListener recognizeVoiceListener) {
			mAdParam.mRecognizeVoiceListener = recognizeVoiceListener;
			return this;
		}

		public Builder setSpriteGestureDetectoListener(MKSpriteGestureDetectListener elfGestureDetectoListener) {
			mAdParam.mElfGestureDetectoListener = elfGestureDetectoListener;
			return this;
		}

		public Builder setVoiceAdapter(MKVoiceAdapter adapter) {
			mAdParam.mVoiceAdapter = adapter;
			return this;
		}

		/**
		 * There is no range check: any int is stored, not only the two constants.
		 */
		public Builder setWindowType(int windowType) {
			this.mAdParam.windowType = windowType;
			return this;
		}
	}

}
