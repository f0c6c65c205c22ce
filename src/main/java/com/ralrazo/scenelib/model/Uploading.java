package com.ralrazo.scenelib.model;

import android.os.Parcel;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A scene being posted: the picture file waiting for upload and what is sent with it. It is kept in
 * the uploading table until published; two uploadings are the same when their picture guid is.
 */
public class Uploading extends SceneInfo {
	/** Name of the cached picture, without ".jpg". */
	public String pic_guid;
	/** Path of the picture file to upload. */
	public String cache_path;
	/** Milliseconds. */
	public long post_time;
	public double longitude;
	public double latitude;
	public String citycode;
	public String[] tags;
	public JSONObject weatherJson;
	/** The mask template ({"template": n}). */
	public JSONObject watermarkJson;
	/** 1 when others may comment. */
	public int c_comment_on = 1;
	public long topic_id;
	public boolean isFinished;
	public boolean mark;
	/** What the post screen records: the picture's file url, its local guid, state, mask use,
	 * whether it shows in the user's space and how the picture was taken (0 camera, 1 album, 2 other). */
	public String imageUri;
	public String localGuid;
	public long state;
	public boolean hasMask;
	public boolean showInSpace;
	public int sourceType;
	/** The city weather the post screen showed (for the share text); not kept in the parcel. */
	public CityWeatherInfo cityWeather;
	/** Its current weather, from which the post's weather JSON is built; not kept in the parcel. */
	public RealTimeWeatherInfo nowWeather;

	public Uploading() {
	}

	protected Uploading(Parcel in) {
		super(in);
		pic_guid = in.readString();
		cache_path = in.readString();
		post_time = in.readLong();
		longitude = in.readDouble();
		latitude = in.readDouble();
		citycode = in.readString();
		tags = in.createStringArray();
		weatherJson = readJson(in);
		watermarkJson = readJson(in);
		c_comment_on = in.readInt();
		topic_id = in.readLong();
		isFinished = in.readInt() == 1;
		mark = in.readInt() == 1;
		imageUri = in.readString();
		localGuid = in.readString();
		state = in.readLong();
		hasMask = in.readInt() == 1;
		showInSpace = in.readInt() == 1;
		sourceType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(pic_guid);
		dest.writeString(cache_path);
		dest.writeLong(post_time);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeString(citycode);
		dest.writeStringArray(tags);
		dest.writeString(weatherJson == null ? null : weatherJson.toString());
		dest.writeString(watermarkJson == null ? null : watermarkJson.toString());
		dest.writeInt(c_comment_on);
		dest.writeLong(topic_id);
		dest.writeInt(isFinished ? 1 : 0);
		dest.writeInt(mark ? 1 : 0);
		dest.writeString(imageUri);
		dest.writeString(localGuid);
		dest.writeLong(state);
		dest.writeInt(hasMask ? 1 : 0);
		dest.writeInt(showInSpace ? 1 : 0);
		dest.writeInt(sourceType);
	}

	private static JSONObject readJson(Parcel in) {
		String json = in.readString();
		try {
			return json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static final Creator<Uploading> CREATOR = new Creator<Uploading>() {
		@Override
		public Uploading createFromParcel(Parcel in) {
			return new Uploading(in);
		}

		@Override
		public Uploading[] newArray(int size) {
			return new Uploading[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Uploading)) {
			return false;
		}
		String guid = ((Uploading) o).pic_guid;
		return pic_guid == null ? guid == null : pic_guid.equals(guid);
	}

	@Override
	public int hashCode() {
		return pic_guid == null ? 0 : pic_guid.hashCode();
	}
}
