/*
 * Runs the startup screen in two phases. start() inflates the splash layout and posts a delayed
 * call to the SplashDoneListener, while showGuide builds a ViewPager of guide images found by
 * drawable name, but only while view is null, so it builds nothing on an instance whose start()
 * already set view. showLastPage needs showGuide to have run; it either appends a recommended-app
 * page whose enter button calls EnterListener.onEnter(true), or reveals the enter button on the
 * last image page, which calls GuideFinishListener. The pages list is shared with
 * GuidePagerAdapter, so appended pages appear after notifyDataSetChanged.
 */
package com.ralrazo.UI.startup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.CommData.GuideAppItems;
import com.ralrazo.UI.R;
import com.ralrazo.UI.viewPager.GuideSquarePageIndicator;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.config.ConfigHelper;

import java.util.ArrayList;

public class SplashGuidePage extends BasePage{
	public int currentPage = 0;
	private ImageView splashLogo, splashTitle;
	private LinearLayout splashTip;
	private RelativeLayout splashContent;
	/**
	 * Milliseconds before onDone fires; startCountdown sets 1500 with a splash bitmap and 1100
	 * without.
	 */
	private int splashDelay = 1100;
	private SplashDoneListener splashListener;
	private ViewPager viewPager;
	private GuideSquarePageIndicator indicator;
	private ArrayList<View> pages = new ArrayList<View>();
	private LinearLayout selectItem;
	/**
	 * Null until showLastPage receives an app item.
	 */
	public CheckBox checkBox;
	private PagerAdapter pagerAdapter;
	private Bitmap background;
	private View lastPage, appPage;
	private EnterListener enterListener;
	private GuideFinishListener finishListener;

	/**
	 * Reports each page selection under G1 with its index; page 0 is reported directly in
	 * showGuide.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pages) {
			Reporter.getInstance().reportAction("G1", pages, true);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	public SplashGuidePage(Context context) {
		super(context);
	}

	/**
	 * inflateView must come first, since startCountdown uses view and splashContent.
	 */
	public void start() {
		inflateView();
		startCountdown();
	}

	/**
	 * Calls super.recycle() first, then drops the splash background and recycles the bitmap, so
	 * neither the bitmap nor the views may be used afterwards.
	 */
	@Override
	public void recycle() {
		super.recycle();
		if (splashContent != null) {
			splashContent.setBackgroundDrawable(null);
			splashContent = null;
		}
		if (background != null) {
			background.recycle();
			background = null;
		}
	}

	@Override
	protected void inflateView() {
		view = View.inflate(context, R.layout.main_splash, null);
		splashContent = (RelativeLayout) view
				.findViewById(R.id.loading_content);
		splashLogo = (ImageView) view.findViewById(R.id.loading_logo);
		splashTitle = (ImageView) view.findViewById(R.id.loading_title);
		splashTip = (LinearLayout) view.findViewById(R.id.loading_tip);
	}

