/*
 * Shows one divination result passed in the launching Intent, lets the user page through further
 * detail, and shares a rendered image of the screen. onCreate finishes at once if the data is
 * missing; otherwise it wires the buttons and the outer radio group and posts run(), which fills
 * the fixed views through fillViews. The outer radio group drives flipFirstPage, which builds the
 * second page on first use and hooks that page's radio group to flipSecondPage, and both pages
 * list title/info pairs through fillPairs. The toggle image expands or collapses a hidden panel,
 * and the share button draws the content and footer into one bitmap for ShareManager.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.Ctrl.DivineImage;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;
import com.ralrazo.share.ShareManager;
import com.ralrazo.scenelib.customeview.ExpandAnimation;

/**
 * 占卜详情
 */
public class UIDivineResultAty extends UIBaseDivineAty implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, Runnable {
	private View shareButton, contentView;
	/**
	 * Stays null unless the Intent carries both a non-empty title and the data; onCreate finishes
	 * when it is null.
	 */
	private DivineInfo divineInfo = null;
	private String title = null;
	private TextView tvTitle, tvResult;
	private View panelExpand = null;
	/**
	 * Measured height of the hidden panel, cached on the first toggle; 0 means not yet measured.
	 */
	private int panelHeight = 0;
	private ImageView ivToggle;
	/**
	 * false while the panel is collapsed; togglePanel flips it after starting each animation.
	 */
	boolean expanded = false;
	/**
	 * Both are created by the first forward flip, so flipperSecond is null until then and
	 * flipSecondPage does nothing before it.
	 */
	private View firstPageView = null, secondPageView = null;
	private ViewFlipper flipperFirst = null, flipperSecond = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        UiUtils.prepareActivity(this);
		super.onCreate(savedInstanceState);
		//读取传入参数
		Intent intent = this.getIntent();
		if(intent != null){
			title = intent.getStringExtra("result_title");
			if(!TextUtils.isEmpty(title)){
				// An empty title skips reading the data, so the activity also finishes in that
				// case.
				divineInfo = intent.getParcelableExtra("result_data");
			}
		}
		if(divineInfo == null){
			//结束
			this.finish();
			return;
		}
		setContentView(R.layout.act_divine_result);
		// The returned view is kept because saveShareImage measures and draws it.
		contentView = initTitleViews();
		shareButton = findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
		
		TextView tv = (TextView)findViewById(R.id.tv_title);
		tv.setText(title);
		
