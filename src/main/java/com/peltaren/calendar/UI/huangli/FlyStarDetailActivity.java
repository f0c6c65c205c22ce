/*
 * Shows the flying-star detail for one date. The date comes from the Intent's "KEY_DATE" extra or
 * falls back to today, CalendarInfo turns it into a FlyStarInfo, and showStarInfo fills the day
 * title, its explanation and a GridView of palace names. The grid adapter highlights the middle
 * cell and draws the others with the textColor and gridItemBgColor fields, which only
 * applyThemeViews assigns. A bottom ad is loaded after the content and is added to or removed from
 * the ad layout according to the load result.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.flystar.FlyingStarsInfoProcess;
import com.peltaren.calendar.UI.ad.HuangliBottomAd;
import com.peltaren.calendar.UI.theme.FlyStarTheme;
import com.jalveDex.CUIProxy;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.theme.SystemAppearance;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞星信息页
 */
public class FlyStarDetailActivity extends UICommonBaseActivity
{

	private GridView gridView;

	/**
	 * Builds the launch Intent; a null dateInfo leaves out the "KEY_DATE" extra, so onCreate then
	 * shows today's star info.
	 */
	public static Intent createIntent(Context context, DateInfo dateInfo)
	{
		Intent intent = new Intent(context, FlyStarDetailActivity.class);
		if (dateInfo != null)
		{
			intent.putExtra("KEY_DATE", dateInfo);
		}
		return intent;
	}

	private TextView dayText;
	private TextView dayDescText;
	private ViewGroup adLayout;
	private View adView;
	private FlyStarAdapter adapter;

	private HuangliBottomAd bottomAd = new HuangliBottomAd();
	private TextView flyStarDescText;

	public FlyStarDetailActivity()
	{
		super("APPEARANCE_ALMANC");
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.cui_almanac_fly_detail;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A missing extra gives null here, and the lookup below then uses today's date instead.
		DateInfo date = (DateInfo) getIntent().getSerializableExtra("KEY_DATE");
		if (date == null)
		{
			date = CalendarInfo.getToday();
		}

		// initViews has to run first, because showStarInfo writes into dayText, dayDescText and
		// the adapter that initViews creates.
		initViews();

		FlyingStarsInfoProcess.FlyStarInfo starInfo = CalendarInfo.getFlyStarInfo(date);

		showStarInfo(starInfo);

		bottomAd.loadAd(this, (bsucc, ad) -> {
			if (bsucc)
			{
				// The ad view is created once and reused on later successful loads; only the
				// binding is redone each time.
				if (adView == null)
				{
					adView = ad.createAdView(this, null);
				}

				// Android throws when adding a view that already has a parent, so the view is
				// added only while detached, e.g. on the first success or after a failure removed
				// it.
				if (adView.getParent() == null)
				{
					adLayout.addView(adView);
				}

				ad.bindAdView(this, adView);
			}
			else
			{
				// On failure the ad view is detached but kept, so a later success can add it back.
				if (adView != null)
				{
					adLayout.removeView(adView);
				}
			}
		});

	}

	private void initViews()
	{
		dayText = (TextView) findViewById(R.id.tvDay);

		gridView = (GridView) findViewById(R.id.gvJiuGong);

		adLayout = (ViewGroup) findViewById(R.id.layoutAd);

		dayDescText = (TextView) findViewById(R.id.tvDayDesc);

		flyStarDescText = (TextView) findViewById(R.id.tvFlyStarDesc);
		flyStarDescText.setText(Html.fromHtml("九星即为一白、二黑、三碧、四绿、五黄、六白、七赤、八白及九紫。九宫按洛书排布，飞星轨迹由中宫作起点，然后按照洛书数序飞移，因此，飞星轨迹又称洛书轨迹(洛书步法)。顺飞：数字由小到大排列。逆飞：数字由大到小排列。顺逆飞排列顺序，按洛书由中为一<font color='#FA7F48'>乾一兑一艮一离一坎一坤一震一巽</font>一中排列。<br>在历法上，每六十年称为“元”，上元掌管六十年，中元掌管六十年，下元掌管六十年，三元一共一百八十年。将九宫的九粒星套入这一百八十年当中，每一粒星掌管二十年。<br>一白星掌管的二十年称为[一运]; 二黑星掌管的二十年称为[二运]; 三碧星掌管的二十年称为[三运]; 四绿星掌管的二十年称为[四运]; 五黄星掌管的二十年称为[五运]; 六白星掌管的二十年称为[六运]; 七赤星掌管的二十年称为[七运]; 八白星掌管的二十年称为[八运]; 九紫星掌管的二十年称为[九运]。当[九运]即一百八十年结束的时候，又再由一白星掌管[一运]，如此循环不息不地计算地球的时空。<br>"));

		adapter = new FlyStarAdapter();
		gridView.setAdapter(adapter);
	}

