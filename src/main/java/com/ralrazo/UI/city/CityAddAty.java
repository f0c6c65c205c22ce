/*
 * Shows a city-picking screen: a grid of hot cities built from the static CityData table, and a
 * list of further cities filled by the city repository. onCreate sets the layout, then gets the
 * repository from the shared WidgetDataManager, then builds the views and adapters, then attaches
 * listeners. Tapping a hot city returns its name and code as an OK result under the two extra keys
 * and closes the screen. The back button closes it without setting a result.
 */
package com.ralrazo.UI.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Control.CityGridAdapter;
import com.ralrazo.Control.CityListAdapter;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.common.data.CityData;
import com.nd.calendar.almanac.CityRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

//城市列表界面
public class CityAddAty extends UIBaseAty {
	/** Extras of the result: the name and the code of the city chosen. */
	public static final String EXTRA_CITY_NAME = "cityName";
	public static final String EXTRA_CITY_CODE = "cityCode";

	private Button backButton;
	private GridView hotCityGrid;
	private ListView moreCityList;
	private CityRepository cityRepository;
	protected WidgetDataManager controller = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.city_add);

		// initData must run before initViews, because initViews reads cityRepository to fill the
		// list and would find it null otherwise.
		initData();
		initViews();
		bindListeners();
	}
	
	private void initData(){
		controller = WidgetDataManager.getInstance(this);
		cityRepository = controller.getCityRepository();
	}

	private void initViews() {
		this.backButton = (Button) findViewById(R.id.btn_back_city_add);
		this.hotCityGrid = (GridView) findViewById(R.id.grid_city_add_hot);
		this.moreCityList = (ListView) findViewById(R.id.list_city_add_more);
		
		List<CityStruct> hotList = new ArrayList<CityStruct>();
		for (String[] hotCity : CityData.hotCities){
			// Each hotCities row needs at least two entries; its first two become the CityStruct's
			// two values.
			hotList.add(new CityStruct(hotCity[0], hotCity[1]));
		}
		
		CityGridAdapter gridAdapter = new CityGridAdapter(this);
		gridAdapter.setCities(hotList);
		hotCityGrid.setAdapter(gridAdapter);
		
		Vector<CityStruct> moreCities = new Vector<CityStruct>();
		// The empty Vector goes to loadCities and then to the adapter, so the list shows whatever
		// the repository puts into it.
		cityRepository.loadCities(moreCities);
		CityListAdapter listAdapter = new CityListAdapter(this, moreCities);
		moreCityList.setAdapter(listAdapter);
	}

	private void bindListeners() {
		View.OnClickListener onClickListener = new BackClickListener();
		backButton.setOnClickListener(onClickListener);
		
		hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen hot city goes back to the screen that asked for a city.
				CityStruct city = ((CityGridAdapter) hotCityGrid.getAdapter()).getCities().get(position);
				Intent data = new Intent();
				data.putExtra(EXTRA_CITY_NAME, city.getName());
				data.putExtra(EXTRA_CITY_CODE, city.getCode());
				// Returning RESULT_OK with this intent lets the caller read both extras; finish
				// then closes this screen.
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		moreCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the back button's id triggers finish; any other view this listener is attached
			// to is ignored.
			switch (v.getId()) {
			case R.id.btn_back_city_add:
				finish();
				break;
			default:
				break;
			}
		}
	}

	
}
