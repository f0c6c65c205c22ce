/*
 * Declares an empty public class with no members or behavior.
 */
package com.nd.secret.util;

public class FormatTransfer {
}
