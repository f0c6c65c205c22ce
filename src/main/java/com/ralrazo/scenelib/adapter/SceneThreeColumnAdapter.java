/*
 * Lays out a list of scenes as rows of three cells and inserts ad rows at configured row
 * positions. getCount turns the scene count into a row count and, as it goes, flags each ad place
 * closed or open. getView reads those flags, so it depends on getCount having run since the ad
 * data or cooldown state changed. getView either returns a freshly built ad card or maps the list
 * position back to a scene row and fills a recycled three-cell view through ThreeColumnHolder.
 * Each cell's view tag carries its SceneInfo, which the shared click listener reads before handing
 * the scene to OnSceneClickListener.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.UI.AD.AdManager;
import com.ralrazo.UI.AD.OnCloseListener;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.card.AdCard;
import com.ralrazo.base.BaseListAdapter;
import com.ralrazo.scenelib.api.SceneApi;
import com.ralrazo.scenelib.model.AdPlaceConfig;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageLoadOptions;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.url.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SceneThreeColumnAdapter extends BaseListAdapter {
	/**
	 * Read when a row view is inflated and when it is bound; while false the date views keep their
	 * layout visibility and are not filled.
	 */
	private boolean showDate = false;
	private Context context;
	private ArrayList<SceneInfo> sceneList;
	private LayoutInflater inflater;
	private ImageLoadOptions imageLoader;
	private OnSceneClickListener clickListener;
	private OnPositionChangedListener positionListener;
	/**
	 * Ad placement config; null means no ad rows, so getCount and getView deal with scenes only.
	 */
	private AdPlaceConfig adData;
	private SimpleDateFormat dateFormat;

	/**
	 * Keeps the given list itself, not a copy, so later changes by the caller show up in the
	 * adapter after notifyDataSetChanged.
	 */
	public SceneThreeColumnAdapter(Context c, ArrayList<SceneInfo> scenes, ImageLoadOptions imageLoader) {
		context = c;
		sceneList = scenes;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	/**
	 * Indexes the scene list directly with the given value, not through the row mapping used by
	 * getView.
	 */
	@Override
	public Object getItem(int i) {
		return getSceneAt(i);
	}

	@Override
	public int getCount() {
		// one row per three scenes, plus one row for each ad that falls within range
		int count = sceneList.size();
		// 7 scenes give 7 / 3 = 2 full rows plus 1 partial row, so 3 rows; 6 scenes give exactly
		// 2.
		if (count % 3 == 0) {
			count = count / 3;
		} else {
			count = count / 3 + 1;
		}
		if (adData != null) {
			// Places are checked in list order against a count that grows with each accepted ad.
			// With 3 rows, an ad at row 1 lifts the count to 4, so a later ad at row 3 also fits
			// and the count becomes 5. Places beyond the count are not touched and keep their
			// previous isClosed value.
			Iterator<AdPlaceInfo> it = adData.adPlaces.iterator();
			while (it.hasNext()) {
				AdPlaceInfo place = it.next();
				// Ads still cooling down after a close are flagged closed and add no row; getView
				// skips any flagged place.
				if (AdManager.isInCloseCooldown(place)) {
					place.isClosed = true;
				} else {
					if (count >= place.row) {
						place.isClosed = false;
						count += 1;
					}
				}
			}
		}
		return count;
	}

	public SceneInfo getSceneAt(int position) {
		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does not refresh the list itself; the new places take effect on the next getCount/getView
	 * pass, e.g. after notifyDataSetChanged.
	 */
	public void setAdData(AdPlaceConfig adData) {
		this.adData = adData;
	}
	
	@Override
	public View getView(int contentIndex, View convertView, ViewGroup viewGroup) {
		// scene row index, not counting the ad rows placed before this position
		int position = contentIndex;
		// With open ads at rows 1 and 3, position 4 passes both, so position becomes 2 and the row
		// shows scenes 6, 7 and 8; position 3 returns the second ad.
		if (adData != null) {
			Iterator<AdPlaceInfo> it = adData.adPlaces.iterator();
			while (it.hasNext()) {
				AdPlaceInfo place = it.next();
                if(place.isClosed){
                    continue;
                }
				if (contentIndex == place.row) {
					// A new ad card is built on every call for an ad position; the convertView
					// passed in is not reused for ads.
					AdCard adCard = new AdCard(context);
					adCard.setDisplayMode(3);
					adCard.bindPlaceInfo(place);
					if (adCard != null) {
						convertView = adCard.getCardView();
						if (AdManager.isInCloseCooldown(place)) {
							convertView.setVisibility(View.GONE);
						}
						if (adCard.adView != null) {
							// Closing the ad refreshes the list, so getCount reruns and can mark
							// this place closed, removing its row.
							adCard.adView.setCloseListener(new OnCloseListener() {
								@Override
								public void onClose() {
									notifyDataSetChanged();
								}
							});
						}
						return convertView;
					}
				} else if (place.row < contentIndex) {
					position--;
				}
			}
		}

		// Each row covers scenes position*3 to position*3+2; slots past the end of the list stay
		// null and their cells are blanked below.
		SceneInfo scene1 = null;
		if (position * 3 < sceneList.size()) {
			scene1 = sceneList.get(position * 3);
		}

		SceneInfo scene2 = null;
		if (position * 3 + 1 < sceneList.size()) {
			scene2 = sceneList.get(position * 3 + 1);
		}

		SceneInfo scene3 = null;
		if (position * 3 + 2 < sceneList.size()) {
			scene3 = sceneList.get(position * 3 + 2);
		}

		// With no first scene nothing is bound and the convertView is returned as given.
		if (scene1 != null) {
			ThreeColumnHolder holder;
			// A recycled view without a holder tag, such as an ad card view, is not reused and a
			// fresh row is inflated instead.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.scene_item_list_col3,
						null);
				holder = new ThreeColumnHolder();
				View sceneItem1 = convertView.findViewById(R.id.scene_item_1);
				// All three cells share one click listener, which tells them apart only by the
				// SceneInfo tag set at bind time.
				sceneItem1.setOnClickListener(itemClickListener);
				View sceneItem2 = convertView.findViewById(R.id.scene_item_2);
				sceneItem2.setOnClickListener(itemClickListener);
				View sceneItem3 = convertView.findViewById(R.id.scene_item_3);
				sceneItem3.setOnClickListener(itemClickListener);
				holder.item1 = sceneItem1;
				holder.item2 = sceneItem2;
				holder.item3 = sceneItem3;
				holder.cover1 = (ImageView) sceneItem1.findViewById(R.id.iv);
				holder.progress1 = (ProgressBar) sceneItem1
						.findViewById(R.id.pb);
				holder.address1 = (TextView) sceneItem1
						.findViewById(R.id.tvAddress);
				holder.favorNum1 = (TextView) sceneItem1
						.findViewById(R.id.tvNum);
				holder.date1 = (TextView) sceneItem1.findViewById(R.id.tvDate);
				holder.cover2 = (ImageView) sceneItem2.findViewById(R.id.iv);
				holder.progress2 = (ProgressBar) sceneItem2
						.findViewById(R.id.pb);
				holder.address2 = (TextView) sceneItem2
						.findViewById(R.id.tvAddress);
				holder.favorNum2 = (TextView) sceneItem2
						.findViewById(R.id.tvNum);
				holder.date2 = (TextView) sceneItem2.findViewById(R.id.tvDate);
				holder.cover3 = (ImageView) sceneItem3.findViewById(R.id.iv);
				holder.progress3 = (ProgressBar) sceneItem3
						.findViewById(R.id.pb);
				holder.address3 = (TextView) sceneItem3
						.findViewById(R.id.tvAddress);
				holder.favorNum3 = (TextView) sceneItem3
						.findViewById(R.id.tvNum);
				holder.date3 = (TextView) sceneItem3.findViewById(R.id.tvDate);
				// Date visibility is set only at inflate time, so rows created earlier keep
				// whatever state they had.
				if (showDate) {
					holder.date1.setVisibility(View.VISIBLE);
					holder.date2.setVisibility(View.VISIBLE);
					holder.date3.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder);
			} else {
				holder = (ThreeColumnHolder) convertView.getTag();
			}
			// Tags are reset on every bind so a recycled cell never reports the scene it showed
			// before; an empty slot gets a null tag and ignores clicks.
			holder.item1.setTag(scene1);
			holder.item2.setTag(scene2);
			holder.item3.setTag(scene3);

			// The returned instance is not kept; the cover URL comes from the static
			// buildPhotoFileName with size 200.
			SceneApi.getInstance(context);
			String url = SceneApi.buildPhotoFileName(scene1.cover, 200);
			holder.progress1.setVisibility(View.GONE);
			loadCover(holder.cover1, url);
			holder.address1.setText(scene1.location);
			if (scene1.favor > 0) {
				holder.favorNum1.setText(String.valueOf(scene1.favor));
				holder.favorNum1.setVisibility(View.VISIBLE);
			} else {
				holder.favorNum1.setVisibility(View.GONE);
			}
			if (showDate) {
				// create_time is in seconds; multiplying by the long 1000L gives milliseconds in
				// long arithmetic for Date.
				holder.date1.setText(dateFormat.format(new Date(
						scene1.create_time * 1000L)));
			}

			if (scene2 != null) {
				SceneApi.getInstance(context);
				String url2 = SceneApi.buildPhotoFileName(scene2.cover, 200);
				holder.progress2.setVisibility(View.GONE);
				loadCover(holder.cover2, url2);
				holder.address2.setText(scene2.location);
				if (scene2.favor > 0) {
					holder.favorNum2.setText(String.valueOf(scene2.favor));
					holder.favorNum2.setVisibility(View.VISIBLE);
				} else {
					holder.favorNum2.setVisibility(View.GONE);
				}
				if (showDate) {
					holder.date2.setText(dateFormat.format(new Date(
							scene2.create_time * 1000L)));
				}
			} else {
				// Empty slot: the image is loaded with a null URL and the texts are cleared so a
				// recycled row shows nothing left over.
				holder.progress2.setVisibility(View.GONE);
				loadCover(holder.cover2, null);
				holder.address2.setText("");
				holder.favorNum2.setVisibility(View.GONE);
				holder.date2.setText("");
			}

			if (scene3 != null) {
				SceneApi.getInstance(context);
				String url3 = SceneApi.buildPhotoFileName(scene3.cover, 200);
				holder.progress3.setVisibility(View.GONE);
				loadCover(holder.cover3, url3);
				holder.address3.setText(scene3.location);
				if (scene3.favor > 0) {
					holder.favorNum3.setText(String.valueOf(scene3.favor));
					holder.favorNum3.setVisibility(View.VISIBLE);
				} else {
					holder.favorNum3.setVisibility(View.GONE);
				}
				if (showDate) {
					holder.date3.setText(dateFormat.format(new Date(
							scene3.create_time * 1000L)));
				}
			} else {
				holder.progress3.setVisibility(View.GONE);
				loadCover(holder.cover3, null);
				holder.address3.setText("");
				holder.favorNum3.setVisibility(View.GONE);
				holder.date3.setText("");
			}

			// Reports the scene row index, not the list position, e.g. 2 rather than 4 in the
			// example above.
			if (positionListener != null) {
				positionListener.onPositionChanged(position);
			}
		}

		return convertView;
	}

	/**
	 * Before loading, options with no width value get R.color.transparent as that value; the
	 * options object is a shared field, so the change persists for later loads.
	 */
	private void loadCover(ImageView iv, String url) {
		if (!imageLoader.hasWidth()) {
			imageLoader.setWidth(R.color.transparent);
		}
		ImageLoader.with(iv).apply(imageLoader).load(url).into(iv);
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only views tagged with a SceneInfo act; with no network a long toast is shown and
			// the listener is not called.
			Object target = v.getTag();
			if (target != null && target instanceof SceneInfo) {
				SceneInfo scene = (SceneInfo) target;
				if (!NetworkUtil.isNetworkAvailable(context)) {
					Toast.makeText(context, R.string.please_connect_network,
							Toast.LENGTH_LONG).show();
					return;
				}
				if (clickListener != null) {
					clickListener.onSceneClick(scene);
				}
			}
		}
	};

	/**
	 * Holds the three cells' views of one row so binding skips findViewById; stored as the row
	 * view's tag.
	 */
	class ThreeColumnHolder {
		View item1;
		ImageView cover1;
		ProgressBar progress1;
		TextView address1;
		TextView favorNum1;
		TextView date1;

		View item2;
		ImageView cover2;
		ProgressBar progress2;
		TextView address2;
		TextView favorNum2;
		TextView date2;

		View item3;
		ImageView cover3;
		ProgressBar progress3;
		TextView address3;
		TextView favorNum3;
		TextView date3;
	}

	public void setItemClickListener(OnSceneClickListener l) {
		clickListener = l;
	}

	public interface OnSceneClickListener {
		public void onSceneClick(SceneInfo scene);
	}

	public interface OnPositionChangedListener {
		public void onPositionChanged(int position);
	}

	/**
	 * ArrayList.remove(Object) drops only the first element equal to the argument, then the list
	 * refreshes.
	 */
	public void removeScene(SceneInfo scene) {
		sceneList.remove(scene);
		notifyDataSetChanged();
	}

	public void increaseFavor(SceneInfo scene) {
		// Looks up by equals and bumps favor on the stored element, which need not be the same
		// instance as the argument.
		int index = sceneList.indexOf(scene);
		if (index >= 0) {
			SceneInfo s = sceneList.get(index);
			s.favor++;
			notifyDataSetChanged();
		}
	}

	/**
	 * setScenes, addScenes and clear change the data without notifying; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setScenes(ArrayList<SceneInfo> list) {
		sceneList = list;
	}

	public ArrayList<SceneInfo> getScenes() {
		return sceneList;
	}

	public void addScenes(ArrayList<SceneInfo> list) {
		sceneList.addAll(list);
	}

	public void clear() {
		// Replaces the list rather than emptying it, so a list passed in earlier is left as it
		// was.
		sceneList = new ArrayList<SceneInfo>();
	}

	/**
	 * Once the list reaches 300 scenes the first 30 are removed, e.g. 300 becomes 270; any
	 * exception is printed, and the refresh is skipped if it comes before notifyDataSetChanged.
	 */
	public void trimHistory() {
		try {
			if (sceneList.size() >= 300) {
				Iterator<SceneInfo> it = sceneList.iterator();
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
