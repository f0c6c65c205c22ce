/*
 * Binds each contact row through the cursor adapter's column mapping, then fills the birth text
 * with a second content query per row: the birthday event found by the contact's lookup key, or an
 * empty string when there is none.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;

/**
 * The contact rows of the picker: the name, and the contact's birthday (as the address book
 * stores it, empty when there is none) in the row's birth text, which a tap hands back.
 */
class ContactsAdapter extends SimpleCursorAdapter {
    /** The lookup key column of the picker's contact query. */
    private static final int COLUMN_LOOKUP_KEY = 4;

    private final UIContactsPickerActivity.ContactsListFragment fragment;

    ContactsAdapter(UIContactsPickerActivity.ContactsListFragment fragment, Context context, int layout,
                    Cursor cursor, String[] from, int[] to) {
        // Flags 0: the adapter registers no content observer and does no auto-requery.
        super(context, layout, cursor, from, to, 0);
        this.fragment = fragment;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        TextView birthView = (TextView) view.findViewById(R.id.contact_birth);
        if (birthView != null) {
            birthView.setText(queryBirthday(context, cursor.getString(COLUMN_LOOKUP_KEY)));
        }
    }

    private String queryBirthday(Context context, String lookupKey) {
        // A null key, or a fragment no longer attached to an activity, gives an empty birth
        // without a query.
        if (lookupKey == null || fragment.getActivity() == null) {
            return "";
        }
        Cursor c = null;
        try {
            // Matches Data rows by lookup key, event MIME type and birthday type; if several
            // match, the first row's start date is used.
            c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Event.START_DATE},
                    ContactsContract.Data.LOOKUP_KEY + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND "
                            + ContactsContract.CommonDataKinds.Event.TYPE + "=?",
                    new String[]{lookupKey, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                            String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)},
                    null);
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        } catch (Exception e) {
            // A failed query falls through to the empty result.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, the early return included.
            if (c != null) {
                c.close();
            }
        }
        return "";
    }
}
