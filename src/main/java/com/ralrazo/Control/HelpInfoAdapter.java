/*
 * Serves the help screen's pages, one full-size picture per drawable id. It keeps the pages
 * currently attached, so release() can drop their pictures when the screen closes.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the help screen: one picture each, given by its drawable id.
 */
public class HelpInfoAdapter extends PagerAdapter {

    private final Context context;
    private final int[] pageIds;
    /**
     * Holds only pages that are attached: instantiateItem adds them and destroyItem removes them.
     */
    private final java.util.List<ImageView> pages = new java.util.ArrayList<ImageView>();

    public HelpInfoAdapter(Context context, int[] pageIds) {
        this.context = context;
        this.pageIds = pageIds;
    }

    @Override
    public int getCount() {
        return pageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView, so the pager matches a view to itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        page.setImageResource(pageIds[position]);
        container.addView(page);
        pages.add(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removing the page here keeps release() from touching pages the pager has already
        // discarded.
        pages.remove(object);
    }

    /** Lets go of the pictures of the pages still shown, when the screen closes. */
    public void release() {
        for (ImageView page : pages) {
            // Clearing the drawable lets each attached view drop its picture. The adapter can
            // still create new pages afterwards.
            page.setImageDrawable(null);
        }
        pages.clear();
    }
}
