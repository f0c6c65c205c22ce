package com.dalneno.sdk.apm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;

import com.dalneno.sdk.apm2.data.DataBase;
import com.ralrazo.Singletons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** A network record that the report server does not take is kept once, however often its upload fails. */
@RunWith(RobolectricTestRunner.class)
public class ApmHandlerTest {

    @Test
    public void aRecordNotSentIsKeptOnceWhenItsUploadFailsAgain() throws Exception {
        Singletons.forget(DataBase.class);
        Context context = RuntimeEnvironment.getApplication();
        ApmManager.ApmInfo info = new ApmManager.ApmInfo();
        info.host = "www.service.example";
        info.path = "http://www.service.example/list";
        info.errorCode = 500;
        assertFalse(ApmHandler.submitInfos(context, new ArrayList<>(Collections.singletonList(info))));

        assertFalse(ApmHandler.uploadStoredInfos(context));
        assertFalse(ApmHandler.uploadStoredInfos(context));
        Cursor cursor = DataBase.getInstance(context).rawQuery("select path from events");
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
