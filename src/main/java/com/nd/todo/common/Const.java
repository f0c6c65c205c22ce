/*
 * Nested holder classes group task status codes and SimpleDateFormat patterns; SYNC_STATE and
 * TASK_FILTER declare nothing.
 */
package com.nd.todo.common;

public class Const {
	public  static final class SYNC_STATE {
	}
	
	public  static final class TASK_FILTER{
	}

	/**
	 * Integer codes stored in the task status column; MainPro's queries drop rows whose status
	 * equals deleted.
	 */
	public  static final class STATUS {
		public static int pending = 0;
		public static int doing = 1;
		public static int done = 2;
		public static int failed = -1;
		public static int deleted = -2;
	}
	
	public  static final class DATETIME_FORMAT {
		public static String isoDateTimeAlt = "yyyy-MM-dd'T'HH:mm:sss";
		public static String isoDateTime = "yyyy-MM-dd'T'HH:mm:ss";
		public static String dateTime = "yyyy-MM-dd HH:mm:ss";
		public static String dateTimeMinute = "yyyy-MM-dd HH:mm";
		public static String date = "yyyy-MM-dd";
		public static String year = "yyyy";
		public static String yearMonth = "yyyy-MM";
		public  static String month = "M";
	}
	
}
