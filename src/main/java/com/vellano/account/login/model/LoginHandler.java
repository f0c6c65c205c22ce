/*
 * Runs account sign-in, registration, visitor binding, logout and account closing against a remote
 * account service. Each network method waits for its HTTP response from LoginHelper.postRequest.
 * It then passes all UI work to the given Handler: dismissing the ProgressDialog, toasts, starting
 * screens and finishing the activity. A successful body supplies userid, SessionId and
 * AutoLoginToken, which are stored through LoginHelper. finishLoginFlow then reloads the current
 * user and reports the outcome to the static loginCallBack and to other processes through
 * LoginHandlerForOtherProcess. The static callback fields are state shared by every flow in the
 * class.
 */
package com.vellano.account.login.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.RegisterOrBindActivity;
import com.vellano.account.login.UserInfoActivity;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.config.Constant;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.process.LoginHandlerForOtherProcess;
import com.vellano.account.login.util.Des2;
import com.solvelia.account.R;
import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.HttpCommon;
import com.dalneno.sdk.okhttp.HttpConnection;
import com.dalneno.sdk.okhttp.HttpConnectionResponse;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler {

	/**
	 * Receives (0, 0) from finishLoginFlow on success and (1, code) on failure. It is cleared only
	 * after a success report, so a failed attempt leaves it registered for the next try.
	 */
	public static LoginCallBack loginCallBack = null;
	/**
	 * Only onRegisterBindRequired is invoked in this class, when the third-party login returns
	 * userid 0. The field is never cleared here.
	 */
	public static RegisterCallBack registerCallBack = null;
	/**
	 * One-shot listener: bindVisitor calls it with 0 or 1 and then sets it to null.
	 */
	public static VisitorBindCallBack visitorBindCallBack = null;
	/**
	 * When positive, it is sent as appidver in loginWithAccount, replacing the value chosen for
	 * account type 2. It is also embedded in the closeAccount message.
	 */
	public static int appIdVersion = 0;
	/** Set by the login screen to show the progress of a phone login. */
	public static LoginListener loginListener = null;

	/**
	 * Creates LoginManager.storageRoot and any missing parent directories when absent; the mkdirs
	 * result is not checked.
	 */
	public static void ensureDataDir() {
		if (!new File(LoginManager.storageRoot).exists()) {
			new File(LoginManager.storageRoot).mkdirs();
		}
	}

	/**
	 * Returns true only when the server accepts the auto-login request and the body parses. On a
	 * server failure the current user is cleared and the message is toasted through the main
	 * looper, because this may run off the main thread. Without a network it only shows a toast
	 * and returns false.
	 */
	public static boolean autoLogin(Context context) {
		boolean result = false;
		try {
			if (CommonUtil.isNetworkConnected(context)) {
				LoginHelper.refreshSession(context);
				HashMap<String, String> headers = new HashMap<String, String>();
				LoginHelper.fillCommonParams(headers, context, "");

				HttpConnectionResponse response = LoginHelper
						.postRequest(Constant.autoLoginUrl, headers, "");
				if (!response.isSuccess()) {
					LoginManager.getInstance().setCurrentUser(null);
					// The application context is captured so the posted toast does not depend on
					// the caller's activity.
					final Context appContext = context.getApplicationContext();
					final String message = response.getMessage();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(appContext, message, Toast.LENGTH_LONG)
									.show();
						}
					});
				} else {
					String string = response.getBody();
					JSONObject jsonObject = new JSONObject(string);
					// All three keys are read before anything is stored, so a missing key throws
					// into the catch below, leaves stored state unchanged and returns false.
					long userId = jsonObject.getLong("userid");
					String sessionId = jsonObject.getString("SessionId");
					String autoLoginToken = jsonObject
							.getString("AutoLoginToken");
					LoginHelper.setSessionId(sessionId);
					LoginHelper.setUserId(context, userId);
					LoginHelper.setAutoLoginToken(context, autoLoginToken);

					// 刷新当前用户
					CurrentUserInfo currentUser = new CurrentUserInfo();
					currentUser.userId = userId;
					// A negative id marks a visitor: userid -5 gives isVisitor true, while 0 or 12
					// leaves it false.
					if (currentUser.userId < 0L) {
						currentUser.isVisitor = true;
					}
					LoginManager.getInstance().setCurrentUser(currentUser);
					result = true;
				}
			} else {
				LoginHelper.showToast(context, R.string.loginsdk_net_err);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/** Signs in again with the saved token after a profile change, then ends the login flow. */
	public static void autoLogin(Activity activity, Handler handler, final ProgressDialog dialog) {
		// On failure only the dialog is dismissed; no callback or cross-process report is sent.
		if (autoLogin(activity)) {
			finishLoginFlow(activity, handler, dialog);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dismissDialog(dialog);
				}
			});
		}
	}

	/** A failed bind leaves the session it started from in place again. */
	public static void handleBindFailure(Activity activity, String firstSn) {
		// Puts the given session id back as the current session.
		LoginHelper.setSessionId(firstSn);
	}

	/**
	 * Registers with a fixed country code of 86. On success it stores the returned credentials and
	 * at once calls bindVisitor on the same thread, which uses the new session. A server failure
	 * toasts the server's message, and any exception toasts a fixed text. With no network the
	 * dialog is left showing.
	 */
	public static void registerByPhone(final Activity activity,
			final Handler handler, final ProgressDialog dialog,
			String phoneNumber, String validateCode, String password) {
		try {
			if (CommonUtil.isNetworkConnected(activity)) {
				LoginHelper.refreshSession(activity);
				JSONObject data = new JSONObject();
				data.put("phonecountrycode", "86");
				data.put("phonenumber", phoneNumber);
				data.put("validateCode", validateCode);
				data.put("password", password);
				data.put("channel", LoginManager.getInstance().getChannel());

				String str = data.toString();
				HashMap<String, String> headers = new HashMap<String, String>();
				// The same serialized body is given to fillCommonParams and to postRequest.
				LoginHelper.fillCommonParams(headers, activity, str);

				final HttpConnectionResponse response = LoginHelper.postRequest(
						Constant.registerUrl, headers, str);
				if (!response.isSuccess()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dismissDialog(dialog);
							Toast.makeText(activity, response.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
				} else {
					String string = response.getBody();
					JSONObject jsonObject = new JSONObject(string);
					long userId = jsonObject.getLong("userid");
					String sessionId = jsonObject.getString("SessionId");
					String autoLoginToken = jsonObject
							.getString("AutoLoginToken");
					LoginHelper.setSessionId(sessionId);
					LoginHelper.setUserId(activity, userId);
					LoginHelper.setAutoLoginToken(activity, autoLoginToken);

					bindVisitor((Context) activity, handler, dialog);
				}
			} else {
				LoginHelper.showToast(activity, R.string.loginsdk_net_err);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					dismissDialog(dialog);
					Toast.makeText(activity, "注册失败", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Posts an empty body to visitorBindUrl. When handler is null the response is ignored: there
	 * is no user refresh, no bound marker, no UI and no callback. On success the user is refreshed
	 * and the phone marked as bound before the UI work is posted.
	 */
	private static void bindVisitor(final Context context, final Handler handler,
			final ProgressDialog dialog) {
		if (CommonUtil.isNetworkConnected(context)) {
			LoginHelper.refreshSession(context);
			HashMap<String, String> headers = new HashMap<String, String>();
			LoginHelper.fillCommonParams(headers, context, "");

			final HttpConnectionResponse response = LoginHelper
					.postRequest(Constant.visitorBindUrl, headers, "");
			if (handler != null) {
				int code = 0;
				if (!response.isSuccess()) {
					code = 1;
					handler.post(new Runnable() {
						@Override
						public void run() {
							dismissDialog(dialog);
							Toast.makeText(context, response.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
				} else {
					UserInfoHandler.refreshCurrentUser(context);
					markPhoneBound(context);
					handler.post(new Runnable() {
						@Override
						public void run() {
							dismissDialog(dialog);
							Toast.makeText(context, "绑定成功", Toast.LENGTH_LONG)
									.show();
							if (context instanceof Activity) {
								((Activity) context).finish();
							}
						}
					});
				}
				// Called on the calling thread right after posting, so it can fire before the
				// dialog is dismissed. It then becomes null, so it hears at most one result.
				if (visitorBindCallBack != null) {
					visitorBindCallBack.onBindResult(code);
					visitorBindCallBack = null;
				}
			}
		} else {
			LoginHelper.showToast(context, R.string.loginsdk_net_err);
		}
	}

	/**
	 * Stores "yes" under app_bind_phone_<pid> in system settings. When that write throws, for
	 * example when the app may not write system settings, the same key goes into the private
	 * app_bind_phone preferences.
	 */
	public static void markPhoneBound(Context context) {
		try {
			Settings.System.putString(context.getContentResolver(),
					"app_bind_phone_" + HttpCommon.pid, "yes");
		} catch (Exception e) {
			context.getSharedPreferences("app_bind_phone", Context.MODE_PRIVATE)
					.edit().putString("app_bind_phone_" + HttpCommon.pid, "yes")
					.apply();
		}
	}

	/**
	 * True only when one of the stores holds exactly "yes", checking system settings first.
	 * Example: a settings value of null with "yes" in the preferences gives true; "no" in settings
	 * with no preference value gives false.
	 */
	public static boolean isPhoneBound(Context context) {
		String string = Settings.System.getString(context.getContentResolver(),
				"app_bind_phone_" + HttpCommon.pid);
		if (TextUtils.isEmpty(string) || !string.equals("yes")) {
			string = context.getSharedPreferences("app_bind_phone", Context.MODE_PRIVATE)
					.getString("app_bind_phone_" + HttpCommon.pid, null);
		}
		if (TextUtils.isEmpty(string) || !string.equals("yes")) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param context
	 * @param handler
	 * @param clearAll
	 *            为 true 时只清除 sessionid 和当前用户,否则清除全部登陆状态
	 * @param callBack
	 */
	public static void logout(final Context context, Handler handler,
			boolean clearAll, LogoutCallBack callBack) {
		// With a network, and when ensureLoggedInOrPrompt passes, it posts the cancel request and
		// passes success to callBack. The finally block runs whatever the request did, even after
		// an exception: it clears local state, resets LoginManager.mode and debugMode, then toasts
		// and finishes the activity. Without a network nothing is cleared. If the user is not
		// logged in, callBack is never called.
		if (CommonUtil.isNetworkConnected(context)) {
			try {
				if (UserInfoHandler.ensureLoggedInOrPrompt(context, handler, false)) {
					JSONObject data = new JSONObject();
					data.put("username", "123");
					data.put("password", "123");
					String str = data.toString();
					HashMap<String, String> headers = new HashMap<String, String>();
					LoginHelper.fillCommonParams(headers, context, str);

					HttpConnectionResponse response = LoginHelper.postRequest(
							Constant.cancelUrl, headers, str);
					if (!response.isSuccess()) {
						Log.e("logoutOnThread errrrr", response.getMessage());
					}
					if (callBack != null) {
						callBack.onLogoutResult(response.isSuccess());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (clearAll) {
					LoginHelper.setSessionId(null);
					LoginManager.getInstance().setCurrentUser(null);
				} else {
					clearLoginState(context);
				}
				// debugMode is set true by loginWithAccount when extra profile info is needed;
				// logout always resets it.
				LoginManager.mode = 0;
				LoginManager.debugMode = false;
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context.getApplicationContext(),
									R.string.account_logout, Toast.LENGTH_SHORT)
									.show();
							if (context instanceof Activity) {
								((Activity) context).finish();
							}
						}
					});
				}
			}
		} else {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.loginsdk_net_err,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/**
	 * refreshCurrentUser reloads the user synchronously; a null user afterwards means failure, so
	 * state is cleared and (1, 0) is reported. A user with no mobile, while
	 * LoginConfig.configReady is set, is sent to RegisterOrBindActivity with type 5 instead of a
	 * success report. Otherwise the keyboard is hidden, the activity finished and (0, 0) reported.
	 */
	public static void finishLoginFlow(final Activity activity,
			final Handler handler, final ProgressDialog dialog) {
		UserInfoHandler.refreshCurrentUser(activity);

		CurrentUserInfo currentUserInfo = LoginManager.getInstance().getCurrentUser();
		if (currentUserInfo == null) { // 失败
			clearLoginState(activity);
			postLoginFailed(activity, handler, dialog);
		} else { // 成功
			if (LoginConfig.configReady
					&& TextUtils.isEmpty(currentUserInfo.mobile)) { // 以前没有绑定过手机
				handler.post(new Runnable() {
					@Override
					public void run() {
						// getCurrentFocus can return null, and the resulting exception is caught
						// so the screen switch still happens.
						try {
							((InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(activity
											.getCurrentFocus()
											.getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent();
						intent.setClass(activity, RegisterOrBindActivity.class);
						intent.putExtra("type", 5);
						activity.startActivity(intent);
						dismissDialog(dialog);

						activity.finish();
					}
				});

				// Returns before the success path, so loginCallBack is neither called nor cleared
				// on this route.
				return;
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						((InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(activity
										.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					dismissDialog(dialog);
					activity.finish();

					if (loginCallBack != null) {
						loginCallBack.onLoginResult(0, 0);
						// Clearing after success means one registration receives at most one
						// success report.
						clearLoginCallBack();
					}
					LoginHandlerForOtherProcess.sendToOtherProcess(activity
							.getApplicationContext(), 0, 0);
				}
			});
		}
	}

	/**
	 * Login state is cleared when the posted runnable runs, not when this method is called. The
	 * listener gets the server's code, while other processes get 0.
	 */
	public static void showLoginError(final Context context,
			final Handler handler, final ProgressDialog dialog,
			final HttpConnectionResponse response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog(dialog);
				Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
				clearLoginState(context);
				if (loginCallBack != null) {
					loginCallBack.onLoginResult(1, response.getCode());
				}
				LoginHandlerForOtherProcess.sendToOtherProcess(context
						.getApplicationContext(), 1, 0);
			}
		});
	}

	/**
	 * Reports the fixed code 4001 both to loginCallBack and to other processes, and clears login
	 * state.
	 */
	private static void showWrongPasswordError(final Activity activity, final Handler handler,
			final ProgressDialog dialog) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog(dialog);
				Toast.makeText(activity, "帐号或密码错误", Toast.LENGTH_LONG).show();
				clearLoginState(activity);
				if (loginCallBack != null) {
					loginCallBack.onLoginResult(1, 4001);
				}
				LoginHandlerForOtherProcess.sendToOtherProcess(activity
						.getApplicationContext(), 1, 4001);
			}
		});
	}

	/**
	 * Unlike showLoginError, this reports (1, 0) without clearing stored login state or showing a
	 * toast.
	 */
	private static void postLoginFailed(final Activity activity, Handler handler,
			final ProgressDialog dialog) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog(dialog);
				if (loginCallBack != null) {
					loginCallBack.onLoginResult(1, 0);
				}
				LoginHandlerForOtherProcess.sendToOtherProcess(activity
						.getApplicationContext(), 1, 0);
			}
		});
	}

	/**
	 * Dismiss errors are swallowed, for example when the dialog's window is already gone after the
	 * activity finished.
	 */
	private static void dismissDialog(ProgressDialog dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Joins pid, 4, pid, appIdVersion and the command name with "&&". For example, pid 7 and
	 * appIdVersion 0 give "7&&4&&7&&0&&closeAccount". That string is encrypted with Des2 and sent
	 * as the msg query parameter of a GET. Returns true only when the reply's JSON code is 0. An
	 * empty encrypted string skips the request and returns false, as does any exception.
	 */
	public static boolean closeAccount(Context context) {
		boolean result = false;
		String jsonString = Des2.encrypt(HttpCommon.getPid(context) + "&&"
				+ "4&&"
				+ HttpCommon.getPid(context) + "&&"
				+ LoginHandler.appIdVersion + "&&"
				+ "closeAccount"); // cmd name
		if (!TextUtils.isEmpty(jsonString)) {
			jsonString = "https://account.example/default.aspx?debug=SaveCancelInfo&msg="
					+ jsonString;
			try {
				jsonString = HttpConnection.get(jsonString).getContent();
				int code = new JSONObject(jsonString).getInt("code");
				if (code == 0) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static void clearLoginCallBack() {
		loginCallBack = null;
	}

	/**
	 * Used before each fresh login, so a failed attempt never leaves the previous user's session,
	 * ids or token stored.
	 */
	public static void clearLoginState(Context context) {
		LoginHelper.setSessionId(null);
		LoginHelper.setUserId(context, -1L);
		LoginHelper.setUser91Id(context, -1L);
		LoginHelper.setAutoLoginToken(context, null);
		LoginManager.getInstance().setCurrentUser(null);
	}

	/**
	 * Defaults to no register token and showing errors.
	 */
	public static void loginWithAccount(Activity activity, Handler handler,
			ProgressDialog dialog, JSONObject account, int accountType)
			throws JSONException {
		loginWithAccount(activity, handler, dialog, account, accountType, null);
	}

	/**
	 * Defaults showError to true.
	 */
	public static void loginWithAccount(Activity activity, Handler handler,
			ProgressDialog dialog, JSONObject account, int accountType,
			String registerToken) throws JSONException {
		loginWithAccount(activity, handler, dialog, account, accountType,
				registerToken, true);
	}

	/**
	 * Login state is cleared first, so even a failed attempt signs out the previous user. A userid
	 * of 0 means the account must be registered. If LoginConfig.configReady is set, the
	 * RegisterToken goes to RegisterOrBindActivity. Otherwise quickRegister runs, followed by
	 * UserInfoActivity or finishLoginFlow. With showError false a failure is silent, and callers
	 * check isLoggedIn afterwards. Without a network nothing happens and the dialog stays up.
	 */
	public static void loginWithAccount(Activity activity, Handler handler,
			ProgressDialog dialog, JSONObject account, int accountType,
			String registerToken, boolean showError) throws JSONException {

		if (CommonUtil.isNetworkConnected(activity)) {
			clearLoginState(activity);
			LoginHelper.refreshSession(activity);
			JSONObject data = new JSONObject();
			data.put("accounttype", accountType);
			data.put("accountinfo", account);

			if (accountType == 2) {
				int appId = HttpCommon.getPid(activity);
				if (appId == 20000073) {
					data.put("appidver", 1);
				}
			}
			// Overrides the account-type-2 value: type 2 with that pid and appIdVersion 3 sends
			// appidver 3.
			if (appIdVersion > 0) {
				data.put("appidver", appIdVersion);
			}

			String str = data.toString();
			HashMap<String, String> headers = new HashMap<String, String>();
			LoginHelper
					.fillCommonParams(headers, activity, str);

			HttpConnectionResponse response = LoginHelper.postRequest(
					Constant.thirdPartLoginUrl, headers, str);
			// activity.finish() runs at once on this thread, while the error toast and callback
			// run later on the handler.
			if (!response.isSuccess()) {
				if (showError) {
					if (!TextUtils.isEmpty(registerToken)) {
						setCookies(activity, registerToken);
					}
					showLoginError(activity.getApplicationContext(), handler,
							dialog, response);
					activity.finish();
				}
			} else {
				// Set before parsing, so a JSONException from the body below still leaves this
				// flag set and propagates to the caller.
				LoginHelper.setLoginByPhone(activity, true);

				String string = response.getBody();
				JSONObject jsonObject = new JSONObject(string);
				long userId = jsonObject.getLong("userid");
				String sessionId = jsonObject.getString("SessionId");
				String autoLoginToken = jsonObject.getString("AutoLoginToken");
				String regToken = jsonObject.getString("RegisterToken");
				// RegisterToken and IsEditInfo must be present even for existing users, since
				// getString and getInt throw on missing keys.
				int isEditInfo = jsonObject.getInt("IsEditInfo"); // 第三方是否需要补充资料

				if (userId == 0L) {// 需要快速注册
					if (LoginConfig.configReady) {
						if (registerCallBack != null) {
							registerCallBack.onRegisterBindRequired();
						}
						openRegisterOrBind(activity, handler, dialog, regToken);
					} else {
						// On false nothing more is done here; quickRegister already posted its own
						// failure toast and finish.
						if (quickRegister(activity, handler, regToken, true)) {
							if (registerCallBack != null) {
								registerCallBack.onRegisterBindRequired();
							}
							// Example: IsEditInfo 1 with account type 10 skips the profile screen
							// and goes straight to finishLoginFlow.
							if (isEditInfo == 1 && accountType != 10) {// 需要补充资料
								LoginManager.debugMode = true;
								openUserInfo(activity, handler, dialog);
							} else {
								finishLoginFlow(activity, handler, dialog);
							}
						}
					}
				} else {
					LoginHelper.setSessionId(sessionId);
					LoginHelper.setUserId(activity, userId);
					LoginHelper.setAutoLoginToken(activity,
							autoLoginToken);
					finishLoginFlow(activity, handler, dialog);
				}
			}
		}
	}

	private static void openRegisterOrBind(final Activity activity, final Handler handler,
			final ProgressDialog dialog, final String regToken) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog(dialog);
				Intent intent = new Intent();
				intent.setClass(activity, RegisterOrBindActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("RegisterToken", regToken);
				activity.startActivity(intent);

				activity.finish();
			}
		});
	}

	private static void openUserInfo(final Activity activity, final Handler handler,
			final ProgressDialog dialog) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog(dialog);
				Intent intent = new Intent();
				intent.setClass(activity, UserInfoActivity.class);
				activity.startActivity(intent);

				activity.finish();
			}
		});
	}

	/**
	 * Sends the register token with empty phone fields. Returns true only when the reply succeeds
	 * and its credentials are parsed and stored.
	 */
	private static boolean quickRegister(final Activity activity, Handler handler,
			String registerToken, boolean retry) {
		boolean result = false;
		try {
			if (CommonUtil.isNetworkConnected(activity)) {
				LoginHelper.refreshSession(activity);
				JSONObject rData = new JSONObject();
				rData.put("registertoken", registerToken);
				rData.put("phonecountrycode", "");
				rData.put("phonenumber", "");
				rData.put("validatecode", "");
				rData.put("channel", LoginManager.getInstance().getChannel());
				String rstr = rData.toString();

				HashMap<String, String> headers = new HashMap<String, String>();
				LoginHelper.fillCommonParams(headers, activity, rstr);
				HttpConnectionResponse rResponse = LoginHelper.postRequest(
						Constant.thirdPartRegisterUrl, headers, rstr);
				// Example: the first call gets code 1, the session is cleared and one recursive
				// call runs with retry false. If that call also gets code 1, the success check
				// below decides the result.
				if (rResponse.getCode() == 1 && retry) { // 清除 sessionid 后重试一次
					LoginHelper.setSessionId(null);
					result = quickRegister(activity, handler, registerToken, false);
				} else if (!rResponse.isSuccess()) {
					final HttpConnectionResponse response = rResponse;
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, response.getMessage(),
									Toast.LENGTH_LONG).show();
							activity.finish();
						}
					});
				} else {
					String string = rResponse.getBody();
					JSONObject jsonObject = new JSONObject(string);
					long userId = jsonObject.getLong("userid");
					String sessionId = jsonObject.getString("SessionId");
					String autoLoginToken = jsonObject
							.getString("AutoLoginToken");
					LoginHelper.setSessionId(sessionId);
					LoginHelper.setUserId(activity, userId);
					LoginHelper.setAutoLoginToken(activity,
							autoLoginToken);
					result = true;
				}
			} else {
				LoginHelper.showToast(activity,
						R.string.loginsdk_net_err);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Any CookieManager error is printed and ignored, so login error handling continues.
	 */
	public static void setCookies(Context activity, String appUrl) {
		try {
			CookieSyncManager.createInstance(activity);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			String strCookie = "";
			cookieManager.setCookie(appUrl, strCookie);
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always shows errors and ignores the fallback flag.
	 */
	public static void loginByUsername(final Activity activity, String userName,
			String password, final Handler handler,
			final ProgressDialog dialog) {
		loginByUsername(activity, userName, password, handler, dialog, true);
	}

	/**
	 * The result tells callers whether another login method may be tried, not whether login
	 * succeeded. It is false only for code 3007 or when there is no network; success, other
	 * failures and exceptions return true. On success finishLoginFlow runs before the username,
	 * password and login-by-phone flag are saved.
	 */
	public static boolean loginByUsername(Activity activity, String userName,
			String password, final Handler handler,
			final ProgressDialog dialog, boolean showDialog) {
		boolean result = true;
		try {
			if (CommonUtil.isNetworkConnected(activity.getApplicationContext())) {
				clearLoginState(activity.getApplicationContext());
				LoginHelper.refreshSession(activity.getApplicationContext());
				JSONObject data = new JSONObject();
				data.put("username", userName);
				data.put("password", password);
				String str = data.toString();
				HashMap<String, String> headers = new HashMap<String, String>();
				LoginHelper.fillCommonParams(headers, activity
						.getApplicationContext(), str);

				HttpConnectionResponse response = LoginHelper.postRequest(
						Constant.loginUrl, headers, str);
				if (!response.isSuccess()) {
					// Code 3007 always shows its error, even with showDialog false, and returns
					// false to stop any fallback.
					if (response.getCode() == 3007) { // 3007 时不再继续其他方式登陆
						showLoginError(activity.getApplicationContext(),
								handler, dialog, response);
						result = false;
					} else {
						if (showDialog) {
							showLoginError(activity.getApplicationContext(),
									handler, dialog, response);
						}
					}
				} else {
					String string = response.getBody();
					JSONObject jsonObject = new JSONObject(string);
					long userId = jsonObject.getLong("userid");
					String sessionId = jsonObject.getString("SessionId");
					String autoLoginToken = jsonObject
							.getString("AutoLoginToken");
					LoginHelper.setSessionId(sessionId);
					LoginHelper.setUserId(activity.getApplicationContext(), userId);
					LoginHelper.setAutoLoginToken(activity.getApplicationContext(),
							autoLoginToken);
					finishLoginFlow(activity, handler, dialog);
					LoginHelper.saveUserName(activity.getApplicationContext(),
							userName);
					LoginHelper.setPhonePassword(activity.getApplicationContext(),
							password);
					LoginHelper.setLoginByPhone(activity.getApplicationContext(), false);
				}
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (showDialog) {
				postLoginFailed(activity, handler, dialog);
			}
		}
		return result;
	}

	/**
	 * Tries username login silently first. If that allows a fallback but leaves no user logged in,
	 * it retries as account type 1 with the same credentials. The credentials are saved on
	 * success, and otherwise the wrong-password error is shown.
	 */
	public static void loginByUsernameAndSave(final Activity activity,
			Handler handler, ProgressDialog dialog, String userName,
			String password) {
		try {
			if (CommonUtil.isNetworkConnected(activity)) {
				if (loginByUsername(activity, userName, password, handler,
						dialog, false)) {
					if (!LoginManager.getInstance().isLoggedIn()) {
						JSONObject account = new JSONObject();
						account.put("user91name", userName);
						account.put("pass91word", password);

						loginWithAccount(activity, handler, dialog, account, 1,
								null, false);
						if (LoginManager.getInstance().isLoggedIn()) {
							LoginHelper.saveUserName(activity, userName);
							LoginHelper.setPhonePassword(activity, password);
						} else {
							showWrongPasswordError(activity, handler, dialog);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order is reversed from loginByUsernameAndSave: the account-type-1 login comes first,
	 * then username login. The wrong-password error appears only when the username attempt allows
	 * a fallback yet still leaves no user logged in. Code 3007 has already shown its own error.
	 */
	public static void bindUsernameAccount(Activity activity, Handler handler,
			ProgressDialog dialog, String userName, String password) {
		try {
			if (CommonUtil.isNetworkConnected(activity)) {
				JSONObject account = new JSONObject();
				account.put("user91name", userName);
				account.put("pass91word", password);

				loginWithAccount(activity, handler, dialog, account, 1, null,
						false);
				if (LoginManager.getInstance().isLoggedIn()) {
					LoginHelper.saveUserName(activity,
							userName);
					LoginHelper.setPhonePassword(activity,
							password);
				} else {
					if (loginByUsername(activity, userName, password, handler,
							dialog, false)) {
						if (!LoginManager.getInstance().isLoggedIn()) {
							showWrongPasswordError(activity, handler, dialog);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * code carries the server code from showLoginError, 4001 for a wrong password, or 0.
	 */
	public interface LoginCallBack {
		/**
		 * 
		 * @param what
		 *            0:登陆成功;1:登陆失败
		 * @param code
		 */
		void onLoginResult(int what, int code);
	}

	/**
	 * Only onRegisterBindRequired is called from LoginHandler.
	 */
	public interface RegisterCallBack {
		void onRegisterSucceeded();

		void onRegisterBindRequired();

		void onRegisterFailed();
	}

	public interface LogoutCallBack {
		void onLogoutResult(boolean success);
	}

	public interface LoginListener {
		void onLoginStart();

		void onLoginSuccess();

		void onLoginFailed();
	}

	/**
	 * code is 0 when the bind succeeded and 1 when the server rejected it.
	 */
	public interface VisitorBindCallBack {
		void onBindResult(int code);
	}
}
