/*
 * Fills search-result rows for a date search, each showing two date strings and three columns of
 * text: yi, ji and chong. View lookups are cached in a SearchViewHolder stored as the row's plain
 * tag. Optional click listeners are attached when a row is inflated. Each bind stamps the
 * clickable views with the row position, and each view already carries its column index, so a
 * shared listener can tell which row and which column were clicked.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.CommData.YiJiSearchInfo;
import com.ralrazo.UI.R;

import java.util.List;

public class YiJiSearchAdapter extends ArrayAdapter<YiJiSearchInfo>
{
	
	private LayoutInflater inflater;
	/**
	 * Shared by the title text views and their enclosing layouts; contentClickListener is shared
	 * by the three body text views.
	 */
	private View.OnClickListener titleClickListener = null;
	private View.OnClickListener contentClickListener = null;

	private class SearchViewHolder
	{
		public TextView glDateView;
		public TextView nlDateView;
		
		public TextView yiTitleView;
		public TextView jiTitleView;
		public TextView chongTitleView;
		
		public TextView yiTextView;
		public TextView jiTextView;
		public TextView chongTextView;
		
		public RelativeLayout yiLayout;
		public RelativeLayout jiLayout;
		public RelativeLayout chongLayout;
		
	}
	
	public YiJiSearchAdapter(Context context,List<YiJiSearchInfo> list)
	{
		// The resource id 0 is never used to inflate anything, because getView always inflates its
		// own layout.
		super(context, 0,list);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Listeners are attached only when a row view is first inflated, so this must be called before
	 * the list creates its rows for every row to receive them.
	 */
	public void setClickListeners(View.OnClickListener titlelistener,View.OnClickListener contentListener)
	{
		titleClickListener = titlelistener;
		contentClickListener = contentListener;
	}
	
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SearchViewHolder holder;
		View view = convertView;
		
		if(view == null){
			
			view = inflater.inflate(R.layout.yujiseachitem, parent,false);
			holder = new SearchViewHolder();
			
			holder.glDateView = (TextView) view.findViewById(R.id.date_text_id);
			holder.nlDateView = (TextView) view.findViewById(R.id.dateInfo_text_id);
			
			holder.yiTitleView = (TextView) view.findViewById(R.id.srh_yi_title);
			holder.jiTitleView = (TextView) view.findViewById(R.id.srh_ji_title);
			holder.chongTitleView = (TextView) view.findViewById(R.id.srh_chong_title);
			
			holder.yiTextView = (TextView) view.findViewById(R.id.yi_text_id);
			holder.jiTextView = (TextView) view.findViewById(R.id.ji_text_id);
			holder.chongTextView = (TextView) view.findViewById(R.id.chong_text_id);
			
			holder.yiLayout = (RelativeLayout)view.findViewById(R.id.srh_rl_yi);
			holder.jiLayout = (RelativeLayout)view.findViewById(R.id.srh_rl_ji);
			holder.chongLayout = (RelativeLayout)view.findViewById(R.id.srh_rl_chong);
			
			// tag_hl_type holds 0, 1 or 2 for the yi, ji and chong columns. Each title view and
			// its enclosing layout get the same listener and the same value, so a click on either
			// reports the same column.
			if(titleClickListener != null)
			{
				holder.yiTitleView.setOnClickListener(titleClickListener);
				holder.jiTitleView.setOnClickListener(titleClickListener);
				holder.chongTitleView.setOnClickListener(titleClickListener);
				
				holder.yiTitleView.setTag(R.id.tag_hl_type,0);
				holder.jiTitleView.setTag(R.id.tag_hl_type,1);
				holder.chongTitleView.setTag(R.id.tag_hl_type,2);
				
				holder.yiLayout.setOnClickListener(titleClickListener);
				holder.jiLayout.setOnClickListener(titleClickListener);
				holder.chongLayout.setOnClickListener(titleClickListener);
				
				holder.yiLayout.setTag(R.id.tag_hl_type,0);
				holder.jiLayout.setTag(R.id.tag_hl_type,1);
				holder.chongLayout.setTag(R.id.tag_hl_type,2);				
			}
			
			if(contentClickListener != null)
			{
				holder.yiTextView.setOnClickListener(contentClickListener);
				holder.jiTextView.setOnClickListener(contentClickListener);
				holder.chongTextView.setOnClickListener(contentClickListener);
				
				holder.yiTextView.setTag(R.id.tag_hl_type,0);
				holder.jiTextView.setTag(R.id.tag_hl_type,1);
				holder.chongTextView.setTag(R.id.tag_hl_type,2);
			}
			
			// Only newly inflated rows reach this point, so listeners and column tags are set once
			// per view and survive recycling.
			view.setTag(holder);		
		}
		else
		{
			holder = (SearchViewHolder) view.getTag();
		}		
		
		YiJiSearchInfo item = getItem(position);
		
		String tmpStr ;
		
		// The yi and ji values are parsed as HTML so markup in them is rendered. A null value
		// clears the view so a recycled row does not show the previous result's text.
		tmpStr = item.yi;
		
		if(tmpStr != null)
		{
			Spanned span = Html.fromHtml(tmpStr); 
			holder.yiTextView.setText(span);
		}
		else
			holder.yiTextView.setText("");
		
		tmpStr = item.ji;
		if(tmpStr != null)
		{
			Spanned span = Html.fromHtml(tmpStr); 
			holder.jiTextView.setText(span);
		}
		else
			holder.jiTextView.setText("");

		// The chong value is set as plain text, with null treated as empty.
		tmpStr = item.chong;
		if(tmpStr == null)
			tmpStr = "";
		
		holder.chongTextView.setText(tmpStr);
		
		holder.glDateView.setText(item.glDate);
		holder.nlDateView.setText(item.nlDate);
		
		// Positions are rewritten on every bind because a recycled row shows a different result
		// each time. A listener reads tag_result_pos for the row and tag_hl_type for the column.
		if(titleClickListener != null)
		{
			holder.chongLayout.setTag(R.id.tag_result_pos,position);	
			holder.jiLayout.setTag(R.id.tag_result_pos,position);
			holder.yiLayout.setTag(R.id.tag_result_pos,position);
			
			holder.chongTitleView.setTag(R.id.tag_result_pos,position);
			holder.yiTitleView.setTag(R.id.tag_result_pos,position);
			holder.jiTitleView.setTag(R.id.tag_result_pos,position);
		}
		
		if(contentClickListener != null)
		{
			holder.yiTextView.setTag(R.id.tag_result_pos,position);
			holder.jiTextView.setTag(R.id.tag_result_pos,position);
			holder.chongTextView.setTag(R.id.tag_result_pos,position);
		}
		return view;
	}
}
