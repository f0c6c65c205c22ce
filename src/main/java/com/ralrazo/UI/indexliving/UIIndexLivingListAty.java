/*
 * Shows a city's living-index list: the static start method validates the city and launches this
 * screen with its id, code and name as extras, and onCreate reads them and runs an IndexLoadTask.
 * bindData reads the package-visible indexData, weatherExtra and pmIndex fields, which are
 * assigned outside this class, so they must be set before it runs; it builds the weather header,
 * date label, an optional PM card and one tappable row per IndexInfo. A tapped row or PM card
 * opens a web page or detail screen and is remembered, so that onResume can refresh its vote
 * percentages. Refresh needs a logged-in user, and share draws the visible content into one bitmap
 * for ShareManager.
 */
package com.ralrazo.UI.indexliving;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ralrazo.R;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherExtra;
import com.ralrazo.CommData.IndexInfo;
import com.ralrazo.CommData.LivingIndexData;
import com.ralrazo.CommData.PmIndex;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.UiUtils;
import com.ralrazo.UI.tools.UIElecSupplierWebviewAty;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.ralrazo.manager.IndexDataManager;
import com.ralrazo.share.ShareManager;
import com.ralrazo.Module.LoginSdk;
import com.nd.calendar.util.DensityUtil;

import java.util.Calendar;
import java.util.Date;

public class UIIndexLivingListAty extends UIBaseSecondAty implements View.OnClickListener {
	
	/**
	 * Nothing is launched for a null city, an empty code or a code starting with "2"; each of
	 * these only shows a toast. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the
	 * screen. The extras keys "id", "cityCode" and "cityName" must match what initData reads.
	 */
	public static void start(Context context, CityInfo cityInfo) {
		if (cityInfo == null || TextUtils.isEmpty(cityInfo.getCityCode())) {
			Toast.makeText(context, R.string.index_living_wrong_city, Toast.LENGTH_SHORT).show();
			return;
		}
		String cityCode = cityInfo.getCityCode();
		if (cityCode.startsWith("2")) {
			Toast.makeText(context, R.string.index_living_wrong_city_foreign, Toast.LENGTH_SHORT).show();
			return;
		}
		
		try {
			Intent intent = new Intent(context, UIIndexLivingListAty.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle data = new Bundle();
			int cityId = cityInfo.getId();
			data.putInt("id", cityId);
			data.putString("cityCode", cityCode);
			data.putString("cityName", cityInfo.getCityName());
			intent.putExtras(data);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.index_living_init_error, Toast.LENGTH_SHORT).show();
		}
	}

    TextView emptyView;
	private TextView dateView;
	private TextView cityNameView;
	private IndexLoadTask loadTask;
	String cityCode;
	private String cityName;
	int cityId = 0;
	LivingIndexData indexData;
	CityWeatherExtra weatherExtra;
	PmIndex pmIndex;
	private DisplayImageOptions imageOptions;
	ProgressBar progressBar;
	Button refreshButton;
	private IndexCardView card;
	LinearLayout cardContainer;
	Button shareButton;
	private IndexDataManager indexDataManager;
	private View lastClickedView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UiUtils.prepareActivity(this);
		
