/*
 * Shows a grid of native ad items as one card in the life services list. onAttach inflates the
 * layout once and caches its views. setModel fills the optional title row and starts an ad load
 * for the item's ad placement id, creating the loader only when none exists. bindAds filters the
 * results, hides the whole card when nothing usable is left, and feeds the grid through one reused
 * adapter. release destroys the loader, so the next setModel builds a new one and marks it as a
 * first load.
 */
package com.ralrazo.model.life;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.adapter.EasyBaseAdapter;
import com.ralrazo.UI.huangli.adapter.EasyViewHolder;
import com.ralrazo.model.ad.SdkAdListener;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.ralrazo.utils.image.ImageUtil;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

public class LifeToolsCard extends LifeBaseCard implements View.OnClickListener {
    private TextView titleView;
    private ImageView iconView;
    private View titleLayout;
    private View divider;
    private GridView gridView;

    @Override
    public void onAttach(Context context, ViewGroup parentView) {
        super.onAttach(context, parentView);
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.life_card_tools, parentView, false);
            titleView = (TextView) rootView.findViewById(R.id.tvTitle);
            iconView = (ImageView) rootView.findViewById(R.id.ivIcon);
            titleLayout = rootView.findViewById(R.id.layoutTitle);
            divider = rootView.findViewById(R.id.vLine);
            gridView = (GridView) rootView.findViewById(R.id.gvItems);
        }
    }

    @Override
    public void setModel(LifeServiceResult.Response.Result.Items model) {
        super.setModel(model);
        if (model == null) {
            return;
        }
        // The cast assumes a type-5001 item; any other Items subclass throws ClassCastException
        // here.
        LifeServiceResult.Response.Result.Items_Type_5001 itemData = (LifeServiceResult.Response.Result.Items_Type_5001) model;

        // Without a placement id no request is made, and bindAds(null) hides the card; the title
        // row is left as it was.
        if (TextUtils.isEmpty(itemData.dalnenoAdPid)) {
            bindAds(null);
            return;
        }
        if (itemData.title == null) {
            titleLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            titleView.setText(itemData.title.name);
            if (TextUtils.isEmpty(itemData.title.icon)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                ImageUtil.withView(iconView).url(itemData.title.icon).intoView(iconView);
            }
        }

        // firstLoad is true only when the loader is created here, on the first setModel or after
        // release() cleared it; later calls reuse the loader with false.
        boolean firstLoad = false;
        if (dalnenoAd == null) {
            dalnenoAd = new DalnenoAd();
            firstLoad = true;
        }
        AdSetting adSetting = new AdSetting.Builder(itemData.dalnenoAdPid)
                .setContext(context)
                .setFeedAdIsFirstLoad(firstLoad)
                .setDalnenoAdCheckPermissions(false)
                .setAdCountNotLimit(true)
                .setFeedAdRequestAdCount(12)//最多12条
                .build();
        dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            // One flag per request: once onAdLoad has bound a list, a later failure report does
            // not wipe the grid by binding null.
            boolean loaded = false;

            @Override
            public void onAdLoad(List<? extends NativeAdItem> list) {
                loaded = true;
                bindAds(list);
            }

            @Override
            public void onAdLoadFail(String msg) {
                if (!loaded) {
                    bindAds(null);
                }
            }
        });
    }

    /**
     * Walks the list from last to first, so the grid shows the ads in reverse order, keeping only
     * items with both a title and an icon URL. For example, with items A, B, C where B has no
     * icon, the grid shows C then A. A null or empty list leaves nothing to show.
     */
    private void bindAds(List<? extends NativeAdItem> list) {
        List<NativeAdItem> itemList = new ArrayList<>();
        int size = list == null ? 0 : list.size();
        for (int i = size - 1; i >= 0; i--) {
            NativeAdItem adItem = list.get(i);
            if (!TextUtils.isEmpty(adItem.getTitle()) && !TextUtils.isEmpty(adItem.getIconUrl())) {
                itemList.add(adItem);
            }
        }

        if (itemList.isEmpty()) {
            getView().setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        } else {
            getView().setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);

            // The adapter is built from the first non-empty list and attached once; later calls
            // swap its items, and requestLayout re-measures the grid for the new count.
            if (gridView.getAdapter() == null) {
                if (toolAdapter == null) {
                    toolAdapter = new ToolAdapter(itemList);
                }
                gridView.setAdapter(toolAdapter);
            } else {
                toolAdapter.setItems(itemList);
                gridView.requestLayout();
            }
        }
    }

    /**
     * Treats the tapped view's tag as a jump URL; a view without a tag does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            String url = v.getTag().toString();
            lookupDrawableId(v.getContext(), url);
        }
    }

    private DalnenoAd dalnenoAd;
    private ToolAdapter toolAdapter;

    class ToolAdapter extends EasyBaseAdapter<NativeAdItem> {
        private String adSource;

        public ToolAdapter(List<NativeAdItem> items) {
            super(items, R.layout.almanac_layout_tools_item);
        }

        @Override
        protected void bindView(EasyViewHolder holder, int position, NativeAdItem model) {
            ImageView iconView = (ImageView) holder.findView(R.id.ivIcon);
            TextView titleView = (TextView) holder.findView(R.id.tvName);
            ImageUtil.withView(iconView).loadingPlaceholder(R.drawable.more_service_default_icon)
                    .url(model.getIconUrl()).intoView(iconView);
            titleView.setText(model.getTitle());
            holder.setTag(0, position);
            // This runs on every bind, so a row that is bound again records another impression and
            // gets a new listener.
            model.recordImpression((ViewGroup) holder.getItemView(), null);
            model.setAdItemListener(new SdkAdListener(holder.getItemView().getContext(), adSource));
        }
    }

    /**
     * Clearing the loader makes the next setModel create a new one with firstLoad set to true.
     */
    @Override
    public void release() {
        super.release();
        if (dalnenoAd != null) {
            dalnenoAd.onDestroy();
            dalnenoAd = null;
        }
    }

    /**
     * Despite its name, this only resolves the URL to an intent and starts it; when getJumpIntent
     * returns null nothing happens.
     */
    private void lookupDrawableId(Context context, String url) {
        Intent intent = JumpUrlControl.getJumpIntent(context, url);
        if (null != intent) {
            context.startActivity(intent);
        }
    }
}
