/*
 * Shows the almanac page's card of the day's notes and recurring entries. onAttach inflates the
 * layout once, and setActivity binds the host activity and calls loadTasks, which builds at most
 * seven AlwaysBean items in a Runnable handed to ThreadUtil.b and posts them through a main-looper
 * Handler to showItems. showItems reuses or inflates row views through createItemView. A row click
 * goes, by which AlwaysBean field is set, to a note menu, a festival explanation, a phenology page
 * or a URL. applyTheme recolours the card and its rows, and showItems reapplies the stored theme
 * after each refresh.
 */
package com.ralrazo.model.almanac.card;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.NoteMenuPopupWindow;
import com.ralrazo.Module.TaskModule;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.NoteFullTextDialogFragment;
import com.ralrazo.UI.calendar.UICalendarSetTaskAty;
import com.ralrazo.UI.calendar.UICalendarTaskListAty;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UI.huangli.hl_biz;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.FestivalBlessingUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.CUIIntentFactory;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.huawei.android.hms.agent.common.ThreadUtil;
import com.nd.todo.task.entity.AlwaysBean;
import com.nd.todo.task.entity.CalendarBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件，便签
 */
public class EventCard extends AlmanacBaseCard {
    /**
     * Host activity; it supplies the task source, launches sub-screens for results and refreshes
     * the page after a delete.
     */
    private UICalendarHuLiInfoAty almanacActivity;
    private LinearLayout taskContainer;
    private TextView allTasksView;
    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Rows filled by the last showItems call, read by applyTheme; null until setActivity runs.
     */
    private ArrayList<ViewGroup> itemViews;
    private hl_biz noteBiz;
    /**
     * Last applied theme, kept so showItems can recolour rows it has just bound.
     */
    private ThemeConfig themeConfig;

    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        // Inflates and wires listeners only on the first attach; later attaches keep the same
        // views.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.hl_task, parent, false);
            taskContainer = (LinearLayout) rootView.findViewById(R.id.main_task_view);
            allTasksView = (TextView) rootView.findViewById(R.id.tvTodayALlTasks);
            allTasksView.setOnClickListener((view) -> {
                openTaskList(view);

            });

            rootView.findViewById(R.id.task_add).setOnClickListener((view) -> {
                editTask(view);
            });

