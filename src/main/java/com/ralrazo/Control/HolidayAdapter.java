/*
 * Shows HolidayItem rows (date, weekday and lunar text) in holiday_detail_item views, with column
 * widths set by the mode passed to the constructor. Mode 2 weights the three columns 20/33/47, and
 * any other mode uses 37/18/45. Weights are applied only when a row is first inflated. This works
 * because mode never changes after construction, so recycled rows keep the right widths. setItems
 * replaces the list reference and leaves the redraw to the caller.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;

import java.util.ArrayList;

public class HolidayAdapter extends MyBaseAdapter
{
    /**
     * Plain row data; name is not shown by this adapter.
     */
    public  static class HolidayItem
    {
        public String date;
        public String week;
        public String  lunar;
        public String name;
    }
    
    private static class Holder 
    {
        public TextView dateView;
        public TextView weekView;
        public TextView lunarView;
        public View lunarLayout;
    }
    
    private int mode;
    private ArrayList<HolidayItem> items;
    private android.content.Context context;
    
    public HolidayAdapter(android.content.Context context,int mode)
    {
        this.context = context;
        this.mode = mode;
    }
    
    @Override
    public int getCount()
    {
        return (items!=null ? items.size() : 0);
    }

    @Override
    public Object getItem(int position)
    {
        // Positions at or past the end return null instead of throwing.
        return (items!=null && position<items.size() ? items.get(position) : null);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        // Fetched before binding; the text setters below expect a non-null item, which holds for
        // positions within getCount.
        HolidayItem item = (HolidayItem)getItem(position);
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.holiday_detail_item, parent, false);
            holder = new Holder();
            holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
            holder.weekView = (TextView)convertView.findViewById(R.id.tv_week);
            holder.lunarView = (TextView)convertView.findViewById(R.id.tv_lunar);
            holder.lunarLayout = convertView.findViewById(R.id.rl_lunar);
            
            // Both weight sets sum to 100, so each weight is a share of the row out of 100.
            if (mode == 2)
            {
                setViewWeight(holder.dateView, 20);
                setViewWeight(holder.weekView, 33);
                setViewWeight(holder.lunarLayout, 47);
            }
            else
            {
                setViewWeight(holder.dateView, 37);
                setViewWeight(holder.weekView, 18);
                setViewWeight(holder.lunarLayout, 45);
            }
            
            convertView.setTag(holder);
        }
        else 
        {
            holder = (Holder)convertView.getTag();
        }
        
        holder.dateView.setText(item.date);
        holder.weekView.setText(item.week);
        holder.lunarView.setText(item.lunar);

        return convertView;
    }
    
    public void setItems(ArrayList<HolidayItem> items_)
    {
        items = items_;
    }
    
    /**
     * The view's parent must use LinearLayout params, or the cast fails. The params are set back
     * so the layout picks up the new weight.
     */
    private void setViewWeight(View v, int weight) 
    {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.getLayoutParams();
        lp.weight = weight;
        v.setLayoutParams(lp);
    }
    
    public int getMode()
    {
        return mode;
    }
}
