/*
 * Points the content loaders at a server that answers with errors, then checks what each reports.
 * The track loader for album 42 is refreshed and must call back once with false and end up empty
 * and not ready. The category page loader is run with standin.dir set to an empty temporary folder
 * and must call back once, mark itself exhausted and stay at page index 0. idleUntil is what lets
 * each callback, delivered through the main looper, reach the test thread.
 */
package com.dalneno.content.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalneno.content.model.ResourceItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The content lists while the audio platform answers with an error (the SDK stand-in lacking the content). */
@RunWith(RobolectricTestRunner.class)
public class PagedLoaderStandInTest {

    /**
     * A fresh empty directory for each test, used as a server root that has no catalogue.
     */
    @Rule
    public TemporaryFolder noCatalogue = new TemporaryFolder();

    /** Runs the main looper until done holds a value (the loaders answer from a background thread). */
    private static void idleUntil(List<?> done) throws InterruptedException {
        // Up to 1000 rounds of 30 ms, about 30 s, stopping once the list holds anything. It
        // returns quietly on timeout, and the size asserts that follow then fail.
        for (int i = 0; i < 1000 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    @Test
    public void albumTracksFailingReportNoResultToThePlayer() throws Exception {
        TrackPagedLoader loader = new TrackPagedLoader(
                PageSourceFactory.createAlbumTrackSource(RuntimeEnvironment.getApplication(), 42L));
        final List<Boolean> results = new ArrayList<>();
        loader.setCallback(new TrackPagedLoader.ResultListener() {
            @Override
            public void onResult(boolean result) {
                results.add(result);
            }
        });
        // One refresh must yield exactly one callback.
        loader.refresh();
        idleUntil(results);

        assertEquals(1, results.size());
        assertEquals(Boolean.FALSE, results.get(0));
        assertTrue(loader.getItems().isEmpty());
        // A failed refresh leaves the loader not ready, as well as empty.
        assertTrue(!loader.isReady());
    }

    @Test
    public void feedPageFailingEndsTheListWithoutItems() throws Exception {
        // the stand-in answers with an error when it has no catalogue
        String standinDir = System.setProperty("standin.dir", noCatalogue.getRoot().getPath());
        PagedLoader<ResourceItem> loader = new PagedLoader<>(
                PageSourceFactory.createCategory2Source(RuntimeEnvironment.getApplication()));
        // The first page is set to 1, yet after the failure getPageIndex reads 0: a failed first
        // page does not advance the index.
        loader.setStartPage(1);
        final List<Boolean> loaded = new ArrayList<>();
        loader.setCallback(new PagedLoader.PageCallback<ResourceItem>() {
            @Override
            public void onPageLoaded(PagedLoader<ResourceItem> pager, boolean refresh) {
                loaded.add(refresh);
            }
        });
        // The true passed here is what arrives as the refresh flag in onPageLoaded.
        loader.loadPage(true);
        idleUntil(loaded);
        // Restored before the asserts, so later code sees the old server root again.
        System.setProperty("standin.dir", standinDir);

        assertEquals(1, loaded.size());
        assertTrue(loader.isExhausted());
        assertTrue(loader.getNewItems().isEmpty());
        assertEquals(0, loader.getPageIndex());
    }
}