            rootView.findViewById(R.id.task_edit_all).setOnClickListener((view) -> {
                openAllTasks();
            });
        }
    }

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems model) {
        super.setModel(model);
    }

    /**
     * Must run before loadTasks does anything, since loadTasks returns early without an activity
     * and showItems needs itemViews.
     */
    public void setActivity(UICalendarHuLiInfoAty activity) {
        this.almanacActivity = activity;
        noteBiz = activity.huangliBiz;
        itemViews = new ArrayList<>();
        loadTasks();

    }


    public void loadTasks() {
        if (almanacActivity == null) {
            return;
        }
        // Built here on the main looper so the finished list reaches showItems on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        ThreadUtil.b(new Runnable() {
                         @Override
                         public void run() {
                             // Builds a new DateInfo from the card's date for the queries below.
                             final DateInfo ci = new DateInfo(dateInfo);
                             ArrayList<CalendarBusiness> nextDayNoteList = noteBiz.getTasksOfDay(ci);
                             final ArrayList<AlwaysBean> totalVList = new ArrayList<>();
                             if (nextDayNoteList != null) {
                                 // Takes at most seven of the day's notes, each wrapped with
                                 // status 0, the note's name as the displayed title and "今日" as
                                 // the hint.
                                 for (int i = 0; i < nextDayNoteList.size() && i < 7; i++) {

                                     AlwaysBean vo = new AlwaysBean();
                                     vo.calendarBusiness = nextDayNoteList.get(i);
                                     vo.noteId = nextDayNoteList.get(i).getName();
                                     vo.name = "今日";
                                     vo.status = 0;
                                     totalVList.add(vo);
                                 }
                             }
                             // Slots left for recurring entries, never fewer than two; with 6
                             // notes, 7 - 6 = 1 is raised to 2, and with no notes all 7 slots go
                             // to recurring entries.
                             int restSize = 7 - totalVList.size();
                             if (restSize <= 1) {
                                 restSize = 2;
                             }
                             final List<AlwaysBean> repeatVList = CalendarTaskUtil.getAlwaysBeansLimit(ci, restSize);
                             // 去掉与重复事件重复的今日记事
                             for (int m = 0; m < repeatVList.size() && !totalVList.isEmpty(); m++) {
                                 // Only status-0 recurring entries that carry a note are matched;
                                 // each removes at most one day note with the same note id, so one
                                 // note is not listed twice.
                                 AlwaysBean vo = repeatVList.get(m);
                                 CalendarBusiness r = vo.calendarBusiness;
                                 if (vo.status != 0 || r == null) {
                                     continue;
                                 }
                                 for (int k = 0; k < totalVList.size(); k++) {
                                     CalendarBusiness todayNote = totalVList.get(k).calendarBusiness;
                                     if (todayNote != null && TextUtils.equals(todayNote.getNoteId(), r.getNoteId())) {
                                         totalVList.remove(k);
                                         break;
                                     }
                                 }
                             }
                             boolean hasMoreItems = false;
                             // When notes plus recurring entries exceed seven, the excess is cut
                             // from the end of the day notes and the "all tasks" link is shown; 6
                             // notes and 2 recurring entries give 8, so one note is dropped,
                             // leaving 5 + 2.
                             if (totalVList.size() + repeatVList.size() > 7) {
                                 hasMoreItems = true;
                             }
                             if (hasMoreItems) {
                                 int extraNum = totalVList.size() + repeatVList.size() - 7;
                                 for (int i = 0; i < extraNum; i++) {
                                     totalVList.remove(totalVList.size() - 1);
                                 }
                             }
                             // Recurring entries always follow the day notes in the shown order.
                             if (!repeatVList.isEmpty()) {
                                 totalVList.addAll(repeatVList);
                             }
                             // Copied to a final local so the posted Runnable can capture it.
                             final boolean finalHasMoreItems = hasMoreItems;
                             handler.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     showItems(totalVList, finalHasMoreItems);
                                 }
                             });


                         }

                     }
        );
    }

    /**
     * Reads the task from the clicked view's tag and opens the task editor with it and the card's
     * date under request code 1003; any exception, including a failed cast of the tag, is printed
     * and swallowed.
     */
    private void editTask(View view) {
        try {
            Analytics.submitEvent(context, 170301, "在黄历页面中进入日程详情~");
            CalendarBusiness business = (CalendarBusiness) view.getTag();
            Intent setTaskIntent = new Intent(context, UICalendarSetTaskAty.class);
            setTaskIntent.putExtra("task", business);
            DateInfo ci = new DateInfo(dateInfo);
            setTaskIntent.putExtra("time", ci);
            almanacActivity.startActivityForResult(setTaskIntent, 1003);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks for confirmation first; the positive button, labelled cancel, has no listener and only
     * closes the dialog, while the "删除" button deletes. Only after a successful delete are widgets
     * refreshed, the note passed to CalendarTaskUtil.removeAlways and the page refreshed.
     */
    private void deleteNote(View view) {
        final CalendarBusiness note = (CalendarBusiness) view.getTag();
        CommonAlertDialog dialog = new CommonAlertDialog(view.getContext()).build();
        dialog.setMessage("您确定要删除记事吗？");
        dialog.setTitle("删除提示");
        dialog.setPositiveButton(R.string.cancel, null);
        //添加选择按钮并注册监听
        dialog.setNegativeButton("删除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TaskModule.getInstance().deleteTask(context, note)) {
                    WidgetUtil.sendRefresh(context, 11);

                    CalendarTaskUtil.removeAlways(note);
                    almanacActivity.pageController.refresh();
                }
            }
        });

        //显示对话框
        dialog.show();


    }

    /**
     * Opens the task list for the selected day only: the end bound is the formatted date plus "
     * 23:59:59", so the range covers the whole day, with type 1 and request code 1001.
     */
    private void openTaskList(View v) {
        Intent i = new Intent(context, UICalendarTaskListAty.class);
        final String selectedDate = DateInfoFormatterUtil.formatDate(dateInfo);
        final String expectedEndDate = selectedDate + " 23:59:59";
        i.putExtra("beginDt", selectedDate);
        i.putExtra("endDt", expectedEndDate);
        i.putExtra("type", 1);
        almanacActivity.startActivityForResult(i, 1001);

    }


    /**
     * Opens the almanac explanation screen for a festival; the repeat type maps 3 to 4 and 4 to 5,
     * and every other value gives 0.
     */
    public void showFestivalInfo(String festivalName, int almanacRepeatType) {
        HuangLiInfo huangLiInfo = new HuangLiInfo();
        huangLiInfo.setTitle("节日");
        huangLiInfo.setContent(festivalName);
        huangLiInfo.setHuangliType(9);
        int almanacYearType = 0;
        switch (almanacRepeatType){
            case 3:
                almanacYearType = 4;
                break;
            case 4:
                almanacYearType = 5;
                break;
            default:
        }
        UIHLiExplainAty.launch(context, almanacYearType, huangLiInfo, dateInfo);
        Analytics.submitEvent(context, 162102);
    }

    /**
     * Opens the phenology detail for the card's date and logs an analytics event.
     */
    public void openPhenologyDetail(String xiaoHuangli) {
        Intent intent = CUIIntentFactory.createPhenologyDetailIntent(context, dateInfo);
        context.startActivity(intent);
        Analytics.submitEvent(context, 163030);
    }

    /**
     * Opens the festival URL, then logs the click.
     */
    public void onUrlClicked(String fesUrl) {
        openUrl(fesUrl);
        Analytics.submitEvent(context, 170203);
    }


    /**
     * Binds rows by index: an existing child is made visible and rebound, a missing one is
     * inflated and appended, and children past the list stay in the container but are hidden for
     * reuse. With 3 items and isMore false, rows 0 and 1 keep their split line, row 2 hides it,
     * and any child from index 3 on is hidden.
     */
    public synchronized void showItems(ArrayList<AlwaysBean> entityList, boolean isMore) {


        // Shared by every appended row, so it is created once.
        if (itemLayoutParams == null) {
            itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.gravity = Gravity.CENTER;
        }
        int mSplitLineColor = Color.parseColor("#fff8f8f8");
        itemViews.clear();

        int i = 0;
        for (; i < entityList.size() && i < 7; i++) {
            final AlwaysBean vo = entityList.get(i);
            View view = taskContainer.getChildAt(i);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            view = createItemView(i, view, vo);
            // Adds only rows that were just inflated; reused children are already in the
            // container.
            if (taskContainer.getChildAt(i) == null && view != null) {
                taskContainer.addView(view, itemLayoutParams);//add item进去
            }
            itemViews.add((ViewGroup) view);
            // The last row drops its split line unless the "all tasks" link follows it.
            if (!isMore && i == entityList.size() - 1) {
                view.findViewById(R.id.task_split_line).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.task_split_line).setVisibility(View.VISIBLE);
            }
        }
        if (isMore) {
            allTasksView.setVisibility(View.VISIBLE);
        } else {
            allTasksView.setVisibility(View.GONE);
        }


        while (i < taskContainer.getChildCount()) {
            taskContainer.getChildAt(i).setVisibility(View.GONE);
            i++;
        }
        if (themeConfig != null) {
            applyTheme(themeConfig);
        }
    }

    /**
     * Ignores empty URLs and URLs for which no jump intent can be built.
     */
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = JumpUrlControl.getJumpIntent(context, url);
            if (intent != null) {
                context.startActivity(intent);

            }
        }
    }

    /**
     * Opens the task list with no date range, under the same request code 1001 as openTaskList.
     */
    private void openAllTasks() {
        Intent toAllTasks = new Intent(context, UICalendarTaskListAty.class);
        almanacActivity.startActivityForResult(toAllTasks, 1001);

    }

    /**
     * Inflates a row only when there is none to reuse, so the click listener is set once per row
     * while the tag is replaced on every bind. A note's repeat icon uses its almanac repeat type,
     * or its Gregorian repeat type when the calendar repeat type is 1; entries without a note get
     * type 0.
     */
    View createItemView(int i, View view, AlwaysBean vo) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.hl_note_item, taskContainer, false);
            view.setOnClickListener(itemClickListener);
        }
        int repeatType = 0;
        view.setTag(vo);
        TextView name = (TextView) view.findViewById(R.id.tvName);
        ImageView hintImageView = (ImageView) view.findViewById(R.id.ivHint);
        TextView hintTextView = (TextView) view.findViewById(R.id.tvHint);
        ImageView repeatImageView = (ImageView) view.findViewById(R.id.ivRepeat);//重复类型
        if (vo.calendarBusiness != null) {//用户任务
            repeatType = vo.calendarBusiness.getAlmanacRepeatType();
            if (vo.calendarBusiness.getCalendarRepeatType() == 1) {
                repeatType = vo.calendarBusiness.getGregorianRepeatType();
            }
        }
        CalendarTaskUtil.setRepeatIcon(repeatImageView, repeatType);
        name.setText(vo.noteId);
        hintTextView.setText(vo.name);
        String iconUrl = null;
        // The festival icon is looked up only for status-0 entries and is shown only when a
        // non-empty icon URL comes back; its click handler is keyed by the entry's repeat type.
        if (vo.status == 0) {
            iconUrl = FestivalBlessingUtil.getIcon(vo.repeatType);
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            hintImageView.setVisibility(View.VISIBLE);
            hintImageView.setOnClickListener(new FestivalBlessingClick(vo.repeatType));
            ImageUtil.withView(hintImageView).url(iconUrl).loggingListener().intoView(hintImageView);
        } else {
            hintImageView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Logs 163047 when the festival has a blessing, otherwise 163046 when it has a greeting, then
     * opens the festival's action link if a jump intent can be built.
     */
    private static class FestivalBlessingClick implements View.OnClickListener {
        private int festivalId;

        public FestivalBlessingClick(int festivalId) {
            this.festivalId = festivalId;
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();

            Object s = FestivalBlessingUtil.getBlessing(festivalId);
            if (s != null) {
                Analytics.submitEvent(context, 163047);
            } else if (FestivalBlessingUtil.getGreeting(festivalId) != null) {
                Analytics.submitEvent(context, 163046);
            }

            String act = FestivalBlessingUtil.getAct(festivalId);
            Intent intent = JumpUrlControl.getJumpIntent(context,act);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * One listener shared by all rows; the first non-empty field in the order note,
     * almanacRepeatDate, taskCreateTime, endTime decides the action.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        // Shared popup, created on demand and cleared on dismiss so the next click builds a new
        // one.
        NoteMenuPopupWindow popupMenu;

        @Override
        public void onClick(View v) {
            AlwaysBean vo = (AlwaysBean) v.getTag();
            v.getContext();
            if (vo.calendarBusiness != null) {//用户任务
                showNoteMenu(v, vo);
            } else if (!TextUtils.isEmpty(vo.almanacRepeatDate)) {
                // The entry's showAlways value is passed as the repeat type that showFestivalInfo
                // maps.
                showFestivalInfo(vo.almanacRepeatDate, vo.showAlways);
            } else if (!TextUtils.isEmpty(vo.taskCreateTime)) {
                /* 点击物候 */
                openPhenologyDetail(vo.taskCreateTime);

            } else if (!TextUtils.isEmpty(vo.endTime)) {
                /* 打开url */
                onUrlClicked(vo.endTime);
            }
        }

        // Rebinds the note and all three actions on every show, so a reused popup acts on the row
        // just clicked; edit and delete read the note from the tag of the view the popup hands
        // back.
        private void showNoteMenu(View v, AlwaysBean vo) {
            if (popupMenu == null) {
                popupMenu = new NoteMenuPopupWindow(v.getContext());
                popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupMenu = null;
                    }
                });
            }
            TextView name = (TextView) v.findViewById(R.id.tvName);
            popupMenu.bindBusiness(vo.calendarBusiness, name);

            popupMenu.setFullTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullText(v);
                }
            });
            popupMenu.setEditClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editTask(v);
                }
            });

            popupMenu.setDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteNote(v);
                }
            });
            popupMenu.showAnchoredTo(v);
        }
    };

    /**
     * Shows the note's full name in a dialog, tagged with the fragment's simple class name.
     */
    private void showFullText(View v) {
        CalendarBusiness note = (CalendarBusiness) v.getTag();
        String tag = NoteFullTextDialogFragment.class.getSimpleName();
        FragmentManager fm = almanacActivity.getFragmentManager();
        NoteFullTextDialogFragment dialog = NoteFullTextDialogFragment.newInstance(note.getName());
        dialog.show(fm, tag);

    }

    /**
     * Stores the theme so showItems can reapply it, then colours the header, the add button and
     * each row; Color.parseColor throws on a colour string it can't parse.
     */
    @Override
    public void applyTheme(ThemeConfig theme) {
        super.applyTheme(theme);
        this.themeConfig = theme;
        ((TextView) rootView.findViewById(R.id.task_title)).setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
        ((TextView) rootView.findViewById(R.id.task_add)).setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
        Drawable drawable = context.getResources().getDrawable(
                getDrawableId(
                        context, theme.almanacPage.taskEventCard.task_icon_add));
        // setCompoundDrawables draws with the drawable's bounds, so the icon is sized to 14 dp
        // square first.
        drawable.setBounds(0, 0, ScreenUtil.dpToPxWithSystemDensity(14.0F), ScreenUtil.dpToPxWithSystemDensity(14.0F));
        ((TextView) rootView.findViewById(R.id.task_add)).setCompoundDrawables(drawable, null, null, null);
        allTasksView.setTextColor(Color.parseColor(theme.almanacPage.normalTextColor2));
        ((ImageView) rootView.findViewById(R.id.task_edit_all)).setImageResource(getDrawableId(context, theme.almanacPage.taskEventCard.task_icon_edit_all));
        // Row icons follow the same field order as the click listener, so each icon matches the
        // action a click will take.
        if (itemViews != null) {
            for (ViewGroup item : itemViews) {
                AlwaysBean vo = (AlwaysBean) item.getTag();
                ImageView icon = (ImageView) item.findViewById(R.id.task_icon);
                item.findViewById(R.id.task_split_line).setBackgroundColor(Color.parseColor(theme.almanacPage.splitLineColor));
                ((TextView) item.findViewById(R.id.tvHint)).setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
                if (vo.calendarBusiness != null) {//用户任务
                    icon.setImageResource(getDrawableId(context, theme.almanacPage.taskEventCard.task_icon_user));
                } else if (!TextUtils.isEmpty(vo.almanacRepeatDate)) {
                    icon.setImageResource(getDrawableId(context, theme.almanacPage.taskEventCard.task_icon_calendar));
                } else if (!TextUtils.isEmpty(vo.taskCreateTime)) {
                    /* 物候 */
                    icon.setImageResource(getDrawableId(context, theme.almanacPage.taskEventCard.task_icon_phenology));

                } else if (!TextUtils.isEmpty(vo.endTime)) {
                    /* url */
                    icon.setImageResource(getDrawableId(context, theme.almanacPage.taskEventCard.task_icon_festival));
                }
                ((TextView) item.findViewById(R.id.tvName)).setTextColor(Color.parseColor(theme.almanacPage.normalTextColor));
            }
        }
    }
}
