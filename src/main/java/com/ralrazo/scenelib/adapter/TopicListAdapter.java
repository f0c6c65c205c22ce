/*
 * Backs a single-column list of topics, each row showing a cover image sized to a fixed aspect
 * ratio, a title, a scene count and either a status label or a date range. getView inflates a row
 * only when no view is recycled, sizing the cover once at that point. It then binds the texts and
 * loads the cover through ImageLoader into a ScaledBitmapTarget, using the size set by
 * setCoverSize. The last row hides its divider.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.base.BaseListAdapter;
import com.ralrazo.scenelib.ScaledBitmapTarget;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.utils.DateUtils;
import com.ralrazo.utils.image.ImageLoadOptions;
import com.ralrazo.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class TopicListAdapter extends BaseListAdapter {
	private Context context;
	private ArrayList<TopicInfo> topics;
	private LayoutInflater inflater;
	private ImageLoadOptions imageLoader;
	/**
	 * Size passed to buildPhotoFileName for every cover; stays 0 until setCoverSize is called.
	 */
	private int coverSize;

	public TopicListAdapter(Context c, ArrayList<TopicInfo> t,
			ImageLoadOptions imageLoader) {
		context = c;
		topics = t;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	@Override
	public Object getItem(int i) {
		return getTopic(i);
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	public void setCoverSize(int coverSize) {
		this.coverSize = coverSize;
	}

	public TopicInfo getTopic(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		TopicInfo topic = getTopic(position);
		// A null entry in the list leaves convertView as given.
		if (topic != null) {
			TopicHolder holder;
			// Any non-null convertView is treated as a row already carrying a TopicHolder tag.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.topic_list_item, null);
				holder = new TopicHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.cover);
				holder.topicName = (TextView) convertView
						.findViewById(R.id.topic_name);
				holder.topicNum = (TextView) convertView
						.findViewById(R.id.topic_num);
				holder.time = (TextView) convertView.findViewById(R.id.tvTime);
				holder.state = (TextView) convertView
						.findViewById(R.id.tvState);
				holder.divider = convertView.findViewById(R.id.divider);
				convertView.setTag(holder);

				// cover height follows a fixed 160:49 aspect ratio of its width
				int coverWidth = holder.cover.getMeasuredWidth();
				// Before layout the width is 0, so the cover is measured against the full screen
				// width; the height spec 0 is UNSPECIFIED with no size.
				if (coverWidth == 0) {
					int wSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context), View.MeasureSpec.EXACTLY);
					holder.cover.measure(wSpec, 0);
					coverWidth = holder.cover.getMeasuredWidth();
				}
				
				ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
				// E.g. a 1080 px width gives 1080 * 49 / 160 = 330.75, cast down to 330 px.
				lp.height = (int) (coverWidth * 49D / 160D);
				holder.cover.setLayoutParams(lp);
			} else {
				holder = (TopicHolder) convertView.getTag();
			}
			SceneApi.getInstance(context);
			String url = SceneApi.buildPhotoFileName(topic.cover, coverSize);

			holder.topicName.setText(topic.title);
			holder.topicNum.setText(String.valueOf(topic.sceneNum));

			// Status 1 shows the state label; INVISIBLE rather than GONE keeps the hidden view's
			// space so the row layout does not shift.
			if (topic.status == 1) {
				holder.state.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.INVISIBLE);
			} else {
				holder.state.setVisibility(View.INVISIBLE);
				holder.time.setVisibility(View.VISIBLE);
				// Both timestamps go through DateUtils.toMillis and the two formatted dates are
				// joined with a hyphen.
				String start = DateUtils.formatTime("yyyy年M月d日",
						DateUtils.toMillis(topic.createTime));
				String end = DateUtils.formatTime("yyyy年M月d日",
						DateUtils.toMillis(topic.endTime));
				holder.time.setText(start + "-" + end);
			}

			// The tag keyed R.id.cover (the plain tag is Glide's) holds the URL last bound to this
			// cover. The placeholder is reset only when the URL changes, so rebinding the same topic does not blank an image that is already
			// showing.
			Object currentUrl = holder.cover.getTag(R.id.cover);
			if (currentUrl == null || !currentUrl.equals(url)) {
				int placeholder = imageLoader.getWidth();
				// Without a set width value the transparent color resource is shown instead.
				int full = imageLoader.hasWidth() ? placeholder : R.color.transparent;
				holder.cover.setImageResource(full);
				holder.cover.setTag(R.id.cover, url);
			}

			// Loading runs on every bind; the cover and URL are handed to the ScaledBitmapTarget.
			ImageLoader.with(holder.cover).apply(imageLoader).load(url).into(new ScaledBitmapTarget(holder.cover, url));

			// With 5 topics, position 4 is last and hides its divider; a recycled row gets its
			// divider back.
			if (position + 1 == getCount()) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	static class TopicHolder {
		ImageView cover;
		TextView topicName;
		TextView topicNum;
		TextView time;
		TextView state;
		View divider;
	}

	/**
	 * setTopics, addTopics and clear change the data without notifying; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setTopics(ArrayList<TopicInfo> list) {
		topics = list;
	}

	public void addTopics(ArrayList<TopicInfo> list) {
		topics.addAll(list);
	}

	/**
	 * Replaces the list rather than emptying it, so a list passed in earlier is left as it was.
	 */
	public void clear() {
		topics = new ArrayList<TopicInfo>();
	}

	/**
	 * Once 200 topics are reached the first 30 are dropped, e.g. 200 becomes 170; exceptions are
	 * printed rather than thrown.
	 */
	public void trimHistory() {
		try {
			if (topics.size() >= 200) {
				Iterator<TopicInfo> it = topics.iterator();
				int i = 0;
				while (it.hasNext() && i < 30) {
					it.next();
					it.remove();
					i++;
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
