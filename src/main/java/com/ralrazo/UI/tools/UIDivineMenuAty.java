/*
 * Lays out a circular menu of eight items around a centre image, sizing every image and margin
 * from the screen width, and animates the choice of an item. initViews scales the ring bitmaps to
 * the screen and derives one scaleFactor that multiplies every other image size, positions the
 * items through layoutMenuItem, then fadeImages dims the three ring images. A tap on a working
 * item records selectedIndex and slides that item outwards while the others fade. This activity
 * listens only to that slide, brightening the rings when it starts and counter-rotating them when
 * it ends; onRestart undoes the fades and restores the click listeners.
 */
package com.ralrazo.UI.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;
import com.nd.calendar.util.DensityUtil;
import com.nd.calendar.util.BitmapUtil;

/**
 * 占卜选择栏目选择
 */
public class UIDivineMenuAty extends UIBaseDivineAty implements View.OnClickListener, Animation.AnimationListener {
	private ImageView ivCenter, ivRingLeft, ivRingRight;
	private View viewContainer,viewBottom;
	/**
	 * Holds lay_1 to lay_8 in order; initViews, hideOtherItems and onRestart iterate the whole
	 * array, so every slot must be filled before listeners are set.
	 */
	private LinearLayout[] menuItems = new LinearLayout[8];

