/*
 * Pairs a list of items with a row id, which stays -1 until set.
 */
package com.nd.analytics.internal.entity;

import java.util.List;

public class DbList<T> {
	public long lastRowId = -1;
	
	public List<T> items;
}
