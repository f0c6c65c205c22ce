/*
 * Serves a fixed set of six pages, each inflated from its own layout resource and bound to the one
 * CityWeatherInfo given at construction. The view itself is the page key, so instantiateItem adds
 * it to the container and destroyItem removes that same object. Because no position is ever kept,
 * notifyDataSetChanged rebuilds and rebinds every page.
 */
package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.scenelib.customeview.mask.BaseSceneMask;

/**
 * Pager over the six scene masks, all bound to the same CityWeatherInfo.
 */
public class MaskPagerAdapter extends PagerAdapter {
    /**
     * Shared by all six pages, and final, so showing another city takes a new adapter.
     */
    private final CityWeatherInfo sceneData;
    private int currentPage;
    private final LayoutInflater inflater;
    private final Context context;

    public MaskPagerAdapter(Context context,CityWeatherInfo sceneData) {
        this.sceneData = sceneData;
        this.inflater=LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public int getCount() {
        // Must match the number of scene_layout_mark_N layouts, since positions 0 to 5 map to N =
        // 1 to 6.
        return 6;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page uses its own layout: scene_layout_mark_1 .. scene_layout_mark_6
        int id = context.getResources().getIdentifier("scene_layout_mark_" + (position + 1), "layout", context.getPackageName());
        // The cast requires each layout's root to be a BaseSceneMask subclass; with a null parent
        // the root's own layout params are dropped, and the pager sizes the page when it is added.
        BaseSceneMask mask = (BaseSceneMask) inflater.inflate(id, null);
        mask.bindSceneData(sceneData);
        container.addView(mask);
        return mask;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
