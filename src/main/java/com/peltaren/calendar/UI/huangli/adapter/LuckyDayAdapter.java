/*
 * Backs an expandable list of lucky-day categories: each group is a category heading, optionally
 * with an ad banner, and each group has one child, a GridView showing all of that category's
 * items. Group and child views reuse convertView when it is given, and the grid gets a fresh
 * BaseAdapter and click listener on every getChildView call so they follow the current group.
 * Tapping a cell opens YijiActivity with the item's name, the isYi flag and, if set, the date. Yi
 * cells take their background and text color from loadTheme, which the constructor runs once, and
 * ji cells use fixed resources.
 */
package com.peltaren.calendar.UI.huangli.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.peltaren.calendar.UI.huangli.YijiActivity;
import com.peltaren.calendar.UI.huangli.bean.YijiCategoryItem;
import com.peltaren.calendar.UI.huangli.bean.YijiItem;
import com.peltaren.calendar.UI.theme.LuckyDayActivityTheme;
import com.jalveDex.CUIProxy;
import com.jalveDex.bean.AdWapper;
import com.jalveDex.theme.IThemeChangeAble;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;

import java.util.List;

public class LuckyDayAdapter extends BaseExpandableListAdapter implements IThemeChangeAble{

	private Context context;
	private LayoutInflater inflater;
	private List<YijiCategoryItem> categories;
	private boolean isYi;
	/**
	 * Optional; passed on to YijiActivity only when not null.
	 */
	private DateInfo date;


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Because getChildrenCount returns 1, childPosition is 0 here, and this returns the
		// category's first item rather than the whole grid.
		return getYijiItem(groupPosition,childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getCategory(groupPosition);
	}

	public LuckyDayAdapter(Context context,List<YijiCategoryItem> categories,boolean isYi, DateInfo date){
		this.context = context;
		this.categories = categories;
		this.isYi = isYi;
		this.date = date;
		
		// context must already be assigned when loadTheme runs, because loadTheme reads
		// this.context for the system appearance.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadTheme(context);
	}
	
	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A single child per group holds the whole grid of the category's items.
		return 1;
	}

	public YijiCategoryItem getCategory(int groupPosition){
		return categories.get(groupPosition);
	}
	
	public YijiItem getYijiItem(int groupPosition, int childPosition) {
		return categories.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are positions, so they stay stable only while the categories list keeps its order and
	 * size.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.cui_item_lucky_date_title, null);
		}
		TextView title = (TextView) view.findViewById(R.id.title);
        ThemeUtil.applyBackgroundColor(view.findViewById(R.id.line), ThemeSafeUtil.getAppearance(context).getSectionDividingColor());
        ThemeUtil.applyTextColor(title, titleColor);
		View line = view.findViewById(R.id.line);
		// The dividing line is hidden above the first group only.
		if (groupPosition == 0) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		title.setText(categories.get(groupPosition).getName());
		
		AdWapper ad = categories.get(groupPosition).getAd();
		// The banner container exists only after the stub has been inflated on this possibly
		// recycled view, so the null check is needed.
		if(ad == null){
			View view_banner_container = view.findViewById(R.id.fl_banner_containter);
			if(view_banner_container != null){
				view_banner_container.setVisibility(View.GONE);
			}
		}else{
			FrameLayout fl_banner_containter;
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.stub_banner);
            ImageView mImageView;
            // The stub is found only the first time an ad is shown in this view. Inflating
            // replaces the stub in the hierarchy, so later binds find the inflated container and
            // just make it visible again.
            if(viewStub != null){
            	fl_banner_containter = (FrameLayout) viewStub.inflate();
            	mImageView = (ImageView) fl_banner_containter.findViewById(R.id.iv_banner);
            }else{
            	fl_banner_containter = (FrameLayout) view.findViewById(R.id.fl_banner_containter);
            	fl_banner_containter.setVisibility(View.VISIBLE);
            	mImageView = (ImageView) fl_banner_containter.findViewById(R.id.iv_banner);
            }
            
            CUIProxy.getAdLoader().showAd(context, ad, fl_banner_containter, mImageView, null);
		}
		
		return view;
	}
	
	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.cui_item_lucky_date_gridview, null);
		}
		GridView gridView = (GridView) view;
		
		// A new adapter on each call captures the final groupPosition, so a recycled grid shows,
		// and opens, the current group's items.
		gridView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				View cellView;
				if (view != null) {
					cellView = view;
				} else {
					cellView = inflater.inflate(R.layout.cui_item_lucky_date_gridview_item, null);
				}
				TextView name = (TextView) cellView.findViewById(R.id.name);
				name.setText(categories.get(groupPosition).getItems().get(position).getName());
				applyStyle(name);
				return cellView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return categories.get(groupPosition).getItems().get(position);
			}
			
			@Override
			public int getCount() {
				return categories.get(groupPosition).getItems().size();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					CUIProxy.submitEvent(context, 10002);
	        		YijiItem item = categories.get(groupPosition).getItems().get(position);
	        		Intent intent = new Intent(context, YijiActivity.class);
	        		Bundle bundle=new Bundle();
	        		// The date extra is left out when the adapter was given no date.
	        		if(date != null){
	        			bundle.putSerializable("INTENT_KEY_DATE", date);
	        		}
	        		bundle.putBoolean("INTENT_KEY_IS_YI", isYi);
	        		bundle.putString("INTENT_KEY_TITLE", item.getName());
	        		intent.putExtras(bundle);
	        		context.startActivity(intent);
			}			
		});
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}
	
	private void applyStyle(TextView name) {
		// Only the yi style goes through the theme; ji cells always use the fixed color and
		// drawable.
		if (isYi) {
			ThemeUtil.applyBackgroundRes(name, yiBackground);
			ThemeUtil.applyTextColor(name, yiTextColor);
		} else {
			name.setTextColor(this.context.getResources().getColor(R.color.cui_cell_lucky_day_ji));
			name.setBackground(this.context.getResources().getDrawable(R.drawable.cui_shape_ji_backgroud));
		}
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


    private ResElement yiBackground;
    private ColorElement yiTextColor;
    /**
     * Assigned only when a theme item exists; with no theme it stays null.
     */
    private ColorElement titleColor;

    public void loadTheme(Context context) {
        // Reads the LUCK_DAY_ACTIVITY theme item. Without it, a fixed yi background and text color
        // are used. With it, the background falls back through ResourceUtil, and the yi text and
        // title colors come from the system appearance.
        LuckyDayActivityTheme theme = (LuckyDayActivityTheme) CUIProxy.getTheme().getThemeItem("LUCK_DAY_ACTIVITY");
        if(theme == null) {
            yiBackground = new ResElement(R.drawable.cui_shape_yi_backgroud);
            yiTextColor = new ColorElement(ContextCompat.getColor(context, R.color.cui_cell_lucky_day_yi));
        } else {
            SystemAppearance appearance = ThemeSafeUtil.getAppearance(this.context);
            yiBackground = ResourceUtil.resElementOrDefault(context, theme.getItemBackgroundDrawableId(),R.drawable.cui_shape_yi_backgroud);
            yiTextColor = appearance.getMainColor();
            titleColor = appearance.getTextColor100();
        }
    }
}
