/*
 * Shows a staggered grid of news cards loaded as JSON pages from the URL in the launching intent,
 * with pull-down refresh and paging triggered by scrolling. onCreate reads the URL and a navColor
 * extra, then setupListView wires the back button, the retry panel, item clicks and the refresh
 * gestures, and sends the first request. loadNews requests currentUrl plus a vi parameter and
 * parses the items array with Gson into NewsEntity. It then feeds the cards to a PinterestAdapter
 * and stores nextPage as the URL for the next pull-up. When a response is missing or nothing has
 * been loaded, a no-network panel with a tap-to-retry spinner replaces the grid.
 */
package com.ralrazo.UI.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.adapter.PinterestAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshPinterestView;
import com.dalneno.util.NetworkUtils;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.analytics.Analytics;
import com.google.gson.Gson;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.huewu.pla.lib.internal.PLA_ListView;
import com.nd.calendar.url.RequestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PinterestListActivity extends Activity {
    
    private PullToRefreshPinterestView pinterestRefreshView;
    private PLA_ListView pinterestListView;

    private View refreshContainer;
    private View rotateView;
    private TextView hintTextView;
    
    private PinterestAdapter adapter;
    /**
     * Start URL from the intent; pull-down refresh and any load with an empty currentUrl return to
     * it.
     */
    private String initialUrl = "";
    /**
     * Gets a vi parameter only in the request URL built by loadNews. initialUrl keeps the unmodified start URL.
     */
    private String currentUrl = "";
    /**
     * Intent extra forwarded unchanged to every activity opened from a tapped card.
     */
    private String navColor="";
    private TextView titleView = null;
    private final String  noNetworkHint = "无网络\n请连接网络重新刷新下试试";
    private final String loadingText = "加载中~~~";
    /**
     * Public key for the URL extra that onCreate reads.
     */
    public static String urlExtraKey = "url";
    
    /**
     * True for the first load and for pull-down, when the title is updated and the adapter is
     * cleared before cards are added. False for pull-up, whose cards are appended.
     */
    private boolean isRefreshing = true;
    private NewsEntity newsEntity = new NewsEntity();
    /**
     * The adapter is created on the first response, not in onCreate.
     */
    boolean firstLoad = true;
    private ArrayList<NewsCardInfo> newsCards = new ArrayList<NewsCardInfo>();
    
    /**
     * Sent as the vi query parameter; pull-down sets it back to 0.
     */
    int viewIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        currentUrl = getIntent().getStringExtra(urlExtraKey);
        navColor = getIntent().getExtras().getString("navColor");
        // initialUrl keeps the start URL because currentUrl is overwritten with each nextPage.
        initialUrl = currentUrl;
        setContentView(R.layout.pinterest_list);
        pinterestRefreshView = (PullToRefreshPinterestView)findViewById(R.id.pulltorefresh_pinterest);
        titleView = (TextView)findViewById(R.id.tv_title);
        refreshContainer= findViewById(R.id.refreshContianer);
        rotateView = findViewById(R.id.rototateView);
        hintTextView = (TextView)findViewById(R.id.hintTextView);
        setupListView();
    }
    
    private void setupListView() {
        
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();                
            }
        });
        // A tap makes the panel non-focusable and retries; showNoNetwork makes it focusable again.
        refreshContainer.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                refreshContainer.setFocusable(false);
                startLoadingAnimation(); 
            }
        });
        // 初始加载 or 点击重新加载
        if (!NetworkUtils.isNetworkAvailable(this)) {
            refreshContainer.setVisibility(View.VISIBLE);
            pinterestRefreshView.setVisibility(View.GONE);
            showNoNetwork();
        }

        pinterestRefreshView.setPullLoadEnabled(false); 
        pinterestRefreshView.setScrollLoadEnabled(true); 
        pinterestListView = pinterestRefreshView.getRefreshableView();
    	pinterestListView.setCacheColorHint(1);
        pinterestListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int index, long id) {
                // The card is taken from the adapter by click position, and only a non-empty act
                // string leads anywhere.
                NewsCardInfo newsCardInfo = (NewsCardInfo) adapter.getItem(index);
                String action = newsCardInfo.act;
                String label = newsCardInfo.stat.label;
                String tagId = newsCardInfo.tagId;
                Analytics.submitEvent(view.getContext(), 470001, label);
                if (!TextUtils.isEmpty(action)) {
                    Intent intent = JumpUrlControl.getJumpIntent(view.getContext(), action);
                    if (null != intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The opened activity receives a marker extra for this list, the card's
                        // tagId and this screen's navColor.
                        intent.putExtra("is_from_pinterest_list_activity", true);
                        intent.putExtra("tagId",tagId);
                        intent.putExtra("navColor",navColor);
                        view.getContext().startActivity(intent);
                    }
                }
            }
            
        });
        pinterestRefreshView.setOnRefreshListener(new PullRefreshBase.OnRefreshListener<PLA_ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullRefreshBase<PLA_ListView> refreshView) {
                // Pull-down restarts at initialUrl with viewIndex 0 and marks the response as a
                // refresh.
                if(NetworkUtils.isNetworkAvailable(PinterestListActivity.this)){
                    isRefreshing = true;
                    viewIndex = 0;
                    currentUrl = initialUrl;
                    loadNews();
                }else{
                    ToastUtil.makeText(PinterestListActivity.this, R.string.please_connect_network, android.widget.Toast.LENGTH_SHORT).show();
                    // Without network the gesture is ended at once so the refresh indicator is
                    // released.
                    pinterestRefreshView.onRefreshComplete();
                }
            }
            
            @Override
            public void onPullUpToRefresh(PullRefreshBase<PLA_ListView> refreshView) {
                if(NetworkUtils.isNetworkAvailable(PinterestListActivity.this)){
                    // Pull-up loads the nextPage stored by the previous response.
                    isRefreshing = false;
                    loadNews();
                }else{
                    ToastUtil.makeText(PinterestListActivity.this, R.string.please_connect_network, android.widget.Toast.LENGTH_SHORT).show();
                    pinterestRefreshView.onRefreshComplete();
                    
                }
            }
        });
        // Paging stays off until a response supplies a nextPage.
        pinterestRefreshView.setHasMoreData(false);
        loadNews();
    }
    
    /**
     * 重新加载
     */
    private void startLoadingAnimation() {
        // A running animation means a retry is already in progress, so further taps do nothing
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
        if(rotateView != null) {
            rotateView.clearAnimation();
        }
        refreshContainer.setVisibility(View.VISIBLE);
        pinterestRefreshView.setVisibility(View.GONE);
        refreshContainer.setFocusable(true);
        hintTextView.setText(noNetworkHint);
    }
    
    /**
     * Uses '?' when the URL has no query yet, otherwise '&'; an empty URL stays empty.
     */
    private void appendViewIndexParam(){
        if(!TextUtils.isEmpty(currentUrl)){
            if(currentUrl.indexOf("?")<0){
                currentUrl += "?vi=" + viewIndex;
            }else{
                currentUrl += "&vi=" + viewIndex;
            }
        }
    }

    private void loadNews() {
        if(TextUtils.isEmpty(currentUrl)){
            currentUrl = initialUrl;
        }
        Log.e("newsUrl",currentUrl);
        // vi goes only into requestUrl, and currentUrl is restored right after. Example:
        // 'list?id=3' with viewIndex 0 is requested as 'list?id=3&vi=0', while currentUrl stays
        // 'list?id=3'.
        String baseUrl = currentUrl;
        appendViewIndexParam();
        String requestUrl = currentUrl;
        currentUrl = baseUrl;
        RequestClient.getJson(PinterestListActivity.this, requestUrl).request(new RequestClient.ResponseCallback() {

            @Override
            public void onResponse(boolean success, JSONObject jsonObject) {
                // A null object, as from a failed request, switches to the no-network panel and
                // leaves the paging state unchanged.
                if (jsonObject == null) {
                    showNoNetwork();
                } else {
                    if (isRefreshing) {
                        // load title from server
                        try {
                            String title = jsonObject.getString("title");
                            titleView.setText(title);
                        } catch (Exception e) {
                        }
                    }
                    
                    if (firstLoad) {
                        firstLoad = false;
                        adapter = new PinterestAdapter(PinterestListActivity.this);
                        adapter.clear();
                        pinterestListView.setAdapter(adapter);
                    } else if (isRefreshing) {
                        adapter.clear();
                    }
                    
                    List<NewsCardInfo> cards = null;
                    // Without an items array, cards stays null and currentUrl keeps the URL just
                    // requested, so has-more is judged on that URL.
                    if (jsonObject.optJSONArray("items") != null) {
                        Gson gson = new Gson();
                        NewsEntity entity = gson.fromJson(jsonObject.toString(), NewsEntity.class);
                        cards = entity.items;
                        // nextPage becomes the URL for the next pull-up; an empty one turns
                        // has-more off below.
                        currentUrl = entity.nextPage;
                    }
                    adapter.addItems(cards);
                    pinterestRefreshView.setVisibility(View.VISIBLE);
                    refreshContainer.setVisibility(View.GONE);
                    try {
                        // The no-network panel appears only when this response brought no cards
                        // and the grid is empty as well.
                        if ((cards == null || cards.size() == 0) && adapter.getCount() == 0) {
                            showNoNetwork();
                        } else {
                            boolean hasMore = true;
                            if (TextUtils.isEmpty(currentUrl)) {
                                hasMore = false;
                                pinterestRefreshView.setHasMoreData(false);
                            } else {
                                hasMore = true;
                                pinterestRefreshView.setHasMoreData(true);
                                // A nextPage equal to the start URL points back at the beginning,
                                // so the grid scrolls to the top.
                                if(currentUrl.equals(initialUrl)){
                                    pinterestRefreshView.getRefreshableView().setSelection(0);
                                }
                            }
                            pinterestRefreshView.onRefreshComplete();
                            // Unlike the refresh completion, load-more completion also receives
                            // hasMore.
                            pinterestRefreshView.onLoadMoreComplete(hasMore);
                        }
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }); 
    }
}
