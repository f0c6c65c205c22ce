// Stand-in for the ad SDK's manager (com.solvelia.ad), which can't be had here: only the advert
// type the video detail screen lists. No ad is ever served.
package com.solvelia.ad;

public class AdvertSDKManager {

    public static class AdvertInfo {
    }
}
