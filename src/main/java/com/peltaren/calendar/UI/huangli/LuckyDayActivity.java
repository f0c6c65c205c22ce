/*
 * Shows activity categories for picking a lucky day. onCreate reads the date, a yiji flag and an
 * ad position from the Intent, builds a fixed hot category and starts the banner request. It then
 * has LuckyDayPresenterImpl load the remaining categories, which arrive through showCategories.
 * The hot category object is shared: the ad callback sets its ad, and the adapter, once it exists,
 * is told to redraw.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.ralrazo.CommData.DateInfo;
import com.peltaren.calendar.UI.huangli.adapter.LuckyDayAdapter;
import com.peltaren.calendar.UI.huangli.bean.YijiCategoryItem;
import com.peltaren.calendar.UI.huangli.bean.YijiItem;
import com.peltaren.calendar.base.AbstractActivity;
import com.jalveDex.CUIProxy;
import com.jalveDex.bean.AdWapper;
import com.jalveDex.listener.AdLoadListener;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.common.ConfigHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LuckyDayActivity extends AbstractActivity<LuckyDayContract.Presenter> implements LuckyDayContract.View {

    private DateInfo date; //日期
    private boolean yijiFlag;
    private YijiCategoryItem hotCategory;
    private String bannerPosition;
    ConfigHelper configHelper;
    ExpandableListView listView;
    private LuckyDayAdapter adapter;
    private Context context = null;

    public LuckyDayActivity() {
        super("APPEARANCE_ALMANC");
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.cui_activity_lucky_day;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        context = getApplicationContext();
        configHelper = ConfigHelper.getInstance(getApplicationContext());
        Intent intent = getIntent();

        if(intent != null){
            date = (DateInfo)intent.getSerializableExtra("INTENT_KEY_DATE_INFO");
            // Without the extra, the flag defaults to true before it is passed to the adapter.
            yijiFlag = intent.getBooleanExtra("INTENT_KEY_YIJI_ID", true);
            bannerPosition = intent.getStringExtra("INTENT_KEY_BANNER_POSITION");
        }
        // No Intent, or no date extra, means today's date.
        if(date == null){
            date = new DateInfo(new Date());
        }
        getAppearanceType();
        // initHotCategory must run before loadBanner, since the ad callback writes to hotCategory.
        initHotCategory();
        loadBanner();
        new LuckyDayPresenterImpl(this, date).loadData();
    }
    private void bindViews() {
        listView =  this.findViewById(R.id.lucky_list_view);
    }

    private void getAppearanceType() {
    }

    @Override
    public void showCategories(List<YijiCategoryItem> list) {
        // The hot category is always first in the list handed to the adapter, ahead of the loaded
        // categories.
        List<YijiCategoryItem> items = new ArrayList<>();
        items.add(hotCategory);
        items.addAll(list);
        adapter = new LuckyDayAdapter(this,items,yijiFlag,date);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        // Every group is expanded once when the list is built, so all items show without tapping.
        for(int i = 0;i < adapter.getGroupCount();i++){
            listView.expandGroup(i);
        }

    }

    private void initHotCategory(){
        // The null check keeps the group from being rebuilt if this is called again.
        if(hotCategory == null){
            hotCategory = new YijiCategoryItem();
            hotCategory.setName("热门");
            String[] strings = {"嫁娶", "搬家", "开业", "出行", "订婚", "理发", "走亲访友", "动土", "安葬"};
            List<YijiItem> items = new ArrayList<>();
            hotCategory.setItems(items);
            for(String str : strings){
                YijiItem item = new YijiItem();
                item.setName(str);
                items.add(item);
            }
        }
    }

    private void loadBanner(){
        // With no banner position, or no ad loader registered with CUIProxy, no request is made
        // and the hot category keeps no ad.
        if(!TextUtils.isEmpty(bannerPosition)&&CUIProxy.getAdLoader()!=null){
            CUIProxy.getAdLoader().loadAds(this, bannerPosition, true, 1, new AdLoadListener() {
                @Override
                public void onAdsLoaded(List<AdWapper> list) {
                    // Only the first ad in the list is used; a null or empty list clears the ad.
                    if(list!=null&&list.size()>0){
                        hotCategory.setAd(list.get(0));
                    }else{
                        hotCategory.setAd((AdWapper)null);
                    }
                    // The adapter is null until showCategories runs; if ads arrive earlier, the ad
                    // is already on hotCategory when the adapter is built.
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
