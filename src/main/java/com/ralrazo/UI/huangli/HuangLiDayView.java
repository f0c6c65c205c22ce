/*
 * Shows one day of the almanac pager: the constructor inflates the hl_day layout, caches its
 * views, wires every click handler and builds a table from earthly branch to zodiac drawables.
 * bindDate loads the day's yi/ji data into the shared yjcInfo, then fills the page through
 * bindYiJi either at once or through the handler after a short delay, applies the stored collapsed
 * or expanded state, and starts loading the day's tasks in the background. bindYiJi is the central
 * fill routine: lunar header, yi/ji grid, god directions kept as view tags for startAnimations,
 * the chong texts and the twelve-period ji/xiong list. Header text, the task request and every
 * click handler read the date field, which loadDate fills, rather than the argument given to
 * bindDate.
 */
package com.ralrazo.UI.huangli;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Ctrl.NoteMenuPopupWindow;
import com.ralrazo.UI.R;
import com.ralrazo.UI.animation.RotateTranslateAnimation;
import com.ralrazo.UI.calendar.NoteFullTextDialogFragment;
import com.ralrazo.UI.calendar.UICalendarSetTaskAty;
import com.ralrazo.UI.calendar.UICalendarTaskListAty;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;
import com.ralrazo.UI.news.NewsListActivity;
import com.jalveDex.CUIIntentFactory;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.tools.UIWealthyDirectionAty;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.account.TaskManager;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.utils.RepeatIcons;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.almanac.HolidayManager;
import com.nd.calendar.config.CalendarConstants;
import com.nd.calendar.config.CalendarConstants.CalendarTables;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.DataUtils;
import com.nd.calendar.util.LunarCalendar;
import com.nd.todo.task.entity.TaskItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 黄历单日页面
 */
public class HuangLiDayView implements OnClickListener {
    /**
     * Page date. loadDate fills it in place, and bindLunarInfo, loadTasks, bindDateInfo and every
     * launcher read it, so it has to hold the intended day before bindDate runs.
     */
    private DateInfo date = new DateInfo();

    /**
     * Host activity. It supplies calendarPresenter, eventBridge, calendarView and weekStart, and
     * it starts every screen opened from this page.
     */
    UICalendarHuLiInfoAty activity;
    /**
     * Owning pager. Its inflater builds rootView, and its adapter receives the today-mode flag
     * when the switch is clicked.
     */
    HuangliPagerController parentPager;
    /**
     * Page root inflated from hl_day. Every findViewById in this class searches under it.
     */
    public View rootView;
    private TextView tianGanYear;
    private TextView nongliMonth;
    private TextView nongliMonthSize;
    private TextView nongliDay;
    private TextView tianGanMonth;
    private TextView tianGanDay;
    private TextView weekText;
    private LinearLayout headAdContainer;
    public View dateHeadLayout;

    // 节气
    View jieRiLayout;
    TextView jieQiDay;
    TextView jieQiTime;
    TextView jieQiValue;
    // 节日名称
    TextView jieRiValue;

    // 宜忌
    private View yiLayout, jiLayout;

    // 星位
    private TextView xiDirectionText;
    private ImageView xiDirectionImage;
    private TextView fuDirectionText;
    private ImageView fuDirectionImage;
    private TextView caiDirectionText;
    private ImageView caiDirectionImage, caiDirectionTextImage;
    private TextView maleDirectionText;
    private ImageView maleDirectionImage;
    private TextView femaleDirectionText;
    private ImageView femaleDirectionImage;

    // 吉神宜趋 刑冲
    private TextView jiShenInfo;
    private TextView taiShenInfo;
    private TextView xiongShenInfo;
    private TextView star28Info;
    private TextView jianChuInfo;
    private TextView baZiInfo;
    /**
     * Created once on the first showTasks call and shared by every task row that is appended
     * later: wrap content, centred, with an 8dp bottom margin.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private TextView pengZuInfo;

    View switchView;
    TextView switchText;
    ImageView switchImage;


    // 吉凶红字
    View jiXiongView;
    TextView currentHourText;
    /**
     * Refilled on each bindDateInfo call with the raw ji/xiong strings of the bound day.
     */
    ArrayList<String> jiXiongList;

    // 生肖
    View shengXiaoView;
    View shengXiaoSplitView;

    // 时辰吉凶
    View jiXiongContainer;
    // 朝向
    View godDirectionView;
    private LinearLayout taskContainer;
    private LinearLayout taskContainerParent;
    private View todayAllTasksView;
    /**
     * Stored through setPosition and returned by getPosition; nothing else in this view reads it.
     */
    private int position;

    ImageView chongImage;
    ImageView beiChongImage;
    TextView chongText;
    TextView chongAgeText;


    // 生肖图标
    private int lunarZodiacImages[][] = {

            {R.drawable.lunar_mouse_y, R.drawable.lunar_mouse},

            {R.drawable.lunar_cow_y, R.drawable.lunar_cow},

            {R.drawable.lunar_tiger_y, R.drawable.lunar_tiger},

            {R.drawable.lunar_rabbit_y, R.drawable.lunar_rabbit},

            {R.drawable.lunar_dragon_y, R.drawable.lunar_dragon},

            {R.drawable.lunar_snake_y, R.drawable.lunar_snake},

            {R.drawable.lunar_horse_y, R.drawable.lunar_horse},

            {R.drawable.lunar_sheep_y, R.drawable.lunar_sheep},

            {R.drawable.lunar_monkey_y, R.drawable.lunar_monkey},

            {R.drawable.lunar_chicken_y, R.drawable.lunar_chicken},

            {R.drawable.lunar_dog_y, R.drawable.lunar_dog},

            {R.drawable.lunar_pig_y, R.drawable.lunar_pig}

    };

    // 数据

    private Boolean animationStarted = false;

    /**
     * Names of the twelve two-hour periods, loaded lazily by ensureLunarHours and indexed by
     * getCurrentShiChenIndex.
     */
    private String lunarHours[] = null;


    /**
     * Twelve maps, one per earthly branch, each holding the branch name under EraName and its two
     * drawable ids under EraImage0 and EraImage1.
     */
    private ArrayList<HashMap<String, Object>> eraItems;

    /**
     * One holder per two-hour period. initViews fills the slots from the first twelve children of
     * hl_jixiong, so that layout needs at least twelve LinearLayout children.
     */
    JiXiongHolder[] jiXiongItems = new JiXiongHolder[12];

    /**
     * The two column layouts inside yiLayout and jiLayout. Column 1 is hidden when fewer than two
     * cells hold text.
     */
    LinearLayout yiRows[] = new LinearLayout[2];
    LinearLayout jiRows[] = new LinearLayout[2];

    // 宜忌项

    TextView yiTexts[] = new TextView[8];
    TextView jiTexts[] = new TextView[8];

    /**
     * Zodiac text for the bound day, taken from the presenter. bindDate checks whether it is still
     * empty to tell the first binding from later ones.
     */
    private String eraDescription = "";

    /**
     * Reused for every day. bindDate has loadYiJi refill it, and a delayed handler message later
     * binds whatever it holds at that moment.
     */
    private YjcInfo yjcInfo = new YjcInfo();

