/*
 * Shows day groups of calendar businesses in a list where each row holds a year title, a nested
 * ListView of that day's businesses and a divider. setDayTasks loads the groups, resets selection
 * and marks which rows start a new year; getView then binds each row and gives its nested list an
 * inner CalendarBusinessAdapter tied to the row's day index. Selection lives in selectedItems, one
 * map of checked child positions per day index, shared by the inner adapters' checkbox listeners,
 * selectAll and getSelectedBusinesses, with selectedCount kept alongside it. Edit mode decides
 * whether child checkboxes show and whether a child click toggles its checkbox.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.combase.MyBaseAdapter;
import com.ralrazo.utils.ResourceUtil;
import com.nd.calendar.util.LunarUtil;
import com.nd.todo.task.entity.CalendarBusiness;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarTaskExpandAdapter extends MyBaseAdapter
{

    /**
     * Filled only through setDayTasks, which clears it and adds the given groups, so later changes
     * to the caller's list are not seen here.
     */
    private List<CalendarDayTasks> dayTasks = new ArrayList<CalendarDayTasks>();
    private LayoutInflater inflater;

    // 每一天的子项选中状态，键为天的位置
    private SparseArray<SparseArray<Boolean>> selectedItems = new SparseArray<SparseArray<Boolean>>();
    /**
     * Row positions whose year title is shown; only true entries are stored, and a missing key
     * reads as false.
     */
    private SparseArray<Boolean> headerVisibility;
    private ITaskItemClickListener taskItemClickListener;
    /**
     * Theme values set by applyTheme and applied on every bind; until applyTheme sets them they
     * stay 0.
     */
    private int bgColor;
    /**
     * Holds a drawable resource id, used with setBackgroundResource, not a color value.
     */
    private int itemBgColor;
    private int lineColor;
    private int textColor;
    private int secondaryTextColor;
    /**
     * Recomputed from today's date by the notifyDataSetChanged override.
     */
    private int currentYear;
    private String lunarDate;
    /**
     * Number of checked children across all days; changed by child clicks in edit mode and by
     * selectAll, and reset to 0 by setDayTasks and setEditMode.
     */
    private int selectedCount = 0;
    private boolean editMode = false;

    public CalendarTaskExpandAdapter(Context context, ITaskItemClickListener listener)
    {
        super();
        inflater = LayoutInflater.from(context);
        headerVisibility = new SparseArray<Boolean>();
        taskItemClickListener = listener;
    }

    /**
     * Shared by every nested list. In edit mode it flips the tapped child's checkbox, whose
     * listener from bindView records the change in that day's map, and moves selectedCount by one;
     * in every mode it then hands the business to taskItemClickListener.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (isEditMode())
            {
                // The tapped view is a child row, so its tag is the ChildHolder set in the inner
                // getView.
                ChildHolder holder = (ChildHolder) view.getTag();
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

            if (null != taskItemClickListener)
            {

                // parent is the nested ListView, so this reads the inner adapter's getItem, which
                // returns a CalendarBusiness.
                CalendarBusiness cb = (CalendarBusiness) parent.getItemAtPosition(position);
                taskItemClickListener.onTaskItemClick(view, cb);
            }
        }
    };

    @Override
    public int getCount()
    {
        return null != dayTasks ? dayTasks.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return getDayTasks(position);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public CalendarDayTasks getDayTasks(int position)
    {
        return null != dayTasks ? dayTasks.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }

    /**
     * Leaves all colors unchanged when config or its almanacPage is null; the noteEvent colors are
     * set only when noteEvent exists, while the two text colors always are. Color.parseColor
     * throws IllegalArgumentException on a string it cannot parse.
     */
    public void applyTheme(Context context, ThemeConfig config)
    {
        if (null == config || null == config.almanacPage)
        {
            return;
        }

        if (null != config.almanacPage.noteEvent)
        {
            this.bgColor = Color.parseColor(config.almanacPage.noteEvent.bgColor);
            this.itemBgColor = ResourceUtil.getDrawableId(context, config.almanacPage.noteEvent.itemBg);
            this.lineColor = Color.parseColor(config.almanacPage.noteEvent.lineColor);
        }
        this.textColor = Color.parseColor(config.almanacPage.normalTextColor);
        this.secondaryTextColor = Color.parseColor(config.almanacPage.normalTextColor2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup groupView)
    {
        Holder holder = null;
        if (null == convertView)
        {
            // Inflated with a null parent, so the layout root's layout parameters are not resolved
            // against groupView.
            convertView = inflater.inflate(R.layout.calendar_task_item, null);
            holder = new Holder();
            holder.itemView = convertView;
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.notesList = (ListView) convertView.findViewById(R.id.layoutNotes);
            holder.divider = convertView.findViewById(R.id.vDivider);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }

        // Theme colors are set on every bind, so a recycled row also shows the values from the
        // latest applyTheme call.
        holder.titleView.setTextColor(textColor);
        holder.titleView.setBackgroundColor(bgColor);

        holder.itemView.setBackgroundResource(itemBgColor);
        holder.divider.setBackgroundColor(lineColor);
        // The last row hides its divider but keeps its space, since INVISIBLE is used rather than
        // GONE; with 3 groups, only position 2 hides it.
        if (position + 1 == getCount())
        {
            holder.divider.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.divider.setVisibility(View.VISIBLE);
        }

        CalendarDayTasks group = getDayTasks(position);
        // Reads the flags built in setDayTasks; unmarked rows hide the title with GONE so it takes
        // no space.
        boolean visibility = headerVisibility.get(position, false);
        String text = String.format("%d年", group.year);

        holder.titleView.setText(text);
        if (visibility)
        {
            holder.titleView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.titleView.setVisibility(View.GONE);
        }

        List<CalendarBusiness> businesses = group.businesses;
        // A null or empty business list hides the nested list; an adapter already on a recycled
        // row is left in place.
        if (businesses == null || businesses.size() == 0)
        {
            holder.notesList.setVisibility(View.GONE);
        }
        else
        {
            holder.notesList.setVisibility(View.VISIBLE);
            // A recycled row already carries an inner adapter from an earlier position, so it is
            // repointed instead of replaced.
            CalendarBusinessAdapter adapter = (CalendarBusinessAdapter) holder.notesList.getAdapter();
            if (null == adapter)
            {
                adapter = new CalendarBusinessAdapter(group.businesses);
                // setDayIndex must come before setBusinesses, since setBusinesses looks up
                // selectedItems by dayIndex; the constructor bound day 0's map, and this call
                // rebinds it to this row's day.
                adapter.setDayIndex(position);
                adapter.setBusinesses(group.businesses);
                holder.notesList.setAdapter(adapter);
            }
            else
            {
                adapter.setDayIndex(position);
                adapter.setBusinesses(group.businesses);
                // setBusinesses already notified the inner adapter; requestLayout asks the nested
                // list to measure again for the new child count.
                holder.notesList.requestLayout();
            }
            holder.notesList.setOnItemClickListener(itemClickListener);
        }

        return convertView;
    }

    /**
     * tasks must not be null, since its size is read. Selection and header flags are cleared first
     * because they are keyed by positions that no longer match. year starts at -1, so group 0 gets
     * a title unless its year is -1; groups with years A, A, B get titles at 0 and 2, and a year
     * returning after a different one gets a new title, since only the previous group is compared.
     */
    public void setDayTasks(List<CalendarDayTasks> tasks)
    {
        selectedCount = 0;
        selectedItems.clear();
        dayTasks.clear();
        headerVisibility.clear();
        int year = -1;
        // 每个年份的第一项显示年份标题
        for (int i = 0; i < tasks.size(); i++)
        {
            CalendarDayTasks group = tasks.get(i);
            if (group.year != year)
            {
                headerVisibility.put(i, true);
                year = group.year;
            }
        }

        dayTasks.addAll(tasks);
        // Goes through the override below, which also refreshes currentYear and lunarDate.
        notifyDataSetChanged();
    }

    public boolean isHeaderVisible(int index)
    {
        return null != headerVisibility && headerVisibility.get(index, false);
    }

    /**
     * Clears every checked child and the count on each switch; shown rows pick up the new checkbox
     * visibility when they are bound again.
     */
    public void setEditMode(boolean editMode)
    {
        selectedCount = 0;
        selectedItems.clear();
        this.editMode = editMode;
    }

    public boolean isEditMode()
    {
        return editMode;
    }

    /**
     * Walks days and children in list order, skipping days with no map, and adds each child whose
     * flag is true, so the result follows display order. Each day with a map needs a non-null
     * businesses list.
     */
    public ArrayList<CalendarBusiness> getSelectedBusinesses()
    {
        ArrayList<CalendarBusiness> selected = new ArrayList<CalendarBusiness>();
        for (int i = 0; i < dayTasks.size(); i++)
        {
            CalendarDayTasks group = dayTasks.get(i);
            SparseArray<Boolean> childSelectedInfo = selectedItems.get(i);
            if (childSelectedInfo == null)
            {
                continue;
            }

            for (int j = 0; j < group.businesses.size(); j++)
            {
                if (childSelectedInfo.get(j, false))
                {
                    selected.add(group.businesses.get(j));
                }
            }
        }

        return selected;
    }

    public int getSelectedCount()
    {

        return selectedCount;
    }

    /**
     * Creates a map for any day lacking one and marks every child true; selectedCount rises only
     * for children not already checked. With days of 2 and 3 children and one child already
     * checked, the count rises by 4, and a second call adds nothing. Every group needs a non-null
     * businesses list.
     */
    public void selectAll()
    {
        for (int i = 0; i < getCount(); i++)
        {
            CalendarDayTasks group = dayTasks.get(i);
            SparseArray<Boolean> childSelectedInfo = selectedItems.get(i);
            if (null == childSelectedInfo)
            {
                childSelectedInfo = new SparseArray<Boolean>();
                selectedItems.put(i, childSelectedInfo);
            }
            for (int j = 0; j < group.businesses.size(); j++)
            {
                if (!childSelectedInfo.get(j, false))
                {
                    childSelectedInfo.put(j, true);
                    selectedCount++;
                }
            }
        }
    }

    /**
     * Views of one day row, cached as the row's tag.
     */
    private static class Holder
    {
        public View itemView;
        public View divider;
        public TextView titleView;
        public ListView notesList;
    }

    /**
     * Views of one business row inside a nested list, cached as its tag and read back by the item
     * click listener.
     */
    private static class ChildHolder
    {
        public CheckBox checkBox;
        public TextView dayView;
        public View divider;
        public TextView lunarDayView;
        public TextView nameView;
    }

    /**
     * One day's data: its date parts, the lunar labels shown on every child row, and its
     * businesses.
     */
    public static class CalendarDayTasks
    {
        public int day;
        public int month;
        public int year;

        public String lunarDayText;
        public String lunarMonthText;

        public List<CalendarBusiness> businesses;
    }

    /**
     * Runs on every refresh, including from setDayTasks, and recomputes currentYear and lunarDate
     * from today's date before the list rebinds.
     */
    @Override
    public void notifyDataSetChanged()
    {
        DateInfo info = new DateInfo(new Date());
        currentYear = info.getYear();
        lunarDate = LunarUtil.getLunarDateString(info);
        super.notifyDataSetChanged();
    }

    public interface ITaskItemClickListener
    {
        public void onTaskItemClick(View item, CalendarBusiness business);
    }

    /**
     * Non-static, so it reads the outer adapter's inflater, theme colors, editMode and
     * selectedItems. Its business list is filled by setBusinesses, and checkedItems is the outer
     * map entry for dayIndex, so checks written here are what getSelectedBusinesses and selectAll
     * see.
     */
    public class CalendarBusinessAdapter extends MyBaseAdapter
    {

        private int dayIndex;

        private List<CalendarBusiness> businesses = new ArrayList<CalendarBusiness>();
        private SparseArray<Boolean> checkedItems;

        /**
         * dayIndex is still 0 here, so this first binds day 0's map; getView then sets the real
         * index and calls setBusinesses again.
         */
        public CalendarBusinessAdapter(List<CalendarBusiness> businesses)
        {
            setBusinesses(businesses);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup group)
        {
            ChildHolder holder = null;
            if (null == convertView)
            {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.calendar_business_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbDelete);
                holder.lunarDayView = (TextView) convertView.findViewById(R.id.tvLunarDay);
                holder.dayView = (TextView) convertView.findViewById(R.id.tvDay);
                holder.divider = convertView.findViewById(R.id.vDivider);

                // A checkbox that is neither clickable nor focusable leaves the tap to the row, so
                // the nested list's item click listener fires and toggles it.
                holder.checkBox.setClickable(false);
                holder.checkBox.setFocusable(false);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ChildHolder) convertView.getTag();
            }

            holder.nameView.setTextColor(secondaryTextColor);
            holder.lunarDayView.setTextColor(textColor);
            holder.dayView.setTextColor(textColor);
            holder.divider.setBackgroundColor(lineColor);

            CalendarBusiness business = getBusiness(position);
            bindView(holder, position, business);

            return convertView;
        }

        protected void bindView(ChildHolder holder, int position, CalendarBusiness business)
        {

            holder.nameView.setText(business.getName());
            // A missing key reads as unchecked.
            boolean checked = checkedItems.get(position, false);
            // Detached before setChecked so that restoring a recycled row's state does not write
            // into checkedItems under the new position.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checked);
            if (editMode)
            {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.checkBox.setVisibility(View.GONE);
            }

            // Every child of a day shows the same labels, taken from the outer group at dayIndex.
            CalendarDayTasks group = getDayTasks(dayIndex);
            holder.lunarDayView.setText(group.lunarDayText);
            holder.dayView.setText(group.year + "年" + group.lunarMonthText);
            if (position + 1 == getCount())
            {
                holder.divider.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // A new listener per bind captures this position; checking stores true, while
            // unchecking deletes the key rather than storing false.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        checkedItems.put(position, true);
                    }
                    else
                    {
                        checkedItems.delete(position);
                    }
                }

            });
        }

        /**
         * Call after setDayIndex: it fetches or creates the selection map for the current dayIndex
         * in the outer selectedItems, then replaces the contents of its own list and refreshes.
         * businesses must not be null.
         */
        public void setBusinesses(List<CalendarBusiness> businesses)
        {
            checkedItems = selectedItems.get(dayIndex);
            if (null == checkedItems)
            {
                checkedItems = new SparseArray<Boolean>();
                selectedItems.put(dayIndex, checkedItems);
            }
            this.businesses.clear();
            this.businesses.addAll(businesses);
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return businesses.size();
        }

        @Override
        public Object getItem(int position)
        {
            return getBusiness(position);
        }

        public CalendarBusiness getBusiness(int position)
        {
            return businesses.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        public void setDayIndex(int dayIndex)
        {
            this.dayIndex = dayIndex;
        }
    }
}
