/*
 * Lets the user choose the weather notification text color from a fixed list and stores it under
 * notify_weather_color. colorValues and colorNames are parallel lists: entry i of one belongs with
 * entry i of the other, and UISettingNotifyBarWeather reads them too. onCreate gets the settings
 * store before initAdapter, which loads the saved color into the adapter. A list tap then updates
 * the adapter's selection, commits the new value and refreshes all widgets. The adapter marks a
 * row checked by comparing its color value with the selected one, not by position.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.adapter.BaseListAdapter;
import com.nd.calendar.config.SettingsStore;

import java.util.ArrayList;

public class UISettingNotificationColorAty extends UIBaseAty implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Order matters: a stored value is looked up here by value, and its position picks the name in
	 * colorNames; the first entry is the default color constant.
	 */
	public static ArrayList<Integer> colorValues = new ArrayList<Integer>() {
		{
			add(ComDataDef.NOTIFY_TEXT_DEFAULT_COLOR);
			add(0xFF000000);
			add(0xFFFFFFFF);
			add(0xFFFF0000);
			add(0xFFFFFF00);
			add(0xFF008000);
			add(0xFF00CCFF);
			add(0xFFCC00CC);
		}
	};
	/**
	 * Display names in the same order as colorValues; adding a color needs an entry in both lists
	 * at the same index.
	 */
	public static ArrayList<String> colorNames = new ArrayList<String>() {
		{
			add("默认");
			add("黑色");
			add("白色");
			add("红色");
			add("黄色");
			add("绿色");
			add("蓝色");
			add("紫色");
		}
	};
	private ListView listView;
	private ColorAdapter adapter;
	private SettingsStore settings = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_notification_textcolor);
		// Must be set before initAdapter, which reads from it.
		settings = SettingsStore.getInstance(this);
		SettingsManager.getInstance(this).applyBackground(findViewById(R.id.viewbkId), this.getWindowManager().getDefaultDisplay());
		
		initListView();
		initAdapter();
		setPageName("SettingNotificationColor");
	}


	/**
	 * 初始化ListView
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.lv_colors);
		listView.setOnItemClickListener(this);
		findViewById(R.id.setting_btn_back).setOnClickListener(this);
	}
	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		adapter = new ColorAdapter(this);
		// A stored value not found in colorValues leaves every row unchecked, since selection
		// matches by value.
		int color = settings.getInt("notify_weather_color", ComDataDef.NOTIFY_TEXT_DEFAULT_COLOR);
		adapter.setSelectedColor(color);
		listView.setAdapter(adapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_btn_back:
			this.finish();
			break;

		default:
			break;
		}	
	}
	
	//监听列表项点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.selectItem(position);
		// position indexes colorValues directly because the adapter's items are that list in
		// order.
		settings.putInt("notify_weather_color",  colorValues.get(position));
		settings.commit();
		WidgetUtil.refreshAll(this);
	}
	
	private class ColorAdapter extends BaseListAdapter {
		private Context context;
		/**
		 * The white entry. initAdapter overwrites it before the list is
		 * attached.
		 */
		private int selectedColor = Color.WHITE;

		
		public ColorAdapter(Context c) {
			context = c;
		}
	
		@Override
		public int getCount() {
			return colorValues.size();
		}

		@Override
		public Object getItem(int position) {
			return colorValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ColorViewHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).
						inflate(R.layout.setting_textcolor_item, parent, false);
				holder = new ColorViewHolder();
				holder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
				holder.colorView = convertView.findViewById(R.id.v_color);
				holder.checkButton = (RadioButton)convertView.findViewById(R.id.rbtn_check);
				convertView.setTag(holder);
			} else {
				holder = (ColorViewHolder)convertView.getTag();
			}
			holder.nameText.setText(colorNames.get(position));
			int color = colorValues.get(position);
			// The default color entry shows a transparent swatch rather than its own value.
			holder.colorView.setBackgroundColor(color == ComDataDef.NOTIFY_TEXT_DEFAULT_COLOR ? Color.TRANSPARENT : color);
			// The check comes from value equality, so two entries with the same value would both
			// show as checked.
			holder.checkButton.setChecked((selectedColor == color) ? true : false);
			return convertView;
		}
				
		public void setSelectedColor(int i) {
			selectedColor = i;
		}

		/**
		 * notifyDataSetChanged redraws the visible rows, so the old row loses its check and the
		 * new one gains it.
		 */
		public void selectItem(int position) {
			selectedColor = colorValues.get(position);
			notifyDataSetChanged();
		}

	}
	
	/**
	 * Cached child views of one row, stored as the row's tag so recycled rows skip findViewById.
	 */
	private static class ColorViewHolder {
		public TextView nameText;
		public View colorView;
		public RadioButton checkButton;
	}
}
