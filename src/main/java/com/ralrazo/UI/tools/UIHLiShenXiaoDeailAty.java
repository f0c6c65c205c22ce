/*
 * Displays one zodiac animal's fortune, received in the intent as a serializable FortuneInfo under
 * "data" together with the animal name, and lets the user share a rendered image of it. onCreate
 * binds the views. onPostCreate then calls parseIntent, which finishes the activity unless both
 * extras are present, and bindData fills the labels, splits the content into main, unmarried-male
 * and subtitle sections, loads the web URL when online and sends message 0 to DetailHandler.
 * shareContent draws the header and content panels into one bitmap and passes it to ShareManager
 * with a text caption.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.model.FortuneInfo;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.ralrazo.share.ShareManager;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.common.ShengXiaoNames;
import com.nd.calendar.util.DensityUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIHLiShenXiaoDeailAty extends UIBaseSecondAty implements
		View.OnClickListener {
    
	private View shareButton = null;
	private TextView titleView = null;
	private ImageView zodiacImage = null;
	private TextView badDirection = null;
	private TextView luckyDirection = null;
	private TextView badColor = null;
	private TextView luckyColor = null;
	private TextView badNumber = null;
	private TextView luckyNumber = null;
	private String zodiacName;
	private TextView headerLabel = null;
	private TextView contentText = null;
	private TextView taisuiTitle = null;
	private TextView taisuiText = null;
	private TextView unmarriedMaleLabel = null;
	private TextView unmarriedMaleText = null;
	private TextView tipText = null;

    /**
     * Entries follow ShengXiaoNames.NAMES position by position, so the image at index i belongs to
     * the name at index i.
     */
    private final int[] zodiacImages = new int[] { R.drawable.shengxiao_rat, R.drawable.shengxiao_ox,
            R.drawable.shengxiao_tiger, R.drawable.shengxiao_rabbit, R.drawable.shengxiao_dragon, R.drawable.shengxiao_snake,
            R.drawable.shengxiao_horse, R.drawable.shengxiao_sheep, R.drawable.shengxiao_monkey, R.drawable.shengxiao_rooster,
            R.drawable.shengxiao_dog, R.drawable.shengxiao_pig };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hli_ui_shenxiao_detail);
        
        initViews();
    }

    TextView webHint;
	private WebView webView;

    @Override
    public void onStart() {
        super.onStart();
        trackEvent("zod_luck");
    }

    @Override
    protected void updateMaskVisibility() {
        addMaskView();
        // The mask setting is a percentage mapped to 0-255 by integer division: 40 gives
        // 40*255/100 = 102. shareContent uses the same formula.
        int maskAlpha = SettingsManager.getInstance(this).getMaskAlpha() * 255 / 100;
        maskView.getBackground().setAlpha(maskAlpha);
    }
    
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// parseIntent runs here, after onCreate has assigned every view that bindData writes to.
		parseIntent();
	}
	
	
	ScrollView scrollView;
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		findViewById(R.id.left_menu).setOnClickListener(this);
		shareButton = findViewById(R.id.additions_button);
        shareButton.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.detail_scroll_view);
		zodiacImage = (ImageView) findViewById(R.id.zodiac_image);

		badDirection = (TextView) findViewById(R.id.bad_direction);
		luckyDirection = (TextView) findViewById(R.id.lucky_direction);
		badColor = (TextView) findViewById(R.id.bad_color);
		luckyColor = (TextView) findViewById(R.id.lucky_color);
		badNumber = (TextView) findViewById(R.id.bad_number);
		luckyNumber = (TextView) findViewById(R.id.lucky_number);
		
		taisuiTitle = (TextView) findViewById(R.id.content_text_sub_title);
		taisuiText = (TextView) findViewById(R.id.content_text_sub);

		headerLabel = (TextView) findViewById(R.id.content_tag);
		contentText = (TextView) findViewById(R.id.content_text);
		tipText = (TextView) findViewById(R.id.tip);
		
		unmarriedMaleLabel = (TextView)findViewById(R.id.unmarried_male_title);
		unmarriedMaleText = (TextView)findViewById(R.id.unmarried_male);
		
		webView = (WebView) findViewById(R.id.shengxiao_web_view);
		webHint = (TextView) findViewById(R.id.web_hint);
		webHint.setVisibility(View.GONE);
		webView.setWebViewClient(new DetailWebViewClient(this));
		// LOAD_NO_CACHE makes the page load from the network each time instead of from the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * Returns 0 when no name matches.
	 */
	int getZodiacImageRes(String name) {
		int r = 0;
		for (int i = 0; i < ShengXiaoNames.NAMES.length; i ++) {
			if (ShengXiaoNames.NAMES[i].equals(name)) {
				r = zodiacImages[i];
				break;
			}
		}
		return r;
	}

	void parseIntent() {
        boolean success = false;
        Intent i = getIntent();
        if (i != null) {
            Serializable data = i.getSerializableExtra("data");
            if (data != null && data instanceof FortuneInfo) {
                zodiacName = i.getStringExtra("shengxiao");
                if (zodiacName != null) {
                    bindData((FortuneInfo) data);
                    success = true;
                }
            }
        }
        // The activity closes when the intent, the FortuneInfo or the animal name is missing.
        if (!success) {
        	finish();
        }
    }
	
	private void bindData(FortuneInfo info) {
		scrollView.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		int image = getZodiacImageRes(zodiacName);
		titleView.setText(this.zodiacName + "之运势");
		zodiacImage.setImageResource(image);

		badDirection.setText("凶方位：" + info.badDirection);
		luckyDirection.setText("吉方位：" + info.luckyDirection);
		badColor.setText("凶颜色：" + info.badColor);
		luckyColor.setText("吉颜色：" + info.luckyColor);
		badNumber.setText("凶数字：" + info.badNumber);
		luckyNumber.setText("吉数字：" + info.luckyNumber);
		this.tipText.setText(getString(R.string.shengxiao_guide, info.guide));
		
		
		String parsedContent = null;
		String subTitle = null;
		String subText = null;

		String s = "";
		if (info.content != null)
			s =  info.content.replaceAll("[\r\n]+", "\n");
		int pos = s.indexOf("未婚男");
		String unmarriedMaleStr = null;
		boolean femaleOnly = true;
		// Split off the unmarried male section when present
		if(pos > 0){
			try {
				// split returns the text before the marker and the text up to any second marker. A
				// later section is dropped. If the marker ends the text, split yields one element,
				// and array[1] throws after s is already cut; the exception is swallowed and
				// femaleOnly stays true.
				String[] array = s.split("未婚男");
				s = array[0];
				unmarriedMaleStr = "未婚男"+array[1];
				unmarriedMaleText.setText(unmarriedMaleStr);
				unmarriedMaleText.setVisibility(View.VISIBLE);
				unmarriedMaleLabel.setVisibility(View.VISIBLE);
				femaleOnly = false;
			} catch (Exception e) {}
		}
		
		// The group is text on one line, since '.' does not match a newline, that ends with the
		// literal suffix and comes after one or more newlines.
		Pattern r = Pattern.compile("\\n+(.+太岁)");
		Matcher matcher = r.matcher(s);
		
		if (matcher.find()) {
			parsedContent = s.substring(0, matcher.start());
			subTitle = matcher.group(1);
			// subText is set only when there is a second match. For "A\nX太岁\nB\nY太岁\nC\n",
			// parsedContent is "A", subTitle is "X太岁" and subText is "Y太岁\nC"; the line B between
			// the matches is shown nowhere. With a single match, subText stays null.
			if (matcher.find()) {
				int length = s.length();
				if (s.charAt(length > 0 ? length - 1 : length) == '\n') {
					length --;
				}
				subText = s.substring(matcher.start() + 1, length);
			}
		} else {
			parsedContent = s;
		}
		
		if(TextUtils.isEmpty(parsedContent)){
			contentText.setVisibility(View.GONE);
		} else{
			// One trailing newline is trimmed so that the text view does not end with an empty
			// line.
			int length = parsedContent.length();
			if (parsedContent.charAt(length > 0 ? length - 1 : length) == '\n') {
				length --;
				parsedContent = parsedContent.substring(0, length);
			}
		}
		
		// In the femaleOnly branch, contentText visibility is not touched, so a view hidden above
		// for empty content stays hidden.
		if(!femaleOnly){
			headerLabel.setText(R.string.shengxiao_header_title_female);
			contentText.setText(parsedContent);
			contentText.setVisibility(View.VISIBLE);
		} else{
			headerLabel.setText("开运锦囊及姻缘");
			contentText.setText(parsedContent);
			unmarriedMaleLabel.setVisibility(View.GONE);
			unmarriedMaleText.setVisibility(View.GONE);
		}
		
		if (TextUtils.isEmpty(subTitle)) {
			taisuiTitle.setVisibility(View.GONE);
			taisuiText.setVisibility(View.GONE);
		} else {
			taisuiTitle.setVisibility(View.VISIBLE);
			taisuiText.setVisibility(View.VISIBLE);

			taisuiTitle.setText(subTitle);
			taisuiText.setText(subText);
		}

		// When online, the hint is shown above the web page. When offline, the web view is hidden
		// and the hint keeps the GONE set in initViews.
		if(NetworkUtil.isNetworkAvailable(this)){
			webView.loadUrl(info.webUrl);
			webHint.setVisibility(View.VISIBLE);
		} else{
			webView.setVisibility(View.GONE);
		}
		handler.sendEmptyMessage(0);
	}

    Handler handler = new DetailHandler(this);
    
    /**
     * Cuts at the last full-width comma, full stop or semicolon and appends "...". For "甲，乙。丙",
     * the last mark is "。" at 3, which gives "甲，乙...". When no mark is found, or the last one is
     * at index 0, s is returned unchanged.
     */
    public static String truncateText(String s) {
    	int dotPosition1 = s.lastIndexOf("，");
    	int dotPosition2 = s.lastIndexOf("。");
    	int dotPosition3 = s.lastIndexOf("；");
    	int dotPosition = dotPosition1 >= dotPosition2 ? dotPosition1 : dotPosition2;
    	dotPosition = dotPosition >= dotPosition3 ? dotPosition : dotPosition3;
    	if(dotPosition > 0){
    		s = s.substring(0, dotPosition);
    		s += "...";
    	}
    	return s;
    }

    void shareContent() {
        // Newlines are removed before the length check. Text longer than 100 characters is cut to
        // 100 and then to its last punctuation mark.
        String content = this.contentText.getText().toString().replace("\n", "").trim();

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "sorry，您当前没有什么可分享的内容^_^", Toast.LENGTH_SHORT).show();
        } else {
        	if (content.length() > 100) {
				content = content.substring(0, 100);
				content = truncateText(content);
			}
            final String text = "【" + getString(R.string.shengxiao_header_title) + "•" + zodiacName + "】" + content;
           
            // The button is disabled while the bitmap is built and shared; the finally block
            // always enables it again.
            shareButton.setEnabled(false);
            shareButton.setPressed(false);
            shareButton.setFocusable(false);

            Bitmap bitmap = null;
            
            Canvas cv = null;
            
            try {
            	// Render header, background, mask and content into one bitmap for sharing
            	View headerPanel = findViewById(R.id.header);
            	View contentPanel = findViewById(R.id.contentPanel);
                int width = contentPanel.getMeasuredWidth();
                // Measured sizes from the last layout pass are used: the width of the content
                // panel and the height of both panels together.
                final int height = contentPanel.getMeasuredHeight() + headerPanel.getMeasuredHeight();
                System.gc();
                // RGB_565 uses two bytes per pixel, so 720x2000 takes about 2.9 MB. An
                // OutOfMemoryError here reaches the catch below.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                cv = new Canvas();
                cv.setBitmap(bitmap);
                cv.save();
                View root = findViewById(android.R.id.content);
                // The cast expects a BitmapDrawable background. A ClassCastException from it is
                // caught below and shows the failure toast.
                BitmapDrawable bd = (BitmapDrawable)root.getBackground();
				drawBackground(cv, bd.getBitmap(), 0, cv.getHeight());
				
				headerPanel.draw(cv);
				// The translation moves the origin below the header, so the content panel is drawn
				// under it rather than over it.
				cv.translate(0, headerPanel.getMeasuredHeight());
				
				int maskAlpha = SettingsManager.getInstance(this).getMaskAlpha() * 255 / 100;
				cv.drawARGB(maskAlpha, 0, 0, 0);
				
				cv.translate(contentPanel.getPaddingLeft(), 0);
				contentPanel.computeScroll();
				contentPanel.draw(cv);
				
				cv.restore();
				try {
					// The bitmap is detached from the canvas before it is handed to ShareManager.
					cv.setBitmap(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
                
                int sel = indexOfZodiac(zodiacName);
                ShareManager.getInstance(DensityUtil.getAppContext(this)).share(this,
                        bitmap, text, sel);
            } catch (Exception e) { 
            	e.printStackTrace();
            	Toast.makeText(this, "分享失败，请稍后再试", Toast.LENGTH_SHORT).show();
            	if(bitmap != null){
            		bitmap.recycle();
            	}
            } catch (OutOfMemoryError e) {    
                Toast.makeText(this, R.string.out_of_memory, Toast.LENGTH_LONG).show();
                if(bitmap != null){
            		bitmap.recycle();
            	}
                System.gc();
            } finally {
            	shareButton.setEnabled(true);
                System.gc();
            }
        }
    }
    
    /**
     * Returns the position of the name in ShengXiaoNames.NAMES, or 0 when it is not found, so an
     * unknown name is shared with index 0.
     */
    private int indexOfZodiac(String zodiac) {
		int r = 0;
		for (int i = 0; i < ShengXiaoNames.NAMES.length; i ++) {
			if(ShengXiaoNames.NAMES[i].equals(zodiac)) {
				r = i;
				break;
			}
		}
		return r;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.additions_button:
			shareContent();
			break;
		case R.id.left_menu:
			finish();
			break;
		}
	}
	
	@Override
    protected void onDestroy() {
		// The web view is stopped, freed and has its cache cleared, including disk files, before
		// the base class is destroyed.
		releaseWebView();
        super.onDestroy();
    }

	private void releaseWebView() {
		try {
			webView.stopLoading();
			webView.freeMemory();
			webView.clearCache(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
