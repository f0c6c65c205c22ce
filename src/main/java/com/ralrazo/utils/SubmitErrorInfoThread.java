/*
 * Holds one error report's type, message and detail, and when run passes them to
 * CrashTool.reportError.
 */
package com.ralrazo.utils;

/**
 * 异步上报异常
 */
final class SubmitErrorInfoThread implements Runnable
{
	
	int errorType;
	String errorInfo;
	String detail;

	public SubmitErrorInfoThread(int errorType, String errorInfo, String detail)
	{
		this.errorType = errorType;
		this.errorInfo = errorInfo;
		this.detail = detail;
	}

	@Override
	public void run()
	{
		CrashTool.reportError(errorType, errorInfo, detail);
	}
}
