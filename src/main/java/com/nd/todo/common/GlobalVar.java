/*
 * Process-wide static paging values and a refresh flag; never instantiated.
 */
package com.nd.todo.common;

public class GlobalVar {
	//分页信息
	public static int pageIndex;
	public static int pageSize;
	
	//公共变量
	public static boolean needRefresh = false;
	
	private GlobalVar() {
		
	}
}
