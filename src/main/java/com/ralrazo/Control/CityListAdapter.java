/*
 * Shows a list of CityStruct entries as text cells, one city name per position, each drawn in the
 * text_black color read once in the constructor.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;

import java.util.List;

public class CityListAdapter extends MyBaseAdapter
{
    private Context context;
    /**
     * Holds the caller's list itself; a null list yields zero cells.
     */
    private List<CityStruct> cities;
    private int textColor;

    public CityListAdapter(Context context, List<CityStruct> cities)
    {
        this.context = context;
        this.cities = cities;
        this.textColor = context.getResources().getColor(R.color.text_black);
    }

    @Override
    public int getCount()
    {
        return null != cities ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position number, not the CityStruct.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView tvCity;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.city_grid_item, parent, false);
            tvCity = (TextView) convertView.findViewById(R.id.CityTextId);
        }
        else
        {
            // getView returns the inner TextView rather than the inflated root, so a recycled view
            // handed back here is that TextView and the cast holds.
            tvCity = (TextView) convertView;
        }

        tvCity.setTextColor(textColor);
        CityStruct city = cities.get(position);
        tvCity.setText(city.getName());
        return tvCity;
    }
}
