package com.ralrazo.scenelib.business;

import android.content.Context;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.TopicDetailInfo;
import com.ralrazo.scenelib.model.TopicInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicPro {

	private static TopicPro instance;

	public static TopicPro getInstance() {
		if (instance == null) {
			instance = new TopicPro();
		}
		return instance;
	}

	/**
	 * topicInfo is filled only when the request returns 0. The returned code is the request's own:
	 * a parse error is not reported and can leave topicInfo partly filled.
	 */
	public int fetchTopicDetail(Context context, TopicDetailInfo topicInfo, int topicId, long preStamp, final int count, final int sortType,
			StringBuilder msgBuffer) {
		int ret = SceneApi.getInstance(context).getTopicScenes(topicId, preStamp, count, sortType, msgBuffer);
		if (ret == 0) {
			parseTopicDetail(topicInfo, msgBuffer);
		}
		return ret;
	}

	public int fetchTopics(Context context, ArrayList<TopicInfo> topics, long timestamp, int count, int direction, StringBuilder msgBuffer) {
		int ret = SceneApi.getInstance(context).getTopics(timestamp, direction, msgBuffer);
		if (ret == 0) {
			parseTopics(topics, msgBuffer);
		}
		return ret;
	}

	/**
	 * Appends parsed topics to topicInfos and skips those whose id is already there. Only entries
	 * present before this call are checked, starting from the last one and moving backwards. New
	 * entries are not checked against each other.
	 */
	private void parseTopics(ArrayList<TopicInfo> topicInfos, StringBuilder msgBuffer) {
		int count = topicInfos.size();
		// existing topics are only checked until an older topic has been found
		boolean checkExisting = count != 0;
		try {
			JSONArray data = new JSONArray(msgBuffer.toString());

			int scene_count = data.length();
			for (int i = 0; i < scene_count; i++) {
				JSONObject jsonObj = data.optJSONObject(i);
				TopicInfo topicInfo = new TopicInfo();
				topicInfo.cover = jsonObj.optString("cover");
				topicInfo.createTime = jsonObj.optLong("create_time");
				topicInfo.desc = jsonObj.optString("desc");
				topicInfo.detailDesc = jsonObj.optString("detail_desc");
				topicInfo.disUploadStat = jsonObj.optInt("dis_upload_stat");
				topicInfo.endTime = jsonObj.optLong("end_time");
				topicInfo.height = jsonObj.optInt("height");
				topicInfo.id = jsonObj.optInt("id");
				topicInfo.status = jsonObj.optInt("status");
				topicInfo.title = jsonObj.optString("title");
				topicInfo.sceneNum = jsonObj.optInt("scene_num");
				topicInfo.width = jsonObj.optInt("width");

				boolean hasInsert = true;
				// Example: the list ends with id 7 created at 90. An incoming id 7 at 90 is
				// dropped. An incoming id 8 at 80 is older, so checking stops, and it and every
				// later topic are appended unchecked.
				if (checkExisting) {
					for (int j = count - 1; j >= 0; j--) {
						TopicInfo topicInfo2 = topicInfos.get(j);
						if (topicInfo.createTime < topicInfo2.createTime) {
							checkExisting = false;
							break;
						}

						if (topicInfo.id == topicInfo2.id) {
							hasInsert = false;
							break;
						}
					}
				}

				if (hasInsert) {
					topicInfos.add(topicInfo);
				}
			}
		} catch (Exception e) {
			// Any failure, including a null array entry, ends parsing and keeps the topics added
			// so far.
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 or R.string.nd_json_error. The duplicate rule from parseTopics applies to
	 * topicInfo.scenes, with ids compared by equals.
	 */
	private int parseTopicDetail(TopicDetailInfo topicInfo, StringBuilder msgBuffer) {

		int ret = 0;
		int count = topicInfo.scenes.size();
		// existing scenes are only checked until an older scene has been found
		boolean has_data_cache = count != 0;
		try {
			JSONObject data = new JSONObject(msgBuffer.toString());

			topicInfo.updateTime = data.optLong("pre_timestamp");
			topicInfo.count = data.optInt("total");
			JSONArray dataArray = data.optJSONArray("data");
			int len = dataArray.length();

			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = dataArray.getJSONObject(i);
				SceneInfo sceneInfo = new SceneInfo();
				sceneInfo.id = jsonObject.optString("id");
				// cover, photos, location, favors, recommend and creator are required. A missing
				// one throws JSONException, which ends parsing and keeps the scenes added so far.
				// see is optional; without it sceneInfo.see is left unchanged.
				sceneInfo.cover = jsonObject.getJSONObject("cover").optString("id");
				sceneInfo.photos = jsonObject.getJSONObject("photos").optInt("num");
				sceneInfo.cityname = jsonObject.getJSONObject("location").optString("city");
				sceneInfo.location = jsonObject.getJSONObject("location").optString("address_short");
				sceneInfo.favor = jsonObject.getJSONObject("favors").optInt("num");

				JSONObject seeJSON = jsonObject.optJSONObject("see");
				if (seeJSON != null) {
					sceneInfo.see = seeJSON.optInt("num");
				}
				sceneInfo.hotscore = jsonObject.optInt("hotscore");
				
				sceneInfo.recommend = jsonObject.getJSONObject("recommend").optInt("score");
				sceneInfo.creator = jsonObject.getJSONObject("creator").optLong("id");
				sceneInfo.create_time = jsonObject.optLong("create_time");
				sceneInfo.desc = jsonObject.optString("desc");
				sceneInfo.from_net = SceneInfo.FROM_NET;

				boolean hasInsert = true;

				if (has_data_cache) {
					for (int j = count - 1; j >= 0; j--) {
						SceneInfo sceneInfo2 = topicInfo.scenes.get(j);
						if (sceneInfo.create_time < sceneInfo2.create_time) {
							has_data_cache = false;
							break;
						}

						if (sceneInfo.id.equals(sceneInfo2.id)) {
							hasInsert = false;
							break;
						}
					}
				}

				if (hasInsert) {
					topicInfo.scenes.add(sceneInfo);
				}

			}
		} catch (JSONException e) {
			ret = R.string.nd_json_error;
			e.printStackTrace();
		}
		return ret;
	}

}
