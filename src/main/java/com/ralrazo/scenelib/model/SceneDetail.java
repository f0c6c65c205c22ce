package com.ralrazo.scenelib.model;

import org.json.JSONObject;

/**
 * Scene record with its photos, location, topic and raw weather and watermark JSON objects. All
 * fields are public and set directly.
 */
public class SceneDetail extends BaseModel {
  public static class PhotoItem {
    public int favorNum;
    public int seeNum;
    public String id;
    public boolean favored;
  }
  public static class GeoLocation {
    public String type;
    public String city;
    public String address;
    public String shortAddress;
    public double longitude;
    public double latitude;
    public long cityCode;
  }
  /** What an ad page offers: its name and title, price, app package, icon and where it leads. */
  public static class AdInfo {
    public String name;
    public String title;
    public String price;
    public String packageName;
    public String iconPath;
    public String url;
  }
  /** A banner picture of an ad page. */
  public static class AdImage {
    public String path;
  }
  public String id;
  public long creator;
  public long create_time;
  public int channel;
  public String desc;
  public int comments;
  public int favor_num;
  public int weather_stat;
  public TopicInfo topicInfo;
  /**
   * Unlike list fields elsewhere, photos and location start null.
   */
  public PhotoItem[] photos;
  public GeoLocation location;
  public int c_comment_on;
  public String tags;
  public JSONObject weatherJson;
  public JSONObject watermarkJson;
  /** Set only for an ad page; a scene from the scene server leaves both null. */
  public AdInfo adInfo;
  public AdImage[] images;
  
  public String getPhotoJsonString(){ 
      return null;
  }
  
  public String getLocationJsonString(){ 
      return null;
  }
}
