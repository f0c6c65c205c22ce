/*
 * Popup for picking a date on a wheel picker that switches between Gregorian and lunar input
 * through a checkbox, keeping the chosen value in selectDate and a one-line summary in a text
 * view. The constructor binds the views and builds the picker before initDate sets today, so
 * bindingAll must run first. The picker reports edits through onDateChange and the checkbox
 * through onCheckedChanged, and both end in refreshInfo. show wires the set button to hand
 * selectDate to a listener and dismiss; theming is applied separately through applyTheme.
 */
package com.ralrazo.Ctrl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.tools.DateGregorianLunarPicker;
import com.ralrazo.UI.tools.GregorianLunarPicker;
import com.ralrazo.utils.ResourceUtil;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

public class DateLunarPopupWindow extends PopupWindow implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener,GregorianLunarPicker.IOnDateChange
{

	
	private GregorianLunarPicker picker;

	private Button setDateButton;

	private Button cancelButton;

	private CheckBox  tbtnLunar;

	private TextView textDateInfo;
	
    private DateInfo selectDate;
	
	private int mode = 0;
	
	private View view;
	
	private View layoutTitle;
	
	/**
	 * mode is stored before bindingAll because bindingAll passes it to the picker it creates.
	 */
	public DateLunarPopupWindow(View contentView, int width, int height, boolean focusable, int mode)
	{
		super(contentView, width, height, focusable);
		view = contentView;
		this.mode = mode;
		bindingAll();
		initDate();
	}

