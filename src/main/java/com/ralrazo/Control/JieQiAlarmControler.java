/*
 * Schedules a single reminder ahead of the next jieqi and shows it as a notification when the
 * alarm fires. scheduleAlarm works on a new thread. It cancels any pending alarm and checks the
 * "jieqi_notify" setting. It then walks forward day by day from today to the first jieqi whose
 * reminder time is still ahead, and builds the reminder time and its "title|message" text. Next it
 * adds a delay in seconds from SystemVal.computeHashBucket, then sets an RTC_WAKEUP alarm that
 * delivers an intent to TimeService. handleAlarmIntent shows the notification and then calls
 * scheduleAlarm again, so each alarm sets up the next one.
 */
package com.ralrazo.Control;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.WidgetUtil;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LunarJieQi;
import com.nd.calendar.util.StringHelp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JieQiAlarmControler
{
    private static final int[] jieQiOffsets = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static JieQiAlarmControler instance = null;
    /**
     * Created on the first notification and reused for later ones.
     */
    private NotificationHelper notificationHelper;
    
    /**
     * A jieqi moment: the date with its time of day, and the name taken from the first token of
     * the jieqi text.
     */
    static class JieQiInfo
    {
        public Date date;
        public String name;
        public JieQiInfo(Date date_, String name_)
        {
            date = date_;
            name = name_;
        }
    }
    
    /**
     * time is epoch milliseconds. text is "title|message", which handleAlarmIntent splits at the
     * first '|'.
     */
    static class AlarmInfo
    {
        public long time;
        public String text;
        public AlarmInfo(long time_, String text_)
        {
            time = time_;
            text = text_;
        }
    }
    
    public static JieQiAlarmControler getInstance()
    {
        if (instance == null)
            instance = new JieQiAlarmControler();
        
        return instance;
    }

    private void prepare(Context context)
    {
        
    }
    
    public void scheduleAlarm(final Context context)
    {
        prepare(context);
        
        // Runs off the calling thread. Any exception is only printed, leaving the earlier alarm
        // already cancelled.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Cancelling first means that a disabled setting, or no usable jieqi, leaves
                    // no stale alarm behind.
                    cancelAlarm(context);
                    SharedPreferences settings = WidgetUtil.getWidgetPreferences(context, "calendarSet");
                    // A missing key counts as enabled.
                    boolean enable = settings.getBoolean("jieqi_notify", true);
                    if (enable == false)
                        return;
                    
                    DateInfo dateInfo = CalendarInfo.getToday();
                    JieQiInfo jieQiInfo = findNextJieQi(dateInfo);
                    if (jieQiInfo == null)
                        return;
                    
                    AlarmInfo alarmInfo = buildAlarmInfo(context, jieQiInfo);
                    adjustAlarmTime(alarmInfo);
                    // No alarm is set when the text could not be built, for example when the jieqi
                    // name is unknown.
                    if (alarmInfo == null || TextUtils.isEmpty(alarmInfo.text))
                        return;
                    
                    PendingIntent pintent = createAlarmIntent(context, alarmInfo);
                    setAlarm(context, alarmInfo.time, pintent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        
        thread.start();
    }
    
    private void adjustAlarmTime(AlarmInfo alarmInfo)
    {
        // The delay is computed in seconds and multiplied by 1000 to get milliseconds; only
        // positive times are shifted.
        if (alarmInfo != null && alarmInfo.time > 0)
        {
            // 按秒数延后提醒时间
            int time = SystemVal.computeHashBucket(15 * 60);
            alarmInfo.time += (long) (time * 1000);
        }
        Log.e("xxx", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(alarmInfo.time)));
    }

    private PendingIntent createAlarmIntent(Context context, AlarmInfo alarmInfo)
    {
        Intent intent = new Intent(context, TimeService.class);
        intent.putExtra("action_type", 60);
        if (alarmInfo != null)
        {
            intent.putExtra("notify_info", alarmInfo.text);
            intent.putExtra("alarm_time", alarmInfo.time);
        }
        // Uses the same component and request code as cancelAlarm. Extras play no part in
        // PendingIntent matching, so the cancel call, which passes null info, still finds this
        // alarm. FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        return PendingIntent.getService(context, ComDataDef.REQUEST_CODE.JIEQI_ALARM, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
 
    private void setAlarm(Context context, long alarmTime, PendingIntent pintent)
    {
        if (pintent == null)
            return;
        // A time already in the past is dropped rather than fired at once.
        if (alarmTime <= System.currentTimeMillis())
            return;
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        try
        {
            // Plain set lets the system defer delivery on newer API levels, which is part of why
            // handleAlarmIntent tolerates lateness.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime, pintent);
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
    }
    
    private void cancelAlarm(Context context)
    {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        try
        {
            PendingIntent pintent = createAlarmIntent(context, null);
            alarmMgr.cancel(pintent);
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Splits notify_info at its first '|' into title and message, so the message itself may
     * contain '|'. Text with no '|' shows nothing but still reschedules. A null intent neither
     * notifies nor reschedules.
     */
    public void handleAlarmIntent(Context context, Intent intent) 
    {
        String notifyMsg;
        String notifyTtl;
        long alarmTime;
        if (intent != null)
        {
            String notifyInfo = intent.getStringExtra("notify_info");
            if (!TextUtils.isEmpty(notifyInfo))
            {
                int index = notifyInfo.indexOf("|");
                if (index != -1)
                {
                    notifyTtl = notifyInfo.substring(0, index);
                    notifyMsg = notifyInfo.substring(index + 1);
                    alarmTime = intent.getLongExtra("alarm_time", 0);
                    // Shows the notice only if delivery is under an hour after alarm_time. For
                    // example, an alarm delivered 90 minutes late is skipped. A missing alarm_time
                    // reads as 0, so the difference is huge and nothing is shown.
                    if (System.currentTimeMillis() - alarmTime < 3600 * 1000L)
                    {
                        try
                        {
                            showNotification(context, notifyTtl, notifyMsg);
                        }
                        catch (RuntimeException e)
                        {
                            e.printStackTrace();
                            String msg = e.getMessage() + " crash in showAlarmNotify";
                            // The failure is reported with the original exception as its cause,
                            // and the rescheduling below still runs.
                            CrabSDK.uploadException(new Exception(msg, e));
                        }  
                    }
                }
            }
            // The new search starts from today again. isAlarmTime rejects the jieqi just
            // announced, because its reminder time has now passed, so the next one is chosen.
            scheduleAlarm(context);
        }
    }
    
    private void showNotification(Context context, String notifyTtl, String notifyMsg) 
    {
        if (notificationHelper == null)
            notificationHelper = new NotificationHelper(context);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        String notifyGroup = "alarm";
        Notification notify = notificationHelper.buildDefaultNotification(notifyTtl).setGroup(notifyGroup)
                .setLargeIcon(bm).setContentTitle(notifyTtl).setContentText(notifyMsg).build();
        notify.flags |= Notification.FLAG_AUTO_CANCEL;

        // Tapping the notice opens the app's launch activity, with a custom action and CLEAR_TOP
        // so that an existing instance is reused.
        notify.contentIntent = createContentIntent(context);
        // A fixed id means each notice replaces the previous one.
        notificationHelper.cancelNotification(ComDataDef.NOTIFY_ID.JIEQI);
        notificationHelper.showNotification(ComDataDef.NOTIFY_ID.JIEQI, notify);
    }
    
    private PendingIntent createContentIntent(Context context) 
    {
        Intent intent = CalendarApp.getLaunchIntent(context);
        intent.setAction("show_huli#12");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, ComDataDef.REQUEST_CODE.JIEQI_ALARM_OT_HULIVIEW, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    
    /**
     * Starts at the given day and asks for the jieqi text from that day. StringHelp.toDate turns
     * the tokens into a Date relative to that day. The loop steps one day at a time until
     * isAlarmTime accepts a result. Text with fewer than two tokens, a failed parse, or any
     * exception gives null.
     */
    private JieQiInfo findNextJieQi(DateInfo dateInfo)
    {
        try
        {
            DateInfo d = dateInfo;

            while (true)
            {
                String ghString = CalendarInfo.getNextJieQiText(d);
                String[] array = ghString.split(" ");
                if (array == null || array.length <= 1)
                    return null;
                
                Date date = StringHelp.toDate(d, array);
                if (date == null)
                    return null;

                if (isAlarmTime(date))
                    return new JieQiInfo(date, array[0]);

                d = ComfunHelp.addDays(1, d);
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Compares year, month and day in the default time zone, ignoring time of day.
     */
    private static boolean isSameDay(Date date1, Date date2)
    {
        boolean result = false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int day1 = calendar.get(Calendar.DATE);

        calendar.setTime(date2);
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH);
        int day2 = calendar.get(Calendar.DATE);

        if (year1 == year2 && month1 == month2 && day1 == day2)
            result = true;

        return result;
    }
    
    /**
     * Tells whether a jieqi's reminder time is still ahead. The reminder falls at 7:30 on the
     * jieqi's own day if the jieqi is at or after 7:30, and otherwise at 19:30 the day before. For
     * example, at 09:00 a jieqi today at 10:00 is rejected, since 7:30 has passed. At 18:00 a
     * jieqi tomorrow at 06:00 is accepted, but at 20:00 it is rejected. A jieqi today before 7:30
     * is always rejected, and any jieqi two or more days ahead is accepted.
     */
    private boolean isAlarmTime(Date date)
    {
        boolean result = false;
        
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int now_hour = cal.get(Calendar.HOUR_OF_DAY);
        int now_minute = cal.get(Calendar.MINUTE);
        Date now = cal.getTime();
        
        // Forward one day for tomorrow, then back two, leaving cal at the same clock time
        // yesterday. That is the lower bound checked next.
        cal.add(Calendar.DATE, 1);
        Date tomorrow = cal.getTime();
        cal.add(Calendar.DATE, -2);
                
        if (date.getTime() > cal.getTimeInMillis())
        {
            int hour = date.getHours();
            int minute = date.getMinutes();

            if (isSameDay(now, date) && (hour > 7 || (hour == 7 && minute >= 30)))
            {
                //同一天，并且已过7:30
                if (now_hour > 7 || (now_hour == 7 && now_minute >= 30))
                    return result;
            }
            else if (isSameDay(now, date) || isSameDay(tomorrow, date))
            {
                //检查是否已过-前一天的时间
                if ((hour < 7 || (hour == 7 && minute < 30)) && (isSameDay(now, date) || now_hour > 19 || (now_hour == 19 && now_minute >= 30)))
                    return result;
            }
            
            result = true;
        }

        return result;
    }
    
    /**
     * Maps the jieqi name to an index into the jieqi_sige and jieqi_gh string arrays. An unknown
     * name, or any exception such as an index past an array's end, gives null. For example, a
     * jieqi at 05:12 on day D gets an alarm at 19:30 on D-1 with the title "明 05:12" plus the
     * name. A jieqi at 15:40 gets an alarm at 07:30 on D with the title "今15:40" plus the name.
     */
    private AlarmInfo buildAlarmInfo(Context context, JieQiInfo jieQiInfo)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            
            int index = LunarJieQi.getJieQiIndex(jieQiInfo.name);
            if (index == -1)
                return null;
            
            Resources res = context.getResources();
            String sige = res.getStringArray(R.array.jieqi_sige)[index];
            String gh = res.getStringArray(R.array.jieqi_gh)[index];
            
            Date jieqiDate = jieQiInfo.date;
                        
            Calendar aCalendar = Calendar.getInstance();
            aCalendar.setTimeInMillis(System.currentTimeMillis());

            aCalendar.get(Calendar.HOUR_OF_DAY);
            
            aCalendar.setTime(jieqiDate);
            int jq_hour = aCalendar.get(Calendar.HOUR_OF_DAY);
            int jq_minute = aCalendar.get(Calendar.MINUTE);
            
            // Keeps the jieqi's calendar day and clears its clock fields; each branch below then
            // sets the reminder hour and minute.
            aCalendar.set(Calendar.HOUR_OF_DAY, 12);
            aCalendar.set(Calendar.MINUTE, 0);
            aCalendar.set(Calendar.SECOND, 0);
            
            if (jq_hour < 7 || (jq_hour == 7 && jq_minute < 30))
            {
                aCalendar.add(Calendar.DATE, -1);
                aCalendar.set(Calendar.HOUR_OF_DAY, 19);
                aCalendar.set(Calendar.MINUTE, 30);
                sb.append("明 ").append(String.format("%02d:%02d", jieqiDate.getHours(), jieqiDate.getMinutes()));
                sb.append(jieQiInfo.name).append("|");
            }
            else
            {
                aCalendar.set(Calendar.HOUR_OF_DAY, 7); 
                aCalendar.set(Calendar.MINUTE, 30);
                sb.append("今").append(String.format("%02d:%02d", jq_hour, jq_minute));
                sb.append(jieQiInfo.name).append("|");
            }
            
            // The message part, after the '|', joins the two looked-up texts with a full-width
            // comma.
            sb.append(sige).append("，").append(gh);
            return new AlarmInfo(aCalendar.getTimeInMillis(), sb.toString());
        }
        catch (Exception e)
        {
        }
        return null;
    }

}
