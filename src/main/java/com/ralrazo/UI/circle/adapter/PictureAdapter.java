/*
 * Lays out scenes three to a row, using the base adapter's click listener and image options but
 * inflating its own row layout. createItemView builds one column holder per child of the row, and
 * bindScene fills a column from a scene or blanks it when the scene is null.
 */
package com.ralrazo.UI.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.adapter.SceneListCol2Adapter;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;

import java.util.ArrayList;

/**
 * 图片适配器
 * @see SceneListCol2Adapter
 */
public class PictureAdapter extends SceneListCol2Adapter {

	public PictureAdapter(Context context, ArrayList<SceneInfo> list,
			ImageOptions options) {
		super(context, list, options);
	}

	@Override
	protected View createItemView(View convertView) {
		// The passed convertView is not reused; a fresh row is inflated every time this is called.
		convertView = inflater.inflate(R.layout.scene_hot_item_list_col3, null);
		ViewHolder holder = new ViewHolder();
		// Columns are indexed by child position, so the row layout must have at most three
		// children.
		holder.cols = new ViewHolderCol[3];
		ViewGroup vg = (ViewGroup)convertView;
		for(int index = 0; index < vg.getChildCount(); index++) {
			View childView = vg.getChildAt(index);
			ViewHolderCol colHolder = new ViewHolderCol();
			colHolder.itemView = childView;
			colHolder.coverView = ((ImageView)childView.findViewById(R.id.ivScene));
			colHolder.addressView = ((TextView)childView.findViewById(R.id.tvContent));
			// Set here and again in bindScene, which clears it for empty columns.
			childView.setOnClickListener(clickListener);
			if(showDate) {
				colHolder.itemView.setVisibility(View.VISIBLE);
			}
			holder.cols[index] = colHolder;
		}
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void bindScene(SceneInfo scene, ViewHolderCol colHolder) {
		if(null != scene) {
			// 封面地址变化时才重置占位图
			final Object tag = colHolder.coverView.getTag(R.id.ivScene);
			final String coverUrl = scene.cover ;
			// The cover view's tag (keyed by its id: Glide keeps the plain tag of the views it loads
			// into) holds the last cover URL, so the placeholder is reset only when the URL changes. Rebinding the same scene keeps the loaded image instead of flashing
			// the placeholder.
			if (tag == null || !tag.equals(coverUrl)) {
				// Defaults the shared options' placeholder to transparent the first time, which
				// also applies to every later load using these options.
				if (!imageOptions.hasPlaceholderId()) {
					imageOptions.setPlaceholderId(R.color.transparent);
				}
				colHolder.coverView.setImageResource(imageOptions
						.getPlaceholderId());
				colHolder.coverView.setTag(R.id.ivScene, coverUrl);
			}
			SceneApi.getInstance(context);
			// Loads a variant name built from the cover URL, while the tag above still compares
			// the raw cover URL.
			String cover = SceneApi.buildPhotoFileName(scene.cover, 200);
			ImageUtil.withView(colHolder.coverView).applyOptions(imageOptions).url(cover).intoView(colHolder.coverView);

			colHolder.addressView.setText(scene.location);
			colHolder.addressView.setVisibility(View.VISIBLE);

			colHolder.itemView.setOnClickListener(clickListener);
			// The shared click listener gets the scene back through this tag on the clicked view.
			colHolder.itemView.setTag(scene);
		} else {
			// Empty columns lose their listener so tapping a blank cell does nothing.
			colHolder.itemView.setOnClickListener(null);

			if (!imageOptions.hasPlaceholderId()) {
				imageOptions.setPlaceholderId(R.color.transparent);
			}
			colHolder.coverView.setImageResource(imageOptions.getPlaceholderId());
			colHolder.coverView.setBackgroundResource(R.color.transparent);

			colHolder.addressView.setVisibility(View.GONE);
			colHolder.addressView.setText("");

		}
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

}
