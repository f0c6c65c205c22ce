package com.ralrazo.scenelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A topic (theme) that scenes are posted under. Filled from the topic JSON
 * {cover, create_time, desc, detail_desc, dis_upload_stat, end_time, height, id, status, title,
 * scene_num, width}; passed between screens as the "topic" extra.
 */
public class TopicInfo extends BaseModel implements Parcelable {
	public int id;
	public String title;
	public String desc;
	public String detailDesc;
	/** Photo id of the cover. */
	public String cover;
	public int width;
	public int height;
	/** Seconds. */
	public long createTime;
	/** Seconds. */
	public long endTime;
	/** 1 while the topic is running. */
	public int status;
	/** 1 when uploading to the topic is closed. */
	public int disUploadStat;
	public int sceneNum;

	public TopicInfo() {
	}

	public TopicInfo(JSONObject json) {
		parseJson(json);
	}

	/** Reads the topic keys of json; a null json leaves the topic as it is. */
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optInt("id");
		title = json.optString("title");
		desc = json.optString("desc");
		detailDesc = json.optString("detail_desc");
		cover = json.optString("cover");
		width = json.optInt("width");
		height = json.optInt("height");
		createTime = json.optLong("create_time");
		endTime = json.optLong("end_time");
		status = json.optInt("status");
		disUploadStat = json.optInt("dis_upload_stat");
		sceneNum = json.optInt("scene_num", json.optInt("topic_num"));
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TopicInfo && ((TopicInfo) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(detailDesc);
		dest.writeString(cover);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(createTime);
		dest.writeLong(endTime);
		dest.writeInt(status);
		dest.writeInt(disUploadStat);
		dest.writeInt(sceneNum);
	}

	public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
		@Override
		public TopicInfo createFromParcel(Parcel in) {
			TopicInfo topic = new TopicInfo();
			topic.id = in.readInt();
			topic.title = in.readString();
			topic.desc = in.readString();
			topic.detailDesc = in.readString();
			topic.cover = in.readString();
			topic.width = in.readInt();
			topic.height = in.readInt();
			topic.createTime = in.readLong();
			topic.endTime = in.readLong();
			topic.status = in.readInt();
			topic.disUploadStat = in.readInt();
			topic.sceneNum = in.readInt();
			return topic;
		}

		@Override
		public TopicInfo[] newArray(int size) {
			return new TopicInfo[size];
		}
	};
}
