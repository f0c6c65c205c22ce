/*
 * Shows an ad place as a swipeable banner that auto-advances, with an optional close button and
 * page dots. bindData stores the AdPlaceInfo, attaches a fresh AdPagerAdapter and starts the timer
 * on autoScrollHandler. The adapter fills pages with AdItemView objects and receives their clicks
 * through onItemClick, which reports them by the place's src and the adSource value set in
 * onVisibilityChanged. placeInfo, userScrolling and the handler are shared between the adapter,
 * the page listener and the timer, so bindData must run before the handler, adapter or close
 * button read placeInfo.
 */
package com.ralrazo.UI.AD;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Ctrl.BannerViewPager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.util.CalendarUtils;

public class AdBannerView implements View.OnClickListener, AdView {
	
	/**
	 * Pages map onto the ad list by position modulo its size, and the adapter is also the click
	 * listener of every AdItemView it creates.
	 */
	public class AdPagerAdapter extends PagerAdapter implements AdItemView.OnItemClickListener {

		@Override
		public int getCount() {
			// Before bindData sets placeInfo there are no pages.
			if (null == placeInfo){
				return 0;
			}
			// Zero or one item gives an exact count, so a single ad cannot be swiped or looped.
			if (placeInfo.adItemList.size() <= 1){
				return placeInfo.adItemList.size();
			}
			
			// With two or more items the count is effectively endless, so swiping never reaches an
			// end and the modulo in instantiateItem wraps it.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			return object == view;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With 3 ads, position 7 gives 7 % 3 = 1, so the page shows adItemList.get(1).
			int p = position % placeInfo.adItemList.size();
			AdItemView view  = itemViews[p % 3];
			if (null == view){
				view = new AdItemView(context);
				view.setListener(this);
			}
			AdItem item = placeInfo.adItemList.get(p);
			view.setLayoutType(placeInfo.style);
			view.bindItem(item, p);
			// The view is added only if it has no parent, since adding a view that already has one
			// throws.
			if (null == view.getView().getParent()){
				container.addView(view.getView());			
			}
			return view.getView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the page view that instantiateItem returned and added.
			container.removeView((View) object);
		}

		@Override
		public void onItemClick(int position) {
			// position is the list index that instantiateItem passed to bindItem, not the pager
			// position.
			if (placeInfo.adItemList.size() > 0){
				AdItem item = placeInfo.adItemList.get(position);
				// src 1 only logs the place and title. src 2 reports the first click of an item
				// once. Any other value just notifies adListener.
				switch (placeInfo.src) {
					case 1:
						Analytics.submitEvent(context, 460006, placeInfo.placeId
								+ "_" + item.title);
						break;
					case 2:
						AdPlaceInfo adInfo = new AdPlaceInfo();
						adInfo.adItemList.add(item);
						if (!item.isClick){
							item.isClick = true;
							if (null != adInfo.adItemList && adInfo.adItemList.size() > 0){
								// adSource comes from onVisibilityChanged. Values 1, 2 and 3
								// select events 490102, 490202 and 490302. Any other value reports
								// nothing, yet the item is still marked clicked and the listener
								// is notified.
								if(adSource==1){
									reportClick(context.getApplicationContext(), adInfo.adItemList, 490102);
								} else if(adSource==2){
									reportClick(context.getApplicationContext(), adInfo.adItemList, 490202);
								} else if(adSource==3){
									reportClick(context.getApplicationContext(), adInfo.adItemList, 490302);
								}
							}
							break;
						}
						// an item that was already clicked does not notify the listener again
						return;
					default:
						break;
				}
				if (null != adListener){
					adListener.onAdAction();
				}
			}
				
		}
	}

	/**
	 * Source code set by onVisibilityChanged and read only when a src 2 click is reported.
	 */
	private int adSource;

	private Context context;
	View rootView;
	
	private View closeButton;
	private BannerViewPager viewPager;
	private AdPagerAdapter pagerAdapter;
	private LinearLayout dotLayout;
	
	private int bannerHeight = 0;
	private AdView.OnAdActionListener adListener;
	private AdPlaceInfo placeInfo;
	private View[] pageViews = new View[3];
	private OnCloseListener listener;
	
	/**
	 * Delay in milliseconds between automatic page advances, shared by every instance.
	 */
	private static int switchInterval = 3500;
	private AdItemView[] itemViews = new AdItemView[3];
	
	private boolean dotsEnabled = false;
	/**
	 * True while the user drags the pager, so a timer tick skips its advance but still
	 * reschedules.
	 */
	private boolean userScrolling = false;
	private Handler autoScrollHandler;
	
	public AdBannerView(Context context, AdView.OnAdActionListener adListener) {
		
		this.context = context;
		this.adListener = adListener;
		findViews();
		initCloseButton();
		initHandler();
	}

