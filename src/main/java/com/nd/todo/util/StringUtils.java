/*
 * Treats both null and the empty string as empty.
 */
package com.nd.todo.util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return (str == null || str.equals(""));
    }
}
