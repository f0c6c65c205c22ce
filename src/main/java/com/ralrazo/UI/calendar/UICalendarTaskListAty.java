/*
 * Keeps tasks and rows as parallel lists, so a tapped row position indexes straight into tasks.
 * loadTasks fills both lists from the task store and refreshes the adapter. It runs on create and
 * again whenever the edit screen reports RESULT_OK.
 */
package com.ralrazo.UI.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.ralrazo.account.TaskManager;
import com.nd.todo.task.entity.TaskItem;

import java.util.ArrayList;

/**
 * The almanac's task list: the tasks between the "beginDt" and "endDt" extras, or all tasks when
 * they are absent. A row opens UICalendarSetTaskAty; any change there is handed back as RESULT_OK.
 */
public class UICalendarTaskListAty extends UIBaseSecondAty implements AdapterView.OnItemClickListener {

	private final ArrayList<TaskItem> tasks = new ArrayList<TaskItem>();
	private final ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_task_list);
		ListView list = (ListView) findViewById(R.id.taskList);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadTasks();
	}

	private void loadTasks() {
		String begin = getIntent().getStringExtra("beginDt");
		String end = getIntent().getStringExtra("endDt");
		tasks.clear();
		// Both extras are needed for a range; when either is missing, every task is listed.
		if (begin == null || end == null) {
			tasks.addAll(TaskManager.getInstance().listAllEntries(this));
		} else {
			tasks.addAll(TaskManager.getInstance().listEntriesOnDate(this, begin, end));
		}
		rows.clear();
		for (TaskItem task : tasks) {
			// A null end time shows as nothing after the name rather than as the text "null".
			String endTime = task.getEndTime() == null ? "" : task.getEndTime();
			rows.add(task.getName() + "  " + endTime);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, UICalendarSetTaskAty.class);
		intent.putExtra("task", tasks.get(position));
		// onActivityResult does not check this request code, so any RESULT_OK result reloads the
		// list.
		startActivityForResult(intent, 1003);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			loadTasks();
			// Passed on so the screen that opened this list learns that a task changed.
			setResult(RESULT_OK);
		}
	}
}
