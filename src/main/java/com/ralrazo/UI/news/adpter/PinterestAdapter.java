/*
 * Shows non-ad news cards as image tiles with a photo count, each tile's height following its
 * picture's aspect ratio at half the screen's short side. addItems filters and appends, clearItems
 * empties, and both refresh the list. getView resets a tile to a square placeholder, tags its
 * ImageView with the card's image URL and starts a load whose target applies the picture only
 * while that tag still matches.
 */
package com.ralrazo.UI.news.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.utils.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class PinterestAdapter extends BaseAdapter {
	/**
	 * Assigned once and never replaced, so it is never null.
	 */
	private List<NewsCardInfo> items = new ArrayList<NewsCardInfo>();
	LayoutInflater inflater = null;
	
	public PinterestAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void clearItems(){
		this.items.clear();
		notifyDataSetChanged();
	}
	
	public void addItems(List<NewsCardInfo> items){
		if(items == null || items.size() <= 0)
			return;
		// Ad cards are dropped, so positions here differ from those in the source list.
		for(NewsCardInfo info : items)
			if(!info.isAdCard())
				this.items.add(info);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount(){
		return items == null ? 0 : items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return (items == null || items.size() == 0) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsCardInfo card = items.get(position);
		View view = convertView;
		// Every row uses the same layout, so any recycled row is reused as it is.
		if(view == null)
			view = inflater.inflate(R.layout.pinterest_item_layout, null);
		if(card != null){
			ImageView imageView = (ImageView) view.findViewById(R.id.pinterestImage);
			if(!TextUtils.isEmpty(card.image)) {
				ImageUtil util = ImageUtil.withView(imageView);
				// Clearing the earlier request and resetting the size before retagging keeps the
				// previous picture and height off a recycled tile.
				util.clear(imageView);
				PinterestImageLoadingListener.resetImageView(imageView);
				// The tag lets the listener ignore results for a recycled view.
				imageView.setTag(R.id.pinterestImage, card.image);
				util.skipMemoryCache().placeholder(R.drawable.image_holder_listpage).url(card.image).intoTarget(new PinterestImageLoadingListener(imageView, card.image));
			}
			else {
				PinterestImageLoadingListener.resetImageView(imageView);
				// Retagging makes a late result for an earlier URL fail the listener's match.
				imageView.setTag(R.id.pinterestImage, "");
			}
			

			TextView image_count = (TextView)view.findViewById(R.id.photo_num);
			image_count.setText("" + card.imageCount);
		}
		return view;
	}

	private static class PinterestImageLoadingListener extends ImageViewTarget{
        private String imageUrl;
		public PinterestImageLoadingListener(ImageView view, String imageUrl) {
			super(view);
			this.imageUrl = imageUrl;
		}

		@Override
		protected void setResource(@Nullable Object resource) {
			applyDrawable((Drawable) resource);
		}

		protected void applyDrawable(@Nullable Drawable drawable) {
			if(drawable == null)
				return;
			try {
				ImageView v = (ImageView) getView();
				synchronized (v) {
					// A null tag lets the result through; any other tag must equal this target's
					// URL.
					if(v.getTag(R.id.pinterestImage) != null && !((String)v.getTag(R.id.pinterestImage)).equals(imageUrl))
						return;
					((ImageView) getView()).setScaleType(ImageView.ScaleType.FIT_XY);
					ViewGroup.LayoutParams params = v.getLayoutParams();
					int shortSide = ScreenUtil.getShortSide(v.getContext());
					int originalHeight = drawable.getIntrinsicHeight();
					int originalWidth = drawable.getIntrinsicWidth();
					// Half the short side is taken first, in integer arithmetic: short side 1080
					// and a 400×600 picture give 540*600/400 = 810.
					int currentHeight = shortSide / 2 * originalHeight / originalWidth;
					params.height = currentHeight;
					v.setLayoutParams(params);
					v.setImageDrawable(drawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private static void resetImageView(ImageView imageView){
			try {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				// The tile starts square by copying the width parameter into the height, then
				// shows a centred placeholder.
				params.height = params.width;
				imageView.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageResource(R.drawable.bg_topic_details);
		}
	}
}
