/*
 * Shows the last name-test result on a two-page ViewPager and in a row of name blocks, and opens
 * NameEditFragment to run a new test. loadResult reads the stored result from SharedPreferences
 * and fills the views through updateResult and updateScores. calculate, called by the editor's OK,
 * starts NameCalcTask. The editor fragment is added by showEditor, detached by hideEditor, and
 * calls back into closeEditor and showEditPanel; contact-picker results reopen it with the picked
 * name and birth. A first-use guide layer is positioned around the name blocks and the edit and
 * contacts buttons, and sharing draws the header and content into a bitmap.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineRecord;
import com.ralrazo.CommData.NameBlock;
import com.ralrazo.CommData.NameBlockSet;
import com.ralrazo.CommData.NameTestResult;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.Ctrl.NameStore;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;
import com.ralrazo.share.ShareManager;
import com.ralrazo.scenelib.util.TagJsonCodec;
import com.nd.calendar.util.ArrayUtil;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.nd.calendar.util.DensityUtil;

import java.io.IOException;
import java.util.Locale;

public class UINameTestAty extends UIBaseDivineAty implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private RatingBar ratingBar;
	private View headerView;
	/**
	 * Title TextView of each shown block, in shown order; the array is sized for all blocks, so
	 * slots for skipped blocks stay null at the end.
	 */
	private TextView[] charTexts;
	private TextView scoreText, subtitleText,scoreLabelText, birthText, birthTextAlt, resultText,detailLabelText;
	private TextView nameScoreText,cardTitleText,cardSubtitleText,fortuneValueText,detailValueText;
	private ImageView contactsButton,pageSwitchButton;
	private ImageView emptyHintImage,editButton;
	private TextView descriptionText;
	private ScrollView scrollView;
	private SharedPreferences prefs;
	private LinearLayout blockContainer;
	private ViewPager viewPager;
	RelativeLayout editPanel;
	NameStore nameStore;
	NameTestResult nameTestResult;
	View[] pageViews;
	private Button submitButton;
	/**
	 * Inputs of the last test, restored from the stored result and updated by calculate; the edit
	 * button reopens the editor with them.
	 */
	private DateInfo birthInfo;
	private String contactName;
	private boolean useLunar;
	/**
	 * Cancelled in onDestroy if it is still running.
	 */
	NameCalcTask calcTask;
	NameEditFragment editFragment;
	private View guideView;
	/**
	 * Original left margin of descriptionText, captured on the first buildNameBlocks so narrow
	 * first blocks can reset to it.
	 */
	private Integer descriptionBaseMargin;
	private Animation.AnimationListener animationListener = new FragmentAnimListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate.
		UiUtils.prepareActivity(this);
		super.onCreate(savedInstanceState);
		setTheme(R.style.YishengBaseThemeNoTitle);
		setContentView(R.layout.namepage);
		initTitleViews();
		initViews();
		// prefs is assigned inside loadResult, so initViews must run before this check; the flag
		// is cleared once the guide has been laid out.
		if(prefs.getBoolean("key_first_use", true)){
			guideView = ((ViewStub)findViewById(R.id.guide_layer)).inflate();
			guideView.setOnClickListener(new FirstUseClickListener(this));
		}
	}

	/**
	 * The two result pages are inflated here and shared with the adapter through pageViews.
	 */
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.name_viewpager);
		View result = LayoutInflater.from(this).inflate(R.layout.name_result_intro, null);
		View score  = LayoutInflater.from(this).inflate(R.layout.name_result_score, null);
		pageViews = new View[]{result,score};
		
		NamePagerAdapter adapter = new NamePagerAdapter(this);
		viewPager.setAdapter(adapter);
		resultText = (TextView) result.findViewById(R.id.tv_name_result_subinfo);
		
		scoreLabelText = (TextView) score.findViewById(R.id.score_info_combined);
		detailLabelText = (TextView) score.findViewById(R.id.tv_info_marry);
		fortuneValueText = (TextView) score.findViewById(R.id.tv_info_occupation);
		detailValueText = (TextView) score.findViewById(R.id.tv_info_money);
		
		headerView = findViewById(R.id.headermsg);
		pageSwitchButton =  (ImageView) findViewById(R.id.vp_switch);
		submitButton = (Button) findViewById(R.id.button_view);
		scoreText = (TextView) result.findViewById(R.id.score_info);
		editButton= (ImageView) findViewById(R.id.iv_edit);
		editPanel = (RelativeLayout) findViewById(R.id.namecontainer);
		nameScoreText = (TextView)findViewById(R.id.tv_score);
		subtitleText = (TextView)result.findViewById(R.id.headtitletext);
		cardTitleText = (TextView)result.findViewById(R.id.headSubTitle);
		cardSubtitleText = (TextView)result.findViewById(R.id.card_subtitle);
		ratingBar = (RatingBar) result.findViewById(R.id.ratingbar);
		descriptionText = (TextView) findViewById(R.id.vrc_desc);
		birthText = (TextView) findViewById(R.id.birthtitle);
		birthTextAlt = (TextView) findViewById(R.id.birthtitle_right);
		contactsButton = (ImageView) findViewById(R.id.iv_contacts);
		emptyHintImage = (ImageView) findViewById(R.id.emptyhint);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		viewPager = (ViewPager) findViewById(R.id.name_viewpager);
		blockContainer = (LinearLayout) findViewById(R.id.vif_main);
		submitButton.setOnClickListener(this);
		pageSwitchButton.setOnClickListener(this);
		resultText.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		editButton.setOnClickListener(this);
		contactsButton.setOnClickListener(this);
		// Runs last because it fills views that are looked up above.
		loadResult();
	}

	private void loadResult() {
		prefs = getSharedPreferences("name_test_result", Context.MODE_PRIVATE);
		String resultstring = prefs.getString("name_test_result", null);
		if(!TextUtils.isEmpty(resultstring)){
			try {
				// A parse failure leaves nameTestResult null, so the default result below is used.
				nameTestResult = (NameTestResult)TagJsonCodec.deserialize(resultstring);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(nameTestResult == null){
				nameTestResult = new NameTestResult();
				nameTestResult.init();
			}else{
				contactName = nameTestResult.name;
				birthInfo = nameTestResult.birth;
				useLunar = nameTestResult.lunar;
			}
		}else{
			nameTestResult = new NameTestResult();
			nameTestResult.init();
		}
		// The stored birth, possibly null, decides whether the unknown-time hint is shown.
		updateResult(nameTestResult.birth);
		updateScores();

	}

	/** 把小数点之前的部分放大显示 */
	private void setScaledText(TextView view, String description) {
		SpannableString spanStr = new SpannableString(description);
		int firstDotIndex = description.indexOf(".");
		int start = firstDotIndex == -1? description.length() : firstDotIndex;
		spanStr.setSpan(new RelativeSizeSpan(2.2f), 0, start, 0);
		view.setText(spanStr);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit:
			// The editor opens only while the edit panel is visible, prefilled with the last
			// inputs.
			if(editPanel.getVisibility() ==View.VISIBLE){
				showEditor(contactName, birthInfo, useLunar);
			}
			break;
		case R.id.button_view:
			shareResultImage();
			break;
		case R.id.iv_contacts:
			Intent intent = new Intent();
			intent.setClass(this, UIContactsPickerActivity.class);
			startActivityForResult(intent, REQ_PICK_CONTACTS);
			break;
		case R.id.vp_switch:
			// Toggles between the two pages with animation.
			viewPager.setCurrentItem(viewPager.getCurrentItem() == 0?1:0,true);
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if(position == 0){
			// The switch icon tracks the current page.
			pageSwitchButton.setImageResource(R.drawable.point_detail);
		}else{
			pageSwitchButton.setImageResource(R.drawable.point_content);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	final void closeEditor() {
		hideSoftInput();
		hideEditor();
	}
	
	public void showEditPanel(){
		// Fades the panel in only when it is hidden; fillAfter keeps the faded-in state.
		if(editPanel.getVisibility() != View.VISIBLE){
			editPanel.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.namefade_in);
			anim.setFillAfter(true);
			editPanel.startAnimation(anim);
		}
	}
	

	void updateResult(DateInfo birth) {
		nameScoreText.setText(String.valueOf(nameTestResult.nameScore));
		// The subtitle hides when empty, and the card title and subtitle show or hide together,
		// keyed on cardSubtitle.
		if(TextUtils.isEmpty(nameTestResult.subtitle)){
			subtitleText.setVisibility(View.GONE);
		}else{
			subtitleText.setVisibility(View.VISIBLE);
			subtitleText.setText(nameTestResult.subtitle);
		}
		if(TextUtils.isEmpty(nameTestResult.cardSubtitle)){
			cardTitleText.setVisibility(View.GONE);
			cardSubtitleText.setVisibility(View.GONE);
		}else{
			cardTitleText.setVisibility(View.VISIBLE);
			cardSubtitleText.setVisibility(View.VISIBLE);
			cardSubtitleText.setText(nameTestResult.cardSubtitle);
		}
		subtitleText.setText(nameTestResult.subtitle);
		birthText.setText("(" + nameTestResult.birthLabel + ")");
		birthTextAlt.setText("(" + nameTestResult.birthLabel + ")");
		// One decimal with a US locale so the separator is the dot setScaledText looks for; 87.46
		// becomes "87.5".
		setScaledText(scoreText, String.format(Locale.US, "%.1f",nameTestResult.score));
		ratingBar.setRating(nameTestResult.rating);
		buildNameBlocks();
		showDateInfoText(birth );
	}

	private void showDateInfoText(DateInfo birth ) {
		// A null birth shows the unknown-time text in grey together with the empty hint image.
		if(birth != null){
			descriptionText.setText(DateInfoFormatterUtil.formatDate(birth));
			emptyHintImage.setVisibility(View.GONE);
			descriptionText.setTextColor(Color.parseColor("#473125"));
		}else{
			descriptionText.setText(R.string.bn_option_time_ns_text);
			descriptionText.setTextColor(getResources().getColor(R.color.grey));
			emptyHintImage.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (calcTask != null && !calcTask.isCancelled()) {
			calcTask.cancel(true);
		}
	}

	/**
	 * Builds one vertical column per block, left blocks first and then right blocks, holding
	 * title, subtitle, score and detail; blocks with an empty title are skipped and take no index.
	 */
	private void buildNameBlocks() {
		blockContainer.removeAllViews();
		NameBlockSet blockSet = nameTestResult.blockSet;
		if(blockSet == null){
			return;
		}
		NameBlock[] fnBlocks = blockSet.leftBlocks;
		NameBlock[] ndBlocks = blockSet.rightBlocks;
		// With no block set or either array missing, the row stays empty and charTexts keeps its
		// previous value.
		if(fnBlocks == null || ndBlocks == null){
			return;
		}
		int length = fnBlocks.length+ ndBlocks.length;
		int fnLength = fnBlocks.length;
		charTexts = new TextView[length];
		int index = 0;
		TextView firstDetail = null;
		NameBlock firstBlock = null;
		for (int i  = 0 ;i < length ; i++){
			NameBlock block;
			if(i < fnLength){
				block = fnBlocks[i]; 
			}else{
				block = ndBlocks[i-fnLength];
			}
			if(TextUtils.isEmpty(block.title)){
				continue;
			}
			LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			blockParams.leftMargin = DensityUtil.dip2px(10);
			LinearLayout blockContainer = new LinearLayout(this);
			blockContainer.setOrientation(LinearLayout.VERTICAL);
			blockContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			TextView box = new TextView(this);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			box.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			box.setMinimumWidth(DensityUtil.dip2px(28));
			box.setTextColor(Color.parseColor("#cc680a"));
			box.setGravity(Gravity.CENTER);
			box.setText(block.title);
			box.setTag("info");
			blockContainer.addView(box, textParams);
			charTexts[index] = box;
			box = new TextView(this);
			textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.topMargin = DensityUtil.dip2px(7);
			box.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			box.setMinimumWidth(DensityUtil.dip2px(28));
			box.setGravity(Gravity.CENTER);
			box.setTextColor(Color.parseColor("#473125"));
			box.setText(block.subtitle);
			box.setTag("info");
			blockContainer.addView(box, textParams);
			
			box = new TextView(this);
			textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.topMargin = DensityUtil.dip2px(7);
			box.setMinimumWidth(DensityUtil.dip2px(28));
			box.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			box.setTextColor(Color.parseColor("#473125"));
			box.setGravity(Gravity.CENTER);
			box.setText(String.valueOf(block.score));
			box.setTag("info");
			blockContainer.addView(box, textParams);
			
			box = new TextView(this);
			textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.topMargin = DensityUtil.dip2px(7);
			box.setMinimumWidth(DensityUtil.dip2px(28));
			box.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			box.setTextColor(Color.parseColor("#473125"));
			box.setGravity(Gravity.CENTER);
			// Each '|' in the detail starts a new line.
			String text = block.detail.replaceAll("\\|", "\n");
			box.setText(text);
			box.setTag("info");
			// The first shown block's detail view is kept to align descriptionText below.
			if(index == 0){
				firstDetail = box;
				firstBlock = block;
			}
			blockContainer.addView(box, textParams);
			this.blockContainer.addView(blockContainer, blockParams);
			index++;
		}
		// Measures the raw detail, before the '|' replacement, against the title; detail 120 px
		// and title 40 px give a margin of 40 px plus dip2px(15), while a detail no wider than its
		// title resets the margin to the original.
		if(firstDetail != null){
			TextPaint paint = firstDetail.getPaint();
			String description = firstBlock.detail;
			String shortestDetail = description;
			float detailWidth = ArrayUtil.measureText(paint, shortestDetail);
			paint = charTexts[0].getPaint();
			shortestDetail = firstBlock.title;
			float titleWidth = ArrayUtil.measureText(paint, shortestDetail);
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) descriptionText.getLayoutParams();
			if(descriptionBaseMargin == null){
				descriptionBaseMargin = params.leftMargin;
			}
			if(detailWidth > titleWidth){
				params.leftMargin = (int) ((detailWidth - titleWidth) / 2.0f + DensityUtil.dip2px(15));
			}else{
				params.leftMargin = descriptionBaseMargin;
			}
			descriptionText.requestLayout();
		}
	}


	/**
	 * Request code shared with NameEditFragment for the contact picker.
	 */
	static final int REQ_PICK_CONTACTS = 1001;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case REQ_PICK_CONTACTS :
				// Any result other than cancelled reads the contact_name and contact_birth extras;
				// the birth is parsed as yyyy-MM-dd, is null when empty, and the editor opens in
				// solar mode.
				if(resultCode != RESULT_CANCELED){
					scrollView.scrollTo(0, 0);
					String name = data.getStringExtra("contact_name");
					String birthString = data.getStringExtra("contact_birth");
					DateInfo birth = TextUtils.isEmpty(birthString)?null:new DateInfo(birthString, "yyyy-MM-dd");
					showEditor(name, birth, false);
				}
			
		}
	}
	
	private void showEditor(String name, DateInfo birthInfo, boolean lunar){
		// A new fragment is added when none exists or the last one is no longer added; otherwise
		// the open editor just gets the new name and birth.
		if(editFragment == null || !editFragment.isAdded()){
			Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
			slideUp.setFillAfter(true);
			editPanel.startAnimation(slideUp);
			// The slide-up on the panel reports to animationListener.
			slideUp.setAnimationListener(animationListener);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			editFragment = new NameEditFragment(name, birthInfo, lunar);
			transaction.add(R.id.nameeditfragment, editFragment);
			transaction.commit();
		}else{
			editFragment.setNameAndBirth(name, birthInfo);
		}
	}

	
	/**
	 * Detaches rather than removes the editor and returns true only when it did so, letting the
	 * back key be consumed; once detached, a second call returns false.
	 */
	private boolean hideEditor(){
		if(editFragment != null && !editFragment.isDetached()){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.detach(editFragment);
			transaction.commit();
			showEditPanel();
			return true;
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the guide first, then the editor, and only then falls through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(guideView != null){
				removeGuide(guideView);
				return true;
			}else if(hideEditor()){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Positions are read once the window has focus, when the views have been laid out; the
		// first-use flag is written at the same time.
		if(hasFocus){
			if(guideView != null){
				layoutDecorations();
				prefs.edit().putBoolean("key_first_use", false).commit();
			}
		}
	}
	
	/** 按界面上各控件的位置摆放首次使用的引导图层 */
	public void layoutDecorations(){
		// Needs charTexts from buildNameBlocks; on-screen rects are turned into layer margins by
		// subtracting the status bar height.
		int statusBarHeight = SettingsManager.getInstance(this).getStatusBarHeight();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.name_block_guide_arrow).getLayoutParams();
		Rect rect = new Rect();
		charTexts[0].getGlobalVisibleRect(rect);
		params.leftMargin = rect.left  - 4;
		params.topMargin = rect.top - statusBarHeight - DensityUtil.dip2px(5);
		int shown = 0;
		for (TextView t : charTexts) {
			if (t != null) {
				shown++;
			}
		}
		// Three shown blocks 60 px wide with dip2px(8) = 16 give 60*3 + 16*3 + 4 = 232 px.
		params.width = rect.width() * shown + DensityUtil.dip2px(8) * shown + 4;
		int leftMargin = params.leftMargin + params.width;
		params = (RelativeLayout.LayoutParams) findViewById(R.id.name_edit_guide_arrow).getLayoutParams();
		rect = new Rect();
		editButton.getGlobalVisibleRect(rect);
		params.leftMargin = rect.left;
		params.topMargin = rect.top - statusBarHeight;
		// Gap between the right edge of the block guide and the edit button, filled by the middle
		// guide.
		int width = params.leftMargin - leftMargin;
		
		params = (RelativeLayout.LayoutParams) findViewById(R.id.name_guide_layer_guide).getLayoutParams();
		params.topMargin = rect.top + editButton.getHeight() / 2 - DensityUtil.dip2px(10) - statusBarHeight;
		params.leftMargin = leftMargin + DensityUtil.dip2px(5);
		params.width = width - DensityUtil.dip2px(10);
		
		View editGuide = findViewById(R.id.name_edit_app_guide);
		params = (RelativeLayout.LayoutParams) editGuide.getLayoutParams();
		params.leftMargin = rect.left - editButton.getWidth() / 2;
		params.topMargin = rect.top - statusBarHeight - editGuide.getHeight();
		View guideArrow = findViewById(R.id.name_edit_app_guide_arrow);
		params = (RelativeLayout.LayoutParams) guideArrow.getLayoutParams();
		params.leftMargin = rect.left - guideArrow.getWidth() - editButton.getWidth() / 2;
		params.topMargin = rect.top - editGuide.getHeight() - statusBarHeight - guideArrow.getHeight();
		
		params = (RelativeLayout.LayoutParams) findViewById(R.id.name_edit_contacts).getLayoutParams();
		rect = new Rect();
		contactsButton.getGlobalVisibleRect(rect);
		params.leftMargin = rect.left;
		params.topMargin = rect.top - statusBarHeight;
		View contactsGuide = findViewById(R.id.name_contacts_switch);
		params = (RelativeLayout.LayoutParams) contactsGuide.getLayoutParams();
		params.leftMargin = rect.left - contactsButton.getWidth() / 2;
		params.topMargin = rect.bottom - statusBarHeight;
		guideArrow = findViewById(R.id.name_contacts_switch_arrow);
		params = (RelativeLayout.LayoutParams) guideArrow.getLayoutParams();
		params.leftMargin = rect.left - guideArrow.getWidth() - contactsButton.getWidth() / 2;
		params.topMargin = rect.bottom + contactsGuide.getHeight() - statusBarHeight;
		
	}
	
	void removeGuide(View v){
		ViewGroup viewGroup = (ViewGroup) v.getParent();
		viewGroup.removeView(v);
		// Cleared so later back presses and focus changes no longer treat the guide as present.
		guideView = null;
	}
	
	private void shareResultImage() {
		Bitmap bitmap = null;
		if(nameTestResult == null){
			return;
		}
		// Sharing is refused while the editor is showing, and the share button is disabled while
		// drawing.
		if(isEditorVisible()){
			Toast.makeText(UINameTestAty.this, R.string.namefrag_hide_panel, Toast.LENGTH_SHORT).show();
			return;
		}
		submitButton.setEnabled(false);
		submitButton.setPressed(false);
		submitButton.setFocusable(false);
		String oldText = descriptionText.getText().toString();
		// The description is masked with asterisks during drawing and restored in finally.
		descriptionText.setText("******");
		try {
			View view = findViewById(R.id.namecontainstart);
			int height = view.getMeasuredHeight();
			height += headerView.getMeasuredHeight();
			int width = headerView.getMeasuredWidth();
			System.gc();
			// The bitmap is as wide as the header and as tall as the header plus the content.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.save();
			// 用背景图平铺整张截图
			view = findViewById(R.id.sc_parent);
			int imageHeight = view.getMeasuredHeight();
			int imageTop = 0;
			// Repeats the background view down the canvas until it is covered; with height 1500
			// and imageHeight 600 it is drawn at 0, 600 and 1200.
			while(imageTop < height){
				view.draw(canvas);
				canvas.translate(0, imageHeight);
				imageTop += imageHeight;
			}
			canvas.restore();
			canvas.save();
			headerView.draw(canvas);
			canvas.translate(0, headerView.getMeasuredHeight());
			view = findViewById(R.id.namecontainstart);
			view.draw(canvas);
			canvas.restore();
			try {
				// Detaches the bitmap from the canvas.
				canvas.setBitmap(null);
			} catch (Exception e) {}
			ShareManager.getInstance(this).shareNameResult(bitmap, nameTestResult);
		} catch (Exception e) {
			// The bitmap is recycled only when drawing or sharing fails; on success it stays with
			// ShareManager.
			if(bitmap != null){
				bitmap.recycle();
			}
		}catch(OutOfMemoryError err){
			Toast.makeText(UINameTestAty.this, R.string.tip_out_of_memory, Toast.LENGTH_LONG).show();
			if(bitmap != null){
				bitmap.recycle();
			}
			System.gc();
		}finally{
			submitButton.setEnabled(true);
			System.gc();
			descriptionText.setText(oldText);
		}
	}
	
	final void updateScores(){
		// The total uses setScaledText, while the other three scores use formatScore.
		setScaledText(scoreLabelText, String.valueOf(nameTestResult.totalScore));
		detailLabelText.setText(formatScore(nameTestResult.marriageScore));
		fortuneValueText.setText(formatScore(nameTestResult.careerScore));
		detailValueText.setText(formatScore(nameTestResult.wealthScore));
	}
	
	/**
	 * Whole values drop the decimals and positives get a plus sign: 3.0 gives "+3", -2.0 gives
	 * "-2", 1.5 gives "+1.5" and 0 gives "0".
	 */
	private String formatScore(float score){
		return (score - (int) score == 0 ?
				(score > 0? "+" : "") + String.valueOf((int) score) : (score > 0? "+" : "") + String.valueOf(score));
	}
	
	private boolean isEditorVisible(){
		return editFragment != null && editFragment.isVisible();
	}
	@Override
	protected void onStart() {
		super.onStart();
		reportPage("cfg_name");
	}
	
	public void calculate(DivineRecord name, DateInfo date, String[] fnnn) {
		// The inputs are kept first so the editor reopens with them; fnnn holds the two parts
		// returned by validateName.
		this.contactName = name.name;
		this.useLunar = name.useLunar;
		birthInfo = date;
		calcTask = new NameCalcTask(this,  fnnn[0], fnnn[1], date, name.useLunar);
		calcTask.execute();
	}

}
