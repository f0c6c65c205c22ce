package com.ralrazo.UI.news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Staggered image list. Item heights follow each image's aspect ratio at half the screen width.
 */
public class PinterestAdapter extends BaseAdapter {

	private List<NewsCardInfo> items = new ArrayList();
	LayoutInflater inflater = null;

	public PinterestAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Ad cards are skipped. Null or empty input changes nothing and triggers no notify.
	 */
	public void addItems(List<NewsCardInfo> cards) {
		if (cards != null && cards.size() > 0) {
			for (NewsCardInfo card : cards) {
				if (!card.isAdCard()) {
					items.add(card);
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		return items != null && items.size() != 0 ? items.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final NewsCardInfo item = items.get(i);
		if (view == null) {
			view = inflater.inflate(R.layout.pinterest_item_layout, null);
		}
		if (item != null) {
			ImageView imageTitle = (ImageView) view.findViewById(R.id.pinterestImage);
			if (!TextUtils.isEmpty(item.image)) {
				// Cancels any pending load and resets to the square placeholder, so a recycled
				// view shows neither the old image nor its height.
				ImageLoader loader =ImageLoader.with((View)imageTitle);
                loader.clear(imageTitle);
                PinterestImageTarget.resetImage(imageTitle);
				// The tag kept under the view's id is the URL, so a late result for a different URL
				// is dropped in showImage. Glide keeps its request in the plain tag.
				imageTitle.setTag(R.id.pinterestImage, item.image);
				loader.crossFade().placeholder(R.drawable.image_holder_listpage).load(item.image)
						.into(new PinterestImageTarget(imageTitle, item.image));
			} else {
				PinterestImageTarget.resetImage(imageTitle);
				imageTitle.setTag(R.id.pinterestImage, "");
			}

			TextView tvPhotoNum = (TextView) view.findViewById(R.id.photo_num);
			tvPhotoNum.setText(item.imageCount + "");
		}
		return view;
	}

	private static class PinterestImageTarget extends ImageViewTarget {

		private String imageTag;

		@Override
		protected void setResource(Object resource) {
			showImage((Drawable) resource);
		}

		public PinterestImageTarget(ImageView view, String imageTag) {
			super(view);
			this.imageTag = imageTag;
		}

		/**
		 * Applies only if the URL kept under the view's id is null or still this target's URL.
		 * Height is half the screen width scaled by the image's aspect ratio. For example, a
		 * 1080-wide screen and a 600x900 image give 540*900/600 = 810. A zero intrinsic width throws, the exception is
		 * only logged, and the view is left unchanged.
		 */
		protected void showImage(Drawable data) {
			if (data == null) {
				return;
			}
			try {
				ImageView view = (ImageView) getView();
				synchronized (view) {
					if (view.getTag(R.id.pinterestImage) == null || ((String) view.getTag(R.id.pinterestImage)).equals(imageTag)) {
						view.setScaleType(ImageView.ScaleType.FIT_XY);
						ViewGroup.LayoutParams params = view.getLayoutParams();
						params.height = ScreenUtil.getScreenWidth(view.getContext()) / 2
								* data.getIntrinsicHeight() / data.getIntrinsicWidth();
						view.setLayoutParams(params);
						view.setImageDrawable(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Makes the view square (height = width) and shows the topic background. The final scale
		 * type is CENTER_INSIDE.
		 */
		private static void resetImage(ImageView view) {
			try {
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = params.width;
				view.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			view.setImageResource(R.drawable.bg_topic_details);
		}
	}

}
