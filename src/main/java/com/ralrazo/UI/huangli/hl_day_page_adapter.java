/*
 * Supplies day pages to a ViewPager with a fixed page count and reuses their views. Live pages are
 * kept with their pager positions, and destroyed pages move to a recycle list that obtainPage
 * draws from. Each page's date is the listener's date shifted by its distance from
 * host.currentPage. Lookups and changes to the lists in obtainPage, findPage and destroyItem are
 * synchronized on pages. A remote image is shown only on a page whose date is today; other pages
 * get the local drawable. The ImageView tag records what is shown, with 1 marking the remote
 * image.
 */
package com.ralrazo.UI.huangli;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.AdExposureTracker;
import com.ralrazo.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

public class hl_day_page_adapter extends PagerAdapter {

    /**
     * Live pages are matched by getPosition with a linear scan, which stays short because a
     * ViewPager keeps only a few pages.
     */
    private volatile ArrayList<HuangLiDayView> pages = new ArrayList<>();
    private volatile LinkedList<HuangLiDayView> recycled = new LinkedList<>();

    HuangliPagerController host;
    private boolean initialized = false;
    UICalendarHuLiInfoAty activity;

    /**
     * Empty means no remote image; loadImage then restores the local drawable on any page tagged
     * 1.
     */
    private String imageUrl = "";

    public void refreshDates() {
        // Reset so that the next current page built by instantiateItem again binds with the flag
        // set.
        initialized = false;
        DateInfo today = host.getDateChangeListener().getDate();
        synchronized (pages)
        {
            // The current page is obtained, and created if missing. Neighbours below are rebound
            // only if they are already live, so no detached views are created.
            obtainPage(host.viewPager.getCurrentItem())
                    .loadDate(today);
            obtainPage(host.viewPager.getCurrentItem())
                    .bindDate(today, true);

            DateInfo yesterday = HuangliDataManager.shiftDate(-1, today, 5);
            if(findPage(host.viewPager.getCurrentItem() - 1) != null)
            {
                obtainPage(host.viewPager.getCurrentItem() - 1)
                        .loadDate(yesterday);
                obtainPage(host.viewPager.getCurrentItem() - 1)
                        .bindDate(yesterday, true);
            }

            DateInfo tomorrow = HuangliDataManager.shiftDate(1, today, 5);
            if(findPage(host.viewPager.getCurrentItem() + 1) != null)
            {
                obtainPage(host.viewPager.getCurrentItem() + 1)
                        .loadDate(tomorrow);
                obtainPage(host.viewPager.getCurrentItem() + 1)
                        .bindDate(tomorrow, true);
            }
        }
        updateImages();
    }

    public hl_day_page_adapter(UICalendarHuLiInfoAty mainActivity_, HuangliPagerController host_) {
        activity = mainActivity_;
        host = host_;
        initialized = false;
    }

    @Override
    public int getItemPosition(Object object) {

        // With no live pages, POSITION_NONE makes the ViewPager drop and re-create every item on
        // notifyDataSetChanged. Otherwise the default keeps existing items.
        if (pages.size() == 0) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    /**
     * Returns null when no live page has the index, unlike obtainPage, which creates one.
     */
    public HuangLiDayView findPage(final int index) {
        synchronized (pages) {
            for (HuangLiDayView page : pages) {
                if (page.getPosition() == index) {
                    return page;
                }
            }
            return null;
        }
    }

    public HuangLiDayView obtainPage(final int index) {

        synchronized (pages) {
            for (HuangLiDayView page : pages) {
                if (page.getPosition() == index) {
                    return page;
                }
            }
            // A recycled view keeps its old content until loadDate and bindDate overwrite it.
            final HuangLiDayView result = (recycled.size() > 0) ? recycled
                    .pop() : new HuangLiDayView(activity, host);

            result.setPosition(index);
            pages.add(result);
            return result;
        }
    }

    public void setTodayMode(boolean todayMode) {
        for (HuangLiDayView page : pages) {
            page.applyInfoVisibility(todayMode ? "1" : "0");
        }
        // Leaving today mode also notifies the host with true; entering it only updates the pages.
        if (!todayMode) {
            host.notifyCallback(true);
        }
    }

    /**
     * Reloads tasks on each live page; no page is removed.
     */
    public void clearPages()
    {
        for(HuangLiDayView page: pages)
        {
            page.loadTasks();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup arg0, int position) {

        HuangLiDayView holder = obtainPage(position);
        AdExposureTracker.getInstance().reportExposedBanners((ViewGroup) holder.getRootView());
        DateInfo today = host.getDateChangeListener().getDate();

        DateInfo date = new DateInfo(today);

        // Page date is the listener date shifted by the distance from the page selected, whose
        // date the listener holds. For example, position 501 with page 500 selected shifts by +1.
        date = HuangliDataManager.shiftDate(position - host.currentPage, date, 5);

        holder.loadDate(date);
        // Only the page at the current item gets true, and only until initialized is set.
        holder.bindDate(date, position - host.viewPager.getCurrentItem() == 0 && !initialized);

        ViewGroup parent = (ViewGroup) holder.getRootView().getParent();
        // A recycled view may still sit in a parent. Removing it first avoids the
        // IllegalStateException that addView throws for a view that already has a parent.
        if (parent != null) {
            parent.removeView(holder.getRootView());
            Log.e("xxx", "ccc");
        }
        loadImage(holder);
        arg0.addView(holder.getRootView());
        if (pages.size() > 2) {
            // More than two live pages means the current page and both neighbours exist, so later
            // pages bind with false.
            initialized = true;
        }
        return holder.getRootView();
    }

    @Override
    public int getCount() {
        return page_adapter.PAGE_COUNT;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        synchronized (pages) {
            HuangLiDayView p = null;
            for (HuangLiDayView page : pages) {
                if (page.getPosition() == position) {
                    p = page;
                    // The loop breaks right after removing, so the iterator is never advanced over
                    // the changed list.
                    pages.remove(p);
                    recycled.add(p);
                    break;
                }

            }
            if (p != null) {
                container.removeView(p.getRootView());
            }
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }


    private void updateImages() {
        // Missing neighbours yield null, which loadImage ignores.
        loadImage(findPage(host.viewPager.getCurrentItem() - 1));
        loadImage(findPage(host.viewPager.getCurrentItem()));
        loadImage(findPage(host.viewPager.getCurrentItem() + 1));
    }

    private void loadImage(HuangLiDayView holder) {
        if (holder != null) {
            ImageView image = holder.getCalendarImageView();
            // With a URL set, today's untagged page loads the URL without caching and is tagged 1,
            // and a repeat call skips the reload. A non-today page tagged 1, such as a recycled
            // view, goes back to the drawable with tag 0.
            boolean isToday = holder.getDate().isToday();
            if (TextUtils.isEmpty(imageUrl)) {
                if (image.getTag() != null
                        && ((Integer) image.getTag()) == 1) {
                    image.setImageResource(R.drawable.bg_nongli);
                }
            } else {
                if (isToday) {
                    if(image.getTag() == null || ((Integer)image.getTag()) != 1) {
                        ImageLoader.with(image)
                                .noCache()
                                .load(imageUrl)
                                .into(image);
                        image.setTag(1);
                    }
                } else if (image.getTag() != null
                        && ((Integer)image.getTag()) == 1){
                    image.setImageResource(R.drawable.bg_nongli);
                    image.setTag(0);
                }
            }
        }
    }

    /**
     * 设置图片URL
     */
    public void setImageUrl(String url) {
        // Applied at once to the current page and its neighbours.
        imageUrl = url;
        updateImages();
    }
}
