/*
 * Models an ad whose creative is a flat set of fields. All of them are strings, height, width and
 * price included, so numeric use needs parsing. The inherited ad_type sits beside ad_creative.
 * Banner is a static nested class, so it can be created without an outer instance.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;

public class MKADBannerCreativeBean extends IAdResponse{

    public Banner ad_creative;

    public static class Banner implements Serializable {
        public String action;
        public String app_name;
        public String app_version;
        public String app_description;
        public String app_id;
        public String content;
        public String title;
        public String description;
        public String creative_type;
        public String creative_url;
        public String price;
        public String image_url;
        public String height;
        public String width;
        public String link_url;
        public String tracker;
        public String app_image_url;
        public String landing_app_id;
        public String landing_page_url;
        public String ad_id;
        public String page_url;
        public String mp_name;
    }
}
