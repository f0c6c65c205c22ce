package com.ralrazo.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.OnMyDialogClickListener;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UIBase.UIBaseAty;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's weather cities in their stored order. Choosing one shows it in the weather tab; a city
 * added here (chosen on the add-city dialog UICitySelectDialog: hot cities, search, auto-locate) is
 * stored and the weather tab rebuilds its pages.
 */
public class UIWeatherSetAty extends UIBaseAty implements AdapterView.OnItemClickListener {

	protected List<CityItem> cityItems = new ArrayList<CityItem>();
	private ArrayAdapter<String> adapter;

	/** One row of the list: a stored city with its weather. */
	public static class CityItem {
		private final CityWeatherInfo weather;

		CityItem(CityWeatherInfo weather) {
			this.weather = weather;
		}

		public CityInfo getCityInfo() {
			CityInfo info = new CityInfo();
			info.setId(weather.getId());
			info.setCode(weather.getCityCode());
			info.setName(weather.getCityName());
			info.setFromGps(weather.getFromGps());
			return info;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button add = new Button(this);
		add.setText("添加城市");
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UICitySelectDialog dialog = new UICitySelectDialog(UIWeatherSetAty.this, R.style.Dialog,
						getWindowManager().getDefaultDisplay());
				dialog.setDialogClickListener(new OnMyDialogClickListener() {
					@Override
					public void onCitySelected(CityStruct city) {
						CityInfo info = new CityInfo();
						info.setName(city.getName());
						info.setCode(city.getCode());
						// the auto-locate entry is stored as the location row (2), which the weather update locates
						info.setFromGps("000000000".equals(city.getCode()) ? 2 : 0);
						onCityAdded(info);
					}
				});
				dialog.show();
			}
		});
		root.addView(add);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onCityRemoved(position);
				return true;
			}
		});
		root.addView(list);
		setContentView(root);
		loadCities(false);
	}

	private void loadCities(boolean force) {
		cityItems.clear();
		adapter.clear();
		for (CityWeatherInfo city : WidgetDataManager.getInstance(getApplicationContext()).loadCityWeather(this, force)) {
			cityItems.add(new CityItem(city));
			adapter.add(city.getCityName());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onCitySelected(position);
	}

	protected void onCitySelected(int position) {
		UIWeatherHomeAty.setPendingCityIndex(position);
		finish();
	}

	/** A long press removes the city; the last one stays (as CityManagerAdapter.removeCity has it). */
	protected void onCityRemoved(int position) {
		if (cityItems.size() < 2) {
			ToastUtil.makeText(this, R.string.tv_citymanger_only_city, Toast.LENGTH_SHORT).show();
			return;
		}
		WidgetDataManager store = WidgetDataManager.getInstance(getApplicationContext());
		store.getAppDataStore().getDbHelper().deleteCity(this, cityItems.get(position).getCityInfo());
		store.setCityListChanged(true);
		loadCities(true);
	}

	protected void onCityAdded(CityInfo info) {
		WidgetDataManager store = WidgetDataManager.getInstance(getApplicationContext());
		store.getAppDataStore().getDbHelper().saveCity(this, info, false);
		store.setCityListChanged(true);
		loadCities(true);
		// the weather update fetches the new city's weather into the store, and tells the weather tab
		UpdateWeatherService.updateCity(this, info.getId(), info.getCode(), true);
	}
}
