package com.ralrazo.UI.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Singletons;
import com.ralrazo.UI.R;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.store.TaskStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The almanac's task list of a day: a task set for that day is listed, and its row opens it for editing. */
@RunWith(RobolectricTestRunner.class)
public class UICalendarTaskListAtyTest {

	/** The todo stores, their DAOs and the account keep an earlier test's database and user; each test starts them anew. */
	@Before
	public void freshStores() throws Exception {
		Singletons.forget(Singletons.TODO_STORES);
	}

	/** todo.db outlives the test class in this JVM; the other task tests count the stored tasks. */
	@After
	public void removeTheTask() {
		for (Task task : TaskStore.getInstance(RuntimeEnvironment.getApplication()).queryTasksByStatus("", 0)) {
			if ("Call plumber".equals(task.name)) {
				TaskStore.getInstance(RuntimeEnvironment.getApplication()).deleteTask(task);
			}
		}
	}

	@Test
	public void aSavedTaskIsListedAndOpensForEditing() {
		Intent set = new Intent(RuntimeEnvironment.getApplication(), UICalendarSetTaskAty.class)
				.putExtra("time", new DateInfo(2026, 7, 9));
		UICalendarSetTaskAty setAty = Robolectric.buildActivity(UICalendarSetTaskAty.class, set).setup().get();
		((EditText) setAty.findViewById(R.id.edit_title)).setText("Call plumber");
		setAty.findViewById(R.id.btn_save).performClick();

		// The day's list, as the almanac day page opens it.
		Intent day = new Intent(RuntimeEnvironment.getApplication(), UICalendarTaskListAty.class)
				.putExtra("beginDt", "2026-07-09").putExtra("endDt", "2026-07-09 23:59:59");
		UICalendarTaskListAty list = Robolectric.buildActivity(UICalendarTaskListAty.class, day).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.taskList);
		int row = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItemAtPosition(i).equals("Call plumber  2026-07-09 23:59:59")) {
				row = i;
			}
		}
		rows.performItemClick(null, row, row);

		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(UICalendarSetTaskAty.class.getName(), opened.getComponent().getClassName());
		assertEquals("Call plumber", ((Task) opened.getSerializableExtra("task")).name);
	}
}
