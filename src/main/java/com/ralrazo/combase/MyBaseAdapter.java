package com.ralrazo.combase;

import android.widget.BaseAdapter;

/**
 * Base of the list and grid adapters; the subclasses give the items and views.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
}
