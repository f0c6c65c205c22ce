package com.ralrazo.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters; the subclasses give the items and views.
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