	// 启动倒计时，尝试加载闪屏背景
	@Override
	protected void startCountdown() {
		// loadSplashBitmap returns null, so the plain-splash branch below is the one taken.
		background = loadSplashBitmap();
		if (background != null) { // 存在闪屏背景
			// 加大延时
			splashDelay = 1500;
			// 隐藏logo内容
			splashContent.setVisibility(View.GONE);
			view.setBackgroundDrawable(new BitmapDrawable(context
					.getResources(), background));
			// new Handler() binds to the calling thread's Looper, so start() must run on a thread
			// that has one; splashListener must be set before the delay ends, as run() calls it
			// without a null check.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					splashListener.onDone();
				}
			}, splashDelay);
		} else {
			// 使用普通闪屏
			splashDelay = 1100;
			view.setBackgroundResource(R.drawable.bg_loading_clear_800);
			splashContent.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					splashListener.onDone();
				}
			}, splashDelay);
		}
	}

	public void showGuide(final EnterListener enterListener) {
		try {
			this.enterListener = enterListener;
			if (this.view == null) {
				this.view = View.inflate(context, R.layout.guide_view, null);
				viewPager = (ViewPager) view.findViewById(R.id.pager);
				indicator = (GuideSquarePageIndicator) view
						.findViewById(R.id.indicator);
				
				Resources resources = this.context.getResources();
				String packageName = this.context.getPackageName();
				// A lastVersion of 0, also the default when unset, selects the new-user image set.
				String versionPrefix = "";
				if (ConfigHelper.getInstance(this.context).getInt("lastVersion", 0) == 0 ) {
					versionPrefix = "guide_new_user";
				}else
					versionPrefix = "guide";
				// Probes prefix_0, prefix_1 and onward until getIdentifier returns 0; for example,
				// with guide_0 and guide_1 present, two pages are added and lastPage is
				// pages.get(1), while with none found lastPage stays null.
				int i = 0;
				while (true ) {
					int id = resources.getIdentifier(String.format(versionPrefix+"_%d", i), "drawable", packageName);
					if (id != 0) {
						// This local view shadows the field; this.view stays the guide root.
						View view = View.inflate(this.context, R.layout.guide_first_view, null);
						ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide);
						ImageLoader.with(view).load(id).into(imageView);
						this.pages.add(view);
						i ++;
					}else {
						if (i > 0) {
							lastPage = this.pages.get(i - 1);
						}
						break;
					}
				}

				// The adapter keeps this same list, so pages appended later are counted after
				// notifyDataSetChanged.
				pagerAdapter = new GuidePagerAdapter(pages);
				viewPager.setAdapter(pagerAdapter);

				viewPager.addOnPageChangeListener(pageListener);

				Reporter.getInstance().reportAction("G1", 0, true);
				// The indicator stays hidden until showLastPage knows the final page count.
				indicator.setVisibility(View.GONE);

			}
		} catch (Exception e) {
			// Any setup failure is printed and swallowed, leaving whatever fields were set before
			// it.
			e.printStackTrace();
		}
	}

	/** 闪屏图像，目前不提供，始终返回null */
	private Bitmap loadSplashBitmap() {
		return null;
	}

	/** 设置闪屏结束监听器 */
	public void setSplashListener(SplashDoneListener listener) {
		splashListener = listener;
	}

	/** 闪屏结束回调 */
	public interface SplashDoneListener {
		public void onDone();
	}

	/** 显示最后一页，包含推荐应用 */
	public void showLastPage(GuideAppItems.AppItem item) {
		// An app item adds a page whose enter button reports G301 and calls
		// enterListener.onEnter(true).
		if (item != null) {
			this.appPage = View.inflate(this.context, R.layout.guide_last_view, null);

			ImageView enterButton = (ImageView) this.appPage.findViewById(R.id.guide_enter_btn);
			enterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Reporter.getInstance().reportAction("G301");
					if (enterListener != null) {
						enterListener.onEnter(true);
					}
				}
			});

			this.pages.add(appPage);
			int count = this.pages.size();

			this.indicator.setSnap(true);
			this.indicator.setTotalPage(count);
			this.indicator.setViewPager(viewPager, 0);
			this.indicator.setVisibility(View.VISIBLE);

			this.pagerAdapter.notifyDataSetChanged();

			ImageView guideEnterIcon = (ImageView) this.appPage.findViewById(R.id.guide_app_icon);
			TextView guideEnterTitle = (TextView) this.appPage.findViewById(R.id.guide_app_title);
			TextView guideEnterDes = (TextView) this.appPage.findViewById(R.id.guide_app_des);
			this.selectItem = (LinearLayout) this.appPage.findViewById(R.id.guide_select_item);
			this.checkBox = (CheckBox) this.appPage.findViewById(R.id.guide_item_icon_check);

			loadAppIcon(guideEnterIcon, item.icon);
			if (!TextUtils.isEmpty(item.title)) {
				guideEnterTitle.setText(item.title);
				guideEnterTitle.setVisibility(View.VISIBLE);
			} else {
				guideEnterTitle.setText("");
				guideEnterTitle.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(item.desc)) {
				guideEnterDes.setText(item.desc);
				guideEnterDes.setVisibility(View.VISIBLE);
			} else {
				guideEnterDes.setText("");
				guideEnterDes.setVisibility(View.GONE);
			}
			this.selectItem.setVisibility(View.VISIBLE);
			Reporter.getInstance().reportAction("G201", true);
		} else {
			// Without an app item, the enter button on the last guide image is shown instead; this
			// needs lastPage, so showGuide must have found at least one image.
			this.pagerAdapter.notifyDataSetChanged();
			ImageView enterButton = (ImageView) this.lastPage.findViewById(R.id.guide_enter_btn);
			enterButton.setVisibility(View.VISIBLE);
			enterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Reporter.getInstance().reportAction("G301");
					if (finishListener != null) {
						finishListener.onFinish();
					}
				}
			});
		}

		// One page in total, for example a single guide image and no app item, hides the
		// indicator; otherwise the indicator is bound to the pager starting at page 0.
		int count = this.pages.size();
		if (count == 1) {
			this.indicator.setVisibility(View.GONE);
		} else {
			this.indicator.setSnap(true);
			this.indicator.setTotalPage(count);
			this.indicator.setViewPager(viewPager, 0);
			this.indicator.setVisibility(View.VISIBLE);
		}

		pagerAdapter.notifyDataSetChanged();
	}

	/** 载入推荐应用Icon */
	private void loadAppIcon(ImageView imageView, String url) {
		// An empty url leaves the icon as inflated.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.with((View) imageView).placeholder(R.drawable.guide_app_icon).load(url).into(imageView);
		}
	}

	/**
	 * Serves the prebuilt views in pages instead of inflating new ones: instantiateItem attaches
	 * the stored view at index 0 and returns it as its own key, and destroyItem detaches it again.
	 * getItemPosition keeps its default, so on notifyDataSetChanged existing pages stay put while
	 * the new count is picked up.
	 */
	class GuidePagerAdapter extends PagerAdapter {
		ArrayList<View> pages = new ArrayList<View>();

		public GuidePagerAdapter(ArrayList<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return this.pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View page = this.pages.get(position);
			((ViewPager) container).removeView(page);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View page = this.pages.get(position);
			((ViewPager) container).addView(page, 0);
			return page;
		}
	}

	/** 设置引导页面结束监听器 */
	public void setFinishListener(GuideFinishListener listener) {
		this.finishListener = listener;
	}

	/** 引导页面结束回调 */
	public interface GuideFinishListener {
		public void onFinish();
	}

	public interface EnterListener {
		void onEnter(boolean isView);
	}
}
