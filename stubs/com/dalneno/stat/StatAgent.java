// Stand-in for the statistics client (com.dalneno.stat) the video plugin reports active use and
// events to; its server can't be had here, so nothing is sent.
package com.dalneno.stat;

import android.content.Context;

public class StatAgent {

    public StatAgent(Context context, int appId, String appKey, String signKey) {
    }

    public void reportActive(Context context) {
    }

    public void reportEvent(Context context, int key, String value) {
    }
}
