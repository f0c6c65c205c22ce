// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component.report.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of a bubble message show or click report, by name.
 */
public class ShowMessageEventParams {

    private final Map<String, String> mValues = new LinkedHashMap<>();

    public void setAction(String action) {
        mValues.put("action", action);
    }

    public void setMediaId(String mediaId) {
        mValues.put("mediaId", mediaId);
    }

    public void setPlacementId(String placementId) {
        mValues.put("placementId", placementId);
    }

    public void setRealPlacementId(String realPlacementId) {
        mValues.put("realPlacementId", realPlacementId);
    }

    public void setCreativeDescription(String creativeDescription) {
        mValues.put("creativeDescription", creativeDescription);
    }

    public void setAdId(String adId) {
        mValues.put("adId", adId);
    }

    public void setCreativeType(String creativeType) {
        mValues.put("creativeType", creativeType);
    }

    public void setCreativeUrl(String creativeUrl) {
        mValues.put("creativeUrl", creativeUrl);
    }

    public void setType(String type) {
        mValues.put("type", type);
    }

    public void setLatitude(String latitude) {
        mValues.put("latitude", latitude);
    }

    public void setLongitude(String longitude) {
        mValues.put("longitude", longitude);
    }

    public Map<String, String> getValues() {
        return mValues;
    }
}
