/*
 * A Robolectric test that adding a task through DownloadManager2.startTask with false leaves one
 * row in download_info and a last reported state of 14. States are captured by a listener, and the
 * row count is read with a SQL query.
 */
package com.belnevio.mobomarket.download.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.belnevio.mobomarket.download.common.StorageInfo;
import com.belnevio.mobomarket.download.model.AppTaskInfo;
import com.belnevio.mobomarket.download.model.TaskInfo;
import com.belnevio.mobomarket.download.model.TaskState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A new task added without starting is stored in download_info and reported as paused (14). */
@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    @Test
    public void newTaskIsStoredAndReportedPaused() {
        // StorageInfo gets the Robolectric application as its context before the manager is used.
        StorageInfo.appContext = RuntimeEnvironment.getApplication();
        // States are collected in the order they are reported, so the last one can be checked.
        final List<Integer> states = new ArrayList<>();
        DownloadManager2.getInstance().setListener(new DownloadTaskListener() {
            @Override
            public void onTaskStateChanged(TaskInfo task, TaskState state) {
                states.add(state.getState());
            }
        });
        AppTaskInfo info = new AppTaskInfo();
        // The engine reads the download URL from packageName and keeps the id in url.
        info.setPackageName("http://files.example/app.apk");
        info.setUrl("7");
        info.setTaskVersion(1);
        info.setName("app");

        // 0 is the return value the test expects when the task is accepted.
        assertEquals(0, DownloadManager2.getInstance().startTask(info, false));

        // Only the final state is checked; any states reported before it are not.
        assertEquals(Integer.valueOf(14), states.get(states.size() - 1));
        Cursor cursor = new DownloadDbHelper().getReadableDatabase()
                .rawQuery("SELECT count(*) FROM download_info", null);
        cursor.moveToFirst();
        // A count of exactly one means the add wrote a single record.
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }
}
