/*
 * Shows one schedule as a read-only detail screen that switches into edit mode when the edit
 * button is pressed. The schedule comes from the "id" extra: onCreate tries
 * ScheduleManager.getSchedule first, then getScheduleFromTask, fills the name, time, repeat,
 * reminder and done views, and starts a background thread that preloads the date picker's days
 * into dateInfos. The time, repeat and reminder popups write their picks back into the shared
 * schedule field, through applyDateInfo and the nested listener classes, and the save button
 * writes that object through ScheduleManager. Toggling done, a save that gets past the empty-name
 * check, and a confirmed delete each set SearchScheduleAty.needRefresh.
 */
package com.ralrazo.UI.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.ralrazo.common.AccountManager;
import com.ralrazo.manager.ScheduleManager;
import com.nd.calendar.util.DensityUtil;
import com.nd.todo.common.DateUtil;
import com.nd.todo.common.TaskStatus;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.ScheduleDetail;
import com.nd.todo.task.entity.ScheduleRepeat;
import com.nd.todo.task.entity.Task;

import java.util.Calendar;
import java.util.Date;

public class EditScheduleAty extends UIBaseSecondAty implements View.OnClickListener
{
    /**
     * Holds this activity, used as the Context for toasts, manager calls and popups.
     */
    Context context;

    com.nd.todo.task.entity.ScheduleRepeat taskRecord;

    com.nd.todo.task.entity.ScheduleDetail taskEntity;

    /**
     * Starts as an empty Schedule and is replaced by the lookup in onCreate. This one object is
     * what every popup and listener edits and what the save button writes.
     */
    Schedule schedule = new Schedule();

    /**
     * Read from SettingsManager; 1 selects the light colour resources, and any other value selects
     * gray or dark ones.
     */
    private int themeStyle;

    private RelativeLayout timeLayout, repeatLayout, remindLayout;

    private EditText nameEdit;

    private TextView timeText, repeatText, remindText;

    private CheckBox doneCheck;

    private Button cancelButton, saveButton, editButton;

    /**
     * Stays null until showTimePicker first builds it; the btnAddTaskOk and CheckFullDay handlers
     * read it, and those clicks come from views inside the open picker.
     */
    private DatePickerPopup timePicker = null;

    private RepeatPopup repeatPopup;

    private RemindPopup remindPopup;

    private View headerBar, footerBar;

    // Set when the schedule was only found by the fallback lookup; saving then replaces the old task
    private boolean existing = false;

    /**
     * Set by DateChangeListener to repeat_type > 1. It stays false until a repeat rule is picked,
     * whatever repeat_type the loaded schedule has, and it decides between picker type 1 and type
     * 0 for timed schedules.
     */
    private boolean repeatEnabled;

    /**
     * In dip, converted to pixels when edit mode enlarges the name box.
     */
    private float nameHeight = 150;

    /**
     * Null until ScheduleHandler2 receives the loader's result; while it is null, showTimePicker
     * shows a toast instead of a picker.
     */
    DateInfo[] dateInfos;

    /**
     * Created during construction, so it runs on the activity's main thread. The only writes to
     * dateInfos happen there.
     */
    Handler handler = new ScheduleHandler2(this);

    private RepeatChangeListener repeatListener = new DateChangeListener(this);

