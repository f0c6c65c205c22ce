/*
 * Runs a paged help walkthrough: a ViewPager fed by HelpInfoAdapter with the ids in pageIds, a
 * RadioGroup of dots tracking the current page, and a start button shown only on the last page. On
 * the first window focus it measures the first page image and sizes a gray background view to fill
 * the strip of screen the image leaves uncovered. The start button, the close image and the back
 * key all finish with RESULT_OK, and onDestroy releases the adapter.
 */
package com.ralrazo.UI.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrazo.Control.HelpInfoAdapter;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

import java.io.IOException;
import java.io.InputStream;

public class UIHelpInfoAty extends UIBaseAty implements ViewPager.OnPageChangeListener {
	private final int[] pageIds =  new int[]  { };
			
	private Button startButton;
	private ImageView closeView ;
	private HelpInfoAdapter adapter;
	private ViewPager viewPager;
	private RadioGroup dotsGroup;
	private int currentPage ;
	private boolean firstFocus = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.helpinfo);
		initViews();
		initAdapter();
	}
	
	private void initViews(){
		startButton = (Button)findViewById( R.id.btn_start_use_application );
		closeView = (ImageView)findViewById( R.id.iv_close );
		viewPager = (ViewPager)findViewById( R.id.viewpager );
		dotsGroup = (RadioGroup)findViewById( R.id.rg_dots );
		
		startButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				closeWithResult();
			}
		});		
		closeView.setOnClickListener( new View.OnClickListener() {			
			public void onClick(View v) {
				closeWithResult();				
			}
		});
		viewPager.setOnPageChangeListener(this);
	}
	
	private void initAdapter(){
		adapter = new HelpInfoAdapter( this, pageIds );
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Runs once. firstFocus is cleared only after the layout work succeeds, so an exception
		// leaves it set and the measurement is retried on the next focus change.
		if(firstFocus){
			try{
				BitmapFactory.Options bounds = decodeBounds( pageIds[0] );
				int iconW = bounds.outWidth;
				int iconH = bounds.outHeight;
				
				Display display = getWindowManager().getDefaultDisplay();
				int screenW = display.getWidth();
				int screenH = display.getHeight();		

				float iconScale = (float)iconW / (float)iconH;
				float screenScale = (float)screenW / (float)screenH;

				// height left uncovered when the image is scaled to the screen width
				int unUsefulH = 0;
				// Only an image wider in proportion than the screen leaves a gap. For example, an
				// 800x600 image on a 480x800 screen leaves 800 - 480*600/800 = 440 pixels
				// uncovered.
				if(iconScale - screenScale > 0){
					unUsefulH = screenH - (screenW * iconH / iconW);
				}
				
				if(unUsefulH > 0){
					View gray_background = findViewById(R.id.iv_gray_background);
					ViewGroup.LayoutParams params = gray_background.getLayoutParams();
					params.width = screenW;
					params.height = unUsefulH;
					gray_background.setLayoutParams(params);

				}
				
				firstFocus = false;
			}
			catch(Exception e){
			}
		}
	}

	private BitmapFactory.Options decodeBounds(int id){
		Bitmap bm = null;
		InputStream is = null;
		BitmapFactory.Options bounds = null;
		try{
			bounds = new BitmapFactory.Options();
			// With inJustDecodeBounds only outWidth and outHeight are filled in and no pixel
			// memory is allocated, so decodeStream normally returns null here.
			bounds.inJustDecodeBounds = true;
			is = getResources().openRawResource(id);
			bm = BitmapFactory.decodeStream(is, null, bounds);
		}
		catch(Exception e ){}
		finally{
			// The recycle and close both run in finally, so the stream is closed whether or not
			// decoding threw.
			if(bm != null){
				bm.recycle();
			}
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bounds;
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int arg0) {
		selectDot(arg0);
		// Only the last page shows the start button; every other page hides it while keeping its
		// space in the layout.
		if( pageIds.length - 1 == arg0 ){
			startButton.setVisibility( View.VISIBLE );
		}else{
			startButton.setVisibility( View.INVISIBLE );
		}
	}
	
	private void selectDot( int page ){
		try{
			// Out-of-range pages are ignored, and each dot is taken to be the RadioButton at the
			// same child index as its page.
			if(page < 0 || page > pageIds.length -1) return;
			
			// currentPage starts at 0, so selecting page 0 before any other page leaves the group
			// untouched.
			if( currentPage != page ){
				RadioButton btn = (RadioButton)dotsGroup.getChildAt(page) ;
				btn.setChecked( true );
				
				currentPage = page;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void closeWithResult(){
		setResult(RESULT_OK);
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is consumed and closes with RESULT_OK, the same result as the start and close
		// buttons, instead of the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithResult();
			consumed = true;
		}
		else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// The adapter's release call runs after the base teardown; any exception from it is
		// swallowed so destruction still completes.
		releaseAdapter();
	}
	
	private void releaseAdapter(){
		try{
			if(adapter!=null){
				adapter.release();
			}
		}catch(Exception e){
		}
	}
}