	@SuppressLint("InflateParams")
	public static DateLunarPopupWindow create(Context mContext, int ressourceId, int mode){
		LayoutInflater inflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View date_ctrl_layout = inflater.inflate(ressourceId, null,false);
		
		DateLunarPopupWindow datePopup = new DateLunarPopupWindow(date_ctrl_layout, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,false, mode);
		datePopup.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.calendardatectrl));
		datePopup.setFocusable(true);
		datePopup.setAnimationStyle(R.style.PopupAnimation);

		return datePopup;
	}
	
	public static DateLunarPopupWindow createDefault(Context mContext, int ressourceId){
		return create(mContext, ressourceId, 2099);
	}
	
	/**
	 * Creates the popup from R.layout.datectrl, preselects defaultDateInfo or today when it is
	 * null, and shows it at the bottom centre of parentPopupView; the set button then passes the
	 * current selectDate object to listener, if there is one, and dismisses.
	 */
	public static DateLunarPopupWindow show(final Context mContext,
			DateInfo defaultDateInfo, View parentPopupView, final OnDateSelectedInterface listener)
	{
		final DateLunarPopupWindow datePopup = DateLunarPopupWindow.create(mContext, R.layout.datectrl, 2049);

		View date_ctrl_layout = datePopup.getContentView();
		Button btnAdd = (Button) date_ctrl_layout.findViewById(R.id.setdateId);
		// This listener replaces the one bindingAll registered on the set button, whose onClick
		// handles only the cancel button.
		btnAdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DateInfo pDateInfo = datePopup.getSelectedDate();
				if(listener!=null)
					listener.onDateSelected(pDateInfo);
				
				datePopup.dismiss();
			}
		});

		if (defaultDateInfo == null)
		{
			defaultDateInfo = CalendarInfo.getToday();
		}

		datePopup.setSelectedDate(defaultDateInfo);
		datePopup.showAtLocation(parentPopupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return datePopup;
	}
	
	void initDate()
	{
        selectDate =  CalendarInfo.getToday();
	}
	
	void bindingAll()
	{
		cancelButton = (Button) view.findViewById(R.id.setCancardateId);
		setDateButton = (Button) view.findViewById(R.id.setdateId);
		tbtnLunar = (CheckBox) view.findViewById(R.id.tbtnLunar);
		textDateInfo = (TextView) view.findViewById(R.id.textdateinfoId);
		
		layoutTitle = view.findViewById(R.id.layoutTitle);
		
		setDateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		tbtnLunar.setOnCheckedChangeListener(this);
		
		this.picker = new DateGregorianLunarPicker(view.getContext(), view, this,mode);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.setCancardateId:
			dismiss();
			break;
		}
	}

	public DateInfo getSelectedDate()
	{
		return selectDate;
	}

	/**
	 * Stores a new DateInfo built from date rather than date itself, since onDateChange edits
	 * selectDate in place; the picker is reset to mode 0 and the checkbox cleared, which fires
	 * onCheckedChanged only if it was checked.
	 */
	public void setSelectedDate(DateInfo date)
	{
	    selectDate = new DateInfo(date);
		this.picker.setDate(0, this.selectDate);
		tbtnLunar.setChecked(false);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonview, boolean ischecked)
	{
		if(ischecked)
		{
			DateInfo lundate = CalendarInfo.normalizeDate(selectDate);
			this.picker.setDate(1, lundate);
		}
		else
		{
			this.picker.setDate(0, selectDate);
		}
		refreshInfo();
	}

	@Override
	public void onDateChange(int mode, DateInfo dateInfo) 
	{
		if(dateInfo == null)
			return;
		
    	switch(mode)
    	{
    	case 1:
    		selectDate= CalendarInfo.toLunarDate(dateInfo);
    		refreshInfo();
    		break;
    	case 0:
    		selectDate.setYear(dateInfo.getYear());
    		selectDate.setMonth(dateInfo.getMonth());
    		selectDate.setDay(dateInfo.getDay());
    		selectDate.setHour(0);
    		refreshInfo();
    		break;
    	default:
    		break;
    	}
	}
	
	/**
	 * Returns early until both views are bound. With the checkbox checked the text is built
	 * straight from selectDate's numbers; unchecked, it converts selectDate with normalizeDate and
	 * looks up the month and day names from the picker's tables.
	 */
	void refreshInfo()
	{
		if (textDateInfo == null || tbtnLunar == null)
			return;
		
		String infoString = null;
		if(isLunarChecked())
		{
			infoString = String.format("%d年 %d月%d日", selectDate.getYear(), selectDate.getMonth(),
					selectDate.getDay());
		}
		else
		{
			String[] months = GregorianLunarPicker.getLunarMonthNames(selectDate.getYear());
			DateInfo lunDate = CalendarInfo.normalizeDate(selectDate);
			int runMonth = LunarUtil.getTableDigit(selectDate.getYear());
			
			// Zero-based month index; for example, with 13 names, leap month 4 and lunar month 5,
			// curM starts at 4 and becomes 5.
			int curM = lunDate.getMonth() - 1; 
			// 闰年的月份表多一项，闰月及其后的月份要后移一位
			if(months.length>12 && (curM>=runMonth || lunDate.isRunYue) )
			{
				curM++;
			}
			String month = months[curM];
			String day = GregorianLunarPicker.lunarDayNames[lunDate.getDay()-1];
			infoString = String.format("农历 %s%s", month, day);
		}
		textDateInfo.setText(infoString);
	}
	
	private boolean isLunarChecked()
	{
		if (tbtnLunar == null)
			return false;
		
        return tbtnLunar.isChecked();
	}
	
	/**
	 * Reads the theme with the cancel button's context, so the views must already be bound.
	 */
	public void applyCurrentTheme()
	{
		Context context = this.cancelButton.getContext();
		ThemeConfig theme = ProjectThemeManager.loadAlmanacThemeConfig(context);
    	applyTheme(context, theme);
	}
	
	/**
	 * Color.parseColor throws IllegalArgumentException for a color string it cannot parse, so
	 * every color field used here must hold a valid color; the picker receives all style values
	 * first and applyStyle is called last.
	 */
	public void applyTheme(Context context, final ThemeConfig theme)
	{
		ThemeConfig.AlmanacPage.DatePicker dpt = theme.almanacPage.datePicker;
		this.textDateInfo.setTextColor(Color.parseColor(dpt.dateTextColor));
        int resId = 0;
		this.cancelButton.setTextColor(Color.parseColor(dpt.cancelTextColor));
		
		resId = ResourceUtil.getDrawableId(context, dpt.titleBg);
		this.layoutTitle.setBackgroundResource(resId);
	    
	    resId = ResourceUtil.getDrawableId(context, dpt.pickerBg);
		this.view.setBackgroundResource(resId);
		
		this.picker.setTextColor(Color.parseColor(dpt.pickerTextColor));
		this.picker.setWheelBackground(ResourceUtil.getDrawableId(context, dpt.pickerBg));
		this.picker.setMaskUpResource(ResourceUtil.getDrawableId(context, dpt.pickerMaskUp));
		this.picker.setMaskDownResource(ResourceUtil.getDrawableId(context, dpt.pickerMaskDown));
		this.picker.setMaskLineColor(Color.parseColor(dpt.pickerMaskLineColor));
		
		this.picker.applyStyle();
	}
	
	/**
	 * Callback the show method's set button uses to deliver the chosen date.
	 */
	public static interface OnDateSelectedInterface {
		public void onDateSelected(DateInfo infoDate);
	 }
}
