package com.dalneno.adSdk.ad;

/** Feed-ad settings handed from the facade to a platform's loadFeedAds. */
public class setting {
    public boolean feedAdIsFirstLoad;
    public int feedAdRequestAdCount = 1;
    public boolean adCountNotLimit;
}
