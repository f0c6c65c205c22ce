/*
 * ArrayAdapter that renders SearchInfo rows. The main text is parsed as HTML, and bits in
 * displayFlags add a note line (0x02) and a recent marker (0x01). When 0x01 is set, the recent
 * state also overrides the main text colour.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.SearchInfo;
import com.ralrazo.UI.R;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<SearchInfo> {

	private LayoutInflater inflater;
	private int displayFlags = 0;
	/**
	 * 0 keeps the layout's own colour; the default is opaque 0xff323232.
	 */
	private int textColor = 0xff323232;

	public SearchAdapter(Context context, List<SearchInfo> objects) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
	}

	public void setDisplayFlags(int flags) {
		this.displayFlags = flags;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No view holder is used, so each bind looks its TextViews up again with findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.seachlist_item, parent, false);
		}

		SearchInfo info = getItem(position);

		TextView textView = (TextView) convertView.findViewById(R.id.list_item_text);
		if (textColor != 0) {
			textView.setTextColor(textColor);
		}
		textView.setText(Html.fromHtml(info.getText()));

		// The note is only ever made visible here, never hidden, so without flag 0x02 the layout's
		// default visibility applies.
		if ((displayFlags & 0x02) != 0) {
			TextView note = (TextView) convertView.findViewById(R.id.list_item_note_text);

			String text = info.getNote();
			note.setText(text);

			note.setVisibility(View.VISIBLE);
		}

		// With 0x01 the recent state overrides textColor: recent rows show the marker and use
		// 0xffd59029, and other rows hide it and use 0xffcccccc. For example, flags 3 enables both
		// the note and this behaviour.
		if ((displayFlags & 0x01) != 0) {
			TextView near = (TextView) convertView.findViewById(R.id.list_item_near_text);

			if (info.isRecent()) {
				near.setVisibility(View.VISIBLE);
				near.setText("");

				textView.setTextColor(0xffd59029);
			} else {
				near.setVisibility(View.GONE);
				textView.setTextColor(0xffcccccc);
			}
		}

		return convertView;
	}

}
