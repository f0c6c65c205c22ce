/*
 * Models an ad whose creative names a bundle and storage fields and has integer width and height.
 * Two such ads can be compared by their oss_name.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;

public class MKADSpineCreativeBean extends IAdResponse{

    public CreativeBean ad_creative;


    public static class CreativeBean implements Serializable {
        public String bundle_name;
        public String action;
        public String creative_url;
        public String tracker;
        public String ad_id;
        public String oss_name;
        public String bucket_name;
        public String endpoint;
        public String  title;
        public int  width;
        public int  height;


    }

    public boolean isEquals(MKADSpineCreativeBean spineCreativeBean) {
        if (spineCreativeBean == null || spineCreativeBean.ad_creative == null || ad_creative == null) {
            return false;
        }
        // Equal only when the argument's oss_name is non-null and matches this one. For example,
        // "a" vs "a" gives true, and null vs null gives false.
        return spineCreativeBean.ad_creative.oss_name != null
                && spineCreativeBean.ad_creative.oss_name.equals(ad_creative.oss_name);
    }
}
