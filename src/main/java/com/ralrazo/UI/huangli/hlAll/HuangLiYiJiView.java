/*
 * Shows one date's Yi (type 1) or Ji (type 2) entries, grouped into the fixed categoryNames
 * buckets. loadData stores the date, bumps loadGeneration and starts a worker that fills a YjcInfo
 * through the CoustoModule. If no newer load began meanwhile, the worker stores the result and
 * posts message 10. The handler then calls refresh, which re-renders the list for currentType on
 * the handler's thread. Tapping the Yi or Ji layout re-renders the stored data for that type, and
 * scroll offsets are forwarded to the hosting activity.
 */
package com.ralrazo.UI.huangli.hlAll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.YijiAllView;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.module.CoustoModule;

import java.util.ArrayList;
import java.util.HashMap;

public class HuangLiYiJiView implements View.OnClickListener,
        MainScrollView.OnScrollChangeListener {
    private Context context = null;
    public CalendarContext calendarContext = null;
    private ConfigHelper configHelper;

    /**
     * Recomputed by every load from the inverted "Week" setting, before the day label is
     * formatted.
     */
    private boolean weekMode = true;

    /**
     * Reused by every groupByCategory call, which clears it first, so a returned map is only valid
     * until the next grouping.
     */
    private HashMap<String, ArrayList<HuangLiInfo>> groupedHuangLi = new HashMap<String, ArrayList<HuangLiInfo>>();
    // 分类名称
    public static final String[] categoryNames = {"生活", "婚嫁", "工商", "求医",
            "建筑", "祭祀", "丧葬", "其他"};
    private View rootView;
    private MainScrollView scrollView;
    private YijiAllView yijiAllView;

    /**
     * 默认为0，显示顶部
     */
    private int scrollY = 0;
    // 当前选中的是宜还是忌
    private int currentType = 1;
    private View yiLayout;
    private View jiLayout;
    private YjcInfo yjcInfo;

    private DateInfo dateInfo;

    /**
     * Each loadData increments this under this object's lock. A worker keeps the value current
     * when it was created and drops its result if another load has started since, so only the
     * latest request reaches the screen.
     */
    private int loadGeneration = 0;

    public HuangLiYiJiView(Context context) {
        this.context = context;
        configHelper = ConfigHelper.getInstance(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root gets layout params only when a caller adds
        // getRootView() to a container.
        rootView = mInflater.inflate(R.layout.huangli_detail_yiji, null, false);
        dateInfo = new DateInfo();
        calendarContext = CalendarContext.getInstance(this.context);
        initViews();
    }

    /**
     * Takes effect on the next refresh only. Values other than 1 and 2 yield an empty grouping but
     * still show the Ji tab.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public View getRootView() {
        return rootView;
    }

    private void initViews() {
        scrollView = (MainScrollView) rootView
                .findViewById(R.id.calendar_contetns);
        yiLayout = rootView.findViewById(R.id.calendar_yi_layout);
        yiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a load has completed and stored yjcInfo.
                if (yjcInfo != null) {
                    showYiJiList(yjcInfo, 1);
                }
            }
        });
        jiLayout = rootView.findViewById(R.id.calendar_ji_layout);
        jiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yjcInfo != null) {
                    showYiJiList(yjcInfo, 2);
                }
            }
        });
    }

    private void refresh(DateInfo dateInfo, YjcInfo yjcInfo) {
        this.dateInfo = dateInfo;
        this.yjcInfo = yjcInfo;
        showInfo(yjcInfo);
    }

    private void showInfo(YjcInfo yjcInfo) {
        showYiJiList(yjcInfo, currentType);
    }

    /**
     * Groups the entries, orders the groups by categoryNames, drops empty ones, and builds a fresh
     * YijiAllView over rootView on every call. A group whose context name is not one of the eight
     * names is never shown. Example: entries in 婚嫁 and 生活 come out as [生活, 婚嫁], following the
     * array order.
     */
    private void showYiJiList(YjcInfo yjcInfo, int type) {
        HashMap<String, ArrayList<HuangLiInfo>> map = groupByCategory(yjcInfo,
                type);
        ArrayList<ArrayList<HuangLiInfo>> list = new ArrayList<ArrayList<HuangLiInfo>>();
        ArrayList<HuangLiInfo> temList = new ArrayList<HuangLiInfo>();
        for (int i = 0; i < categoryNames.length; i++) {
            temList = map.get(categoryNames[i]);
            if (temList != null && temList.size() > 0) {
                list.add(temList);
            }
        }

        yijiAllView = new YijiAllView(context, rootView);
        yijiAllView.setData(list, dateInfo);
        if (type == 1) {
            rootView.findViewById(R.id.calendar_yi_bottom_tab).setVisibility(
                    View.VISIBLE);
            rootView.findViewById(R.id.calendar_ji_bottom_tab).setVisibility(
                    View.GONE);
            Analytics.submitEvent(context, 160201);
        } else {
            rootView.findViewById(R.id.calendar_yi_bottom_tab).setVisibility(
                    View.GONE);
            rootView.findViewById(R.id.calendar_ji_bottom_tab).setVisibility(
                    View.VISIBLE);
            Analytics.submitEvent(context, 160202);
        }
    }

    /**
     * 根据类别分组宜忌
     */
    private HashMap<String, ArrayList<HuangLiInfo>> groupByCategory(
            YjcInfo yjcInfo, int type) {
        groupedHuangLi.clear();
        ArrayList<String> list = null;
        // type selects which array is grouped; any other value leaves list null and returns an
        // empty map.
        if (type == 1) {
            list = yjcInfo.getArrayYi();
        }
        if (type == 2) {
            list = yjcInfo.getArrayJi();
        }
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Each title gets its own explain lookup, so grouping costs one query per entry.
                HuangLiInfo info = new HuangLiInfo();
                info.setTitle(list.get(i));
                info.setHuangliType(type);
                HuangLiExplainInfo explainInfo = new HuangLiExplainInfo();
                // queryExplain fills explainInfo for this title. Its context name becomes the
                // grouping key, and its code becomes the entry id.
                calendarContext.getCoustoModule().queryExplain(0, info.getTitle(),
                        explainInfo);
                info.setContextName(explainInfo.getContextName());
                info.setContextNameId(explainInfo.getContextId());
                info.setId(explainInfo.getAutoCode());
                // Entries with the same context name share one list in input order. A null context
                // name is accepted as a key but never matches a category name, so those entries
                // are never displayed.
                ArrayList<HuangLiInfo> typedHuangLi = groupedHuangLi
                        .get(explainInfo.getContextName());
                if (typedHuangLi == null) {
                    typedHuangLi = new ArrayList<HuangLiInfo>();
                }
                typedHuangLi.add(info);
                groupedHuangLi.put(explainInfo.getContextName(), typedHuangLi);
            }
        }
        return groupedHuangLi;
    }

    @Override
    public void onClick(View v) {
        int id = 0;
        try {
            id = v.getId();
        } catch (Exception e) {
        }

    }

    public DateInfo getDateInfo() {
        return dateInfo;
    }

    /**
     * Date and generation change together under the lock. The worker is constructed afterwards on
     * this same thread, so it captures the just-incremented generation. Each call starts a new
     * thread.
     */
    public void loadData(DateInfo dateInfo) {
        synchronized (this) {
            this.dateInfo = dateInfo;
            loadGeneration++;
        }
        new Thread(new GetDataThread(dateInfo)).start();
    }

    class GetDataThread implements Runnable {
        private YjcInfo yjcInfo;
        private DateInfo dateInfo;
        private final int generation;

        public GetDataThread(DateInfo dateInfo) {
            this.dateInfo = dateInfo;
            generation = loadGeneration;
            yjcInfo = new YjcInfo();
        }

        @Override
        public void run() {
            try {
                calendarContext.getCoustoModule().loadYjcInfo(dateInfo, yjcInfo);
                // With "Week" unset this is true, since the stored default is false.
                weekMode = !configHelper.getBoolean("Week", false);
                yjcInfo.setWeekOfYear(CoustoModule.formatDayLabel(weekMode,
                        dateInfo, context));
                // The check and the write share loadData's lock, so a newer load cannot start
                // between them.
                synchronized (HuangLiYiJiView.this) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    HuangLiYiJiView.this.yjcInfo = yjcInfo;
                }
                // Message 10 makes the handler refresh on its own thread; this worker never
                // touches the views.
                handler.sendEmptyMessage(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
        scrollView.scrollTo(0, scrollY);
    }

    public void setScrollListening(boolean isListening) {
        if (isListening) {
            scrollView.setOnScrollChangeListener(this);
        } else {
            scrollView.clearOnScrollChangeListener();
        }
    }

    /**
     * Requires the constructing context to be a UICalendarHuLiAllAty; any other context throws
     * ClassCastException on the first scroll.
     */
    @Override
    public void onScrollChange(int dy) {
        ((UICalendarHuLiAllAty) context).syncScroll(dy);
    }

    @Override
    public void onScrollStop() {

    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    refresh(dateInfo, yjcInfo);
                    break;
            }
        }
    };
}