		ivToggle = (ImageView)findViewById(R.id.btn_bg);
		ivToggle.setOnClickListener(this);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		panelExpand = findViewById(R.id.lay_hidden);
		panelExpand.setVisibility(View.GONE);
		RadioGroup group = (RadioGroup)findViewById(R.id.radioGroup1);
		group.setOnCheckedChangeListener(this);
		//异步加载数据
		group.post(this);
	}
	
	/**
	 * The extra keys match those read in onCreate, and DivineInfo is passed as a Parcelable.
	 */
	public static void launch(Context context, String title, DivineInfo divineInfo) {
		Intent intent = new Intent(context, UIDivineResultAty.class);
		intent.putExtra("result_data", divineInfo);
		intent.putExtra("result_title", title);
		context.startActivity(intent);
	}
	
	private void togglePanel(){
		if(panelHeight == 0){
			//获取控件高度
			panelExpand.measure(0, 0);
			panelHeight = panelExpand.getMeasuredHeight();
		}
		Animation anim;
		if(expanded){
			// The branch uses the state from before the tap, so the first tap runs the else branch
			// and shows the div_bd_max icon.
			anim = new ExpandAnimation(panelExpand, 1, panelHeight);
			ivToggle.setImageResource(R.drawable.div_bd_min);
		}else{
			anim = new ExpandAnimation(panelExpand, 0, panelHeight);
			ivToggle.setImageResource(R.drawable.div_bd_max);
		}
		anim.setDuration(300);
		panelExpand.startAnimation(anim);
		expanded = !expanded;
	}
	
	private void fillViews(){
		TextView tvName = (TextView)findViewById(R.id.tv_name),
				tvBirthYear = (TextView)findViewById(R.id.tv_birth),
				tvSex = (TextView)findViewById(R.id.tv_sex),
				tvGz = (TextView)findViewById(R.id.tv_gz),
				tvXk = (TextView)findViewById(R.id.tv_xk),
				tvUpdate = (TextView)findViewById(R.id.divine_result_flag)
				;
		DivineImage[] diviImgs = new DivineImage[5];
		TextView[] guaNames = new TextView[5], guaInfos = new TextView[3];
		diviImgs[0] = (DivineImage)findViewById(R.id.divine_yuan_gua);
		diviImgs[1] = (DivineImage)findViewById(R.id.divine_na1_gua);
		diviImgs[2] = (DivineImage)findViewById(R.id.divine_na2_gua);
		diviImgs[3] = (DivineImage)findViewById(R.id.divine_bian_gua);
		diviImgs[4] = (DivineImage)findViewById(R.id.divine_hu_gua);
		guaNames[0] = (TextView)findViewById(R.id.divine_tv_name1);
		guaNames[1] = (TextView)findViewById(R.id.divine_tv_name2);
		guaNames[2] = (TextView)findViewById(R.id.divine_tv_name3);
		guaNames[3] = (TextView)findViewById(R.id.divine_tv_name4);
		guaNames[4] = (TextView)findViewById(R.id.divine_tv_name5);
		guaInfos[0] = (TextView)findViewById(R.id.tv_gua_info);
		guaInfos[1] = (TextView)findViewById(R.id.tv_gua_info2);
		guaInfos[2] = (TextView)findViewById(R.id.tv_gua_info3);
		for (DivineImage img : diviImgs) {
			img.setLineColor(0xff9c6129);
		}

		tvTitle = (TextView)findViewById(R.id.tv_title_info);
		tvResult = (TextView)findViewById(R.id.tv_gua_result_info);
		flipperFirst = (ViewFlipper)findViewById(R.id.vf_body);
		
		
		tvName.setText(divineInfo.sName);
		tvSex.setText(divineInfo.sSex);
		// Only the exact value "女" selects the female icon; any other value, null included, gets
		// the male one.
		tvSex.setCompoundDrawablesWithIntrinsicBounds(0,0, "女".equals(divineInfo.sSex)?R.drawable.icon_female:R.drawable.icon_male, 0);
		tvBirthYear.setText(String.valueOf(divineInfo.iBirthYear));
		guaInfos[0].setText(divineInfo.qgDate.getDateTime("%04d-%02d-%02d %02d:%02d"));
		guaInfos[1].setText(divineInfo.sNlDate);
		guaInfos[2].setText(divineInfo.sJqInfo);
		tvGz.setText(divineInfo.sGzInfo);
		tvXk.setText(divineInfo.sXkInfo);
		
		guaNames[0].setText(divineInfo.sGuaName);
		guaNames[1].setText(divineInfo.sFguaName);
		guaNames[2].setText(divineInfo.sBguaName);
		guaNames[3].setText(divineInfo.sCguaName);
		guaNames[4].setText(divineInfo.sZguaName);
		diviImgs[0].setGua(divineInfo.vecgua, divineInfo.iDy);
		diviImgs[1].setGua(divineInfo.vecfgua);
		diviImgs[2].setGua(divineInfo.vecbgua);
		diviImgs[3].setGua(divineInfo.veccgua);
		diviImgs[4].setGua(divineInfo.veczgua);
		
		//标题栏设置
		String jxFlag = divineInfo.sJxFlag == null ? "" : divineInfo.sJxFlag;
		SpannableString ss = new SpannableString("【"+title+"】 " + jxFlag);
		int color;
		// A missing flag, or one without 吉, is grey; exactly 半吉 is blue; any other flag containing
		// 吉, for example 大吉, is red.
		if(TextUtils.isEmpty(divineInfo.sJxFlag) || divineInfo.sJxFlag.indexOf("吉") == -1){
			color = 0xff888888;	//灰色
		}else{
			if("半吉".equals(divineInfo.sJxFlag)){
				color = 0xff007bdf;
			}else{
				color = 0xffdd3b0a;
			}
		}
		// The span covers the last jxFlag.length() characters, which is only the flag after the
		// bracketed title; an empty flag gives a zero-length span.
		int pos = ss.length();
		ss.setSpan(new ForegroundColorSpan(color), pos - jxFlag.length(), pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitle.setText(ss);
		//卦辞
		tvResult.setText(divineInfo.sDsResult);
		//版本
		tvUpdate.setText("(" + divineInfo.sUpdateFlag + ")");
	}

	/**
	 * id 1 moves forward and any other value moves back.
	 */
	private void flipFirstPage(int id){
		if(id == 1){	//下一页
			//页面创建和更新,同时确定下一个有效的flipper
			if(firstPageView == null){
				// The page is built once and then reused, so later forward flips only call
				// showNext.
				firstPageView = this.getLayoutInflater().inflate(R.layout.divine_yao_container, null);
				TextView aTitleView = (TextView) firstPageView.findViewById(R.id.tv_item_title);
				//修补换行
				if(!TextUtils.isEmpty(divineInfo.sTitle)){
					//首字多一行,
					int pos = divineInfo.sTitle.indexOf("卦");
					// The break goes after the first 卦, which stays on the first line. For a title
					// 乾卦为天 this gives 乾卦 then 为天, with the first two characters at 1.1x; titles
					// without 卦 are shown unchanged, and an empty title leaves the inflated text.
					if (pos != -1) {
						pos++;
						String strAlign = divineInfo.sTitle.substring(0, pos) + "\n" + divineInfo.sTitle.substring(pos);
						SpannableString strTitle = new SpannableString(strAlign);
						int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
						strTitle.setSpan(new RelativeSizeSpan(1.1f), 0, pos, flag);
						aTitleView.setText(strTitle);
					}else {
						aTitleView.setText(divineInfo.sTitle);
					}
				}
				((TextView)firstPageView.findViewById(R.id.tv_gc_info)).setText(divineInfo.sGcInfo);
				ViewGroup container = (ViewGroup)firstPageView.findViewById(R.id.vg_info);
				fillPairs(container, divineInfo.vecGuaTitle, divineInfo.vecGuaInfo);

				// flipperSecond comes from the inflated page, and that page's radio group reports
				// to the else branch of onCheckedChanged.
				flipperSecond = (ViewFlipper)firstPageView.findViewById(R.id.vf_body);
				//附加动作 - 下一个卦象
				RadioGroup group = (RadioGroup)firstPageView.findViewById(R.id.rg_gua);
				group.setOnCheckedChangeListener(this);
				flipperFirst.addView(firstPageView);
			}
			//翻页
			flipperFirst.showNext();
		}else{
			//原来翻页
			flipperFirst.showPrevious();
		}
	}
	//id== 1时需要第二个卦象数据
	private void flipSecondPage(int id){
		if(flipperSecond != null){
			if(id == 1){	//下一页
				if(secondPageView == null){
					// lay_body2 lies inside firstPageView, which exists whenever flipperSecond is
					// non-null, and it is filled only once.
					secondPageView = firstPageView.findViewById(R.id.lay_body2);
					ViewGroup container = (ViewGroup)secondPageView;
					fillPairs(container, divineInfo.vecYcTitle, divineInfo.vecYcInfo);
				}
				flipperSecond.showNext();
			}else{
				flipperSecond.showPrevious();
			}
		}
	}
	
	//加入复数对的名次和信息
	private void fillPairs(ViewGroup container, String[] vecTitles, String[] vecInfo){
		// Null arrays, or arrays of different lengths, add nothing.
		if(vecTitles == null || vecInfo == null || vecTitles.length != vecInfo.length) return;
		ForegroundColorSpan RED = new ForegroundColorSpan(0xffcc680a), BLUE = null;
		LayoutInflater ll = this.getLayoutInflater();
//			这个anItem只是inflater中的虚拟父控件，防止生成的View中layout_xxx和wrap_content出错的(所以inflate需要加上第二个参数)
		LinearLayout anItem = new LinearLayout(this);
		//添加数据
		for (int pos=0; pos < vecTitles.length; pos++) {
			// Inflating with anItem as the root attaches the row to anItem and returns anItem
			// itself, so the lookups below search it.
			View aView = ll.inflate(R.layout.divine_yao_classic_item, anItem);
			TextView aNameView = (TextView)aView.findViewById(R.id.tv_item_title),
					aValueView = (TextView)aView.findViewById(R.id.tv_gua_result_info);
			aNameView.setText(vecTitles[pos]);
			//修改信息局部颜色
			String aYao = vecInfo[pos];
			// Text up to the first space is coloured. If a newline follows, the text from just
			// after the newline to the next space is coloured too, e.g. 初九 潜龙\n象曰 勿用 colours 初九
			// and 象曰.
			int aSpacePos = aYao.indexOf((int)' ');
			if(aSpacePos != -1){
				String sTmp = aYao;	//最大的工作就是改变颜色
				SpannableString str = new SpannableString(sTmp);
				str.setSpan(RED, 0, aSpacePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				aSpacePos = aYao.indexOf((int)'\n');
				if(aSpacePos != -1) {
					int aSpaceEnd = aYao.indexOf((int)' ', aSpacePos);
					if(aSpaceEnd != -1){
						// BLUE is created once per call and shared by every row.
						if(BLUE == null) BLUE = new ForegroundColorSpan(0xffcc680a);
						str.setSpan(BLUE, aSpacePos+1, aSpaceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				aValueView.setText(str);
			}else{
				aValueView.setText(aYao);
			}
			//加入单行
			anItem.removeAllViews();
			container.addView(aNameView);
			container.addView(aValueView);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_share:	//保存并分享
			saveShareImage();
			break;
		case R.id.btn_bg:
			//折叠详情
			togglePanel();
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.getId() == R.id.radioGroup1){
			// Any checked button other than radio0 counts as next.
			flipFirstPage(checkedId == R.id.radio0 ? 0 : 1);
		}else{	//第一卦象下一翻卦象
			flipSecondPage(checkedId == R.id.radio0 ? 0 : 1);
		}
	}

	@Override
	public void run() {
		if(!isFinishing()){
			fillViews();
		}
	}
	
	/**
	 * 保存并分享
	 */
	private void saveShareImage() {
		if (divineInfo != null) {
			// The button is disabled while rendering and re-enabled in finally, on every exit path
			// including the out-of-memory return.
			shareButton.setEnabled(false);
			shareButton.setPressed(false);
			shareButton.setFocusable(false);
			Bitmap rBitmap = null;
			try {
				View viewHeader = findViewById(R.id.lay_footer);
				int headerHeight = viewHeader.getMeasuredHeight();
				// The bitmap stacks the heights of contentView and the lay_footer view at
				// contentView's width. RGB_565 takes 2 bytes per pixel, so 1080 x 2000 is about
				// 4.3 MB.
				int aH = contentView.getMeasuredHeight() + headerHeight;
				int aW = contentView.getMeasuredWidth();
				//生成位图
				System.gc();
				rBitmap = Bitmap.createBitmap(aW, aH, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(rBitmap);
				canvas.save();
				//平铺背景
				int desHeight = findViewById(R.id.lay_bee).getMeasuredHeight();
				// lay_bee is drawn repeatedly downwards until the tiles cover aH; with a 400 px
				// tile and aH 1500 it is drawn at 0, 400, 800 and 1200.
				for (int tmpY=0; tmpY < aH; ) {
					android.view.View viewTemp = findViewById(R.id.lay_bee);
					viewTemp.draw(canvas);
					canvas.translate(0, desHeight);
					tmpY += desHeight;
				}
				// Restoring and saving again resets the tiling translation, so the content is
				// drawn from the top.
				canvas.restore();
				canvas.save();
				//先底部
				contentView.draw(canvas);
				
				//再绘制head
				canvas.translate(0, contentView.getMeasuredHeight());
				viewHeader.draw(canvas);
				canvas.restore();
				//启动
				try {
					// Detaches the bitmap from the canvas before it is handed on, and any
					// exception from this call is ignored.
					canvas.setBitmap(null);
				} catch (Exception e) {}
				ShareManager manager = ShareManager.getInstance(this);
				// On success the bitmap is not recycled here; it is passed to ShareManager
				// together with the title and the result.
				manager.share(rBitmap, title, divineInfo);
			} catch (Exception e) {
				// On any other exception the bitmap is recycled and no message is shown.
				if(rBitmap != null) rBitmap.recycle();
			} catch (OutOfMemoryError e) {
				Toast.makeText(this, R.string.divine_share_out_of_memory, Toast.LENGTH_LONG).show();
				if(rBitmap != null) rBitmap.recycle();
				System.gc();
				return;
			} finally {
				//释放资源
				shareButton.setEnabled(true);
				System.gc();
			}
		}
		
	}
}
