/*
 * Mutable holder grouping a bone name, a spine name and a Bitmap in public fields.
 */
package com.dranemex.sdk.ad.entity;

import android.graphics.Bitmap;

public class MKSpineHeadBean {

    public String boneName;
    public String spineName;
    public Bitmap bitmap;

}
