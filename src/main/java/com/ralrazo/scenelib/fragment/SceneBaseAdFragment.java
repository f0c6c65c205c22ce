/*
 * Base for the ad pages of the scene detail activity; getActivity() is cast to SceneDetailNewAty
 * throughout. onActivityCreated restores the scene and caches the activity, the image views and
 * the loader, so subclasses must call it before loadImage, which shows the scene cover, and before
 * loadAd. loadAd runs a RecordViewTask and starts loading ad data only when none is held. It also
 * hides the activity's action button and points the comment fragment's adopt button at the ad.
 * Subclasses supply bindContent to fill views from adData and performClick to run their ad action.
 */
package com.ralrazo.scenelib.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.SceneDetailNewAty;
import com.ralrazo.scenelib.image.ImageCacheManager;
import com.ralrazo.scenelib.image.ImageOptionsFactory;
import com.ralrazo.scenelib.model.SceneDetail;
import com.ralrazo.scenelib.model.SceneInfo;

import java.util.List;

public abstract class SceneBaseAdFragment extends Fragment{

	protected FragmentActivity activity;
	protected ImageLoader imageLoader;

	protected ImageView imageView;
	protected ImageView loadingView;
	protected SceneInfo sceneInfo;
	protected SceneDetail adData;
	/**
	 * Kept so onDetach can cancel an ad load that is still running.
	 */
	private LoadSceneTask loadTask;
	/**
	 * Holds the activity's thumb size, used as the size argument when building the cover URL.
	 */
	protected int pageIndex;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// A scene from the saved state takes precedence over the one taken from the arguments.
			sceneInfo = savedInstanceState.getParcelable("scene");
		}
		activity = getActivity();
		imageView = (ImageView) getView().findViewById(R.id.scenelib_image);
		loadingView = (ImageView) getView().findViewById(R.id.scenelib_loading_ad);
		imageLoader = ImageLoader.getInstance();
		pageIndex = ((SceneDetailNewAty)getActivity()).getThumbSize();
	}

	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		// Only the first scene passed in is kept, so a later call with another bundle does not
		// replace it; the bundle must not be null.
		if (sceneInfo == null) {
			sceneInfo = bundle.getParcelable("PARAM_SCENE");
		}
	}

	protected abstract void bindContent();

	protected abstract void performClick();

	protected void loadImage() {
		String url = ImageCacheManager.getInstance(activity).getImageUrl(
				sceneInfo.cover, pageIndex);
		// Any bitmap already in the memory cache for this url is shown at once, so the page is not
		// blank while displayImage below runs; the first match is used.
		List<Bitmap> list = MemoryCacheUtils.findCachedBitmapsForImageUri(
				url, imageLoader.getMemoryCache());
		if (list != null && list.size() > 0) {
			Bitmap bitmap = list.get(0);
			imageView.setImageBitmap(bitmap);
		}
		// RGB_565 stores two bytes per pixel instead of four, halving the cover's memory, but it
		// drops alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView,
				options, new ImageLoadListener(this));
	}
	
	private View.OnClickListener adClickListener = new AdClickListener(this);
	
	public void loadAd() {
		// The RecordViewTask runs on every call, including each refreshAd, while the load task
		// starts only when no ad data is held.
		new RecordViewTask(this).execute();
		if (adData == null) {
			loadTask = new LoadSceneTask(this);
			loadTask.execute();
		}
		if (getActivity() != null) {
			SceneDetailNewAty detailActivity = ((SceneDetailNewAty)getActivity());
			detailActivity.getActionButton().setVisibility(View.GONE);
			SceneCommentFragment fragment = detailActivity.getCommentFragment();
			// The adopt type follows the subclass: the download page gets ADOPTION_SOFT and every
			// other subclass gets ADOPTION_WEB.
			if(this instanceof SceneAdSoftDownloadFragment){
				fragment.setAdoptionType(AdoptionType.ADOPTION_SOFT);
			}else{
				fragment.setAdoptionType(AdoptionType.ADOPTION_WEB);
			}
			fragment.getAdoptButton().setOnClickListener(adClickListener);
		}
	}

	/** Loads the ad again, as when its page is first shown. */
	public void refreshAd() {
		// Clearing adData is what makes loadAd start a new LoadSceneTask.
		adData = null;
		loadAd();
	}

	protected void showLoading(boolean show) {
		if (show) {
			loadingView.setVisibility(View.VISIBLE);
			// Showing defers a ShowLoadingRunnable to the view's message queue, while hiding stops
			// the drawable at once; either way the loading view's drawable must be an
			// AnimationDrawable.
			loadingView.post(new ShowLoadingRunnable(this));
		}else{
			loadingView.setVisibility(View.GONE);
			((AnimationDrawable)loadingView.getDrawable()).stop();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("scene", sceneInfo);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (loadTask != null)
			loadTask.cancel(true);
		// Stops the loader from writing into imageView after the fragment has left its activity.
		imageLoader.cancelDisplayTask(imageView);
	}
	
	/**
	 * Sets the height so the image keeps the bitmap's aspect ratio at full display width: a
	 * 400x200 bitmap gives r = 0.5, which on a 1080-pixel display gives a height of 540. The image
	 * view's layout params must be FrameLayout params.
	 */
	protected void resizeImage(Bitmap bitmap) {
		float height = bitmap.getHeight();
		float width = bitmap.getWidth();
		float r = height / width;
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams.height = (int)(r * activity.getWindowManager().getDefaultDisplay().getWidth());
		imageView.setLayoutParams(layoutParams);
	}
	
	protected void loadBanner() {
		DisplayImageOptions options = ImageOptionsFactory.getDefaultOptions();
		int width = getResources().getDisplayMetrics().widthPixels;
		// Only the first image of adData is used, sized to the screen width in pixels, so adData
		// must be set and hold at least one image.
		String url = ImageCacheManager.getInstance(activity).getImageUrl(adData.images[0].path,
						width);
		imageLoader.displayImage(url, imageView, options,
				new BannerLoadListener(this));
	}
	
	@Override
	public boolean getUserVisibleHint() {
		// Whether this page is current is decided by the detail activity's current page, so any
		// value given through setUserVisibleHint is ignored.
		return ((SceneDetailNewAty) getActivity()).isCurrentFragment(this);
	}
}
