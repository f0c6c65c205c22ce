/*
 * Backs a city management grid that shows each saved city's current weather and update status, and
 * supports adding, removing, reordering and a delete mode. Structural changes edit the adapter's
 * own copy of the city list and also post messages to a Handler using codes from setMessageCodes.
 * Until that method is called, those messages carry -1. addCity and getCount both cap the list at
 * 30 cities. Each getView call inflates a fresh row, then picks its visibility, weather icon and
 * status layout from the city's data and update state.
 */
package com.ralrazo.Control;

import android.widget.Toast;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.data.CalendarDataManager;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.base.BaseListAdapter;
import com.nd.calendar.almanac.CityRepository;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityManagerAdapter extends BaseListAdapter
{
	/**
	 * Static, so it is shared across instances and outlives this adapter; within this code only
	 * moveCity sets it.
	 */
	public static boolean cityOrderChanged = false;
	private boolean showDeleteIcon = false;
	/**
	 * Row last dropped by moveCity, or -1 for none; reset by setCities and removeCity.
	 */
	public int movedPosition = -1;
	private boolean moved = false;
	public boolean pendingRefresh = false;
	
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	
	public static final class CityViewHolder
	{
		public ImageView weatherImage;
		public ImageView updateIcon;
		public TextView cityNameText;
		public TextView districtText;
		public TextView familyNameText;
		public TextView tempSymbolText;
		public TextView nowWeatherText;
		public TextView temperatureText;
		public TextView weatherText;
		public TextView noDataStateText;
		public LinearLayout familyNoDataLayout;
		public RelativeLayout cityInfoLayout;
	}
	
	private boolean deleteMode = false;
	private boolean highlightEnabled = false;
	private int highlightPosition = 0;
	private Drawable gpsIcon = null;
	
	private List<CityWeatherInfo> cities = null;
	private Context context;
	private Handler handler;
	private int removeWhat = -1;
	private int moveWhat = -1;
	private int refreshWhat = -1;
	private Resources resources;
	private Animation rotateAnimation;
	
	public CityManagerAdapter(Context ctx, Handler hldr)
	{
		super();
		this.context = ctx;
		this.handler = hldr;
		this.resources = this.context.getResources();
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}
	
	public void setHighlightEnabled(boolean enabled)
	{
		highlightEnabled = enabled;
	}
	
	public void setMessageCodes(int removeCode, int moveCode, int refreshCode)
	{
		removeWhat = removeCode;
		moveWhat = moveCode;
		refreshWhat = refreshCode;
	}
	
	public void setCities(List<CityWeatherInfo> cwInfoList)
	{
		movedPosition = -1;
		// Copies the list so adds, removes and moves here do not change the caller's list.
		cities = new ArrayList<CityWeatherInfo>(cwInfoList);
	}

	public void removeCity(int position)
	{
		// With fewer than two cities a toast is shown instead, so the last remaining city cannot
		// be removed. An out-of-range position removes nothing but still reports and refreshes.
		if (cities != null && cities.size() >= 2)
		{
			if (position >= 0 && position < cities.size())
			{
				// The handler gets the position before the local removal, so arg1 is the index in
				// the list as it was.
				Message msg = handler.obtainMessage(removeWhat);
				msg.arg1 = position;
				handler.sendMessage(msg);

				movedPosition = -1;
				cities.remove(position);
			}
		}
		else
		{
			com.ralrazo.ComFun.ToastUtil.makeText(context, R.string.tv_citymanger_only_city, Toast.LENGTH_SHORT).show();
		}

		// Reports the visible count after the change.
		Analytics.submitEvent(context, 150000, "" + getCount());

		notifyDataSetChanged();
	}
	
	public void addCity(CityWeatherInfo city)
	{
		// Adds beyond 30 are dropped without notice; the analytics event and refresh still run.
		if (cities.size() < 30)
		{
			cities.add(city);
		}
		Analytics.submitEvent(context, 150000, "" + getCount());
		notifyDataSetChanged();
	}
	
	public void moveCity(int from, int to)
	{
		int count = this.getCityCount();
		// An index at or past the end of the current list aborts the move.
		if (count <= 0 || from >= count || to >= count)
		{
			return;
		}

		movedPosition = to;

		CityWeatherInfo city = cities.get(from);
		// Inserting first and then removing leaves the moved city at index to. For [A,B,C,D],
		// moving 1 to 3 inserts B at 4, giving [A,B,C,D,B], then removes index 1, giving
		// [A,C,D,B]. Moving 3 to 1 inserts D at 1, giving [A,D,B,C,D], then removes index 4,
		// giving [A,D,B,C].
		if (from < to)
		{
			cities.add(to + 1, city);
			cities.remove(from);
		}
		else
		{
			cities.add(to, city);
			cities.remove(from + 1);
		}

		moved = true;
		CityManagerAdapter.cityOrderChanged = true;
		notifyDataSetChanged();
	}
	
	/**
	 * Only reports the move to the handler, and only when the positions differ; the local list is
	 * left to moveCity. The moved flag and the refresh happen either way.
	 */
	public void sendMoveMessage(int from, int to)
	{
		if (from != to)
		{
			Message msg = handler.obtainMessage(moveWhat);
			msg.arg1 = from;
			msg.arg2 = to;
			handler.sendMessage(msg);
		}

		moved = true;
		notifyDataSetChanged();
	}
	
	public int getCount()
	{
		int size = cities == null ? 0 : cities.size();
		// Shows at most 30 rows even if the list holds more; getCityCount gives the raw size.
		if (size >= 30)
		{
			return 30;
		}
		return size;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{

		return position;
	}
	
	public int getCityCount()
	{
		return cities == null ? 0 : cities.size();
	}

	/**
	 * Asks the owner to redraw through the refresh message instead of calling notifyDataSetChanged
	 * directly.
	 */
	public void setDeleteMode(boolean value)
	{
		deleteMode = value;
		
		handler.sendEmptyMessage(refreshWhat);
	}

	public void setShowDeleteIcon(boolean showDeleteIcon)
	{
		this.showDeleteIcon = showDeleteIcon;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused: every call inflates and fills a new row, so visibility and
		// colours start from the layout defaults each time.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View dataView = inflater.inflate(R.layout.city_manager_item_view, parent, false);
		
		CityViewHolder holder = new CityViewHolder();
		holder.weatherImage = (ImageView) dataView.findViewById(R.id.ivWeatherImg);
		holder.updateIcon = (ImageView) dataView.findViewById(R.id.iv_update);
		holder.cityNameText = (TextView) dataView.findViewById(R.id.tvCityName);
		holder.districtText = (TextView) dataView.findViewById(R.id.tvCityName_2);
		holder.familyNameText = (TextView) dataView.findViewById(R.id.tvFamilyName);
		holder.tempSymbolText = (TextView) dataView.findViewById(R.id.tvTempSymbo);
		holder.nowWeatherText = (TextView) dataView.findViewById(R.id.tvNowweather);
		holder.temperatureText = (TextView) dataView.findViewById(R.id.tvTemperature);
		holder.weatherText = (TextView) dataView.findViewById(R.id.tvWeather);
		holder.noDataStateText = (TextView) dataView.findViewById(R.id.tv_nodate_state);
		holder.familyNoDataLayout = (LinearLayout) dataView.findViewById(R.id.layout_family_nodate);
		holder.cityInfoLayout = (RelativeLayout) dataView.findViewById(R.id.rlCityInfo);
		
		dataView.setTag(holder);

		int citiesCount = cities.size();
		// last marks the slot just past the final city while under the cap. It is hidden in delete
		// mode and set to GONE below. After a move, the row at movedPosition is also hidden unless
		// the delete icon is shown.
		boolean last = citiesCount < 30 && citiesCount == position;
		if (last && deleteMode || moved && position == movedPosition && !showDeleteIcon)
		{
			dataView.setVisibility(View.INVISIBLE);
		}
		
		if (deleteMode)
		{
			dataView.findViewById(R.id.ivDeleteView).setVisibility(View.VISIBLE);
		}
		
		boolean hasData = false;
		
		if (last)
		{
			dataView.setVisibility(View.GONE);
		}
		else
		{
			CityWeatherInfo cwi = cities.get(position);
			String cityName = "";
			// The name is split at dots: "X" shows only X and hides the district field, and "X.Y"
			// shows X with district Y. Three or more parts set neither field.
			String [] arrayname = cwi.getCityName().split("\\.");
			
			if (arrayname.length == 1)
			{
				cityName = arrayname[0];
				holder.cityNameText.setText(cityName);
				holder.districtText.setVisibility(View.GONE);
			}
			else if (arrayname.length == 2)
			{
				cityName = arrayname[0];
				holder.cityNameText.setText(cityName);
				holder.districtText.setText(arrayname[1]);
				holder.districtText.setVisibility(View.VISIBLE);
			}
			
			if (cwi.getFromGps() == 2) 
			//如果是定位城市 则加载定位图标
			{
				// Loaded once and kept in gpsIcon for later rows.
				if (gpsIcon == null)
				{
					gpsIcon = resources.getDrawable(R.drawable.wea_homepage_pos_dark);
				}
				holder.cityNameText.setCompoundDrawablesWithIntrinsicBounds(null,null,gpsIcon,null);
			}
			
			RealTimeWeatherInfo rInfo = cwi.getRealTimeWeather();
			if (cwi.getWeatherInfo() == null)
			{
				String wi = "dayWeatherInfo";
				Log.e(wi, wi);
			}

			if (rInfo == null)
			{
				TextView tempSymbol = (TextView) dataView.findViewById(R.id.tvTempSymbo);
				tempSymbol.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.temperatureText.setText(rInfo.getTempValue());
				String nowWeather = rInfo.getNowWeather();
				if (!TextUtils.isEmpty(nowWeather))
				{
					hasData = true;
					holder.nowWeatherText.setText(nowWeather);
					boolean isNight = cwi.isNight();
					// A non-positive resource id from the lookup falls back to the default icon.
					int resId = CityRepository.getWeatherIconRes(nowWeather, rInfo.getWeatherCode(), isNight);
					if (resId <= 0)
					{
						resId = CityRepository.DEFAULT_WEATHER_ICON;
					}
					holder.weatherImage.setImageResource(resId);
				}
				else
				{
					holder.nowWeatherText.setText("");
				}
			}

			// States 1 and 3 spin the update icon and always show the no-data layout with the
			// loading image; state 2 always shows it with the no-data image. States 4, 6, 7 and
			// unknown values show it only when no current weather text was bound, so cached
			// weather stays visible. State 5 never sets noData.
			int state = cwi.getUpdateState();
			
			String statusMsg = "";
			boolean noData = false;
			boolean showDefaultIcon = false;

			switch (state)
			{
				case 1:

					statusMsg = "正在定位...";
					noData = true;
					holder.updateIcon.startAnimation(rotateAnimation);
					break;
				case 2:
					statusMsg = "自动定位失败";
					noData = true;
					showDefaultIcon = true;
					holder.updateIcon.clearAnimation();
					
					break;
				case 3:
					holder.updateIcon.startAnimation(rotateAnimation);
					statusMsg = "正在更新...";
					noData = true;
					break;
				case 4:
					if (!hasData)
					{
						noData = true;
						showDefaultIcon = true;
					}
					holder.updateIcon.clearAnimation();
					statusMsg = "更新失败";
					
					break;
				case 5:
					statusMsg = "更新成功";
					holder.familyNoDataLayout.setVisibility(View.GONE);
					holder.updateIcon.clearAnimation();
					break;
				case 6:
					statusMsg = "数据过期";
					if (!hasData)
					{
						noData = true;
						showDefaultIcon = true;
					}
					break;

				case 7:
					statusMsg = "等待更新";
					if (!hasData)
					{
						noData = true;
						showDefaultIcon = true;
					}
					break;
				default:
					if (!hasData)
					{
						statusMsg = "等待更新";
						noData = true;
						showDefaultIcon = true;
					}
					holder.updateIcon.clearAnimation();
					break;
			}
			// noData swaps the weather block for the status layout, and showDefaultIcon chooses
			// between the no-data and loading images.
			if (noData)
			{
				holder.cityInfoLayout.setVisibility(View.GONE);
				holder.familyNoDataLayout.setVisibility(View.VISIBLE);
				if (showDefaultIcon)
				{
					holder.updateIcon.setImageResource(R.drawable.city_maneger_nodate);
				}
				else
				{
					holder.updateIcon.setImageResource(R.drawable.city_update_loading);
				}
			}
			else
			{
				holder.cityInfoLayout.setVisibility(View.VISIBLE);
				holder.familyNoDataLayout.setVisibility(View.GONE);
			}
			holder.noDataStateText.setText(statusMsg);


			String cityCode = cwi.getCityCode();
			// Asks the calendar data manager to query days for this city every time the row is
			// bound.
			CalendarDataManager.getInstance(context).queryDays(cityCode);
			
			// The highlighted row gets the selected background, hides the weather block, turns the
			// top area orange and the names white. For a located city it moves the location icon
			// to the start side using a different drawable.
			if (highlightEnabled && highlightPosition == position)
			{
				dataView.findViewById(R.id.ivCityGridBg).setBackgroundResource(R.drawable.city_family_add_select);
				dataView.findViewById(R.id.rlCityInfo).setVisibility(View.GONE);
				dataView.findViewById(R.id.rlTopInfo).setBackgroundResource(R.color.main_orange);
				holder.familyNameText.setTextColor(context.getResources().getColor(R.color.white)); // 高亮字体变白
				holder.cityNameText.setTextColor(context.getResources().getColor(R.color.white)); // 高亮字体变白
				if (cwi.getFromGps() == 2)
				{
					Drawable gps = resources.getDrawable(R.drawable.wea_homepage_pos);
					holder.cityNameText.setCompoundDrawablesWithIntrinsicBounds(gps,null,null,null);
				}
			}
			
		}

		return dataView;
	}
}
