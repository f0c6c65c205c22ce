/*
 * Shows a food screen with a sliding tab bar over a pager, in one of two modes chosen from the
 * query string of the URL in the INTENT_KEY_FOOD_INF_CACT_URL extra. The URL is split into
 * queryParams, and loadData reads it to request either the rank configuration or the food
 * categories. The response fills the tabs and the pages through createPager. The pager binds each
 * page when it first instantiates it. Rank pages may show a left filter list and fetch their
 * content with loadRankInfo, while category pages fetch the food list of their category.
 * queryParams also carries type, filterItemId and categoryFilterId, which preselect the tab and
 * filters on the page matching the link. A new intent reparses the URL and rebuilds the pager.
 */
package com.dalneno.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.health.R;
import com.dalneno.health.request.FoodCategoryRequest.FoodCategoryRequest;
import com.dalneno.health.request.FoodCategoryRequest.FoodCategoryRequestParams;
import com.dalneno.health.request.FoodCategoryRequest.FoodCategoryResult;
import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryRequest;
import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryRequestParams;
import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryResult;
import com.dalneno.health.request.FoodRankConfigRequest.FoodRankConfigRequest;
import com.dalneno.health.request.FoodRankConfigRequest.FoodRankConfigRequestParams;
import com.dalneno.health.request.FoodRankConfigRequest.FoodRankConfigResult;
import com.dalneno.health.request.FoodRankInfoRequest.FoodRankInfoRequest;
import com.dalneno.health.request.FoodRankInfoRequest.FoodRankInfoRequestParams;
import com.dalneno.health.request.FoodRankInfoRequest.FoodRankInfoResult;
import com.dalneno.health.request.StringUtil;
import com.dalneno.health.ui.adapter.FoodCategoryAdapter;
import com.dalneno.health.ui.adapter.FoodListRightAdapter;
import com.dalneno.health.ui.adapter.RadioButtonAdapter;
import com.dalneno.health.ui.model.FoodSearchHelper;
import com.flyco.tablayout.SlidingTabLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 食物详情页/食物分类
 */
public class FoodInfoActivity extends FragmentActivity {

    /**
     * Bound to the pager in each load callback; the rank filter callbacks read its current tab as
     * the index into rankItems.
     */
    private SlidingTabLayout tabLayout;

    /**
     * Categories from the last category response; page positions index this list, and
     * bindCategoryPage reads the id at its position.
     */
    private ArrayList<FoodCategoryResult.Response.Result.Items> categoryItems;
    /**
     * Rank tabs from the last rank-config response, indexed by page position in findTypeIndex,
     * bindRankPage and loadRankInfo; null until that response arrives.
     */
    private ArrayList<FoodRankConfigResult.Response.Result.Items> rankItems;

    /**
     * Decoded query parameters of the intent URL, replaced on each parse; selectFilterItem and
     * findCategoryFilterId may remove keys from it.
     */
    private Map<String, String> queryParams;

