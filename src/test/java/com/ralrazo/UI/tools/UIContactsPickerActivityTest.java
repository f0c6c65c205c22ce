/*
 * Registers AddressBook as the contacts provider and opens UIContactsPickerActivity, then waits
 * for its list to fill. It taps the second entry and checks that the result intent carries 王五's
 * name and birthday. AddressBook answers the contacts URI with two rows and any other query with a
 * birthday row, but only when the first selection argument is wang.
 */
package com.ralrazo.UI.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.ralrazo.UI.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The contacts picker lists the address book and hands back the contact tapped, with its birthday. */
@RunWith(RobolectricTestRunner.class)
public class UIContactsPickerActivityTest {

    /** An address book of two people; Wang has a birthday. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns are the caller's projection, so each row's values must line up in order
            // with the columns the picker asks for: five for contacts, one for the birthday.
            MatrixCursor cursor = new MatrixCursor(projection);
            // startsWith matches URIs below the contacts URI as well as the base URI itself.
            if (uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
                cursor.addRow(new Object[] {1L, 0L, "张三", 1, "zhang"});
                cursor.addRow(new Object[] {2L, 0L, "王五", 1, "wang"});
            } else if ("wang".equals(args[0])) {
                cursor.addRow(new Object[] {"1990-05-04"});
            }
            return cursor;
        }

        /**
         * The write operations change nothing and report null or 0 rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void returnsTheContactTapped() throws Exception {
        // Registered under ContactsContract.AUTHORITY, so the picker's resolver queries on
        // contacts URIs reach AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        UIContactsPickerActivity aty = Robolectric.buildActivity(UIContactsPickerActivity.class).setup().get();
        ListView list = null;
        // Polls up to 1500 rounds of 20 ms, each also running delayed UI tasks and 100 ms of main
        // looper time, until the list exists with two rows.
        for (int i = 0; i < 1500 && (list == null || list.getCount() < 2); i++) {
            Thread.sleep(20);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = (ListView) aty.findViewById(android.R.id.list);
        }
        // The list is measured and laid out at 480 × 800 so its rows exist as child views before
        // performItemClick.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Position 1 is 王五, the second row AddressBook returns.
        shadowOf(list).performItemClick(1);

        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
        assertEquals("王五", shadowOf(aty).getResultIntent().getStringExtra("contact_name"));
        assertEquals("1990-05-04", shadowOf(aty).getResultIntent().getStringExtra("contact_birth"));
    }
}
