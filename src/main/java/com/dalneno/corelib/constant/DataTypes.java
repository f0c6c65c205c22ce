package com.dalneno.corelib.constant;

/** Kinds of data a plugin intent carries (IntentParams.dataType). */
public class DataTypes {
    /** No kind given; optInt("dataType") reads a missing key as 0 too. */
    public static final int DEFAULT = 0;
}
