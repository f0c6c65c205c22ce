/*
 * Opens UICalendarSetTaskAty with a DateInfo under the "time" extra and presses save twice. With
 * an empty title it must show a toast and stay open; once a name is typed it must finish and store
 * the task. The stored task is read back through TaskStore, and its end time is the chosen day at
 * 23:59:59.
 */
package com.ralrazo.UI.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Singletons;
import com.ralrazo.UI.R;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.store.TaskStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The almanac's "set task" screen: a nameless task is refused, a named one is saved for its day. */
@RunWith(RobolectricTestRunner.class)
public class UICalendarSetTaskAtyTest {

	/** todo.db's stores keep the application and the user of the test that made them. */
	@Before
	public void freshStores() throws Exception {
		// Dropping these stores before the test keeps the single-task count below from picking up
		// another test's database or user.
		Singletons.forget(Singletons.TODO_STORES);
	}

	@Test
	public void namedTaskIsSavedForTheDay() {
		Intent intent = new Intent(RuntimeEnvironment.application, UICalendarSetTaskAty.class)
				.putExtra("time", new DateInfo(2026, 5, 20));
		UICalendarSetTaskAty aty = Robolectric.buildActivity(UICalendarSetTaskAty.class, intent).setup().get();

		aty.findViewById(R.id.btn_save).performClick();
		assertEquals("任务名不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(aty.isFinishing());

		((EditText) aty.findViewById(R.id.edit_title)).setText("Buy rice");
		aty.findViewById(R.id.btn_save).performClick();
		assertTrue(aty.isFinishing());
		// Exactly one task stored shows that the refused first save left nothing behind.
		ArrayList<Task> tasks = TaskStore.getInstance(aty).queryTasksByStatus("", 0);
		assertEquals(1, tasks.size());
		assertEquals("Buy rice", tasks.get(0).name);
		// The chosen date, 20 May 2026, becomes the last second of that day.
		assertEquals("2026-05-20 23:59:59", tasks.get(0).endtime);
	}
}
