/*
 * Popup with two wheels for choosing a holiday: the first picks one of three groups (lunar
 * festivals, solar terms, Gregorian festivals), the second lists that group's names.
 * holidaysByGroup maps each group name to its array, and groupNames fixes the group wheel order.
 * setSelectedHoliday positions both wheels on a name, and scrolling either wheel updates
 * groupIndex and selectedHoliday; exceptions in these steps are printed and swallowed.
 */
package com.ralrazo.Ctrl;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;

import java.util.HashMap;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class HolidayPopupWindow extends PopupWindow implements
		View.OnClickListener, OnWheelScrollListener
{

	
	/**
	 * These public arrays are stored in holidaysByGroup by reference and shown as wheel items, so
	 * an array index equals a wheel position.
	 */
	public static final String[] lunarFestivals = new String[] { "春节", "元宵节", "寒食节", "姊妹节",
		"端午节", "龙船节", "火把节", "七夕情人节", "中元节", "中秋节", "重阳节", "苗年", "下元节", "腊八节",
		"小年", "除夕", };
	
	public static final String[] solarTerms = { "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏",
		"小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
		"立冬", "小雪", "大雪", "冬至", "小寒", "大寒" };
	
	public static final String[] gregorianFestivals = { "元旦节", "情人节", "国际妇女节", "植树节",
			"愚人节", "五一国际劳动节", "中国青年节", "国际儿童节", "香港回归纪念日", "中国共产党诞辰", "国庆节",
			"辛亥革命纪念日", "彝族年", "平安夜", "圣诞节", "感恩节" };

	private WheelView groupWheel;
	
	private WheelView holidayWheel;
	
	private HashMap<String,String[]> holidaysByGroup;
	
	private Button cancelButton;
	
	private View view;
	
	/**
	 * Order matters: a group's index here is its position on the group wheel and the value
	 * groupIndex holds.
	 */
	private String[] groupNames;
	
	private String selectedHoliday;
	
	private int groupIndex;
	
	public HolidayPopupWindow(View contentView, int width, int height, boolean focusable)
	{
		super(contentView, width, height, focusable);
		
		view = contentView;
		bindingAll();
		init();
	}


	void init()
	{
		loadHolidayData();
	}

	void bindingAll()
	{
		groupWheel = (WheelView) view.findViewById(R.id.group);
		holidayWheel = (WheelView) view.findViewById(R.id.holiday);
		cancelButton = (Button) view.findViewById(R.id.setcancelId);

		cancelButton.setOnClickListener(this);
	}

	void loadHolidayData()
	{
		try
	    {
			this.holidaysByGroup = new HashMap<String,String[]>();
			groupNames = new String[]{ "农历节日", "节气", "公历节日"};
			this.holidaysByGroup.put(groupNames[0], this.lunarFestivals);
			this.holidaysByGroup.put(groupNames[1], this.solarTerms);
			this.holidaysByGroup.put(groupNames[2], this.gregorianFestivals);
			// The holiday wheel starts with the first group's list.
			setupWheel(groupWheel, groupNames,false);
		    setupWheel(holidayWheel, this.holidaysByGroup.get(groupNames[0]), false);
			
	    }
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	ArrayWheelAdapter<String> setupWheel(
			WheelView wheel, String[] holidays, boolean b)
	{
		String[] holidayArray = holidays;
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(view.getContext(),
				holidayArray);
		adapter.setTextColor(Color.BLACK);
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(b);
		wheel.setVisibleItems(7);
		wheel.addScrollingListener(this);
		wheel.set_res_id_bg(R.drawable.white);
		wheel.set_is_draw_shadow(false);
		wheel.setShadowsScale((float) 0.2);
		return adapter;
	}


	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.setcancelId:
			dismiss();
			break;
		}
	}

	public int getGroupIndex()
	{
		return this.groupIndex;
	}
	
	public String getSelectedHoliday()
	{
		return this.selectedHoliday;
	}

	public void setSelectedHoliday(String holiday)
	{
		this.selectedHoliday = holiday;
		updateSelection();
	}

	/**
	 * Finds the group holding selectedHoliday, falling back to group 0, then reloads the holiday
	 * wheel with that group's list and selects the name, or the first entry when it is absent;
	 * selectedHoliday is then read back from the wheel, so an unknown name becomes that first
	 * entry. For example, 清明 gives group 1 and item 4.
	 */
	private void updateSelection()
	{
		try
	    {
			this.groupIndex = this.findGroupIndex(this.selectedHoliday);
			this.groupIndex = this.groupIndex>=0? this.groupIndex:0;
			if(this.groupWheel != null)
		    	this.groupWheel.setCurrentItem(this.groupIndex, false);
			
			if(this.holidayWheel != null)
			{
				String[] holidays = this.holidaysByGroup.get(groupNames[this.groupIndex]);
				int holidayIndex = this.indexOf(holidays, this.selectedHoliday);
				this.setupWheel(this.holidayWheel, holidays, false);
				holidayIndex = holidayIndex<0?0:holidayIndex;
				this.holidayWheel.setCurrentItem(holidayIndex, false);
				this.selectedHoliday = holidays[this.holidayWheel.getCurrentItem()];
			}
			
			
	    }
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void onScrollingStarted(WheelView wheel)
	{

	}

	@Override
	public void onScrollingFinished(WheelView wheel)
	{
        try
        {
        	int id = wheel.getId();
		    // groupIndex is read on every scroll, so scrolling the holiday wheel alone still
		    // reports the matching group.
		    this.groupIndex = this.groupWheel.getCurrentItem();
		    
		    String group = this.groupNames[groupIndex];
		    String[] holidays = this.holidaysByGroup.get(group);
		
		    // A group change reloads the holiday wheel and rewinds it to the first entry, so the
		    // value read below belongs to the new group.
		    if(id == R.id.group)
		    {
		    	this.setupWheel(holidayWheel, holidays, false);
		    	this.holidayWheel.setCurrentItem(0);
		    
		    	
		    }
		    this.selectedHoliday = holidays[this.holidayWheel.getCurrentItem()];
        }
		catch (Exception e)
		{
			e.printStackTrace();
		}  
	}

	/**
	 * Calls equals on each element, so the array must not hold null; a null holiday just yields
	 * -1.
	 */
	private int indexOf(String[] holidays, String holiday)
	{
		for(int i=0, count=holidays.length;i<count; i++)
		{
			if( (holidays[i]).equals(holiday))
				return i;
		}
		return -1;
	}
	
	/**
	 * Walks the map in HashMap key order and returns the groupNames position of the first group
	 * containing the name, or 0 when none does; the names in the three arrays are distinct, so
	 * that order does not change the result.
	 */
	private int findGroupIndex(String holiday)
	{
		for(String group: this.holidaysByGroup.keySet())
		{
			String[] holidays = this.holidaysByGroup.get(group);
			int index = this.indexOf(holidays,holiday);
			
			if(index!=-1)
			{
				return this.indexOf(this.groupNames,group);
			}
		}
		return 0;
	}
}