		setContentView(R.layout.app_index_living);
		initViews();
		initData();
	}
	
	@Override
	protected void updateMaskVisibility() {
		this.addMaskView();
		// The mask setting is a 0–100 percentage scaled to 0–255, e.g. 40 gives 40*255/100 = 102
		// after integer division.
		int bgAlpha = SettingsManager.getInstance(this).getMaskAlpha() * 255 / 100;
    	maskView.getBackground().setAlpha(bgAlpha);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// lastClickedView stays null until a row or PM card is tapped, so the first resume does
		// nothing. Coming back from a detail screen re-reads only that view's figures.
		refreshView(lastClickedView);
	}
	
	private void initViews() {
		this.emptyView = (TextView) findViewById(R.id.empty_view);
		this.progressBar = (ProgressBar) findViewById(R.id.progress);
		this.refreshButton = (Button) findViewById(R.id.refresh);
		this.dateView = (TextView) findViewById(R.id.title_date);
		this.cityNameView = (TextView) findViewById(R.id.city_name);
		this.cardContainer = (LinearLayout) findViewById(R.id.index_display);
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		this.shareButton = (Button) findViewById(R.id.title_share);
		this.shareButton.setOnClickListener(this);
		
		this.refreshButton.setOnClickListener(this);
		
		this.indexDataManager = IndexDataManager.getInstance(this);
		
		// These options are shared by every row's remote icon: memory caching, exact scaling, and
		// RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4.
		this.imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.build();
	}
	
	private void initData() {
		Bundle data = getIntent().getExtras();
		// getInt returns 0 when "id" is absent.
		cityId = data.getInt("id");
		cityCode = data.getString("cityCode");
		cityName = data.getString("cityName");
		cityNameView.setText(cityName);
		// The task is kept in a field so that refresh and onDestroy can cancel it.
		loadTask = new IndexLoadTask(this);
		loadTask.execute();
	}
	
	/**
	 * The PM card is added before the index rows, so it is the container's first child. A null
	 * info array returns before the container and share button become visible, so nothing can then
	 * be shared. Null entries are skipped.
	 */
	final void bindData() {
		fillWeatherHeader();
		updateDateLabel();
		
		// 初始化污染指数
		addPmCard();
		
		IndexInfo[] indexInfos = indexData.getIndexInfos();
		if (indexInfos == null) {
			return;
		}
		for (IndexInfo info : indexInfos) {
			if (info == null) continue;
			addIndexCard(info);
		}
		cardContainer.setVisibility(View.VISIBLE);
		this.shareButton.setVisibility(View.VISIBLE);
	}
	
	private void addPmCard() {
		// A PM index whose value is 0 is treated as absent, and no card is made. card holds the
		// only IndexCardView, used later by refreshView, openDetail and onDestroy.
		boolean havePm = pmIndex != null && pmIndex.getIndexValue() != 0;
		if (havePm) {
			// make card
			card = new IndexCardView(getBaseContext(), this);
			// bind
			card.bind(cityCode, pmIndex);
			View atView = card.getView();
			// add view
			cardContainer.addView(atView);
			// This view gets no tag here; onClick tags it with pmIndex when tapped.
			atView.setOnClickListener(this);
		}
	}
	
	private void addIndexCard(IndexInfo info) {
	   // The row is inflated without a parent, so its root layout attributes are not applied and
	   // addView gives it the LinearLayout defaults.
	   View view = getLayoutInflater().inflate(R.layout.app_index_living_item, null, false);
	   
	   ImageView imageView = (ImageView) view.findViewById(R.id.icon);
	   TextView indexNameText = (TextView) view.findViewById(R.id.index_name);
	   TextView levelText = (TextView) view.findViewById(R.id.level);
	   // The local icon shows first; a non-empty URL then loads the remote image into the same
	   // view, replacing the local icon once it arrives.
	   imageView.setImageResource(info.getIconResId());
	   String imgUrl = info.getIconUrl();
	   if (!TextUtils.isEmpty(imgUrl)) {
		   ImageLoader.getInstance().displayImage(imgUrl, imageView, imageOptions, null);
	   }
	   indexNameText.setText(info.getName());
	   levelText.setText(info.getLevel());
	   int color = info.getLevelColor(getResources());
	   levelText.setTextColor(color);
	   view.setOnClickListener(this);
	   // The tag lets openDetail and refreshView tell a row from the PM card and find its data.
	   view.setTag(info);
	   
	   cardContainer.addView(view);
	}
	
	private void updateScores(View view, IndexInfo info) {
		TextView positive = (TextView) view.findViewById(R.id.positive);
		TextView negative = (TextView) view.findViewById(R.id.negative);
		// The manager returns the good share as a percentage for this city, type and key, and the
		// negative figure is 100 minus it, so the two shown values sum to 100, e.g. 63 gives "63%"
		// and "37%".
		int total = (info.getGoodCount() + info.getBadCount());
		int positiveCount = this.indexDataManager.getGoodPercent(cityCode, info.getIndexType(), info.getIndexKey(), info.getGoodCount(), total);
    	
    	positive.setText(new StringBuilder().append(positiveCount).append("%").toString());
		negative.setText(new StringBuilder().append(100 - positiveCount).append("%").toString());
	}
	
	private void refreshView(View view) {
		if (view == null) return;
		
		try {
			Object tag = view.getTag();
			// An IndexInfo tag means a list row; anything else is taken as the PM card, which is
			// refreshed only if it was created.
			if (tag instanceof IndexInfo) {
				IndexInfo info = (IndexInfo) tag;
				updateScores(view, info);
			} else if (card != null) {
				card.refresh();
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	private void updateDateLabel() {
		// The date comes from indexData, or else from weatherExtra. When both are missing, the
		// no-date message and the refresh button are shown and the date label is left unchanged.
		if (indexData == null) return;
		
		try {
			Date date = indexData.getDate();
			if (date == null) {
				if (weatherExtra == null) {
					emptyView.setText(getString(R.string.index_living_no_date));
					emptyView.setVisibility(View.VISIBLE);
					refreshButton.setVisibility(View.VISIBLE);
					return;
				}
				date = weatherExtra.getDate();
			}
			emptyView.setVisibility(View.GONE);
			String weatherDate = getDateString();
			Date todayDate = DensityUtil.resolveDate(date, weatherDate);
			Date queryDate = DensityUtil.parseDate(weatherDate);
			Resources res = getResources();
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(queryDate);
			int queryYear = calendar.get(Calendar.YEAR);
			int queryMonth = calendar.get(Calendar.MONTH);
			int queryDay = calendar.get(Calendar.DATE);
			
			calendar.setTime(todayDate);
			int todayYear = calendar.get(Calendar.YEAR);
			int todayMonth = calendar.get(Calendar.MONTH);
			int todayDay = calendar.get(Calendar.DATE);

			int color = res.getColor(R.color.index_date_normal);
			// The label gets the "today" colour only when both dates fall on the same calendar
			// day. It is printed as MM.dd with month+1 because Calendar.MONTH is zero-based, e.g.
			// 5 March shows "03.05".
			if (queryYear == todayYear && queryMonth == todayMonth && queryDay == todayDay) {
				color = res.getColor(R.color.index_date_today);
			}
			dateView.setTextColor(color);
			dateView.setText(String.format("%02d.%02d", todayMonth+1, todayDay));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getDateString() {
		// Returns null when there is no weather extra.
		String weatherDate = null;
		if (weatherExtra != null) {
			weatherDate = weatherExtra.getDateString();
		}
		return weatherDate;
	}
	
	private void fillWeatherHeader() {
		if (weatherExtra != null) {
			String today = weatherExtra.getWeatherText();
			String highLow = weatherExtra.getTemperatureRange();
			// The header container is shown only when both the weather text and the temperature
			// range exist.
			if (today != null && highLow != null) {
				((TextView) findViewById(R.id.info)).setText(today);
				((TextView) findViewById(R.id.max_mix)).setText(highLow);
				findViewById(R.id.weather_info_container).setVisibility(View.VISIBLE);
				findViewById(R.id.right).setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// Tapped views are remembered so that onResume can refresh their figures after the detail
		// screen returns.
		case R.id.root:
			lastClickedView = v;
			openDetail(v);
			break;
		case R.id.alert_card:
		case R.id.pm_card:
			lastClickedView = v;
			// The tag is overwritten with pmIndex so that openDetail sees a non-null tag that is
			// not an IndexInfo and takes the PM branch.
			v.setTag(pmIndex);
			openDetail(v);
			break;
		case R.id.refresh:
			// Without login this only starts the login flow. Otherwise the current task is
			// cancelled before a new forced-refresh task replaces it.
			if (checkLogin()) {
				if (loadTask != null) {
					loadTask.cancelTask();
				}
				loadTask = new IndexLoadTask(this);
				loadTask.setForceRefresh();
				loadTask.execute();
			}
			break;
		case R.id.title_share:
			shareScreenshot();
			break;
		default:
			break;
		}
	}

	private void openDetail(View v) {
		Object tag = v.getTag();
		// An untagged view opens nothing.
		if (tag == null) return;
		
		IndexInfo indexInfo = null;
		PmIndex pm = null;
		int pos = 0;
		if (tag instanceof IndexInfo) {
			indexInfo = (IndexInfo) tag;
			String linkUrl = indexInfo.getLinkUrl();
			// A row with a non-empty, enabled link opens the web page instead of the detail
			// screen. The PM branch passes the card's selected index as pos; rows pass pos 0 and a
			// null pm.
			if (!TextUtils.isEmpty(linkUrl) && indexInfo.isLinkEnabled()) {
				UIElecSupplierWebviewAty.start(this, indexInfo.getName(), linkUrl);
				return;
			}
		} else {
			pm = this.pmIndex;
			pos = card.getSelectedIndex();
		}
		UIIndexLivingDetailAty.start(this, cityId, cityCode, cityName, indexInfo, pm, weatherExtra, pos);
	}
	
	private boolean checkLogin() {
		// A non-null current user info counts as logged in.
		Object loginInfo = LoginSdk.getCurrentUserInfo();
		if (loginInfo == null) {
			LoginSdk.login(this, null);
			return false;
		}
		return true;
	}
	
	private void shareScreenshot() {
    	// The button is disabled during capture to block repeated taps; the finally block
    	// re-enables it on every outcome.
    	this.shareButton.setEnabled(false);
    	this.shareButton.setPressed(false);
    	this.shareButton.setFocusable(false);
    	Bitmap tmpBitmap = null;
    	try {
    		final View contentView = findViewById(R.id.content);
			ViewGroup.LayoutParams param = contentView.getLayoutParams();
			// This cast requires margin layout params on the content view; any exception it throws
			// is caught below and only logged.
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) param;
			int top = contentView.getPaddingTop();
			int bottom = contentView.getPaddingBottom();
			
			View header = findViewById(R.id.header);
			top += header.getMeasuredHeight();
			
			View come = findViewById(R.id.come);
			top += come.getMeasuredHeight();
			
			int cardH = cardContainer.getMeasuredHeight();
			
			int w = header.getMeasuredWidth();
			// 总的高度
			int height = top + bottom + margin.bottomMargin + cardH;
	    	System.gc();
	    	tmpBitmap = Bitmap.createBitmap(w, height, Bitmap.Config.RGB_565);// 缓存view 
	    	Canvas canvas = new Canvas(); 
	    	canvas.setBitmap(tmpBitmap); 
	    	{// 绘制背景图
	    		// 先保存状态
	    		canvas.save();
	    		// The window background must be a BitmapDrawable for this cast; it is drawn over
	    		// the whole bitmap height.
	    		Drawable drawable = this.findViewById(android.R.id.content).getBackground();
	    		Bitmap bg = ((BitmapDrawable) drawable).getBitmap();
	    		drawBackground(canvas, bg, 0, canvas.getHeight());
	    	}
			header.draw(canvas);
			
			View background = findViewById(R.id.background);
			// Translations accumulate. The header is drawn at the top, the background sits below
			// the header, and the same black mask alpha as the screen is applied. The "come" view
			// is then shifted by the left margin, and the cards are drawn below it.
			canvas.translate(0, header.getMeasuredHeight());
			background.draw(canvas);
			canvas.drawARGB(SettingsManager.getInstance(this).getMaskAlpha() * 255 / 100, 0, 0, 0);
			
			canvas.translate(margin.leftMargin, 0);
			come.draw(canvas);
			canvas.translate(0, come.getMeasuredHeight());
			cardContainer.computeScroll();
			cardContainer.draw(canvas);
			// restore pops the save made before the background, undoing all the translations.
			canvas.restore();
			
	    	try {
	    		// The bitmap is detached from the canvas before it is handed on; failures here are
	    		// only logged.
	    		canvas.setBitmap(null);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	} 
	    	
	    	// The bitmap is passed to ShareManager here and is recycled in this method only on
	    	// failure.
	    	ShareManager.getInstance(this).shareIndex(tmpBitmap, cityId, indexData.getIndexInfos());
		} catch (Exception e) {
			e.printStackTrace();
			if (tmpBitmap != null) {
				tmpBitmap.recycle();
			}
		} catch (OutOfMemoryError e){
    		Toast.makeText(this, R.string.index_living_share_oom, Toast.LENGTH_LONG).show();
    		if (tmpBitmap != null) {
				tmpBitmap.recycle();
			}
    		System.gc();
    	} finally {
    		this.shareButton.setEnabled(true);
    		System.gc();
    	}
	}
	
	@Override
	protected void onDestroy() {
		// The card and the pending load are torn down before super.onDestroy.
		if (card != null) {
			card.destroy();
		}
		if (loadTask != null) {
			loadTask.cancelTask();
		}
		super.onDestroy();
	}

}
