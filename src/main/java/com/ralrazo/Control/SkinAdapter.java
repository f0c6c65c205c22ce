/*
 * Binds a SkinInfoList to skin rows, reusing each row's views through a SkinViewHolder kept under
 * a dedicated tag key. getView fills the text, state and rating views from one SkinInfo. It then
 * asks the shared WidgetSkinManager for a preview thumbnail keyed by a URL or a local path. A
 * bitmap returned at once is shown immediately. Otherwise the holder's loadCallback receives it
 * later, checks that the key still matches the row, and posts the holder to the handler so
 * showPreview runs on the handler's thread.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.core.WidgetSkinManager;
import com.ralrazo.base.BaseListAdapter;
import com.ralrazo.Widget.render.SkinInfo;
import com.ralrazo.Widget.render.SkinInfoList;

import java.text.DecimalFormat;

public class SkinAdapter extends BaseListAdapter {

	private SkinInfoList skinList;

	private LayoutInflater inflater = null;

	/**
	 * Groups digits in threes, so a download count of 1234567 is shown as "1,234,567".
	 */
	private DecimalFormat countFormat = new DecimalFormat("###,###,###");

	/**
	 * Obtained with the application context, so the loader does not hold on to the Activity that
	 * created the adapter.
	 */
	private WidgetSkinManager imageLoader = null;

	/**
	 * When true, rows hide the rating bar and the downloaded label, and the download-count view
	 * shows the skin name instead of a count.
	 */
	private boolean downloadedOnly = false;
	// Shows the loaded preview on the UI thread
	Handler handler = new Handler(){
		// Built with the no-argument constructor, so messages run on the looper of the thread that
		// created the adapter. loadCallback may fire on another thread and hands its holder over
		// through this handler. showPreview is called with halt true, so a null bitmap shows the
		// text info instead of the spinner.
		public void handleMessage(android.os.Message msg) {
			if(msg.obj != null){
				if(msg.obj instanceof SkinViewHolder){
					SkinViewHolder viewHolder = (SkinViewHolder) msg.obj;
					viewHolder.showPreview(viewHolder.bitmap, true);
				}
			}
			super.handleMessage(msg);
		}
	};
		

	public SkinAdapter(Context context) {
		super();

		inflater = LayoutInflater.from(context);
		imageLoader = WidgetSkinManager.getInstance(context.getApplicationContext());
	}

	public void setDownloadedOnly(boolean downloadedOnly) {
		this.downloadedOnly = downloadedOnly;
	}

	@Override
	public int getCount() {
		// getView reads skinList directly, so setSkinList must be called before any row is bound.
		return skinList != null ? skinList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not a SkinInfo. The row's SkinInfo is available from the
		// row view's plain tag, which getView sets.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SkinViewHolder viewHolder;

		// The holder is stored under R.id.adapter_tag rather than as the plain tag, because the
		// plain tag is overwritten with the current SkinInfo on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.widget_skin_item, parent,
					false);

			viewHolder = new SkinViewHolder();
			viewHolder.previewInfo = (TextView) convertView
					.findViewById(R.id.widget_skin_preview_info);
			viewHolder.stateView = (TextView) convertView
					.findViewById(R.id.widget_skin_state);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.widget_skin_name);
			viewHolder.previewImage = (ImageView) convertView
					.findViewById(R.id.widget_skin_preview);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.widget_skin_progress);
			viewHolder.activityView = (TextView) convertView
					.findViewById(R.id.widget_skin_activity);
			viewHolder.downloadCountView = (TextView) convertView
					.findViewById(R.id.widget_skin_download_count);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.widget_skin_rating);
			viewHolder.authorView = (TextView) convertView
					.findViewById(R.id.widget_skin_author);

			convertView.setTag(R.id.adapter_tag, viewHolder);
		} else {
			viewHolder = (SkinViewHolder) convertView
					.getTag(R.id.adapter_tag);
		}

		// A position at or past the list's size returns the recycled row unchanged.
		if (position < skinList.size()) {
			SkinInfo skinInfo = skinList.get(position);

			convertView.setTag(skinInfo);
			// Holding the SkinInfo's monitor keeps any code that locks the same object from
			// changing it while several of its fields are read for one row.
			synchronized (skinInfo) {
				String activity = skinInfo.getActivityText();
				// Clearing the text on an empty activity matters because a recycled row would
				// otherwise keep the previous skin's activity.
				if (!TextUtils.isEmpty(activity)) {
					viewHolder.activityView.setText("("+activity + ")");
				} else
					viewHolder.activityView.setText("");

				// The update state takes precedence over the downloaded state. In downloaded-only
				// mode, only updates get a label.
				if (skinInfo.hasUpdate()) {

					viewHolder.stateView.setVisibility(View.VISIBLE);
					viewHolder.stateView.setText("更新");
				} else if (!downloadedOnly && skinInfo.isDownloaded()) {
					viewHolder.stateView.setVisibility(View.VISIBLE);
					viewHolder.stateView.setText("已下载");
				} else {
					viewHolder.stateView.setVisibility(View.GONE);
				}

				if ( skinInfo.getName() != null)
					viewHolder.nameView.setText(skinInfo.getName());
				viewHolder.authorView.setText(skinInfo.getAuthor());

				if (downloadedOnly) {
					viewHolder.ratingBar.setVisibility(View.GONE);
					viewHolder.downloadCountView.setText(skinInfo.getName());
					viewHolder.downloadCountView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ratingBar.setRating(skinInfo.getRating());
					viewHolder.ratingBar.setVisibility(View.VISIBLE);

					// INVISIBLE rather than GONE keeps the count's space in the layout, so the row
					// does not shift when the count is zero or negative.
					if (skinInfo.getDownloadCount() <= 0)
						viewHolder.downloadCountView.setVisibility(View.INVISIBLE);
					else {
						viewHolder.downloadCountView.setText(countFormat
								.format(skinInfo.getDownloadCount()));
						viewHolder.downloadCountView.setVisibility(View.VISIBLE);
					}
				}
				// The load key selects the source. An online skin that is not yet downloaded uses
				// its preview URL; every other skin uses the preview directory joined with the
				// file name. The key is stored in the holder so the callback can match it later.
				if (skinInfo.isOnline() && !skinInfo.isDownloaded()) 
				{
					viewHolder.loadKey = skinInfo.getPreviewUrl();
				} else
					viewHolder.loadKey = skinInfo.getPreviewDir() + skinInfo.getPreviewFileName();

				// A null result goes to showPreview with halt false, which shows the progress bar
				// until loadCallback delivers a bitmap for the same key.
				Bitmap bitmap = imageLoader.loadThumbnail(
						skinInfo.getPreviewSource(), viewHolder.loadKey, viewHolder.loadCallback);
				viewHolder.showPreview(bitmap, false);
			}
		}

		return convertView;
	}

	public void setSkinList(SkinInfoList skinList) {
		this.skinList = skinList;
	}

	class SkinViewHolder {
		/**
		 * Starts empty, and onBitmapLoaded requires a non-empty key equal to this one, so a holder
		 * that was never bound ignores every callback.
		 */
		String loadKey = "";
		/**
		 * Set by the callback thread and read by the handler when it shows the preview.
		 */
		Bitmap bitmap = null;
		TextView previewInfo;
		TextView stateView;
		TextView nameView;
		TextView activityView;
		TextView downloadCountView;
		RatingBar ratingBar;
		ImageView previewImage;
		ProgressBar progressBar;
		TextView authorView;

		WidgetSkinManager.BitmapCallback loadCallback = new WidgetSkinManager.BitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap b, String key) {
				// The holder may have been rebound to another skin since the load started.
				// Comparing against the current loadKey drops results that belong to the earlier
				// row.
				boolean keyEqual = !TextUtils.isEmpty(key) && key.equals(loadKey);
				if (keyEqual) {
					bitmap = b;
					handler.sendMessage(	handler.obtainMessage(100,SkinViewHolder.this));
				}
			}
		};

		/**
		 * A non-null bitmap shows the image. A null with halt true means loading finished without
		 * an image, so the info text and name are shown. A null with halt false means loading is
		 * pending, so the spinner and name are shown.
		 */
		public void showPreview(Bitmap b, boolean halt) {
			if (b != null) {
				progressBar.setVisibility(View.GONE);
				previewInfo.setVisibility(View.GONE);
				nameView.setVisibility(View.GONE);
				previewImage.setImageBitmap(b);
				previewImage.setVisibility(View.VISIBLE);
			} else {
				if (halt) {
					progressBar.setVisibility(View.GONE);
					previewInfo.setVisibility(View.VISIBLE);
					nameView.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					nameView.setVisibility(View.VISIBLE);
					previewImage.setVisibility(View.GONE);
					previewInfo.setVisibility(View.GONE);
				}
			}

		}
	}

}
