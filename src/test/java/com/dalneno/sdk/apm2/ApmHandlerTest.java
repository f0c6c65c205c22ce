/*
 * Checks, under Robolectric, two sides of handing a network-error record to ApmHandler. One test
 * lets the record's submit fail and then retries the upload twice; the other sends it while
 * HttpConnection's static OkHttp client is swapped for one that notes the scheme and host of each
 * answered request. Both tests first drop DataBase's shared instance.
 */
package com.dalneno.sdk.apm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;

import com.dalneno.sdk.apm2.data.DataBase;
import com.dalneno.sdk.okhttp.HttpConnection;
import com.ralrazo.Singletons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import standin.server.StandinServer;

/** A network record that the report server does not take is kept once, however often its upload fails; reports go over https. */
@RunWith(RobolectricTestRunner.class)
public class ApmHandlerTest {

    @Test
    public void aRecordNotSentIsKeptOnceWhenItsUploadFailsAgain() throws Exception {
        // Drops the cached DataBase so that getInstance below opens this test's database, not one
        // kept by an earlier test.
        Singletons.forget(DataBase.class);
        Context context = RuntimeEnvironment.getApplication();
        ApmManager.ApmInfo info = new ApmManager.ApmInfo();
        info.host = "www.service.example";
        info.path = "http://www.service.example/list";
        info.errorCode = 500;
        // The submit is expected to fail, and the single stored row checked below is this record.
        assertFalse(ApmHandler.submitInfos(context, new ArrayList<>(Collections.singletonList(info))));

        // Two more failed uploads must still leave exactly one row in events, so a retry may not
        // add a second copy of the record.
        assertFalse(ApmHandler.uploadStoredInfos(context));
        assertFalse(ApmHandler.uploadStoredInfos(context));
        Cursor cursor = DataBase.getInstance(context).rawQuery("select path from events");
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void aReportIsSentOverHttps() throws Exception {
        StandinServer.start();
        Singletons.forget(DataBase.class);
        final List<String> answered = new ArrayList<>();
        // client is a static field, since set is given a null target, so the replacement is seen
        // everywhere until the finally block clears it, even if submitInfos throws.
        Field client = HttpConnection.class.getDeclaredField("client");
        client.setAccessible(true);
        // the request goes out as before; this only notes where it went once an answer came back
        client.set(null, new OkHttpClient.Builder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            answered.add(chain.request().url().scheme() + "://" + chain.request().url().host());
            return response;
        }).build());
        ApmManager.ApmInfo info = new ApmManager.ApmInfo();
        info.host = "www.service.example";
        info.path = "http://www.service.example/list";
        info.errorCode = 500;
        try {
            ApmHandler.submitInfos(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList(info)));
        } finally {
            client.set(null, null);
        }
        // A single entry means exactly one request was answered. Its https scheme differs from the
        // record's http path, so the report's address is not taken from the record.
        assertEquals(Collections.singletonList("https://apmweb.service.example"), answered);
    }
}
