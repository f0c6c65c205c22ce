/*
 * Shows the detail page for one living index or one PM index passed as intent extras by start,
 * with a card view, an optional web page, good/bad vote percentages and sunrise and sunset times.
 * onCreate inflates the layout and looks up the views in initViews; initData reads the extras and
 * fills those views, so it must run after initViews. Votes go through IndexDataManager after a
 * login check and are limited to one per city, index type and key. The share button renders the
 * header, progress area and ad into one bitmap and passes it to ShareManager.
 */
package com.ralrazo.UI.indexliving;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.Control.SettingsManager;
import com.ralrazo.CommData.CityWeatherExtra;
import com.ralrazo.CommData.IndexDetail;
import com.ralrazo.CommData.IndexInfo;
import com.ralrazo.CommData.PmIndex;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.ralrazo.manager.IndexDataManager;
import com.ralrazo.share.ShareManager;
import com.ralrazo.Module.LoginSdk;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.DensityUtil;

import java.util.Calendar;
import java.util.Date;

public class UIIndexLivingDetailAty extends UIBaseSecondAty implements View.OnClickListener, DownloadListener{
    private LinearLayout cardContainer;
    private IndexInfo indexInfo = null;
    private PmIndex pmIndex = null;
    private CityWeatherExtra sunInfo = null;
    private String cityCode;
    private int cityId;
    private IndexCardView indexCard = null;
    private PmCardView pmCard = null;
    private TextView dateView;
    private TextView cityNameView;
    private TextView goodPercentView;
    private TextView badPercentView;
    private TextView titleView;
    private TextView subtitleView;
    private Button shareButton;
    private WebView webView;
    private View webLayout;
    ProgressBar progressBar;
    private String indexKey = null;
    private String indexType = null;
    /**
     * Sum of the good and bad counts from the extras, used for percentages and when adding a
     * comment.
     */
    private int scoreSum;
    private int baseScore;
    private int indexPager;//PM指数所在的页
    /**
     * IndexDataManager instance used for index detail text, vote storage and the one-vote check.
     */
    private IndexDataManager commentStore;

    public static void start(Context context, int cityId, String cityCode, String cityName, IndexInfo indexInfo, PmIndex pm, CityWeatherExtra sun, int indexPager){
        Intent intent = new Intent(context, UIIndexLivingDetailAty.class);
        // NEW_TASK lets callers start this page from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extra keys must match the ones initData reads back.
        intent.putExtra("indexInfo", indexInfo);
        intent.putExtra("pmIndex", pm);
        intent.putExtra("cityId", cityId);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("cityName", cityName);
        intent.putExtra("indexPager", indexPager);
        intent.putExtra("sun", sun);
        context.startActivity(intent);
    }

    // onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.prepareActivity(this);
        setContentView(R.layout.index_living_detail_aty);
        initViews();
    }

    @Override
    protected void updateMaskVisibility() {
        addMaskView();
        // Converts the stored mask percentage to a 0-255 alpha: 40 becomes 40 * 255 / 100 = 102.
        int maskAlpha = SettingsManager.getInstance(this).getMaskAlpha() * 255 / 100;
        maskView.getBackground().setAlpha(maskAlpha);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted once the window is attached, by which time onCreate has already run initViews.
        runOnUiThread(new UiInitTask(this));
    }

    void initViews(){
        cardContainer = (LinearLayout)findViewById(R.id.index_card_container);
        dateView = (TextView)findViewById(R.id.date);
        cityNameView = (TextView)findViewById(R.id.index_city_name);
        goodPercentView = (TextView)findViewById(R.id.percent_good);
        badPercentView = (TextView)findViewById(R.id.percent_bad);
        titleView = (TextView)findViewById(R.id.expression_title);
        subtitleView = (TextView)findViewById(R.id.expression_content);
        shareButton = (Button)findViewById(R.id.share);
        webView = (WebView)findViewById(R.id.webview);
        progressBar = (ProgressBar)findViewById(R.id.load_progress);
        webLayout = findViewById(R.id.web_layout);
        shareButton.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.good_submit).setOnClickListener(this);
        findViewById(R.id.bad_submit).setOnClickListener(this);
        commentStore = IndexDataManager.getInstance(this);
    }

    /**
     * Built with the activity when it is constructed, before onCreate, and attached to the web
     * view only when a page is loaded.
     */
    private WebViewClient webViewClient = new WebPageClient(this);
    private DownloadListener downloadListener = new DownloadHandler(this);
    private WebChromeClient webChromeClient = new ChromeClient(this);

    void loadWebPage(String link){
    	final View webContainer = findViewById(R.id.web_container);
    	// With no link or no network, both the web view and its container are hidden, so no empty
    	// web area shows.
    	if(TextUtils.isEmpty(link) || !NetworkUtil.isNetworkAvailable(this)){
            webView.setVisibility(View.GONE);
            webContainer.setVisibility(View.GONE);
            return;
        }
        try{
            webContainer.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.VISIBLE);
            WebSettings s = webView.getSettings();
            s.setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            webView.setWebChromeClient(webChromeClient);
            webView.setWebViewClient(webViewClient);
            webView.setDownloadListener(downloadListener);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(link);
        }catch (Exception e) {
            e.printStackTrace();
        }


    }

    void initData(){
        Intent intent = getIntent();
        indexInfo = (IndexInfo)intent.getSerializableExtra("indexInfo");
        pmIndex = (PmIndex)intent.getSerializableExtra("pmIndex");
        cityCode = intent.getStringExtra("cityCode");
        cityId = intent.getIntExtra("cityId", 0);
        String cityName = intent.getStringExtra("cityName");
        indexPager = intent.getIntExtra("indexPager", 0);
        sunInfo = (CityWeatherExtra)intent.getSerializableExtra("sun");
        String sysDate = sunInfo != null ? sunInfo.getSysDate() : null;
        boolean dataValid = false;
        String indexDate = null;
        int extraScore = 0;

        // A living index takes precedence and the PM branch runs only when indexInfo is null; with
        // neither, dataValid stays false and the comment section is hidden.
        if(indexInfo != null){
            baseScore = indexInfo.getGoodCount();
            extraScore = indexInfo.getBadCount();
            indexKey = indexInfo.getIndexKey();
            indexDate = indexInfo.getDate();
            indexType = indexInfo.getIndexType();

            indexCard = new IndexCardView(this, indexInfo);
            cardContainer.addView(indexCard.getView());
            dataValid = indexInfo.isDataValid();
            findViewById(R.id.pm_card_title_container).setVisibility(View.GONE);
            findViewById(R.id.pm_detail_layout).setVisibility(View.GONE);
            // Only the living-index branch loads a web page.
            loadWebPage(indexInfo.getWebUrl());
        }else if(pmIndex != null){
            indexKey = "pm";
            //pm建议显示分数
            dataValid = true;
            baseScore = pmIndex.getGoodCount();
            extraScore = pmIndex.getBadCount();
            indexType = pmIndex.getIndexType();

            findViewById(R.id.index_life_detail_layout).setVisibility(View.GONE);
            findViewById(R.id.pm_detail_layout).setVisibility(View.GONE);
            pmCard = new PmCardView(this, pmIndex, indexPager);
            cardContainer.addView(pmCard.getView());
            indexDate = pmIndex.getDayInfo().getDate();
            findViewById(R.id.pm_card_title_container).setVisibility(View.GONE);
        }
        cityNameView.setText(cityName);
        this.updateDateLabel(indexType, sysDate);
        if(dataValid){
            IndexDetail detail = null;
            // Detail text is looked up only when both key and date are present; otherwise the
            // title and content keep their layout text.
            if(!TextUtils.isEmpty(indexKey) && !TextUtils.isEmpty(indexDate)){
            	detail = commentStore.getIndexDetail(this, indexKey, indexDate);
            }
            if(detail != null){
                titleView.setText(detail.title);
                subtitleView.setText(detail.content);
            }
            // For example, 30 good and 10 bad votes give a scoreSum of 40.
            this.scoreSum = baseScore + extraScore;
            this.updateScores();
        }else{//不显示评论部分
            findViewById(R.id.live_index_comment_layout).setVisibility(View.GONE);
        }
        this.showSunText();
    }

    private void updateDateLabel(String indexType, String sysDateStr){
        if(indexInfo != null || pmIndex != null){
            try {
                // The index date comes from indexType resolved against the system date by
                // DensityUtil; any parse failure is caught below and leaves the label unchanged.
                Date indexDate = DensityUtil.resolveDate(DensityUtil.parseDate(indexType), sysDateStr);
                Date sysDate = DensityUtil.parseDate(sysDateStr);
                Resources resource = this.getResources();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sysDate);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                calendar.setTime(indexDate);
                int indexYear = calendar.get(Calendar.YEAR);
                int indexMonth = calendar.get(Calendar.MONTH);
                int indexDay = calendar.get(Calendar.DATE);
                int color = 0;
                // The same year, month and day as the system date shows the label in white; any
                // other day uses the PM text color.
                if(year == indexYear && month == indexMonth && day == indexDay){
                    color = resource.getColor(R.color.white);
                }else{
                	color = resource.getColor(R.color.index_pm_text_color);
                }
                dateView.setTextColor(color);
                // Calendar.MONTH is zero-based, hence the + 1: March 5 prints as 03.05.
                dateView.setText(String.format("%02d.%02d", indexMonth+1, indexDay));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateScores(){
        // The bad percentage is the complement of the stored good percentage, so 75 shows as 75%
        // and 25%.
        int per = IndexDataManager.getInstance(this).getGoodPercent(cityCode, indexType, indexKey, baseScore, scoreSum);
        goodPercentView.setText(per + "%");
        badPercentView.setText((100 - per) + "%");
    }
    private void showSunText(){
        String sunRise = null;
        String sunSet = null;
        if(sunInfo != null){
            sunRise = sunInfo.getSunrise();
            sunSet = sunInfo.getSunset();
            // The times and their tips are shown only when both sunrise and sunset exist.
            if(sunRise != null && sunSet != null){
                ((TextView)findViewById(R.id.sunrise)).setText(sunRise);
                ((TextView)findViewById(R.id.sunset)).setText(sunSet);
                findViewById(R.id.sunrise_tip).setVisibility(View.VISIBLE);
                findViewById(R.id.sunset_tip).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
        case R.id.back_btn:
            finish();
            break;
        case R.id.share:
            shareScreenshot();
            break;
        case R.id.good_submit://评论
            submitComment("good");
            break;
        case R.id.bad_submit:
            submitComment("bad");
            break;
        default:
            break;
        }

    }

    private void submitComment(String value){
        // Login is checked first, so a logged-out user is sent to log in and neither the
        // already-commented check nor its toast runs.
        if(!checkLogin() || hasCommented()){
            return;
        }
        // After a successful vote the percentages are recomputed, still with the scoreSum read
        // from the extras.
        if(commentStore.addComment(cityCode, indexType, indexKey, value, scoreSum)){
            this.updateScores();
            Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, "评论失败！", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasCommented(){
        if(commentStore.hasCommented(cityCode, indexType, indexKey)){
            Toast.makeText(this, "您已经评论过，不能再评论！", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private boolean checkLogin(){
        boolean ret = true;
        if(LoginSdk.getCurrentUserInfo() == null){
            ret = false;
            // Login is only started here; the method still returns false and no vote is sent, so
            // the user must tap again after logging in.
            LoginSdk.login(UIIndexLivingDetailAty.this, null);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        try{
            if(pmCard != null){
                // The PM card is released before the web view is stopped and destroyed; any
                // failure is printed and super.onDestroy still runs.
                pmCard.release();
            }
            this.webView.stopLoading();
            webView.freeMemory();
            webView.destroy();
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.webkit.DownloadListener#onDownloadStart(java.lang.String, java.lang.String, java.lang.String, java.lang.String, long)
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not fetched in the app: with a network, the link goes to whichever app
        // handles ACTION_VIEW for it.
        if(!NetworkUtil.isNetworkAvailable(this)){
            Toast.makeText(this, R.string.custom_quiz_web_requir_network, Toast.LENGTH_SHORT).show();
            return;
        }
        try{
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            this.startActivity(i);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareScreenshot(){
        Bitmap result = null;
        // The button stays disabled during the capture and is re-enabled in the finally block.
        shareButton.setEnabled(false);
        shareButton.setPressed(false);
        shareButton.setFocusable(false);
        ShareManager sm = null;
        try{
            //隐藏webview
            this.webLayout.setVisibility(View.GONE);

            // The web layout stays hidden for the capture and is shown again in the finally block.
            View needScreenShotView = this.findViewById(R.id.share_screenshot_container);
            int needScreenHeight = needScreenShotView.getMeasuredHeight();
            View progressSpan = this.findViewById(R.id.progress_spance_layout);
            int progressHeight = progressSpan.getMeasuredHeight();
            View adRoot = this.findViewById(R.id.ad_root);
            int adHeight = adRoot.getMeasuredHeight();
            int width = needScreenShotView.getMeasuredWidth();
            System.gc();
            // The bitmap is as wide as the header and as tall as the header, progress spacer and
            // ad stacked; RGB_565 uses two bytes per pixel, so 1080 by 1500 takes about 3.2 MB.
            result = Bitmap.createBitmap(width, needScreenHeight + progressHeight + adHeight,
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas();
            canvas.setBitmap(result);
            canvas.save();

            //绘制背景
            Bitmap bg = ((BitmapDrawable)findViewById(android.R.id.content).getBackground()).getBitmap();
            // The window background must be a BitmapDrawable; any other type throws in the cast
            // above, and the first catch recycles the bitmap without sharing. The background is
            // drawn over the whole canvas height.
            this.drawBackground(canvas, bg, 0, canvas.getHeight());

            //绘制标题
            needScreenShotView.draw(canvas);

            //绘制进度条
            View progressView = this.findViewById(R.id.progress_title_span);
            // The progress view is drawn below the header, and the ad below the progress spacer.
            canvas.translate(0, needScreenShotView.getMeasuredHeight());
            progressView.draw(canvas);
            //绘制阴影
            int alpha = (255 * SettingsManager.getInstance(this).getMaskAlpha()) / 100;
            // drawARGB fills the whole clip, not just the translated area, so the shade darkens
            // the background, header and progress view already drawn, while the ad drawn
            // afterwards stays unshaded.
            canvas.drawARGB(alpha, 0, 0, 0);
            //绘制广告
            adRoot.computeScroll();
            // Moves down by the spacer's height, which is what the bitmap reserved for this band,
            // rather than by the progress view's own height.
            canvas.translate(0, progressHeight);
            adRoot.draw(canvas);

            canvas.restore();
            try {
                // Detaching the bitmap is attempted separately so that a failure here does not
                // stop the share.
                canvas.setBitmap(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sm = ShareManager.getInstance(this);
            // On success the bitmap goes to ShareManager and is not recycled in this method.
            sm.share(result, cityId, this.indexInfo, this.pmIndex);
        }catch (Exception e) {
        	e.printStackTrace();
        	if(result != null){
        		result.recycle();
        	}
        }catch (OutOfMemoryError e) {
            // Running out of memory for the bitmap shows a toast instead of crashing, and any
            // bitmap already made is recycled.
            Toast.makeText(this, R.string.latitude, Toast.LENGTH_LONG).show();
            if(result != null){
        		result.recycle();
        	}
            System.gc();
        }finally{
            //显示webview
            this.webLayout.setVisibility(View.VISIBLE);
            shareButton.setEnabled(true);
            System.gc();
        }
    }
}
