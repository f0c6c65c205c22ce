/*
 * Reads an ad placement config from JSON: a background string from "hotBG" and a list of ad places
 * from "ads". Each row is lowered by one and clamped at 0, and an ad is kept only if no earlier ad
 * already holds its row.
 */
package com.ralrazo.scenelib.model;

import com.ralrazo.CommData.AdPlaceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPlaceConfig {
  public String hotBackground;
  public ArrayList<AdPlaceInfo> adPlaces = new ArrayList<AdPlaceInfo>();
  
  public void parseJson(JSONObject json) {
    hotBackground = json.optString("hotBG");
    adPlaces.clear();
    JSONArray ads = json.optJSONArray("ads");
    if (ads != null && ads.length() > 0) {
      for (int i = 0; i < ads.length(); i++) {
        JSONObject obj = ads.optJSONObject(i);
        if (obj == null) {
          continue;
        }
        AdPlaceInfo ad = new AdPlaceInfo();
        ad.setJson(obj);
        // A row of 3 becomes 2, and a row of 0 becomes -1 and is raised back to 0.
        ad.row--;
        if (ad.row < 0) {
          ad.row = 0;
        }
        boolean skip = false;
        // The first ad for a row wins, so ads whose rows come out 1, 1, 2 keep only the first and
        // the third.
        for (int j = 0; j < adPlaces.size(); j++) {
          if (adPlaces.get(j).row == ad.row) {
            skip = true;
          }
        }
        if (!skip) {
          adPlaces.add(ad);
        }
      }
    }
  }//parseJson
}
