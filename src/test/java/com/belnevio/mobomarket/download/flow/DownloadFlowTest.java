/*
 * Drives the download service end to end under Robolectric. startService starts StandinServer,
 * fakes a connected Wi-Fi network and mounted storage with free space, starts DownloadTaskService
 * and registers observer with the EventDispatcher. Each test then calls download on CUIAppFuncImpl
 * and calls waitFor, which runs the main looper and sleeps until observer has recorded the awaited
 * state. The observer's writes and waitFor's reads go through the same lock on states.
 */
package com.belnevio.mobomarket.download.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.belnevio.mobomarket.download.model.TaskInfo;
import com.belnevio.mobomarket.download.model.TaskState;
import com.belnevio.mobomarket.download.database.DownloadDbHelper;
import com.ralrazo.cui.CUIAppFuncImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;

/**
 * The app's download call, with the download service running, fetches a package from the
 * stand-in, stores the task and hands the file to the installer; a missing file ends failed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {

    /**
     * Every state number the observer has received, in arrival order with duplicates kept; waitFor
     * searches it and the asserts print it when they fail.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Holds the task of whichever event came last, not necessarily the one whose state was
     * awaited.
     */
    private TaskInfo last;
    /** Held here: the dispatcher keeps only a weak reference. */
    private final EventDispatcher.EventObserver observer = new EventDispatcher.EventObserver() {
        @Override
        public void onEvent(TaskInfo task, TaskState state) {
            // Taken so that states and last change together under the lock that waitFor also holds
            // while it reads.
            synchronized (states) {
                states.add(state.getState());
                last = task;
            }
        }
    };

    /**
     * Must run before each download call, because the observer is registered only at the end, and
     * events sent before that are not recorded.
     */
    private void startService() throws Exception {
        StandinServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The type name is set by reflection so that getTypeName() reports WIFI as well as the
        // TYPE_WIFI constant.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // the engine checks the free space of the mounted external storage before it writes
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the root path 100000 blocks in total, free and available.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        Robolectric.buildService(DownloadTaskService.class).create().startCommand(0, 1);
        EventDispatcher.getInstance().addObserver(100, observer);
    }

    /**
     * Polls up to 600 times with 50 ms sleeps, about 30 s, draining the main looper first in each
     * round. On timeout it returns quietly, so each caller follows it with an assert that prints
     * states.
     */
    private void waitFor(int state) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (states) {
                if (states.contains(state)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void downloadCompletesAndIsHandedToTheInstaller() throws Exception {
        startService();
        Application app = RuntimeEnvironment.getApplication();
        new CUIAppFuncImpl().download(app, "http://files.example/data/app.apk", false);

        waitFor(15);
        // Runs whatever was posted after the awaited event before the checks read last and the
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(states.toString(), states.contains(15));
        // The path is relative, so the test must run from the directory that holds stubs/server.
        byte[] served = Files.readAllBytes(new File("stubs/server/data/app.apk").toPath());
        assertArrayEquals(served, Files.readAllBytes(last.getFile().toPath()));
        // Checks that the whole file was counted. For example, a 2048-byte file must give a
        // getDownloadedBytes() of 2048.
        assertEquals(served.length, last.getDownloadedBytes());
        Cursor stored = new DownloadDbHelper().getReadableDatabase()
                .rawQuery("SELECT count(*) FROM download_info", null);
        stored.moveToFirst();
        assertEquals(1, stored.getInt(0));
        stored.close();
        // If no activity was started this returns null, and the next line then fails with a
        // NullPointerException rather than an assertion message.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
    }

    @Test
    public void missingFileIsMarkedFailed() throws Exception {
        startService();
        // Asks for a file the server does not have; the test then waits for state 16 instead of
        // 15.
        new CUIAppFuncImpl().download(RuntimeEnvironment.getApplication(), "http://files.example/data/none.apk", false);
        waitFor(16);
        assertTrue(states.toString(), states.contains(16));
    }

    @Test
    public void aDownloadAfterTheServiceWasDestroyedCompletes() throws Exception {
        // A first service instance is created and destroyed before startService builds a second
        // one. The download therefore has to succeed after an earlier instance's onDestroy has
        // run.
        Robolectric.buildService(DownloadTaskService.class).create().destroy();
        startService();
        new CUIAppFuncImpl().download(RuntimeEnvironment.getApplication(), "http://files.example/data/app.apk", false);
        waitFor(15);
        assertTrue(states.toString(), states.contains(15));
    }
}
