/*
 * Shows eight almanac rows in an inflated table and opens an explanation screen when a row is
 * tapped. onAttach inflates the layout and caches the content views, setModel copies the strings
 * from a GeneralAlmanacInfoData into them, and applyTheme colors every row. lineTable maps view
 * ids to a term index, an analytics event and a background view, and both the click listener and
 * the theming loop walk it in table order. setModel needs onAttach to have run first, because the
 * cached views are looked up only there.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.nd.calendar.common.ComDataDef;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Card with the general almanac rows. lineTable drives click handling and theming, so a new row
 * needs its view ids there as well as a field and a setText in setModel.
 */
public class GeneralAlmanacInfoCard extends AlmanacBaseCard {
    private TextView wuxingInfoView;

    private TextView jishenInfoView;

    private TextView taishenInfoView;

    private TextView xiongshenInfoView;

    private TextView baziInfoView;

    private TextView pengzuInfoView;

    private TextView star28InfoView;

    private TextView jianchuInfoView;

    // Each row: title view id, content view id, term index, analytics event id, row background view id
    private final int[][] lineTable =
            {
                    {R.id.tv_wuxing, R.id.tv_wuxing_info, 15, 163018, R.id.almanac_table_line_0},
                    {R.id.tv_bazi, R.id.tv_bazi_info, -1, 160015, R.id.almanac_table_line_1},
                    {R.id.tv_taishen, R.id.tv_taishen_info, 7, 160012, R.id.almanac_table_line_2},
                    {R.id.tv_jishen, R.id.tv_jishen_info, 9, 160010, R.id.almanac_table_line_3},
                    {R.id.tv_xiongshen, R.id.tv_xiongshen_info, 10, 160011, R.id.almanac_table_line_4},
                    {R.id.tv_pengzu, R.id.tv_pengzu_info, 8, 160016, R.id.almanac_table_line_5},
                    {R.id.tv_28star, R.id.tv_28star_info, 13, 160013, R.id.almanac_table_line_6},
                    {R.id.tv_jianchu, R.id.tv_jianchu_info, 14, 160014, R.id.almanac_table_line_7},
            };


    @Override
    public void onAttach(Context context, ViewGroup parentView) {
        super.onAttach(context, parentView);
        initViews(parentView);
    }

