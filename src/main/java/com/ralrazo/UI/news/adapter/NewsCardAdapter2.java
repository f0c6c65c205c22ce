/*
 * Backs a news list view with cards drawn in five layouts, chosen from each card's style,
 * including a video card whose play address can be fetched on demand. For each row, getView skips
 * cards for which needsFetch is true, picks a view type through getItemViewType, reuses or creates
 * the matching holder, binds the card and then records a one-time exposure. The card list is
 * shared state that this class also changes: getItemViewType rewrites style 0, the close button
 * removes cards, and a finished address request writes playUrl back into the video item. getView
 * must set a video holder's position before calling bind.
 */
package com.ralrazo.UI.news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.vedio.VideoStartListener;
import com.ralrazo.UI.weather.NewsListAdapter.BaseViewHolder;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequest;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequestParams;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestResult;
import com.ralrazo.utils.image.DrawableViewTarget;
import com.ralrazo.utils.image.ImageLoader;
import com.ralrazo.utils.image.ScaledImageViewTarget;
import com.nd.calendar.config.AppConstants;

import java.util.ArrayList;

/**
 *  这是支持视频数据的
 */
public class NewsCardAdapter2 extends NewsCardAdapter implements View.OnClickListener {
	LayoutInflater inflater = null;
	Context context;

	/**
	 * The caller's list is kept as it is, not copied, so a card removed with the close button also
	 * disappears from that list. A null list gives a count of zero.
	 */
	public NewsCardAdapter2(Context context, ArrayList<NewsCardInfo> cards) {
		this.context = context;
		this.cards = cards;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cards == null ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list gives null. On a non-empty list, an index past the end still
		// throws.
		return cards != null && cards.size() != 0 ? cards.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewsCardInfo info = cards.get(position);
		// Such cards get the empty view and skip both binding and exposure tracking.
		if (needsFetch(info)) {
			return createEmptyView(inflater);
		} else {
			BaseViewHolder holder = null;
			// Each case reuses the holder stored as convertView's tag. ListView hands back only
			// views of the same type, so the cast matches the case.
			switch (getItemViewType(position)) {
				case 3:
					if (convertView != null && convertView.getTag() != null) {
						holder = (BaseViewHolder) convertView.getTag();
					} else {
						holder = new StyleOneViewHolder(inflater);
						convertView = holder.rootView;
					}
					holder.bind(info);
					break;
				case 2:
					if (convertView != null && convertView.getTag() != null) {
						holder = (BaseViewHolder) convertView.getTag();
					} else {
						holder = new TitleImageViewHolder(inflater);
						convertView = holder.rootView;
					}
					holder.bind(info);
					break;
				case 1:
					if (convertView != null && convertView.getTag() != null) {
						holder = (BaseViewHolder) convertView.getTag();
					} else {
						holder = new MultiImageViewHolder(inflater);
						convertView = holder.rootView;
					}
					holder.bind(info);
					break;
				case 0:
					if (convertView != null && convertView.getTag() != null) {
						holder = (BaseViewHolder) convertView.getTag();
					} else {
						holder = new NewsCardViewHolder(inflater, this);
						convertView = holder.rootView;
					}
					holder.bind(info);
					break;
				case 4: {//视频
					// The holder's position is written on every call, before bind, because a
					// recycled holder can move to another row.
					if (convertView != null && convertView.getTag() != null) {
						holder = (VideoViewHolder) convertView.getTag();
					} else {
						holder = new VideoViewHolder(inflater);
						convertView = holder.rootView;
					}
					((VideoViewHolder) holder).position = position;
					holder.bind(info);
					break;
				}
				// Reached for IGNORE_ITEM_VIEW_TYPE, which getItemViewType returns for styles
				// above 7, so these rows are neither recycled nor tracked.
				default:
					return createEmptyView(inflater);
			}

			// Runs only after a holder was bound, so convertView here is always a real card view.
			trackExposure(info, convertView);
		}

		return convertView;
	}

