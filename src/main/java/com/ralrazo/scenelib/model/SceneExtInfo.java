/*
 * Data holder for a scene's extra details: counters, creation time, raw watermark and weather
 * JSON, a location, photos, tags, description, creator and topic info.
 */
package com.ralrazo.scenelib.model;

import org.json.JSONObject;

public class SceneExtInfo extends BaseModel {

    public int channel;
    public int weather_stat;
    public int favor_num;
    public long create_time;


    public JSONObject watermarkJson;

    public JSONObject weatherJson;


    public Location location;

    public Photo[] photos;
    public String tags;

    public int comments;


    
    public String id;

    public String desc;
    
    public long creator;
    
    public int c_comment_on;
    
    public TopicInfo topicInfo;

    public String getPhotoJsonString(){
        return null;

    }

    public String getLocationJsonString(){
        return null;
    }

    /**
     * Geographic point with longitude and latitude plus place, city and district names.
     */
    public static class Location {
        public long geoId;
        public double longitude;
        public double latitude;
        public String name;
        public String address;
        public String cityName;
        public String district;
    }

    /**
     * Photo entry with pixel size, URL and a flag marking it as the cover.
     */
    public static class Photo {
        public int width;
        public int height;
        public String url;
        public boolean isCover;
    }
}
