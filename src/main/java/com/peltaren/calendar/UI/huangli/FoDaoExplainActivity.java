/*
 * Shows the explanation page for one named Buddhist or Taoist figure. The name and a type flag
 * come from the Intent, the type picks the background, and the body text is the first entry
 * returned by the custom module's explanation query for that name. A bottom ad is then loaded into
 * the ad frame.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.CommData.HuangLiExplainInfo;
import com.peltaren.calendar.UI.ad.HuangliBottomAd;
import com.jalveDex.CUIProxy;
import com.jalveDex.base.UICommonBaseActivity;
import com.dalneno.calendar.almanac.R;

import java.util.Vector;

/**
 * 介绍界面(佛道诸神)
 */
public class FoDaoExplainActivity extends UICommonBaseActivity
{

	private View backgroundView;
	private TextView titleText;
	private TextView contentText;
	private FrameLayout adLayout;
	private String name;

	private int explainType = 0;

	private HuangliBottomAd bottomAd = new HuangliBottomAd();

	public FoDaoExplainActivity()
	{
		super("APPEARANCE_ALMANC");
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.cui_almanac_fo_dao_explain;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		name = getIntent().getStringExtra("INTENT_KEY_NAME");
		// A missing type extra gives 0, which shows the Buddhist background.
		explainType = getIntent().getIntExtra("INTENT_KEY_EXPLAIN_TYPE", 0);
		bindViews();
		setupContent();
	}

	private void bindViews()
	{
		backgroundView = findViewById(R.id.layoutBg);
		titleText = (TextView) findViewById(R.id.tvTitle);
		contentText = (TextView) findViewById(R.id.tvContent);
		adLayout = (FrameLayout) findViewById(R.id.layoutAd);
	}

	private void setupContent()
	{
		// Only 1 selects the Taoist background; 0 and any other value fall to the default.
		switch (explainType)
		{
		case 1:
			// 道
			backgroundView.setBackgroundResource(R.drawable.cui_bg_explain_dao);
			break;
		default:
			// 佛
			backgroundView.setBackgroundResource(R.drawable.cui_bg_explain_fo);
			break;
		}

		titleText.setText(name);

		Vector<HuangLiExplainInfo> vHuangExplain = new Vector<HuangLiExplainInfo>();
		// The query fills the given vector; if it stays empty, the content text keeps whatever the
		// layout set.
		CUIProxy.getCustoModule().queryExplains(9, name, vHuangExplain);

		if (!vHuangExplain.isEmpty())
		{
			HuangLiExplainInfo huangLiExplainInfo = vHuangExplain.get(0);
			contentText.setText(huangLiExplainInfo.getDescribe());
		}

		bottomAd.loadAd(this, new HuangliBottomAd.HuangliBottomAdLoadListener()
		{
			@Override
			public void onAdLoaded(boolean bsucc, HuangliBottomAd ad)
			{
				// These steps run whether or not bsucc is true; clearing the frame first keeps a
				// repeated callback from stacking a second ad view.
				adLayout.removeAllViews();

				ad.adjustSpacerHeight(adLayout);
				HuangliBottomAd.AdViewHolder viewHolder = ad.createViewHolder(adLayout.getContext(), adLayout);
				adLayout.addView(viewHolder.itemView);

				ad.bindViewHolder(adLayout.getContext(), viewHolder);
			}
		});

	}

	@Override
	protected void applyThemeViews(Context ctx)
	{
		super.applyThemeViews(ctx);
	}
}