	/**
	 * Ratio of the on-screen ring width to the decoded width of div_bd; initViews sets it before
	 * any layoutMenuItem call, which reads it.
	 */
	private float scaleFactor;
	private Bitmap bitmapSmall, bitmapFront, bitmapBack;
	/**
	 * offsetRadius and offsetDiagonal are the travel distances onClick passes to moveOutItem;
	 * bottomOffset is taken from the first tag image and then kept.
	 */
	private float offsetRadius,offsetDiagonal, bottomOffset;
	/**
	 * Set only by taps on lay_3, lay_4, lay_6 and lay_7, and -1 until one of them is tapped.
	 */
	int selectedIndex = -1;
	/**
	 * While true, taps on the not-ready items show no further toast.
	 */
	boolean clickLocked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        UiUtils.prepareActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.divine_menu);
		initTitleViews();
		initViews();
	}

	private void initViews() {
		ivCenter = (ImageView)findViewById(R.id.iv_bg);
		ivRingLeft = (ImageView)findViewById(R.id.iv_left);
		ivRingRight = (ImageView)findViewById(R.id.iv_right);
		viewBottom = findViewById(R.id.divine_footer);
		menuItems[0] = (LinearLayout)findViewById(R.id.lay_1);
		menuItems[1] = (LinearLayout)findViewById(R.id.lay_2);
		menuItems[2] = (LinearLayout)findViewById(R.id.lay_3);
		menuItems[3] = (LinearLayout)findViewById(R.id.lay_4);
		menuItems[4] = (LinearLayout)findViewById(R.id.lay_5);
		menuItems[5] = (LinearLayout)findViewById(R.id.lay_6);
		menuItems[6] = (LinearLayout)findViewById(R.id.lay_7);
		menuItems[7] = (LinearLayout)findViewById(R.id.lay_8);
		viewContainer = findViewById(R.id.fr_lay_menu);
		//添加监听
		for (LinearLayout linearLayout : menuItems) {
			linearLayout.setOnClickListener(this);
		}
		this.findViewById(R.id.btn_back).setOnClickListener(this);

		//排版
		SettingsManager cfg = SettingsManager.getInstance(this);
		// The sizes below all derive from the screen width, and size - padding * 2 is the ring's
		// side. Example: a width of 1080 px with 10 dp = 30 px gives a 1020 px square.
		int size = ScreenUtil.getScreenWidth(this);
		int padding = DensityUtil.dipToPx(this, 10.0f);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)ivCenter.getLayoutParams();

		params.height = size - padding * 2;	//向内缩进
		params.width = params.height;
		ivCenter.setLayoutParams(params);

		// ivRingLeft receives the same square size as ivCenter, so the two layers stack exactly.
		params = (FrameLayout.LayoutParams)ivCenter.getLayoutParams();
		params.height = size - padding * 2;	//向内缩进
		params.width = params.height;
		ivRingLeft.setLayoutParams(params);
		//按照原始图片比例载入图片
		bitmapBack = BitmapUtil.loadScaledBitmap(this, R.drawable.div_bd, params.width, params.height);
		bitmapFront = BitmapUtil.loadScaledBitmap(this, R.drawable.div_cb, params.width, params.height);
		ivCenter.setImageBitmap(bitmapFront);
		ivRingLeft.setImageBitmap(bitmapBack);

		//设置层尺寸
		params = (FrameLayout.LayoutParams)viewContainer.getLayoutParams();
		// The container is half a padding larger than the ring, e.g. 1020 + 15 = 1035 px, and its
		// side is the diameter used for the item offsets below.
		int containerSize = size - padding*2 + padding/2;
		params.height = containerSize;
		params.width = containerSize;
		viewContainer.setLayoutParams(params);
		//设置右侧小图片尺寸
		scaleFactor = 1.0f * (size - padding * 2) / (BitmapUtil.getBitmapOptions(this, R.drawable.div_bd).outWidth*1.0f);
		bitmapSmall = BitmapUtil.loadBitmap(this, R.drawable.div_bs);
		params = (FrameLayout.LayoutParams)ivRingRight.getLayoutParams();
		int smallImageSize = (int)(bitmapSmall.getWidth() * scaleFactor);
		params.height = smallImageSize;
		params.width = smallImageSize;
		ivRingRight.setLayoutParams(params);
		ivRingRight.setImageBitmap(bitmapSmall);
		//设置非圆心按钮的边距
		int imgSize = BitmapUtil.getBitmapOptions(this, R.drawable.div_btn_bg).outWidth;
		int btnSize = (int)(imgSize * scaleFactor);
		// margin1 puts the four corner items on the ring's diagonal. Half the distance between
		// button centres is projected with cos(0.785), about 0.707, plus half a button, and then
		// subtracted from half the ring's side. Example: btnSize 300, ring 1020: 360 * 0.707 =
		// 254, then + 150 = 404, then 510 - 404 = 106 px.
		int margin1 = (int)((size - padding * 2 - btnSize)/2.0f * Math.cos(0.785));
		margin1 += btnSize / 2;
		margin1 = (size - padding * 2)/2 - margin1;	//边角边距
		// Padding that centres the smaller div_btn_bz image inside a button sized to div_btn_bg.
		int margin2 = (btnSize - (int)(BitmapUtil.getBitmapOptions(this, R.drawable.div_btn_bz).outWidth * scaleFactor))/2;
		// Distance from the container centre to an item centre; with container 1035 and btnSize
		// 300 this is 367.5, which gives an offsetDiagonal of about 259.9.
		offsetRadius = (containerSize - btnSize)/2.0f;
		offsetDiagonal = (float)(offsetRadius * Math.cos(0.785));
		// menuItems[0] is laid out first, so bottomOffset is already recorded when items 2 and 3
		// subtract it from their positive bottom margins.
		layoutMenuItem(menuItems[0], btnSize, margin1, margin1, 0, 0, margin2);
		layoutMenuItem(menuItems[1], btnSize, 0, 0, 0, 0, margin2);
		layoutMenuItem(menuItems[2], btnSize, 0, 0, margin1, margin1, margin2);
		layoutMenuItem(menuItems[3], btnSize, margin1, 0, 0, margin1, margin2);
		// space is offsetRadius truncated, e.g. 367 px, used as the top margin of items 4 and 5.
		int space = (containerSize - btnSize)/2;
		layoutMenuItem(menuItems[4], btnSize, 0, space, 0, 0, margin2);
		layoutMenuItem(menuItems[5], btnSize, 0, space, 0, 0, margin2);
		layoutMenuItem(menuItems[6], btnSize, 0, 0, 0, 0, margin2);
		layoutMenuItem(menuItems[7], btnSize, 0, margin1, margin1, 0, margin2);
		//调整下边距并且显示
		params = (FrameLayout.LayoutParams)viewBottom.getLayoutParams();
		// The footer gets half the height left after two bars and the container, plus one bar.
		// Example: height 1920, bar 150, container 1035: (1920 - 300 - 1035) / 2 = 292, so the
		// footer is 442 px.
		size = ScreenUtil.getScreenHeight(this);	//当前显示区域的纵向尺寸 (窗口尺寸)
		int resX = this.getResources().getDimensionPixelSize(R.dimen.div_top_bottom_height);
		size = size - 2*resX - containerSize;
		size = size / 2;
		params.height = size + resX;
		viewBottom.setLayoutParams(params);

		fadeImages();
	}

	private void fadeImages(){
		// A zero-duration alpha animation with fill-after draws the images at 25 % opacity at
		// once, and this one Animation object drives all three views.
		final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.25f);
		anim.setFillAfter(true);
		anim.setDuration(0);
		anim.setFillEnabled(true);
		ivCenter.startAnimation(anim);
		ivRingRight.startAnimation(anim);
		ivRingLeft.startAnimation(anim);
	}

	/**
	 * 设定圆型布局的各按钮的边距与图片比例
	 */
	private void layoutMenuItem(LinearLayout layItem, int sizeLay, int marginLeft,
								int marginTop, int marginRight, int marginBottom, int marginBtn){
		//设置按钮属性
		if(layItem.getChildCount() >= 2){
			View btn = layItem.getChildAt(0);
			LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams)btn.getLayoutParams();
			layParam.width = sizeLay;
			layParam.height = sizeLay;
			btn.setLayoutParams(layParam);
			btn.setPadding(marginBtn, marginBtn, marginBtn, marginBtn);
			//设置标签页的大小与边距
			//取用标签图片尺寸,按照比例处理
			BitmapFactory.Options options = BitmapUtil.getBitmapOptions(this, R.drawable.div_btn_tag);
			if(options != null){
				//设置图片大小比例
				View btnTmp = layItem.getChildAt(1);
				LinearLayout.LayoutParams layTag = (LinearLayout.LayoutParams)btnTmp.getLayoutParams();
				// The negative top margin pulls the tag up by the button padding, so it overlaps
				// the button's empty border.
				layTag.topMargin = -1 * marginBtn;
				layTag.width = (int)(options.outWidth * scaleFactor);
				float tagHeight = options.outHeight * scaleFactor;
				layTag.height = (int)tagHeight;
				btnTmp.setLayoutParams(layTag);
				//记录图片高度(仅当未曾记录时有效,以第一个图片为准)
				if(bottomOffset <= 0.0f){
					bottomOffset = tagHeight - marginBtn;
				}
			}
		}
		//设置边距
		FrameLayout.LayoutParams layo = (FrameLayout.LayoutParams)layItem.getLayoutParams();
		layo.leftMargin = marginLeft;
		layo.topMargin = marginTop;
		layo.rightMargin = marginRight;
		// A bottom margin is written only when positive, reduced by bottomOffset; zero leaves the
		// layout's own bottom margin unchanged.
		if(marginBottom > 0) layo.bottomMargin = (int)(marginBottom - bottomOffset);
		layItem.setLayoutParams(layo);
	}

	@Override
	public void onStart() {
		super.onStart();
		reportPage("cfg_meih");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
			// Each not-ready item follows one pattern: lock, show a toast, and post
			// DelayedUnlockTask on the container view 2.5 s later.
			case R.id.lay_1:	//未实现
				if(!clickLocked){
					clickLocked = true;
					Toast.makeText(this, R.string.divine_not_ready, Toast.LENGTH_SHORT).show();
					viewContainer.postDelayed(new DelayedUnlockTask(this), 2500);
				}
				break;
			case R.id.lay_2:	//未实现
				if(!clickLocked){
					clickLocked = true;
					Toast.makeText(this, R.string.divine_not_ready, Toast.LENGTH_SHORT).show();
					viewContainer.postDelayed(new DelayedUnlockTask(this), 2500);
				}
				break;
		case R.id.lay_3:
			// Each working item stores its selectedIndex and moves outwards in its own direction;
			// the upward move of the diagonal items adds a quarter of bottomOffset.
			selectedIndex = 4;
			moveOutItem(view, -1.0f * offsetDiagonal, -1.0f * (offsetDiagonal + bottomOffset /4));
			break;
		case R.id.lay_4:
			selectedIndex = 7;
			moveOutItem(view, offsetDiagonal, -1.0f * (offsetDiagonal + bottomOffset /4));
			break;
		case R.id.lay_5:	//未实现
			if(!clickLocked){
				clickLocked = true;
				Toast.makeText(this, R.string.divine_not_ready, Toast.LENGTH_SHORT).show();
				viewContainer.postDelayed(new DelayedUnlockTask(this), 2500);
			}
			break;
		case R.id.lay_6:
			selectedIndex = 8;
			moveOutItem(view, offsetRadius, 0.0f);
			break;
		case R.id.lay_7:
			selectedIndex = 6;
			// lay_7 moves up by the radius minus bottomOffset, while lay_6 moves right by the full
			// radius with no vertical shift.
			moveOutItem(view, 0.0f, -1.0f * (offsetRadius - bottomOffset));
			break;
		case R.id.lay_8:	//未实现
			if(!clickLocked){
				clickLocked = true;
				Toast.makeText(this, R.string.divine_not_ready, Toast.LENGTH_SHORT).show();
				viewContainer.postDelayed(new DelayedUnlockTask(this), 2500);
			}
			break;
		}
	}
	private void moveOutItem(View item, float moveX, float moveY){
		// Removing the listeners, here and in hideOtherItems, stops another tap from starting a
		// second animation while this one runs.
		item.setOnClickListener(null);
		hideOtherItems(item);
		// This set is the only animation registered with this activity as its listener, so
		// onAnimationStart and onAnimationEnd run once for each chosen item.
		final AnimationSet animSet = new AnimationSet(true);
		//移动本体
		TranslateAnimation anim1 = new TranslateAnimation(0, moveX, 0, moveY);
		anim1.setFillAfter(true);
		anim1.setFillEnabled(true);
		anim1.setInterpolator(new AccelerateDecelerateInterpolator());
		anim1.setDuration(500);
		//淡出本体
		AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
		anim2.setFillAfter(true);
		anim2.setDuration(500);
		anim2.setFillEnabled(true);
		anim2.setStartOffset(750);	//在本体移动250ms后再转场
		animSet.setDuration(1200);
		animSet.setFillAfter(true);
		animSet.setFillEnabled(true);
		animSet.addAnimation(anim1);
		animSet.addAnimation(anim2);
		animSet.setAnimationListener(this);
		item.startAnimation(animSet);
	}
	private void hideOtherItems(View item){
		final AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
		anim2.setFillAfter(true);
		anim2.setDuration(500);
		anim2.setFillEnabled(true);
		int id = item.getId();
		// Every item except the tapped one loses its listener and shares one fade-out.
		// setAnimation only attaches the fade, and anim2.start() below begins it for all of them
		// together.
		for (View item2 : menuItems) {
			if(item2.getId() != id){
				item2.setOnClickListener(null);
				item2.setAnimation(anim2);
			}
		}
		anim2.start();
		// The footer is set GONE at once, and its fade runs alongside the items'.
		viewBottom.setVisibility(View.GONE);
		viewBottom.startAnimation(anim2);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmapSmall != null && !bitmapSmall.isRecycled()) bitmapSmall.recycle();
		if(bitmapFront != null && !bitmapFront.isRecycled()) bitmapFront.recycle();
		if(bitmapBack != null && !bitmapBack.isRecycled()) bitmapBack.recycle();
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// If the activity is closing, no rotation is started.
		if(isFinishing()) return;
		// The left ring turns one full circle anticlockwise and the right ring one full circle
		// clockwise, each around its centre over 1.5 s. Only the right rotation carries a
		// RotateEndListener, which receives this activity.
		RotateAnimation anim = new RotateAnimation(0.0f, -360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1500);
		anim.setFillAfter(true);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		ivRingLeft.startAnimation(anim);

		anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1500);
		anim.setFillAfter(true);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setAnimationListener(new RotateEndListener(this));
		ivRingRight.startAnimation(anim);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {	//不可能
	}
	@Override
	public void onAnimationStart(Animation animation) {
		// As the chosen item starts leaving, the dimmed images fade back from 25 % to full
		// opacity, starting after 300 ms and lasting 700 ms.
		AlphaAnimation anim = new AlphaAnimation(0.25f, 1.0f);
		anim.setFillAfter(true);
		anim.setDuration(700);
		anim.setFillEnabled(true);
		anim.setStartOffset(300);
		ivCenter.startAnimation(anim);
		ivRingRight.startAnimation(anim);
		ivRingLeft.startAnimation(anim);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Clearing the fill-after animations returns every item and the footer to its laid-out
		// place and opacity, and the listeners removed by moveOutItem and hideOtherItems are set
		// again.
		for (View item2 : menuItems) {
			item2.clearAnimation();
			item2.setOnClickListener(this);
		}
		viewBottom.clearAnimation();
		viewBottom.setVisibility(View.VISIBLE);
		// The images are dimmed again, ready for the next selection's fade-in.
		fadeImages();
	}
}
