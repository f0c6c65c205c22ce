/*
 * Builds the first-run guide: a ViewPager of image pages loaded from drawables named by a numbered
 * pattern, followed either by a recommended-app last page or by a start button on the last image
 * page. showGuide must run first, because it creates the pager, adapter and indicator that
 * setRecommendLastPage uses. The start button is enabled only while the terms checkbox is ticked.
 * Its click reports an action and then calls either the guide-finished listener or the start
 * listener, depending on which last page was built. Page selections are reported through Reporter.
 */
package com.ralrazo.UI.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.GuideAppItems;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.viewPager.GuideSquarePageIndicator;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.utils.ResourceUtil;
import com.ralrazo.utils.SpanUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.common.ConfigHelper;

import java.util.ArrayList;

public class MainSplashView extends AMainView {
	private IshowMainListenter showListener;
	private IstarMainListenere starListener;
	private ArrayList<View> pageViews = new ArrayList<View>();
	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	private int delayMillis = 1100;
	public int selectedPage = 0;
	public CheckBox agreeCheckBox;
	private GuideSquarePageIndicator indicator;
	private LinearLayout selectItemLayout;
	private View previousPageView;
	private View lastPageView;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			Reporter.getInstance().reportAction("G1", position, true);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};
	/**
	 * Mirrors the terms checkbox; the checked-change listener forces the box back to this value,
	 * so only the click handler really changes it.
	 */
	private boolean agreedToService = true;


	public interface IshowMainListenter {
		void onGuideFinished(boolean needStart);
	}

	public interface IstarMainListenere {
		void onStartClicked();
	}

	public MainSplashView(Context context) {
		super(context);
	}

	@Override
	public void release() {
		super.release();
	}

	public void showGuide(IshowMainListenter listener) {
		try {
			this.showListener = listener;
			// Pages are built only once; later calls just replace showListener.
			if (this.contentView == null) {//只是初始化一次就哦了。
				this.contentView = View.inflate(context, R.layout.guide_view, null);
				pager = this.contentView.findViewById(R.id.pager);
				indicator = this.contentView.findViewById(R.id.indicator);

				// A stored lastVersion of 0 selects the first name pattern; any other value
				// selects the second.
				String theSelectedArea = ConfigHelper.getInstance(context).getInt("lastVersion", 0) == 0 ? "guide_new_user_%d" : "guide_%d";
				// The loop stops at the first index with no matching drawable. For example, with
				// images 0, 1 and 2 present, three pages are built, index 3 ends the loop, and
				// page 2 becomes previousPageView.
				for (int i = 0; ; i++) {
					int pageResId = ResourceUtil.getDrawableId(context, String.format(theSelectedArea, i));
					if (pageResId == 0) {
						if (i > 0) {
							previousPageView = this.pageViews.get(i - 1);//获取上个页面控件
						}

						pagerAdapter = new MyPagerAdapter(this.pageViews);
						pager.setAdapter(pagerAdapter);
						pager.addOnPageChangeListener(pageChangeListener);
						// The first page is reported here because setting the adapter does not
						// fire onPageSelected for position 0.
						Reporter.getInstance().reportAction("G1", 0, true);

						//去掉翻页的icon标志
                        indicator.setVisibility(View.GONE);

						break;
					} else {
						View pageContentView = View.inflate(this.context, R.layout.guide_first_view, null);
						ImageView iv = (ImageView) pageContentView.findViewById(R.id.iv_guide);
						ImageUtil.withView(pageContentView)
								.resource(pageResId)
                                .retryingListener(iv)
								.intoView(iv);
						this.pageViews.add(pageContentView);
					}
				}

			}
		} catch (Exception e) {
			// A failure while building is printed and swallowed, leaving whatever pages were
			// already created.
			e.printStackTrace();
		}
	}

	public void setRecommendLastPage(GuideAppItems.AppItem appItem) {
		View tvStar;
		View layoutStart;
		if (null != appItem) {
			// The recommended page is added after the image pages, and its start button hands
			// control to showListener with needStart set to true.
			lastPageView = View.inflate(context, R.layout.guide_last_view, null);
			layoutStart = lastPageView.findViewById(R.id.layoutStart);
			tvStar = lastPageView.findViewById(R.id.tvStart);
			tvStar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击开始导航的事件
					Reporter.getInstance().reportAction("G301");
					if (showListener != null) {
						showListener.onGuideFinished(true);//需要打开日历界面--
					}
				}
			});
			pageViews.add(lastPageView);
			int totalPage = pageViews.size();//上面可能包含了最后一页的视图
			indicator.setSnap(true);
			indicator.setTotalPage(totalPage);
			indicator.setViewPager(pager, 0);//设置当前选中页面
			indicator.setVisibility(View.VISIBLE);
			pagerAdapter.notifyDataSetChanged();

			ImageView icon = (ImageView) lastPageView.findViewById(R.id.guide_app_icon);
			TextView title = (TextView) lastPageView.findViewById(R.id.guide_app_title);
			TextView des = (TextView) lastPageView.findViewById(R.id.guide_app_des);
			selectItemLayout = (LinearLayout) lastPageView.findViewById(R.id.guide_select_item);
            agreeCheckBox = (CheckBox) lastPageView.findViewById(R.id.guide_item_icon_check);

			//初始化icon
			loadAppIcon(icon, appItem.icon);

			//标题
			if (!TextUtils.isEmpty(appItem.title)) {
				title.setText(appItem.title);
				title.setVisibility(View.VISIBLE);
			} else {
				title.setText("");
				title.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(appItem.desc)) {
				des.setText(appItem.desc);
				des.setVisibility(View.VISIBLE);
			} else {
				des.setText("");
				des.setVisibility(View.GONE);
			}
			selectItemLayout.setVisibility(View.VISIBLE);
			Reporter.getInstance().reportAction("G201", true);
		} else {//为空的时候推荐页面干掉了
            indicator.setVisibility(View.VISIBLE);
			// Without a recommended app, the start button on the last image page is used, and its
			// click goes to starListener rather than showListener.
			layoutStart = previousPageView.findViewById(R.id.layoutStart);
            layoutStart.setVisibility(View.VISIBLE);
			tvStar = layoutStart.findViewById(R.id.tvStart);
			tvStar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Reporter.getInstance().reportAction("G301");
					if (starListener != null) {
						starListener.onStartClicked();//点击开始使用的事件
					}
				}
			});
		}

        //隐私协议代码添加
		if (layoutStart != null) {
			// Applies to whichever start layout was chosen above; the start button begins enabled
			// only if the checkbox is already checked in the layout.
			layoutStart.setVisibility(View.VISIBLE);
            CheckBox serviceAgreeBtn = (CheckBox) layoutStart.findViewById(R.id.cbService);
			agreedToService = serviceAgreeBtn.isChecked();
			if (tvStar != null) {
				tvStar.setEnabled(agreedToService);
			}
			serviceAgreeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click handler flips agreedToService before it sets the box, so the
					// checked-change listener then sees a matching value and enables or disables
					// the start button.
					agreedToService = !agreedToService;
					serviceAgreeBtn.setChecked(agreedToService);
				}
			});
			View finalTvStar = tvStar;
            serviceAgreeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A change that does not match agreedToService is reverted. For example, with
					// agreedToService true, a tap first unchecks the box and is reverted here; the
					// click handler then flips the flag to false and unchecks the box, which
					// passes and disables the start button.
					if (agreedToService != isChecked) {
						serviceAgreeBtn.setChecked(agreedToService);
						return;
					}
					if (finalTvStar != null) {
						finalTvStar.setEnabled(isChecked);
					}
				}
			});
            serviceAgreeBtn.setLinksClickable(true);
			// Link movement makes the URL spans in the checkbox label respond to taps.
			serviceAgreeBtn.setMovementMethod(LinkMovementMethod.getInstance());
			String content = serviceAgreeBtn.getText().toString();
			SpannableString spannableString = new SpannableString(content);

			// Each of the two bracketed phrases becomes a link to its configured address; the
			// label text must contain those exact phrases for the links to appear.
			SpanUtil.setUrlSpan(spannableString, "《隐私声明》", AppConfig
					.GetInstance().URL_PRIVACY_POLICY);
			SpanUtil.setUrlSpan(spannableString, "《用户协议》", AppConfig.GetInstance
					().URL_TERMS_OF_SERVICE);
			serviceAgreeBtn.setText(spannableString);
		}


		int totalPage = pageViews.size();
		// A single page hides the indicator; otherwise the indicator is reset to page 0 with the
		// current total.
		if (totalPage == 1) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setSnap(true);
			indicator.setTotalPage(totalPage);
			indicator.setViewPager(pager, 0);//设置当前选中页面
			indicator.setVisibility(View.VISIBLE);
		}

		// Tells the pager about any appended last page so it can be swiped to.
		pagerAdapter.notifyDataSetChanged();

	}

	private void loadAppIcon(final ImageView imageView,
							 final String iconUrl) {

		// A null or empty URL leaves the icon as defined in the layout.
		if (!TextUtils.isEmpty(iconUrl)) {

			ImageUtil.withView(imageView)
					.loadingPlaceholder(R.drawable.guide_app_icon)
					.url(iconUrl)
					.intoView(imageView);
		}

	}

	public void setStarListener(IstarMainListenere starListener) {
		this.starListener = starListener;
	}

	class MyPagerAdapter extends PagerAdapter {
		/**
		 * The constructor replaces this list with the caller's own list, so pages added to
		 * pageViews later appear after notifyDataSetChanged.
		 */
		ArrayList<View> views = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = views.get(position);
			((ViewPager) container).addView(v, 0);
			return v;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The view is found again by position; it matches the instantiated one because pages
			// are only ever appended to the list.
			View v = views.get(position);
			((ViewPager) container).removeView(v);
		}
	}

	public interface OnSplashEndListener {
	}
}
