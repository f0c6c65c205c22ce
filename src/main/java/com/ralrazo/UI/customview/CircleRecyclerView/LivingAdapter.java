/*
 * Builds one carousel item per card of the given list. onCreateViewHolder makes a vertical,
 * centred LinearLayout holding two TextViews and keeps them in a Holder, and onBindViewHolder
 * fills them from the card at that position. The list is held by reference, so the item count and
 * contents follow whatever the caller does to it.
 */
package com.ralrazo.UI.customview.CircleRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.LivingCardInfo;

import java.util.List;

/**
 * One carousel item per living-index card: its title over its value (detail and text).
 */
public class LivingAdapter extends RecyclerView.Adapter<LivingAdapter.Holder> {
	private final List<LivingCardInfo> cards;
	private final Context context;

	static class Holder extends RecyclerView.ViewHolder {
		final TextView title;
		final TextView text;

		/**
		 * The Holder keeps both TextViews, so binding never has to look them up in the item again.
		 */
		Holder(LinearLayout item, TextView title, TextView text) {
			super(item);
			this.title = title;
			this.text = text;
		}
	}

	public LivingAdapter(List<LivingCardInfo> cards, Context context) {
		this.cards = cards;
		this.context = context;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER);
		TextView title = new TextView(context);
		TextView text = new TextView(context);
		item.addView(title);
		item.addView(text);
		return new Holder(item, title, text);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		LivingCardInfo card = cards.get(position);
		holder.title.setText(card.title);
		// The detail is followed by one blank only when it is non-empty, and a null text adds
		// nothing. For example, detail "A" with text "B" shows "A B", and an empty detail with
		// text "B" shows just "B".
		String detail = TextUtils.isEmpty(card.textDetail) ? "" : card.textDetail + " ";
		holder.text.setText(detail + (card.text == null ? "" : card.text));
	}

	@Override
	public int getItemCount() {
		return cards.size();
	}
}
