package com.dalneno.corelib.webview;

import com.solvelia.ad.AdvertSDKManager;

import java.util.ArrayList;
import java.util.List;

public class WebViewParser {

    /** The ads handed to the detail screen; the ad SDK here serves no ad, so the list is empty. */
    public static List<AdvertSDKManager.AdvertInfo> parseAdverts(String json) {
        return new ArrayList<>();
    }
}
