/*
 * Stacks three layers in a FrameLayout built in code: the photo at "path", a ViewPager of masks
 * for the weather WidgetDataManager has selected, and an OK button at the bottom. The pager opens
 * at the page given by "no". Pressing OK returns the current page as a 1-based template number and
 * closes the screen.
 */
package com.ralrazo.scenelib.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.scenelib.adapter.MaskPagerAdapter;

/**
 * The weather mask picker of the post screen: the photo ("path") under the mask pager, opened at
 * the template "no" (0 for the first). The chosen template comes back as "mask_template", counted
 * from 1.
 */
public class ScenePostPrepareActivity extends BaseSceneActivity implements View.OnClickListener {
	private ViewPager maskPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		ImageView photo = new ImageView(this);
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// BitmapFactory.decodeFile returns null for a missing or unreadable file, which leaves the
		// background empty instead of failing.
		photo.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
		root.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		maskPager = new ViewPager(this);
		maskPager.setAdapter(new MaskPagerAdapter(this,
				WidgetDataManager.getInstance(this).getSelectedWeather()));
		// Math.max turns a negative "no" into the first page.
		maskPager.setCurrentItem(Math.max(0, getIntent().getIntExtra("no", 0)));
		root.addView(maskPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Button done = new Button(this);
		done.setText(android.R.string.ok);
		done.setOnClickListener(this);
		root.addView(done, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		// Pager pages count from 0 and templates from 1, so the third page (index 2) returns
		// mask_template 3.
		setResult(RESULT_OK, new Intent().putExtra("mask_template", maskPager.getCurrentItem() + 1));
		finish();
	}
}
