/*
 * Decides whether a failed HTTP request is tried again. As an HttpClient retry handler it allows
 * up to ten retries. executeWithRetry loops around a RequestAction and retries only IOExceptions
 * that TaskUtil maps to -12 or to -500..-400, pausing 500 ms between attempts.
 */
package com.belnevio.mobomarket.download.engine;

import com.belnevio.mobomarket.download.core.DebugLog;
import com.belnevio.mobomarket.download.core.DownloadConfig;
import com.belnevio.mobomarket.download.database.TaskUtil;

import java.io.IOException;
import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 重连HttpRequest监听器，用于实现重连机制
 * 
 */
public class RetryHandler implements HttpRequestRetryHandler {

	/* 最大重连次数 */
	private static final int RETRIED_MAX_TIME = 10;

	public RetryHandler() {
	}

	/**
	 * 重试机制实现
	 */
	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		boolean retry = false;
		// executionCount starts at 1, so calls 1 through 10 allow a retry and the eleventh
		// refuses.
		if (executionCount <= RETRIED_MAX_TIME) {
			if (DownloadConfig.traceEnabled) {
				DebugLog.error("RetryHandler", MessageFormat.format("第{0}次重连中...", executionCount));
			}
			retry = true;
		}
		return retry;
	}

	public static HttpResponse executeWithRetry(RequestAction action) throws Exception {
		HttpResponse resp = null;
		RetryHandler retryHandler = new RetryHandler();
		int execTimes = 1;
		int index = 1;
		boolean reTry = true;
		while (reTry) {
			try {
				resp = action.execute();
				reTry = false;
				execTimes = 1;
			} catch (IOException e) {
				e.printStackTrace();
				int errorCode = TaskUtil.getErrorCode(e);
				// Any other error code stops retrying at once, so the IOException is rethrown
				// below.
				if ((-12 == errorCode) || (errorCode >= -500 && errorCode <= -400)) {
					reTry = retryHandler.retryRequest(e, execTimes, null);
				} else {
					reTry = false;
				}
				if (reTry) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}
				if (index > 100) {
					reTry = false;
				}
				index++;
				execTimes++;
				if (reTry) {
					if (!reTry) {
						execTimes = 1;
					}
				} else {
					// The last IOException reaches the caller. Exceptions other than IOException
					// from action.execute are not caught here and propagate on the first failure.
					throw e;
				}
			}
		}
		return resp;
	}

	/**
	 * One attempt of the request; executeWithRetry may call it several times, so each call should
	 * issue a fresh attempt.
	 */
	public interface RequestAction {
		HttpResponse execute() throws Exception;
	}
}
