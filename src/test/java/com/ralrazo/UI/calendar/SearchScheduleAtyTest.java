package com.ralrazo.UI.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshListView;
import com.nd.calendar.util.CalendarInfo;
import com.nd.todo.task.ScheduleManager;
import com.nd.todo.task.atomoperation.OperTask;
import com.nd.todo.task.business.MainPro;
import com.nd.todo.task.dao.ScheduleDao;
import com.nd.todo.task.dao.TaskDao;
import com.nd.todo.task.dbreposit.CfgDBHelper;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.storage.TodoDatabaseHelper;
import com.nd.todo.task.store.TaskStore;
import com.ralrazo.Singletons;
import com.ralrazo.Touch;
import com.ralrazo.common.AccountManager;
import com.ralrazo.UI.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The month screen's schedule search: the back button, search field and year above the results; tapping a row opens that row's schedule, whose screen edits and saves it. */
@RunWith(RobolectricTestRunner.class)
public class SearchScheduleAtyTest {

	/**
	 * The task stores keep the database of the test that made them, and the account facade the user an
	 * earlier sign-in test read: opened anew before, dropped after.
	 */
	@Before
	@After
	public void freshTaskStores() throws Exception {
		Singletons.forget(TodoDatabaseHelper.class, TaskStore.class, TaskDao.class, ScheduleDao.class,
				CfgDBHelper.class, MainPro.class, OperTask.class, AccountManager.class);
	}

	@Test
	public void tappingTheSecondResultOpensIt() throws Exception {
		int year = CalendarInfo.getToday().year;
		add(year + "-03-02", "Piano lesson");
		add(year + "-06-08", "Dentist");

		SearchScheduleAty search = Robolectric.buildActivity(SearchScheduleAty.class).setup().get();
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.scheduleList)).getRefreshableView();
		// The year loads in the background; the list holds its pull header and then the schedules.
		for (int i = 0; i < 600 && list.getAdapter().getCount() < 3; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		((EditText) search.findViewById(R.id.searchInput)).setText("n");
		list.performItemClick(null, 2, 0);

		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(EditScheduleAty.class.getName(), opened.getComponent().getClassName());
		Schedule schedule = ScheduleManager.getInstance().getMonthSchedules(search, 0, year + "-06").get(0);
		assertEquals("Dentist", schedule.name);
		assertEquals(schedule.id, opened.getStringExtra("id"));

		// the schedule's screen: edit, open the remind row's choices, then save the new name, each by a touch at the button's centre
		EditScheduleAty detail = Robolectric.buildActivity(EditScheduleAty.class, opened).setup().get();
		Touch.tapCentre(detail.findViewById(R.id.btn_edit));
		Touch.tapCentre(detail.findViewById(R.id.remindLayout));
		shadowOf(detail.getApplication()).getLatestPopupWindow().dismiss();
		((EditText) detail.findViewById(R.id.scheduleName)).setText("Dentist at 9");
		Touch.tapCentre(detail.findViewById(R.id.btn_save));
		assertTrue(detail.isFinishing());
		assertEquals("Dentist at 9", ScheduleManager.getInstance().getMonthSchedules(search, 0, year + "-06").get(0).name);
	}

	@Test
	public void theSearchBarStandsAboveTheResultsAndBackCloses() {
		SearchScheduleAty search = Robolectric.buildActivity(SearchScheduleAty.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		int results = Touch.top(search.findViewById(R.id.scheduleList));
		assertTrue(Touch.top(search.findViewById(R.id.back)) < results && Touch.top(search.findViewById(R.id.searchInput)) < results
				&& Touch.top(search.findViewById(R.id.yearText)) < results);

		Touch.tapCentre(search.findViewById(R.id.back));
		assertTrue(search.isFinishing());
	}

	private static void add(String date, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddScheduleAty.class).putExtra("date", date);
		AddScheduleAty aty = Robolectric.buildActivity(AddScheduleAty.class, intent).setup().get();
		((EditText) aty.findViewById(R.id.edit_title)).setText(title);
		aty.findViewById(R.id.btn_save).performClick();
	}
}
