/*
 * Feeds a list view of news cards, choosing one of five row layouts from each card's style and
 * binding it through a holder kept as the recycled row's tag. getView asks getItemViewType for the
 * type, creates or reuses the matching holder, calls bind, then reports the card as shown, once,
 * if it carries an HTML page. Ad rows of the news_card_3 layout get a close button whose click
 * comes back to this adapter, which removes that card from the list and refreshes. Video rows
 * fetch their play URL in the background when the card lacks one, and pass start clicks to
 * onVideoStart with the row position.
 */
package com.ralrazo.UI.news.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.vedio.VideoStartListener;
import com.ralrazo.UI.weather.NewsListAdapter.BaseViewHolder;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequest;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestRequestParams;
import com.ralrazo.request.GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestResult;
import com.ralrazo.utils.image.DrawableViewTarget;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.utils.image.ScaledImageViewTarget;
import com.nd.calendar.common.SystemVal;

import java.util.ArrayList;

public class NewsListAdpter extends NewsBaseAdapter implements OnClickListener {
	LayoutInflater inflater = null;
	Context context;
	public NewsListAdpter(Context context, ArrayList<NewsCardInfo> list) {
		this.context = context;
		// The caller's list object is kept, not copied, so removeCard also removes cards from the
		// caller's list.
		this.cardList = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return cardList == null ? 0 : cardList.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty or absent list yields null; any other position goes straight to the list.
		return (cardList == null || cardList.size() == 0) ? null : cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		NewsCardInfo item = cardList.get(position);
		
		if(isInvalidCard(item)){
			return createPlaceholderView(inflater);
		}
		
		// The cases follow getItemViewType: 0 is news_card_3, 1 news_card_4, 2 weather_card_5, 3
		// news_card_style1 and 4 news_card_video; any other type, including IGNORE_ITEM_VIEW_TYPE,
		// gets a placeholder.
		switch (getItemViewType(position)) {
		case 0:
			BaseViewHolder holder;
			// A recycled row is reused only when it carries a tag, which is cast to this case's
			// holder; this relies on the list recycling rows by view type.
			if(view != null && view.getTag() != null)
				holder = (BaseViewHolder) view.getTag();
			else{
				// The adapter is passed as click listener so the ad close button reaches onClick.
				holder = new ViewHolderCard3(inflater, this);
				view = holder.rootView;
			}
			holder.bind(item);
			break;
		case 1:
			if(view != null && view.getTag() != null)
				holder = (BaseViewHolder) view.getTag();
			else{
				holder = new ViewHolderCard4(inflater);
				view = holder.rootView;
			}
			holder.bind(item);
			break;
		case 2:
			if(view != null && view.getTag() != null)
				holder = (BaseViewHolder) view.getTag();
			else{
				holder = new ViewHolderCard5(inflater);
				view = holder.rootView;
			}
			holder.bind(item);
			break;
			
		case 4:
			ViewHolderVideo holderVideo;
			if(view != null && view.getTag() != null)
				holderVideo = (ViewHolderVideo) view.getTag();
			else{
				holderVideo = new ViewHolderVideo(inflater);
				view = holderVideo.rootView;
			}
			// Position must be set before bind, which copies it into the player and uses it for
			// start clicks.
			holderVideo.position = position;
			holderVideo.bind(item);
			break;
	    case 3:
	    	if(view != null && view.getTag() != null)
				holder = (BaseViewHolder) view.getTag();
			else{
				holder = new ViewHolderCard1(inflater);
				view = holder.rootView;
			}
	    	holder.bind(item);
	    	break;
	    default:
	    	return createPlaceholderView(inflater);
		}
		
		// Runs after binding so the screen position is read from the row actually returned.
		reportShowIfVisible(item, view);
		
		return view;
	}
	
	private void reportShowIfVisible(NewsCardInfo info, View view){
		// Only cards with an HTML page and an onShow value are reported, and isShow limits each
		// card to one report.
		if(info == null || info.webView == null || TextUtils.isEmpty(info.webView.html))
			return;
		if(TextUtils.isEmpty(info.onShow) || info.isShow)
			return ;
		int[] location = new int[] { 0, 0 };
		view.getLocationOnScreen(location);
		// Only the horizontal coordinate is tested: the row counts as visible when its left edge
		// lies between 0 and the first entry of SystemVal.screenSize.
		if(location[0] >= 0 && location[0] <= SystemVal.screenSize[0]){
			info.isShow = true;
			SubmitViewShowTool.showHtmlPage(info.webView.html, info.onShow);
		}
	}
	
