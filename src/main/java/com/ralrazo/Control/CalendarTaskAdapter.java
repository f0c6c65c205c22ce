/*
 * Lists one row per calendar date, each row holding a nested list of that date's tasks, with an
 * optional multi-select mode. setData copies the groups, marks the first row of each year for a
 * year header and resets selection. getView binds each row and attaches, or reuses, a
 * BusinessAdapter for the row's task list. Check states live in a map keyed by group position and
 * then by task index. The outer adapter and every inner BusinessAdapter share this map, so
 * selection survives view recycling and getSelectedTasks can read it back, while the selected
 * count is tracked separately.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.LunarDateUtil;
import com.ralrazo.base.BaseListAdapter;
import com.ralrazo.utils.RepeatIcons;
import com.nd.todo.task.entity.TaskItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarTaskAdapter extends BaseListAdapter
{
	/**
	 * One date row: lunarDay is the text compared against today's lunar string, festival is the
	 * text shown in the day field, and tasks fill the nested list; null or empty tasks hide the
	 * task area.
	 */
	public static class DateGroup
	{
		public int year;
		public int month;
		public int day;
		public String lunarDay;
		public String festival;
		public List<TaskItem> tasks;
	}
	public interface OnTaskClickListener
	{
		public void onTaskClick(View view, TaskItem task);
	}

	private List<DateGroup> dateGroups = new ArrayList<DateGroup>();
	private LayoutInflater inflater;
	private int currentYear;
	private String todayText;
	/**
	 * Row positions that begin a new year; a position absent from it reads as false.
	 */
	private SparseArray<Boolean> yearHeaderFlags;
	private OnTaskClickListener taskClickListener;
	/**
	 * Outer key is the group's position in dateGroups, inner key is the task index within that
	 * group; only checked tasks are stored, because unchecking deletes the key. Cleared by setData
	 * and setSelectMode.
	 */
	private SparseArray<SparseArray<Boolean>> checkedStates = new SparseArray<SparseArray<Boolean>>();
	/**
	 * Adjusted by item clicks and selectAll rather than recomputed from checkedStates.
	 */
	private int selectedCount = 0;
	private boolean selectMode = false;
	private int displayMode;

	/**
	 * Attached to every nested task list. In select mode, toggling the check box fires the
	 * listener installed by bindView, which records the change in that group's check states. The
	 * task click listener is then told about the tapped task in either mode.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (isSelectMode())
			{
				// The tag is the BusinessViewHolder set by BusinessAdapter.getView, since this
				// listener is only set on nested task lists.
				BusinessViewHolder holder = (BusinessViewHolder)view.getTag();
				holder.checkBox.setChecked(!holder.checkBox.isChecked());
				if (holder.checkBox.isChecked())
				{
					selectedCount++;
				}
				else
				{
					selectedCount--;
				}
			}
			if (taskClickListener != null)
			{
				TaskItem ftask = (TaskItem)parent.getItemAtPosition(position);
				taskClickListener.onTaskClick(view, ftask);
			}
		}
	};

	public CalendarTaskAdapter(Context context, OnTaskClickListener listener)
	{
		inflater = LayoutInflater.from(context);
		yearHeaderFlags = new SparseArray<Boolean>();
		taskClickListener = listener;
	}

	public void setDisplayMode(int displayMode)
	{
		this.displayMode = displayMode;
	}

	@Override
	public int getCount()
	{
		return dateGroups != null ? dateGroups.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return getDateItem(position);
	}

	public DateGroup getDateItem(int postion)
	{
		return dateGroups != null ? dateGroups.get(postion) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DateViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.calendar_task_item, null);
			holder = new DateViewHolder();
			holder.yearText = (TextView)convertView.findViewById(R.id.tvTitle);
			holder.todayMark = convertView.findViewById(R.id.ivToday);
			holder.lunarText = (TextView)convertView.findViewById(R.id.tvLunarDay);
			holder.dayText= (TextView)convertView.findViewById(R.id.tvDay);
			holder.notesList = (ListView)convertView.findViewById(R.id.layoutNotes);
			holder.divider = convertView.findViewById(R.id.vDivider);
			holder.tasksLayout = convertView.findViewById(R.id.layoutTasks);
			convertView.setTag(holder);
		}
		else
		{
			holder = (DateViewHolder)convertView.getTag();
		}

		DateGroup dateGroup = getDateItem(position);
		boolean showYear = yearHeaderFlags.get(position, false);
		holder.yearText.setText(String.format("%d年", dateGroup.year));
		if (showYear)
		{
			holder.yearText.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.yearText.setVisibility(View.GONE);
		}

		// The today marker needs a matching year and lunar text (see isToday) and is suppressed
		// when displayMode is 1.
		if (isToday(dateGroup) && 1 != displayMode)
		{
			holder.todayMark.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.todayMark.setVisibility(View.GONE);
		}

		holder.lunarText.setText(dateGroup.lunarDay);
		holder.dayText.setText(dateGroup.festival);
		// The last row hides its divider but keeps its space, since INVISIBLE is used rather than
		// GONE.
		if (position + 1 == getCount())
		{
			holder.divider.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.divider.setVisibility(View.VISIBLE);
		}

		List<TaskItem> tasks = dateGroup.tasks;
		if (tasks != null && tasks.size() != 0)
		{
			holder.tasksLayout.setVisibility(View.VISIBLE);
			ListView list = holder.notesList;
			// A recycled row keeps its nested adapter, so the adapter is repointed at this group
			// instead of being replaced.
			BusinessAdapter adapter = (BusinessAdapter)list.getAdapter();
			if (adapter == null)
			{
				adapter = new BusinessAdapter(dateGroup.tasks);
				// setGroupPosition must come before setItems, because setItems picks the shared
				// check-state array by groupPosition. The constructor already ran setItems while
				// groupPosition was still 0, so this second call rebinds the adapter to the right
				// group.
				adapter.setGroupPosition(position);
				adapter.setItems(dateGroup.tasks);
				list.setAdapter(adapter);
			}
			else
			{
				adapter.setGroupPosition(position);
				adapter.setItems(dateGroup.tasks);
				list.requestLayout();
			}
			list.setOnItemClickListener(itemClickListener);
		}
		else
		{
			holder.tasksLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * True only when the year matches and the group's lunarDay equals the lunar string cached by
	 * notifyDataSetChanged; an empty cached string never matches.
	 */
	private boolean isToday(DateGroup dateGroup)
	{
		return currentYear == dateGroup.year
				&& !TextUtils.isEmpty(todayText)
				&& todayText.equals(dateGroup.lunarDay);
	}

	public void setData(List<DateGroup> dateGroups)
	{
		selectedCount = 0;
		checkedStates.clear();
		this.dateGroups.clear();
		yearHeaderFlags.clear();
		// A header is marked wherever the year differs from the previous group's, so years 5, 5,
		// 6, 6 give flags at positions 0 and 2. The starting value of -1 gives the first group a
		// header for any non-negative year.
		int lastYear = -1;
		for (int i = 0; i < dateGroups.size(); ++i)
		{
			int year = dateGroups.get(i).year;
			if (year != lastYear)
			{
				yearHeaderFlags.put(i, true);
				lastYear = year;
			}
		}
		// The groups are copied into the adapter's own list, but the DateGroup objects and their
		// task lists are shared with the caller.
		this.dateGroups.addAll(dateGroups);
		notifyDataSetChanged();
	}

	public boolean isYearHeaderShown(int position)
	{
		return yearHeaderFlags != null && yearHeaderFlags.get(position, false);
	}

	/**
	 * Any mode change drops all checks and resets the count; it does not refresh the views itself.
	 */
	public void setSelectMode(boolean selectMode)
	{
		selectedCount = 0;
		checkedStates.clear();
		this.selectMode = selectMode;
	}

	public boolean isSelectMode()
	{
		return this.selectMode;
	}

	/**
	 * Walks the groups in order, and the task indices in order within each group, so the result
	 * follows display order; a group with no check map contributes nothing.
	 */
	public ArrayList<TaskItem> getSelectedTasks()
	{
		ArrayList<TaskItem> selectedTasks = new ArrayList<TaskItem>();
		for (int i = 0; i < dateGroups.size(); ++i)
		{
			DateGroup dateGroup = dateGroups.get(i);
			SparseArray<Boolean> checkedArray = checkedStates.get(i);
			if (checkedArray != null)
			{
				for (int j = 0; j < dateGroup.tasks.size(); ++j)
				{
					if (checkedArray.get(j, false))
					{
						selectedTasks.add(dateGroup.tasks.get(j));
					}
				}			
			}
		}
		return selectedTasks;
	}

	public int getSelectedCount()
	{
		return selectedCount;
	}

	/**
	 * Only tasks not already checked add to selectedCount, so a second call leaves the count
	 * unchanged. This changes state only; the views show the new checks once they are rebound.
	 */
	public void selectAll()
	{
		for (int i = 0; i < this.getCount(); ++i)
		{
			DateGroup dateGroup = dateGroups.get(i);
			SparseArray<Boolean> checkedArray = checkedStates.get(i);
			if (checkedArray == null)
			{
				checkedArray = new SparseArray<Boolean>();
				checkedStates.put(i, checkedArray);
			}
			for (int j = 0; j < dateGroup.tasks.size(); ++j)
			{
				if (!checkedArray.get(j, false))
				{
					checkedArray.put(j, true);
					++selectedCount;
				}
			}
		}
	}

	private static class DateViewHolder
	{
		public TextView yearText;
		public View todayMark;
		public TextView lunarText;
		public TextView dayText;
		public ListView notesList;
		public View divider;
		public View tasksLayout;
	}

	private static class BusinessViewHolder
	{
		public ImageView repeatIcon;
		public TextView nameText;
		public CheckBox checkBox;
		public View divider;
	}

	/**
	 * Refreshes today's year and lunar text before each redraw, so the today marker follows the
	 * current date without a separate call.
	 */
	@Override  
	public void notifyDataSetChanged()
	{
		DateInfo nowDate = new DateInfo(new Date());
		currentYear = nowDate.getYear();
		todayText = LunarDateUtil.getLunarDateString(nowDate);

		super.notifyDataSetChanged();
	}

	/**
	 * Inner adapter for one group's tasks. It reads and writes the outer adapter's check map for
	 * its group, so its checks persist when its ListView is recycled for another group.
	 */
	public class BusinessAdapter extends BaseListAdapter
	{
		private int groupPosition;
		private SparseArray<Boolean> checkedStates;
		private List<TaskItem> tasks = new ArrayList<TaskItem>();

		public BusinessAdapter(List<TaskItem> tasks)
		{
			setItems(tasks);
		}

		@Override
		public int getCount()
		{
			return tasks.size();
		}

		@Override
		public Object getItem(int position)
		{
			return getTask(position);
		}

		public TaskItem getTask(int position)
		{
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			BusinessViewHolder holder;
			if (convertView == null)
			{
				holder = new BusinessViewHolder();
				convertView = inflater.inflate(R.layout.calendar_business_item, null);
				holder.repeatIcon = (ImageView)convertView.findViewById(R.id.ivRepeatType);
				holder.nameText = (TextView)convertView.findViewById(R.id.tvName);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.cbDelete);
				holder.divider = convertView.findViewById(R.id.divider);
				holder.checkBox.setClickable(false);
				holder.checkBox.setFocusable(false);
				convertView.setTag(holder);
			}
			else
			{
				holder = (BusinessViewHolder)convertView.getTag();
			}

			bindView(holder, position, getTask(position));

			return convertView;
		}
		
		protected void bindView(BusinessViewHolder holder, final int position, TaskItem task)
		{
			holder.nameText.setText(task.getName());
			RepeatIcons.setRepeatIcon(holder.repeatIcon, task.getAlmanacRepeatType());
			// Clearing the listener first stops setChecked from running the previous listener. On
			// a recycled view that listener was bound to another position and would record a wrong
			// check.
			boolean checked = checkedStates.get(position, false);
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(checked);
			if (selectMode)
			{
				holder.checkBox.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.checkBox.setVisibility(View.GONE);
			}
			// Checking stores true for this task index; unchecking deletes the key, so the map
			// holds only checked tasks.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						checkedStates.put(position, true);
					}
					else
					{
						checkedStates.delete(position);
					}
				}
			});
			if (position == getCount() - 1)
			{
				holder.divider.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.divider.setVisibility(View.VISIBLE);
			}
		}

		public void setItems(List<TaskItem> tasks)
		{
			// Fetches this group's entry in the shared map, or creates it, so any nested adapter
			// bound to the same group position uses the same array.
			checkedStates = CalendarTaskAdapter.this.checkedStates.get(groupPosition);
			if (checkedStates == null)
			{
				checkedStates = new SparseArray<Boolean>();
				CalendarTaskAdapter.this.checkedStates.put(groupPosition, checkedStates);
			}

			this.tasks.clear();
			this.tasks.addAll(tasks);
			notifyDataSetChanged();
		}

		public void setGroupPosition(int groupPosition)
		{
			this.groupPosition = groupPosition;
		}
	}
}
