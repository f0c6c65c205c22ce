/*
 * Holds process-wide static switches that other classes read to decide whether to log or take
 * optional steps, plus a lookup that turns a numeric task status into a display label.
 */
package com.belnevio.mobomarket.download.core;

public class DownloadConfig {
	public static boolean traceEnabled = true;
	public static boolean checkEnabled = true;
	public static boolean retryEnabled = true;
	public static boolean debugEnabled = false;
	public static boolean verboseEnabled = false;
	public static boolean testMode = false;
	public static boolean autoStartEnabled = true;
	
	public static String getStatusText(int state){
		// Codes outside 11 to 17 fall through the switch and come back as their decimal text, e.g.
		// 42 yields "42".
		String stateText = String.valueOf(state);
		switch(state){
			case 11:
				stateText = "等待中";
				break;
			case 12:
				stateText = "连接服务器";
				break;
			case 13:
				stateText = "正在下载";
				break;
			case 14:
				stateText = "暂停";
				break;
			case 15:
				stateText = "完成";
				break;
			case 16:
				stateText = "错误";
				break;
			case 17:
				stateText = "任务删除";
				break;
		}
		return stateText;
	}
}
