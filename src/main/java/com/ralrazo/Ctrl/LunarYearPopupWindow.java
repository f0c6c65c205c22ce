/*
 * Popup for choosing a stem-branch pair with two wheels: the first lists LunarUtil.heavenlyStems,
 * the second the six branches the branch table allows for the selected stem index. Scrolling
 * rebuilds the second wheel when the first changes and stores the pair as selectedGanzhi;
 * setSelectedGanzhi does the reverse and positions both wheels. The scroll listeners are added
 * once in bindingAll, so setupWheel does not add them.
 */
package com.ralrazo.Ctrl;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;
import com.nd.calendar.util.LunarUtil;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class LunarYearPopupWindow extends PopupWindow implements
		View.OnClickListener, OnWheelScrollListener
{

	private WheelView yearOneWheel;

	private WheelView yearTwoWheel;


	private Button setButton;


	/**
	 * Keys 0 to 9 are stem indexes. Each row holds six branches; rows of the same parity hold the
	 * same six, each rotated one place right of the row two before it, as rows 0 and 2 show.
	 */
	private SparseArray<String[]> branch;
	
	private String[] stem;
	
	private View view;
	
	private String selectedGanzhi;
	
	public LunarYearPopupWindow(View contentView, int width, int height, boolean focusable)
	{
		super(contentView, width, height, focusable);
		view = contentView;
		bindingAll();
		init();
	}

	void init()
	{
		populateData();
	}

	void bindingAll()
	{
		yearOneWheel = (WheelView) view.findViewById(R.id.yearone);
		yearTwoWheel = (WheelView) view.findViewById(R.id.yeartwo);
		setButton = (Button) view.findViewById(R.id.setCancardateId);

		yearOneWheel.addScrollingListener(this);
		yearTwoWheel.addScrollingListener(this);
		setButton.setOnClickListener(this);
	}

	void populateData()
	{
		try
	    {
			branch = new SparseArray<String[]>();
	        this.stem = LunarUtil.heavenlyStems;
			
			branch.put(0, new String[]{"子","戌","申","午","辰","寅"});
			branch.put(1, new String[]{"丑","亥","酉","未","巳","卯"});
			branch.put(2, new String[]{"寅","子","戌","申","午","辰"});
			branch.put(3, new String[]{"卯","丑","亥","酉","未","巳"});
			branch.put(4, new String[]{"辰","寅","子","戌","申","午"});
			branch.put(5, new String[]{"巳","卯","丑","亥","酉","未"});
			branch.put(6, new String[]{"午","辰","寅","子","戌","申"});
			branch.put(7, new String[]{"未","巳","卯","丑","亥","酉"});
			branch.put(8, new String[]{"申","午","辰","寅","子","戌"});
			branch.put(9, new String[]{"酉","未","巳","卯","丑","亥"});
			
			setupWheel(yearOneWheel, stem ,false);
		    setupWheel(yearTwoWheel, branch.get(0), false);
	    }
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	ArrayWheelAdapter<String> setupWheel(
			WheelView wheel, String[] holidays, boolean b)
	{
		String[] holidayArray = holidays;
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(view.getContext(),
				holidayArray);
		adapter.setTextColor(Color.BLACK);
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(b);
		wheel.setVisibleItems(7);
		wheel.set_res_id_bg(R.drawable.white);
		wheel.set_is_draw_shadow(false);
		wheel.setShadowsScale((float) 0.2);
		return adapter;
	}


	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.setCancardateId:
			dismiss();
			break;
		}
	}

	
	public String getSelectedGanzhi()
	{
		return this.selectedGanzhi;
	}
	

	public void setSelectedGanzhi(String ganzhi)
	{
		this.selectedGanzhi = ganzhi;
		this.refreshWheels();
	}
	
	/**
	 * The first character is read as the stem and the second as the branch; a null or shorter
	 * string throws and is printed. Parts not found fall back to position 0; for example, a stem
	 * at index 2 loads row 2, where 寅 sits at position 0. selectedGanzhi itself is kept as given.
	 */
	private void refreshWheels()
	{
		try
	    {
			String heavenly = this.selectedGanzhi.substring(0,1);
			String earth = this.selectedGanzhi.substring(1,2);
			
			int heavenlyIndex = this.indexOf(this.stem, heavenly);
			heavenlyIndex = heavenlyIndex<0? 0: heavenlyIndex;
			
			if(this.yearOneWheel != null)
		    	this.yearOneWheel.setCurrentItem(heavenlyIndex, false);
			
			if(this.yearTwoWheel != null)
			{
				String[] groundStems = this.branch.get(heavenlyIndex);
				int groundIndex = this.indexOf(groundStems, earth);
				this.setupWheel(this.yearTwoWheel, groundStems, false);
				groundIndex = groundIndex<0?0:groundIndex;
				this.yearTwoWheel.setCurrentItem(groundIndex, false);
			}
			
			
	    }
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel)
	{

	}
	
	/**
	 * When the stem wheel moved, the branch wheel is reloaded with that stem's row and rewound to
	 * its first entry; either way selectedGanzhi becomes the stem at the first wheel's position
	 * followed by the branch at the second's.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel)
	{		
        try
        {
		    int heavenlyIndex = this.yearOneWheel.getCurrentItem();
		    int id = wheel.getId();
		    String[] groundStems = this.branch.get(heavenlyIndex);
		    if(id == R.id.yearone)
		    {
		    	this.setupWheel(this.yearTwoWheel, groundStems, false);
		    	this.yearTwoWheel.setCurrentItem(0);
		    
		    	
		    }
		    
		    String ground = groundStems[this.yearTwoWheel.getCurrentItem()];
		    this.selectedGanzhi = this.stem[heavenlyIndex] + ground;
	    }
		catch (Exception e)
	    {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search returning the first match or -1; elements must not be null.
	 */
	private int indexOf(String[] holidays, String holiday)
	{
		for(int i=0, count=holidays.length;i<count; i++)
		{
			if( (holidays[i]).equals(holiday))
				return i;
		}
		return -1;
	}
}
