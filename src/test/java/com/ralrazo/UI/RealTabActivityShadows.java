package com.ralrazo.UI;

import android.app.ActivityGroup;
import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's own shadows of TabActivity and ActivityGroup hand out a bare TabHost of their own
 * and keep no current activity, so a TabActivity never sees the TabHost of its layout. These two
 * shadows implement nothing, which leaves the framework's own code of both classes in place.
 */
public class RealTabActivityShadows {

    @Implements(ActivityGroup.class)
    public static class ShadowRealActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class ShadowRealTabActivity extends ShadowRealActivityGroup {
    }
}
