/*
 * Builds a list of upcoming dates for one entry, read from a Bundle. The constructor stores the
 * args and calls loadData at once. loadData takes the HuangLiInfo under "data" and the optional
 * selected date under "hlDate", and asks the custom module to fill an explanation. It then queries
 * up to maxCount dates starting the day after the selected date, or after today when none is
 * given. When dates are found, renderDates inflates one row per date with the date text and the
 * short weekday name. When none are found, the container's grandparent is hidden.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.nd.calendar.util.CalendarInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class YiJiNextDateView {
	
	public CalendarContext calendarContext = null;
	
	private GridView gridView = null;
	
	private Context context;
	
	private View itemView;
	
	private LinearLayout container;
	
	Vector<DateInfo> dateList = new Vector<DateInfo>();
	
	HuangLiExplainInfo explainInfo = null;
	
	/**
	 * This is the limit passed to queryYjcByDate on how many dates to return.
	 */
	private int maxCount = 10;
	
	/**
	 * When this is null, today is the base date for both the query start and the year shown in
	 * rows.
	 */
	DateInfo selectedDate;
	Boolean showDate = true;
	Bundle args;
	
	public YiJiNextDateView(Context context, LinearLayout layout, Bundle args, Boolean showDate)
	{
		this.args = args;	
		this.context = context;
		this.container = layout;
		this.calendarContext = CalendarContext.getInstance(context);
		this.showDate = showDate;
		loadData();
	}
	
	void loadData()
	{
		// This type is passed to queryExplain together with the entry's title.
		int hlType = args.getInt("hlType");
		HuangLiInfo hlInfo = (HuangLiInfo)args.getSerializable("data");	
		// Without a "data" entry nothing is queried or drawn, and the container keeps whatever
		// views it had.
		if(hlInfo == null)
			return;
		
		int hlliType = hlInfo.getHuangliType();
		
		String bigTitle  = "";
		
		selectedDate = (DateInfo)args.getSerializable("hlDate");
		if(selectedDate != null)
		{
			int month = selectedDate.month;
			int day = selectedDate.day;
			String date = month + "月" +  day+"日";
			bigTitle = bigTitle + " "+date;
		}
		bigTitle = hlInfo.getTitle();
		
		explainInfo = new HuangLiExplainInfo();
		// queryExplain fills explainInfo in place.
		Boolean b = calendarContext.getCoustoModule().queryExplain(hlType, hlInfo.getTitle(), explainInfo);
		
		queryNextDates(hlInfo, showDate,dateList,gridView);
		
		
	}
	

	/**
	 * 查询多天日期的宜忌
	 */
	private void queryNextDates(HuangLiInfo info, Boolean showDate, Vector<DateInfo> nextDateList,GridView gridView)
	{
		DateInfo newDate = selectedDate;
		
		// 查询十天
		if (newDate == null)
		{
			newDate = CalendarInfo.getToday();
		}
		Date displayTime = newDate.toDate();
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(displayTime);

	    // The search starts the day after the base date. Calendar rolls the year over, so a base
	    // on the last day of a year gives the first day of the next year.
	    calendar.add(Calendar.DAY_OF_YEAR, 1);
	    displayTime = calendar.getTime();
	    
		
		DateInfo fromDate = new DateInfo(displayTime);
		Vector<YjcInfo> yjcList = new Vector<YjcInfo>();
		// The module fills both lists in place. dateList is the field passed from loadData, so
		// renderDates sees the results.
		calendarContext.getCoustoModule().queryYjcByDate(fromDate, info.getTitle(), showDate,
				yjcList, nextDateList,maxCount);
		if( nextDateList.size()  == 0 )
		{
			// The container must have both a parent and a grandparent here, or getParent returns
			// null.
			ViewGroup riLuYiJi = (ViewGroup) container
				.getParent().getParent();
			riLuYiJi.setVisibility(View.GONE);	
		}
		else{
			renderDates();
		}
	}
	
	private void renderDates()
	{
		int currentYear = selectedDate != null ? selectedDate.year : CalendarInfo.getToday().year;
		
		
		container.removeAllViews();
		boolean needShowYear = false;
		// The year is shown only on the first row whose year passes the running year. With a base
		// year Y and dates Dec 30, Dec 31, Jan 1 and Jan 2 of Y+1, the third row reads "Y+1-1-1"
		// and the fourth reads "1-2".
		for (int i = 0; i < dateList.size(); i++)
		{
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null root the item's root layout parameters are not applied when it is added.
			itemView = inflater.inflate(R.layout.hl_yiji_explain_item, null, false);
			
			TextView dateTv = (TextView)itemView.findViewById(R.id.hlDateTime);
			TextView weekTv = (TextView)itemView.findViewById(R.id.hlWeekTime);

			DateInfo date = dateList.get(i);
			String text = date.getMonth()+"-"+date.getDay();
			if (date.year > currentYear)
			{
				currentYear = date.year;
				needShowYear = true;
			}
			if (needShowYear)
			{
				text = date.getYear()+ "-" + date.getMonth() + "-" + date.getDay();
				needShowYear = false;
			}
						
			dateTv.setText(text);
			weekTv.setText(CalendarInfo.getWeekShortName(date));			
			container.addView(itemView);			
		}
	}
	
}
