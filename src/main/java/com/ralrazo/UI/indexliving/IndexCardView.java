package com.ralrazo.UI.indexliving;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.IndexInfo;
import com.ralrazo.CommData.PmIndex;
import com.ralrazo.R;
import com.ralrazo.manager.IndexDataManager;

/**
 * A living-index card in the index row layout: on the list, the city's air card (view id pm_card,
 * clicked through to the air detail) with its vote shares; on the detail screen, the card of the
 * index shown.
 */
class IndexCardView {

	private final Context context;
	private final View view;
	private String cityCode;
	private PmIndex pmIndex;

	IndexCardView(Context context, UIIndexLivingListAty aty) {
		this.context = context;
		this.view = LayoutInflater.from(context).inflate(R.layout.app_index_living_item, null, false);
		this.view.setId(R.id.pm_card);
	}

	IndexCardView(Context context, IndexInfo info) {
		this.context = context;
		this.view = LayoutInflater.from(context).inflate(R.layout.app_index_living_item, null, false);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(info.getIconResId());
		((TextView) view.findViewById(R.id.index_name)).setText(info.getName());
		TextView level = (TextView) view.findViewById(R.id.level);
		level.setText(info.getLevel());
		level.setTextColor(info.getLevelColor(context.getResources()));
	}

	void bind(String cityCode, PmIndex pmIndex) {
		this.cityCode = cityCode;
		this.pmIndex = pmIndex;
		((TextView) view.findViewById(R.id.index_name)).setText(context.getString(R.string.air));
		((TextView) view.findViewById(R.id.level)).setText(pmIndex.getIndexValue() + " " + pmIndex.getLevel());
		refresh();
	}

	/** Re-reads the vote shares of the air index (after a vote on the detail screen). */
	void refresh() {
		if (pmIndex == null) {
			return;
		}
		int total = pmIndex.getGoodCount() + pmIndex.getBadCount();
		int good = IndexDataManager.getInstance(context).getGoodPercent(cityCode, pmIndex.getIndexType(), "pm",
				pmIndex.getGoodCount(), total);
		((TextView) view.findViewById(R.id.positive)).setText(good + "%");
		((TextView) view.findViewById(R.id.negative)).setText((100 - good) + "%");
	}

	/** The card shows one page (the air of today). */
	int getSelectedIndex() {
		return 0;
	}

	View getView() {
		return view;
	}

	void destroy() {
		pmIndex = null;
	}
}
