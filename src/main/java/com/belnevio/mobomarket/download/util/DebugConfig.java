/*
 * Global mutable debug switches read by the download code, plus a helper that turns a numeric task
 * state into a readable label.
 */
package com.belnevio.mobomarket.download.util;

public class DebugConfig
{
	public static boolean verbose = true;
	public static boolean logTaskErrors = true; // 记录任务崩溃
	public static boolean logPackageErrors = true; // 记录安装包信息错误
	public static boolean logExecutorQueue = false;

	public static boolean enableStrictMode = false;

	public static boolean enableDumpFiles = false;

	public static boolean enableStats = true;

	public static String getStateName(int state)
	{
		// Values outside 11 to 17 fall through and return their decimal text, e.g. 10 gives "10".
		String result = String.valueOf(state);
		
		switch (state)
		{
			case 11:
				result = "等待中"; break;
			case 12:
				result = "连接服务器"; break;
			case 13:
				result = "正在下载"; break;
			case 14:
				result = "暂停"; break;
			case 15:
				result = "完成"; break;
			case 16:
				result = "错误"; break;
			case 17:
				result = "任务删除"; break;
			default:
				break;
		}
		
		return result;
	}
}
