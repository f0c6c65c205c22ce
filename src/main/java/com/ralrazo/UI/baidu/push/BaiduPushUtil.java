/*
 * Empty class with no fields or methods.
 */
package com.ralrazo.UI.baidu.push;

public class BaiduPushUtil {
}
