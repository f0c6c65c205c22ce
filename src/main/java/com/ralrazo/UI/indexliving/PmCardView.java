package com.ralrazo.UI.indexliving;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.PmIndex;
import com.ralrazo.R;

/**
 * The air card of the detail screen: the air quality value and level of the day (page) the list
 * card showed.
 */
class PmCardView {

	private View view;

	PmCardView(Context context, PmIndex pmIndex, int page) {
		view = LayoutInflater.from(context).inflate(R.layout.app_index_living_item, null, false);
		((TextView) view.findViewById(R.id.index_name)).setText(context.getString(R.string.air));
		((TextView) view.findViewById(R.id.level)).setText(pmIndex.getIndexValue() + " " + pmIndex.getLevel());
	}

	View getView() {
		return view;
	}

	void release() {
		view = null;
	}
}
