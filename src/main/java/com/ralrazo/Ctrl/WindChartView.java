package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.ForecastData;
import com.ralrazo.CommData.HourlyItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * The wind page of the curve chart screen: one column a day, the day's name above a bar as high as
 * its wind grade and the wind below it. The column of today is marked; with the city's time zone
 * known (hasExtra) today is the city's own date, otherwise the phone's.
 */
public class WindChartView {

	private static final int MAX_GRADE = 12;

	private final Context context;
	private final String cityName;
	private LinearLayout view;
	private Chart chart;
	private boolean needsReload;

	public WindChartView(Context context, String cityName) {
		this.context = context;
		this.cityName = cityName;
	}

	public View getView() {
		if (view == null) {
			view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setText(cityName);
			view.addView(title);
			chart = new Chart(context);
			view.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
							context.getResources().getDisplayMetrics())));
		}
		return view;
	}

	public void setData(ForecastData forecast, boolean hasExtra) {
		getView();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		if (hasExtra) {
			try {
				float hours = Float.parseFloat(forecast.getGmt());
				format.setTimeZone(new SimpleTimeZone((int) (hours * 3600000), "city"));
			} catch (Exception e) {
				// an unreadable zone keeps the phone's date
			}
		}
		chart.items = new ArrayList<HourlyItem>(forecast.getItems());
		chart.today = format.format(new Date());
		chart.invalidate();
		needsReload = false;
	}

	/** Drops the chart's data; the page draws nothing until set again. */
	public void release() {
		if (chart != null) {
			chart.items = new ArrayList<HourlyItem>();
			chart.invalidate();
		}
	}

	public void setNeedsReload(boolean needsReload) {
		this.needsReload = needsReload;
	}

	public boolean needsReload() {
		return needsReload;
	}

	private static class Chart extends View {
		List<HourlyItem> items = new ArrayList<HourlyItem>();
		String today = "";
		private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);

		Chart(Context context) {
			super(context);
			text.setTextAlign(Paint.Align.CENTER);
			text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
					context.getResources().getDisplayMetrics()));
			text.setColor(Color.DKGRAY);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (items.isEmpty()) {
				return;
			}
			float line = text.getTextSize() * 1.4f;
			float column = (float) getWidth() / items.size();
			float top = line * 1.5f;
			float bottom = getHeight() - line * 1.5f;
			for (int i = 0; i < items.size(); i++) {
				HourlyItem item = items.get(i);
				float x = column * (i + 0.5f);
				bar.setColor(item.date.equals(today) ? Color.rgb(0xF5, 0x7C, 0x00) : Color.rgb(0x4A, 0x90, 0xE2));
				canvas.drawText(item.name, x, line, text);
				float height = (bottom - top) * Math.min(item.grade, MAX_GRADE) / MAX_GRADE;
				canvas.drawRect(x - column / 4, bottom - height, x + column / 4, bottom, bar);
				canvas.drawText(item.text, x, bottom + line, text);
			}
		}
	}
}
