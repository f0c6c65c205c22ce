package com.ralrazo.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;

import com.ralrazo.Touch;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Starts the app as its host would: the Application from the manifest, then the launcher
 * activity (or a way in: -Dstart.way=an intent action, sent first to the app's receivers, or a
 * URL of the app's own scheme),
 * following each activity it starts, then touches the control named by -Dstart.tap (an id name).
 * Prints the activity shown with the texts on its screen and writes a PNG screenshot (-Dstart.out,
 * default target/start.png).
 * Not one of the tests: run by `mvn -B -Pstart test` (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {RealTabActivityShadows.ShadowRealActivityGroup.class, RealTabActivityShadows.ShadowRealTabActivity.class,
        RealTabActivityShadows.ShadowRealTabHost.class, RealTabActivityShadows.ShadowRealTabSpec.class,
        RealTabActivityShadows.ShadowTabActivityManager.class})
public class StartApp {
    /** The device's state before the app starts (held here: the monitor keeps it weakly). */
    private ApplicationLifecycleCallback beforeStart;

    @Test
    public void start() throws Exception {
        standin.server.StandinServer.start();
        if (!Boolean.getBoolean("start.first")) {
            // A later start: the permissions the app asks for were allowed before it started
            beforeStart = com.ralrazo.AppStart.before(app -> {
                shadowOf(app).grantPermissions(shadowOf(app.getPackageManager())
                        .getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions);
            });
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String way = System.getProperty("start.way", "");
        if (!Boolean.getBoolean("start.first")) {
            // A later start: the splash finds its version stored, as after the first-run guide.
            int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            com.nd.calendar.config.ConfigHelper prefs = com.nd.calendar.config.ConfigHelper.getInstance(context);
            prefs.putInt("version", version);
            prefs.commit();
            // The first visit to the weather tab opened its city list then
            com.nd.calendar.common.ConfigHelper.getInstance(context).putBoolean("first_to_weather", false);
        }
        if (way.contains("://")) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(way)).removeCategory(Intent.CATEGORY_LAUNCHER);
        } else if (!way.isEmpty()) {
            // an action the app's receivers take is sent, as its alarm or its services send it; an
            // activity the receiver starts is followed, or the notification it posts is tapped
            context.sendBroadcast(new Intent(way).setPackage(context.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf((android.app.Application) context).getNextStartedActivity();
            List<android.app.Notification> posted = shadowOf(context.getSystemService(android.app.NotificationManager.class)).getAllNotifications();
            if (started != null) {
                intent = started;
            } else if (!posted.isEmpty()) {
                intent = shadowOf(posted.get(0).contentIntent).getSavedIntent();
            } else {
                intent.setAction(way);
            }
        }
        Activity shown = null;
        for (int hop = 0; hop < 6 && intent != null; hop++) {
            ComponentName target = intent.getComponent();
            if (target == null) {
                target = intent.resolveActivity(context.getPackageManager());
            }
            if (target == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(target.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shown = controller.get();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(100); // real time for the image loader's threads
            }
            // an activity it starts comes on top of it, whether or not it finishes, as on a device
            intent = shadowOf(shown).getNextStartedActivity();
        }
        if (shown == null) {
            throw new AssertionError("no activity started");
        }
        String tap = System.getProperty("start.tap", "");
        if (!tap.isEmpty()) {
            // a touch at the centre of the control of that id name, e.g. flMore (the More tab), or
            // of one on the tab shown (its activity's own window)
            int id = context.getResources().getIdentifier(tap, "id", context.getPackageName());
            View control = shown.findViewById(id);
            if (control == null && shown instanceof android.app.ActivityGroup) {
                control = ((android.app.ActivityGroup) shown).getLocalActivityManager().getCurrentActivity().findViewById(id);
            }
            Touch.tapCentre(control);
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(100); // real time for the work it starts off the main thread (e.g. the sign-in)
            }
            // an activity the touch starts comes on top
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        View root = shown.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("ACTIVITY: " + shown.getClass().getName());
        for (String text : texts) {
            System.out.println("TEXT: " + text);
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String out = System.getProperty("start.out", "target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("SCREENSHOT: " + out);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