    private FoodRankConfigRequest rankConfigRequest;
    private FoodCategoryRequest categoryRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_layout);

        String url = getIntent().getStringExtra("INTENT_KEY_FOOD_INF_CACT_URL");
        if (TextUtils.isEmpty(url)) this.finish();

        try {
            queryParams = StringUtil.splitQuery(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            finish();
        }

        // Views must exist before loadData, because the response callbacks bind tabLayout.
        initViews();
        parseIntentParams();
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which parseIntentParams reads;
        // otherwise the old URL would be parsed again.
        this.setIntent(intent);

        parseIntentParams();
        loadData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
//        初始化搜索控件
        new FoodSearchHelper().init(this, (ViewGroup) findViewById(R.id.food_layout_root));
//        初始化分类tab
        tabLayout = (SlidingTabLayout) findViewById(R.id.layoutTab);
        // Tab colours come from resources: unselected text, and a shared colour for selected text
        // and indicator.
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        tabLayout.setTextUnselectColor(ContextCompat.getColor(this, R.color.text_normal));
        tabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.text_selected));
        tabLayout.setIndicatorColor(ContextCompat.getColor(this, R.color.text_selected));
        // Zero elevation keeps the tab bar flat against the pager.
        ViewCompat.setElevation(tabLayout, 0f);
    }

    /**
     * 解析传入参数
     */
    private void parseIntentParams() {
        String url = getIntent().getStringExtra("INTENT_KEY_FOOD_INF_CACT_URL");
        if (TextUtils.isEmpty(url)) this.finish();

        try {
            queryParams = StringUtil.splitQuery(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 加载数据：cAct为空或为271时加载排行榜，为270时加载分类
     */
    private void loadData() {
        // Cases: a missing, empty or "271" cAct takes the else branch and loads the rank config.
        // "270" passes both tests and loads categories. Any other value passes the outer test, but
        // the inner test can only match "270" there, so nothing is requested.
        if (!TextUtils.isEmpty(
                queryParams.get("cAct")) && !queryParams.get("cAct").equals(
                "271")) {
            if (TextUtils.isEmpty(queryParams.get("cAct")) || queryParams.get("cAct").equals("270")) {
                loadCategories();
            }
        } else {
            loadRankConfig();
        }
    }

    /**
     * 加载食物分类
     */
    private void loadCategories() {
        categoryRequest = new FoodCategoryRequest();
        FoodCategoryRequestParams params = new FoodCategoryRequestParams();
        categoryRequest.requestBackground(params, new FoodCategoryRequest.FoodCategoryOnResponseListener() {
            @Override
            public void onRequestSuccess(FoodCategoryResult result) {
                // A response without response or result hides the whole pager.
                if (result.response == null || result.response.result == null) {
                    hideContent();
                    return;
                }
                categoryItems = result.response.result.items;
                // A null or empty item list leaves the tabs as they were and does not hide the
                // content.
                if (categoryItems != null && categoryItems.size() > 0) {
                    int len = categoryItems.size();
                    String[] categoryName = new String[len];
                    for (int i = 0; i < categoryName.length; i++)
                        categoryName[i] = categoryItems.get(i).name;

                    // One page per category, e.g. three items give three pages titled with their
                    // names.
                    ViewPager pager = createPager(len, false);
                    tabLayout.setViewPager(pager, categoryName);
                    // findTypeIndex reads rankItems, so in category mode it gives the first tab
                    // unless a rank config loaded earlier.
                    tabLayout.setCurrentTab(findTypeIndex(), false);
                }
            }

            @Override
            public void onRequestFail(FoodCategoryResult result) {
                hideContent();
            }
        });
    }

    /**
     * layout_content is the ViewPager that createPager fills, so this hides all pages at once.
     */
    private void hideContent() {
        findViewById(R.id.layout_content).setVisibility(View.GONE);
    }

    /**
     * Maps the type query parameter to a tab by comparing it with each rank item's type, e.g. a
     * type equal to rankItems[2].type gives 2. No match, no type or a null rankItems gives 0, the
     * first tab.
     */
    private int findTypeIndex() {
        if (rankItems == null) return 0;
        int len = rankItems.size();
        for (int i = 0; i < len; i++) {
            if (rankItems.get(i).type.equals(queryParams.get("type"))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 加载排行榜分类
     */
    private void loadRankConfig() {
        rankConfigRequest = new FoodRankConfigRequest();
        rankConfigRequest.requestBackground(new FoodRankConfigRequestParams(),
                new FoodRankConfigRequest.FoodRankConfigOnResponseListener() {
                    @Override
                    public void onRequestSuccess(FoodRankConfigResult result) {
                        if (result.response == null || result.response.result == null) {
                            hideContent();
                            return;
                        }

                        rankItems = result.response.result.items;

                        if (null != rankItems && rankItems.size() > 0) {
                            // One tab per rank item; createPager is told these are rank pages so
                            // each is bound with bindRankPage.
                            int len = result.response.result.items.size();
                            String[] categoryName = new String[len];
                            for (int i = 0; i < categoryName.length; i++)
                                categoryName[i] = rankItems.get(i).name;
                            ViewPager pager = createPager(len, true);
                            tabLayout.setViewPager(pager, categoryName);
                            tabLayout.setCurrentTab(findTypeIndex(), false);
                        }
                    }

                    @Override
                    public void onRequestFail(FoodRankConfigResult result) {
                        hideContent();
                    }
                });
    }

    /**
     * 创建pager对象
     *
     * @param count       分类数量
     * @param isTypeRank  是否为排行榜分类类型(分类没有二级下钻内容)
     */
    private ViewPager createPager(final int count, final boolean isTypeRank) {
        // Reuses the layout's single ViewPager, so each load replaces the previous adapter and its
        // pages.
        ViewPager pager = (ViewPager) findViewById(R.id.layout_content);
        // One page on each side stays alive, so neighbours are instantiated and their requests
        // sent before they are shown.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new PagerAdapter() {
            // Page views cached by position; destroyItem only detaches a view, so a revisited page
            // reuses its inflated view.
            private View[] views = new View[count];

            @Override
            public int getCount() {
                return count;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                boolean isFirstIntance = false;
                View view = views[position];
                if (view == null) {
                    view = LayoutInflater.from(FoodInfoActivity.this).inflate(R.layout.food_list_content, null, false);
                    isFirstIntance = true;
                    views[position] = view;
                }
                // 如果第一次创建分类，或者recyclerview为不可见状态
                if (isFirstIntance || view.findViewById(R.id.food_list_right_recyclerView).getVisibility() == View.GONE) {
                    // A page is bound when first inflated, and again only when its right list is
                    // GONE. The fail callbacks set that state, so returning to a failed page
                    // retries its request, while loaded pages keep their data.
                    if(isTypeRank) {
                        bindRankPage(view, position);
                    } else {
//                        查询具体的某个分类详情
                        bindCategoryPage(view, position);
                    }
                }
                // The same cached view is added again each time the page is instantiated;
                // destroyItem detaches it in between.
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only detaches the view; it stays in the views array for reuse.
                container.removeViewInLayout(views[position]);
            }
        });
        return pager;
    }

    /**
     * Binds a category page: a three-column grid whose span sizes come from the adapter, no left
     * list, and one request for the foods of categoryItems[position].
     */
    private void bindCategoryPage(final View pageView, int position) {
        RecyclerView rightList = (RecyclerView) pageView.findViewById(R.id.food_list_right_recyclerView);
        final FoodCategoryAdapter rightAdapter = new FoodCategoryAdapter();
        rightList.setAdapter(rightAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(rightAdapter.getSpanSizeLookup());
        rightList.setLayoutManager(gridLayoutManager);

        RecyclerView leftList = (RecyclerView) pageView.findViewById(R.id.food_list_left_recyclerView);
//        没有二级分类，左侧隐藏
        leftList.setVisibility(View.GONE);

        FoodListByCategoryRequest request = new FoodListByCategoryRequest();
        FoodListByCategoryRequestParams params = new FoodListByCategoryRequestParams();
//        cateId为动态数据
        params.setCateId(String.valueOf(categoryItems.get(position).id));
        // On success the list is shown and its items replaced; on failure it is hidden, which
        // makes instantiateItem rebind this page next time.
        request.requestBackground(params, new FoodListByCategoryRequest.FoodListByCategoryOnResponseListener() {
                    @Override
                    public void onRequestSuccess(FoodListByCategoryResult result) {
//                        显示右侧控件
                        pageView.findViewById(R.id.food_list_right_recyclerView).setVisibility(View.VISIBLE);
                        rightAdapter.setItems(result.response.result.items);
//                    设置完成后，刷新右侧数据
                    rightAdapter.notifyDataSetChanged();
                }

                @Override
                public void onRequestFail(FoodListByCategoryResult result) {
//                        隐藏右侧控件
                    pageView.findViewById(R.id.food_list_right_recyclerView).setVisibility(View.GONE);
                }
            });
    }

    /**
     * 加载排行榜内容(有具体下钻行为)
     *
     * @param pageView     当前页的view
     * @param position     当前显示pager的索引值
     */
    private void bindRankPage(View pageView, int position) {
        final RecyclerView rightList = (RecyclerView) pageView.findViewById(R.id.food_list_right_recyclerView);
        final FoodListRightAdapter rightAdapter = new FoodListRightAdapter();
        rightList.setAdapter(rightAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(rightAdapter.createSpanSizeLookup());
        rightList.setLayoutManager(gridLayoutManager);
//        右侧控件点击回调
        rightAdapter.setFilterClickListener(new FoodListRightAdapter.OnFilterCategoryItemClickListener() {
            @Override
            public void onCategorySelected(int filterItemId, int filterCateId) {
//                获取右侧榜单信息
                int type = tabLayout.getCurrentTab();
                // Filter clicks in the right list request again for the tab currently shown, not
                // the bound position, passing both filter ids.
                loadRankInfo(type, filterItemId, filterCateId, rightList);
            }
        });

        RecyclerView leftList = (RecyclerView) pageView.findViewById(R.id.food_list_left_recyclerView);
        // Only the page matching the link's type gets a category id from the link; other pages get
        // -1, meaning no category filter.
        int categoryItemId = findCategoryFilterId(position);
//        附带分类id存储进去
        rightAdapter.setFilterIndex(categoryItemId);
        // Without filter items the left list is hidden and rank info is requested with
        // filterItemId -1, which leaves that parameter out.
        if (null == rankItems.get(position).filterItems || rankItems.get(position).filterItems.size() == 0) {
            leftList.setVisibility(View.GONE);
            rightAdapter.setUseThreeColumns(false);
            loadRankInfo(position, -1, categoryItemId, rightList);
        } else {
            rightAdapter.setUseThreeColumns(true);
            final RadioButtonAdapter leftAdapter = new RadioButtonAdapter();
            leftAdapter.setItems(rankItems.get(position).filterItems);
            leftAdapter.setLayoutRes(R.layout.radio_buton_type1);
            leftList.setLayoutManager(new LinearLayoutManager(this));
//            根据链接参数选中左侧列表的item
            selectFilterItem(position, leftAdapter);
            // selectFilterItem runs first, so the selected position picks the filter item of the
            // first request; with no match from the link the adapter's own default selection is
            // used.
            leftList.setAdapter(leftAdapter);
            loadRankInfo(position,
                    rankItems.get(position).filterItems.get(leftAdapter.getSelectedPosition()).id,
                    categoryItemId,
                    rightList);

//            左侧点击回调
            leftAdapter.setOnItemClickListener(new RadioButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
//                    左侧点击后设置右侧的分类索引
                    rightAdapter.setFilterIndex(position);
//                    获取右侧榜单信息
                    int type = tabLayout.getCurrentTab();
                    // The inner position is the clicked row. For example, row 1 on tab 2 requests
                    // rankItems[2].filterItems[1].id, and -1 drops the category filter.
                    int filterItemId = rankItems.get(type).filterItems.get(position).id;
                    loadRankInfo(type, filterItemId, -1, rightList);
                }
            });
        }
    }

    /**
     * 获取链接中的分类id
     * @param position 当前pager索引值
     * @return 分类id，未取到时为-1
     */
    private int findCategoryFilterId(int position) {
        // The loop body returns on its first pass, so a non-empty filter list with a parseable
        // categoryFilterId gives that number, e.g. "15" gives 15. An unparseable value is removed;
        // the next pass then reads null, which also fails to parse, so -1 results and later pages
        // no longer see the key.
        if (position == findTypeIndex() && queryParams.get("categoryFilterId") != null
                && rankItems.get(position).filterItems != null) {
            for (int index = 0; index < rankItems.get(position).filterItems.size(); index++) {
                try {
                    return Integer.valueOf(queryParams.get("categoryFilterId"));
                } catch (Exception e) {
                    e.printStackTrace();
                    queryParams.remove("categoryFilterId");
                }
            }
        }
        return -1;
    }

    /**
     * 选择某一项左侧列表的item
     * @param position 当前pager索引值
     * @param adapter  左侧adapter
     */
    private void selectFilterItem(int position, RadioButtonAdapter adapter) {
        // Only the page of the link's type uses filterItemId, comparing ids as strings, e.g. id 42
        // matches "42". The key is removed on a match, so a later rebind of this page does not
        // apply the link's value again.
        if (position == findTypeIndex() && queryParams.get("filterItemId") != null) {
            for (int index = 0; index < rankItems.get(position).filterItems.size(); index++) {
                if (String.valueOf(rankItems.get(position).filterItems.get(index).id).equals(
                        queryParams.get("filterItemId"))) {
                    adapter.setSelectedPosition(index);
                    queryParams.remove("filterItemId");
                }
            }
        }
    }

    /**
     * 根据点击的item请求右侧排行榜信息
     * @param itemIndex  当前pager索引值
     * @param filterItemId  左侧选中榜单的id
     * @param categoryItemId  右侧榜单中分类的id
     * @param rightList  右侧列表
     */
    private void loadRankInfo(int itemIndex, int filterItemId, int categoryItemId, final RecyclerView rightList) {
        // A -1 argument leaves that parameter unset, e.g. (0, -1, 7, list) sends only the type of
        // rankItems[0] and filter category 7.
        FoodRankInfoRequest request = new FoodRankInfoRequest();
        FoodRankInfoRequestParams params = new FoodRankInfoRequestParams();
        if (filterItemId != -1) params.setFilterItemId(filterItemId);
        if (categoryItemId != -1) params.setFilterCateId(categoryItemId);
        if (itemIndex != -1) params.setType(rankItems.get(itemIndex).type);

        request.requestBackground(params,
                new FoodRankInfoRequest.FoodRankInfoOnResponseListener() {
                    @Override
                    public void onRequestSuccess(FoodRankInfoResult result) {
                        rightList.setVisibility(View.VISIBLE);
                        // The adapter is read back from rightList when the response arrives, so
                        // the result goes to whatever FoodListRightAdapter the list holds then.
                        FoodListRightAdapter adapter = ((FoodListRightAdapter) rightList.getAdapter());
                        adapter.setResult(result.response.result);
//                        刷新右侧列表
                        adapter.notifyDataSetChanged();
                    }

                    // Hiding the list also marks the page for rebinding in instantiateItem.
                    @Override
                    public void onRequestFail(FoodRankInfoResult result) {
//                        隐藏右侧列表
                        rightList.setVisibility(View.GONE);
                    }
                });
    }
}
