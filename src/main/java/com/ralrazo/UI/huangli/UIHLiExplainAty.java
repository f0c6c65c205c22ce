/*
 * Activity that shows the list of explanation entries for one HuangLiInfo item. The static launch
 * helpers pack a type, the item, an optional date string and any pending prefix into the Intent.
 * onCreate binds the views, then loadData reads those extras and queries the explanations for the
 * item's content. It drops entries with an empty noun, reshapes the first entry for huangliType 3,
 * and shows the list, optionally scrolled to a stored index. describePrefix is static state shared
 * between setDescribePrefix and the next launchExplainWithDate call, which reads and clears it.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.HuangLiExplainAdapter;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.core.EventTracker;
import com.nd.calendar.config.CalendarTables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class UIHLiExplainAty extends UIBaseAty implements View.OnClickListener {
    private TextView dateView = null;
    private ImageView typeIcon = null;
    private TextView titleView;
    private ListView explainList = null;
    private HuangLiExplainAdapter explainAdapter = null;
    private Vector<HuangLiExplainInfo> explainInfos = null;
    private static String describePrefix = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hl_explain);

        // initViews must run before loadData, which writes into the views it finds.
        initViews();
        loadData();

        setPageName("HL_Explain");
        // Page name and push tracking come after the data is loaded and do not depend on its
        // outcome.
        reportPushItem();
    }

    void initViews() {
        dateView = (TextView) findViewById(R.id.hlDateId);
        titleView = (TextView) findViewById(R.id.tv_title);
        typeIcon = (ImageView) findViewById(R.id.icon_type);
        explainList = (ListView) findViewById(R.id.hlExplanListId);
        findViewById(R.id.hlExplainbackId).setOnClickListener(this);
    }

    void loadData() {
        Bundle e = getIntent().getExtras();

        int type = e.getInt("hlType");
        HuangLiInfo data = (HuangLiInfo) e.getSerializable("data");
        if (null != data) {
            int huangliType = data.getHuangliType();
            // huangliType 1 hides the whole type header and leaves the date unset. Every other
            // type shows either an icon (for launch types 1 to 3) or the item title, plus the date
            // string passed in at launch.
            switch (huangliType) {
                case 1:
                    findViewById(R.id.type_title).setVisibility(View.GONE);
                    break;
                default:
                    // type is the launch argument, separate from huangliType. launchJiXiongDetail
                    // passes 0, so its entry shows the title text.
                    if (type == 1 || type == 2 || type == 3) {
                        typeIcon.setImageResource(getIconResource(type));
                        titleView.setVisibility(View.GONE);
                        typeIcon.setVisibility(View.VISIBLE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                        typeIcon.setVisibility(View.GONE);
                        titleView.setText(data.getTitle());
                    }

                    dateView.setText(e.getString("hlDate"));
                    break;
            }

            String content = data.getContent();
            explainInfos = new Vector<HuangLiExplainInfo>();

            // Fills explainInfos in place, keyed by huangliType and the item content.
            WidgetDataManager.getInstance(this).getCalendarQueryService().queryHuangLiExplains(huangliType, content, explainInfos);
            explainAdapter = new HuangLiExplainAdapter(explainList.getContext());

            // Filtering and reshaping happen before setInfos, so the adapter only sees the final
            // list.
            removeEmptyItems();
            if (3 == huangliType && explainInfos.size() > 0) {
                normalizeExplainInfo(explainInfos.firstElement());
            }
            explainAdapter.setInfos(explainInfos);
            explainList.setAdapter(explainAdapter);

            if (data.getExtObject() != null) {
                // extObject holds a list index, as set by launchJiXiongDetail; its string form
                // must parse as an integer.
                int selectionIndex = Integer.valueOf(data.getExtObject().toString());
                explainList.setSelection(selectionIndex);
            }
        }
    }

    /**
     * <br>功能说明：剔除数据异常的条目。
     */
    private void removeEmptyItems() {
        Iterator<HuangLiExplainInfo> iter = explainInfos.iterator();
        while (iter.hasNext()) {
            HuangLiExplainInfo info = iter.next();
            if (TextUtils.isEmpty(info.getNoun())) {
                iter.remove();
            }
        }

    }

    /**
     * Tracks an event only when the "submit" extra is true; the event id comes from the
     * "push_item_type" extra, which defaults to 0.
     */
    private void reportPushItem() {
        if (getIntent().getBooleanExtra("submit", false)) {
            EventTracker.trackEvent(this, getIntent().getIntExtra("push_item_type", 0));
        }
    }

    private int getIconResource(int type) {
        // Stays -1 only for types outside 1 to 3, which loadData never passes in.
        int drawableRes = -1;

        switch (type) {
            case 1:
                drawableRes = R.drawable.yi_text;
                break;
            case 2:
                drawableRes = R.drawable.ji_text;
                break;
            case 3:
                drawableRes = R.drawable.chong_text;
                break;
            default:
                break;
        }

        return drawableRes;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hlExplainbackId:
                // Returns RESULT_OK with no data Intent before closing.
                setResult(RESULT_OK, null);
                finish();
                break;
            default:
                break;
        }
    }

    public static void launchExplain(Context context, int type, HuangLiInfo info, DateInfo date) {
        // Month and day are zero-padded to two digits, so month 3 and day 5 become "03" and "05".
        // A null date sends no "hlDate" extra.
        launchExplainWithDate(context, type, info, date != null ? String.format("%d-%02d-%02d", Integer.valueOf(date.year), Integer.valueOf(date.month), Integer.valueOf(date.day)) : null);

    }

    public static void launchExplainWithDate(Context context, int type, HuangLiInfo info, String date) {
        // the prefix goes with this one explanation only
        String prefix = describePrefix;
        // The prefix is cleared before the checks below, so a rejected launch also drops it.
        describePrefix = null;

        if (-1 == type || null == info) {
            return;
        }
        String title = info.getContent();
        // The content, not the title, must be non-empty, since loadData queries explanations by
        // content.
        if (null == title || title.length() < 1)
            return;

        Intent intent = new Intent(context, UIHLiExplainAty.class);
        // CLEAR_TOP closes activities above an existing instance of this screen; NEW_TASK lets
        // non-Activity contexts start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putInt("hlType", type);
        if (date != null)
            b.putString("hlDate", date);
        b.putSerializable("data", info);
        // A null prefix is stored as null and treated as empty in normalizeExplainInfo.
        b.putString("describePrefix", prefix);
        intent.putExtras(b);

        context.startActivity(intent);
    }

    /**
     * Joins the first two characters of each entry with spaces; entries starting "AB" and "CD"
     * give "AB CD". The result opens as huangliType 13 with selectedPos as the scroll index. A
     * null list launches nothing, and each entry needs at least two characters.
     */
    public static void launchJiXiongDetail(Context context, DateInfo date, YjcInfo info, int selectedPos) {
        StringBuilder builder = new StringBuilder();


        HuangLiInfo hlInfo = new HuangLiInfo();
        hlInfo.setTitle(CalendarTables.almanacTerms[12]);
        ArrayList<String> list = info.getArrayJiXiong();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(list.get(i).substring(0, 2));
            }

            hlInfo.setContent(builder.toString());

            hlInfo.setHuangliType(13);
            hlInfo.setExtObject(selectedPos);
            launchExplain(context, 0, hlInfo, date);
        }
    }

    /**
     * The prefix goes with the next explanation launched; it is applied only to huangliType 3.
     */
    public static void setDescribePrefix(String describePrefix) {
        UIHLiExplainAty.describePrefix = describePrefix;
    }

    /**
     * Both length checks use the original noun. A 9-character noun keeps characters 0 and 1 as the
     * noun and characters 3 to 6 as origName. A noun of 3 to 7 characters is only cut to two
     * characters.
     */
    private void normalizeExplainInfo(HuangLiExplainInfo explainInfo) {
        String oldName = explainInfo.getNoun();
        if (oldName.length() > 2) {
            explainInfo.setNoun(oldName.substring(0, 2));
        }

        if (oldName.length() > 7) {
            explainInfo.setOrigName(oldName.substring(3, 7));
        }

        // The modern name is fixed to "1". The prefix from the launch extra, if non-empty, is
        // placed before the describe text.
        explainInfo.setModernName("1");
        String describePrefix = getIntent().getStringExtra("describePrefix");
        if (!TextUtils.isEmpty(describePrefix)) {
            explainInfo.setDescribe(describePrefix + explainInfo.getDescribe());
        }
    }

}
