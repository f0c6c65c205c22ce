/*
 * Base for ad responses, holding the ad type string shared by the creative beans that extend it.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;

public class IAdResponse implements Serializable {
    public String ad_type;
}
