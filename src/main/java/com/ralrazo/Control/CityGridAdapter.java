/*
 * Shows a list of cities as plain text cells, each labelled with the city's name in the current
 * text colour. setCities stores the caller's list by reference and triggers no refresh.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.UI.R;
import com.ralrazo.base.BaseListAdapter;

import java.util.List;

public class CityGridAdapter extends BaseListAdapter
{
	private Context context = null;
	private List<CityStruct> cities = null;
	private int textColor = 0;
	
	public CityGridAdapter(Context ctx)
	{
		context = ctx;
		// The default colour comes from the text_black resource; setTextColor replaces it for
		// later binds.
		textColor = ctx.getResources().getColor(R.color.text_black);
	}
	
	public void setCities(List<CityStruct> cityList)
	{
		cities = cityList;
	}
	
	public List<CityStruct> getCities()
	{
		return cities;
	}
	
	public void setTextColor(int color)
	{
		textColor = color;
	}
	
	public int getCount()
	{
		return cities != null ? cities.size() : 0;
	}

	/**
	 * Returns the position itself, not the city; getCities gives access to the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		TextView textView = null;
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.city_grid_item, parent, false);
			textView = (TextView) convertView.findViewById(R.id.CityTextId);
		}
		else
		{
			// getView returns the TextView rather than the inflated root, so a view handed back
			// for reuse is that TextView, which is why it is cast directly here.
			textView = (TextView) convertView;
		}
		
		textView.setTextColor(textColor);
		textView.setText(cities.get(position).getName());
		return textView;
	}
}
