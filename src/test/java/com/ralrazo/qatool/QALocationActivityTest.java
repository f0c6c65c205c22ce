/*
 * Starts the location test activity, clicks the second preset in its list, and reads back the JSON
 * file it writes at the storage root.
 */
package com.ralrazo.qatool;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ListView;

import com.nd.calendar.util.FileHelp;
import com.ralrazo.UI.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A preset location picked on the test tool is written where the location code looks for location.txt. */
@RunWith(RobolectricTestRunner.class)
public class QALocationActivityTest {

    @Test
    public void pickedLocationIsWrittenToTheStorageRoot() throws Exception {
        // External storage is marked mounted before the activity starts, since the file is written
        // to the storage root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QALocationActivity activity = Robolectric.buildActivity(QALocationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);

        // The file is read right after the click with no looper idling, so the click must write it
        // at once.
        list.performItemClick(null, 1, 1);

        JSONObject location = FileHelp.readJsonFile(FileHelp.getSdCardPath() + "/location.txt");
        assertEquals("上海市", location.getString("city"));
        assertEquals(31.2304, location.getDouble("latitude"), 1e-6);
        assertEquals(121.4737, location.getDouble("longitude"), 1e-6);
    }
}
