/*
 * Builds one section per group of HuangLiInfo lists inside the root view's container. Each section
 * has a heading from the group's first item, a HuangLiYiJiGridView of the items, and an optional
 * text link taken from ads for place "211". setData must be called after construction; it stores
 * the groups and date and rebuilds the container from scratch. An ad fills the link only when its
 * extJson names this group's context id and either the group's type or "3". Tapping the link opens
 * the ad's first item through JumpUrlControl.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AD.AdManager;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HuangLiYiJiGroupView {
    private Context context;
    private View rootView;
    private ArrayList<ArrayList<HuangLiInfo>> groups;
    private LinearLayout container;
    private DateInfo date;

    public HuangLiYiJiGroupView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initContainer();
    }

    /**
     * Every group must hold at least one item, since buildGroups reads get(0) for the heading, the
     * id and the type.
     */
    public void setData(ArrayList<ArrayList<HuangLiInfo>> groups, DateInfo date) {
        this.groups = groups;
        this.date = date;
        buildGroups();
    }

    private void initContainer() {
        container = (LinearLayout) rootView.findViewById(R.id.calendar_yiji_all_layout);
    }

    private void buildGroups() {
        // Clearing first keeps repeated setData calls from stacking sections.
        container.removeAllViews();
        for (int i = 0; i < groups.size(); i++) {
            View groupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.huangli_info_yiji_all_gridview, null, false);

            ((TextView) groupView.findViewById(R.id.huangli_yiji_type)).setText(groups.get(i).get(0).getContextName() + "类");

            HuangLiYiJiGridView gridview = new HuangLiYiJiGridView(context, groupView);
            gridview.setData(groups.get(i), date);
            TextView adText = (TextView) groupView.findViewById(R.id.huangli_tv_yiji_ad);

            // Ads for the place are fetched again for each group, inside the loop.
            ArrayList<AdPlaceInfo> ads = AdManager.getInstance().getAdsByPlace(rootView.getContext(), "211");
            // The arrow stays hidden unless some ad matches this group.
            groupView.findViewById(R.id.huangli_tv_ad_arrow).setVisibility(View.GONE);
            for (final AdPlaceInfo ad : ads) {
                if (ad != null) {
                    String id = String.valueOf(groups.get(i).get(0).getContextNameId());
                    int tag = groups.get(i).get(0).getHuangliType();

                    String cateId = "";
                    String adTag = "";
                    // If parsing fails, values read before the failure are kept and the rest stay
                    // empty. An ad without a cateId therefore never matches, because the group id
                    // is the text of a number.
                    try {
                        JSONObject json = new JSONObject(ad.extJson);
                        adTag = json.getString("tag");
                        cateId = json.getString("cateId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A group of type 2 with context id 5 matches ads whose tag is "2" or "3" and
                    // whose cateId is "5". When several ads match, the last one's text and click
                    // listener win.
                    Boolean tagContains = adTag.equals("" + tag) || adTag.equals("3");
                    if (cateId.equals(id) && tagContains) {
                        Analytics.submitEvent(context, 460007, ad.placeId + "_" + ad.title);
                        String text = ad.adItemList.get(0).title;
                        adText.setText(text);
                        groupView.findViewById(R.id.huangli_tv_ad_arrow).setVisibility(View.VISIBLE);
                        // The ad text is stored as the view tag so the click handler can report it
                        // in event 460010.
                        adText.setTag(text);
                        adText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String url = ad.adItemList.get(0).act;
                                Intent intent = JumpUrlControl.getJumpIntent(context, url);
                                if (intent != null) {
                                    intent.putExtra("submit", true);
                                    // The "submit" extra is what UIHLiExplainAty.reportPushItem
                                    // checks for. NEW_TASK lets startActivity work when context is
                                    // not an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                                String title = (String) view.getTag();
                                Analytics.submitEvent(context, 460010, title);

                            }
                        });
                    }
                }
            }
            container.addView(groupView);
        }
    }
}
