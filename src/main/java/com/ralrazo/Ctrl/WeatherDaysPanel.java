/*
 * Fills a horizontal multi-day forecast panel. setDayCount inflates one day item, one night item
 * and one clickable background button per day, each a sixth of the screen wide. fillWeather writes
 * labels, wind and weather icons into them and adds a TemperatureCurveView sized to the same
 * columns. setWeather stores the entity the curve reads before filling. Item buttons exist only
 * after the first fill, so click handling must be attached afterwards.
 */
package com.ralrazo.Ctrl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.DaysWeatherEntity;
import com.nd.calendar.almanac.CityRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeatherDaysPanel {
	LinearLayout dayLayout;
	LinearLayout nightLayout;
	LinearLayout tempWeatherLayout;
	LinearLayout tempButtonLayout;
	View infoView;
	View rootView;

	private Activity activity;

	private LayoutInflater inflater;


	private TextView[] weekTexts, dateTexts, dayIconTexts,nightInfoTexts;
	
	private ImageView[] dayIcons,nightIcons;
	private TextView[] windTexts;
	private Button[] itemButtons;

	private LinearLayout tempCurveLayout;
	private TemperatureCurveView curveView;
	
	/**
	 * Number of day columns built; setDayCount compares against it to skip rebuilding.
	 */
	int count = 0;
	
	private int dayOffset = 0;
	
	private DaysWeatherEntity weatherEntity;

	int screenWidth = 0;
	
	int itemWidth = 0;

	public WeatherDaysPanel(Activity context, View rootView) {
		activity = context;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenWidth = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// Six columns per screen width: 1080 px gives 180 px items, so more than six days make the
		// row wider than the screen.
		itemWidth  = screenWidth / 6 ;
		
		this.rootView = rootView;
		initViews();

	}

	private void initViews() {
		infoView = rootView.findViewById(R.id.ll_curve_infoss);
		tempCurveLayout = (LinearLayout) infoView.findViewById(R.id.ll_temp_curve);
		dayLayout = (LinearLayout) infoView.findViewById(R.id.day_weather);
		nightLayout = (LinearLayout) infoView.findViewById(R.id.night_weather);
		tempWeatherLayout = (LinearLayout) infoView.findViewById(R.id.ll_temp_weather);
		tempButtonLayout = (LinearLayout) infoView.findViewById(R.id.ll_temp_weather_btn);
	}

	/**
	 * itemButtons is created in setDayCount, so this must follow a fill; null slots are skipped.
	 */
	public void setItemClickListener(View.OnClickListener listener) {
		for (Button view : itemButtons) {
			if(view!=null)
				view.setOnClickListener(listener);
		}
	}
	
	/**
	 * Needs at least three days, otherwise index 2 is out of range.
	 */
	public void clickThirdButton(){
		itemButtons[2].performClick();
	}

	/**
	 * A count equal to the current one keeps the existing views, so refilling the same number of
	 * days only updates their content.
	 */
	public void setDayCount(int count) {
		if (count == this.count) {
			return;
		}
		this.count = count;
		weekTexts = new TextView[this.count];
		dayIcons = new ImageView[this.count];
		dayIconTexts = new TextView[this.count];
		dateTexts = new TextView[this.count];
		nightIcons = new ImageView[this.count];
		nightInfoTexts = new TextView[this.count];
		windTexts = new TextView[this.count];
		itemButtons = new Button[this.count];
		tempButtonLayout.removeAllViews();
		dayLayout.removeAllViews();
		nightLayout.removeAllViews();
		for (int i = 0; i < this.count; i++) {
			View viewTemp = inflater.inflate(R.layout.five_day_weather_item,
					dayLayout, false);
			dayLayout.addView(viewTemp);
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)viewTemp.getLayoutParams();
			lParams.width = screenWidth/6;
			viewTemp.setLayoutParams(lParams);
			dateTexts[i] = (TextView) viewTemp.findViewById(R.id.tvNightDate1);
			weekTexts[i] = (TextView) viewTemp.findViewById(R.id.weekOneId);
			dayIcons[i] = (ImageView) viewTemp.findViewById(R.id.imgOne);
			dayIconTexts[i] = (TextView) viewTemp.findViewById(R.id.icoOneid);

			viewTemp = inflater.inflate(R.layout.five_night_weather_item,
					nightLayout, false);
			nightLayout.addView(viewTemp);
			LinearLayout.LayoutParams lParams2 = (LinearLayout.LayoutParams)viewTemp.getLayoutParams();
			lParams2.width = screenWidth/6;
			viewTemp.setLayoutParams(lParams2);
			nightIcons[i] = (ImageView) viewTemp.findViewById(R.id.ivNightImage1);
			nightInfoTexts[i] = (TextView) viewTemp.findViewById(R.id.tvNightInfo1);
			windTexts[i] = (TextView) viewTemp.findViewById(R.id.tvWind1);

			
			Button button = new Button(activity);
			button.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.FILL_PARENT));
			// Columns alternate backgrounds: odd indices get the light color.
			if (i%2==1) 
				button.setBackgroundColor(activity.getResources().getColor(R.color.days_weather_bg_light_color));
			else {
				button.setBackgroundResource(R.color.days_weather_bg_no_light_color);
			}
			tempButtonLayout.addView(button);
			itemButtons[i] = button;
		}
	} 
	
	
	/**
	 * Parses val as yyyy-MM-dd at local midnight, subtracts today's midnight and divides by
	 * 86,400,000 ms. It returns the yesterday, tomorrow or today label for -1, 1 or 0; any other
	 * difference, or a parse failure, returns def.
	 */
	public static String formatRelativeDay(String val, String def)
	{
		String result = def;
		try {
			SimpleDateFormat s=new SimpleDateFormat("yyyy-MM-dd");
			long buffer = getTodayMillis();
			int dayS = 24*60*60*1000;
		    long days = +(s.parse(val).getTime() - buffer)/dayS;
			switch ((int)days) {
			case -1:
				return "昨天";
			case 1:
				return "明天";
			case 0:
				return "今天";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	} 
	
	/**
	 * Today's midnight in the default time zone, so both sides of the subtraction start at 00:00.
	 */
	private static long getTodayMillis()
	{
		Calendar cal = Calendar.getInstance();
		 cal.set(Calendar.HOUR_OF_DAY,0);
		 cal.set(Calendar.SECOND, 0);
		 cal.set(Calendar.MINUTE,0);
		 cal.set(Calendar.MILLISECOND, 0);
		 return cal.getTime().getTime();
	}

	public void fillWeather(DaysWeatherEntity entity) {
		// An empty list leaves the panel as it was; future itself must be non-null.
		if (entity.future.items == null
				|| entity.future.items.size() == 0) {
			return;
		}
		int count = entity.future.items.size();
		setDayCount(count);
		int defaultColor = activity.getResources().getColor(R.color.news_item_text_color_hint_new);
		// Column 0 texts get the hint color here; later wind texts get it inside the loop.
		weekTexts[0].setTextColor(defaultColor);
		dateTexts[0].setTextColor(defaultColor);
		dayIconTexts[0].setTextColor(defaultColor);
		nightInfoTexts[0].setTextColor(defaultColor);
		windTexts[0].setTextColor(defaultColor);
		int first = 0;
		for (int i = 0; i < count; i++) {

			DaysWeatherEntity.DayWeatherInfo item = entity.future.items
					.get(i);
			itemButtons[i].setTag(item.act);
			weekTexts[i].setText(formatRelativeDay(item.date,item.dateName));

			DaysWeatherEntity.WindInfo wind = item.winds;
			String grade = wind.grade;
			
			try {
				// Rewrites a leading 小于 or 大于 prefix as < or >. A null grade, or one shorter than
				// two characters, makes substring throw, and the catch leaves that wind text as it
				// was.
				if(grade.substring(0,2).equals("小于")){
					grade = "<"+grade.substring(2);
				}
				if(grade.substring(0,2).equals("大于")){
					grade = ">"+grade.substring(2);
				}
				windTexts[i].setText(wind.direction + "\n" + grade);
				if(i>0)
					windTexts[i].setTextColor(defaultColor);
			} catch (Exception e) {
			}

			String date = item.date;
			// Drops the year from a yyyy-MM-dd date and swaps the dashes, giving MM/dd.
			if(date.length()==10){
				date = item.date.substring(5, item.date.length());
			}
			String dateString = date.replace("-", "/");
			dateTexts[i].setText(dateString);
			DaysWeatherEntity.ClimateInfo climatew = item.climate;
			if(climatew!=null){
				try {
					String tempInfo = climatew.shortName;
					if(TextUtils.isEmpty(tempInfo))
						throw new Exception();
					dayIconTexts[i].setText(tempInfo);
					int iconResId = CityRepository.getWeatherIconResId(climatew.id,false);
					// Each day with a resolved icon increments first, which then decides how later
					// failures are shown.
					if(iconResId<=0)
						iconResId = CityRepository.DEFAULT_ICON_RES_ID ;
					else
						first++;
					dayIcons[i].setImageResource(iconResId);
					if(i==0) dayIcons[i].setAlpha(50);
					dayIcons[i].setVisibility(View.VISIBLE);
					dayIconTexts[i].setVisibility(View.VISIBLE);
				} catch (Exception e) {
					// Before any day has a resolved icon, a failed day shows the default icon with
					// its text hidden. Afterwards the icon is made INVISIBLE, so the column keeps
					// its width.
					if(first==0){
						dayIconTexts[i].setVisibility(View.GONE);
						dayIcons[i].setVisibility(View.VISIBLE);
						dayIcons[i].setImageResource(CityRepository.DEFAULT_ICON_RES_ID);
						dayIconTexts[i].setText("暂无");
					}else{
						dayIconTexts[i].setVisibility(View.GONE);
						dayIcons[i].setVisibility(View.INVISIBLE);
					}
				}
				try {
					DaysWeatherEntity.ClimateInfo climate = item.nightClimate;
					String tempInfo = climate.shortName;
					if(TextUtils.isEmpty(tempInfo))
						throw new Exception();
					nightInfoTexts[i].setText(tempInfo);
					int iconResId = CityRepository.getWeatherIconResIdByName(tempInfo,climate.id,true);
					if(iconResId<=0)
						iconResId = CityRepository.DEFAULT_ICON_RES_ID;
					nightIcons[i].setImageResource(iconResId);
					if(i==0) nightIcons[i].setAlpha(50);
					// The night icon and text are filled but hidden here, and every other path
					// below hides them too, so after a fill all night icons and texts are GONE.
					nightIcons[i].setVisibility(View.GONE);
					nightInfoTexts[i].setVisibility(View.GONE);
					
				} catch (Exception e) {			
					if(first==0){
						nightIcons[i].setVisibility(View.GONE);
						nightInfoTexts[i].setVisibility(View.GONE);
						nightIcons[i].setImageResource(CityRepository.DEFAULT_ICON_RES_ID);
						nightInfoTexts[i].setText("暂无");
					}else{
						nightIcons[i].setVisibility(View.GONE);
						nightInfoTexts[i].setVisibility(View.GONE);
					}
				}
			}else {
				// With no climate at all, days before the first resolved icon show the default
				// icon and placeholder text, and later days are hidden.
				if(first==0){
					dayIconTexts[i].setVisibility(View.VISIBLE);
					dayIcons[i].setVisibility(View.VISIBLE);
					nightIcons[i].setVisibility(View.GONE);
					nightInfoTexts[i].setVisibility(View.GONE);

					dayIcons[i].setImageResource(CityRepository.DEFAULT_ICON_RES_ID);
					dayIconTexts[i].setText("暂无");
					nightIcons[i].setImageResource(CityRepository.DEFAULT_ICON_RES_ID);
					nightInfoTexts[i].setText("暂无");
				}else{
					dayIconTexts[i].setVisibility(View.INVISIBLE);
					dayIcons[i].setVisibility(View.INVISIBLE);
					nightIcons[i].setVisibility(View.GONE);
					nightInfoTexts[i].setVisibility(View.GONE);
				}
			}
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tempCurveLayout
				.getLayoutParams();
		// The curve width matches the day columns so each point sits over its item, since the view
		// divides its width evenly by its day count.
		layoutParams.width = itemWidth * count;
		tempCurveLayout.setLayoutParams(layoutParams);

		// Reads the weatherEntity field, not the entity argument; setWeather assigns that field
		// first.
		curveView = new TemperatureCurveView(activity,
				weatherEntity, dayOffset);
		tempCurveLayout.removeAllViews();
		tempCurveLayout.addView(curveView);
		// Runs once after layout, when tempWeatherLayout has a height. It makes the button layer
		// that tall and shows it; returning true lets that frame draw.
		ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				tempCurveLayout.getViewTreeObserver()
						.removeOnPreDrawListener(this);
				tempButtonLayout.getLayoutParams().height = tempWeatherLayout
						.getHeight();
				tempButtonLayout.setVisibility(View.VISIBLE);
				return true;
			}

		};
		tempCurveLayout.getViewTreeObserver()
		.addOnPreDrawListener(preDrawListener);
	}

	public void setWeather(DaysWeatherEntity dayWeatherEntity) {
		weatherEntity = dayWeatherEntity;
		fillWeather(dayWeatherEntity);
	}
}
