/*
 * onCreate picks one of three modes from the "task" extra, and onClick saves or leaves according
 * to that mode. A new task takes the picked day, or today when no "time" extra is given. Saving
 * needs a non-empty name.
 */
package com.ralrazo.UI.calendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.ralrazo.common.AccountManager;
import com.nd.todo.task.TaskManager;
import com.nd.todo.task.entity.CalendarBusiness;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.entity.TaskItem;

import java.io.Serializable;

/**
 * Sets one task from the almanac: the "task" extra is edited, or a new task is made for the day
 * in the "time" extra. Saving hands RESULT_OK back; an item that is not a stored task is shown
 * read-only.
 */
public class UICalendarSetTaskAty extends UIBaseSecondAty implements View.OnClickListener {

	private Task task;
	private boolean isNew;
	private EditText nameEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_set_task);
		nameEdit = (EditText) findViewById(R.id.edit_title);
		TextView dateText = (TextView) findViewById(R.id.date_tv);
		View saveButton = findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		// A Task is edited and a missing extra makes a new task. Any other value is read as a
		// TaskItem or a CalendarBusiness and only shown.
		Serializable extra = getIntent().getSerializableExtra("task");
		if (extra instanceof Task) {
			task = (Task) extra;
		} else if (extra == null) {
			isNew = true;
			task = new Task();
			DateInfo time = (DateInfo) getIntent().getSerializableExtra("time");
			if (time == null) {
				time = new DateInfo(new java.util.Date());
			}
			// The end time is the chosen day followed by " 23:59:59", so the task lasts to the
			// day's last second.
			task.setEndTime(time.getDateTime("%04d-%02d-%02d") + " 23:59:59");
		} else {
			nameEdit.setText(extra instanceof TaskItem ? ((TaskItem) extra).getName()
					: ((CalendarBusiness) extra).getName());
			nameEdit.setEnabled(false);
			saveButton.setVisibility(View.GONE);
			// Returns before task is set. The save button is hidden, so onClick never saves in
			// this mode.
			return;
		}
		if (task.getName() != null) {
			nameEdit.setText(task.getName());
		}
		dateText.setText(task.getEndTime());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			String name = nameEdit.getText().toString();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "任务名不能为空！", Toast.LENGTH_LONG).show();
				break;
			}
			task.setName(name);
			if (isNew) {
				long userId = AccountManager.getInstance(this).getUserId();
				// 0 means no signed-in user, and the task then keeps the uid it was created with.
				if (userId != 0) {
					task.uid = String.valueOf(userId);
				}
				TaskManager.getInstance().saveTask(this, task, "");
			} else {
				TaskManager.getInstance().addTask(this, task);
			}
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_cancel:
			// Leaves without setResult, so the caller sees RESULT_CANCELED; the list screen
			// reloads only on RESULT_OK.
			finish();
			break;
		}
	}
}
