package com.ralrazo.Ctrl;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;

import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

/**
 * Picks a year digit by digit. yearFour holds 1–9 while yearOne is 0 and 0–9 otherwise, so its
 * item index is one less than its digit in the 1–9 range.
 */
public class YearPopupWindow extends PopupWindow implements View.OnClickListener,OnWheelScrollListener
{
	private int year;
	
	private WheelView yearOne;
	private WheelView yearTwo;
	private WheelView yearThree;
	private WheelView yearFour;
	
	private Button setCancardateId;
	
	private View rootView;
	
	
	public YearPopupWindow(View view, int w, int h, boolean bRet)
	{
		super(view, w, h, bRet);
		
		rootView = view;
		
		findViews();
		initWheels();
	}
	
	void initWheels()
	{ 
		setWheelRanges();
	}
	
	void findViews()
	{ 
		yearOne = (WheelView) rootView.findViewById(R.id.yearone);
		yearTwo = (WheelView) rootView.findViewById(R.id.yeartwo);
		yearThree = (WheelView) rootView.findViewById(R.id.yearthree);
		yearFour = (WheelView) rootView.findViewById(R.id.yearfour);
		
		setCancardateId = (Button) rootView.findViewById(R.id.setCancardateId);
		
		yearOne.addScrollingListener(this);
		yearTwo.addScrollingListener(this);
		yearThree.addScrollingListener(this);
		yearFour.addScrollingListener(this);
		
		setCancardateId.setOnClickListener(this);
	}
	
	void setWheelRanges()
	{ 
		setupWheel(yearOne, 0, 9, false);
		setupWheel(yearTwo, 0, 9, false);
		setupWheel(yearThree, 0, 9, false);
		setupWheel(yearFour, 1, 9, false);
	}
	
	NumericWheelAdapter setupWheel(WheelView wv, int min, int max, boolean cycle)
	{ 
		NumericWheelAdapter adapter = new NumericWheelAdapter(rootView.getContext(), min, max, "%d");
		adapter.setTextColor(0xFF000000);
		wv.setViewAdapter(adapter);
		wv.setCyclic(cycle);
		wv.setVisibleItems(7);
		wv.set_res_id_bg(R.drawable.white);
		wv.set_is_draw_shadow(false);
		wv.setShadowsScale(0.2f);
		
		return adapter;
	}
	
	/**
	 * 响应点击
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.setCancardateId:
			dismiss();
			break;
			
		default:
			break;
		} 
	}


	/**
	 * Updated when a wheel scroll calls b(); the button only dismisses the popup.
	 */
	public int getYear()
	{
		return year;
	}


	public void setYear(int year)
	{
		this.year = year;
		updateWheels();
	}


	/**
	 * This relies on yearOne's item being set before it is read to choose yearFour's range.
	 */
	private void updateWheels()
	{
		if( yearOne != null )
			yearOne.setCurrentItem(year / 1000, false);
		
		if( yearTwo != null )
			yearTwo.setCurrentItem( year/100 % 10, false);
		
		if( yearThree != null )
			yearThree.setCurrentItem(year/10 % 10, false);
		
		if( yearFour != null )
		{
			int m;
			if( yearOne.getCurrentItem() > 0 )
			{	
				if( yearFour.getViewAdapter().getItemsCount() == 9 )
				{
					setupWheel(yearFour, 0, 9, false);
				}
				
				// Item equals digit in the 0–9 range, for example 2024 gives 4.
				m = year % 10;
			}
			else
			{	
				if( yearFour.getViewAdapter().getItemsCount() > 9 )
				{
					setupWheel(yearFour, 1, 9, false);
				}
				// In the 1–9 range digit 5 is item 4. A last digit of 0 gives -1, which is clamped
				// to item 0.
				m = year % 10 - 1;
			}
			
			yearFour.setCurrentItem( m < 0 ? 0 : m, false);
		}
	}
	
	/**
	 * 响应滚动事件
	 */
	@Override
	public void onScrollingStarted(WheelView wheel)
	{
	}
	
	/**
	 * 响应滚动事件
	 */
	@Override
	public void onScrollingFinished(WheelView wheel)
	{
		if( wheel.getId() == (R.id.yearone) )
		{
			if( wheel.getCurrentItem() > 0 )
			{	
				// When switching to 0–9, the index shifts up by one so the same digit stays
				// selected: item 3 (digit 4) becomes item 4.
				if( yearFour.getViewAdapter().getItemsCount() == 9 )
				{
					int n = yearFour.getCurrentItem();
					setupWheel(yearFour, 0, 9, false);
					yearFour.setCurrentItem(n + 1);
				}
			}
			else
			{	
				if( yearFour.getViewAdapter().getItemsCount() > 9 )
				{
					int n = yearFour.getCurrentItem();
					setupWheel(yearFour, 1, 9, false);
					// Item 0 is digit 0, which the 1–9 range lacks, so it stays at item 0 (digit
					// 1).
					if( n > 0 )
						yearFour.setCurrentItem(n - 1);
				}
			}
		}
		
		year = yearOne.getCurrentItem() * 1000;
		year += yearTwo.getCurrentItem() * 100;
		year += yearThree.getCurrentItem() * 10;
		
		// Undo the one-item offset of the 1–9 range.
		if( yearFour.getViewAdapter().getItemsCount() == 9 )
			year += yearFour.getCurrentItem() + 1;
		else
			year += yearFour.getCurrentItem();
	}
}
