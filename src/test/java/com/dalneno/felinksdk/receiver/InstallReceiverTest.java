/*
 * Records an ad download through InstallReporter under id 7, with one download URL and one install
 * URL, then marks the download complete for package com.example.offered. It then sends
 * InstallReceiver two package-added broadcasts. The install URL must stay unreported for an
 * unrelated package and become reported for the saved one.
 */
package com.dalneno.felinksdk.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalneno.adSdk.adAction.InstallReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The install of an ad's downloaded app is reported once, and only for the package that download saved. */
@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    @Test
    public void installOfTheDownloadedPackageIsReported() {
        Context context = RuntimeEnvironment.getApplication();
        // The install URL is held in its own list, because hasReported is later asked about this
        // same list.
        ArrayList<String> installUrls = new ArrayList<>(Collections.singletonList("https://events.adsdk.example/i?c=__CLICK_ID__"));
        InstallReporter.onStartDownloadApk(context, 7L, new ArrayList<>(Collections.singletonList("https://events.adsdk.example/d")),
                installUrls, "abc");
        // Ties the saved package name to id 7, the same id as the download started above.
        InstallReporter.onDownloadApkCompleted(context, 7L, "com.example.offered");

        new InstallReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        // An install of an unrelated package must leave the install URL unreported.
        assertFalse(InstallReporter.hasReported(installUrls));

        new InstallReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offered")));
        // The package saved for id 7 triggers the report.
        assertTrue(InstallReporter.hasReported(installUrls));
    }
}
