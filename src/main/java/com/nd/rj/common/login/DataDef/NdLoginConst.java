/*
 * Declares an empty public class with no fields or methods.
 */
package com.nd.rj.common.login.DataDef;

public class NdLoginConst {
}