	// Maps the card style to a view type; style 0 is treated as style 3. A style above 7 has no
	// type of its own and is not recycled, so getView gives it the placeholder.
	@Override
	public int getItemViewType(int position) {
		// Full table: styles 0, 2 and 3 give type 0, 4 gives 1, 5 gives 2, 1 and 6 give 3, and 7
		// gives 4.
		NewsCardInfo item = cardList.get(position);
		
		if(item.style == 0){
			// The style is rewritten on the card itself, so later calls and other readers of the
			// card see 3.
			item.style = 3;
		}else if (item.style == 1){
			return 3;
		}else if(item.style == 2){
			return 0;
		}else if(item.style > 7){
			return IGNORE_ITEM_VIEW_TYPE;
		}
		// For styles 3 to 7 the type is the style minus 3, e.g. style 5 gives 2.
		return item.style - 3;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the types 0 to 4 that getItemViewType returns.
		return 5;
	}

	@Override
	public void onClick(View v) {
		// Only the ad close button is handled; its tag holds the card, set in
		// ViewHolderCard3.bind.
		switch (v.getId()) {
			case R.id.ivClose:
				removeCard(v);
				break;
			default:
				break;
		}
	}

	private void removeCard(View cardView){
		Object obj = cardView.getTag();
		if(obj == null || !(obj instanceof NewsCardInfo))
			return;
		NewsCardInfo card = (NewsCardInfo)cardView.getTag();
		if(cardList == null)
			return;
		// The card is found with indexOf, so a card already removed, or not in this list, is
		// ignored.
		int position = cardList.indexOf(card);
		if(position < 0)
			return;
		cardList.remove(position);
		notifyDataSetChanged();
	}
	
	class ViewHolderVideo extends BaseViewHolder implements OnClickListener{
		JZVideoPlayerStandard player;
		ImageView adIcon;
		TextView sourceView;
		TextView countView;
		TextView titleView;
		int position = -1;
		public ViewHolderVideo(LayoutInflater inflater) {
			super(null, inflater, R.layout.news_card_video);
			player = (JZVideoPlayerStandard)this.rootView.findViewById(R.id.videoplayer);
			adIcon = (ImageView) this.rootView.findViewById(R.id.ad_icon);
			sourceView = (TextView) this.rootView.findViewById(R.id.from);
			countView = (TextView) this.rootView.findViewById(R.id.count);
			titleView = (TextView) this.rootView.findViewById(R.id.tvTitle);
		}
		@Override
		public void bind(NewsCardInfo card){
			final GetVideoListRequestResult.Response.Data.List_Style_7 video = card.videoItem;
			final String playUrl = video.playUrl;
			final String title = video.title;
			if (TextUtils.isEmpty(title)){
				titleView.setVisibility(View.GONE);
			} else{
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
			}
			if(TextUtils.isEmpty(playUrl)){
				// No play URL yet: fetch it and apply it only if the player still shows this video.
				player.setTag(video.extData);
				// The player is first set up with an empty URL, replacing whatever URL it held for
				// the row it showed before.
				player.setUp("", JZVideoPlayer.SCREEN_WINDOW_LIST);
				GetVideoPlayUrlRequestRequestParams p = new GetVideoPlayUrlRequestRequestParams();
				p.setSerialNo(SystemVal.macAddress);
				p.setExtData(video.extData);
				GetVideoPlayUrlRequestRequest req = new GetVideoPlayUrlRequestRequest();
				req.setUrl(video.fetchUrl);
				req.requestBackground(p, new GetVideoPlayUrlRequestRequest.GetVideoPlayUrlRequestOnResponseListener() {
					@Override
					public void onRequestSuccess(GetVideoPlayUrlRequestResult result) {
						if (result.response == null || result.response.data == null)
						{
							return;
						}
						// The URL is stored on the video item even if the player has moved on, so
						// the next bind of this card skips the request.
						video.playUrl = result.response.data.cdn_url;
						String tag = (String) player.getTag();
						// A player rebound meanwhile holds the other video's extData, or null when
						// that video already had its URL, so the result is not applied to it.
						if(!TextUtils.isEmpty(video.playUrl) && !TextUtils.isEmpty(tag) && tag.equals(video.extData))
							player.setUp(video.playUrl, JZVideoPlayer.SCREEN_WINDOW_LIST);
					}

					@Override
					public void onRequestFail(GetVideoPlayUrlRequestResult result) {
					}
				});
			}else{
				// Clearing the tag stops a pending request for an earlier video from replacing
				// this URL.
				player.setTag(null);
				player.setUp(playUrl, JZVideoPlayer.SCREEN_WINDOW_LIST);
			}
			player.positionInList = position;
			String thumbUrl = video.cover;
			// The placeholder is set directly first so a recycled row does not show the old cover
			// while the new one loads.
			player.thumbImageView.setImageResource(R.drawable.image_holder_listpage);
			ImageUtil.withView(player.thumbImageView).placeholder(R.drawable.image_holder_listpage).url(thumbUrl).intoView(player.thumbImageView);
			player.totalTimeTextView.setText(JZUtils.stringForTime(video.duration));
			String source = "";
			String avatar = "";
			if(video.author != null){
				avatar = video.author.avatar;
				source = video.author.name;
			}
			sourceView.setText(source);
			// Counts above 10000 are shown divided by 10000 as a double, e.g. 25000 shows 2.5;
			// exactly 10000 shows 10000.
			if(video.playCnt > 10000 ){
				countView.setText(video.playCnt / 10000.0 + "");
			}else{
				countView.setText(video.playCnt + "");
			}
			ImageUtil.withView(adIcon).placeholder(R.drawable.image_holder_listpage).url(avatar).intoView(adIcon);
			// Replaces any click listener already on the start button, so taps go to this holder's
			// onClick.
			player.startButton.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			// The outer adapter serves as the VideoStartListener and receives the row position set
			// in getView.
			VideoStartListener startListener = NewsListAdpter.this;
			if(startListener != null)
				startListener.onVideoStart(v.getContext(), position);
		}
	}
	
