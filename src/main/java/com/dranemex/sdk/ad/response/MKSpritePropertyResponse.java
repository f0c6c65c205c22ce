/*
 * Wraps a list of property items, reusing the clothing item type. It parcels the list the same way
 * the clothing list response does.
 */
package com.dranemex.sdk.ad.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class MKSpritePropertyResponse implements Parcelable, Serializable {

	public List<MKSpriteClothItemResponse> properties;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.properties);
	}

	public MKSpritePropertyResponse() {
	}

	protected MKSpritePropertyResponse(Parcel in) {
		// Rebuilds items with MKSpriteClothItemResponse.CREATOR, matching the typed list that
		// writeToParcel wrote. filePath on each rebuilt item comes back null.
		this.properties = in.createTypedArrayList(MKSpriteClothItemResponse.CREATOR);
	}

	public static final Creator<MKSpritePropertyResponse> CREATOR = new Creator<MKSpritePropertyResponse>() {
		@Override
		public MKSpritePropertyResponse createFromParcel(Parcel source) {
			return new MKSpritePropertyResponse(source);
		}

		@Override
		public MKSpritePropertyResponse[] newArray(int size) {
			return new MKSpritePropertyResponse[size];
		}
	};
}
