/*
 * Checks that a message run by WidgetUtils.HandlerBroadcast on the main looper becomes a refresh
 * broadcast to the widgets, with the message's arg1 carried as ref_action.
 */
package com.ralrazo.Widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** WidgetUtils' broadcasts to the widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetUtilsTest {

    @Test
    public void aMessageHandledByHandlerBroadcastSendsTheWidgetsARefresh() {
        Application app = RuntimeEnvironment.getApplication();
        WidgetUtils.HandlerBroadcast handler = new WidgetUtils.HandlerBroadcast(app);

        // what 0, arg1 6, arg2 0; the 6 must come back as ref_action.
        handler.sendMessage(handler.obtainMessage(0, 6, 0));
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is the handler's, whatever earlier ones the application sent.
        Intent refresh = sent.get(sent.size() - 1);
        assertEquals("com.ralrazo.appwidget.refresh", refresh.getAction());
        assertEquals(6, refresh.getIntExtra("ref_action", 0));
    }
}
