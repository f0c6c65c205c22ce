/*
 * Shows the first two ads of a place side by side, each as an image that opens the ad's jump
 * intent when tapped. The constructor stores the place used by close and analytics and inflates
 * the layout. bindData then fills the left and right slots from its own argument's list. setSize
 * splits a given width between the two slots. Closing records the time through the app data store,
 * hides the layout and notifies the close listener.
 */
package com.ralrazo.UI.AD;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.image.ImageLoader;

import java.util.ArrayList;

public class CoupleAdView implements View.OnClickListener, AdView {
	
	private Context context;
	private RelativeLayout rootLayout;

	/**
	 * Set only in the constructor. Close and analytics use it even if bindData later receives a
	 * different place.
	 */
	private AdPlaceInfo placeInfo;
	private OnAdActionListener adListener;
	private ImageView leftImage;
	private ImageView rightImage;
	private View leftAd;
	private View rightAd;
	private View closeButton;
	private int itemHeight = 0;
	private OnCloseListener listener;
	private View leftFlag;
	private View rightFlag;
	
	public CoupleAdView(Context context, AdPlaceInfo info,
			OnAdActionListener adListener) {
		this.context = context;
		this.placeInfo = info;
		this.adListener = adListener;
		initViews();
	}
	
	private void initViews() {
		rootLayout = (RelativeLayout) LayoutInflater
				.from(context).inflate(R.layout.couple_ad_layout, null, false);
		
		leftImage = (ImageView) rootLayout.findViewById(R.id.ad_left_img);
		rightImage = (ImageView) rootLayout.findViewById(R.id.ad_right_img);
		leftAd = rootLayout.findViewById(R.id.ad_left);
		rightAd = rootLayout.findViewById(R.id.ad_right);
		leftFlag = rootLayout.findViewById(R.id.ad_flag_left);
		rightFlag = rootLayout.findViewById(R.id.ad_flag_right);
		
		closeButton = rootLayout.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				placeInfo.closeTime = System.currentTimeMillis();
				WidgetDataManager widget = WidgetDataManager.getInstance(context);
				widget.getAppDataStore().saveAdCloseStatus(placeInfo);
				rootLayout.setVisibility(View.GONE);
				if (listener != null) {
					listener.onClose();
				}
			}
		});
	}

	public void bindData(AdPlaceInfo info) {
		ArrayList<AdItem> list = info.adItemList;
		// A missing item leaves its slot without a click listener or tag, so taps on it do
		// nothing. Items after the second are ignored.
		if (list.size() > 0) {
			AdItem item = list.get(0);
			ImageLoader.with(leftImage).placeholder(R.drawable.living_tip).load(item.logo).into(leftImage);
			leftAd.setOnClickListener(this);
			leftAd.setTag(item);
		}
		if (list.size() > 1) {
			AdItem item = list.get(1);
			ImageLoader.with(rightImage).placeholder(R.drawable.living_tip).load(item.logo).into(rightImage);
			rightAd.setOnClickListener(this);
			rightAd.setTag(item);
		}
		if (info.expireln > 0){
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
        // Flags show only for place ids 301, 311 and 321. placeId must be non-null or equals
        // throws.
        if(info.placeId.equals("301") || info.placeId.equals("311") || info.placeId.equals("321")){
            leftFlag.setVisibility(View.VISIBLE);
            rightFlag.setVisibility(View.VISIBLE);
        }else{
            leftFlag.setVisibility(View.INVISIBLE);
            rightFlag.setVisibility(View.INVISIBLE);
        }
	}

	public void setSize(int width, int height) {
		itemHeight = height;
		ViewGroup.LayoutParams leftLayoutParams = leftAd.getLayoutParams();
        leftLayoutParams.height = itemHeight;
        // Each slot takes 44% of the width, with 3.6% outer and 1.8% inner padding. For width 1000
        // each is 440 wide, padded 36 and 18.
        leftLayoutParams.width = (int)(0.44f * width);
        leftAd.setPadding( (int) (0.036f * width), 0, (int) (0.018f * width), 0);
        leftAd.setLayoutParams(leftLayoutParams);
        ViewGroup.LayoutParams rightLayoutParams = rightAd.getLayoutParams();
        rightLayoutParams.height = itemHeight;
        rightLayoutParams.width = (int)(0.44f * width);
        rightAd.setPadding( (int) (0.018f * width), 0, (int) (0.036f * width), 0);
        rightAd.setLayoutParams(rightLayoutParams);
	}

	@Override
	public View getView() {
		return rootLayout;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the AdItem set in bindData. Other views' clicks are ignored.
		if(v.getTag() != null && v.getTag() instanceof AdItem){
			AdItem item = (AdItem)v.getTag();
			Intent intent = JumpUrlControl.getJumpIntent(context, item.act);
			// A null jump intent skips launching, but the listener and analytics still run.
			if(intent != null){
				context.startActivity(intent);
			}
			if(adListener != null)
				adListener.onAdAction();
			
			Analytics.submitEvent(context, 460006, placeInfo.placeId+"_"+item.title);
		}

	}

	@Override
	public void setCloseListener(OnCloseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onVisibilityChanged(int code) {
	}

}
