/*
 * Models an ad whose creative holds shared content plus a list of child ads. Each child has its
 * own id, creative URL, action and tracker.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;
import java.util.List;

public class MKADCarouselCreativeBean extends IAdResponse {

    public MKCarouseAD ad_creative;

    public class MKCarouseAD implements Serializable {
        public String content;
        public List<MKADCarouselChildBean> ads;
    }

    public class MKADCarouselChildBean implements Serializable {
        public String ad_id;
        public String creative_url;
        public String action;
        public String tracker;
    }

}
