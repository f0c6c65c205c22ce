/*
 * Settings screen where the user picks what a hot area starts: a fixed list of this app's own
 * actions and, on request, every launcher app on the device. onCreate reads the config tag, saved
 * package name and saved app name from the intent extras, builds both lists, and marks the row
 * that matches the saved package and name. Tapping a row highlights it and keeps it in
 * selectedApp. Leaving through back saves that choice as JSON under the config tag and returns its
 * name. The device app list is loaded once, on a background task, into the static allApps and
 * reused by later instances.
 */
package com.ralrazo.UI.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.HotAreaAppInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UpdateDialogs;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WeatherWidgetUpdater;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UIHotAreaAppListAty extends UIBaseAty implements View.OnClickListener {
	String[] appNames;
	private List<HotAreaAppInfo> weatherApps;
	private List<HotAreaAppInfo> commonApps;
	/**
	 * Static, so it outlives each instance of this screen; once it is filled, asking to view all
	 * apps skips the background load.
	 */
	public static List<HotAreaAppInfo> allApps;

	AppListAdapter weatherAdapter;
	AppListAdapter commonAdapter;
	ListView commonListView;
	ListView weatherListView;
	ConfigHelper configStore;
	private final String welcomeClassName = "com.ralrazo.UI.UIWelcome";
	HotAreaAppInfo selectedApp;
	private final int requestCode = 0;
	private final int resultFlags = 0;

	/**
	 * Extras from the starting intent: configTag is the ConfigHelper key the choice is saved
	 * under, and the other two identify the saved app so its row can be marked.
	 */
	private String configTag = null;
	private String configAppName = null;
	private String configPackageName = null;

	/**
	 * Created with the no-argument constructor while the activity is built, so handleMessage runs
	 * on the main thread and can touch views; message 0 comes from AppLoadTask when loading ends.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: {
				refreshAllApps();
				findViewById(R.id.progressID).setVisibility(View.GONE);
				break;
			}
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_area_app_list);
		refreshBackground(R.id.viewbkId);
		Resources res = getResources();
		appNames = res.getStringArray(R.array.hot_area_apps_name);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			configTag = bundle.getString("hot_area_config_tag");
			configPackageName = bundle.getString("hot_area_package_name");
			configAppName = bundle.getString("hot_area_config_app_name");
		}

		configStore = ConfigHelper.getInstance(getApplicationContext());

		findViewById(R.id.setting_btn_back).setOnClickListener(this);

		findViewById(R.id.hot_area_app_list_view_all_apps).setOnClickListener(
				this);
		findViewById(R.id.hot_area_choose_app_notice).setOnClickListener(this);

		setupLists();

	}

	private void setupLists() {
		// Built-in entries all point at this app's package, and their names come from fixed
		// indexes of the hot_area_apps_name array.
		weatherApps = new ArrayList<HotAreaAppInfo>();
		// An entry of type none, with empty class and action.
		HotAreaAppInfo clearApp = createAppInfo(getPackageName(), "", "",
				appNames[6], "").setType("none");
		weatherApps.add(clearApp);
		// This entry and the next are broadcastreceiver entries aimed at the weather widget class,
		// told apart only by their action string.
		HotAreaAppInfo weatherAppInfo = createAppInfo(getPackageName(),
				WeatherWidgetUpdater.widgetClassName, "" + 3, appNames[2], "")
				.setType("broadcastreceiver");
		weatherApps.add(weatherAppInfo);

		HotAreaAppInfo updateApp = createAppInfo(getPackageName(),
				WeatherWidgetUpdater.widgetClassName, "" + 5, appNames[4], "")
				.setType("broadcastreceiver");
		weatherApps.add(updateApp);

		// The next three open the welcome activity, each with its own action string.
		HotAreaAppInfo weatherAPp = createAppInfo(getPackageName(),
				welcomeClassName, "show_weather", appNames[0], "");
		weatherApps.add(weatherAPp);

		HotAreaAppInfo huangAppInfo = createAppInfo(getPackageName(),
				welcomeClassName, "show_huli", appNames[3], "");
		weatherApps.add(huangAppInfo);

		HotAreaAppInfo edit = createAppInfo(getPackageName(),
				welcomeClassName, "show_", appNames[5], "");
		weatherApps.add(edit);

		weatherListView = (ListView) findViewById(R.id.hot_area_list_weather);
		weatherAdapter = new AppListAdapter(this, 0, weatherApps);
		bindList(weatherListView, weatherAdapter, weatherApps);

		commonApps = new ArrayList<HotAreaAppInfo>();
		commonListView = (ListView) findViewById(R.id.hot_area_list_common);

		// the configured app is not a built-in entry, so show it from the saved config
		if (!isCurrentAppInList()) {
			// Rebuilt from the JSON string that saveSelection stored under configTag.
			commonApps.add(new HotAreaAppInfo(configStore.getString(configTag,
					"")));
		}

		commonAdapter = new AppListAdapter(this, 0, commonApps);
		bindList(commonListView, commonAdapter, commonApps);
	}

	private void refreshAllApps() {
		try {

			// Replaces the whole common list, including the saved-config entry, with every loaded
			// app, then resizes the list through UpdateDialogs because the item count changed.
			commonApps.clear();
			for (HotAreaAppInfo app : allApps) {
				commonApps.add(app);
			}

			commonAdapter.notifyDataSetChanged();
			UpdateDialogs.setListViewHeightByItems(commonListView, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The click listener reads from the same list the adapter shows, so position maps straight to
	 * the tapped entry.
	 */
	private void bindList(final ListView listView, final AppListAdapter adapter, final List<HotAreaAppInfo> list) {
		listView.setAdapter(adapter);
		UpdateDialogs.setListViewHeightByItems(listView, false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				highlightItem(parent, position);


				selectedApp = list.get(position);
			}
		});
	}

	/**
	 * Both lists are cleared first, so only one row across the two lists is highlighted at a time;
	 * state 1 on the holder lets the next clear find this row.
	 */
	private void highlightItem(AdapterView<?> parent, int position) {
		clearHighlight(weatherListView);
		clearHighlight(commonListView);
		View view = parent.getChildAt(position);
		AppItemHolder holder = (AppItemHolder) view.getTag();
		holder.state = 1;

		TextView appName = (TextView) view
				.findViewById(R.id.hot_area_app_name);
		ImageView imageFlag = (ImageView) view
				.findViewById(R.id.hot_area_app_flag);

		appName.setTextColor(0xff4da300);
		imageFlag.setBackgroundResource(R.drawable.radio_2);
	}

	/**
	 * Walks only the child views currently attached and resets those whose holder state is 1 to
	 * the normal color and radio_1.
	 */
	private void clearHighlight(ListView listView) {
		if (listView != null) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View item = listView.getChildAt(i);
				AppItemHolder holder = (AppItemHolder) item.getTag();

				if (holder.state == 1) {
					holder.state = 0;
					TextView appName = (TextView) item
							.findViewById(R.id.hot_area_app_name);
					ImageView imageFlag = (ImageView) item
							.findViewById(R.id.hot_area_app_flag);

					appName.setTextColor(0xff333333);
					imageFlag.setBackgroundResource(R.drawable.radio_1);
				}
			}
		}
	}

	/**
	 * Attached as the tag of each row view; state is 1 while the row is drawn as selected and 0
	 * otherwise.
	 */
	static class AppItemHolder {
		TextView nameView;
		ImageView flagView;
		int state;
	}

	class AppListAdapter extends ArrayAdapter<HotAreaAppInfo> {
		private Context context;
		List<HotAreaAppInfo> items;

		public AppListAdapter(Context context, int textViewResourceId,
				List<HotAreaAppInfo> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		/**
		 * Rows are inflated from hot_area_app_item here, so the resource id given to the
		 * constructor plays no part; a recycled view keeps its holder in the tag and is only
		 * refilled.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HotAreaAppInfo item = getItem(position);
			if (item == null) {
				return null;
			}

			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater
						.inflate(R.layout.hot_area_app_item, null, false);
				AppItemHolder holder = new AppItemHolder();
				holder.nameView = (TextView) view
						.findViewById(R.id.hot_area_app_name);
				holder.flagView = (ImageView) view
						.findViewById(R.id.hot_area_app_flag);

				holder.nameView.setText(item.getAppName());
				updateViewState(holder, item);
				view.setTag(holder);
			} else {
				AppItemHolder holder = (AppItemHolder) view.getTag();
				holder.nameView.setText(item.getAppName());
				updateViewState(holder, item);

			}
			return view;
		}

		/**
		 * Marks a row as selected when both its package and its name equal the ones from the
		 * intent extras, so the saved choice shows as checked on first display and after
		 * recycling.
		 */
		private void updateViewState(AppItemHolder holder, HotAreaAppInfo item) {
			if (holder == null || item == null) {
				return;
			}

			if (configPackageName.equals(item.getPackageName())
					&& configAppName.equals(item.getAppName())) {
				holder.nameView.setTextColor(0xff4da300);
				holder.flagView.setBackgroundResource(R.drawable.radio_2);

				holder.state = 1;
			} else {
				holder.nameView.setTextColor(0xff333333);
				holder.flagView.setBackgroundResource(R.drawable.radio_1);

				holder.state = 0;
			}
		}
	}

	/**
	 * doInBackground fills allApps off the main thread, and onPostExecute hands over to uiHandler,
	 * which refreshes the common list and hides the progress view.
	 */
	class AppLoadTask extends BackgroundTask {

		@Override
		protected int doInBackground() {
			loadAllApps();
			return 0;
		}

		@Override
		protected void onPostExecute(int result) {
			uiHandler.sendEmptyMessage(0);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(int percent) {

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the pending choice once the screen stops, so a later back press without a new tap
		// saves nothing.
		selectedApp = null;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.hot_area_app_list_view_all_apps:
		case R.id.hot_area_choose_app_notice: {
			// Both triggers are hidden after the first use, so the load or refresh starts once per
			// screen.
			findViewById(R.id.hot_area_app_list_view_all_apps).setVisibility(
					View.GONE);
			findViewById(R.id.hot_area_choose_app_notice).setVisibility(
					View.GONE);
			// allApps stays null until a load on some instance has run; after that the cached list
			// is shown directly.
			if (allApps == null) {

				findViewById(R.id.progressID).setVisibility(View.VISIBLE);
				AppLoadTask task = new AppLoadTask();
				task.execute();
			} else {
				refreshAllApps();
			}
			break;
		}
		case R.id.setting_btn_back: {
			 onBack();
			break;
		}
		}

	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result with request code 0 is handled; anything else leaves
		// selectedApp as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0: {
			// The flags are added before toURI, so they become part of the serialized intent URI.
			data.setFlags(data.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			if (configTag != null) {
				// The new entry has no package or class set, only the label looked up from the
				// returned component's package and the intent URI.
				String pkgName = data.getComponent().getPackageName();
				String appName = getAppLabel(pkgName);
				HotAreaAppInfo info = new HotAreaAppInfo();
				info.setAppName(appName);
				info.setIntentUri(data.toURI());

				selectedApp = info;

			}
			break;
		}
		default:
			break;
		}

	}

	private void onBack() {
		// With a choice, it is saved, and the result carries its name plus the hot_area_text_resid
		// extra from the starting intent (0 if that extra is absent). Without a choice, the result
		// is still RESULT_OK but carries no data.
		if (selectedApp != null) {
			saveSelection(selectedApp);

			Intent i = new Intent();
			i.putExtra("hot_area_app_name", selectedApp.getAppName());
			i.putExtra("hot_area_text_resid",
					getIntent().getIntExtra("hot_area_text_resid", 0));

			setResult(Activity.RESULT_OK, i);
			finish();
		} else {
			setResult(Activity.RESULT_OK, null);
			finish();
		}
	}

	/**
	 * Compares the saved package and name with each built-in entry. Any exception, such as a
	 * missing extra leaving those fields null, is printed and treated as not found.
	 */
	private boolean isCurrentAppInList() {
		try {
			for (HotAreaAppInfo app : weatherApps) {
				if (configPackageName.equals(app.getPackageName())
						&& configAppName.equals(app.getAppName())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private HotAreaAppInfo createAppInfo(String pkgName, String clsName,
			String action, String appName, String intentUri) {
		HotAreaAppInfo info = new HotAreaAppInfo();
		info.setPackageName(pkgName);
		info.setClassName(clsName);
		info.setAction(action);
		info.setAppName(appName);
		info.setIntentUri(intentUri);

		return info;
	}

	/**
	 * Runs on AppLoadTask's background thread. It queries launcher activities, sorts them by
	 * display label, and records the package, label and launch intent URI for each one.
	 */
	private void loadAllApps() {
		try {
			PackageManager packageManager = this.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> apps = packageManager
					.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
			Collections.sort(apps,
					new ResolveInfo.DisplayNameComparator(packageManager));
			// allApps is assigned before the loop, so an exception partway through keeps the
			// entries added so far, and the catch swallows the exception.
			allApps = new ArrayList<HotAreaAppInfo>();

			for (ResolveInfo app : apps) {
				if (app != null) {
					String packageName = app.activityInfo.packageName;
					String appName = (String) app.loadLabel(packageManager);

					Intent i = packageManager.getLaunchIntentForPackage(packageName);
					HotAreaAppInfo allApp = new HotAreaAppInfo();
					allApp.setPackageName(packageName);
					allApp.setAppName(appName);
					allApp.setIntentUri(i.toURI());

					allApps.add(allApp);
				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * putString followed by commit stores the JSON under configTag, where setupLists reads it back
	 * the next time this screen opens.
	 */
	private void saveSelection(HotAreaAppInfo newApp) {
		configStore.putString(configTag, newApp.toJsonString());
		configStore.commit();
	}

	/**
	 * Returns the empty string when the package lookup fails or the label is null.
	 */
	private String getAppLabel(String packageName) {
		PackageManager packageManager = this.getPackageManager();
		String app_label = "";

		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
			CharSequence labelCS = packageManager
					.getApplicationLabel(applicationInfo);
			if (labelCS != null) {
				app_label = labelCS.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return app_label;
	}
}
