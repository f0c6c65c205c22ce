/*
 * Static access to the video SDK, returning its app id and the content fragment it creates; init
 * takes a context but does nothing.
 */
package com.ralrazo.Module;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dalneno.kuaishou.KuaiShouSDKInitUtil;

public class VideoSdk {


    public static void init(Context context) {

    }

    public static String getSdkId() {
        return KuaiShouSDKInitUtil.getAppId();
    }

    public static Fragment getVideoFragment() {
        return KuaiShouSDKInitUtil.createContentAllianceFragment();
    }
}
