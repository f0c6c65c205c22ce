/*
 * Feeds pages to a minimal PullAdapter subclass attached to a ListView. The first page of two rows
 * fills the count and the rows' text. A following empty page changes the adapter's state but keeps
 * the rows already loaded.
 */
package com.dalneno.common_list_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The paged list the audio content screens build on: pages fill the rows, an empty page ends the list. */
@RunWith(RobolectricTestRunner.class)
public class PullAdapterTest {

    /**
     * Makes every row a TextView that is its own holder. Only bindData writes to it, setting the
     * row's string, so getView shows the model text.
     */
    static class Rows extends PullAdapter<String, TextView> {
        Rows(Context context, ListView lv) {
            super(context, lv);
        }

        @Override
        protected View createView(int position) {
            return new TextView(context);
        }

        @Override
        protected TextView createHolder(View convertView, int position) {
            return (TextView) convertView;
        }

        @Override
        protected void bindCommon(TextView holder, String model, int i) {
        }

        @Override
        protected void bindDataWhileScrolling(TextView holder, String model, int i) {
        }

        @Override
        protected void bindData(TextView holder, String model, int i) {
            holder.setText(model);
        }
    }

    @Test
    public void pagesFillRowsAndAnEmptyPageOnlineMarksTheListEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        ListView listView = new ListView(context);
        Rows rows = new Rows(context, listView);
        listView.setAdapter(rows);

        // The second argument is true in both calls, the case the test name calls online.
        rows.onDataLoaded(Arrays.asList("a", "b"), true);
        assertEquals(2, rows.getCount());
        assertEquals("b", ((TextView) rows.getView(1, null, listView)).getText().toString());
        // Reading one past the end returns null rather than throwing.
        assertNull(rows.getItem(2));
        // After one non-empty page of two rows, pageIndex reads 2.
        assertEquals(2, rows.pageIndex);

        rows.onDataLoaded(Collections.<String>emptyList(), true);
        // The empty page moves the state to 4. The count stays at 2, so the earlier rows survive.
        assertEquals(4, rows.getState());
        assertEquals(2, rows.getCount());
    }
}
