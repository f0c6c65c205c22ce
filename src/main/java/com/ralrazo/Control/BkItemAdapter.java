/*
 * Feeds a grid of background thumbnails, three per row of the display's width. Built-in entries
 * show their bundled resource. Other entries decode their file once at a reduced size and cache
 * the bitmap by path until release().
 */
package com.ralrazo.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrazo.CommData.BkItemInfo;
import com.ralrazo.CommData.FortuneTables;
import com.ralrazo.UI.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thumbnails of the background list, three to a row of the display's width. Built-in entries show
 * their bundled picture, the others their file scaled down; the decoded thumbnails are kept until
 * release().
 */
public class BkItemAdapter extends BaseAdapter {
	private final Context context;
	private List<BkItemInfo> items = new ArrayList<BkItemInfo>();
	private final Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
	/**
	 * Width in pixels used until setDisplay gives a third of the screen width, for example 1080 /
	 * 3 = 360.
	 */
	private int thumbWidth = 160;

	public BkItemAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<BkItemInfo> items) {
		this.items = items;
	}

	public void setDisplay(Display display) {
		if (display != null) {
			Point size = new Point();
			display.getSize(size);
			if (size.x > 0) {
				thumbWidth = size.x / 3;
			}
		}
	}

	/**
	 * Recycles every cached thumbnail. Views still showing one must not be drawn again afterwards.
	 */
	public void release() {
		for (Bitmap bitmap : thumbnails.values()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		thumbnails.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Only new views get a size, at a 9:16 ratio (360 wide gives 640 high), so views made
			// before setDisplay keep the old size.
			image.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbWidth * 16 / 9));
		}
		BkItemInfo info = items.get(position);
		// A built-in entry is never decoded from a file. One with no bundled picture falls through
		// to the background colour.
		Integer resId = info.isBuiltIn() ? FortuneTables.builtInBkResMap.get(info.getPath()) : null;
		if (resId != null) {
			image.setImageResource(resId);
		} else {
			Bitmap bitmap = info.isBuiltIn() ? null : thumbnail(info.getPath());
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			} else {
				image.setImageResource(R.color.main_bg);
			}
		}
		return image;
	}

	private Bitmap thumbnail(String path) {
		// containsKey also hits for a cached null, so a file that failed to decode is not tried
		// again.
		if (thumbnails.containsKey(path)) {
			return thumbnails.get(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample size doubles while the halved width still reaches thumbWidth. A 1440-wide
		// file with thumbWidth 360 gives sample 4 and a 360-wide bitmap.
		while (options.outWidth / (sample * 2) >= thumbWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		thumbnails.put(path, bitmap);
		return bitmap;
	}
}
