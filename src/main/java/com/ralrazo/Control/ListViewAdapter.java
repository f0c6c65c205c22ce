/*
 * Shows SearchInfo entries in seachlist_item rows, rendering each entry's text as HTML. Bit 2 of
 * filterFlags enables the "(note)" column, and bit 1 enables the "recent query" marker. When a bit
 * is clear, its view is left exactly as inflated or recycled.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.SearchInfo;
import com.ralrazo.UI.R;

import java.util.List;

public class ListViewAdapter extends ArrayAdapter<SearchInfo>
{
    private int filterFlags = 0;
    /**
     * Opaque dark grey. Because it is non-zero, the check in getView always applies it.
     */
    private int textColor = 0xFF333333;
    private LayoutInflater inflater;
    
    public ListViewAdapter(Context context, List<SearchInfo> data) {
        super(context, 0, data);     
        inflater = LayoutInflater.from(context);
    }
    
    public void setFilterFlags(int filterFlags_)
    {
        filterFlags = filterFlags_;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// No view holder is used, so each bind repeats its findViewById calls.
    	if (convertView == null) 
    		convertView = inflater.inflate(R.layout.seachlist_item, parent, false);
    	SearchInfo data = getItem(position);
    	TextView txtView = (TextView)convertView.findViewById(R.id.list_item_text);
        if (textColor != 0)
            txtView.setTextColor(textColor);
        
    	txtView.setText(Html.fromHtml(data.getText()));
    	
    	if ((filterFlags & 2) != 0)
    	{
        	txtView = (TextView)convertView.findViewById(R.id.list_item_note_text);
        	if (TextUtils.isEmpty(data.getNote()))
        	    txtView.setVisibility(View.INVISIBLE);
        	else
        	{
        	    txtView.setText("(" + data.getNote() + ")");
        	    txtView.setVisibility(View.VISIBLE);
        	}
    	}
    	
        if ((filterFlags & 1) != 0)
        {
            txtView = (TextView)convertView.findViewById(R.id.list_item_near_text);
            if (data.isRecent())
            {
                txtView.setVisibility(View.VISIBLE);
                txtView.setText("最近查询");
            }
            else
                txtView.setVisibility(View.GONE);
        }
        
        return convertView;
    }
}
