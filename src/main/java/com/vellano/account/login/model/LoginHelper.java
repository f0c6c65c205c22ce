/*
 * Holds the login state for the account SDK and drives its encrypted session handshake with the
 * server. Persistent values such as user ids, the auto-login token, phone credentials and device
 * id live in the "loginprefs" SharedPreferences, and the user ids and token are also cached in
 * static fields. The session id, RSA key and DES3 key live only in static fields. The handshake
 * must run in order: fetchRsaKey gets the RSA key and a session id, exchangeDes3Key sends a fresh
 * DES3 key under that RSA key, and only then can postRequest encrypt bodies with des3Key. Every
 * request carries the signed parameters built by fillCommonParams.
 */
package com.vellano.account.login.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.config.Constant;
import com.vellano.account.login.util.Des2;
import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.DigestUtil;
import com.dalneno.sdk.common.HttpCommon;
import com.dalneno.sdk.okhttp.HttpConnection;
import com.dalneno.sdk.okhttp.HttpConnection.RequestInfo;
import com.dalneno.sdk.okhttp.HttpConnectionResponse;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginHelper {
	
	/**
	 * Cached copy of the stored user id; values of 0 or below count as not cached, so getUserId
	 * reads preferences again.
	 */
	private static long userId = -1;
	private static long user91Id = -1;
	/**
	 * null means not cached yet, and getAutoLoginToken then falls back to preferences.
	 */
	private static String autoLoginToken = null;
	private static String sessionId = null;
	/**
	 * Device fields filled lazily by fillCommonParams and reused for every request; because they
	 * are public and filled only while null, a value set from outside replaces the computed one.
	 */
	public static String imsi, imei, supPhone, supFirm, cuid, divideVersion;
	public static Runnable refreshTask;
	
	/**
	 * 24-character key from exchangeDes3Key that postRequest uses to encrypt bodies; null makes
	 * initSession redo the whole handshake.
	 */
	public static String des3Key = null;
	/**
	 * RSA public key parts Base64-decoded from the fetchRsaKey response, used to encrypt the DES3
	 * key exchange.
	 */
	public static byte[] rsaModulus = null, rsaExponent = null;
	
	public static long getUserId(Context context) {
		// Only positive values count as cached, so after setUserId(context, -1) each call rereads
		// preferences and returns the stored -1; an absent key gives 0.
		if(userId > 0) {
			return userId;
		} else {
			userId = context.getSharedPreferences("loginprefs", Context.MODE_MULTI_PROCESS)
					.getLong("login_user_id", 0);
			return userId;
		}
	}
	
	public static void setUserId(Context context, long value) {
		// commit writes synchronously, so the value is on disk before the cache changes and before
		// this returns.
		context.getSharedPreferences("loginprefs", Context.MODE_MULTI_PROCESS).edit()
				.putLong("login_user_id", value).commit();
		
		userId = value;
	}
	
	public static long getUser91Id(Context context) {
		// Same caching rule as getUserId: only positive ids are kept in memory.
		if(user91Id > 0) {
			return user91Id;
		} else {
			user91Id = context.getSharedPreferences("loginprefs", Context.MODE_MULTI_PROCESS)
					.getLong("login_user_91id", 0);
			return user91Id;
		}
	}
	
	public static void setUser91Id(Context context, long value) {
		context.getSharedPreferences("loginprefs", Context.MODE_MULTI_PROCESS).edit()
				.putLong("login_user_91id", value).commit();
		
		user91Id = value;
	}
	
	public static String getAutoLoginToken(Context context) {
		// Once cached, the value is not reread; setAutoLoginToken(null) resets the cache so the
		// next call reads preferences.
		if(autoLoginToken != null) {
			return autoLoginToken;
		} else {
			autoLoginToken = context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE)
					.getString("login_auto_login_token", null);
			return autoLoginToken;
		}
	}
	
	public static void setAutoLoginToken(Context context, String value) {
		context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE).edit()
				.putString("login_auto_login_token", value).commit();
		
		autoLoginToken = value;
	}
	
	
	public static String getPhoneNumber(Context context) {
		return context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE)
				.getString("login_phone_number", null);
	}
	
	public static void setPhoneNumber(Context context, String phoneNumber) {
		context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE).edit()
				.putString("login_phone_number", phoneNumber).commit();
	}
	
	public static String getPhonePassword(Context context) {
		return context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE)
				.getString("login_phone_number_password", null);
	}
	
	public static void setPhonePassword(Context context, String phonePassword) {
		context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE).edit()
				.putString("login_phone_number_password", phonePassword).commit();
	}
	
	public static String getDeviceId(Context context) {
		return context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE)
				.getString("login_device_id", null);
	}
	
	public static void setDeviceId(Context context, String deviceId) {
		context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE).edit()
				.putString("login_device_id", deviceId).commit();
	}
	
	public static void saveUserName(Context context, String userName) {
		context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE).edit()
				.putString("login_user_name", userName).commit();
	}
	
	public static void setLoginByPhone(Context context, boolean isPhone) {
		context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE).edit()
				.putBoolean("login_by_phone", isPhone).commit();
	}
	
	
	
	
	/**
	 * Starts at quality 100 and lowers it by 10 per pass until the output fits mMaxFileSize or
	 * quality reaches 0, so at most ten recompressions follow the first; for example, a 300 KB
	 * first pass against a 100 KB limit retries at 90, 80 and so on. Any format name other than
	 * "png" is encoded as JPEG, and the result can still exceed the limit after the quality-0
	 * pass.
	 */
	public static byte[] compressBitmap(Bitmap bitmap, int mMaxFileSize, String bitmapFileFormat) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int quality = 100;
		if ("png".equals(bitmapFileFormat)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		} else {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		}
		int lastWritten = bos.toByteArray().length;
		while (lastWritten > mMaxFileSize && quality > 0) {
			quality -= 10;
			bos.reset();
			if ("png".equals(bitmapFileFormat)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
				lastWritten = bos.toByteArray().length;
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				lastWritten = bos.toByteArray().length;
			}
		}
		return bos.toByteArray();
	}
	
	
	/**
	 * Accepts strings of at least 11 characters that are all digits, with no upper length:
	 * "13800138000" passes and "1380013800a" fails. The length check also rules out the empty
	 * string, which the * pattern alone would match.
	 */
	public static boolean isValidPhone(String phoneNumber) {
		if(phoneNumber == null || phoneNumber.length() < 11) {
			return false;
		}
		Matcher match = Pattern.compile("^[0-9]*$").matcher(phoneNumber);
		return match.find();
	}
	
	/**
	 * Accepts 6 to 18 characters drawn from digits, ASCII letters, underscore and dot; the
	 * anchored pattern must match the whole string.
	 */
	public static boolean isValidPassword(String password) {
		if(password == null || password.length() < 6 || password.length() > 18) {
			return false;
		}
		Matcher match = Pattern.compile("^[0-9A-Za-z_.]*$").matcher(password);
		return match.find();
	}
	
	/**
	 * Tests in the same order as isValidPassword: empty, shorter than 6, longer than 18. The last
	 * message covers any string of valid length, so a valid password also gets it.
	 */
	public static String getPasswordError(String password) {
		if(password == null || password.length() == 0) {
			return "密码不能为空";
		} else if(password.length() < 6) {
			return "密码至少要6位";
		} else if(password.length() > 18) {
			return "密码不能超过18位";
		} else {
			return "密码只能包含数字、字母、下划线、小数点";
		}
	}
	
	
	/**
	 * Each character is drawn uniformly by SecureRandom from a 64-symbol alphabet; a length of
	 * zero or less returns an empty string.
	 */
	public static String randomString(int length) {
		String allChar ="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789._";
		Random random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
		    sb.append(allChar.charAt(random.nextInt(allChar.length())));
		}
		return sb.toString();
	}
	
	
	/**
	 * The session id is held only in memory, so a new process starts without one and initSession
	 * has to run again.
	 */
	public static String getSessionId() {
		return sessionId;
	}
	
	public static void setSessionId(String value) {
		sessionId = value;
	}
	
	/**
	 * Fetches the RSA key and exchanges the DES3 key when there is no session or DES3 key yet.
	 */
	public static void initSession(Context context) {
		// A missing session or a missing DES3 key redoes both steps; the RSA fetch comes first
		// because exchangeDes3Key encrypts with the modulus and exponent it stores.
		if(TextUtils.isEmpty(getSessionId()) || des3Key == null) {
			fetchRsaKey(context);
			exchangeDes3Key(context);
		}
	}
	
	public static void refreshSession(Context context) {
		// A stored session is checked with the server and dropped if dead, which makes initSession
		// below repeat the handshake.
		if(!TextUtils.isEmpty(getSessionId())) {
			if(!LoginHelper.isSessionAlive(context)) {
				setSessionId(null);
			}
		}
		initSession(context);
	}
	
	/**
	 * Synchronized on the class, so two auto-logins never interleave their handshakes and token
	 * updates.
	 */
	public static synchronized boolean autoLogin(Context context) {
		boolean result = false;
		long userId = getUserId(context);
		String autoLoginToken = getAutoLoginToken(context);
		// Without a stored token, no request is made and false is returned.
		if(TextUtils.isEmpty(autoLoginToken)) {
			return result;
		}
		
		initSession(context);
		
		try {
			JSONObject tmpParams = new JSONObject();
			tmpParams.put("UserId", userId);
			tmpParams.put("AutoLoginToken", autoLoginToken);
			
			String data = tmpParams.toString();
			HashMap<String, String> tmpWxParamMap = new HashMap<String, String>();
			// The signature covers data, so the same string must go out as the request body.
			fillCommonParams(tmpWxParamMap, context, data);
			
			HttpConnectionResponse response = postRequest(Constant.autoLoginUrl, tmpWxParamMap, data);
			
			// A rejected auto-login forgets the stored user id and token and clears the current
			// user, so later calls return false at once until a token is stored again.
			if (!response.isSuccess()) {
				LoginManager.mode = response.getStatusCode();
				setUserId(context, -1);
				setAutoLoginToken(context, null);
				LoginManager.getInstance().setCurrentUser((CurrentUserInfo) null);
			} else {
				LoginManager.mode = response.getStatusCode();
				String message = response.getMessage();
				JSONObject json = new JSONObject(message);
				// Missing fields throw, are caught below and give false, but setters that already
				// ran keep their new values.
				setUserId(context, json.getLong("userid"));
				setAutoLoginToken(context, json.getString("AutoLoginToken"));
				setSessionId(json.getString("SessionId"));
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	private static void fetchRsaKey(Context context) {
		try {
			HashMap<String, String> requestParams = new HashMap<String, String>();
			// Runs before the new session id is set, so on a first handshake the SessionId
			// parameter is empty.
			LoginHelper.fillCommonParams(requestParams, context, null);
			RequestInfo requeseInfo = new RequestInfo.Builder()
									.url(Constant.initSessionUrl)
									.params(requestParams)
									.body((String) null)
									.method(0)
									.encryptKey("DES_KEY_PLACEHOLDER")
									.build();
			HttpConnectionResponse resp = HttpConnection.execute(requeseInfo);
			if (!resp.isSuccess()) {
				setSessionId(null);
			} else {
				String msg = resp.getMessage();
				JSONObject json = new JSONObject(msg);
				rsaModulus = Base64.decode(json.getString("Modulus"), Base64.DEFAULT);
				rsaExponent = Base64.decode(json.getString("Exponent"), Base64.DEFAULT);
				setSessionId(json.getString("SessionId"));
				json.optInt("ForceVerifyId", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure clears the session id, so the next initSession tries again.
			setSessionId(null);
		}
	}
	
	public static void exchangeDes3Key(Context context) {
		try {
			// Assigned before the request and reset to null on any failure, so des3Key is non-null
			// afterwards only when the exchange succeeded.
			des3Key = randomString(24);
			JSONObject tmpObject = new JSONObject();
			tmpObject.put("Des3Key", des3Key);
			String tmpString = tmpObject.toString();
			HashMap<String, String> tmpParamMap = new HashMap<String, String>();
			fillCommonParams(tmpParamMap, context, tmpString);
			
			RequestInfo requeseInfo = new RequestInfo.Builder()
									.url(Constant.setKeyUrl)
									.params(tmpParamMap)
									.body(tmpString)
									.method(4)
									.rsaModulus(rsaModulus)
									.rsaExponent(rsaExponent)
									.build();
			
			HttpConnectionResponse resp = HttpConnection.execute(requeseInfo);
			
			if (!resp.isSuccess()) {
				des3Key = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			des3Key = null;
		}
	}
	
	
	/**
	 * Returns true only when the check request succeeds; exceptions from execute propagate to the
	 * caller.
	 */
	public static boolean isSessionAlive(Context context) {
		boolean result = false;
		HashMap<String, String> requestParams = new HashMap<String, String>();
		fillCommonParams(requestParams, context, "");
		
		RequestInfo requeseInfo = new RequestInfo.Builder()
								.url(Constant.checkSessionUrl)
								.params(requestParams)
								.body("")
								.method(0)
								.build();
		HttpConnectionResponse resp = HttpConnection.execute(requeseInfo);
		if (resp.isSuccess()) {
			result = true;
		}
		return result;
	}
	
	public static void fillCommonParams(HashMap<String, String> requestParams, Context context, String data) {
		// A null map makes the call a no-op, and null data is signed as an empty string.
		if (requestParams == null) {
			return;
		}
		if (data == null)
			data = "";
		try {
			// Each device field is computed once; all of them are URL-encoded, and supPhone,
			// supFirm, imei and imsi are also Des2-encrypted.
			if (divideVersion == null) {
				divideVersion = HttpCommon.urlEncode(HttpCommon.getDeviceVersionOrDefault(context));
			}
			if (supPhone == null) {
				supPhone = Des2.encrypt(Des2.key, Des2.iv, HttpCommon.urlEncode(Build.MODEL).getBytes());
			}
			if (supFirm == null) {
				supFirm = Des2.encrypt(Des2.key, Des2.iv, HttpCommon.urlEncode(Build.VERSION.RELEASE).getBytes());
			}
			if (imei == null) {
				imei = Des2.encrypt(Des2.key, Des2.iv, HttpCommon.urlEncode(CommonUtil.getDeviceId(context)).getBytes());
			}
			if (imsi == null) {
				imsi = Des2.encrypt(Des2.key, Des2.iv, HttpCommon.urlEncode(CommonUtil.getSubscriberId(context)).getBytes());
			}
			if (cuid == null) {
				cuid = HttpCommon.urlEncode(CommonUtil.getCuid(context));
			}
			
			String sessionid = getSessionId();
			if (sessionid == null) {
				sessionid = "";
			}
			String tempPid = HttpCommon.pid + "";
			requestParams.put("PID", tempPid);
			requestParams.put("MT", 4 + "");
			requestParams.put("DivideVersion", divideVersion);
			requestParams.put("SupPhone", supPhone);
			requestParams.put("SupFirm", supFirm);
			requestParams.put("IMEI", imei);
			requestParams.put("IMSI", imsi);
			requestParams.put("SessionId", sessionid);
			requestParams.put("CUID", cuid);
			requestParams.put("ProtocolVersion", "1.0");
			requestParams.put("EncryptType", "100");
			requestParams.put("Branch", LoginManager.getInstance().getToken());
			// Sign is a digest of PID, "4", DivideVersion, SupPhone, SupFirm, IMEI, IMSI,
			// SessionId, CUID, "1.0", the body and a fixed suffix, joined in that order. Branch
			// and EncryptType are sent but not signed.
			requestParams.put("Sign", DigestUtil.digest(tempPid + 4 + divideVersion + supPhone + supFirm + imei + imsi + sessionid + cuid + "1.0" + data + "SIGN_SALT_PLACEHOLDER"));
		} catch (Exception e) {
			// An exception leaves the map partly filled, possibly without Sign.
			e.printStackTrace();
		}
	}
	
	/**
	 * Encrypts the body with des3Key, so initSession must have completed; a null des3Key is passed
	 * through as is.
	 */
	public static HttpConnectionResponse postRequest(String url, HashMap<String, String> requestParams, String postData) {
		RequestInfo requeseInfo = new RequestInfo.Builder()
			.url(url)
			.params(requestParams)
			.body(postData)
			.method(6)
			.encryptKey(des3Key)
			.build();
		return HttpConnection.execute(requeseInfo);
	}
	
	public static void showToast(final Context context, final int id) {
		try {
			// Posting to the main looper lets this run from any thread; id is a string resource.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, id, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static class WorkThread extends HandlerThread  {
		@Override
		public void run() {
			// Set inside run so the lower priority applies to the new thread itself rather than to
			// the thread that started it.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			super.run();
		}

		protected WorkThread() {
			super("WorkThread");
		}
	}
	
}
