package com.ralrazo.UI.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.Singletons;
import com.ralrazo.UI.R;
import com.ralrazo.Touch;
import com.ralrazo.common.AccountManager;
import com.nd.todo.task.ScheduleManager;
import com.nd.todo.task.entity.Schedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Adding a schedule from the month screen: no title is refused; a titled one with a reminder (picked from the row's popup), saved by touches at the controls' centres, is stored and armed. */
@RunWith(RobolectricTestRunner.class)
public class AddScheduleAtyTest {

	/** The account facade keeps the user an earlier sign-in test read; the schedule is saved signed out. */
	@Before
	public void signedOut() throws Exception {
		Singletons.forget(AccountManager.class);
	}

	@Test
	public void titledScheduleWithReminderIsStoredAndTheReminderServiceStarted() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddScheduleAty.class).putExtra("date", "2026-06-08");
		AddScheduleAty aty = Robolectric.buildActivity(AddScheduleAty.class, intent).setup().get();

		Touch.tapCentre(aty.findViewById(R.id.btn_save));
		assertEquals("日程名不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(aty.isFinishing());

		Touch.tapCentre(aty.findViewById(R.id.remind_layout));
		RemindPopup remind = (RemindPopup) shadowOf(aty.getApplication()).getLatestPopupWindow();
		((ListView) remind.getContentView()).performItemClick(null, 2, 0);
		remind.dismiss();
		assertEquals("提前15分钟", ((TextView) aty.findViewById(R.id.remind_tv)).getText().toString());
		((EditText) aty.findViewById(R.id.edit_title)).setText("Dentist");
		Touch.tapCentre(aty.findViewById(R.id.btn_save));

		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(aty.isFinishing());
		ArrayList<Schedule> june = ScheduleManager.getInstance().getMonthSchedules(aty, 0, "2026-06");
		assertEquals(1, june.size());
		assertEquals("Dentist", june.get(0).name);
		assertTrue(june.get(0).start.startsWith("2026-06-08 "));
		assertEquals("[15]", june.get(0).remind);
		assertEquals(TodoCheckService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
