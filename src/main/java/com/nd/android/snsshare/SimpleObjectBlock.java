/*
 * A single-method callback that maps a context object to a result.
 */
package com.nd.android.snsshare;

interface SimpleObjectBlock{
	public Object apply(Object context);
}
