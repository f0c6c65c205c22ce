/*
 * Displays a pop-up ad from the first item of the place held by the PopAdProcessor singleton, or
 * finishes at once when there is none. onResume reports the show through the item's HTML page. A
 * tap on the image reports the click, starts the jump intent and closes the activity when an
 * intent exists. The close button only finishes.
 */
package com.ralrazo.UI.AD;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.model.weather.PopAdProcessor;
import com.ralrazo.utils.image.ImageLoader;

public class PopAdActivity extends Activity {

	private AdPlaceInfo placeInfo;
	private AdItem adItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_ad_layout);
		placeInfo = PopAdProcessor.getInstance().getAdPlaceInfo();
		// Every link down to the first item must be non-null, or the activity finishes without
		// binding views.
		if(placeInfo != null 
				&& placeInfo.adItemList != null
				&& placeInfo.adItemList.size() > 0
				&& placeInfo.adItemList.get(0) != null){
			adItem = placeInfo.adItemList.get(0);
			bindViews();
		}else{
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The catch also covers a null adItem, left null when onCreate finished early, and a null
		// webView.
		try {
			SubmitViewShowTool.showHtmlPage(adItem.webView.html, adItem.onShow);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}



	private void bindViews() {
		ImageView imageView = (ImageView)findViewById(R.id.ad_view);
		ImageLoader.with(imageView).load(adItem.logo).into(imageView);
		
		findViewById(R.id.ad_close_btn).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		if(!TextUtils.isEmpty(adItem.source)){
			TextView tvAdCaption = (TextView)findViewById(R.id.pop_ad_caption);
			tvAdCaption.setText(adItem.source);
		}
		
		findViewById(R.id.ad_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = JumpUrlControl.getJumpIntent(PopAdActivity.this, adItem.act);
				// The click is reported only when webView exists, unlike the show report, which
				// relies on the catch.
				if(adItem.webView != null){
					SubmitViewShowTool.showHtmlPage(adItem.webView.html, adItem.onClick);
				}
				// Without an intent the activity stays open after the click.
				if(intent != null){
					startActivity(intent);
					finish();
				}
			}
		});
	}

}
