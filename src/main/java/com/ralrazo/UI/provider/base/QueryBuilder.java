/*
 * Builds a SQL selection string, its ? arguments and URI options, then hands them to
 * ContentResolver calls in the form those calls take. Subclasses add typed where-methods that call
 * appendCondition. Callers must put appendAnd between conditions, because nothing joins them
 * automatically. The self type T lets chained calls return the subclass.
 */
package com.ralrazo.UI.provider.base;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class QueryBuilder<T extends QueryBuilder<?>> {

	private final StringBuilder selection = new StringBuilder();
	private final List<String> selectionArgs = new ArrayList<String>(5);
	private final StringBuilder sortOrder = new StringBuilder();

	/**
	 * Each of these stays null unless set, and buildUri adds only the ones that are non-null.
	 */
	String appendedPath;
	Boolean distinct;
	String groupUri;
	Integer limit;

	protected abstract Uri getBaseUri();

	// Appends "field" with a placeholder for each value and collects the arguments
	protected void appendCondition(String field, Object[] values) {
		selection.append(field);
		if (values == null) {
			selection.append(" IS NULL");
		} else if (values.length > 1) {
			// For example, values {"a","b"} give "field IN (?,?)" and add the arguments a and b in
			// order.
			selection.append(" IN (");
			for (int i = 0; i < values.length; ++i) {
				selection.append("?");
				if (i < values.length - 1)
					selection.append(",");
				selectionArgs.add(toSqlArg(values[i]));
			}
			selection.append(")");
		} else if (values[0] == null) {
			// A single null value also becomes IS NULL, because =? never matches NULL in SQL.
			selection.append(" IS NULL");
		} else {
			selection.append("=?");
			selectionArgs.add(toSqlArg(values[0]));
		}
	}

	private String toSqlArg(Object value) {
		// Arguments travel as strings, so a Date goes as epoch milliseconds, a Boolean as 1 or 0
		// and an enum as its ordinal.
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		} else if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		} else if (value instanceof Enum<?>) {
			return String.valueOf(((Enum<?>) value).ordinal());
		} else {
			return String.valueOf(value);
		}
	}

	public T appendAnd() {
		selection.append(" AND ");
		return (T) this;
	}

	public String getSelection() {
		return selection.toString();
	}

	public String[] getSelectionArgs() {
		int count = selectionArgs.size();
		// Returns null rather than an empty array when no condition added an argument.
		return count == 0 ? null : selectionArgs.toArray(new String[count]);
	}

	public String getSortOrder() {
		return sortOrder.length() > 0 ? sortOrder.toString() : null;
	}

	/**
	 * Each non-null option is added to the base URI by a BaseContentProvider helper, in the order
	 * distinct, path, group, limit.
	 */
	public Uri buildUri() {
		Uri uri = getBaseUri();
		if (distinct != null)
			uri = BaseContentProvider.appendDistinct(uri, distinct);
		if (appendedPath != null)
			uri = BaseContentProvider.appendPath(uri, appendedPath);
		if (groupUri != null)
			uri = BaseContentProvider.appendGroup(uri, groupUri);
		if (limit != null)
			uri = BaseContentProvider.appendLimit(uri, String.valueOf(limit));
		return uri;
	}

	public int delete(ContentResolver contentResolver) {
		return contentResolver.delete(buildUri(), getSelection(),
				getSelectionArgs());
	}
}
