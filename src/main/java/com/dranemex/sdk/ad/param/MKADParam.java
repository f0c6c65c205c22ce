/*
 * Holds two string ids, set only through the nested Builder. build hands back the builder's one
 * instance, so setter calls made on that builder after build still change the returned object.
 */
package com.dranemex.sdk.ad.param;

public class MKADParam {

	private String mMId;
	private String mPId;

	protected MKADParam() {

	}

	public String getMId() {
		return mMId;
	}

	public String getPId() {
		return mPId;
	}

	public static class Builder {
		MKADParam mAdParam;

		public Builder() {
			mAdParam = new MKADParam();
		}

		public MKADParam build() {
			return mAdParam;
		}

		public Builder setMId(String mId) {
			mAdParam.mMId = mId;
			return this;
		}

		public Builder setPId(String pId) {
			mAdParam.mPId = pId;
			return this;
		}
	}
}
