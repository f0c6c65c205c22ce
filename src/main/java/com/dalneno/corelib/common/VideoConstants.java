package com.dalneno.corelib.common;

import com.dalneno.corelib.constant.DataTypes;

/** Values of the video detail screen's extras. */
public class VideoConstants {
    /** "VIDEO_DATA_TYPE" when the caller gives none; the same kind as IntentParams.dataType's default. */
    public static final int DATA_TYPE_DEFAULT = DataTypes.DEFAULT;
}
