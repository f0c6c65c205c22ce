/*
 * Builds a new schedule entry from a start date passed in the launching intent, then lets the user
 * edit its time, repeat rule and reminders through popups before saving it. The shared `schedule`
 * object is the single state: `onClick` opens a popup, the popup's listener or `applyDateInfo`
 * writes the picked values back into it, and the date label is redrawn from `schedule.start`. The
 * day list the date picker needs is computed on a background thread and handed back through
 * `handler`, so the picker can only open after that message has arrived. Saving passes the
 * schedule to `ScheduleManager`, may start a reminder service, and closes the screen.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.ralrazo.common.AccountManager;
import com.ralrazo.manager.ScheduleManager;
import com.nd.calendar.util.DensityUtil;
import com.nd.todo.common.DateUtil;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.ScheduleDetail;
import com.nd.todo.task.entity.ScheduleRepeat;

import java.util.Calendar;
import java.util.Date;

public class AddScheduleAty extends UIBaseSecondAty implements View.OnClickListener
{
	 private RelativeLayout startLayout;
	 
	 private TextView dateTextView;
	 private RelativeLayout repeatLayout; 
	 TextView repeatTextView;
	 
	 /**
	  * Holds every value the user edits; `start` and `end` are kept as "yyyy-MM-dd HH:mm:ss" text
	  * and are reparsed whenever the label or picker needs them.
	  */
	 Schedule schedule = new Schedule();
	 
	 ScheduleDetail scheduleDetail;
	 ScheduleRepeat scheduleRepeat; 

	 
	 private RelativeLayout remindLayout;
	 TextView remindTextView;
	 private ImageView startIcon;
	 private ImageView remindIcon;
	 private ImageView repeatIcon;
	 private EditText titleEdit;
     private Button cancelButton;
	 private Button saveButton;
	 private RemindPopup remindPopup;
	 /**
	  * Set only by `RepeatPopupListener`; it decides whether the picker opens as type 1 (repeat
	  * anchor is updated on OK) or type 0.
	  */
	 private boolean repeatEnabled;
	 /**
	  * Stays null until the first successful `showDatePicker`, and is replaced by a new popup on
	  * each later opening.
	  */
	 private DatePickerPopup datePicker = null;
	 private RepeatPopup repeatPopup;
	 Context context;
	 /**
	  * Created together with the activity, so `handleMessage` runs on the thread that built the
	  * screen, not on `DateLoadThread`.
	  */
	 Handler handler = new ScheduleHandler(this);

	 private RepeatChangeListener repeatListener = new RepeatPopupListener(this);
		private PopupListener remindListener = new RemindPopupListener(this);
		/**
		 * Null until the background load posts its result; `showDatePicker` refuses to open while
		 * it is null.
		 */
		DateInfo[] dateInfos;
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.add_schedule);
	        // The extra is expected to be a "yyyy-MM-dd" date; the current clock time is appended
	        // so a new entry starts "now" on that day, and `end` starts equal to `start`.
	        String str = (String)this.getIntent().getExtras().get("date");
	        schedule.start = str +" "+DateUtil.formatNow("HH:mm:ss");
	        schedule.end = schedule.start;
	        context = this;
	        startLayout = (RelativeLayout)this.findViewById(R.id.start_layout);
	         titleEdit = (EditText)this.findViewById(R.id.edit_title);
	         dateTextView = (TextView)this.findViewById(R.id.date_tv);
	         repeatLayout = (RelativeLayout)this.findViewById(R.id.repeat_layout);
	         repeatTextView = (TextView)this.findViewById(R.id.repeat_tv);
	         remindLayout = (RelativeLayout)this.findViewById(R.id.remind_layout);
	         remindTextView = (TextView)this.findViewById(R.id.remind_tv);
	         
	         startIcon = (ImageView)this.findViewById(R.id.start_icon);
	         remindIcon = (ImageView)this.findViewById(R.id.remind_icon);
	         repeatIcon = (ImageView)this.findViewById(R.id.repeat_icon);
	    
	        startLayout.setOnClickListener(this);
	        dateTextView.setOnClickListener(this);
	        
	        repeatLayout.setOnClickListener(this);
	        repeatTextView.setOnClickListener(this);
	        remindLayout.setOnClickListener(this);
	        remindTextView.setOnClickListener(this);
	         startIcon.setOnClickListener(this);
	         remindIcon.setOnClickListener(this);
	         repeatIcon.setOnClickListener(this);
	         
	         cancelButton = (Button)this.findViewById(R.id.btn_cancel);
	         saveButton = (Button)this.findViewById(R.id.btn_save); 
		     cancelButton.setOnClickListener(this);
		     saveButton.setOnClickListener(this);
		     scheduleDetail = new ScheduleDetail();
		     scheduleRepeat = new ScheduleRepeat();
		       String str2;
		       
		       try {
		    	   str2=DateUtil.format("MM月dd日 HH:mm",DateUtil.parse("yyyy-MM-dd HH:mm:ss", schedule.start));
			       String week;
			       week  = DateUtil.getWeekName(schedule.start); 
			       // "MM月dd日 HH:mm" yields a 12-character string, for example "03月15日 09:30";
			       // chars 0–6 are "03月15日" and chars 7–12 are "09:30", so the label becomes the
			       // date, the weekday name, then the time.
			       dateTextView.setText(str2.substring(0,6)+" "+week+" "+str2.substring(7,12));
		       } catch (Exception e) {
					e.printStackTrace();
		       }
		       //加载日历数据
			try {
				// Starts the off-thread computation of the picker's day list around the initial
				// start date.
				loadDateAsync(DateUtil.parse("yyyy-MM-dd HH:mm", schedule.start));
			} catch (Exception e) {
				e.printStackTrace();
			}
			trackEvent("sch_add");
	    }
	 
	    public void loadDateAsync( final Date toDate )
		{
			DateLoadThread thread = new DateLoadThread(this,toDate );			
			thread.start();
		}
	 
	@Override
		 public void onClick(View view) {
			switch(view.getId())
			{	
				
		         case R.id.start_layout:
		         case R.id.start_icon:
		         case R.id.date_tv:
		        	 hideKeyboard();
		        	 // A second tap on the date area closes the open picker instead of stacking
		        	 // another one.
		        	 if(datePicker!=null && datePicker.isShowing())
		        	 {
		        		 datePicker.dismiss();
		        		 break;
		        	 }
		        	 if(!schedule.isfullday)
		        	 {
		        		 try {
		        		 // Non-full-day pickers start from `start`; the type passed here picks the
		        		 // branch `applyDateInfo` runs when OK is pressed.
		        		 if(repeatEnabled==true)
		        			showDatePicker(view, DateUtil.parse("yyyy-MM-dd HH:mm:ss", schedule.start),schedule.isfullday,1);
		        		 else
		        			showDatePicker(view, DateUtil.parse("yyyy-MM-dd HH:mm:ss", schedule.start),schedule.isfullday,0);
		        		 } catch(Exception e)
		        		 { e.printStackTrace();
		        		 }
		        	 }
		        	 else
		        	 {
		        		 try {
			        			// Full-day pickers start from `end` and use type 4, which sets
			        			// `start` and `end` together.
			        			showDatePicker(view, DateUtil.parse("yyyy-MM-dd HH:mm:ss", schedule.end),schedule.isfullday,4);
			        		 } catch(Exception e)
			        		 { e.printStackTrace();
			        		 }
		        	 }
		         	 break;
	
		         case R.id.repeat_layout:
		          case R.id.repeat_icon:
		          case R.id.repeat_tv:
		        	 hideKeyboard();
		        	// A fresh popup is built on each tap and edits `schedule` directly; the result
		        	// comes back through `repeatListener`.
		        	repeatPopup = new RepeatPopup(context,
							    	 repeatListener,schedule,null);
				     repeatPopup.show(view);
				     break;
				    
		         case R.id.remind_layout:
			       case R.id.remind_icon:
			       case R.id.remind_tv:
		         	 hideKeyboard();
			        	// Only the current reminder string is passed in; the new value returns
			        	// through `remindListener`.
			        	remindPopup = new RemindPopup(context,
						    	 remindListener,schedule.remind,null);
				    remindPopup.show(view);
	                 
		         	break;
		         	
		         case R.id.btn_cancel:
		        	 finish();
		        	 break;
		        	 
		         case R.id.btn_save:
		        	 // Overwrites any date-only anchor set earlier with the full start timestamp.
		        	 schedule.repeat_start = schedule.start;
					 schedule.name = this.titleEdit.getText().toString();
					 // An id of 0 is treated as no signed-in user, and the uid, reporter and
					 // executor fields are then left as they were.
					 if( AccountManager.getInstance(context).getUserId() != 0 )
				   	 {
		        		 schedule.uid = String.valueOf(AccountManager.getInstance(context).getUserId());
		        		 schedule.reportor_uapid = schedule.uid;
		        		 schedule.executor_uapid = schedule.uid;
		        		
				   	 }
		        		 // An empty title shows a toast and keeps the screen open so the user can
		        		 // fix it.
		        		 if(schedule.name.equals(""))
		        		 {
		        			 Toast.makeText(AddScheduleAty.this, "日程名不能为空！", Toast.LENGTH_LONG).show();
		        		 }
					 else
					 {
						 schedule.action = 0; 
						 if( schedule.isfullday == true )
						 {
							 // For full-day entries only the first 10 characters ("yyyy-MM-dd")
							 // are kept and the stored default reminder time is appended as the
							 // time part.
							 String tmp_date = schedule.start.substring(0, 10);
							 	String tmp_time = SettingUtils.getValue( 
								  			context
			    	 						, "com.ralrazo.UI.view.Setting.DefaultRemindTime" 
						   		);							 
							 schedule.start = tmp_date + " " + tmp_time;
						 }
						 // A return value of 0 counts as success; any other value shows the
						 // failure toast, and the screen closes in both cases.
						 if( ScheduleManager.getInstance().addSchedule(context, schedule) == 0)
						 {
							 Toast.makeText(AddScheduleAty.this, "添加成功", Toast.LENGTH_LONG).show();
						 }
		        		 else
		        		 {
		        		   Toast.makeText(AddScheduleAty.this, "添加失败", Toast.LENGTH_LONG).show();
		        		 }
						 // The reminder service is started only when at least one reminder was
						 // chosen.
						 if( TextUtils.isEmpty(schedule.remind) == false )
						 {
							 Intent intent = new Intent();
							 intent.setClass(AddScheduleAty.this, TodoCheckService.class);
							 startService(intent);
						 }
		        	 finish();
		        	 
		        	}
					break;
					case R.id.date_ok:
						// Reads the picked day and the type chosen when the picker was opened, and
						// writes them into `schedule`.
						applyDateInfo(datePicker.dateInfo, datePicker.dateType );
						if(  datePicker != null )
							datePicker.dismiss();
						break;
					case R.id.cb_fullday:
						CheckBox cbFullDay = (CheckBox)view;
						// Switching full-day mode updates both the schedule and the open picker,
						// then redraws the label with or without a time.
						schedule.isfullday=cbFullDay.isChecked();
						datePicker.updateFullDay(schedule.isfullday);
						if( schedule.isfullday == true )
						{
							String strDate = null;
							try {
							   	 // Full-day labels drop the time, giving for example "03月15日"
							   	 // followed by the weekday.
							   	 String str2=DateUtil.format("MM月dd日",DateUtil.parse("yyyy-MM-dd", schedule.start));
							   	 String week;
							   	 week  = DateUtil.getWeekName(schedule.start); 
	 						    strDate = str2+" "+week;
	 						    dateTextView.setText(strDate);
								} catch (Exception e) {
									e.printStackTrace();
								}
						}
					    else
					    {
					    	String strDate = null;
							try {
							   	 String str2=DateUtil.format("MM月dd日 HH:mm",DateUtil.parse("yyyy-MM-dd HH:mm:ss", schedule.start));
							   	 String week;
							   	 week  = DateUtil.getWeekName(schedule.start); 
	 						    	 strDate = str2.substring(0,6)+" "+week+" "+str2.substring(7,12);
							    dateTextView.setText(strDate);
								} catch (Exception e) {
									e.printStackTrace();
								}
					    }
						
					break;
			}
		}
		
		/**
		 * Copies a picked date into `schedule` according to `dateType` (0, 1, 2 or 4, as set in
		 * `onClick`), then rebuilds the date label from the new `start`.
		 */
		private void applyDateInfo( DateInfo dateInfo, int dateType )
		{
			// Type 0 always recomputes the repeat anchor: the date part, the day and the month of
			// the new start are stored, and `updateRepeat` is given a `Calendar` set to that day.
			if( 0 == dateType )
			{
				 schedule.start=dateInfo.getDateTime("%04d-%02d-%02d %02d:%02d:%02d");
				schedule.repeat_start = schedule.start.substring(0, 10);
				schedule.repeat_day = dateInfo.getDay();
				schedule.repeat_month = dateInfo.getMonth();
				Calendar c = Calendar.getInstance();
				c.setTime( dateInfo.toDate() );
				 ScheduleManager.getInstance().updateRepeat( schedule, c, dateInfo );
				  schedule.end = schedule.start;
			}
			else if( 2 == dateType )
			{
				 // Type 2 changes only the end time and leaves the start and repeat fields
				 // untouched.
				 schedule.end=dateInfo.getDateTime("%04d-%02d-%02d %02d:%02d:%02d");
			}			
			else if( 4 == dateType )
			{
				 // Type 4, the full-day picker, moves start and end together.
				 schedule.start=dateInfo.getDateTime("%04d-%02d-%02d %02d:%02d:%02d");
				 schedule.end = schedule.start;
			}
			else if( 1 == dateType )
			{
				 schedule.start=dateInfo.getDateTime("%04d-%02d-%02d %02d:%02d:%02d");
				 schedule.end = schedule.start;
				 // Type 1 recomputes the repeat anchor only while repeat is on, so with no repeat
				 // rule only start and end change.
				 if( repeatEnabled == true )
					{
					schedule.repeat_start = schedule.start.substring(0, 10);
						schedule.repeat_day = dateInfo.getDay();
						schedule.repeat_month = dateInfo.getMonth();
						Calendar c = Calendar.getInstance();
						c.setTime( dateInfo.toDate() );
						 ScheduleManager.getInstance().updateRepeat( schedule, c, dateInfo );
					}
			}
			// The label format follows the full-day flag, not the picker type, so it also fits
			// after a full-day toggle.
			if( schedule.isfullday == true )
			{
				String strDate = null;
				try {
				   	 String str2=DateUtil.format("MM月dd日",DateUtil.parse("yyyy-MM-dd", schedule.start));
				   	 String week;
				   	 week  = DateUtil.getWeekName(schedule.start); 
					    strDate = str2+" "+ week;
				    dateTextView.setText(strDate);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
			}
			else
			{
				String strDate = null;
				try {
				   	 String str2=DateUtil.format("MM月dd日 HH:mm",DateUtil.parse("yyyy-MM-dd HH:mm:ss", schedule.start));
				   	 String week;
				   	 week  = DateUtil.getWeekName(schedule.start); 
					    	 strDate = str2.substring(0,6)+" "+week+" "+str2.substring(7,12);
				    dateTextView.setText(strDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
		private void showDatePicker( View parent, Date date, boolean fullDayMode, int dateType )
		{
			LayoutInflater inflater= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View datePickerView = inflater.inflate(R.layout.date_picker_popup, null, false);
			// the calendar data is loaded in the background and may not be ready yet
			if( null == dateInfos )
			{
				// Shown while the background day list is still loading; the user has to tap again
				// later.
				Toast.makeText( context, "初始化日期稍后点击", Toast.LENGTH_SHORT).show();
				return;
			}
			// The picker opens on the given date, spans the full width and shows the preloaded
			// `dateInfos`.
			datePicker= new DatePickerPopup(datePickerView, parent, dateType, context, new DateInfo( date )
					, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, false, null, dateInfos );
			datePicker.setFullDayMode(fullDayMode);
			datePicker.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.mydialog));
			datePicker.setFocusable(true);
			datePicker.setAnimationStyle( R.style.c_popup_animation_fade );
			 Button btnDateOk = (Button)datePickerView.findViewById(R.id.date_ok);
		   	btnDateOk.setOnClickListener(this);
		   	
		   	// OK and the full-day checkbox both report back to `onClick`, which tells them apart
		   	// by view id.
		   	datePicker.setOnFullDayClickListener(this);
			datePicker.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dipToPx(this, 0) );
		}		
		

	/** Hands the preloaded picker days to the screen. */
	static class ScheduleHandler extends Handler {
		private final AddScheduleAty aty;

		ScheduleHandler(AddScheduleAty aty) {
			this.aty = aty;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only stores the array; no view is refreshed, and the next `showDatePicker` call uses
			// it.
			aty.dateInfos = (DateInfo[]) msg.obj;
		}
	}

	/** Loads the picker days off the UI thread and posts them to the handler. */
	static class DateLoadThread extends Thread {
		private final AddScheduleAty aty;
		private final Date date;

		DateLoadThread(AddScheduleAty aty, Date date) {
			this.aty = aty;
			this.date = date;
		}

		@Override
		public void run() {
			// `what` is 0 and the handler does not check it; the day array travels in `msg.obj`.
			aty.handler.obtainMessage(0, DatePickerPopup.daysAround(date)).sendToTarget();
		}
	}

	/** Shows the picked repeat rule; any rule but "none" turns repeat on. */
	static class RepeatPopupListener implements RepeatChangeListener {
		private final AddScheduleAty aty;

		RepeatPopupListener(AddScheduleAty aty) {
			this.aty = aty;
		}

		@Override
		public void onRepeatChanged(Schedule schedule) {
			// Repeat counts as on only for `repeat_type` values above 1.
			aty.repeatEnabled = schedule.repeat_type > 1;
			aty.repeatTextView.setText(RepeatPopup.getRepeatText(aty, schedule));
			if (aty.repeatEnabled) {
				try {
					DateInfo start = new DateInfo(DateUtil.parse("yyyy-MM-dd HH:mm:ss", schedule.start));
					// Anchors the repeat on the current start date so `updateRepeat` works from
					// the day and month the schedule already has.
					schedule.repeat_start = schedule.start.substring(0, 10);
					schedule.repeat_day = start.getDay();
					schedule.repeat_month = start.getMonth();
					Calendar c = Calendar.getInstance();
					c.setTime(start.toDate());
					ScheduleManager.getInstance().updateRepeat(schedule, c, start);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Keeps the picked reminders and shows them. */
	static class RemindPopupListener implements PopupListener {
		private final AddScheduleAty aty;

		RemindPopupListener(AddScheduleAty aty) {
			this.aty = aty;
		}

		@Override
		public void onRemindChanged(String remind) {
			// An empty reminder string clears the label instead of asking `ScheduleManager` for
			// text.
			aty.schedule.remind = remind;
			aty.remindTextView.setText(TextUtils.isEmpty(remind) ? "" : ScheduleManager.getRemindText(aty, remind));
		}
	}
}
