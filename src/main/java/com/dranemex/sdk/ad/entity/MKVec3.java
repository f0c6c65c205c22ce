package com.dranemex.sdk.ad.entity;

import java.io.Serializable;

public class MKVec3 implements Serializable {
    public float x;
    public float y;
    public float z;
}
