/*
 * Builds the short-term rainfall card: the constructor inflates layout_weather_rainfall and finds
 * its title, description and chart views, and bind fills them from a ShortTermRainFallEntity.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.weather.view.RainFallView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.ShortTermRainFallEntity;

/**
 * 雨情预报控件
 *
 */
public class RainFallCardView extends BaseCard {
	private TextView titleView;
	private TextView descriptionView;
	private RainFallView rainFallView;
	private Context context;
	
	public RainFallCardView(Context cxt, ViewGroup parent) {
		context = cxt;
		initViews(cxt, parent);
	}
	
	public void bind(ShortTermRainFallEntity data) {
		titleView.setText(data.title);
		descriptionView.setText(data.description);
		rainFallView.setData(data.levels, data.precipitation);
		// The card is hidden with GONE, taking no space, whenever the chart reports no data after
		// setData.
		view.setVisibility(rainFallView.hasData() ? View.VISIBLE : View.GONE);
	}

	private void initViews(Context cxt, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(cxt);
		
		// With attachToRoot false the caller adds view to a parent itself.
		view = inflater.inflate(R.layout.layout_weather_rainfall, parent, false);
		titleView = (TextView) view.findViewById(R.id.tvTitle);
		descriptionView = (TextView) view.findViewById(R.id.tvDescription);
		rainFallView = (RainFallView) view.findViewById(R.id.rainFallView);
	}
}
