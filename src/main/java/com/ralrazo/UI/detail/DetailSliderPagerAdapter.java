/*
 * Feeds a ViewPager with tip pages built from a DetailTipProvider's DetailSliderItem list. In
 * single mode there is one page, and its item is picked by the gender stored for the provider's
 * city; otherwise each item gets its own page by position. Each page shows one or two images, each
 * opening its own link, plus the provider's tip text.
 */
package com.ralrazo.UI.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.detail.util.CityFavorite;
import com.ralrazo.UI.detail.tip.DetailTipProvider;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.image.ImageLoader;

/**
 * 老黄历Viewpager适配器
 *
 */
public class DetailSliderPagerAdapter extends PagerAdapter {
	private Context context;

	private DetailTipProvider tipConfig;

	// 下拉析出的view是单一的
	private boolean singleMode = false;

	public DetailSliderPagerAdapter(Context context, DetailTipProvider tipConfig, boolean singleMode) {
		this.context = context;
		this.tipConfig = tipConfig;
		this.singleMode = singleMode;
	}

	@Override
	public int getCount() {
		// Single mode reports one page even when the provider has no items.
		return (singleMode) ? 1 : tipConfig.getItems().size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.detail_slider_item, null);
		ImageView imgTip1 = (ImageView) view.findViewById(R.id.img_dsi_tip1);
		ImageView imgTip2 = (ImageView) view.findViewById(R.id.img_dsi_tip2);
		TextView txtTip = (TextView) view.findViewById(R.id.txt_dsi_tip);

		// 拿到真正的内容
		DetailSliderItem content = null;
		// 下拉显示的item（单一数据，该position等于0）
		if (1 == getCount()) {
			// Chosen whenever there is exactly one page, including a non-single list with one
			// item. Gender 1 takes the last item marked male and any other value the last female
			// one; with no match, content stays null and the page keeps its inflated defaults.
			int gender = CityFavorite.getGender(context, tipConfig.getCity());
			if (1 == gender) {
				for (DetailSliderItem item : tipConfig.getItems())
					if (item.gender.equals("male")) {
						content = item;
					}
			} else {
				for (DetailSliderItem item : tipConfig.getItems())
					if (item.gender.equals("female")) {
						content = item;
					}
			}
		} else {
			content = tipConfig.getItems().get(position);
		}

		if (content != null) {
			// getImage() is null only when both images are non-empty, so this is the two-row
			// layout.
			if (content.getImage() == null) {
				// 双行
				ImageLoader.with((View) imgTip1).load(content.image1).into(imgTip1);
				ImageLoader.with((View) imgTip2).load(content.image2).into(imgTip2);
				// Only this branch makes imgTip2 visible; single-row pages leave it as inflated.
				imgTip2.setVisibility(View.VISIBLE);

				// 跳转
				imgTip1.setOnClickListener(new UrlClickListener(content.url1));
				imgTip2.setOnClickListener(new UrlClickListener(content.url2));
			} else {
				// 单行
				ImageLoader.with((View) imgTip1).load(content.getImage()).into(imgTip1);
				// 跳转
				imgTip1.setOnClickListener(new UrlClickListener(content.getUrl()));
			}

			String tip = tipConfig.getTip(context, singleMode);
			txtTip.setText(tip);
		}

		container.addView(view);
		return view;
	}

	/**
	 * POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged, so
	 * changed provider data is shown.
	 */
	@Override
	public int getItemPosition(Object object) {
		// 刷新重用
		return POSITION_NONE;
	}

	class UrlClickListener implements View.OnClickListener {
		private String url;

		public UrlClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			// A null or empty link does nothing; otherwise the click is logged, and an activity
			// starts only if JumpUrlControl returns an intent.
			if (url == null || url.equals(""))
				return;
			Analytics.submitEvent(context, 460003, context.getString(R.string.detail_tip));
			Intent intent = JumpUrlControl.createIntent(context, url);
			if (intent != null)
				context.startActivity(intent);
		}
	}
}
