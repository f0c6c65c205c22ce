/*
 * Null-or-empty test; whitespace-only strings count as non-empty.
 */
package com.nd.todo.common;

public class StringHelp {
	public static boolean isEmpty(String str) {
		return str == null || str.equals("");
	}
}
