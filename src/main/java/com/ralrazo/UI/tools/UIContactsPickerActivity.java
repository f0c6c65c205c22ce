/*
 * Shows the device's contacts in a list and returns the one the user taps to the calling activity.
 * The activity adds a ContactsListFragment. The fragment checks in onAttach that its activity
 * implements OnContactSelectedListener. In onActivityCreated it builds an adapter with no cursor,
 * hides the list and starts loader 0. The loader queries the Contacts provider for contacts with
 * non-empty names, sorted by localized name. onLoadFinished swaps in the cursor and shows the
 * list. A row tap passes that row's birth and name texts to the activity, which puts them in the
 * result Intent and finishes.
 */
package com.ralrazo.UI.tools;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;
import com.nd.calendar.ui.contacts.ListDecorHelper;
import com.nd.calendar.ui.contacts.OnContactSelectedListener;
import com.nd.calendar.util.DensityUtil;

public class UIContactsPickerActivity extends UIBaseDivineAty implements OnContactSelectedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.prepareActivity(this);
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // uses it: Holo without an action bar on API 11 and up, otherwise the plain no-title
        // theme.
        setTheme(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_NoActionBar : android.R.style.Theme_NoTitleBar);

        setContentView(R.layout.fragment_contact_picker);
        initTitleViews();

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment fragment = new ContactsListFragment();
        ft.add(R.id.fragment_container, fragment);
        ft.commit();
    }

    @Override
    public void onContactSelected(String contactDate, String contactName) {
        Intent intent = new Intent();
        intent.putExtra("contact_birth", contactDate);
        intent.putExtra("contact_name", contactName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBack(View view) {
        // Leaving through the back control returns RESULT_CANCELED with no extras.
        setResult(RESULT_CANCELED);
        finish();
    }

    public static class ContactsListFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
        /**
         * The _ID column must be present because SimpleCursorAdapter needs an _id column in its
         * cursor.
         */
        private static final String[] CONTACT_PROJECTION = new String[] {
                Contacts._ID,
                Contacts.PHOTO_ID,
                Contacts.DISPLAY_NAME,
                Contacts.HAS_PHONE_NUMBER,
                Contacts.LOOKUP_KEY};

        /**
         * While this is null, onCreateLoader queries all contacts; when it is non-null, it queries
         * the provider's name filter URI instead.
         */
        private String queryFilter = null;
        private OnContactSelectedListener listener;
        private SimpleCursorAdapter adapter;
        /**
         * Below API 14 this stays null, so onDestroyView checks it before cleanup.
         */
        ListDecorHelper helper;

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            showCursor(loader, (Cursor) data);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            setEmptyText(getString(R.string.fragment_no_phone_number));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                helper = new ListDecorHelper(getActivity(), R.drawable.contact_person);
            } else {
                helper = null;
            }

            String[] adapterColumns = new String[] {Contacts.DISPLAY_NAME};
            // The adapter starts with a null cursor and gets data only in showCursor. DISPLAY_NAME
            // is bound to the contact_name view.
            adapter = new ContactsAdapter(this, getActivity(), R.layout.fragment_contact_item, null, adapterColumns,
                    new int[] {R.id.contact_name}); // 需要显示的名称
            setListAdapter(adapter);

            ListView listView = getListView();
            listView.setFastScrollEnabled(true);
            listView.setCacheColorHint(android.R.color.transparent);
            listView.setScrollingCacheEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                listView.setFastScrollAlwaysVisible(true);
            }

            // mutate() gives this drawable its own state, so the horizontal REPEAT tile mode does
            // not change other users of the same resource.
            Drawable dv = getResources().getDrawable(R.drawable.tianshi_line);
            if (null != dv && dv instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) dv;
                bitmapDrawable.mutate();
                bitmapDrawable.setTileModeX(TileMode.REPEAT);
                listView.setDivider(bitmapDrawable);
            }

            // 10 dp is converted to pixels for the current screen density, and only left and right
            // padding are set.
            int padding = DensityUtil.dipToPx(10.0F);
            listView.setPadding(padding, 0, padding, 0);
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // The list stays hidden until showCursor runs. initLoader with id 0 reuses an existing
            // loader and redelivers its last result, for example after a configuration change.
            setListShown(false);
            getLoaderManager().initLoader(0, null, this);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Values are read from the row's views, not the cursor, so the item layout must
            // contain both contact_birth and contact_name.
            TextView tview = (TextView) v.findViewById(R.id.contact_birth);
            String contactDate = tview.getText().toString();

            TextView nameView = (TextView) v.findViewById(R.id.contact_name);
            String contactName = nameView.getText().toString();
            listener.onContactSelected(contactDate, contactName);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            try {
                // A failed cast is rethrown with a message naming the activity, so the fragment
                // fails at attach time rather than on the first click.
                listener = (OnContactSelectedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnContactSelectedListener");
            }
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // If Contacts were filtered by a string (e.g., the user entered a query to match a contact's name)
            // then set the filter URI to the Contacts provider's content filter URI.
            Loader loader;
            Uri baseUri;
            if (queryFilter != null) {
                // The filter text is URI-encoded before it is appended, so spaces or slashes in a
                // name stay one path segment.
                baseUri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(queryFilter));
            } else {
                baseUri = Contacts.CONTENT_URI;
            }

            // Rows whose display name is NULL or an empty string are excluded.
            String select = "((" + Contacts.DISPLAY_NAME + " NOTNULL) AND (" + Contacts.DISPLAY_NAME + " != '' ))";
            // Creates the CursorLoader for the query
            loader = new CursorLoader(getActivity(), baseUri, // Table to query
                    CONTACT_PROJECTION, // Projection to return
                    select, // Only contacts with a non-empty display name
                    null, // No selection arguments
                    Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC"); // Default sort order

            return loader;
        }

        public void showCursor(Loader loader, Cursor cursor) {
            setListShown(true);
            // swapCursor does not close the old cursor, because the loader owns and closes its
            // cursors.
            adapter.swapCursor(cursor);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // The adapter drops its reference before the loader closes the cursor, so the list
            // never reads a closed cursor.
            adapter.swapCursor(null);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The helper's cache is cleared and the helper released when the view goes away.
            if (helper != null) {
                helper.clearCache();
                helper.release();
            }
        }
    }
}
