/*
 * Shows a pull-to-refresh feed of news cards fetched as JSON from the URL passed in the intent.
 * onCreate reads the URL and wires the views, then setupListView installs the click and refresh
 * handlers and sends the first request through loadNews. loadNews appends per-request query
 * parameters to a copy of currentUrl and passes each response to a NewsCardAdapter2, which is
 * created on the first response. The adapter's result listener stores the next page URL back into
 * currentUrl and updates the has-more and refresh state. Pull-down restarts paging at initialUrl,
 * pull-up reuses the stored next page, and a no-network panel with a tap-to-retry spinner replaces
 * the list when nothing can be shown.
 */
package com.ralrazo.UI.news;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.adapter.NewsCardAdapter;
import com.ralrazo.UI.news.adapter.NewsCardAdapter2;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.weather.NewsCardCache;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;
import com.lornenor.lib.Widget.PullRefreshLibListView;
import com.dalneno.util.NetworkUtils;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.nd.calendar.url.RequestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class NewsListActivity extends Activity implements AbsListView.OnScrollListener {
	
	
    private PullRefreshLibListView pullToRefreshListView;
    private ListView listView;

    private View refreshContainer;
    private View rotateView;
    private TextView hintTextView;
    
    private NewsCardAdapter2 adapter;
    /**
     * The next request URL. loadNews sends it with query parameters appended for that request
     * only, and initialUrl keeps the start URL that refreshes go back to.
     */
    private String currentUrl = null;
    /**
     * Start URL from the intent. Pull-down refresh and any load with an empty currentUrl return to
     * it, and the adapter listener compares the next page URL with it to decide whether to scroll
     * back to the top.
     */
    private String initialUrl = null;
    private TextView titleView = null;
    private final String  noNetworkHint = "无网络\n请连接网络重新刷新下试试";
    private final String loadingText = "加载中~~~";
    /**
     * Intent extra key shared by createIntent and onCreate, so the URL must be put under this key
     * for onCreate to find it.
     */
    private static String urlExtraKey = "url";

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    
    /**
     * True for the first load and for pull-down, false for pull-up. loadNews passes it to the
     * adapter with each response and only updates the title while it is true.
     */
    private boolean isRefreshing = true;
    private NewsEntity newsEntity = new NewsEntity();
    /**
     * Stays true until the first response arrives, when loadNews builds the adapter and its
     * listener exactly once.
     */
    boolean firstLoad = true;
    /**
     * Passed to the adapter as its backing list; the item click handler reads cards from it by
     * click position.
     */
    private ArrayList<NewsCardInfo> newsCards = new ArrayList<NewsCardInfo>();
    
    /**
     * Sent as the vi query parameter. The adapter listener increments it once per delivered
     * result, and pull-down resets it to 0.
     */
    private int viewIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        currentUrl = getIntent().getStringExtra(urlExtraKey);
        initialUrl = getIntent().getStringExtra(urlExtraKey);
        setContentView(R.layout.news_list);
        
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();                
            }
        });
        pullToRefreshListView = (PullRefreshLibListView)findViewById(R.id.pulltorefreshlv);
        titleView = (TextView)findViewById(R.id.tv_title);
        refreshContainer= findViewById(R.id.refreshContianer);
        rotateView = findViewById(R.id.rototateView);
        hintTextView = (TextView)findViewById(R.id.hintTextView);
        // Tapping the no-network panel makes it non-focusable and retries; showNoNetwork makes it
        // focusable again if the retry fails too.
        refreshContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	refreshContainer.setFocusable(false);
            	retryLoading(); 
            }
            
        });

        
        viewIndex = 0;
        
        setupListView();
        
        // Runs after currentUrl has been set from the intent, because isSpecialAction inspects
        // that URL to decide whether pull-down is disabled.
        updatePullRefresh();

    }
    
    /**
     * Builds the launch intent carrying the feed URL under urlExtraKey, the same key onCreate
     * reads.
     */
    public static Intent createIntent(Context context,String url) {
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra(urlExtraKey, url);
        return intent;
    }

    public void setupListView() {    
    	// 初始加载 or 点击重新加载
		if (!NetworkUtils.isNetworkAvailable(this)) {
			refreshContainer.setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.GONE);
			showNoNetwork();
		}
		
		pullToRefreshListView.setOnScrollListener(this);
		// Paging is triggered by scrolling to the end rather than by a pull-up gesture; the
		// setHasMoreData(false) call below keeps it off until a next page URL is known.
		pullToRefreshListView.setPullLoadEnabled(false); 
		pullToRefreshListView.setScrollLoadEnabled(true); 
		listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.drawable.market_search_item_divideline));

    	listView.setCacheColorHint(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
               // The click position indexes straight into the list shared with the adapter.
               NewsCardInfo info = newsCards.get(index);
                if(info != null){
                // processCard runs before any navigation, so first-click page handling and
                // statistics reporting happen for every tapped card.
                processCard(info);
                }
                String action = newsCards.get(index).act;
                String label = newsCards.get(index).stat.label;
                Analytics.submitEvent(view.getContext(), 470001, label);
                // Cards with a link open through the adapter. Otherwise JumpUrlControl resolves
                // the act string into an intent, and nothing opens if it yields none.
                if (!TextUtils.isEmpty(info.link)) {
                    adapter.openNewsArticle(NewsListActivity.this, info);
                } else {
                    Intent intent = JumpUrlControl.getJumpIntent(view.getContext(), action);
                    if (null != intent) {
                        ComponentName componentName = intent.getComponent();
                        // The D101 action is reported, and tagId and navColor are forwarded, only
                        // when the target is WebViewActivityForJS.
                        if (componentName != null
                                && WebViewActivityForJS.class.getName().equals(componentName.getClassName())) {
                            Reporter.getInstance().reportAction("D101");
                            // 传递tagId
                            intent.putExtra("tagId",info.tagId);
                            // 传递导航栏颜色
                            if (info.navColor != null && !TextUtils.isEmpty(info.navColor)) {
                                intent.putExtra("navColor", info.navColor);
                            }
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullRefreshBase<ListView> listViewPullToRefreshBase) {
                
                // Pull-down restarts paging: viewIndex goes back to 0, currentUrl goes back to
                // initialUrl, and isRefreshing marks the response as a refresh for the title and
                // the adapter.
                if(NetworkUtils.isNetworkAvailable(NewsListActivity.this)){
                    isRefreshing = true;
                    viewIndex = 0;
                    currentUrl = initialUrl;
                    loadNews();
                }else{
                    ToastUtil.makeText(NewsListActivity.this, R.string.please_connect_network, android.widget.Toast.LENGTH_SHORT).show();
                    // Without network the gesture is still ended here so the refresh indicator is
                    // released.
                    pullToRefreshListView.onRefreshComplete();
                    

                }
            }

            @Override
            public void onPullUpToRefresh(PullRefreshBase<ListView> listViewPullToRefreshBase) {
                if(NetworkUtils.isNetworkAvailable(NewsListActivity.this)){
                    // Pull-up keeps viewIndex and loads the currentUrl that the adapter listener
                    // last stored as the next page.
                    isRefreshing = false;
                    loadNews();
                }else{
                    ToastUtil.makeText(NewsListActivity.this, R.string.please_connect_network, android.widget.Toast.LENGTH_SHORT).show();
                    pullToRefreshListView.onRefreshComplete();
                    
                }

                
            }
            
        });
        // Loading more stays off until a result supplies a next page URL.
        pullToRefreshListView.setHasMoreData(false);
        loadNews();
    }
    
    private void loadNews() {
        // An empty currentUrl, as left after a first-page result or when the intent extra is
        // missing, falls back to initialUrl.
        if(TextUtils.isEmpty(currentUrl)){
            currentUrl = initialUrl;
        }
        Log.e("newsUrl",String.valueOf(currentUrl));
        // The parameters are appended to currentUrl and the base is restored afterwards, so they
        // never build up across calls. Example: with 'feed', viewIndex 2, no special action and
        // the AppConfig flag off, the request goes to 'feed?vi=2&asyncAd=true' while currentUrl
        // stays 'feed'.
        String baseUrl = currentUrl;
        appendViewIndexParam();
        // isSpecialAction reads currentUrl here, after vi has already been appended.
        appendAsyncAdParam();
        appendLiteParam();
        String requestUrl = currentUrl;
        currentUrl = baseUrl;
        RequestClient.getJson(NewsListActivity.this, requestUrl).request(new RequestClient.ResponseCallback() {

            @Override
            public void onResponse(boolean success, JSONObject jsonObject) {
                if (isRefreshing) {
                    // load title from server
                    try {
                        // A missing title, or a failed request that delivers no JSON, throws; the
                        // exception is swallowed and the title stays as it was.
                        String title = jsonObject.getString("title");
                        titleView.setText(title);
                    } catch (Exception e) {
                    }
                }
                
                if (firstLoad) {
                    firstLoad = false;
                    // The adapter, its news manager, its ad provider and its result listener are
                    // set up only once; later responses go straight to handleResponse.
                    adapter = new NewsCardAdapter2(NewsListActivity.this, newsCards);
                    listView.setAdapter(adapter);
                    SohuInformationManager s_Manager = new SohuInformationManager();
                    s_Manager.buildRequestUrl(getIntent().getStringExtra("SOHU_DEFAULT_URL"));
                    adapter.setSohuManager(s_Manager);
                    adapter.setAdProvider(new NewsCardCache());
                    adapter.setListener(new NewsCardAdapter.OnCardResultListener() {
                        @Override
                        public void onResult(String nextPageUrl, boolean isFirstPage) {
                            // Runs after the adapter has processed a response. It advances
                            // viewIndex and stores the next page URL for the following pull-up.
                            viewIndex ++;
                            currentUrl = nextPageUrl;
                            // On a first-page result the URL is cleared, so has-more is turned off
                            // below and the next load falls back to initialUrl.
                            if(isFirstPage){
                                currentUrl = "";
                            }
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            refreshContainer.setVisibility(View.GONE);
                            try {
                                
                                // A first page with no cards switches to the no-network panel
                                // instead of updating the paging state.
                                if(isFirstPage && adapter.getCount() == 0 ){
                                        showNoNetwork();
                                }else{
                                    boolean hasMore = true;
                                    if(TextUtils.isEmpty(currentUrl)){
                                        hasMore = false;
                                        pullToRefreshListView.setHasMoreData(false);
                                        
                                    }else{
                                        hasMore = true;
                                        pullToRefreshListView.setHasMoreData(true);
                                        // A next page equal to the start URL means paging has
                                        // restarted, so the list is scrolled to the top.
                                        if(currentUrl.equals(initialUrl)){
                                            pullToRefreshListView.getRefreshableView().setSelection(0);
                                        }
                                    }
                                    // Both refresh completion and load-more completion are
                                    // signalled, because either gesture may have started this
                                    // request.
                                    pullToRefreshListView.onRefreshComplete();
                                    pullToRefreshListView.onLoadMoreComplete(); 
                                    
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }  });
                }
                // Called for every response, including the first, with isRefreshing telling the
                // adapter which gesture the response belongs to.
                adapter.handleResponse(jsonObject, isRefreshing);
            } });
    }
    
    /**
     * 重新加载
     */
    private void retryLoading() {
        // An attached animation means a retry is already running, so repeated taps do nothing
        // until showNoNetwork clears it.
        Animation operatingAnim = rotateView.getAnimation();
        if(operatingAnim == null){
            operatingAnim = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);
            rotateView.setAnimation(operatingAnim);
            hintTextView.setText(loadingText);
            loadNews();
        }
    }

    /**
     * 没有网络
     */
    private void showNoNetwork() {
        // Clearing the spinner animation re-arms retryLoading for the next tap.
        if(rotateView != null) {
        	rotateView.clearAnimation();
        }
        refreshContainer.setVisibility(View.VISIBLE);
		pullToRefreshListView.setVisibility(View.GONE);
		refreshContainer.setFocusable(true);
		hintTextView.setText(noNetworkHint);
    }
    

    /**
     * Both scroll callbacks are empty, so registering the activity as the scroll listener adds no
     * behavior.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
    }

    /**
     * 判断卡片是否拥有页面内容
     */
    private boolean hasWebContent(NewsCardInfo card){
        // True only when the card and its webView are present and the html, onDownloaded and
        // onInstalled strings are all non-empty.
        if ((card != null) && (card.webView != null) && !TextUtils.isEmpty(card.webView.html)
                && !TextUtils.isEmpty(card.onDownloaded) && !TextUtils.isEmpty(card.onInstalled))
        {
            return true;
        } else
            return false;
    }
    
    /**
     * 处理卡片点击上报
     */
    private void processCard(NewsCardInfo card){
        if (hasWebContent(card)) {
            // isClick makes the html get saved and shown only on the first tap of a card. The file
            // is saved only when the act string maps to a known action.
            if(card.isClick ==false){
                card.isClick = true;
                JumpUrlControl.Action cardAction = JumpUrlControl.Action.getAction(card.act);
                if (cardAction != null) {
                    SubmitViewShowTool.saveHtmlToFile(card.webView.html, card.onDownloaded, card.onInstalled, cardAction.getUrl(this));
                }
                SubmitViewShowTool.showHtmlPage(card.webView.html, card.onClick);
            }
        }
        // Statistics are reported on every tap, whether or not the card has web content.
        card.reportStatistics();
    }

    private void appendViewIndexParam(){
        // Adds vi with '?' if the URL has no query yet, otherwise with '&'; an empty URL is left
        // untouched. Example: 'feed?id=1' with viewIndex 3 becomes 'feed?id=1&vi=3'.
        if(!TextUtils.isEmpty(currentUrl)){
            if(currentUrl.indexOf("?")<0){
                currentUrl += "?vi=" + viewIndex;
            }else{
                currentUrl += "&vi=" + viewIndex;
            }
        }
    }
    
    private void appendAsyncAdParam(){
        // asyncAd=true is added unless the URL maps to the action with code 602.
        if(!TextUtils.isEmpty(currentUrl) && !isSpecialAction()){
            if(currentUrl.indexOf("?")<0){
                currentUrl += "?asyncAd=true";
            }else{
                currentUrl += "&asyncAd=true";
            }
        }
    }
    
    private void appendLiteParam(){
        
        // lite=true is added only when this AppConfig flag is set.
        if (AppConfig.GetInstance().VERSION_FOR_91DESK) {
            if(!TextUtils.isEmpty(currentUrl)){
                if(currentUrl.indexOf("?")<0){
                    currentUrl += "?lite=true";
                }else{
                    currentUrl += "&lite=true";
                }
            }
        }
    }

    /**
     * 根据情况设置pullToRefresh
     */
    private void updatePullRefresh(){
    	// Pull-down refresh is turned off for the special action; otherwise it is left as
    	// configured.
    	if (isSpecialAction()) {
    		pullToRefreshListView.setPullRefreshEnabled(false);
		}
    }
    
    /**
     * Action code 602 is the only one treated as special. It disables pull-down refresh and
     * suppresses the asyncAd parameter.
     */
    private boolean isSpecialAction(){
    	// No URL (the information tab without a feed) gives no action, which is not the special one.
    	JumpUrlControl.Action action = JumpUrlControl.Action.getAction(currentUrl);
    	return action != null && action.cAct == 602;
    }
}
