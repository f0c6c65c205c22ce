// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.entity;

import java.io.Serializable;

public class MKVec3 implements Serializable {
    public float x;
    public float y;
    public float z;
}
