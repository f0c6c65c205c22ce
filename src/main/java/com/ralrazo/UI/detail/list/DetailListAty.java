/*
 * Shows the weather provider's detail tips in a MyListView, sorted by ascending numeric order,
 * with a back button that closes the screen with RESULT_OK. onCreate must run initData before
 * initViews, because initViews binds the adapter that initData creates.
 */
package com.ralrazo.UI.detail.list;

import android.os.Bundle;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.WeatherDataProvider;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.data.DetailTipItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DetailListAty extends UIBaseAty implements View.OnClickListener {
	DetailListAdapter adapter;
	private MyListView listView;
    List<DetailTipItem> items = new ArrayList<DetailTipItem>();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_tip_list);
		initData();
		initViews();
		setupListeners();
		setupExtras();
	
	}


	/**
	 * Every tip's order must parse as an int, or sorting throws NumberFormatException.
	 */
	private void initData() {
		items.clear();
		// The list cleared above is then replaced by the provider's list, which is the one sorted
		// and handed to the adapter.
		items = WeatherDataProvider.getInstance(this).getDetailTips();
		Collections.sort(items,new ItemComparator());
		adapter = new DetailListAdapter(this);
		adapter.setItems(items);

	}


	private void initViews() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.lv);
		listView.setAdapter(adapter);
		
		// The display width in pixels is given to the adapter after it is attached to the list.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		
		adapter.setScreenWidth(width);
	}

	private void setupListeners() {
	}

	private void setupExtras() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// No data intent is returned, only the result code.
			setResult(RESULT_OK, null);
			finish();
			break;

		}
	}
	   // 按 getOrder() 的数值升序排列
	   public class ItemComparator implements Comparator {  
           
		
	        /**
	         * The raw Comparator casts both arguments, so anything other than a DetailTipItem
	         * throws ClassCastException.
	         */
	        public int compare(Object obj1, Object obj2) {
	        	
	            return compareItems((DetailTipItem) obj1, (DetailTipItem) obj2);  
	        }  
	          
	        /**
	         * The comparison is numeric, not by string: orders "10", "2" and "7" sort as 2, 7, 10,
	         * whereas text order would give "10", "2", "7". Equal orders return 0 and keep their
	         * relative position under Collections.sort.
	         */
	        public int compareItems(DetailTipItem item1, DetailTipItem item2) {  
	          
	            int ss2=Integer.parseInt(item2.getOrder());
	            if (Integer.parseInt(item1.getOrder()) > ss2) {  
	                return 1;  
	            }else if (Integer.parseInt(item1.getOrder()) == ss2) {
	            	return 0;
	            }else{
	            	return -1;
	            }
	 
	              
	        }  
	    }
}