	public void showStarInfo(FlyingStarsInfoProcess.FlyStarInfo starInfo)
	{
		// A null starInfo leaves the texts and grid as they were.
		if (starInfo != null)
		{
			dayText.setText("流日:" + starInfo.title);
			dayDescText.setText(starInfo.explain);
			adapter.setItems(starInfo.flyingStatIndexInfo);
		}
	}

	class FlyStarAdapter extends BaseAdapter
	{

		/**
		 * Palace names in grid order; null means an empty grid.
		 */
		private String[] items;

		@Override
		public Object getItem(int position)
		{
			return getText(position);
		}

		public void setItems(String[] items)
		{
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return items == null ? 0 : items.length;
		}

		public String getText(int position)
		{
			// Out-of-range positions, and any position while items is null, give null instead of
			// throwing.
			return (position >= 0 && position < getCount()) ? items[position] : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cui_almanac_layout_flystar_item, parent, false);
			}

			// 中宫格子
			boolean last = ((position * 2 + 1) == getCount());

			TextView nameText = (TextView) convertView.findViewById(R.id.tvName);
			View dayStarText = convertView.findViewById(R.id.tvFlyStarDay);

			String flyStarName = getText(position);

			// last is true only for the middle position of an odd count: with 9 items, position 4
			// gives 4*2+1 = 9. With an even count no cell matches, so no cell is highlighted.
			if (last)
			{
				dayStarText.setVisibility(View.VISIBLE);
				nameText.setTextColor(Color.WHITE);
				convertView.setBackgroundResource(R.color.cui_orange_3);

				nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);

				nameText.setText(flyStarName);
			}
			else
			{
				dayStarText.setVisibility(View.GONE);
				nameText.setText(flyStarName);
				// textColor and gridItemBgColor stay 0, which is transparent, unless
				// applyThemeViews found the FLY_STAR_ACTIVITY theme item.
				nameText.setTextColor(textColor);
				convertView.setBackgroundColor(gridItemBgColor);

				nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			}
			return convertView;
		}
	}

	@Override
	protected void applyThemeViews(Context ctx)
	{
		super.applyThemeViews(ctx);

		SystemAppearance appearance = getAppearance();

		// A missing theme item skips every step below, including the grid item colours.
		FlyStarTheme flyStarTheme = (FlyStarTheme) CUIProxy.getTheme().getThemeItem("FLY_STAR_ACTIVITY");

		if (flyStarTheme != null)
		{
			List<View> gossipList = new ArrayList<View>();
			gossipList.add(findViewById(R.id.tvXuan));
			gossipList.add(findViewById(R.id.tvLi));
			gossipList.add(findViewById(R.id.tvKun));
			gossipList.add(findViewById(R.id.tvZhen));
			gossipList.add(findViewById(R.id.tvDui));
			gossipList.add(findViewById(R.id.tvGen));
			gossipList.add(findViewById(R.id.tvKan));
			gossipList.add(findViewById(R.id.tvQian));

			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// the theme's colour strings must be valid.
			int textGossipColor = Color.parseColor(flyStarTheme.textGossipColor);
			int bgGossipColor = Color.parseColor(flyStarTheme.bgGossipColor);
			for (int i = 0; i < gossipList.size(); i++)
			{
				// Each of the eight trigram label views is cast to TextView, so those ids must
				// name TextViews in the layout.
				TextView tv = (TextView) gossipList.get(i);
				ThemeUtil.applyTextColor(tv, new ColorElement(textGossipColor));
				ThemeUtil.applyBackgroundColor(tv, new ColorElement(bgGossipColor));
			}
			ThemeUtil.applyGradientColor(getThemeBackground(), appearance.getSecondBoxBackgroundColor());

			ThemeUtil.applyBackgroundColor(findViewById(R.id.viewDivideLine), appearance.getSectionDividingColor());
			ThemeUtil.applyBackgroundColor(findViewById(R.id.layoutFylStarCard), appearance.getThirdBoxBackgroundColor());

			ThemeUtil.applyBackgroundColor(findViewById(R.id.viewLine), appearance.getSectionDividingColor());
			ThemeUtil.applyTextColor(dayText, appearance.getMainColor());
			ThemeUtil.applyTextColor(dayDescText, appearance.getTextColor75());

			ThemeUtil.applyTextColor(((TextView) findViewById(R.id.tvFlyStarTitle)), appearance.getMainColor());
			ThemeUtil.applyTextColor(flyStarDescText, appearance.getTextColor75());
			gridView.setBackgroundColor(Color.parseColor(flyStarTheme.lineColor));

			// Stored for getView rather than applied here, because grid cells are styled as the
			// adapter builds them.
			textColor = appearance.getTextColor75().getValue();
			gridItemBgColor = Color.parseColor(flyStarTheme.gridItemBgColor);
		}
	}

	public int textColor;
	public int gridItemBgColor;
}