	static class ViewHolderCard5 extends BaseViewHolder{
		TextView titleView;
		TextView adTextView;
		ImageView logoView;
		public ViewHolderCard5(LayoutInflater inflater) {
			super(null, inflater, R.layout.weather_card_5);
			titleView = (TextView) this.rootView.findViewById(R.id.title);
			adTextView = (TextView) this.rootView.findViewById(R.id.tv_ad_text);
			logoView = (ImageView) this.rootView.findViewById(R.id.logo);
		}
		@Override
		public void bind(NewsCardInfo card) {
			if (!TextUtils.isEmpty(card.title)) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(card.title);
			} else
				titleView.setVisibility(View.GONE);
			
			if (TextUtils.isEmpty(card.text))
				adTextView.setVisibility(View.GONE);
			else {
				adTextView.setVisibility(View.VISIBLE);
				adTextView.setText(card.text);
			}
			// The custom target resizes the logo once it loads and shows a grey logo while
			// loading, when cleared and on failure.
			ImageUtil.withView(logoView).placeholder(R.drawable.image_holder_listpage).url(card.logo).intoTarget(new HolderCard5ImageLoadingListener(logoView));
		}
	}
	
	static class ViewHolderCard4 extends BaseViewHolder{
		TextView titleView = null;
		TextView fromView = null;
		TextView timeView = null;
		ImageView logoView = null;
		ImageView adIconView = null;
		ViewGroup imagesLayout = null;
		View mediaLayout = null;
		View logoLayout = null;
		public ViewHolderCard4(LayoutInflater inflater) {
			super(null, inflater, R.layout.news_card_4);
			titleView = (TextView) this.rootView.findViewById(R.id.title);
			fromView = (TextView) this.rootView.findViewById(R.id.from);
			timeView = (TextView) this.rootView.findViewById(R.id.time);
			logoView = (ImageView) this.rootView.findViewById(R.id.logo);
			adIconView = (ImageView) this.rootView.findViewById(R.id.ad_icon);
			imagesLayout = (ViewGroup) this.rootView.findViewById(R.id.layoutImages);
			mediaLayout = this.rootView.findViewById(R.id.layoutMedia);
			logoLayout = this.rootView.findViewById(R.id.layoutLogo);
		}
		@Override
		public void bind(NewsCardInfo card) {
			// An empty string is set rather than skipping, so a recycled row keeps no earlier
			// title.
			if (!TextUtils.isEmpty(card.text))
				titleView.setText(card.text);
			else
				titleView.setText("");
			if (card.bottom != null) {
				if(fromView != null)
					fromView.setText(card.bottom.left);
				if(card.ad == null && timeView != null)
					timeView.setText(card.bottom.right);
			}
			// Starts as the holder's own media layout; when images are shown, the loop may replace
			// it with the layoutMedia inside the last child that is not an ImageView.
			View mediaLayout = this.mediaLayout;
			if(card.imageExtra == null || card.imageExtra.size() <= 0){
				if (TextUtils.isEmpty(card.logo)){
					this.logoView.setVisibility(View.GONE);
					this.logoLayout.setVisibility(View.GONE);
					imagesLayout.setVisibility(View.GONE);
					ImageUtil.withView(this.logoView).originalSize().placeholder(R.drawable.image_holder_listpage).url("").intoView(this.logoView);
				}else{
					imagesLayout.setVisibility(View.GONE);
					logoView.setVisibility(View.VISIBLE);
					logoLayout.setVisibility(View.VISIBLE);
					ImageUtil.withView(this.logoView).originalSize().placeholder(R.drawable.image_holder_listpage).url(card.logo).intoView(this.logoView);
				}
			}else{
				logoView.setVisibility(View.GONE);
				logoLayout.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.VISIBLE);
				// Child slots are filled in order and slots past the end of imageExtra get an
				// empty URL, e.g. three slots and two URLs leave the third slot without one.
				for(int i = 0; i < imagesLayout.getChildCount(); i++){
					View vItem = imagesLayout.getChildAt(i);
					// A child is either the ImageView itself or a container holding an ivImage1
					// and its own layoutMedia.
					ImageView ivImage1 = (ImageView)((vItem instanceof ImageView) ? vItem : vItem.findViewById(R.id.ivImage1));
					if(!(vItem instanceof ImageView))
						mediaLayout = vItem.findViewById(R.id.layoutMedia);
					String imageUrl = "";
					if(i < card.imageExtra.size())
						imageUrl = card.imageExtra.get(i);
					ImageUtil.withView(ivImage1).originalSize().placeholder(R.drawable.image_holder_listpage).url(imageUrl).intoView(ivImage1);
				}
			}
			// Ads with a logo clear the time text and show the ad icon; otherwise the icon is
			// hidden for recycled rows.
			if(card.ad != null && card.ad.logo != null){
				timeView.setText("");
				adIconView.setVisibility(View.VISIBLE);
				ImageUtil.withView(adIconView).originalSize().placeholder(R.drawable.image_holder_listpage).url(card.ad.logo).intoView(adIconView);
			}else{
				adIconView.setVisibility(View.GONE);
			}
			// When no media layout exists, the card is passed as null.
			if(mediaLayout != null)
				updateMediaBadge(mediaLayout, card);
			else
				updateMediaBadge(mediaLayout, null);
		}
	}
	
	static class ViewHolderCard3 extends BaseViewHolder{
		TextView titleView;
		TextView contentView;
		ImageView logoView;
		TextView adTextView;
		ImageView adIconView;
		ImageView closeView;
		TextView timeView;
		View bottomLayout;
		View dividerView;
		OnClickListener clickListener;
		View mediaLayout;
		public ViewHolderCard3(LayoutInflater inflater, OnClickListener clickListener) {
			super(null, inflater, R.layout.news_card_3);
			this.clickListener = clickListener;
			titleView = (TextView) this.rootView.findViewById(R.id.title);
			logoView = (ImageView) this.rootView.findViewById(R.id.logo);
			contentView = (TextView) this.rootView.findViewById(R.id.content);
			adIconView = (ImageView) this.rootView.findViewById(R.id.ad_icon);
			closeView = (ImageView) this.rootView.findViewById(R.id.ivClose);
			adTextView = (TextView) this.rootView.findViewById(R.id.tv_ad_text);
			timeView = (TextView) this.rootView.findViewById(R.id.time);
			bottomLayout = this.rootView.findViewById(R.id.bottom_layout);
			dividerView = this.rootView.findViewById(R.id.ic_weather_item_line);
			mediaLayout = this.rootView.findViewById(R.id.layoutMedia);
		}
		@Override
		public void bind(NewsCardInfo card) {
			updateMediaBadge(mediaLayout, card);
			dividerView.setVisibility(View.VISIBLE);
			if(titleView != null){
				if(TextUtils.isEmpty(card.text))
					titleView.setVisibility(View.GONE);
				else{
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(card.text);
				}
			}
			if(contentView != null){
				if(TextUtils.isEmpty(card.body))
					contentView.setVisibility(View.GONE);
				else{
					contentView.setVisibility(View.VISIBLE);
					contentView.setText(card.body);
				}
			}
			if (logoView != null){
				if (TextUtils.isEmpty(card.logo)) {
					logoView.setVisibility(View.GONE);
				} else{
					logoView.setVisibility(View.VISIBLE);
					// Clearing to transparent before the load keeps a recycled row from showing
					// the previous logo while the new one arrives.
					logoView.setImageResource(R.color.transparent);
					ImageUtil.withView(logoView)
					.noCache()
					.originalSize()
					.placeholder(R.color.transparent)
					.url(card.logo)
					.intoTarget(new ScaledImageViewTarget(logoView));
				}
			}
			if (bottomLayout != null){
				// Without a bottom line, an ad with a logo clears its title and shows the card
				// text in the ad text view instead.
				if(card.bottom == null){
					bottomLayout.setVisibility(View.GONE);
					if(card.ad != null && card.ad.logo != null){
						titleView.setText("");
						if (adTextView != null)
							adTextView.setText(card.text);
					}
				}else {
					bottomLayout.setVisibility(View.VISIBLE);
					if (adTextView != null){
						if (!TextUtils.isEmpty(card.bottom.left))
							adTextView.setText(card.bottom.left);
						else if (card.ad != null && card.ad.logo != null) {
							titleView.setVisibility(View.GONE);
							adTextView.setText(card.text);
						}
					}
					if (timeView != null)
						timeView.setText(card.bottom.right);
				}
			}
			// Ad rows hide the time and show a close button tagged with the card, so the adapter's
			// onClick can find and remove it; other rows undo all three for recycling.
			if(card.ad != null && card.ad.logo != null){
				timeView.setVisibility(View.GONE);
				adIconView.setVisibility(View.VISIBLE);
				closeView.setVisibility(View.VISIBLE);
				closeView.setTag(card);
				closeView.setOnClickListener(clickListener);
				ImageUtil.withView(adIconView).noCache().url(card.ad.logo).intoTarget(new DrawableViewTarget(adIconView));
			}else{
				timeView.setVisibility(View.VISIBLE);
				adIconView.setVisibility(View.GONE);
				closeView.setVisibility(View.GONE);
			}
		}
	}
	
	static class ViewHolderCard1 extends BaseViewHolder{
		TextView titleView;
		public ViewHolderCard1(LayoutInflater inflater) {
			super(null, inflater, R.layout.news_card_style1);
			titleView = (TextView) this.rootView.findViewById(R.id.card_title);
		}
		@Override
		public void bind(NewsCardInfo card) {
			titleView.setText(card.title);
		}
	}
	
	/**
	 * Glide target for the style-5 logo: while loading, when cleared or on failure it shows the
	 * grey logo centred; on success it stretches the drawable and resizes the view.
	 */
	private static class HolderCard5ImageLoadingListener extends ImageViewTarget{

		public HolderCard5ImageLoadingListener(ImageView view) {
			super(view);
		}

		@Override
		protected void setResource(@Nullable Object o) {
			applyDrawable((Drawable)o);
		}

		protected void applyDrawable(@Nullable Drawable drawable) {
			if(drawable == null){
				showPlaceholder();
				return;
			}
			try {
				ImageView v = (ImageView) getView();
				((ImageView) getView()).setScaleType(ImageView.ScaleType.FIT_XY);
				ViewGroup.LayoutParams params = v.getLayoutParams();
				int shortSide = ScreenUtil.getShortSide(v.getContext());
				int originalHeight = v.getHeight();
				int originalWidth = v.getWidth();
				// The view keeps its current aspect ratio scaled to the screen's short side, e.g.
				// a 540×300 view with short side 1080 becomes 1080*300/540 = 600 high; if the
				// width is still 0 the division throws and the catch prints it without setting the
				// image.
				int currentHeight = shortSide * originalHeight / originalWidth;
				params.height = currentHeight;
				v.setLayoutParams(params);
				v.setImageDrawable(drawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoadStarted(@Nullable Drawable placeholder) {
			super.onLoadStarted(placeholder);
			showPlaceholder();
		}
		
		@Override
		public void onLoadCleared(@Nullable Drawable placeholder) {
			super.onLoadCleared(placeholder);
			showPlaceholder();
		}
		
		@Override
		public void onLoadFailed(@Nullable Drawable errorDrawable) {
			super.onLoadFailed(errorDrawable);
			showPlaceholder();
		}
		
		private void showPlaceholder(){
			((ImageView) getView()).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			((ImageView) getView()).setImageResource(R.drawable.jieqi_logo_gray);
		}
	}
}
