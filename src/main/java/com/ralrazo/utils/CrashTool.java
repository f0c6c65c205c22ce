/*
 * Gathers crash diagnostics and sends error reports to a server. saveCrashLog joins the version
 * and Build fields from collectBuildInfo with the trace from stackTraceToString, writes them to a
 * file in the crash directory and returns the file name. getErrorType maps trace text to a numeric
 * category by substring. reportError wraps a type, message and detail into JSON, signs it through
 * addSignParams and posts it with HttpCommon. addSignParams and getSystemInfo read device and app
 * values from SystemVal and CalendarApp.appContext, and versionCode alone guards against a null
 * context.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.belnevio.mobomarket.download.util.FileUtils;
import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.HttpCommon;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.FileHelp;
import com.ralrazo.UI.CalendarApp;
import com.vellano.account.login.model.LoginHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashTool {

	/**
	 * One shared formatter for crash file names, reused by every saveCrashLog call; its
	 * hyphen-separated, second-resolution layout keeps the text usable in a file name.
	 */
	private static DateFormat dateFormat =	new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	/**
	 * Computed once at class load through urlEncode; "3.0" is all ASCII, so it stays unchanged. It
	 * is sent as the ProtocolVersion header and is also part of the signed string.
	 */
	public static final String protocolVersion = urlEncode("3.0");

	/**
	 * 收集程序崩溃的设备信息
	 */
	public static Map<String, String> collectBuildInfo()
	{
		Map<String, String> infos = new HashMap<String, String>();
		infos.put("versionName", SystemVal.appVersionName);
		infos.put("versionCode", "" + versionCode());

		// Reflects over every declared field of android.os.Build, so the keys follow the
		// platform's field names such as MODEL or BRAND.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields)
		{

			try
			{
				field.setAccessible(true);
				// A field whose read fails or whose value is null throws here (toString on null).
				// It is logged and left out, and the loop goes on with the next field.
				infos.put(field.getName(), field.get(null).toString());
				Log.d("CrashTool", field.getName() + " : " + field.get(null));
			}
			catch (Exception e)
			{
				Log.e("CrashTool","an error occured when collect crash info", e);
			}
		}
		return infos;
	}
	/**
	 * Writes the build info and the full trace to a new file and returns only the file name, not
	 * its path, or null when writing fails; the trace is logged either way.
	 */
	public static String saveCrashLog(Throwable ex)
	{
		Map<String, String> infos = collectBuildInfo();
		StringBuffer sb = new StringBuffer();
		// HashMap order is unspecified, so the key=value lines come in no fixed order; the trace
		// is always appended last.
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		String errorMsg = stackTraceToString(ex);
		sb.append(errorMsg);
		Log.e("CrashTool", "全局捕获异常信息:" + errorMsg);
		
		String fileName = null;
		try
		{
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// Appending the millisecond timestamp keeps names distinct for two crashes within the
			// same formatted second.
			fileName = "crash-" + time + "-" + timestamp + ".log";
			FileUtils.isPackageMissing();
			String path = FileHelp.getDirPath("crash");
			File dir = new File(path);
			// The mkdirs result is not checked; if the directory still can't be created, the
			// FileOutputStream below throws and the method returns null.
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
			try
			{
				// getBytes uses the platform default charset.
				fos.write(sb.toString().getBytes());
			}
			finally
			{
				// Closed in finally so the file descriptor is released even if write throws; that
				// exception still reaches the outer catch.
				fos.close();
			}
		}
		catch (Exception e)
		{
			Log.e("CrashTool","an error occured while writing file...", e);
			// Reset so callers can tell a failed save from a written file by the null result.
			fileName = null;
		}
		return fileName;
	}
	
	/**
	 * 异常信息转换为string
	 * @param e
	 * @return
	 */
	public static String stackTraceToString(Throwable e){
		// printStackTrace already prints the "Caused by" sections. The loop then prints each cause
		// again as its own full trace, so a chain A→B yields A (with B inside) followed by B.
		String errorMsg = "";
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		Throwable cause = e.getCause();
		while (cause != null)
		{
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		errorMsg = writer.toString();
		return errorMsg;
	}
	
	/**
	 * 判断错误类型
	 * @param errorMsg
	 * @return
	 */
	public static int getErrorType(String errorMsg){
		// Checks run in this order and the first substring match wins. For example, a trace
		// containing both SQLiteException and NullPointerException gives 302, and text matching
		// nothing gives 100. errorMsg must not be null.
		if (errorMsg.indexOf("Activity has leaked window") >= 0) {
			return 301; // Activity生命周期导致
		}
		if (errorMsg.indexOf("SQLiteException") >= 0) {
			return 302; // 数据库操作异常
		}
		if (errorMsg.indexOf("NullPointerException") >= 0) {
			return 201; // 空指针异常
		}
		if (errorMsg.indexOf("IndexOutOfBoundsException") >= 0) {
			return 202; // 下标异常
		}
		if (errorMsg.indexOf("BufferOverflowException") >= 0) {
			return 203; // 缓冲异常
		}
		if (errorMsg.indexOf("ClassCastException") >= 0) {
			return 204; // 类型转换异常
		}
		if (errorMsg.indexOf("IllegalArgumentException") >= 0) {
			return 205; // 非法参数异常
		}
		if (errorMsg.indexOf("SecurityException") >= 0) {
			return 206; // 系统安全异常
		}
		if (errorMsg.indexOf("IOException") >= 0) {
			return 207; // IO异常
		}
		// Matches any trace that mentions this package, not one specific exception class.
		if (errorMsg.indexOf("java.util.concurrent") >= 0) {
			return 208; // 并发异常
		}
		if (errorMsg.indexOf("AbstractMethodError") >= 0) {
			return 209; // 抽象方法异常
		}
		if (errorMsg.indexOf("StackOverflowError") >= 0) {
			return 401; // 栈溢出异常
		}
		return 100;
	}
	
	/**
	 * 上报异常
	 * 
	 * @param errorType 错误类型
	 * @param errorInfo 错误信息
	 * @param detail 错误详情
	 */
	public static void reportError(int errorType, String errorInfo, String detail){
		// A JSONException leaves root with only the keys put so far, and the report is still sent.
		JSONObject root = new JSONObject();
		try
		{
			root.put("errortype", errorType);
			root.put("errorsource", String.valueOf(errorType));
			// The detail follows three newlines and a fixed marker, so the server gets the message
			// and the detail in one field.
			root.put("errorinfo", errorInfo + "\n\n\n_XiuTu_" + detail);
			root.put("interfacecode", "4");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String json = root.toString();
		HashMap<String, String> headerMap = new HashMap<>();
		// The headers are signed over this exact json text, so the body must not change between
		// here and postJson.
		addSignParams(headerMap, json);
		String serverUrl = "http://crash-report.example/action.ashx/commonaction/4";
		HttpCommon hc = new HttpCommon(serverUrl);
		hc.postJson(headerMap, json);
	}
	
	/**
	 * 获取系统相关信息输入String
	 * 
	 * @return
	 */
	public static String getSystemInfo()
	{
		// systemInfo is set only after every append succeeds. Any exception, such as a null
		// appContext or a failed getPackageInfo, therefore returns an empty string rather than a
		// partial one.
		StringBuilder sb = new StringBuilder();
		String systemInfo = "";
		try
		{
			Context context = CalendarApp.appContext;
			sb.append("firmwareVersion=").append(SystemVal.systemVersion);
			sb.append("\nversionName=").append(SystemVal.appVersionName);
			sb.append("\nversionCode=").append(versionCode());
			sb.append("\nimei=").append(SystemVal.imei);
			sb.append("\nimsi=").append(SystemVal.imsi);
			sb.append("\nabi=").append(TelephoneUtil.getCpuAbi());
			sb.append("\nmodel=").append(SystemVal.deviceModel);
			sb.append("\ndeviceId=").append(SystemVal.deviceId);
			sb.append("\nnt=").append(SystemVal.networkClass);
			sb.append("\nprojection=").append(SystemVal.screenSize[0]).append("*").append(SystemVal.screenSize[1]);
			sb.append("\npid=").append(SystemVal.productId);
			sb.append("\npackageName=").append(context.getPackageName());
			sb.append("\ncuid=").append(CommonUtil.getCuid(context));
			sb.append("\nuserId=").append(LoginHelper.getUserId(context));
			sb.append("\nlatitude=").append(SystemVal.latitude);
			sb.append("\nlongitude=").append(SystemVal.longitude);
			sb.append("\nuserAgent=").append(TelephoneUtil.getUserAgent(context));
			sb.append("\nandroidid=").append(SystemVal.androidId);
			sb.append("\nmanufacturer=").append(TelephoneUtil.getManufacturer());
			sb.append("\ndensity=").append(SystemVal.density);
			sb.append("\nmac=").append(SystemVal.macAddress);
			// firstInstallTime is milliseconds since the epoch, written as a raw number.
			sb.append("\ninstallDate=").append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime);
			sb.append("\nserial=").append(SystemVal.serialNumber);
			systemInfo = sb.toString();
		}
		catch (Exception e)
		{
		}
		return systemInfo;
	}
	
	/**
	 * 添加签名验证信息
	 * 
	 * @param map 参数
	 * @param content 请求String
	 */
	public static void addSignParams(HashMap<String, String> map, String content)
	{
		// A null map is ignored, while a null content is signed as an empty string.
		if (map == null)
		{
			return;
		}
		try
		{
			String c = content;
			if(c == null){
				c = "";
			}

			map.put("PID", "YOUR_PID");
			map.put("MT", "4");
			String cuid = CommonUtil.getCuid(CalendarApp.appContext);
			map.put("DivideVersion", SystemVal.appVersionName);
			map.put("SupPhone", SystemVal.deviceModel);
			map.put("SupFirm", SystemVal.systemVersion);
			map.put("IMEI", SystemVal.imei);
			map.put("IMSI", SystemVal.imsi);
			map.put("SessionId", "");
			map.put("CUID", cuid);
			map.put("ProtocolVersion", protocolVersion);
			// Concatenates the header values in put order, without SessionId, followed by the
			// body; the key is appended before getSign. EnableStatus and Pkg are added afterwards
			// and are not covered by Sign.
			String streamSign = "YOUR_PID" + "4" + SystemVal.appVersionName + SystemVal.deviceModel + SystemVal.systemVersion + SystemVal.imei + SystemVal.imsi + cuid + protocolVersion + c;
			map.put("Sign", ComfunHelp.getSign(streamSign + "YOUR_SIGN_KEY"));
			map.put("EnableStatus", getEnableStatus());
			map.put("Pkg", CalendarApp.appContext.getPackageName());

		}
		catch (Exception e)
		{
			// A failure leaves the map holding whatever headers were put before it.
			e.printStackTrace();
		}
	}
	
	/** The app's version code; 0 before the application has started. */
	private static int versionCode() {
		return CalendarApp.appContext == null ? 0 : TelephoneUtil.getVersionCode(CalendarApp.appContext);
	}

	/**
	 * 获得系统当前重要参数的可用状态，目前恒为0
	 * 
	 * @return
	 */
	public static String getEnableStatus()
	{
		int status = 0;
		return String.valueOf(status);
	}
	
	/**
	 * Chars 0–255 are copied as they are. Others are UTF-8 encoded and each byte is written as %XX
	 * in upper-case hex, so '中' becomes %E4%B8%AD. A null src yields an empty string.
	 */
	public static String urlEncode(String src){
		char c = 0;
		byte []utf8;
		String tmp;
		StringBuffer stringBuffer=new StringBuffer();
		if(src!=null){
			for(int i=0;i<src.length();i++){
				c=src.charAt(i);
				if(c>=0 && c<=255){
					stringBuffer.append(c);
				}else{
					utf8=new byte[0];
					try {
						tmp=Character.toString(c);
						utf8=tmp.getBytes("utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					for(int j=0;j<utf8.length;j++){
						int b = utf8[j];
						// Java bytes are signed; adding 256 maps -128…-1 to 128–255 before hex
						// formatting.
						if (b < 0) // -128~-1
							b += 256;
						stringBuffer.append("%"+Integer.toHexString(b).toUpperCase());
					}
				}
			}
		}
		return stringBuffer.toString();
	}
}