	private void initHandler() {
		// Each tick advances one page with animation and then reschedules itself. removeMessages
		// keeps at most one tick pending, so repeated bindData calls do not stack timers. With one
		// item or none it returns without rescheduling, and auto-scroll stays stopped until
		// bindData runs again. Closing the banner or taking rootView off its window stops the ticks;
		// attaching it again restarts them while the banner is shown with more than one item.
		autoScrollHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (null != viewPager ){
					// Needs bindData to have set placeInfo, since it is read without a null check.
					if (null == pagerAdapter || placeInfo.adItemList.size() <= 1){
						return;
					}
					if (!userScrolling){
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
					}
				}
				autoScrollHandler.removeMessages(0);
				autoScrollHandler.sendEmptyMessageDelayed(0, switchInterval);
			}
		};
		rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Restarts only for a bound, visible banner with at least two ads. After the close
				// button sets GONE, reattaching does not restart it.
				if (null != pagerAdapter && placeInfo.adItemList.size() > 1 && rootView.getVisibility() == View.VISIBLE){
					autoScrollHandler.removeMessages(0);
					autoScrollHandler.sendEmptyMessageDelayed(0, switchInterval);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				autoScrollHandler.removeMessages(0);
			}
		});
	}

	private void initCloseButton() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The close time is stored through the app data store, and the banner hides and
				// stops scrolling before onClose runs.
				placeInfo.closeTime = System.currentTimeMillis();
				WidgetDataManager widget = WidgetDataManager.getInstance(context);
				widget.getAppDataStore().saveAdCloseStatus(placeInfo);
				rootView.setVisibility(View.GONE);
				autoScrollHandler.removeMessages(0);
				if(listener != null){
					listener.onClose();
				}
			}
		});
	}

	private void findViews() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.main_ad_layout,null ,false);
		dotLayout = (LinearLayout)rootView.findViewById(R.id.dot_layout);

		closeButton = rootView.findViewById(R.id.close_btn);
		viewPager = (BannerViewPager)rootView.findViewById(R.id.ad_info_pager);
	}

	/**
	 * The width argument is ignored. -1 equals ViewGroup.LayoutParams.MATCH_PARENT and also sets
	 * the pager's matchParent flag.
	 */
	public void setBannerHeight(int with, int height) {
		this.bannerHeight = height;
		RelativeLayout.LayoutParams vpLayoutParams  = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		vpLayoutParams.height = bannerHeight;
		viewPager.setLayoutParams(vpLayoutParams);		
		if(-1 == height)
		{
			viewPager.matchParent = true;
		}
	}


	/**
	 * Each call replaces the adapter and page listener, and the close button shows only when
	 * expireln is positive.
	 */
	public void bindData(AdPlaceInfo info) {
		this.placeInfo = info;
		this.pagerAdapter = new AdPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		
		if (info.expireln > 0){
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				if (dotsEnabled){
					// The endless pager index is reduced to the ad index, so it matches the dot
					// child at that position.
					index = index %placeInfo.adItemList.size();
					for (int j = 0; j < dotLayout.getChildCount(); j++) {
						ImageView iv = (ImageView)dotLayout.getChildAt(j);
						if (j == index){
							iv.setImageResource(R.drawable.page_dot_selected);
						} else {
							iv.setImageResource(R.drawable.page_dot_normal);
						}
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Only DRAGGING and IDLE change the flag. SETTLING leaves it as it was.
				if (state == ViewPager.SCROLL_STATE_DRAGGING){
					userScrolling = true;
				} else if (state == ViewPager.SCROLL_STATE_IDLE){
					userScrolling = false;
				}
			}
		});
		if (dotsEnabled){
			initDots();
		} else {
			dotLayout.setVisibility(View.INVISIBLE);
		}
		autoScrollHandler.removeMessages(0);
		autoScrollHandler.sendEmptyMessageDelayed(0, switchInterval);
	}

	private void initDots() {
		// With one ad or none the layout is hidden, yet a dot is still built for each ad. The
		// first dot starts selected, matching page 0.
		int adCount = placeInfo.adItemList.size();
		if (adCount <= 1){
			dotLayout.setVisibility(View.INVISIBLE);
		}
		dotLayout.removeAllViews();
		for (int i = 0; i < adCount; i++) {
			ImageView iv = new ImageView(context);
			// Each dot is 10dp square with a 3dp left gap.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CalendarUtils.dpToPx(10.0F), CalendarUtils.dpToPx(10.0F));
			params.leftMargin = CalendarUtils.dpToPx(3.0F);
			dotLayout.addView(iv, params);
			if (i == 0){
				iv.setImageResource(R.drawable.page_dot_selected);
			} else {
				iv.setImageResource(R.drawable.page_dot_normal);
			}
		}
	}


	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void setCloseListener(OnCloseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onVisibilityChanged(int fromId) {
		this.adSource=fromId;
	}

	/** Reports the click of each ad to its ad page and counts it under the event of the ad's source. */
	private static void reportClick(Context context, java.util.List<AdItem> items, int eventId) {
		for (AdItem item : items) {
			SubmitViewShowTool.showHtmlPage(item.webView == null ? null : item.webView.html, item.onClick);
		}
		Analytics.submitEvent(context, eventId);
	}
}
