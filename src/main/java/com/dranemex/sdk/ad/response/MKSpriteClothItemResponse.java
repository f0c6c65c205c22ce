/*
 * Describes one clothing or property item, which can travel both through an Android Parcel and
 * through Java serialization. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. CREATOR is what typed lists use to rebuild items. filePath is not transient,
 * so Java serialization keeps it.
 */
package com.dranemex.sdk.ad.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MKSpriteClothItemResponse implements Parcelable, Serializable {

	public int id;
	public int user_id;
	public int category;
	public int type;
	public String name;
	public String description;
	public int avatar_id;
	public String mesh_name;
	public int platform;
	public String download_url;
	public String preview_url;
	public String feedback;

	public int status;
	public String material_name;
	public int created_at;
	public int is_ad;

	public int order;
	public int is_default;

	/**
	 * Not written to or read from the parcel.
	 */
	public String filePath;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order differs from declaration order: type comes before avatar_id, which comes
		// before category. The Parcel constructor reads in exactly this order, so any change here
		// needs the same change there.
		dest.writeInt(this.id);
		dest.writeInt(this.user_id);
		dest.writeInt(this.type);
		dest.writeInt(this.avatar_id);
		dest.writeInt(this.category);
		dest.writeInt(this.is_ad);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.mesh_name);
		dest.writeString(this.feedback);
		dest.writeString(this.preview_url);
		dest.writeString(this.download_url);
		dest.writeInt(this.platform);
		dest.writeInt(this.status);
		dest.writeInt(this.created_at);
		dest.writeString(this.material_name);
		dest.writeInt(this.order);
		dest.writeInt(this.is_default);
	}

	public MKSpriteClothItemResponse() {
	}

	/**
	 * Reads fields in the exact order writeToParcel wrote them. Parcel data carries no field
	 * names, so a mismatch would silently put values into the wrong fields.
	 */
	protected MKSpriteClothItemResponse(Parcel in) {
		this.id = in.readInt();
		this.user_id = in.readInt();
		this.type = in.readInt();
		this.avatar_id = in.readInt();
		this.category = in.readInt();
		this.is_ad = in.readInt();
		this.name = in.readString();
		this.description = in.readString();
		this.mesh_name = in.readString();
		this.feedback = in.readString();
		this.preview_url = in.readString();
		this.download_url = in.readString();
		this.platform = in.readInt();
		this.status = in.readInt();
		this.created_at = in.readInt();
		this.material_name = in.readString();
		this.order = in.readInt();
		this.is_default = in.readInt();
	}

	/**
	 * Parcel.createTypedArrayList in the list response classes uses this to rebuild each item from
	 * its parcel.
	 */
	public static final Creator<MKSpriteClothItemResponse> CREATOR = new Creator<MKSpriteClothItemResponse>() {
		@Override
		public MKSpriteClothItemResponse createFromParcel(Parcel source) {
			return new MKSpriteClothItemResponse(source);
		}

		@Override
		public MKSpriteClothItemResponse[] newArray(int size) {
			return new MKSpriteClothItemResponse[size];
		}
	};
}