    private void initViews(ViewGroup parent) {
        // The layout is inflated only while rootView is null, so attaching the card again reuses
        // the same views and does not bind a second set of click listeners.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.calendar_huangli_info_shengxiao, parent, false);

            wuxingInfoView = (TextView) rootView.findViewById(R.id.tv_wuxing_info);
            jishenInfoView = (TextView) rootView.findViewById(R.id.tv_jishen_info);
            taishenInfoView = (TextView) rootView.findViewById(R.id.tv_taishen_info);
            xiongshenInfoView = (TextView) rootView.findViewById(R.id.tv_xiongshen_info);
            baziInfoView = (TextView) rootView.findViewById(R.id.tv_bazi_info);
            pengzuInfoView = (TextView) rootView.findViewById(R.id.tv_pengzu_info);
            star28InfoView = (TextView) rootView.findViewById(R.id.tv_28star_info);
            jianchuInfoView = (TextView) rootView.findViewById(R.id.tv_jianchu_info);
            bindClickListeners();
        }
    }

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        super.setModel(data);
        // The cast assumes the card only receives a GeneralAlmanacInfoData; any other Almanacitems
        // subtype throws ClassCastException here.
        GeneralAlmanacInfoData generalAlmanacInfoData = (GeneralAlmanacInfoData) data;
        jishenInfoView.setText(generalAlmanacInfoData.jiShengInfo);
        wuxingInfoView.setText(generalAlmanacInfoData.wuXingInfo);
        taishenInfoView.setText(generalAlmanacInfoData.taiShengInfo);
        xiongshenInfoView.setText(generalAlmanacInfoData.xiongShengInfo);
        baziInfoView.setText(generalAlmanacInfoData.baziInfo);
        pengzuInfoView.setText(generalAlmanacInfoData.penZuInfo);
        star28InfoView.setText(generalAlmanacInfoData.star28Info);
        jianchuInfoView.setText(generalAlmanacInfoData.jianChuInfo);
    }

    private void bindClickListeners() {

        for (int i = 0; i < lineTable.length; i++) {
            int[] line = lineTable[i];
            // The bazi row gets no listeners at all, so its -1 term index never reaches the array
            // lookups in onClick.
            if (line[0] == R.id.tv_bazi) {
                continue;
            }
            // A zero id is skipped, so a row can leave out its title or content view.
            if (line[0] != 0) {
                rootView.findViewById(line[0]).setOnClickListener(clickListener);
            }
            if (line[1] != 0) {
                rootView.findViewById(line[1]).setOnClickListener(clickListener);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HuangLiInfo huangliInfo = null;
            // Stays -1 while no row matches the clicked view
            int matchResult = -1;
            // Title taps and content taps take different paths: the first loop matches title ids,
            // the second matches content ids.
            int id = v.getId();
            for (int i = 0; i < lineTable.length; i++) {
                int[] line = lineTable[i];
                if (line[0] == id) {
                    huangliInfo = new HuangLiInfo();
                    int termIndex = line[2];
                    // For a title tap, a term index past the end of almanacTerms falls back to the
                    // first term's title and leaves the huangli type unset. The content text is
                    // copied with collapsed spacing either way.
                    if (termIndex < ComDataDef.CoustomData.almanacTerms.length) {
                        huangliInfo.setHuangliType(ComDataDef.CoustomData.almanacIndexes[termIndex]);
                        huangliInfo.setTitle(ComDataDef.CoustomData.almanacTerms[termIndex]);
                    } else {
                        huangliInfo.setTitle(ComDataDef.CoustomData.almanacTerms[0]);
                    }
                    huangliInfo.setContent(collapseSpaces(((TextView) rootView.findViewById(line[1])).getText().toString()));
                    Analytics.submitEvent(context, line[3], huangliInfo.getTitle());
                    // Setting 0 skips the content-column search below, and after the break the
                    // shared startExplain call at the end opens the screen.
                    matchResult = 0;
                    break;
                }
            }

            if (matchResult == -1) {
                for (int i = 0; i < lineTable.length; i++) {
                    int[] line = lineTable[i];
                    if (line[1] == id) {
                        int termIndex = line[2];
                        // For a content tap, an in-range term whose almanacIndexes entry is -1
                        // returns without opening anything or sending analytics. Any other
                        // in-range term opens the screen right here with mode 0.
                        if (termIndex < ComDataDef.CoustomData.almanacIndexes.length) {
                            int recycleId = ComDataDef.CoustomData.almanacIndexes[termIndex];
                            if (recycleId == -1) {
                                return;
                            }
                            huangliInfo = new HuangLiInfo();
                            huangliInfo.setTitle(ComDataDef.CoustomData.almanacTerms[termIndex]);
                            huangliInfo.setContent(collapseSpaces(((TextView) rootView.findViewById(line[1])).getText().toString()));
                            huangliInfo.setHuangliType(recycleId);
                            Analytics.submitEvent(context, line[3], huangliInfo.getTitle());
                            UIHLiExplainAty.startExplain(context, 0, huangliInfo, dateInfo);
                            return;
                        }
                        // An out-of-range term index only marks the match, so no HuangLiInfo is
                        // built here and control goes on to the final startExplain call.
                        matchResult = 0;
                    }
                }
            }
            // Reached with 0 and a filled HuangLiInfo after a title match, or with -1 and a null
            // HuangLiInfo when the tapped view matched no row.
            UIHLiExplainAty.startExplain(context, matchResult, huangliInfo, dateInfo);
        }
    };

    /**
     * Replaces each newline and each non-overlapping pair of spaces with one space in a single
     * pass. For example, "a\nb" and "a  b" both become "a b", while a run of three spaces shrinks
     * only to two.
     */
    public String collapseSpaces(String argStr) {
        Pattern pattern = Pattern.compile("  |\n");
        Matcher matcher = pattern.matcher(argStr);
        return matcher.replaceAll(" ");
    }

    @Override
    public void applyTheme(ThemeConfig config) {
        super.applyTheme(config);
        // Rows are striped by their position in lineTable, not by view id: rows 0, 2, 4 and 6 get
        // commonAlmanacItemBgLine1, and rows 1, 3, 5 and 7 get Line2. Color.parseColor throws
        // IllegalArgumentException if a theme string is not a valid color.
        for (int i = 0; i < lineTable.length; i++) {
            int[] line = lineTable[i];
            if (line[0] != 0) {
                ((TextView) rootView.findViewById(line[0])).setTextColor(Color.parseColor(config.almanacPage.normalTextColor));
            }
            if (line[1] != 0) {
                ((TextView) rootView.findViewById(line[1])).setTextColor(Color.parseColor(config.almanacPage.generalAlmanacInfoCardConfig.commonAlmanacContentColor));
            }
            if (i % 2 == 0) {
                rootView.findViewById(line[4]).setBackgroundColor(Color.parseColor(config.almanacPage.generalAlmanacInfoCardConfig.commonAlmanacItemBgLine1));
            } else {
                rootView.findViewById(line[4]).setBackgroundColor(Color.parseColor(config.almanacPage.generalAlmanacInfoCardConfig.commonAlmanacItemBgLine2));
            }
        }
    }
}
