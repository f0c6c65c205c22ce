package com.ralrazo.scenelib.data;

import android.content.Context;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneList;
import com.ralrazo.scenelib.model.TopicInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneDataParser {
	private static SceneDataParser instance;
	public static SceneDataParser getInstance(){
		if(null==instance){
			instance = new SceneDataParser();
		}
		return instance;
	}
	public int loadTopicDetail(Context context, TopicInfo topic, long lastTime, int direct, StringBuilder content) {
		int result = SceneApi.getInstance(context).getTopics(lastTime,direct,content);
		if(result==0) {
			parseTopicDetail(topic, content);
		}
		return result;
	}
	public int loadSceneList(Context context,SceneList data,int type, long index, int count, int topic,StringBuilder content){
		int code = SceneApi.getInstance(context).getTopicScenes(topic,index,count,type,content);
		if(code==0){
			parseSceneList(data, content);
		}
		return code;
	}
	public int loadTopicList(Context context,ArrayList<TopicInfo> topicList, long preTimestamp, int size,int uploadType,StringBuilder content){
		int err = SceneApi.getInstance(context).getTopicList(preTimestamp,size,uploadType,content);
		if(err==0){
			parseTopicList(topicList, content);
			return err;
		}
		return err;
	}
	private void parseTopicList(ArrayList<TopicInfo> topicList,StringBuilder sb){
		int size = topicList.size();
		boolean checkDupication = size != 0;
		try{
			JSONArray topics=new JSONArray(sb.toString());
			for(int i=0;i<topics.length();i++){
				TopicInfo topic = new TopicInfo();
				JSONObject topicJson = topics.optJSONObject(i);
				topic.cover = topicJson.optString("cover");
				topic.createTime = topicJson.optLong("create_time");
				topic.desc = topicJson.optString("desc");
				topic.detailDesc = topicJson.optString("detail_desc");
				topic.disUploadStat = topicJson.optInt("dis_upload_stat");
				topic.endTime = topicJson.optLong("end_time");
				topic.height = topicJson.optInt("height");
				topic.id = topicJson.optInt("id");
				topic.status = topicJson.optInt("status");
				topic.title = topicJson.optString("title");
				topic.sceneNum = topicJson.optInt("scene_num");
				topic.width = topicJson.optInt("width");
				boolean duplicated = false;
				if(checkDupication){
					for(int index = size-1;index>=0;--index){
						TopicInfo localTopic = topicList.get(index);
						if(topic.createTime<localTopic.createTime){
							// 已排序，此处已无重复的
							checkDupication = false;
							break;
						}
						if(topic.id==localTopic.id){
							duplicated = true;
							break;
						}
					}
				}
				if(!duplicated){
					topicList.add(topic);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}
	private int parseSceneList(SceneList rsp, StringBuilder sb) {
		int size = rsp.scenes.size();
		boolean checkDuplication = size != 0;
		int err =0;
		try {
			JSONObject sceneListJson = new JSONObject(sb.toString());
			rsp.updateTime = sceneListJson.optLong("pre_timestamp");
			rsp.total = sceneListJson.optInt("total");
			JSONArray scenes = sceneListJson.optJSONArray("data");
			int i = 0;
			int localIndex = 0;
			if (null != scenes) {
				int length = scenes.length();
				for (; i < length; i++) {
					JSONObject sceneJson = scenes.getJSONObject(i);
					SceneInfo scene = new SceneInfo();
					scene.id = sceneJson.optString("id");
					JSONObject coverJson=sceneJson.getJSONObject("cover");
					scene.cover=coverJson.optString("id");
					JSONObject photosJson=sceneJson.getJSONObject("photos");
					scene.photos=photosJson.optInt("num");
					JSONObject locationJson=sceneJson.getJSONObject("location");
					scene.cityname=locationJson.optString("city");
					scene.location=locationJson.optString("address_short");
					JSONObject favorsJson=sceneJson.getJSONObject("favors");
					scene.favor=favorsJson.optInt("num");
					JSONObject seeJson = sceneJson.optJSONObject("see");
					if (null != seeJson) {
						scene.see = seeJson.optInt("num");
					}
					scene.hotscore=sceneJson.optInt("hotscore");
					JSONObject recommendJson=sceneJson.getJSONObject("recommend");
					scene.recommend=recommendJson.optInt("score");
					JSONObject creatorJson=sceneJson.getJSONObject("creator");
					scene.creator=creatorJson.optLong("id");
					scene.create_time=sceneJson.optLong("create_time");
					scene.desc = sceneJson.optString("desc");
					scene.from_net = SceneInfo.FROM_NET;
					boolean dupilicated = false;
					if(checkDuplication){
						for(localIndex=size-1;localIndex>=0;--localIndex){
							SceneInfo localScene = rsp.scenes.get(localIndex);
							if(scene.create_time<localScene.create_time){
								checkDuplication = false;
								break;
							}
							if(scene.id.equals(localScene.id)){
								dupilicated = true;
								break;
							}
						}
					}
					if(!dupilicated){
						rsp.scenes.add(scene);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			err= R.string.nd_json_error;
		}
		return err;
	}
	private void parseTopicDetail(TopicInfo topic,StringBuilder sb){
		try{
			JSONObject topicJson = new JSONObject(sb.toString());
			topic.cover = topicJson.optString("cover");
			topic.createTime = topicJson.optLong("create_time");
			topic.desc = topicJson.optString("desc");
			topic.detailDesc = topicJson.optString("detail_desc");
			topic.disUploadStat = topicJson.optInt("dis_upload_stat");
			topic.endTime = topicJson.optLong("end_time");
			topic.height = topicJson.optInt("height");
			topic.id = topicJson.optInt("id");
			topic.status = topicJson.optInt("status");
			topic.title = topicJson.optString("title");
			topic.sceneNum = topicJson.optInt("topic_num");
			topic.width = topicJson.optInt("width");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
