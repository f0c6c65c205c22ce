package com.nd.todo.common;

import android.content.Context;

import com.nd.todo.util.ErrorStringLoader;

/**
 * Error string ids of the todo/rj code, resolved at run time through ErrorStringLoader; 0 until
 * init() runs.
 */
public final class ToR {

	/**
	 * Mutable statics rather than constants, because the ids are known only at run time.
	 */
	public static final class string {
		public static int openDBError;
		public static int db_open_error;
		public static int db_operation_error;
		public static int requestFailed;
		public static int connectTimeoutError;
		public static int socketError;
		public static int socketTimeoutError;
		public static int unknownHostError;
	}

	/**
	 * Loads the strings first, since the ErrorStringIds fields read next are filled by that load.
	 */
	public static void init(Context context) {
		ErrorStringLoader.loadErrorStrings(context);
		string.openDBError = ErrorStringLoader.ErrorStringIds.todoOpenDbError;
		string.db_open_error = ErrorStringLoader.ErrorStringIds.ndOpenDbError;
		string.db_operation_error = ErrorStringLoader.ErrorStringIds.ndExecSqlError;
		string.requestFailed = ErrorStringLoader.ErrorStringIds.ndHttpError;
		string.connectTimeoutError = ErrorStringLoader.ErrorStringIds.ndConnectTimeoutError;
		string.socketError = ErrorStringLoader.ErrorStringIds.ndSocketError;
		string.socketTimeoutError = ErrorStringLoader.ErrorStringIds.ndSocketTimeoutError;
		string.unknownHostError = ErrorStringLoader.ErrorStringIds.ndUnknownHostError;
	}
}
