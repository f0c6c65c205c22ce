/*
 * Hosts the almanac page: an AlmanacPageController paired with a HuangliDataManager shows the
 * selected date beneath a title bar. The bar has a year-month date picker, a today button, a task
 * menu popup and an optional settings button. Other screens queue work through static setters, and
 * onResume consumes and resets these once. onResume also moves to today when more than an hour has
 * passed since onStop or when the week-start or holiday settings changed. Touches are ignored for
 * 500 ms after onPostCreate, and a handler loop ticks every three seconds while the activity is
 * resumed.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.UICalendarSetTaskAty;
import com.ralrazo.UI.calendar.UICalendarTaskListAty;
import com.ralrazo.UI.setting.UISettingCalendarAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.almanac.card.AlmanacPageController;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;

public class UICalendarHuLiInfoAty extends UIBaseAty{

    public AlmanacPageController calendarView;

    public HuangliDataManager calendarPresenter;
    HuangliLogger eventBridge;
    private Context appContext = null;
    private DateLunarPopupWindow datePicker = null;
    private ConfigHelper settingsManager;
    public WeekHeaderView weekView;
    public WeekHeaderView floatWeekView;
    boolean weekStart;
    private String holidaySignature = "";
    private ViewGroup titleBar;

    View mainLayout;
    View contentView;

    private TextView yearMonthText;

    PopupWindow taskPopup; //日程编辑菜单

    private TextView todayButton;
    View taskEditButton; //日程编辑按钮

    DateInfo savedDate = null;
    /**
     * These are one-shot requests written elsewhere before this activity resumes. onResume reads
     * them and its finally block resets them, so each applies to a single resume.
     */
    private static DateInfo pendingDate = null;
    private static boolean pendingSwitch = false;
    private static boolean pendingScrollReset = false;
    private static boolean pendingKeepPosition = false;
    /**
     * This stays false until 500 ms after onPostCreate, and dispatchTouchEvent drops every touch
     * until then.
     */
    private boolean animationDone = false;

    public static void setPendingDate(DateInfo date) { pendingDate = date; }
    public static void requestSwitch() { pendingSwitch = true; }
    public static void requestScrollReset() { pendingScrollReset = true; }
    public static void setKeepPosition(boolean keep) { pendingKeepPosition = keep; }

    @Override
    public void onDestroy(){
        // Exceptions from the base class teardown are printed instead of propagated.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_main);

        eventBridge = new HuangliLogger();
        contentView = findViewById(R.id.calenarhuanliInfoId);
        calendarView = new AlmanacPageController();
        // The manager is built with the controller first, and the controller is then bound to the
        // content view and that manager.
        calendarPresenter = new HuangliDataManager(this,calendarView);
        calendarView.bindView(contentView, calendarPresenter);

        weekView = new WeekHeaderView(findViewById(R.id.week_layout));
        weekView.updateWeekStart();

        floatWeekView = new WeekHeaderView(findViewById(R.id.float_week_view));
        floatWeekView.updateWeekStart();

        mainLayout = findViewById(R.id.ly_chl_main);

        appContext = getApplicationContext();
        settingsManager = ConfigHelper.getInstance(getApplicationContext());
        // The week start comes from the "Week" setting and is false when the setting is missing;
        // onResume reads it again.
        weekStart = settingsManager.getBoolean("Week", false);

        titleBar = (ViewGroup)findViewById(R.id.title_bar);

        // This needs titleBar already found, because the padding step is skipped when it is null.
        applyStatusBarPadding();

        yearMonthText = (TextView)findViewById(R.id.calendar_year_month);
        findViewById(R.id.ly_calendar_year_month).setOnClickListener(yearMonthClick);

        todayButton = (TextView)titleBar.findViewById(R.id.calendar_today);
        todayButton.setVisibility(View.INVISIBLE);
        todayButton.setOnClickListener(todayClick);

        taskEditButton = titleBar.findViewById(R.id.calendar_task_edit);
        // In the VERSION_FOR_91DESK configuration the edit button is hidden and gets no listener.
        if (AppConfig.GetInstance().VERSION_FOR_91DESK)
            taskEditButton.setVisibility(View.GONE);
        else
            taskEditButton.setOnClickListener(taskEditClick);

        View ivSettings = findViewById(R.id.iv_settings);
        // The settings button is made visible and wired only under
        // VERSION_FOR_91DESK_CHANGE_STYLE.
        if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
            ivSettings.setVisibility(View.VISIBLE);
            ivSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    openSettings();
                }
            });
        }
    }

    private void openSettings()
    {
        Analytics.submitEvent(this, 240006);
        Intent intent = new Intent(this, UISettingCalendarAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Delay in ms before the first refresh message after each resume.
     */
    private static final int TIME_VIEW_DELAY = 200;
    public void onSecondTick(){
    }

    private void onMinuteTick(){
    }

    private int refreshCounter = 0;
    private int refreshFlags = 0;
    /**
     * The handler is tied to the thread that creates the activity. Each handled message, whatever
     * its what value, schedules a what = 1 message 3000 ms later, so the one message sent from
     * onResume starts a repeating loop. onPause removes queued what = 1 messages.
     */
    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                onSecondTick();
            }else if(msg.what == 1){
                onMinuteTick();
            }
            refreshHandler.sendEmptyMessageDelayed(1, 3000);
        }
    };

    private View.OnClickListener yearMonthClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Analytics.submitEvent(appContext, 160003);
            showDatePicker(v);
        }
    };

    private View.OnClickListener todayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            Analytics.submitEvent(appContext, 160001);
            // This jumps to today only if the selected date differs, so tapping while already on
            // today only logs the event.
            applyDateIfChanged(LunarCalendar.now());
        }
    };

    private View.OnClickListener taskEditClick = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            Analytics.submitEvent(appContext, 170205);
            toggleTaskPopup();
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDone = true;
            }
        }, 500);
        calendarView.onDateChanged(null, false);
    }

    /**
     * Returning true marks the touch as handled, so no touch reaches the views during the first
     * 500 ms.
     */
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        if (!animationDone) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    //日程编辑菜单
    private void toggleTaskPopup(){
        // The dismiss listener clears taskPopup, so after any dismissal the next tap builds a new
        // popup instead of reusing the old one.
        if(taskPopup != null && taskPopup.isShowing()){
            taskPopup.dismiss();
        }else{
            createTaskPopup();
            // The popup is placed 16 dp from the window's left edge and 3 dp below the edit
            // button's bottom, which is measured within the button's parent.
            taskPopup.showAtLocation(taskEditButton, Gravity.TOP|Gravity.LEFT, CalendarUtils.dpToPx(16.0F), taskEditButton.getBottom() + CalendarUtils.dpToPx(3.0F));
        }
    }

    //日程编辑菜单
    public void createTaskPopup(){
        View itemView = getLayoutInflater().inflate(R.layout.hl_pop_task_edit, null, false);
        taskPopup = new PopupWindow(itemView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches dismiss the popup, and being focusable lets its content receive key
        // events such as back.
        taskPopup.setOutsideTouchable(true);
        taskPopup.setFocusable(true);
        taskPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field keeps toggleTaskPopup and the back-key check in line with
                // whether a popup exists.
                taskPopup = null;
            }
        });

        // Touches that reach the root itself, not taken by a child, dismiss the menu, and
        // returning false leaves the event unconsumed.
        itemView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissTaskPopup();
                return false;
            }
        });

        itemView.setFocusable(true);
        // Without focus in touch mode, the key listener below would not receive the back key.
        itemView.setFocusableInTouchMode(true);

        itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && taskPopup != null) {
                    dismissTaskPopup();
                    return true;
                }
                return false;
            }
        });

        View editView = itemView.findViewById(R.id.ll_edit_task);
        View allView = itemView.findViewById(R.id.ll_all_task);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The menu is dismissed before the next screen starts.
                dismissTaskPopup();
                openSetTask();
            }
        });
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dismissTaskPopup();
                openTaskList();
            }
        });
    }

    private void dismissTaskPopup(){
        if(taskPopup != null && taskPopup.isShowing()){
            taskPopup.dismiss();
        }
    }

    private void openTaskList(){
        Intent intent = new Intent(this, UICalendarTaskListAty.class);
        startActivityForResult(intent, 1001);
    }

    private void openSetTask(){
        Intent intent = new Intent(this, UICalendarSetTaskAty.class);
        // A copy of the selected date is passed under "time".
        intent.putExtra("time", new DateInfo(calendarView.getSelectedDate()));
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // For 1002 (set task), any result other than RESULT_OK returns, while RESULT_OK falls
        // through to the shared branch. Codes 1001 and 1003 reach calendarView.onDestroy whatever
        // the result code, and errors there are printed.
        switch(requestCode){
            case 1002:
                if(resultCode != RESULT_OK)
                    return;
            case 1001:
            case 1003:
                try {
                    calendarView.onDestroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void showDatePicker(View v){
        if (datePicker == null){
            // The picker is created once and reused; 2049 matches the upper year bound that the
            // confirm handler checks.
            datePicker = DateLunarPopupWindow.create(this, R.layout.datectrl, 2049);
            datePicker.getContentView().findViewById(R.id.setdateId).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    DateInfo pickDate = datePicker.getSelectedDate();
                    // Years outside 1900 to 2049 show a toast and keep the picker open. A null
                    // selection is ignored by selectDateIfChanged, and the picker still closes.
                    if (pickDate != null && (pickDate.getYear() > 2049 || pickDate.getYear() < 1900))
                        Toast.makeText(UICalendarHuLiInfoAty.this, "对不起，不支持该日期查询！", Toast.LENGTH_SHORT).show();
                    else {
                        selectDateIfChanged(pickDate);
                        datePicker.dismiss();
                    }
                }
            });
        }
        // The picker is reset to the selected year, month and day on every show, so a date left in
        // it without confirming is discarded.
        DateInfo info = new DateInfo();
        info.year = calendarView.getSelectedDate().year;
        info.month = calendarView.getSelectedDate().month;
        info.day = calendarView.getSelectedDate().day;
        datePicker.setSelectedDate(info);
        datePicker.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    void selectDate(DateInfo date)
    {
        applyDate(date, false);
    }

    void applyDate(DateInfo date, boolean fastScroll)
    {
        calendarView.onDateChanged(date, fastScroll);
    }

    /**
     * Only year, month and day are compared, so the same day leaves the page untouched. Both this
     * method and applyDateIfChanged apply the date with fastScroll false.
     */
    public final void selectDateIfChanged(DateInfo date){
        if(date != null){
            DateInfo lastPickDate = calendarView.getSelectedDate();
            if ((lastPickDate.getYear() != date.getYear()) || (lastPickDate.getMonth() != date.getMonth()) || (lastPickDate.getDay() != date.getDay()))
                selectDate(date);
        }
    }

    public final void applyDateIfChanged(DateInfo date)
    {
        if (date == null) {
            return;
        }
        DateInfo last = calendarView.getSelectedDate();
        if (last.getYear() == date.getYear() && last.getMonth() == date.getMonth() && last.getDay() == date.getDay()) {
            return;
        }
        applyDate(date, false);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Records the time of leaving; onResume compares it with now and then clears it.
        savedDate = LunarCalendar.now();
    }

    @Override
    protected void onPause()
    {
        // Stops the refresh loop by removing its queued what = 1 message.
        refreshHandler.removeMessages(1);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try {
            weekStart = settingsManager.getBoolean("Week", false);

            boolean isClearTime = false;
            boolean changeHoliday = hasHolidayChanged();

            floatWeekView.updateWeekStart();

            DateInfo now = LunarCalendar.now();
            // If more than an hour has passed since onStop, the page jumps to today with
            // fastScroll, and isClearTime records that the jump happened.
            if (HuangliDataManager.isMoreThanOneHourApart(now, savedDate)) {
                applyDate(now, true);
                isClearTime = true;
            }
            // A settings change triggers the same jump unless the time check already made it.
            if (changeHoliday && !isClearTime) {
                applyDate(now, true);
            }

            // Keep-position applies today without fastScroll when no time jump happened; otherwise
            // a pending date is applied if it differs. If the time jump happened and keep-position
            // is also set, the pending-date branch runs instead.
            if (pendingKeepPosition && !isClearTime) {
                applyDate(now, false);
            } else if (pendingDate != null) {
                applyDateIfChanged(pendingDate);
            }

            // pendingSwitch takes priority over pendingScrollReset when both are set.
            if (pendingSwitch) {
                calendarView.onShow();
            } else if (pendingScrollReset) {
                calendarView.onHide();
            }
        } catch (Exception e) {
        } finally {
            // Errors in the block above are swallowed, yet this still clears every one-shot flag,
            // savedDate and pendingDate.
            pendingSwitch = false;
            pendingScrollReset = false;
            pendingKeepPosition = false;
            savedDate = null;
            pendingDate = null;
        }

        // Restarts the refresh loop that onPause stopped.
        refreshHandler.sendEmptyMessageDelayed(0, TIME_VIEW_DELAY);
    }

    private boolean hasHolidayChanged(){
        // A week-start change returns true without touching the stored signature.
        boolean isSettingChanged = weekView.updateWeekStart();
        if (!isSettingChanged){
            String holidaySettingsMd5 = buildHolidaySignature();
            // The first call only records the signature and reports no change. Later calls return
            // true once for each change and store the new value.
            if (TextUtils.isEmpty(this.holidaySignature)){
                this.holidaySignature = holidaySettingsMd5;
            }
            else{
                if (!this.holidaySignature.equals(holidaySettingsMd5)){
                    this.holidaySignature = holidaySettingsMd5;
                    return true;
                }
            }
        }
        return isSettingChanged;
    }

    private String buildHolidaySignature(){
        // The signature joins three boolean settings and one int, for example "truefalsefalse2",
        // so any change to these settings changes the string.
        StringBuilder str = new StringBuilder();
        str.append(settingsManager.getBoolean("jieriYouXianJQ", false));
        str.append(settingsManager.getBoolean("jieriYouXianNL", false));
        str.append(settingsManager.getBoolean("jieriYouXianXL", false));
        str.append(settingsManager.getInt("jieriSingle", 0));
        return str.toString();
    }

    private void applyStatusBarPadding() {
        // The title bar's height and top padding both grow by the status bar height, so its
        // content keeps the same space below the status bar. The cast requires the title bar's
        // parent to be a LinearLayout.
        if(ConfigHelper.isApplyAvailable() && titleBar != null) {
            LinearLayout.LayoutParams titleBarParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
            titleBarParams.height += AppConstants.statusBarHeight;
            titleBar.setLayoutParams(titleBarParams);
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + AppConstants.statusBarHeight, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }
}