    private PopupListener remindListener = new RemindChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_schedule_detail);
        context = this;
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            String id = (String) getIntent().getExtras().get("id");
            // Primary lookup by the id passed in the intent.
            schedule = ScheduleManager.getInstance().getSchedule(this, id);
            if (null == schedule)
            {
                // Fallback lookup that treats the id as a task.
                schedule = ScheduleManager.getInstance().getScheduleFromTask(context, id);
                if (null == schedule)
                {
                    // The return stops the rest of onCreate from using a null schedule.
                    Toast.makeText(context, "查无此日程。", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // A schedule found only through the task lookup is saved by adding a new schedule
                // and then deleting that task, not by updating.
                existing = true;
            }
        }
        else
        {
            Toast.makeText(context, "无效日程。", Toast.LENGTH_LONG).show();
            finish();
        }
        SettingsManager manager = SettingsManager.getInstance(this);
        themeStyle = manager.getThemeStyle();
        // Start and end are made equal on load. applyDateInfo keeps them equal for picker types 0,
        // 1 and 4.
        schedule.end = schedule.start;
        headerBar = findViewById(R.id.TopTitle);
        footerBar = findViewById(R.id.BottomBar);
        timeLayout = (RelativeLayout) findViewById(R.id.dateLayout);
        TextView timeDeleteText = (TextView) findViewById(R.id.timeDelete);
        // The delete link works in view mode as well; it only opens a confirmation dialog.
        timeDeleteText.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.scheduleName);
        timeText = (TextView) findViewById(R.id.timeText);
        repeatLayout = (RelativeLayout) findViewById(R.id.repeatLayout);
        repeatText = (TextView) findViewById(R.id.repeatText);
        remindLayout = (RelativeLayout) findViewById(R.id.remindLayout);
        remindText = (TextView) findViewById(R.id.remindText);
        doneCheck = (CheckBox) findViewById(R.id.CheckDone);
        // The done checkbox is active immediately, before edit mode is entered.
        doneCheck.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        editButton = (Button) findViewById(R.id.btn_edit);
        saveButton = (Button) findViewById(R.id.btn_save);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        taskEntity = new ScheduleDetail();
        taskRecord = new ScheduleRepeat();
        try
        {
            // The "MM月dd日 HH:mm" pattern yields 12 characters. Indices 0–5 hold the month and day
            // with their unit characters, index 6 is the space, and 7–11 are the HH:mm time, which
            // is why the code uses substring(0, 6) and substring(7, 12).
            String tmpTimeText = DateUtil.format("MM月dd日 HH:mm", DateUtil.parse("yyyy-MM-dd HH:mm",
                    schedule.start));
            // Full-day schedules show month-day plus the weekday name; timed ones also append the
            // time.
            if (schedule.isfullday)
            {
                timeText.setText(tmpTimeText.substring(0, 6) + " "
                        + DateUtil.getWeekName(schedule.start));
            }
            else
            {
                timeText.setText(tmpTimeText.substring(0, 6) + " "
                        + DateUtil.getWeekName(schedule.start) + " " + tmpTimeText.substring(7, 12));
            }
        }
        catch (Exception e)
        {
            // If the stored start cannot be parsed, timeText keeps whatever the layout gave it.
            e.printStackTrace();
        }
        nameEdit.setText(schedule.name);
        // A done schedule is shown struck through in a muted colour, the same styling the
        // CheckDone handler applies.
        if (schedule.status == TaskStatus.DONE)
        {
            doneCheck.setChecked(true);
            // setFlags replaces every paint flag, leaving only strike-through and anti-aliasing.
            nameEdit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if (themeStyle == 1)
            {
                nameEdit.setTextColor(getResources().getColor(R.color.Light));
            }
            else
            {
                nameEdit.setTextColor(getResources().getColor(R.color.Gray));
            }
        }
        String repeatStr = "";
        // Codes as handled here: 1 → RepeatNone; 2 → RepeatEveryWeek when interval is 2, otherwise
        // RepeatWeekday; 3 → RepeatMonth; 4 → RepeatYear. Any other value leaves the text empty.
        switch (schedule.repeat_type)
        {
            case 1:
                repeatStr = getResources().getString(R.string.RepeatNone);
                break;
            case 2:
                if (schedule.interval == 2)
                {
                    repeatStr = getResources().getString(R.string.RepeatEveryWeek);
                }
                else
                {
                    repeatStr = getResources().getString(R.string.RepeatWeekday);
                }
                break;
            case 3:
                repeatStr = getResources().getString(R.string.RepeatMonth);
                break;
            case 4:
                repeatStr = getResources().getString(R.string.RepeatYear);
                break;
        }
        repeatText.setText(repeatStr);
        // An empty remind string leaves remindText as laid out.
        if (!TextUtils.isEmpty(schedule.remind))
        {
            remindText.setText(ScheduleManager.getRemindText(context, schedule.remind));
        }

        try
        {
            // If start fails to parse, no loader is started and the time picker can never open on
            // this screen.
            loadDateInfo(DateUtil.parse("yyyy-MM-dd HH:mm", schedule.start));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Each call starts a new thread. Its result reaches dateInfos through handler, and a later
     * result overwrites an earlier one.
     */
    public void loadDateInfo(Date date)
    {
        DateInfoLoader dil = new DateInfoLoader(this, date);
        dil.start();
    }

    /**
     * Enters edit mode. Only from here do the time, repeat and reminder rows react to clicks; the
     * name becomes editable and enlarged, and the header and footer bars are hidden.
     */
    private void bindListeners()
    {
        timeLayout.setOnClickListener(this);
        timeText.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        repeatText.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        remindText.setOnClickListener(this);
        nameEdit.setEnabled(true);
        headerBar.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);
        nameEdit.setBackgroundResource(R.drawable.my_edittext);
        nameEdit.setHeight(DensityUtil.dip2px(nameHeight));
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId()) {
            case R.id.CheckDone:
            {
                if (doneCheck.isChecked())
                {
                    nameEdit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    if (themeStyle == 1)
                    {
                        nameEdit.setTextColor(getResources().getColor(R.color.Light));
                    }
                    else
                    {
                        nameEdit.setTextColor(getResources().getColor(R.color.Gray));
                    }
                    // switchStatus receives the schedule while it still carries its previous
                    // status; the local field is updated afterwards, so a later save writes the
                    // new one.
                    ScheduleManager.getInstance().switchStatus(context, schedule);
                    schedule.status = TaskStatus.DONE;
                }
                else
                {
                    if (themeStyle == 1)
                    {
                        nameEdit.setTextColor(getResources().getColor(R.color.LightPrimary));
                    }
                    else
                    {
                        nameEdit.setTextColor(getResources().getColor(R.color.DarkPrimary));
                    }
                    // Resetting the flags to anti-alias only removes the strike-through.
                    nameEdit.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    ScheduleManager.getInstance().switchStatus(context, schedule);
                    schedule.status = TaskStatus.UNDONE;
                }
                SearchScheduleAty.needRefresh = true;
                break;
            }
            case R.id.btn_edit:
            {
                // Swaps edit for save and puts the cursor after the last character of the name.
                saveButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                nameEdit.setSelection(schedule.name.length());
                bindListeners();
                break;
            }
            case R.id.btn_save:
            {
                schedule.name = nameEdit.getText().toString();

                // An empty name shows a toast and breaks out of the handler, so nothing is saved,
                // the screen stays open and needRefresh is untouched.
                if (TextUtils.isEmpty(schedule.name))
                {
                    Toast.makeText(this, "日程名不能为空！", Toast.LENGTH_LONG).show();
                    break;
                }

                int isSave;
                // A user id of 0 is treated as no account; uid and both uapid fields then keep
                // their loaded values.
                if (AccountManager.getInstance(context).getUserId() != 0L)
                {
                    schedule.uid = String.valueOf(AccountManager.getInstance(context).getUserId());
                    schedule.reportor_uapid = schedule.uid;
                    schedule.executor_uapid = schedule.uid;

                }
                schedule.action = 0;
                // A full-day schedule keeps its first 10 characters ("yyyy-MM-dd") and gets the
                // default remind time from settings, so it is stored with that time rather than
                // the one picked.
                if (schedule.isfullday)
                {
                    schedule.start = schedule.start.substring(0, 10) + " "
                            + SettingUtils.getString(context, "com.ralrazo.UI.view.Setting.DefaultRemindTime");

                }
                // On save, repeat_start becomes the full start string with date and time.
                // applyDateInfo and DateChangeListener set only the 10-character date part.
                schedule.repeat_start = schedule.start;
                if (existing)
                {
                    // Keeps the old sid and id, so the task can be removed once the add has
                    // succeeded.
                    Task ts = new Task();
                    ts.sid = schedule.sid;
                    ts.id = schedule.id;
                    // The old sid survives only in ts; the schedule is added with an empty sid and
                    // sync_state 0.
                    schedule.sid = "";
                    schedule.sync_state = 0;
                    isSave = ScheduleManager.getInstance().addSchedule(context, schedule);
                    if (isSave == 0)
                    {
                        // Only the task goes: the new schedule keeps the task's id, and
                        // ScheduleManager.deleteTask would delete the schedule of that id too.
                        com.nd.todo.task.TaskManager.getInstance().deleteTask(context, ts);
                    }
                }
                else
                {
                    // An ordinary edit is written in place with sync_state reset to 0.
                    schedule.sync_state = 0;
                    isSave = ScheduleManager.getInstance().updateSchedule(context, schedule);
                }

                // A result of 0 counts as success for both add and update, and only success is
                // tracked as an event.
                if (isSave == 0)
                {
                    Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
                    trackEvent("sch_chg");
                }
                else
                    Toast.makeText(this, "修改失败", Toast.LENGTH_LONG).show();
                // The check service is started for any non-empty reminder, whatever isSave
                // returned.
                if (!schedule.remind.equals(""))
                {
                    Intent intent = new Intent();
                    intent.setClass(this, TodoCheckService.class);
                    startService(intent);
                }

                // The screen closes after every save attempt that passed the name check,
                // successful or not.
                SearchScheduleAty.needRefresh = true;
                finish();
                break;
            }
            case R.id.timeDelete:
            {
                // The dialog cannot be dismissed by back or an outside tap. The confirm button
                // deletes through DeleteConfirmListener; the cancel button only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定删除此日程?").setCancelable(false).setPositiveButton(
                        "确定", new DeleteConfirmListener(this)).setNegativeButton("取消",
                        new CancelDialogListener(this));
                builder.create().show();
                break;
            }
            case R.id.btn_cancel:
            {
                finish();
                break;
            }
            case R.id.dateLayout:
            case R.id.timeText:
            case R.id.timeIcon:
            {
                hideKeyboard();
                try
                {
                    // Picker type follows the schedule: timed with repeat on → 1, timed without
                    // repeat → 0, full-day → 4. applyDateInfo branches on the same numbers when OK
                    // is pressed.
                    if (!schedule.isfullday)
                    {
                        if (this.repeatEnabled)
                        {
                            showTimePicker(v, DateUtil.parse("yyyy-MM-dd HH:mm", schedule.start), schedule.isfullday,
                                    1);
                        }
                        else
                        {
                            showTimePicker(v, DateUtil.parse("yyyy-MM-dd HH:mm", schedule.start), schedule.isfullday,
                                    0);
                        }
                    }
                    else
                    {
                        // Full-day uses end, which equals start after load and after every
                        // applyDateInfo branch except type 2.
                        showTimePicker(v, DateUtil.parse("yyyy-MM-dd HH:mm", schedule.end), schedule.isfullday,
                                4);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.repeatLayout:
            case R.id.repeatText:
            case R.id.repeatIcon:
            {
                hideKeyboard();
                // The popup edits schedule itself; DateChangeListener then updates the text and
                // the repeat fields.
                repeatPopup = new RepeatPopup(context, repeatListener, schedule, null);
                repeatPopup.show(v);
                break;
            }
            case R.id.remindLayout:
            case R.id.remindIcon:
            case R.id.remindText:
            {
                hideKeyboard();
                // The popup starts from the current remind string; RemindChangeListener stores the
                // result back.
                remindPopup = new RemindPopup(context, remindListener, schedule.remind, null);
                remindPopup.show(v);
                break;
            }
            case R.id.btnAddTaskOk:
            {
                // OK inside the picker applies the picked date with the picker's own pickType,
                // then closes the picker.
                applyDateInfo(timePicker.dateInfo, timePicker.pickType);
                if (timePicker != null)
                {
                    timePicker.dismiss();
                }
                break;
            }
            case R.id.CheckFullDay:
            {
                CheckBox checkBox = (CheckBox) v;
                // Full-day is toggled on the schedule at once, before OK, and the display is
                // rebuilt from the current start with or without the time part.
                schedule.isfullday = checkBox.isChecked();
                timePicker.setFullDay(schedule.isfullday);

                if (schedule.isfullday)
                {
                    try
                    {
                        String tmpTimeText = DateUtil.format("MM月dd日 HH:mm", DateUtil.parse("yyyy-MM-dd HH:mm",
                                schedule.start));
                        timeText.setText(tmpTimeText.substring(0, 6) + " "
                                + DateUtil.getWeekName(schedule.start));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try
                    {
                        String tmpTimeText = DateUtil.format("MM月dd日 HH:mm", DateUtil.parse("yyyy-MM-dd HH:mm",
                                schedule.start));
                        timeText.setText(tmpTimeText.substring(0, 6) + " "
                                + DateUtil.getWeekName(schedule.start) + " "
                                + tmpTimeText.substring(7, 12));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Writes a picked date into schedule according to the picker type. 0 sets start, the repeat
     * anchors and end. 1 does the same, but touches the repeat fields only while repeatEnabled. 2
     * sets only end. 4 sets start and end without touching repeat. Any other type only redraws the
     * text.
     */
    private void applyDateInfo(DateInfo dateInfo, int type)
    {
        if (type == 0)
        {
            // The format yields the same "yyyy-MM-dd HH:mm" shape that the rest of the screen
            // parses, so substring(0, 10) is the date.
            schedule.start = dateInfo
                    .getDateTime("%04d-%02d-%02d %02d:%02d");
            schedule.repeat_start = schedule.start.substring(0, 10);
            schedule.repeat_day = dateInfo.getDay();
            schedule.repeat_month = dateInfo.getMonth();
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateInfo.toDate());
            // The repeat rule is recomputed from a Calendar positioned on the picked date,
            // together with that DateInfo.
            ScheduleManager.getInstance().updateRepeat(schedule, cal, dateInfo);
            schedule.end = schedule.start;
        }
        else if (type == 2)
        {
            schedule.end = dateInfo.getDateTime("%04d-%02d-%02d %02d:%02d");
        }
        else if (type == 4)
        {
            schedule.start = dateInfo.getDateTime("%04d-%02d-%02d %02d:%02d");
            schedule.end = schedule.start;
        }
        else if (type == 1)
        {
            schedule.start = dateInfo.getDateTime("%04d-%02d-%02d %02d:%02d");
            schedule.end = schedule.start;
            if (this.repeatEnabled)
            {
                schedule.repeat_start = schedule.start.substring(0, 10);
                schedule.repeat_day = dateInfo.getDay();
                schedule.repeat_month = dateInfo.getMonth();
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateInfo.toDate());
                ScheduleManager.getInstance().updateRepeat(schedule, cal, dateInfo);
            }
        }

        // The display is rebuilt from the new start in both modes, so the text always matches the
        // stored value.
        if (schedule.isfullday)
        {
            try
            {
                timeText.setText(DateUtil.format("MM月dd日",
                        DateUtil.parse("yyyy-MM-dd", schedule.start))
                        + " " + DateUtil.getWeekName(schedule.start));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                String tmpTimeText = DateUtil.format("MM月dd日 HH:mm", DateUtil.parse("yyyy-MM-dd HH:mm",
                        schedule.start));
                timeText.setText(tmpTimeText.substring(0, 6) + " "
                        + DateUtil.getWeekName(schedule.start) + " "
                        + tmpTimeText.substring(7, 12));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refuses to open until the loader has filled dateInfos. Otherwise it inflates a fresh picker
     * over the preloaded days, routes its OK button and its other clicks to onClick, and shows it
     * at the bottom centre.
     */
    private void showTimePicker(View anchor, Date date, boolean isFullDay, int type)
    {
        if (dateInfos == null)
        {
            Toast.makeText(context, "初始化日期稍后点击", Toast.LENGTH_SHORT).show();
        }
        else
        {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View goalsView = layoutInflater.inflate(R.layout.popupwindow_time_select, null, false);
            timePicker = new DatePickerPopup(goalsView, anchor, type,
                    context,
                    new DateInfo(date), ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false, null,dateInfos
            );
            timePicker.initFullDay(isFullDay);
            timePicker.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.popup_bg));
            timePicker.setFocusable(true);
            timePicker.setAnimationStyle(R.style.MyPopupWindow_anim_style);
            Button btn_ok = (Button) goalsView.findViewById(R.id.btnAddTaskOk);
            btn_ok.setOnClickListener(this);
            // Clicks the picker hands on, such as the full-day checkbox, also arrive in onClick.
            timePicker.setClickListener(this);
            timePicker.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dipToPx(this, 0.0F));
        }
    }

    /** Hands the preloaded picker days to the screen. */
    static class ScheduleHandler2 extends Handler
    {
        private final EditScheduleAty aty;

        ScheduleHandler2(EditScheduleAty aty)
        {
            this.aty = aty;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Whatever array the message carries replaces dateInfos.
            aty.dateInfos = (DateInfo[]) msg.obj;
        }
    }

    /** Loads the picker days off the UI thread and posts them to the handler. */
    static class DateInfoLoader extends Thread
    {
        private final EditScheduleAty aty;
        private final Date date;

        DateInfoLoader(EditScheduleAty aty, Date date)
        {
            this.aty = aty;
            this.date = date;
        }

        @Override
        public void run()
        {
            // daysAround runs on this worker thread; only the array is posted back, so the
            // activity's fields are written on the handler's thread.
            aty.handler.obtainMessage(0, DatePickerPopup.daysAround(date)).sendToTarget();
        }
    }

    /** Shows the picked repeat rule; any rule but "none" turns repeat on. */
    static class DateChangeListener implements RepeatChangeListener
    {
        private final EditScheduleAty aty;

        DateChangeListener(EditScheduleAty aty)
        {
            this.aty = aty;
        }

        @Override
        public void onRepeatChanged(Schedule schedule)
        {
            // A repeat_type of 1 (none) or lower turns repeat off.
            aty.repeatEnabled = schedule.repeat_type > 1;
            aty.repeatText.setText(RepeatPopup.getRepeatText(aty, schedule));
            // Turning repeat on re-anchors repeat_start, repeat_day and repeat_month to the
            // current start and recomputes the rule.
            if (aty.repeatEnabled)
            {
                try
                {
                    DateInfo start = new DateInfo(DateUtil.parse("yyyy-MM-dd HH:mm", schedule.start));
                    schedule.repeat_start = schedule.start.substring(0, 10);
                    schedule.repeat_day = start.getDay();
                    schedule.repeat_month = start.getMonth();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(start.toDate());
                    ScheduleManager.getInstance().updateRepeat(schedule, cal, start);
                }
                catch (Exception e)
                {
                    // If start fails to parse, the text is already updated but the repeat fields
                    // keep their old values.
                    e.printStackTrace();
                }
            }
        }
    }

    /** Keeps the picked reminders and shows them. */
    static class RemindChangeListener implements PopupListener
    {
        private final EditScheduleAty aty;

        RemindChangeListener(EditScheduleAty aty)
        {
            this.aty = aty;
        }

        @Override
        public void onRemindChanged(String remind)
        {
            // An empty pick clears both the stored reminder and its text.
            aty.schedule.remind = remind;
            aty.remindText.setText(TextUtils.isEmpty(remind) ? "" : ScheduleManager.getRemindText(aty, remind));
        }
    }

    /** Deletes the schedule after the user confirmed, and closes the screen. */
    static class DeleteConfirmListener implements DialogInterface.OnClickListener
    {
        private final EditScheduleAty aty;

        DeleteConfirmListener(EditScheduleAty aty)
        {
            this.aty = aty;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // The Task carries the schedule's sid and id, which is what deleteTask works from.
            Task ts = new Task();
            ts.sid = aty.schedule.sid;
            ts.id = aty.schedule.id;
            ScheduleManager.getInstance().deleteTask(aty, ts);
            SearchScheduleAty.needRefresh = true;
            aty.finish();
        }
    }

    /**
     * Closes the delete dialog and leaves the schedule as it is.
     */
    static class CancelDialogListener implements DialogInterface.OnClickListener
    {
        private final EditScheduleAty aty;

        CancelDialogListener(EditScheduleAty aty)
        {
            this.aty = aty;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.cancel();
        }
    }
}
