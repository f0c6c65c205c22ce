package com.nd.todo.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The provider stores a task in todo.db and returns it to a query. */
@RunWith(RobolectricTestRunner.class)
public class TodoProviderTest {

	@Test
	public void insertedTaskIsQueried() {
		TodoProvider provider = Robolectric.setupContentProvider(TodoProvider.class, "com.nd.calendar.TodoProvider");
		Uri tasks = Uri.parse("content://com.nd.calendar.TodoProvider/tb_task");

		ContentValues values = new ContentValues();
		values.put("id", "t-1");
		values.put("name", "Pay rent");
		values.put("status", 1);
		assertNotNull(provider.insert(tasks, values));

		// status was put as the integer 1 but the selection argument is the text "1", and the row
		// must still match. Columns come back in projection order, so index 0 is id and index 1 is
		// name.
		Cursor c = provider.query(tasks, new String[] { "id", "name" }, "status=?", new String[] { "1" }, null);
		try {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("t-1", c.getString(0));
			assertEquals("Pay rent", c.getString(1));
		} finally {
			c.close();
		}
	}
}
