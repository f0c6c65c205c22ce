package com.ralrazo.UI.weather;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.news.adapter.NewsCardAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;

/**
 * The news list under the weather cards: the card feed of NewsCardAdapter, with the view holders
 * its rows are made of and an observer told of each row that is shown.
 */
public abstract class NewsListAdapter extends NewsCardAdapter {

	public interface OnGetViewObserver {
		void onGetView(int position);
	}

	protected OnGetViewObserver getViewObserver;

	public void setOnGetViewObserver(OnGetViewObserver observer) {
		getViewObserver = observer;
	}

	/**
	 * One row. rootView is the row's view (the same as itemView) and carries the holder as its tag,
	 * so a recycled convertView gives its holder back.
	 */
	public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

		public View rootView;

		public BaseViewHolder(ViewGroup parent, LayoutInflater inflater, int layoutId) {
			this(inflater.inflate(layoutId, parent, false));
		}

		public BaseViewHolder(View view) {
			super(view);
			rootView = view;
			rootView.setTag(this);
		}

		public abstract void bind(NewsCardInfo card);
	}
}
