/*
 * Fragment pager adapter that records each fragment it hands out by position, so callers can reach
 * a live page's fragment through getCachedFragment.
 */
package com.ralrazo.scenelib.customeview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Keeps the created fragments by position so they can be looked up until they are destroyed.
 */
public abstract class PatchFragmentStatePager extends FragmentStatePagerAdapter {
    private SparseArray fragments = new SparseArray<Fragment>();

    public PatchFragmentStatePager(FragmentManager fm) {
        super(fm);
    }

    /**
     * Final so that subclasses supply pages through createFragment, and every new fragment is
     * recorded.
     */
    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = createFragment(position);
        fragments.put(position, fragment);
        return fragment;
    }

    public abstract Fragment createFragment(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class can return a fragment it already holds without calling getItem, so
        // recording here covers those fragments too.
        Object item = super.instantiateItem(container, position);
        fragments.put(position, item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // From here on getCachedFragment returns null for this position until the page is created
        // again.
        fragments.remove(position);
    }

    public Fragment getCachedFragment(int position) {
        return (Fragment) fragments.get(position);
    }
}
