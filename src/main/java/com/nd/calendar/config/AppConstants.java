package com.nd.calendar.config;

import android.content.Context;

import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;
import com.ralrazo.CommData.ComDataDef;

import java.util.Random;

/**
 * App-wide values: the device values of SystemVal (screenSize, statusBarHeight ... inherited) and
 * the app's own ones, filled by init/setup once the permissions are granted.
 */
public class AppConstants extends SystemVal {

	public static final String PACKAGE_NAME = ComDataDef.PACKAGE_NAME;
	/** Tag of the analytics event that reports a database that could not be opened. */
	public static final String DB_ERROR_PREFIX = "db_error_";
	public static final String DB_ERROR_LABEL = "CustomResult:";

	/** Credentials of the scene server; none are configured in this build. */
	public static String appKey = "";
	public static String appSecret = "";

	public static int VERSION_CODE;
	public static int CURRENT_VERSION_CODE;
	public static String userAgent = "";
	public static String serialNo = "";
	public static String cuid = "";

	/** Height of the title bar; the content of a page starts below statusBar + title bar. */
	public static int titleBarHeight;
	/** Top of the content below the status bar, when the status bar is drawn over. */
	public static int topOffset;
	/** Extra height a tab bar needs under a translucent status bar. */
	public static int extraHeight;
	/** Height of the bottom bar that covers the end of the screen. */
	public static int bottomOffset;
	/** {width, height}: largest size of a picture shown in a dialog. */
	public static int[] MAX_HEIGHTS = new int[2];

	private static final Random random = new Random();

	/** A random number from 0 to bound - 1. */
	public static int randomInt(int bound) {
		return bound > 0 ? random.nextInt(bound) : 0;
	}

	/** Reads the device values (SystemVal) and the app's version and user agent. */
	public static void init(Context context) {
		loadDeviceInfo(context);
		VERSION_CODE = TelephoneUtil.getVersionCode(context);
		CURRENT_VERSION_CODE = VERSION_CODE;
		userAgent = TelephoneUtil.getUserAgent(context);
		serialNo = serialNumber == null ? "" : serialNumber;
	}

	/** Works out the screen areas from the screen size and density. */
	public static void setup(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		titleBarHeight = (int) (48 * density + 0.5f);
		bottomOffset = (int) (50 * density + 0.5f);
		topOffset = ConfigHelper.isImmersiveStatusBar() ? statusBarHeight : 0;
		extraHeight = topOffset;
		MAX_HEIGHTS[0] = screenSize[0];
		MAX_HEIGHTS[1] = screenSize[1] * 2 / 3;
	}
}
