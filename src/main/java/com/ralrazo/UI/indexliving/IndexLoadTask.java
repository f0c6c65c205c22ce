/*
 * Loads the list screen's living indices off the main thread. execute shows the progress bar, load
 * runs on a new thread against the city's stored weather row, and show runs back on the main
 * thread to fill the screen's fields and call bindData. The row is fetched first when it has no
 * forecast or a refresh is forced. The index part is refreshed from the detail answer that today's
 * forecast item links to when it is missing, forced or due. cancelTask only stops show from
 * running; the thread itself runs to its end.
 */
package com.ralrazo.UI.indexliving;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.url.NetworkUtil;
import com.ralrazo.CommData.CityWeatherExtra;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.LivingIndexData;
import com.ralrazo.CommData.PmIndex;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.R;
import com.ralrazo.manager.IndexDataManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Loads the living indices of the list's city: the city's stored weather (fetched first when the
 * city has none, or on a forced refresh), and the indices of today, kept in the city's index
 * column and fetched once a day (or on a forced refresh) from the detail answer of today that the
 * stored forecast links to. Then the list binds them, or shows its error and refresh button.
 */
class IndexLoadTask {

	private final UIIndexLivingListAty aty;
	private boolean forceRefresh;
	/**
	 * Written by cancelTask and read in the posted runnable. Once it is set, a finished load is
	 * discarded instead of shown.
	 */
	private volatile boolean cancelled;

	IndexLoadTask(UIIndexLivingListAty aty) {
		this.aty = aty;
	}

	void setForceRefresh() {
		forceRefresh = true;
	}

	void cancelTask() {
		cancelled = true;
	}

	void execute() {
		aty.progressBar.setVisibility(View.VISIBLE);
		aty.refreshButton.setVisibility(View.GONE);
		aty.emptyView.setVisibility(View.GONE);
		// The main-looper handler carries the result back, because show touches views.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CityWeatherJson row = load();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							show(row);
						}
					}
				});
			}
		}, "IndexLoadTask").start();
	}

	private CityWeatherJson load() {
		WidgetDataManager manager = WidgetDataManager.getInstance(aty);
		CityRepository repository = manager.getCityRepository();
		CalendarStore store = manager.getAppDataStore().getDbHelper();
		CityWeatherJson row = new CityWeatherJson();
		try {
			// Reading the stored row first avoids a network call when it already has a forecast.
			store.loadWeather(aty, aty.cityId, row);
			if (forceRefresh || TextUtils.isEmpty(row.getDayWeatherJson())) {
				repository.fetchCityWeather(aty, aty.cityCode, aty.cityId, true, null, null);
				// The row is read again so it holds whatever the fetch has just stored.
				store.loadWeather(aty, aty.cityId, row);
			}
			// isDueForUpdate decides from the current date whether the stored index is old enough
			// to fetch again.
			if (forceRefresh || TextUtils.isEmpty(row.getIndexJson())
					|| repository.isDueForUpdate(aty, aty.cityId, new Date(), 3)) {
				String content = fetchTodayContent(row.getDayWeatherJson());
				if (content != null) {
					// A separate row with only the id, the index and its fetch time is saved. The
					// same index is also set on row, so show can use it without reading again.
					CityWeatherJson update = new CityWeatherJson();
					update.setId(aty.cityId);
					update.setIndexJson(content);
					update.setIndexTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
					store.saveCityWeather(aty, update);
					row.setIndexJson(content);
				}
			}
		} catch (Exception e) {
			// Any failure, including a network or JSON error, ends the load with the row as it was
			// read so far. show then decides from the row's index whether there is anything to
			// display.
			e.printStackTrace();
		}
		return row;
	}

	/** The content of today in the detail answer that today's forecast item links to (act). */
	private String fetchTodayContent(String daysJson) throws Exception {
		if (TextUtils.isEmpty(daysJson)) {
			return null;
		}
		// Today is formatted like the items' date field, so the two can be compared as strings.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		JSONArray days = new JSONObject(daysJson).getJSONObject("future").getJSONArray("items");
		String act = null;
		for (int i = 0; i < days.length(); i++) {
			JSONObject day = days.optJSONObject(i);
			// The loop goes on after a match, so when several items carry today's date, the act of
			// the last one wins.
			if (day != null && today.equals(day.optString("date"))) {
				// With a null fallback, an item that has no act gives null, which the empty check
				// below treats as having no link.
				act = day.optString("act", null);
			}
		}
		if (TextUtils.isEmpty(act)) {
			return null;
		}
		StringBuffer answer = new StringBuffer();
		// The answer body is written into the buffer, and any result other than success means no
		// content.
		if (new NetworkUtil(aty).requestGet(act, answer) != NetworkUtil.RESULT_SUCCESS) {
			return null;
		}
		JSONArray items = new JSONObject(answer.toString()).getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			// Only the first selected item that has a content object is taken. An answer with none
			// yields null, and the stored index is left unchanged.
			if (item != null && item.optBoolean("selected") && item.optJSONObject("content") != null) {
				return item.getJSONObject("content").toString();
			}
		}
		return null;
	}

	private void show(CityWeatherJson row) {
		// Runs on the main thread after every load, whether the load succeeded or not.
		aty.progressBar.setVisibility(View.GONE);
		// When there is no index, or LivingIndexData.from yields null, the error text and the
		// refresh button are shown. The method stops before the weather and air parts are read.
		aty.indexData = TextUtils.isEmpty(row.getIndexJson()) ? null : LivingIndexData.from(row.getIndexJson());
		if (aty.indexData == null) {
			aty.emptyView.setText(R.string.index_living_init_error);
			aty.emptyView.setVisibility(View.VISIBLE);
			aty.refreshButton.setVisibility(View.VISIBLE);
			return;
		}
		aty.weatherExtra = TextUtils.isEmpty(row.getNowWeatherJson()) ? null
				: CityWeatherExtra.from(row.getNowWeatherJson(), row.getSunJson());
		// The air index gets the date of the current weather when there is one, and null
		// otherwise.
		aty.pmIndex = TextUtils.isEmpty(row.getPMJson()) ? null : PmIndex.from(row.getPMJson(), row.getPMTime(),
				aty.weatherExtra == null ? null : aty.weatherExtra.getDateString());
		// The index details are saved to IndexDataManager before bindData runs.
		IndexDataManager.getInstance(aty).saveIndexDetails(aty.indexData.getIndexInfos());
		// Old cards are removed first, so a reload does not add a second set.
		aty.cardContainer.removeAllViews();
		aty.bindData();
	}
}
