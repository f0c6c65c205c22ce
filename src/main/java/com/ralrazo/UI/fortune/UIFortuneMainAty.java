/*
 * Shows the user's week of luck. onResume reads the signed-in user's stored fortune profile, then
 * a background thread fetches the luck of the week containing today and posts it to the main
 * thread, where showLuck adds one row per day. The static needRefresh flag decides whether a
 * resume reloads: onCreate sets it, a load clears it, and other screens set it again through
 * setNeedRefresh. Without a profile, the screen hands over to the personal info screen and closes.
 */
package com.ralrazo.UI.fortune;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.account.LoginManager;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;

/**
 * 运势 -- the week's luck of the user's fortune profile, one row a day. Without a profile it opens
 * the personal info screen, which comes back here. Screens that change the profile or its settings
 * call setNeedRefresh so the week is loaded again on the next resume.
 */
public class UIFortuneMainAty extends UIBaseAty {

    /**
     * The flag is static so that screens holding no reference to this activity can mark the week
     * stale. Every instance of this screen shares it.
     */
    private static boolean needRefresh = true;

    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    private TextView nameText;
    private TextView statusText;
    private LinearLayout dayList;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fortune_main);
        initTitleBar(R.id.title_bar);
        nameText = (TextView) findViewById(R.id.fortune_main_name);
        statusText = (TextView) findViewById(R.id.fortune_main_status);
        dayList = (LinearLayout) findViewById(R.id.fortune_main_days);
        findViewById(R.id.fortune_main_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays open; the save sets needRefresh, so the week loads again here.
                startActivity(new Intent(UIFortuneMainAty.this, UIPersonalInfoAty.class));
            }
        });
        // A freshly created screen always loads once, even if an earlier instance had cleared the
        // flag.
        needRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!needRefresh) {
            return;
        }
        // The flag is cleared before loading, so a resume during the fetch does not start a second
        // thread.
        needRefresh = false;
        final PeopleInfo people = WidgetDataManager.getInstance(this).getWeeklyLuckService().getPeople(LoginManager.getUserId());
        // A null profile means no person is stored yet for this user id.
        if (people == null) {
            // The personal info screen is told to open this screen again after saving. Finishing
            // this one right away leaves no stale copy behind the form.
            openPersonalInfo();
            finish();
            return;
        }
        nameText.setText(people.sPersonName);
        statusText.setText(R.string.fortune_main_loading);
        // Old rows are removed before the fetch, so a reload never shows two weeks at once.
        dayList.removeAllViews();
        new Thread() {
            @Override
            public void run() {
                // The week start is taken from today, so the rows cover the week containing today,
                // whatever day the screen is resumed on.
                final WeeklyLuck luck = WidgetDataManager.getInstance(UIFortuneMainAty.this).getWeeklyLuckService()
                        .getWeeklyLuck(people, CalendarUtils.getWeekStart(LunarCalendar.now()).toDate());
                // Views may only be touched on the main thread, hence the post through the
                // main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLuck(luck);
                    }
                });
            }
        }.start();
    }

    private void showLuck(WeeklyLuck luck) {
        // The fetch can finish after the screen was closed, and its result is then dropped.
        if (isFinishing()) {
            return;
        }
        // A missing answer and an empty week both show the failure text instead of rows.
        // needRefresh stays false, so a later resume does not retry unless another screen sets it.
        if (luck == null || luck.vecJxValue == null || luck.vecJxValue.isEmpty()) {
            statusText.setText(R.string.fortune_main_failed);
            return;
        }
        statusText.setText("");
        for (WeeklyLuck.DayLuck day : luck.vecJxValue) {
            TextView row = new TextView(this);
            // Each row shows the date, the week-day name and that day's value, separated by
            // blanks.
            row.setText(day.sDate + " " + day.sWeekName + " " + day.iFlowMingGValue);
            dayList.addView(row);
        }
    }

    private void openPersonalInfo() {
        Intent intent = new Intent(this, UIPersonalInfoAty.class);
        intent.putExtra("finish_start_cls", UIFortuneMainAty.class.getName());
        startActivity(intent);
    }
}
