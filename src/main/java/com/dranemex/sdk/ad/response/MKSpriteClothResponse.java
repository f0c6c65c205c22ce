/*
 * Wraps a list of clothing items and parcels it as a typed list. Each element is handled by
 * MKSpriteClothItemResponse.CREATOR.
 */
package com.dranemex.sdk.ad.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class MKSpriteClothResponse implements Parcelable, Serializable {

	public List<MKSpriteClothItemResponse> clothings;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each element is written by its own writeToParcel, so the list's layout follows that
		// class's field order. The Parcel constructor must read the list back with the matching
		// creator.
		dest.writeTypedList(this.clothings);
	}

	public MKSpriteClothResponse() {
	}

	protected MKSpriteClothResponse(Parcel in) {
		this.clothings = in.createTypedArrayList(MKSpriteClothItemResponse.CREATOR);
	}

	public static final Creator<MKSpriteClothResponse> CREATOR = new Creator<MKSpriteClothResponse>() {
		@Override
		public MKSpriteClothResponse createFromParcel(Parcel source) {
			return new MKSpriteClothResponse(source);
		}

		@Override
		public MKSpriteClothResponse[] newArray(int size) {
			return new MKSpriteClothResponse[size];
		}
	};
}
