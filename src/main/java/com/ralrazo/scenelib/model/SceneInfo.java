package com.ralrazo.scenelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrazo.request.CitySceneRequest.CitySceneResult;

/**
 * One scene (photo post) as shown in lists and passed to the detail screen. The parsers fill the
 * public fields directly from the scene list JSON; local scenes come from the database or a draft.
 * Goes into intents and fragment arguments as a Parcelable.
 */
public class SceneInfo extends BaseModel implements Parcelable {
	/** from_net: the scene came from the local store (not yet on the server). */
	public static final int FROM_LOCAL = 0;
	/** from_net: the scene came from the server. */
	public static final int FROM_NET = 1;
	/** from: the scene was opened from a link that carries only its id. */
	public static final int FROM_URI = 2;

	public String id;
	/** Photo id of the cover, or a file:// url for a local scene. */
	public String cover;
	/** Number of photos. */
	public int photos;
	public String cityname;
	/** Short address of the place. */
	public String location;
	public int favor;
	public int see;
	public int hotscore;
	public int recommend;
	public long creator;
	/** Seconds. */
	public long create_time;
	public String desc;
	public int channel_id;
	public int weather_stat;
	public int approve_stat;
	public int from_net = FROM_NET;
	public int from;
	/** 0 for a scene; a page of ad in the scene pager: 1 app download, 2 web page. */
	public int adType;

	public SceneInfo() {
	}

	/** The scene a comment or like notice points at; the notice's photo is its cover. */
	public SceneInfo(CommentNotice notice) {
		id = notice.scene_id;
		cover = notice.photo_id;
		from_net = FROM_NET;
	}

	/** A scene of the city scene list. */
	public SceneInfo(CitySceneResult.Response.Items item) {
		id = item.id;
		desc = item.desc;
		create_time = item.create_time;
		approve_stat = item.approve_stat;
		if (item.cover != null) {
			cover = item.cover.id;
		}
		if (item.creator != null) {
			creator = item.creator.id;
		}
		if (item.photos != null) {
			photos = item.photos.num;
		}
		if (item.location != null) {
			cityname = item.location.city;
			location = item.location.address_short;
		}
		if (item.recommend != null) {
			recommend = item.recommend.score;
		}
		if (item.favors != null) {
			favor = toInt(item.favors.num);
		}
		if (item.see != null) {
			see = toInt(item.see.num);
		}
		hotscore = toInt(item.hotscore);
		weather_stat = toInt(item.weather_stat);
		from_net = FROM_NET;
	}

	private static int toInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	protected SceneInfo(Parcel in) {
		id = in.readString();
		cover = in.readString();
		photos = in.readInt();
		cityname = in.readString();
		location = in.readString();
		favor = in.readInt();
		see = in.readInt();
		hotscore = in.readInt();
		recommend = in.readInt();
		creator = in.readLong();
		create_time = in.readLong();
		desc = in.readString();
		channel_id = in.readInt();
		weather_stat = in.readInt();
		approve_stat = in.readInt();
		from_net = in.readInt();
		from = in.readInt();
		adType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(cover);
		dest.writeInt(photos);
		dest.writeString(cityname);
		dest.writeString(location);
		dest.writeInt(favor);
		dest.writeInt(see);
		dest.writeInt(hotscore);
		dest.writeInt(recommend);
		dest.writeLong(creator);
		dest.writeLong(create_time);
		dest.writeString(desc);
		dest.writeInt(channel_id);
		dest.writeInt(weather_stat);
		dest.writeInt(approve_stat);
		dest.writeInt(from_net);
		dest.writeInt(from);
		dest.writeInt(adType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SceneInfo> CREATOR = new Creator<SceneInfo>() {
		@Override
		public SceneInfo createFromParcel(Parcel in) {
			return new SceneInfo(in);
		}

		@Override
		public SceneInfo[] newArray(int size) {
			return new SceneInfo[size];
		}
	};
}
