package com.ralrazo.UI;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup and TabHost hand out a bare TabHost of
 * their own, keep no current activity and build no tab content, so a TabActivity never sees the
 * TabHost of its layout. The shadows below that implement nothing leave the framework's own code
 * of these classes in place. Robolectric's activity thread starts no activity for a
 * LocalActivityManager either: the last shadow starts a tab's activity through Robolectric
 * (created and started, with the tab host's activity as its parent) and hands its window to the
 * TabHost. As Android's LocalActivityManager does, only the tab shown is resumed, while the tab
 * host is: a tab switch pauses the old tab and resumes the new one, and the host's pause and resume
 * pass on to the tab shown.
 */
public class RealTabActivityShadows {

    @Implements(ActivityGroup.class)
    public static class ShadowRealActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class ShadowRealTabActivity extends ShadowRealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class ShadowRealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class ShadowTabActivityManager {
        @RealObject
        private LocalActivityManager real;
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private ActivityController<? extends Activity> current;
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> controller = started.get(id);
            if (controller == null) {
                Activity parent = ReflectionHelpers.getField(real, "mParent");
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName(),
                        true, parent.getClassLoader()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, intent);
                ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
                Shadows.shadowOf(controller.get()).setParent(parent);
                controller.create().start().postCreate(null);
                started.put(id, controller);
            }
            if (resumed && current != controller) {
                // only the tab shown runs: the old one pauses, the new one resumes
                if (current != null) {
                    current.pause();
                }
                controller.resume();
            }
            current = controller;
            return controller.get().getWindow();
        }

        @Implementation
        protected void dispatchResume() {
            resumed = true;
            if (current != null) {
                current.resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            resumed = false;
            if (current != null) {
                current.pause();
            }
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> controller = started.get(id);
            return controller == null ? null : controller.get();
        }
    }
}
