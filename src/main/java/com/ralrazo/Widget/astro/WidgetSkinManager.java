package com.ralrazo.Widget.astro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.nd.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Draws the hour-luck clock of the 4x3 fortune widget: twelve two-hour sectors (子 at the top,
 * from 23:00), each marked good or bad from the day's hour-luck list, with the current hour's
 * sector highlighted and its luck in the centre.
 */
public class WidgetSkinManager {
	private static final String[] HOURS = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	private final Context context;
	private List<String> today;
	private List<String> nextDay;

	public WidgetSkinManager(Context context) {
		this.context = context;
	}

	/** The previous day's list is not drawn: the clock shows today's twelve hours. */
	public void setLuckLists(ArrayList<String> today, ArrayList<String> previousDay, ArrayList<String> nextDay) {
		this.today = today;
		this.nextDay = nextDay;
	}

	public Bitmap drawClock(boolean isMale) {
		if (today == null || today.isEmpty()) {
			return null;
		}
		int size = CalendarUtils.dpToPx(120.0F);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// 23:00 already belongs to the next day's 子 hour.
		List<String> luck = hour == 23 && nextDay != null && !nextDay.isEmpty() ? nextDay : today;
		int current = ((hour + 1) / 2) % 12;
		int accent = isMale ? 0xff3f7fd0 : 0xffe0607e;
		float pad = size * 0.05f;
		RectF oval = new RectF(pad, pad, size - pad, size - pad);
		paint.setTextSize(size / 11f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < 12; i++) {
			boolean good = i < luck.size() && luck.get(i) != null && luck.get(i).contains("吉");
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(i == current ? accent : (good ? 0xffe4bd8f : 0xff9e9e9e));
			canvas.drawArc(oval, -105 + i * 30, 29, true, paint);
			double angle = Math.toRadians(-90 + i * 30);
			float r = size * 0.36f;
			paint.setColor(Color.WHITE);
			canvas.drawText(HOURS[i], size / 2f + (float) (r * Math.cos(angle)),
					size / 2f + (float) (r * Math.sin(angle)) + paint.getTextSize() / 3, paint);
		}
		paint.setColor(Color.WHITE);
		canvas.drawCircle(size / 2f, size / 2f, size * 0.2f, paint);
		paint.setColor(accent);
		paint.setTextSize(size / 7f);
		String text = current < luck.size() && luck.get(current) != null ? HOURS[current] + luck.get(current) : HOURS[current];
		canvas.drawText(text, size / 2f, size / 2f + paint.getTextSize() / 3, paint);
		return bitmap;
	}
}
