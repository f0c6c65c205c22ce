/*
 * Declares a page count of 2,000,000 and a start position of 1,000,000, the midpoint.
 */
package com.ralrazo.UI.huangli;

import android.support.v4.view.PagerAdapter;

abstract public class lazy_page_adapter_week extends PagerAdapter {

    public static int PAGE_COUNT = 2000000;
    public static int START_POSITION = lazy_page_adapter_week.PAGE_COUNT/2;
}