	/**
	 * Reports a card's HTML page at most once, because isShow is set before reporting and later
	 * calls for the same card skip it. Only the x position is checked against the screen width:
	 * with a 1080-wide screen, x = 0 passes, while x = -20 reports nothing and leaves isShow
	 * false.
	 */
	private void trackExposure(NewsCardInfo info, View view) {
		if (info != null && info.webView != null && !TextUtils.isEmpty(info.webView.html)
				&& !TextUtils.isEmpty(info.onShow)) {
			if (!info.isShow) {
				int[] results = new int[]{0, 0};
				view.getLocationOnScreen(results);
				if (results[0] >= 0 && results[0] <= AppConstants.screenSize[0]) {
					info.isShow = true;
					SubmitViewShowTool.showHtmlPage(info.webView.html, info.onShow);
				}
			}
		}
	}

	/**
	 * 控制 item 样式
	 */
	@Override
	public int getItemViewType(int position) {
		// Maps style to view type: 1→3, 2→0, 3→0, 4→1, 5→2, 6→3, 7→4. Style 0 is rewritten to 3 on
		// the card itself, so it yields 0 now and on every later call. Results must stay within
		// 0..4 to match getViewTypeCount: a style above 7 is not recycled and gets the empty view.
		NewsCardInfo info = cards.get(position);
		if (info.style == 0) {
			info.style = 3;
		} else if (info.style == 1) {
			return 3;
		} else if (info.style == 2) {
			return 0;
		} else if (info.style > 7) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		return info.style - 3;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the close view of NewsCardViewHolder registers this adapter as its listener,
			// and only for ad cards with a logo.
			case R.id.ivClose:
				removeCard(v);
				break;
		}
	}

	/**
	 * The tag is the card that NewsCardViewHolder.bind stored on the close view. indexOf uses
	 * equals and removes the first match, and notifyDataSetChanged redraws the list. A card no
	 * longer in the list, or a null list, changes nothing.
	 */
	private void removeCard(View view) {
		Object tag = view.getTag();
		if (tag != null && tag instanceof NewsCardInfo) {
			NewsCardInfo card = (NewsCardInfo) view.getTag();
			if (cards != null) {
				int index = cards.indexOf(card);
				if (index >= 0) {
					cards.remove(index);
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 新闻样式1的ViewHolder
	 */
	static class StyleOneViewHolder extends BaseViewHolder {
		/**
		 * Field initializers run after super(...) returns, which is why they can read rootView
		 * here.
		 */
		TextView cardTitleView = (TextView) rootView
				.findViewById(R.id.card_title);

		public StyleOneViewHolder(LayoutInflater inflater) {
			super(null, inflater, R.layout.news_card_style1);
		}

		@Override
		public void bind(NewsCardInfo card) {
			cardTitleView.setText(card.title);
		}
	}

	static class TitleImageViewHolder extends BaseViewHolder {
		/**
		 * Sizes the logo to the screen width and shows a gray logo while loading, after clearing
		 * and on failure.
		 */
		private static class LogoImageTarget extends ImageViewTarget {

			public LogoImageTarget(ImageView view) {
				super(view);
			}

			@Override
			protected void setResource(Object resource) {
				showImage((Drawable) resource);
			}

			protected void showImage(Drawable data) {
				if (data == null) {
					showPlaceholder();
					return;
				}
				try {
					ImageView view = (ImageView) getView();
					((ImageView) getView()).setScaleType(ImageView.ScaleType.FIT_XY);
					ViewGroup.LayoutParams params = view.getLayoutParams();
					// Scales the current height by screen width over current width. For example, a
					// 300x200 view on a 1080-wide screen becomes 200*1080/300 = 720 high. A view
					// with zero width throws; the exception is only logged and the drawable is not
					// set.
					params.height = view.getHeight() * ScreenUtil.getScreenWidth(view.getContext()) / view.getWidth();
					view.setLayoutParams(params);
					view.setImageDrawable(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // super shows the loader's placeholder first, and this call then replaces it with
                // the gray logo.
                showPlaceholder();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
				showPlaceholder();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                showPlaceholder();
            }

			/**
			 * CENTER_INSIDE keeps the small gray logo unstretched, while showImage switches to
			 * FIT_XY for real images.
			 */
			private void showPlaceholder() {
				((ImageView) getView()).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				((ImageView) getView()).setImageResource(R.drawable.jieqi_logo_gray);
			}
		}

		TextView titleView = (TextView) rootView.findViewById(R.id.title);
		TextView adTextView = (TextView) rootView.findViewById(R.id.tv_ad_text);
		ImageView logoView = (ImageView) rootView.findViewById(R.id.logo);

		public TitleImageViewHolder(LayoutInflater inflater) {
			super(null, inflater, R.layout.weather_card_5);
		}

		@Override
		public void bind(NewsCardInfo card) {
			if (!TextUtils.isEmpty(card.title)) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(card.title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(card.text)) {
				adTextView.setVisibility(View.GONE);
			} else {
				adTextView.setVisibility(View.VISIBLE);
				adTextView.setText(card.text);
			}

			// A new target is made on every bind, so each load resizes the view that this holder
			// owns.
			ImageLoader.with((View) logoView).placeholder(R.drawable.image_holder_listpage).load(card.logo).into(new LogoImageTarget(logoView));
		}
	}

	static class MultiImageViewHolder extends BaseViewHolder {
		TextView titleView = (TextView) rootView.findViewById(R.id.title);
		TextView fromView = (TextView) rootView.findViewById(R.id.from);
		TextView timeView = (TextView) rootView.findViewById(R.id.time);
		ImageView logoView = (ImageView) rootView.findViewById(R.id.logo);
		ImageView adIconView = (ImageView) rootView.findViewById(R.id.ad_icon);
		ViewGroup imagesLayout = (ViewGroup) rootView.findViewById(R.id.layoutImages);

		public MultiImageViewHolder(LayoutInflater inflater) {
			super(null, inflater, R.layout.news_card_4);
		}

		@Override
		public void bind(NewsCardInfo card) {
			// The title view shows card.text, not card.title. An empty text clears the view
			// instead of hiding it.
			if (!TextUtils.isEmpty(card.text)) {
				titleView.setText(card.text);
			} else {
				titleView.setText("");
			}
			if (card.bottom != null) {
				if (fromView != null) {
					fromView.setText(card.bottom.left);
				}
				// The time only shows bottom.right when the card has no ad; ad cards get an empty
				// time further down.
				if (card.ad == null) {
					if (timeView != null) {
						timeView.setText(card.bottom.right);
					}
				}
			}
			if (card.imageExtra != null && card.imageExtra.size() > 0) {//多图模式
				logoView.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.VISIBLE);
				// Every child of the image row must be an ImageView. Slots beyond the URL list are
				// given an empty URL rather than being skipped, so two URLs with three slots load
				// "" into the third.
				for (int i = 0; i < imagesLayout.getChildCount(); i++) {
					ImageView imageView = (ImageView) imagesLayout.getChildAt(i);
					String logoUrl = "";
					if (i < card.imageExtra.size()) {
						logoUrl = card.imageExtra.get(i);
					}
					ImageLoader.with((View) imageView).placeholder(R.drawable.image_holder_listpage).load(logoUrl).into(imageView);
				}
			} else if (TextUtils.isEmpty(card.logo)) {//纯文字模式
				logoView.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.GONE);
				// The hidden logo is still given a load of "", so the request is made for an empty
				// URL rather than for the previous card's logo.
				ImageLoader.with((View) logoView).placeholder(R.drawable.image_holder_listpage).load("").into(logoView);
			} else {//文字+单图模式
				imagesLayout.setVisibility(View.GONE);
				logoView.setVisibility(View.VISIBLE);
				ImageLoader.with((View) logoView).placeholder(R.drawable.image_holder_listpage).load(card.logo).into(logoView);
			}
			// An ad with a logo shows its icon. Any ad, with or without a logo, blanks the time
			// text.
			if (card.ad != null && card.ad.logo != null) {
				timeView.setText("");
				adIconView.setVisibility(View.VISIBLE);
				ImageLoader.with((View) adIconView).placeholder(R.drawable.image_holder_listpage).load(card.ad.logo).into(adIconView);
			} else {
				if (card.ad != null && timeView != null) {
					timeView.setText("");
				}
				adIconView.setVisibility(View.GONE);
			}
		}
	}

	static class NewsCardViewHolder extends BaseViewHolder {
		View.OnClickListener closeListener;

		TextView titleView;
		ImageView logoView;
		TextView contentView;
		ImageView adIconView;
		ImageView closeView;
		TextView adTextView;
		TextView timeView;
		View bottomLayout;
		View dividerView;

		/**
		 * closeListener is the adapter itself, so a close tap reaches removeCard through the
		 * adapter's onClick.
		 */
		public NewsCardViewHolder(LayoutInflater inflater, View.OnClickListener closeListener) {
			super(null, inflater, R.layout.news_card_3);
			this.closeListener = closeListener;

			titleView = (TextView) rootView.findViewById(R.id.title);
			logoView = (ImageView) rootView.findViewById(R.id.logo);
			contentView = (TextView) rootView.findViewById(R.id.content);
			adIconView = (ImageView) rootView.findViewById(R.id.ad_icon);
			closeView = (ImageView) rootView.findViewById(R.id.ivClose);
			adTextView = (TextView) rootView.findViewById(R.id.tv_ad_text);
			timeView = (TextView) rootView.findViewById(R.id.time);
			bottomLayout = rootView.findViewById(R.id.bottom_layout);
			dividerView = rootView.findViewById(R.id.ic_weather_item_line);
		}

		@Override
		public void bind(NewsCardInfo card) {
			// The divider is reset to visible on every bind, since a recycled view may carry any
			// earlier state.
			dividerView.setVisibility(View.VISIBLE);
			if (titleView != null) {
				if (TextUtils.isEmpty(card.text)) {
					titleView.setVisibility(View.GONE);
				} else {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(card.text);
				}
			}

			if (contentView != null) {
				if (TextUtils.isEmpty(card.body)) {
					contentView.setVisibility(View.GONE);
				} else {
					contentView.setVisibility(View.VISIBLE);
					contentView.setText(card.body);
				}
			}

			if (logoView != null) {
				if (TextUtils.isEmpty(card.logo)) {
					logoView.setVisibility(View.GONE);
				} else {
					logoView.setVisibility(View.VISIBLE);
					// Clearing to transparent first keeps a recycled row from showing the previous
					// card's logo while the new one loads.
					logoView.setImageResource(R.color.transparent);
					ImageLoader.with((View) logoView).noCache().noSizeOverride()
							.thumbnail().placeholder(R.color.transparent).load(card.logo)
							.into(new ScaledImageViewTarget(logoView));
				}
			}

			// Without a bottom block, an ad card with a logo moves its text from the title into
			// the ad-text view. With a bottom block, bottom.left wins unless it is empty and the
			// card is such an ad.
			if (bottomLayout != null) {
				if (card.bottom == null) {
					bottomLayout.setVisibility(View.GONE);
					if (card.ad != null && card.ad.logo != null) {
						titleView.setText("");
						if (adTextView != null) {
							adTextView.setText(card.text);
						}
					}
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
					if (adTextView != null) {
						if (TextUtils.isEmpty(card.bottom.left)) {
							if (card.ad != null && card.ad.logo != null) {
								titleView.setVisibility(View.GONE);
								adTextView.setText(card.text);
							}
						} else {
							adTextView.setText(card.bottom.left);
						}
					}
					if (timeView != null) {
						timeView.setText(card.bottom.right);
					}
				}
			}

			// Ad cards with a logo swap the time for the ad icon and a close button tagged with
			// this card. Other cards hide both and show the time again.
			if (card.ad != null && card.ad.logo != null) {
				timeView.setVisibility(View.GONE);
				adIconView.setVisibility(View.VISIBLE);
				closeView.setVisibility(View.VISIBLE);
				closeView.setTag(card);
				closeView.setOnClickListener(closeListener);
				ImageLoader.with((View) adIconView).noCache().load(card.ad.logo)
						.into(new DrawableViewTarget(adIconView));
			} else {
				timeView.setVisibility(View.VISIBLE);
				adIconView.setVisibility(View.GONE);
				closeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Not static, because onClick needs the enclosing adapter as its VideoStartListener.
	 */
	class VideoViewHolder extends BaseViewHolder implements View.OnClickListener {

		int position = -1;
		JZVideoPlayerStandard videoPlayer;
		ImageView adIcon;
		TextView from;
		TextView count;
		TextView titleView;

		public VideoViewHolder(LayoutInflater inflater) {
			super(null, inflater, R.layout.news_card_video);
			videoPlayer = (JZVideoPlayerStandard) rootView.findViewById(R.id.videoplayer);
			adIcon = (ImageView) rootView.findViewById(R.id.ad_icon);
			from = (TextView) rootView.findViewById(R.id.from);
			count = (TextView) rootView.findViewById(R.id.count);
			titleView = (TextView) rootView.findViewById(R.id.tvTitle);

		}

		@Override
		public void bind(NewsCardInfo card) {

			// Cards of this view type are expected to carry videoItem, because it is read without
			// a null check.
			final GetVideoListRequestResult.Response.Data.List_Style_7 item = card.videoItem;

			String url = item.playUrl;
			final String title = item.title;
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
			}
			//使用 playUrl 进行播放 无效的话 根据 extData 取播放地址
			if (TextUtils.isEmpty(url)) {//如果没有播放地址，需要播放地址
				videoPlayer.setTag(item.extData);//关联一下数据可能已经被替换掉了
				// An empty address, not null: the player compares its address with the next one set.
				videoPlayer.setUp("", JZVideoPlayer.SCREEN_WINDOW_LIST, title);
				//发请求
				GetVideoPlayUrlRequestRequestParams params = new GetVideoPlayUrlRequestRequestParams();
				params.setSerialNo(AppConstants.serialNo);
				params.setExtData(item.extData);//用extData取播放地址

				GetVideoPlayUrlRequestRequest request = new GetVideoPlayUrlRequestRequest();
				request.setUrl(item.fetchUrl);
				// The play address is requested from item.fetchUrl using the serial number and the
				// item's extData.
				request.requestBackground(params, new GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestOnResponseListener() {
					@Override
					public void onRequestSuccess(GetVideoPlayUrlRequestResult result) {
						if (result.response != null && result.response.data != null) {
							// The address is stored on the item even if this holder has moved on,
							// so the next bind of that card plays it directly.
							item.playUrl = result.response.data.cdn_url;
							final String extData = (String) videoPlayer.getTag();
							//防数据错乱：只有播放器仍关联当前 extData 时才播放
							if (!TextUtils.isEmpty(item.playUrl) && !TextUtils.isEmpty(extData) && extData.equals(item.extData)) {
								videoPlayer.setUp(item.playUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, title);
							}
						}
					}

					// A failed request leaves the player set up with the empty address.
					@Override
					public void onRequestFail(GetVideoPlayUrlRequestResult result) {

					}
				});

			} else {//如果有直接播放
				// A null tag makes any reply still pending for this holder's previous card fail
				// the extData check in onRequestSuccess, so it is ignored.
				videoPlayer.setTag(null);
				videoPlayer.setUp(url, JZVideoPlayer.SCREEN_WINDOW_LIST, title);
			}

			videoPlayer.positionInList = position;//位置会被改变 所以实时更新
			//封面
			String cover = item.cover;
			videoPlayer.thumbImageView.setImageResource(R.drawable.image_holder_listpage);//这里如果不显示直接显示默认封面 图片为空
			ImageLoader.with((View) videoPlayer.thumbImageView).placeholder(R.drawable.image_holder_listpage).load(cover).into(videoPlayer.thumbImageView);
			videoPlayer.totalTimeTextView.setText(JZUtils.stringForTime(item.duration));


			//角标
			String adIconUrl = "";
			String fromStr = "";
			// A null author leaves both the avatar URL and the source name empty.
			if (item.author != null) {
				adIconUrl = item.author.avatar;
				fromStr = item.author.name;
			}
			from.setText(fromStr);
			// Counts above 10000 are divided as doubles with no rounding: 25000 shows 2.5万次播放 and
			// 12345 shows 1.2345万次播放, while exactly 10000 shows 10000次播放.
			if (item.playCnt > 10000) {
				count.setText((item.playCnt / 10000d) + "万次播放");
			} else {
				count.setText(item.playCnt + "次播放");
			}
			ImageLoader.with((View) adIcon).placeholder(R.drawable.image_holder_listpage).load(adIconUrl).into(adIcon);

			// setOnClickListener replaces any listener the player had set on its start button, so
			// the tap goes to this holder's onClick instead.
			videoPlayer.startButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			//上面设置的点击监听回传出去
			VideoStartListener uiCallback = NewsCardAdapter2.this;
			if (uiCallback != null) {
				// Passes the row position last set by getView, so the adapter can find the card
				// for the video being started.
				uiCallback.onVideoStart(v.getContext(), position);
			}
		}
	}
}
