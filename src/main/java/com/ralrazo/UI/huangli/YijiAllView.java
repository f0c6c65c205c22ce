/*
 * Renders grouped entries into one vertical container. setData stores the groups and the date,
 * then rebuilds everything. Each group gets an inflated section titled from its first entry's
 * context name. A YijiAllItemView fills that section's grid and receives the shared date for its
 * click handling.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.UI.R;

import java.util.ArrayList;

public class YijiAllView {

	private DateInfo date;
	private Context context;
	private View rootView;
	private ArrayList<ArrayList<HuangLiInfo>> groups;
	private LinearLayout container;
	
	public YijiAllView(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;
		findViews();
	}
	
	/**
	 * allInfos must not be null, since renderGroups reads its size straight away.
	 */
	public void setData(ArrayList<ArrayList<HuangLiInfo>> allInfos, DateInfo date) {
		this.groups = allInfos;
		this.date = date;
		renderGroups();
	}
	
	private void findViews() {
		container = (LinearLayout)rootView.findViewById(R.id.calendar_yiji_all_layout);	
	}
	
	private void renderGroups() {
		// Clearing the container first means repeated setData calls replace the sections instead
		// of adding more.
		container.removeAllViews();
		for (int i = 0; i < groups.size(); i++) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.huangli_info_yiji_all_gridview, null, false);
			TextView typeName = (TextView)itemView.findViewById(R.id.huangli_yiji_type);
			// Each group must hold at least one entry, because get(0) throws
			// IndexOutOfBoundsException on an empty group.
			typeName.setText(groups.get(i).get(0).getContextName() + "类");
			YijiAllItemView yijiAllItemView = new YijiAllItemView(context,itemView);
			yijiAllItemView.setData(groups.get(i), date);
			// The arrow is hidden in every section built here.
			itemView.findViewById(R.id.huangli_tv_ad_arrow).setVisibility(View.GONE);
			container.addView(itemView);		
		}
	}
}