    /**
     * Any message rebinds the page from yjcInfo and eraDescription, then reapplies the switch
     * state, because bindYiJi resets the visibility of the yi/ji cells. bindDate removes pending
     * messages with what 0 first, so only the latest scheduled binding runs.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            bindYiJi(yjcInfo, eraDescription);
            onSwitchClicked(switchView);

            return;
        }

    };
    /**
     * Attached to every yi cell in initViews: it reports the event and opens the full almanac on
     * the yi tab (type 1).
     */
    OnClickListener yiClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Analytics.submitEvent(activity, 162103, activity.getString(R.string.calendar_huangli_yi));
            openHuangLiAll(1);
        }
    };
    /**
     * Same as yiClickListener but for the ji cells, opening type 2.
     */
    OnClickListener jiClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Analytics.submitEvent(activity, 162103, activity.getString(R.string.calendar_huangli_ji));
            openHuangLiAll(2);
        }
    };
    /**
     * Shared by every task row. One popup is kept while it is showing, and its dismiss listener
     * clears the field so the next click builds a fresh one. The row's tag must be the TaskItem
     * that bindTaskItem set.
     */
    private OnClickListener noteItemClickListener = new OnClickListener() {
        NoteMenuPopupWindow popup;

        @Override
        public void onClick(View v) {
            //添加popup menu
            if (popup == null) {
                popup = new NoteMenuPopupWindow(v.getContext());
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popup = null;
                    }
                });
            }
            TaskItem task = (TaskItem) v.getTag();
            // The row's tvContext text view is handed to the popup together with the task.
            View ll = v.findViewById(R.id.tvContext);
            popup.bindTask(task, (TextView) ll);
            popup.setFullTextClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoteFullText(v);
                }
            });
            popup.setEditClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTaskDetail(v);
                }
            });
            popup.setDeleteClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteTask(v);
                }
            });
            popup.showAnchoredTo(v);
        }
    };

    // 今日冲煞文字介绍
    private StringBuilder chongDescription = null;

    /**
     * 黄历信息表<br/>
     * <ul>
     * <li/>标题控件id / 内容控件id / 条目类型 / 统计事件id
     * </ul>
     */
    private final int[][] shiChenTable = {
            {R.id.tv_jishen, R.id.tv_jishen_info, 9, 160010},

            {R.id.tv_taishen, R.id.tv_taishen_info, 7, 160012},

            {R.id.tv_xiongshen, R.id.tv_xiongshen_info, 10, 160011},

            {R.id.tv_pengzu, R.id.tv_pengzu_info, 8, 160016},

            {R.id.tv_28star, R.id.tv_28star_info, 13, 160013},

            {R.id.tv_jianchu, R.id.tv_jianchu_info, 14, 160014}};

    /**
     * First looks for the clicked id among the title ids. If none matches, it looks among the
     * content ids, where an entry whose clashIndexMap value is -1 returns without opening
     * anything. Either way the matching row's content text, with spaces normalised, becomes the
     * HuangLiInfo content passed to the explain screen.
     */
    private OnClickListener shiChenClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            int type = -1;
            HuangLiInfo huangli = null;
            int almanacType;
            for (int i = 0; i < shiChenTable.length; i++) {
                if (shiChenTable[i][0] == vId) {
                    huangli = new HuangLiInfo();
                    almanacType = shiChenTable[i][2];
                    // Guards the table lookups. A type index past the terms array falls back to
                    // the first term and leaves the almanac type unset.
                    if (almanacType < CalendarTables.almanacTerms.length) {
                        huangli.setHuangliType(CalendarTables.clashIndexMap[almanacType]);
                        huangli.setTitle(CalendarTables.almanacTerms[almanacType]);
                    } else {
                        huangli.setTitle(CalendarTables.almanacTerms[0]);
                    }
                    // vId switches from the title id to the content id so that the text of the
                    // neighbouring content view is read.
                    vId = shiChenTable[i][1];
                    String tvText = ((TextView) rootView.findViewById(vId)).getText().toString();
                    huangli.setContent(normalizeSpaces(tvText));
                    type = 0;
                    Analytics.submitEvent(activity, shiChenTable[i][3], huangli.getTitle());

                    break;
                }
            }
            if (type == -1) {
                // 点击内容控件时的处理
                for (int i = 0; i < shiChenTable.length; i++) {
                    vId = shiChenTable[i][1];
                    if (vId == v.getId()) {
                        almanacType = shiChenTable[i][2];

                        // When the index lies outside clashIndexMap, type is still set to 0, the
                        // loop moves on and huangli stays null.
                        if (almanacType < CalendarTables.clashIndexMap.length) {
                            int huangliType = CalendarTables.clashIndexMap[almanacType];

                            if (huangliType == -1) {
                                return;
                            }

                            huangli = new HuangLiInfo();
                            huangli.setTitle(CalendarTables.almanacTerms[almanacType]);
                            String tvText = ((TextView) rootView.findViewById(vId)).getText().toString();
                            huangli.setContent(normalizeSpaces(tvText));
                            huangli.setHuangliType(huangliType);

                            Analytics.submitEvent(activity, shiChenTable[i][3], huangli.getTitle());
                            type = 0;
                            break;
                        }
                        type = 0;
                    }

                }
            }

            if ((type == 3) && (chongDescription != null)) {
                UIHLiExplainAty.setDescribePrefix(chongDescription.toString());
            }
            // type is -1 only when the id matched no row; otherwise it is 0.
            UIHLiExplainAty.launchExplain(activity, type, huangli, date);

        }
    };

    /**
     * Inflates with a null root and attachToRoot false, so the pager has to add rootView itself.
     * initViews runs first because initEraList calls bindInfoClickListeners, which looks up views
     * under rootView.
     */
    public HuangLiDayView(UICalendarHuLiInfoAty aty, HuangliPagerController parent) {

        activity = aty;

        parentPager = parent;

        LayoutInflater i = parent.inflater;

        rootView = i.inflate(R.layout.hl_day, null, false);

        initViews();

        initEraList();

        animationStarted = false;

        return;

    }


    public View getRootView() {

        return rootView;

    }

    /**
     * Binds a new day. sync true fills the page at once. Otherwise the first binding, while
     * eraDescription is still empty, is posted without delay and later bindings wait 300 ms, so
     * fast paging only binds the last day. If loadYiJi throws, only a log line is written and
     * yjcInfo keeps its previous contents.
     */
    public void bindDate(DateInfo d, boolean sync) {
        handler.removeMessages(0);
        animationStarted = false;
        // Checked before eraDescription is overwritten just below, because afterwards it no longer
        // shows whether this is the first binding.
        boolean isEmptyRecord = TextUtils.isEmpty(eraDescription);
        // get era information(description)

        eraDescription = this.activity.calendarPresenter.getShenxiao(d);

        // get new yi-ji info
        try {
            WidgetDataManager.getInstance(activity).getCalendarQueryService().loadYiJi(d, yjcInfo);
        } catch (Exception e) {
            activity.eventBridge.logError(" GetCYJResult error ");
        }

        if (sync) {

            bindYiJi(yjcInfo, eraDescription);

        } else {
            if (isEmptyRecord) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessageDelayed(0, 300);
            }

        }
        // Applies the stored collapsed or expanded state at once. In the delayed case the handler
        // applies it again after bindYiJi.
        onSwitchClicked(this.switchView);
        loadTasks();
    }

    /**
     * 在后台执行一个异步任务去加载日程
     */
    public void loadTasks() {
        // The day is taken from this.date when the request starts and is passed to showTasks with
        // the result.
        final DateInfo day = new DateInfo(this.date);
        Handler myHandler = new Handler() {  //创建Handler用于UI更新
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Only a message whose arg1 is 1021 is handled. Its bundle must hold a
                    // serialisable ArrayList<TaskItem> under the key "tasks", and any exception is
                    // printed and dropped.
                    switch (msg.arg1) {
                        case 1021: {
                            Bundle data = msg.getData();
                            ArrayList<TaskItem> tasks = (ArrayList<TaskItem>) data.getSerializable("tasks");
                            showTasks(day, tasks);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.activity.calendarPresenter.loadDayTasksAsync(day, myHandler);
    }

    /**
     * Slides the whole solar-term row, the parent of jieQiValue, in from the top using
     * in_from_top.
     */
    public void playJieQiAnimation() {
        View v = (View) jieQiValue.getParent();
        Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.in_from_top);
        v.startAnimation(animation);
    }

    /**
     * Wires the almanac info click listeners, then builds eraItems by pairing each of the twelve
     * earthly branches with its row in lunarZodiacImages.
     */
    private void initEraList() {

        bindInfoClickListeners();

        // 转出地支数据

        eraItems = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < 12; i++) {

            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put("EraName", LunarCalendar.earthlyBranches[i]);

            map.put("EraImage0", lunarZodiacImages[i][0]);

            map.put("EraImage1", lunarZodiacImages[i][1]);


            eraItems.add(map);

        }

        return;

    }

    /**
     * type 1 opens the yi tab and type 2 the ji tab. The activity is started for result with
     * request code 6, and the page date goes in the dateInfo extra.
     */
    private void openHuangLiAll(int type) {
        Intent i = new Intent(activity, UICalendarHuLiAllAty.class);
        i.putExtra("dateInfo", date);
        i.putExtra("hlType", type);
        if (activity instanceof UICalendarHuLiInfoAty) {
            activity.startActivityForResult(i, 6);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        }
    }


    /**
     * Caches every view, shrinks the header text under large font scales and attaches all click
     * handlers. The yi/ji loops need each column layout to have at least four TextView children.
     */
    private void initViews() {
        this.tianGanYear = (TextView) rootView.findViewById(R.id.calendar_tiangan_year);
        this.nongliMonth = (TextView) rootView.findViewById(R.id.calendar_nongli_month);
        this.nongliMonthSize = (TextView) rootView.findViewById(R.id.calendar_nongli_month_size);
        this.nongliDay = (TextView) rootView.findViewById(R.id.calendar_nongli_day);
        this.tianGanMonth = (TextView) rootView.findViewById(R.id.calendar_tiangan_month);
        this.tianGanDay = (TextView) rootView.findViewById(R.id.calendar_tiangan_day);
        this.weekText = (TextView) rootView.findViewById(R.id.hl_week);
        this.headAdContainer = (LinearLayout) rootView.findViewById(R.id.head_ad_container);
        this.dateHeadLayout = rootView.findViewById(R.id.date_head_layout);
        // Header ganzhi and weekday text is 12sp, or 10sp when the system font scale is above 1.3.
        int textSize = 12;
        if (ScreenUtil.getFontScale(rootView.getContext()) > 1.3f) {
            textSize = 10;
        }
        TextView[] views = {tianGanYear, tianGanMonth, tianGanDay};
        for (TextView textView : views) {
            textView.setTextSize(textSize);
        }
        weekText.setTextSize(textSize);
        jieRiLayout = rootView.findViewById(R.id.ll_jieri);
        jieRiLayout.setOnClickListener(this);


        rootView.findViewById(R.id.ll_jieqi).setOnClickListener(this);

        jieQiDay = (TextView) rootView.findViewById(R.id.hl_jieqi_day);
        jieQiTime = (TextView) rootView.findViewById(R.id.hl_jieqi_time);
        jieQiValue = (TextView) rootView.findViewById(R.id.hl_jieqi_value);
        jieRiValue = (TextView) rootView.findViewById(R.id.hl_jieri_value);

        // 宜
        yiLayout = rootView.findViewById(R.id.calendar_yi_layout);
        yiLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(activity, 160017, activity.getString(R.string.calendar_huangli_yi));
                Analytics.submitEvent(activity, 162103, activity.getString(R.string.calendar_huangli_yi));
                openHuangLiAll(1);
            }
        });
        // 忌
        jiLayout = rootView.findViewById(R.id.calendar_ji_layout);
        jiLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(activity, 160017, activity.getString(R.string.calendar_huangli_ji));
                Analytics.submitEvent(activity, 162103, activity.getString(R.string.calendar_huangli_ji));
                openHuangLiAll(2);
            }
        });
        LinearLayout linearLayout = ((LinearLayout) yiLayout);
        LinearLayout childItem;
        // The first two children of yiLayout are the column layouts. They are tagged 1, and the ji
        // columns are tagged 2.
        for (int row = 0; row < 2; row++) {
            childItem = (LinearLayout) linearLayout.getChildAt(row);
            yiRows[row] = childItem;
            childItem.setTag(1);
        }

        int index = 0;
        // The outer loop walks rows and the inner loop walks columns, so index = row * 2 + col.
        // For example, yiTexts[5] is row 2 of column 1.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 2; col++) {
                TextView tv = (TextView) yiRows[col].getChildAt(row);
                tv.setOnClickListener(yiClickListener);
                yiTexts[index++] = tv;
            }
        }
        linearLayout = ((LinearLayout) jiLayout);
        for (int row = 0; row < 2; row++) {
            childItem = (LinearLayout) linearLayout.getChildAt(row);
            jiRows[row] = childItem;
            childItem.setTag(2);
        }
        index = 0;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 2; col++) {
                TextView tv = (TextView) jiRows[col].getChildAt(row);
                tv.setOnClickListener(jiClickListener);
                jiTexts[index++] = tv;
            }
        }
        // 朝向
        godDirectionView = rootView.findViewById(R.id.calendar_god_direction_view);
        // Opens the wealthy-direction screen in a new task without passing the page date.
        godDirectionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.submitEvent(activity, 160008);
                Intent i = new Intent(activity, UIWealthyDirectionAty.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }
        });

        xiDirectionText = (TextView) rootView.findViewById(R.id.calendar_txt_xi_direction);
        fuDirectionText = (TextView) rootView.findViewById(R.id.calendar_txt_fu_direction);
        caiDirectionText = (TextView) rootView.findViewById(R.id.calendar_txt_cai_direction);
        maleDirectionText = (TextView) rootView.findViewById(R.id.calendar_txt_male_direction);
        femaleDirectionText = (TextView) rootView.findViewById(R.id.calendar_txt_female_direction);

        xiDirectionImage = (ImageView) rootView.findViewById(R.id.calendar_image_xi_direction);
        fuDirectionImage = (ImageView) rootView.findViewById(R.id.calendar_image_fu_direction);
        caiDirectionImage = (ImageView) rootView.findViewById(R.id.calendar_image_cai_direction);
        caiDirectionTextImage = (ImageView) rootView.findViewById(R.id.calendar_image_cai_direction_text);
        maleDirectionImage = (ImageView) rootView.findViewById(R.id.calendar_image_male_direction);
        femaleDirectionImage = (ImageView) rootView.findViewById(R.id.calendar_image_female_direction);

        taskContainer = (LinearLayout) rootView.findViewById(R.id.main_task_view);
        // The direct parent of the task list. showTasks hides it when the day has no tasks.
        taskContainerParent = (LinearLayout) taskContainer.getParent();
        todayAllTasksView = rootView.findViewById(R.id.tvTodayALlTasks);
        todayAllTasksView.setOnClickListener(this);

        jiShenInfo = (TextView) rootView.findViewById(R.id.tv_jishen_info);

        taiShenInfo = (TextView) rootView.findViewById(R.id.tv_taishen_info);

        xiongShenInfo = (TextView) rootView.findViewById(R.id.tv_xiongshen_info);

        baZiInfo = (TextView) rootView.findViewById(R.id.tv_bazi_info);

        pengZuInfo = (TextView) rootView.findViewById(R.id.tv_pengzu_info);

        star28Info = (TextView) rootView.findViewById(R.id.tv_28star_info);

        jianChuInfo = (TextView) rootView.findViewById(R.id.tv_jianchu_info);

        jiXiongView = rootView.findViewById(R.id.hl_jixiong);

        currentHourText = (TextView) rootView.findViewById(R.id.tv_current_lunar_hour);

        // 吉凶点击事件
        LinearLayout jixiongLayout = (LinearLayout) rootView.findViewById(R.id.hl_jixiong);
        Context context = jixiongLayout.getContext();
        ScreenUtil.adjustLayout(jixiongLayout, context.getApplicationContext(), CalendarUtils.dpToPx(106.0F));

        jixiongLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openShiChenJiXiong();
            }
        });
        int idx = 0;
        LinearLayout child;
        // The for-each variable is only a local copy, so assigning it does not touch the array.
        // The new holder is written back through idx - 1, the slot of the child just read.
        for (JiXiongHolder holder : jiXiongItems) {
            child = (LinearLayout) jixiongLayout.getChildAt(idx++);
            holder = new JiXiongHolder(//
                    (TextView) child.findViewById(R.id.jx_key),//
                    (TextView) child.findViewById(R.id.jx_value),//
                    child.findViewById(R.id.v_jx_parent));//
            jiXiongItems[idx - 1] = holder;
        }

        // 生肖
        shengXiaoView = rootView.findViewById(R.id.calendar_shengxiao_view);
        shengXiaoSplitView = rootView.findViewById(R.id.calendar_shengxiao_view_split);

        // 时辰吉凶
        jiXiongContainer = rootView.findViewById(R.id.hl_jixiong);

        // The switch view's tag holds "0" or "1". applyInfoVisibility sets it and onClick reads it
        // to decide which state to store.
        switchView = rootView.findViewById(R.id.hl_switch);
        switchText = (TextView) switchView.findViewById(R.id.tvHlSwitch);
        switchImage = (ImageView) switchView.findViewById(R.id.ivHlSwitch);
        switchView.setOnClickListener(this);

        //冲
        chongImage = (ImageView) rootView.findViewById(R.id.hl_chong);
        beiChongImage = (ImageView) rootView.findViewById(R.id.hl_bei_chong);
        chongText = (TextView) rootView.findViewById(R.id.hl_chong_1);
        chongAgeText = (TextView) rootView.findViewById(R.id.hl_chong_age);
        // Clicking the yi/ji/chong strip opens the clash explanation.
        rootView.findViewById(R.id.ll_hl_yiji_chong).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChongExplain(v);
            }
        });
        return;

    }


    /**
     * Shows at most five tasks, reusing existing rows and adding inflated ones with the shared
     * params, then hides the leftover rows. For example, 7 tasks with 3 rows present reuse rows 0
     * to 2, append 2 rows and show the all-tasks link. A later call with 2 tasks keeps rows 0 and
     * 1 and hides rows 2 to 4.
     */
    public void showTasks(DateInfo day, ArrayList<TaskItem> tasks) {
        int i = 0;
        if(itemLayoutParams==null){
            itemLayoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.gravity=Gravity.CENTER;
            itemLayoutParams.bottomMargin = ScreenUtil.dpToPx(this.activity, 8.0F);
        }
        while (i < tasks.size() && i < 5) {//最多显示五条
            TaskItem task = tasks.get(i);
            View ll = taskContainer.getChildAt(i);
            if (ll != null) {
                ll.setVisibility(View.VISIBLE);
            }
            View item = bindTaskItem(i, ll, task);
            // A row is appended only when no child existed at this index. Reused rows are already
            // in the container.
            if (ll == null && item != null) {
                taskContainer.addView(item,itemLayoutParams);
            }
            i++;
        }
        // The all-tasks link appears only when tasks are cut off, that is when there are more than
        // five.
        if (tasks.size() > 5) {
            todayAllTasksView.setVisibility(View.VISIBLE);

        } else {
            todayAllTasksView.setVisibility(View.GONE);
        }
        //转为不可见状态
        while (i < taskContainer.getChildCount()) {
            taskContainer.getChildAt(i).setVisibility(View.GONE);
            i++;
        }
        //改变日程主容器
        if(taskContainerParent != null) {
            if (tasks.size() > 0) {
                if (taskContainerParent.getVisibility() != View.VISIBLE) {
                    taskContainerParent.setVisibility(View.VISIBLE);
                }
            } else {
                if (taskContainerParent.getVisibility() != View.GONE) {
                    taskContainerParent.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * Reads the TaskItem from the given view's tag, opens the task editor with request code 1003,
     * and prints and drops any exception.
     */
    private void openTaskDetail(View anchor) {
        try {
            Analytics.submitEvent(activity, 170301, "在黄历页面中进入日程详情~");
            TaskItem task = (TaskItem)anchor.getTag();
            Intent i = new Intent(activity, UICalendarSetTaskAty.class);
            i.putExtra("task", task);
            activity.startActivityForResult(i, 1003);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens a dialog fragment with the task's name as its full text, tagged with the fragment's
     * class simple name.
     */
    private void showNoteFullText(View anchor)
    {
        TaskItem task = (TaskItem)anchor.getTag();
        String fragTag = NoteFullTextDialogFragment.class.getSimpleName();
        FragmentManager fm = activity.getFragmentManager();
        NoteFullTextDialogFragment fragment = NoteFullTextDialogFragment.newInstance(task.getName());
        fragment.show(fm, fragTag);
    }

    /**
     * Asks before deleting. When TaskManager.completeEntry reports success, widgets get a refresh
     * with code 11 and the calendar view is asked to handle its selected date again with the flag
     * true. On failure nothing happens.
     */
    private void confirmDeleteTask(View anchor) {
        final TaskItem task = (TaskItem)anchor.getTag();
        CommonAlertDialog dlg = new CommonAlertDialog(anchor.getContext()).build();
        dlg.setMessage("您确定要删除记事吗？");
        dlg.setTitle("删除提示");
        dlg.setNegativeButton(R.string.cancel, null);
        dlg.setPositiveButton("删除", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskManager.getInstance().completeEntry(activity, task)) {
                    WidgetUtil.sendRefresh(activity, 11);
                    activity.calendarView.onDateChanged(activity.calendarView.getSelectedDate(), true);
                }
            }
        });
        dlg.show();
    }

    /**
     * Opens the task list covering the whole page day: begin is the zero-padded year-month-day
     * string and end is the same string plus 23:59:59. It uses type 1 and request code 1001.
     */
    private void openTaskList(View anchor) {
        Intent i = new Intent(activity, UICalendarTaskListAty.class);
        String dateString = date.getDateTime("%04d-%02d-%02d");
        String beginDt = dateString;
        String endDt = dateString+" 23:59:59";
        i.putExtra("beginDt", beginDt);
        i.putExtra("endDt", endDt);
        i.putExtra("type", 1);
        activity.startActivityForResult(i, 1001);
    }

    /**
     * Inflates a row with taskContainer only as the layout-params parent, without attaching it,
     * and sets the click listener only on new rows. The tag is replaced on every call, so the
     * popup always reads the task now shown in that row.
     */
    View bindTaskItem(int index, View container, TaskItem task){
        if (container == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            container = inflater.inflate(R.layout.hl_note_item, taskContainer, false);
            container.setOnClickListener(noteItemClickListener);
        }
        container.setTag(task);
        TextView text = ((TextView) container.findViewById(R.id.tvContext));
        ImageView separator = (ImageView) container.findViewById(R.id.ivRepeat);
        // The repeat icon follows the task's almanac repeat type.
        RepeatIcons.setRepeatIcon(separator, task.getAlmanacRepeatType());

        text.setText(task.getName());
        return  container;
    }

    /**
     * Fills the date header, the solar-term row and the festival row from yinfo and the page date.
     */
    private void bindLunarInfo(YjcInfo yinfo, String shegnxiao) {
        dateHeadLayout.setVisibility(View.VISIBLE);
        // Inserts the zodiac before the first 年: a year text ending in 年 with zodiac Z becomes
        // …[Z]年.
        String nian = yinfo.getStrTianGanYear().replaceFirst("年", "[" +
                shegnxiao +
                "]年");
        this.weekText.setText(HuangliDataManager.getWeekLabel(activity.weekStart,this.date));
        this.tianGanYear.setText(nian);
        this.tianGanMonth.setText(yinfo.getStrTianGanMonth());
        this.tianGanDay.setText(yinfo.getStrTianGanDay());
        String nongliInfo = yinfo.getStrNoliInfo();
        // The month-size text is whatever lies between the first "(" and the first ")", shown in
        // square brackets. Without both parentheses the previous text stays.
        int start = nongliInfo.indexOf("(");
        int end = nongliInfo.indexOf(")");
        if (start != -1 && end != -1) {
            nongliMonthSize.setText("[" + nongliInfo.substring(start + 1, end) + "]");
        }
        this.nongliMonth.setText(yinfo.getStrNongliMonth());
        this.nongliDay.setText(yinfo.getStrNongliDay());
        String jieqi = DataUtils.formatDateLabel(
                LunarCalendar.getInstance().getSolarTermAround(date), date, true);

        String jieri = LunarCalendar.getInstance().getFestivalText(date);
        String holiday = HolidayManager.describeDate(date);
        // A holiday name is put in front of any festival text and joined with a comma.
        if (holiday != null) {
            if (jieri != null && jieri.length() > 0) {
                jieri = holiday + "," + jieri;
            } else {
                jieri = holiday;
            }
        }
        if (jieqi == null) {
            jieqi = "";
        }
        final View layout = (View) jieQiValue.getParent();

        // A null label becomes "", which splits into one token and hides the row. Two tokens show
        // the day and the term with the time hidden. Three or more show day, time and term, and
        // extra tokens are ignored.
        String[] items = jieqi.split("\\s+");
        if (items.length < 2) {
            layout.setVisibility(View.GONE);
        } else {
            if (items.length < 3) {
                layout.setVisibility(View.VISIBLE);
                jieQiDay.setText(items[0]);
                jieQiTime.setVisibility(View.GONE);
                jieQiValue.setText(items[1]);
            } else {
                layout.setVisibility(View.VISIBLE);
                jieQiTime.setVisibility(View.VISIBLE);
                jieQiDay.setText(items[0]);
                jieQiTime.setText(items[1]);
                jieQiValue.setText(items[2]);
            }
        }
        // Row visibility is decided on the joined text before conversion.
        if (jieri.isEmpty()) {
            jieRiLayout.setVisibility(View.GONE);
        } else {
            jieRiLayout.setVisibility(View.VISIBLE);
        }
        // A full-width comma (65292) becomes ',' (65292 - 65248 = 44) and is then turned into a
        // space, so both kinds of separator end up as spaces.
        jieri = toHalfWidth(jieri).replace(',', ' ');
        this.jieRiValue.setText(jieri);

    }

    /**
     * 将字符串中的全角字符转为半角字符.
     *
     * @param QJstr 全角字符串
     * @return 半角字符串
     */
    public static String toHalfWidth(String QJstr) {

        char[] c = QJstr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = ' ';
                // 半角空格特殊处理
            } else if (c[i] > 65280 && c[i] < 65375) {
                // 范围0xFF01~0xFF5E转换成区间的字符串 因为半角和全角的差值是65248
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Returns the y coordinate in the window of the direction section's top-left corner, as filled
     * in by getLocationInWindow.
     */
    public int getGodDirectionY() {
        int[] position = {0, 0};
        this.godDirectionView.getLocationInWindow(position);
        return position[1];
    }

    /**
     * Starts the direction animations once per binding. If bindYiJi has not yet tagged the xi
     * image, or the image has not been laid out (height 0), it returns without setting the flag,
     * so a later call can still start them.
     */
    public void startAnimations() {
        synchronized (this.animationStarted) {
            if (this.animationStarted || xiDirectionImage.getTag() == null) {
                return;
            }
            // 旋转角度根据图片高度是否为0来做判断比较适合
            if (xiDirectionImage.getHeight() == 0) {
                return;
            } else {
                this.animationStarted = true;
            }

        }

        // The wealth-text image turns around its parent's centre, while the direction images turn
        // around their own centres in rotateImage.
        Animation animation1 = new RotateTranslateAnimation(0, getRotationAngle(this.caiDirectionTextImage),
                Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.5f);

        rotateImage(xiDirectionImage);
        rotateImage(fuDirectionImage);
        rotateImage(caiDirectionImage);

        startImageAnimation(caiDirectionTextImage, animation1);
        rotateImage(maleDirectionImage);
        rotateImage(femaleDirectionImage);
    }

    public void stopAnimations() {
        this.animationStarted = false;
    }

    /**
     * Uses the image's pixel centre as the pivot, which is only meaningful once the image has been
     * laid out.
     */
    private void rotateImage(ImageView img) {
        RotateAnimation animation;
        animation = new RotateAnimation(0, getRotationAngle(img),
                img.getWidth() / 2, img.getHeight() / 2);
        startImageAnimation(img, animation);
    }

    /**
     * The tag is the Integer direction that bindYiJi stored, in 45-degree steps. For example, tag
     * 3 gives 135 degrees.
     */
    private int getRotationAngle(View v) {
        return (Integer) v.getTag() * 45;
    }

    /**
     * Each animation runs for 1.8 s, and fillAfter keeps the image at its final angle.
     */
    private void startImageAnimation(ImageView img, Animation animation) {
        animation.setDuration(1800L);
        animation.setFillAfter(true);
        img.startAnimation(animation);
    }

    /**
     * Fills the whole almanac body. Up to eight yi or ji items are shown as given; longer lists
     * are cut to seven plus a "..." entry. The fill counts (pad to 4 or 8 and then balance the two
     * sides) only add entries with empty titles, and the binding loops skip those, so only real
     * titles and "..." take cells.
     */
    private void bindYiJi(YjcInfo yinfo, String shegnxiao) {
        this.bindLunarInfo(yinfo, shegnxiao);
        ArrayList<HuangLiInfo> yiItems = new ArrayList<>();
        ArrayList<HuangLiInfo> jiItems = new ArrayList<>();
        ArrayList<String> yijis = yinfo.getArrayYi();
        ArrayList<String> jijis = yinfo.getArrayJi();
        int yiValueSize = 0, jiValueSize = 0;
        int extraYi = 0, extraJi = 0;
        int yiFillSize = 0;
        int jiFillSize = 0;
        if (yijis != null && yijis.size() > 0) {
            if (yijis.size() <= 8) {
                yiValueSize = yijis.size();
            } else {
                yiValueSize = 7;
                extraYi = 1;
            }
            // The pad count is 4 - n for 0 to 4 items and 8 - n for 5 or 6; 7 or 8 items need no
            // pad. For example, 3 yi items give one pad.
            if (yiValueSize <= 4) {
                yiFillSize = 4 - yiValueSize;
            } else if (4 < yiValueSize && yiValueSize < 7) {
                yiFillSize = 8 - yiValueSize;
            }
        }
        if (jijis != null && jijis.size() > 0) {
            if (jijis.size() <= 8) {
                jiValueSize = jijis.size();
            } else {
                jiValueSize = 7;
                extraJi = 1;
            }
            if (jiValueSize <= 4) {
                jiFillSize = 4 - jiValueSize;
            } else if (4 < jiValueSize && jiValueSize < 7) {
                jiFillSize = 8 - jiValueSize;
            }
        }
        // Raises the smaller side to the larger total. For example, yi 3 + 1 pad = 4 against ji 7
        // + 1 "..." = 8 makes yiFillSize 8 - 3 = 5.
        if (jiValueSize + extraJi + jiFillSize > yiValueSize + yiFillSize + extraYi) {
            yiFillSize = jiValueSize + extraJi + jiFillSize - yiValueSize - extraYi;
        } else {
            jiFillSize = yiValueSize + yiFillSize + extraYi - jiValueSize - extraJi;
        }
        //fill yi
        int currentyi = 0;
        for (int index = 0; index < yiValueSize; index++) {
            HuangLiInfo info = new HuangLiInfo();
            info.setTitle(yijis.get(index));
            info.setHuangliType(1);
            yiItems.add(info);

        }
        for (int index = 0; index < yiFillSize; index++) {
            HuangLiInfo info = new HuangLiInfo();
            info.setIsVirtual(true);
            info.setIsUseful(false);
            info.setTitle("");
            info.setHuangliType(1);
            yiItems.add(info);

        }
        if (extraYi > 0) {
            HuangLiInfo info = new HuangLiInfo();
            info.setIsVirtual(true);
            info.setTitle("...");
            info.setHuangliType(1);
            yiItems.add(info);

        }
        for (HuangLiInfo info : yiItems) {
            if (info == null) {
                continue;
            }
            if (info.getTitle().isEmpty()) {
                continue;
            }

            // Cells fill in order. After the increment, currentyi > 4 means index 4 or higher, so
            // only the first four start visible; setSecondaryItemsVisible shows the rest. For
            // example, 6 items leave cells 4 and 5 hidden and clear cells 6 and 7.
            TextView t = yiTexts[currentyi++];
            t.setText(info.getTitle());
            t.setTag(info);
            if (currentyi > 4) {
                t.setVisibility(View.GONE);
            } else {
                t.setVisibility(View.VISIBLE);
            }
        }
        for (int index = currentyi; index < yiTexts.length; index++) {
            TextView tv = yiTexts[index];
            tv.setText("");
            tv.setTag(null);
            tv.setVisibility(View.GONE);
        }
        // Cell 1 is the first cell in column 1, so the second column is shown only when at least
        // two cells are used.
        if (currentyi >= 2) {
            yiRows[1].setVisibility(View.VISIBLE);
        } else {
            yiRows[1].setVisibility(View.GONE);
        }
        // 忌
        currentyi = 0;
        for (int index = 0; index < jiValueSize; index++) {
            HuangLiInfo info = new HuangLiInfo();
            info.setTitle(jijis.get(index));
            info.setHuangliType(2);
            jiItems.add(info);

        }
        for (int index = 0; index < jiFillSize; index++) {
            HuangLiInfo info = new HuangLiInfo();
            info.setIsVirtual(true);
            info.setIsUseful(false);
            info.setTitle("");
            info.setHuangliType(2);
            jiItems.add(info);

        }
        if (extraJi > 0) {
            HuangLiInfo info = new HuangLiInfo();
            info.setIsVirtual(true);
            info.setTitle("...");

            info.setHuangliType(2);
            jiItems.add(info);
        }

        for (HuangLiInfo info : jiItems) {
            if (info == null) {
                continue;
            }
            if (info.getTitle().isEmpty()) {
                continue;
            }

            TextView t = jiTexts[currentyi++];
            t.setText(info.getTitle());
            t.setTag(info);
            if (currentyi > 4) {
                t.setVisibility(View.GONE);
            } else {
                t.setVisibility(View.VISIBLE);
            }
        }
        for (int index = currentyi; index < jiTexts.length; index++) {
            TextView tv = jiTexts[index];
            tv.setText("");
            tv.setTag(null);
            tv.setVisibility(View.GONE);
        }
        if (currentyi >= 2) {
            jiRows[1].setVisibility(View.VISIBLE);
        } else {
            jiRows[1].setVisibility(View.GONE);
        }

        // 喜神、福神、财神、贵神方位
        xiDirectionText.setText(yinfo.getStrXiShen());
        // These Integer tags give the rotation steps that startAnimations reads; the caiShen value
        // goes on both wealth images.
        xiDirectionImage.setTag(yinfo.GetXiShenDirection());

        fuDirectionText.setText(yinfo.getStrFuShen());
        fuDirectionImage.setTag(yinfo.GetFuShenDirection());

        caiDirectionText.setText(yinfo.getStrCaiShen());

        caiDirectionImage.setTag(yinfo.GetCaiShenDirection());
        caiDirectionTextImage.setTag(yinfo.GetCaiShenDirection());


        maleDirectionText.setText(yinfo.getStrMenVIP());
        maleDirectionImage.setTag(yinfo.GetMenShenDirection());

        femaleDirectionText.setText(yinfo.getStrWomenVIP());
        femaleDirectionImage.setTag(yinfo.GetWomenShenDirection());
        String chongInfo = formatChongText(yinfo.getStrChong());
        this.chongText.setText(chongInfo);
        jiShenInfo.setText(yinfo.getStrJiSheng());
        LunarCalendar c = LunarCalendar.getInstance();
        // The two-character pieces at offsets 0 and 10 of the era string set LunarCalendar's
        // ganzhi, and the resulting sixty-day index serves as the clash age below.
        c.setGanZhi(yinfo.getStrChineseEra().substring(0, 2), yinfo.getStrChineseEra().substring(10, 12));
        int shengXiao = c.getSixtyDayIndex();
        StringBuilder sb = new StringBuilder();

        // Gives "<section> / age" plus ",age+60" when age is 30 or less, then 岁). For example, age
        // 12 gives "<section> / 12,72岁)".
        sb.append(getChongSection(yinfo.getStrChong())).append(" / ").append(shengXiao);
        if (shengXiao <= 30) {
            sb.append(",").append(shengXiao + 60);
        }
        if (sb.length() > 0) {
            sb.append("岁");
        }
        sb.append(")");
        this.chongAgeText.setText(sb);

        buildChongDescription(yinfo, shengXiao, c.getDayGanZhi());
        yinfo.getStrTaiSheng();
        taiShenInfo.setText(yinfo.getStrTaiSheng());

        xiongShenInfo.setText(yinfo.getStrXiongSheng());

        baZiInfo.setText(yinfo.getStrBaZi());

        pengZuInfo.setText(yinfo.getStrPenZu());

        star28Info.setText(yinfo.getStr28Star());

        jianChuInfo.setText(yinfo.getStrJianChu());
        bindChongEraImages(yinfo);
        bindDateInfo(this.date, yinfo);
    }

    /**
     * The chong string holds the day branch at offset 1 and two branch characters right after its
     * last "(". It needs at least five characters from that "(" on. When the day branch's index in
     * zodiacNames is above 5, the two characters swap roles.
     */
    private void bindChongEraImages(YjcInfo yinfo) {
        // 获取日冲信息
        String chongInfo = yinfo.getStrChong();
        int index2 = chongInfo.lastIndexOf("(");
        if (index2 == -1 || index2 + 4 >= chongInfo.length()) {
            return;
        }
        String dayBranch = chongInfo.substring(1, 2);
        // 获取冲煞生肖
        int indexOfBranch = findBranchIndex(dayBranch);
        String chong = chongInfo.substring(index2 + 1, index2 + 2);
        String beiChong = chongInfo.substring(index2 + 2, index2 + 3);
        if (indexOfBranch > 5) {
            chong = chongInfo.substring(index2 + 2, index2 + 3);
            beiChong = chongInfo.substring(index2 + 1, index2 + 2);
        }
        // 设置冲、被冲图标

        index2 = findEraImage(chong, 0);
        if (index2 != -1) {
            this.beiChongImage.setImageResource(index2);
        }

        index2 = findEraImage(beiChong, 1);
        if (index2 != -1) {
            this.chongImage.setImageResource(index2);
        }

    }

    /**
     * Linear search of eraItems by branch name. key 0 returns EraImage0 and any other key returns
     * EraImage1; 0 is returned when no name matches.
     */
    private int findEraImage(String era, int key) {
        int result = 0;
        int len = eraItems.size();
        for (int i = 0; i < len; i++) {
            if (era.equals(eraItems.get(i).get(
                    "EraName"))) {
                if (key == 0) {
                    result = (Integer) eraItems
                            .get(i)
                            .get("EraImage0");
                } else {
                    result = (Integer) eraItems
                            .get(i)
                            .get("EraImage1");
                }
                break;
            }
        }
        return result;
    }

    /**
     * Clears and reuses the builder, then writes the clash sentence: the day's first two
     * characters, the branch at offset 1, the ages, the matching lunar birth years and the day
     * ganzhi.
     */
    private void buildChongDescription(YjcInfo yinfo, int shengXiao, String name) {
        final String chongInfo = yinfo.getStrChong();

        if (this.chongDescription == null) {
            this.chongDescription = new StringBuilder();
        }
        if (this.chongDescription.length() > 0) {
            this.chongDescription.delete(0, this.chongDescription.length());
        }

        chongDescription.append(chongInfo.substring(0, 2)).append("日将冲到所有的").append(
                chongInfo.substring(1, 2));
        chongDescription.append("，");
        // 衝歲
        chongDescription.append("而").append(shengXiao);

        if (shengXiao <= 30) {
            chongDescription.append("、").append(shengXiao + 60);
        }

        // Birth year = lunar year - age + 1. For example, age 12 gives year - 11, and the extra
        // cohort appended below is 60 years earlier.
        int yearBranch = LunarCalendar.getInstance().toLunar(date).getYear() - shengXiao + 1;
        chongDescription.append("岁").append("（对应").append(yearBranch);

        if (shengXiao <= 30) {
            chongDescription.append("、").append(yearBranch - 60);
        }
        chongDescription.append(name).append("年）").append(
                "是更厉害的正冲——即”天克地冲“（天干受克，地支受冲）").append("\n\n");

    }

    /**
     * Returns the index 0 to 11 in CalendarTables.zodiacNames, or -1. The callers' "> 5" test
     * treats -1 like the first half.
     */
    private int findBranchIndex(String str) {
        int result = -1;
        for (int i = 0; i < 12; i++) {
            if (CalendarTables.zodiacNames[i].equals(str)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the clashed animal plus 日 followed by everything before the last "(". The branch is
     * the second character after "(", or the first when the day branch index is above 5, and it is
     * mapped to an animal through earthlyBranches. openChongExplain later drops these two leading
     * characters.
     */
    private String formatChongText(String chongInfo) {

        String result = "";
        int index2 = chongInfo.lastIndexOf("(");
        if (index2 != -1 && index2 + 4 < chongInfo.length()) {
            String dayBranch = chongInfo.substring(1, 2);
            // 获取冲煞生肖
            int indexOfBranch = findBranchIndex(dayBranch);
            String chong = chongInfo.substring(index2 + 2, index2 + 3);
            if (indexOfBranch > 5) {
                chong = chongInfo.substring(index2 + 1, index2 + 2);
            }
            for (int i = 0; i < LunarCalendar.earthlyBranches.length; i++) {
                if (LunarCalendar.earthlyBranches[i].equals(chong)) {
                    result = LunarCalendar.zodiacAnimals[i];
                }
            }
        }
        String suffix = "日";
        // When no animal was found, the 日 suffix is left out too.
        if (result.equals("")) {
            suffix = "";
        }

        return result + suffix + chongInfo.substring(0, index2);
    }

    /**
     * Returns the five characters starting at the last "(", or "" when fewer than five characters
     * remain from it.
     */
    private String getChongSection(String chongInfo) {
        String result = "";
        int index2 = chongInfo.lastIndexOf("(");
        if (index2 == -1 || index2 + 4 >= chongInfo.length()) {
            return result;
        }

        return chongInfo.substring(index2, index2 + 5);

    }

    /**
     * Ignores its argument and applies the stored hl_info_switch value, default 0, which means
     * collapsed.
     */
    void onSwitchClicked(View v) {
        String tag = "" + ConfigHelper.getInstance(activity.getApplicationContext()).getInt("hl_info_switch", 0);
        applyInfoVisibility(tag);

    }

    /**
     * "0" collapses the page and sets the switch tag to "1"; anything else expands it, sets the
     * tag to "0" and reports C102 each time. The tag therefore always names the state the next
     * click will store.
     */
    protected void applyInfoVisibility(String tag) {
        if (tag.equals("0")) {
            switchView.setTag("1");
            switchText.setText("查看完整黄历");
            switchImage.setImageResource(R.drawable.ic_calendar_showall);
            rootView.findViewById(R.id.ll_hl_yiji_chong).setVisibility(View.GONE);
            currentHourText.setVisibility(View.GONE);
            jiXiongView.setVisibility(View.GONE);
            shengXiaoView.setVisibility(View.GONE);
            shengXiaoSplitView.setVisibility(View.GONE);
            godDirectionView.setVisibility(View.GONE);
            setSecondaryItemsVisible(false);
        } else {
            switchView.setTag("0");
            switchText.setText("收起");
            switchImage.setImageResource(R.drawable.ic_calendar_hide);
            rootView.findViewById(R.id.ll_hl_yiji_chong).setVisibility(View.VISIBLE);
            currentHourText.setVisibility(View.VISIBLE);
            jiXiongView.setVisibility(View.VISIBLE);
            shengXiaoView.setVisibility(View.VISIBLE);
            shengXiaoSplitView.setVisibility(View.VISIBLE);
            godDirectionView.setVisibility(View.VISIBLE);
            setSecondaryItemsVisible(true);
            Reporter.getInstance().reportAction("C102");
        }
    }


    /**
     * Only cells 4 to 7 change here, and setTextVisibility skips cells with empty text, so cleared
     * cells stay hidden.
     */
    private void setSecondaryItemsVisible(boolean show) {
        int value = show ? View.VISIBLE : View.GONE;
        for (int i = 4; i < 8; i++) {
            setTextVisibility(yiTexts[i], value);
            setTextVisibility(jiTexts[i], value);
        }
    }

    private void setTextVisibility(TextView textView, int value) {
        if (textView.getText().length() != 0) {
            textView.setVisibility(value);
        }
    }

    /**
     * Handles the festival, solar-term, switch and all-tasks clicks; any exception is dropped.
     */
    @Override
    public void onClick(View v) {
        try {


            switch (v.getId()) {
                case R.id.ll_jieri:
                    // Only the lunar festival text goes to the explain screen; the holiday name
                    // shown in the row is not included.
                    String jieri = LunarCalendar.getInstance().getFestivalText(date);
                    {
                        HuangLiInfo huangli = new HuangLiInfo();
                        huangli.setTitle("节日");
                        huangli.setContent(jieri);
                        huangli.setHuangliType(9);
                        UIHLiExplainAty.launchExplain(activity, 0, huangli, date);


                        Analytics.submitEvent(activity, 162102);
                    }

                    break;
                case R.id.ll_jieqi:

                    openSolarTermNews(date);
                    Analytics.submitEvent(activity, 170203);
                    break;
                case R.id.hl_switch: {

                    // Stores 0 for tag "0" and 1 for tag "1", and turns on today mode for tag "1".
                    // The new layout is not applied here; it takes effect the next time
                    // onSwitchClicked runs.
                    String tag = v.getTag().toString();
                    int switchValue = tag.equals("0") ? 0 : 1;
                    parentPager.adapter.setTodayMode(tag.equals("1"));
                    ConfigHelper config = ConfigHelper.getInstance(activity.getApplicationContext());
                    config.putInt("hl_info_switch", switchValue);
                    config.commit();
                    break;
                }
                case R.id.tvTodayALlTasks:
                    //Today All Tasks
                    openTaskList(v);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the news list only when buildSolarTermUrl returns a non-empty URL.
     */
    public void openSolarTermNews(DateInfo date) {
        String newsUrl = buildSolarTermUrl(activity, date);
        if (!TextUtils.isEmpty(newsUrl)) {
            activity.startActivity(NewsListActivity.createIntent(
                    activity, newsUrl));
        }
    }

    /**
     * The last space-separated token of the solar-term label is the term name. The configured URL
     * loses everything from its last '&', then gets "&id=" and the term's code; for example
     * "p?a=1&id=x" becomes "p?a=1&id=" + code. Without a configured URL the result is "".
     */
    private String buildSolarTermUrl(Context context, DateInfo date) {
        String jieqi = DataUtils.formatDateLabel(
                LunarCalendar.getInstance().getSolarTermAround(date), date, true);
        String[] items = jieqi.split(" ");
        if (items == null || items.length <= 0) {
            return "";
        }
        String solarTermURL = ConfigHelper.getInstance(context.getApplicationContext()).getString("config_key_solar_term_url", "");
        if (!TextUtils.isEmpty(solarTermURL)) {
            int index = solarTermURL.lastIndexOf('&');
            if (index != -1) {
                solarTermURL = solarTermURL.substring(0, index);
            }
            return solarTermURL + "&id=" + LunarCalendar.getInstance().getSolarTermCode(items[items.length - 1]);
        }
        return "";
    }

    /**
     * Two-hour periods start at 23:00, so hour 23 maps to 0. Examples: 0 gives 0, 1 and 2 give 1,
     * 3 gives 2, and 22 gives (22 + 1) / 2 = 11.
     */
    private int getCurrentShiChenIndex() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour == 23) {
            hour = 0;
        }
        return (hour + 1) / 2;
    }

    private void ensureLunarHours() {
        if (this.lunarHours == null) {
            lunarHours = getRootView().getContext().getResources().getStringArray(R.array.lunar_hour);
        }
    }

    /**
     * Fills the twelve period cells. The character at offset 3 of each ji/xiong string is the
     * mark: 吉 shows red and anything else blue. The key text comes from the hour names. The
     * current period gets a marker only when the date is today. arrayJiXiong may hold at most
     * twelve entries, and jixiongHours must be at least as long.
     */
    public void bindDateInfo(DateInfo date, YjcInfo yinfo) {
        if (jiXiongList == null) {
            jiXiongList = new ArrayList<>();
        } else {
            jiXiongList.clear();
        }
        this.ensureLunarHours();

        // 设置当前吉凶小时
        int curLunarHoursIndex = getCurrentShiChenIndex();
        currentHourText.setText("当前：" + lunarHours[curLunarHoursIndex]);

        // 取吉凶数据
        ArrayList<String> arrayJiXiong = yinfo.getArrayJiXiong();
        jiXiongList.addAll(arrayJiXiong);
        // 取时辰名称
        String[] jixiongHours = yinfo.getArrayJiXHours();
        String s;
        boolean today = date.isToday();
        for (int index = 0; index < arrayJiXiong.size(); index++) {
            JiXiongHolder holder = jiXiongItems[index];

            s = arrayJiXiong.get(index).substring(3, 4);

            if (!s.equals(holder.valueText.getText())) {
                holder.valueText.setText(s);
            }
            if ("吉".equals(s)) {
                holder.valueText.setTextColor(activity.getResources().getColor(R.color.common_almanac_item_red));
            } else {
                holder.valueText.setTextColor(activity.getResources().getColor(R.color.common_almanac_item_blue));
            }
            if (TextUtils.isEmpty(holder.keyText.getText()) || !holder.keyText.equals(jixiongHours[index])) {
                holder.keyText.setText(jixiongHours[index]);
            }
            // 标记当前时辰
            if (today && (index == curLunarHoursIndex)) {
                // The marker is set only when no background is present yet, and every other cell's
                // background is cleared with resource 0.
                if (holder.parentView.getBackground() == null) {
                    holder.parentView.setBackgroundResource(R.drawable.icon_timemark);
                }
            } else {
                holder.parentView.setBackgroundResource(0);
            }
        }

    }

    /**
     * Opens the period detail screen for the page date through CUIIntentFactory.
     */
    void openShiChenJiXiong() {
        Analytics.submitEvent(activity, 160023);
        Intent i = CUIIntentFactory.createLunarHourDetailIntent(activity, date);

        activity.startActivity(i);

    }

    /**
     * Builds the clash explanation: chongText with spaces normalised, its two leading characters
     * dropped and all spaces removed, under almanacTerms[2] with type 4, and launched with mode 3
     * and chongDescription as the prefix. Any exception is dropped.
     */
    void openChongExplain(View view) {
        try {
            HuangLiInfo huangLi = new HuangLiInfo();
            String content = normalizeSpaces(chongText.getText().toString()).substring(2)
                    .replaceAll(" ", "");
            huangLi.setTitle(CalendarConstants.CalendarTables.almanacTerms[2]);
            huangLi.setContent(content);
            huangLi.setHuangliType(4);
            if (chongDescription != null) {
                UIHLiExplainAty.setDescribePrefix(this.chongDescription.toString());
            }
            Analytics.submitEvent(this.activity, 160009, huangLi.getTitle());


            UIHLiExplainAty.launchExplain(this.activity, 3, huangLi, date);
        } catch (Exception E) {
        }

    }

    /**
     * 设置点击事件
     */
    private void bindInfoClickListeners() {

        for (int i = 0; i < shiChenTable.length; i++) {
            if (shiChenTable[i][0] != 0) {
                rootView.findViewById(shiChenTable[i][0]).setOnClickListener(
                        shiChenClickListener);
            }

            if (shiChenTable[i][1] != 0) {
                rootView.findViewById(shiChenTable[i][1]).setOnClickListener(
                        shiChenClickListener);
            }
        }
    }

    /**
     * Replaces each pair of spaces and each newline with one space in a single pass. For example,
     * "a  b\nc" becomes "a b c", and three spaces become two.
     */
    public String normalizeSpaces(String html) {
        return Pattern.compile("  |\n").matcher(html).replaceAll(" ");
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Looks up R.id.imageView under rootView on every call.
     */
    public ImageView getCalendarImageView() {
        return (ImageView) rootView.findViewById(R.id.imageView);
    }

    public DateInfo getDate() {
        return date;
    }

    /**
     * Fills the existing date object through load instead of replacing the reference, so later
     * reads of this.date see the new day.
     */
    public void loadDate(DateInfo date) {
        this.date.load(date);
    }

    /**
     * Views of one period cell: keyText shows the period name, valueText the 吉/凶 mark and
     * parentView carries the current-period marker.
     */
    class JiXiongHolder {

        TextView keyText;

        TextView valueText;

        View parentView;

        JiXiongHolder(TextView keyText, TextView valueText, View parentView) {

            this.keyText = keyText;

            this.valueText = valueText;

            this.parentView = parentView;

        }

    }

}
