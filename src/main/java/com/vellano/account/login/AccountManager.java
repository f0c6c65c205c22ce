/*
 * Wraps the account web service for an Android client: visitor login, phone registration, password
 * and third-party login, logout, profile reads and updates, avatar upload, and binding or
 * unbinding linked accounts. Each request builds a JSON body (or an empty string), hands that
 * exact body to AccountStore.addSignParams to fill the query map, then posts body and query
 * together. Login and registration responses supply a session id, user id and auto-login token,
 * which are stored before the profile is fetched into AccountManager2's current user. The requests
 * block the calling thread, so results that touch the UI are mostly posted through the caller's
 * Handler. Static callback fields, retryCount and AccountManager2's current user and login flags
 * are the state shared between calls.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.solvelia.account.R;
import com.vellano.account.login.model.PublicUserInfo;
import com.vellano.account.login.model.UserProfile;
import com.dalneno.common.app.AppInfo;
import com.dalneno.common.http.HttpClient2;
import com.dalneno.common.http.HttpResult;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
	
	/**
	 * Called with 0 only from finishLogin's success path, which then clears it. The failure paths
	 * (reportLoginError, reportWrongCredentials, a null user in finishLogin, an exception in
	 * doLoginWithPassword) call it with 1 and leave it set, so it can fire again on a later
	 * attempt.
	 */
	public static LoginCallback loginCallback = null; //（登录结果）回调
	/**
	 * Within this class only onComplete is invoked, from loginThirdPartyFull when the server
	 * answers with userid 0; onStart and onError are not called here.
	 */
	public static AccountCallback accountCallback = null; //登录过程回调
	/**
	 * Fired once by bindVisitor and then set to null, so each registration covers a single bind
	 * attempt. It is skipped entirely when bindVisitor gets a null handler.
	 */
	public static BindCallback bindCallback = null; //绑定结果回调
	/**
	 * Guards getUserInfo's single retry. It is 0 outside a call, 1 while the retry runs, and is
	 * put back to 0 on success and after the retry returns.
	 */
	public static int retryCount = 0;	
	
	/**
	 * 用户登录结果状态码定义
	 *
	 */
	public interface LoginCallback
	{
		/**
		 * 用户登录结果回调函数
		 * @param resultCode 0：登陆成功，1：登陆失败
		 * @param serverErrorCode 服务器错误码
		 */
		public void onLoginStatus(int resultCode, int serverErrorCode);
	}
	
	public interface AccountCallback
	{
		/**
		 * 账号操作开始
		 */
		public void onStart();
		
		/**
		 * 账号操作完成
		 */
		public void onComplete();
		
		public void onError();
	}
	
	public interface BindCallback
	{
		/**
		 * 用户绑定结果回调函数
		 * @param resultCode 0：绑定成功，1：绑定失败
		 */
		public void onBindResult(int resultCode);
	}
	
	/**
	 * Unlike the other callbacks this one is not stored in a field; logout receives it as an
	 * argument and invokes it at most once.
	 */
	public interface LogoutCallback
	{
		/**
		 * 用户注销结果回调函数
		 * @param success 是否注销成功
		 */
		public void onLogoutResult(boolean success);
	}

	
	/**
	 * Blocks on the network and returns true only if the response holds userid, SessionId and
	 * AutoLoginToken. All three are parsed before anything is stored, so a missing field throws,
	 * is caught, and leaves the stored session untouched while the method returns false. The
	 * failure Toast is shown from the calling thread.
	 */
	public static boolean loginAsVisitor(Context context)
	{
		boolean success = false;
		try
		{
			AccountStore.prepare(context);
			
			HashMap<String, String> querys = new HashMap<String, String>();
			String body = "";
			AccountStore.addSignParams(querys, context, body);

			HttpResult httpResult = AccountStore.post("http://api.example/account/VisitorLogin", querys, body);
			if (!httpResult.isSuccess())
			{
				Toast.makeText(context, httpResult.getMessage(), Toast.LENGTH_LONG).show();
				// A rejected request clears the current user, so a stale profile does not outlive
				// a failed visitor login.
				AccountManager2.getInstance().setCurrentUser(null);
			}
			else
			{
				String responseBody = httpResult.getBody();
				JSONObject jsonRoot = new JSONObject(responseBody);

				long uid = jsonRoot.getLong("userid");
				String sessionId = jsonRoot.getString("SessionId");
				String token = jsonRoot.getString("AutoLoginToken");
				AccountStore.saveSession(sessionId);
				AccountStore.saveUserId(context, uid);
				AccountStore.saveAutoLoginToken(context, token);
				
				UserProfile user = new UserProfile();
				user.userId = uid;
				// Negative ids mark a visitor: userid -5 sets visitor to true, while 0 or 1234
				// leave the field at its default.
				if (user.userId < 0)
					user.visitor = true;
				AccountManager2.getInstance().setCurrentUser(user);
				success = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Registers with the country code fixed to "86". On success the new session is stored and
	 * bindVisitor runs on the same thread, which dismisses the dialog and reports the result. A
	 * rejected request or any exception, including a missing response field, dismisses the dialog
	 * and shows a message through the handler.
	 */
	public static void registerByPhone(final Activity activity,
			final Handler handler, final ProgressDialog dialog,
			String phone, String validateCode, String password)
	{
		try
		{
			AccountStore.prepare(activity);
			
			JSONObject bodyJO = new JSONObject();
			bodyJO.put("phonecountrycode", "86");
			bodyJO.put("phonenumber", phone);
			bodyJO.put("validatecode", validateCode);
			bodyJO.put("password", password);
			// The same string goes to addSignParams and to post, so the query parameters are
			// derived from exactly the bytes sent. Rebuilding the JSON between the two calls could
			// change its key order.
			final String postContent = bodyJO.toString();
			HashMap<String, String> querys = new HashMap<String, String>();
			AccountStore.addSignParams(querys, activity, postContent);

			final HttpResult httpResult = AccountStore.post("http://api.example/account/Register", querys, postContent);
			if (!httpResult.isSuccess())
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						dismissDialog(dialog);
						Toast.makeText(activity, httpResult.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
			else
			{
				String response = httpResult.getBody();
				JSONObject jsonRoot = new JSONObject(response);

				//得到uid
				long uid = jsonRoot.getLong("userid");
				String sessionId = jsonRoot.getString("SessionId");
				String token = jsonRoot.getString("AutoLoginToken");

				AccountStore.saveSession(sessionId);
				AccountStore.saveUserId(activity, uid);
				AccountStore.saveAutoLoginToken(activity, token);

				// Runs only after the new session and user id are saved, so the bind request
				// carries the freshly registered account.
				bindVisitor(activity, handler, dialog);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					dismissDialog(dialog);
					Toast.makeText(activity, "注册失败", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * Posts the bind request even when handler is null, but then nothing is reported: no toast, no
	 * dialog dismissal and no bindCallback. On success it fetches the profile and marks the phone
	 * as bound on the calling thread, before the UI runnable is even queued.
	 */
	private static void bindVisitor(final Context context,
			final Handler handler, final ProgressDialog dialog)
	{
		AccountStore.prepare(context);
		
		HashMap<String, String> querys = new HashMap<String, String>();
		String body = "";
		AccountStore.addSignParams(querys, context, body);

		final HttpResult httpResult = AccountStore.post("http://api.example/account/VisitorBind", querys, body);
		
		if (handler != null)
		{
			int resultCode = 0;
			if (!httpResult.isSuccess())
			{
				//失败
				resultCode = 1;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						dismissDialog(dialog);
						Toast.makeText(context, httpResult.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
			else
			{
				fetchCurrentUser(context);
				markPhoneBound(context);
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						dismissDialog(dialog);
						
						//成功
						Toast.makeText(context, "绑定成功", Toast.LENGTH_LONG).show();
						if(context instanceof Activity) 
						{
							((Activity)context).finish();
						}
					}
				});
			}
			// This fires on the calling thread right away, usually before the posted runnable has
			// dismissed the dialog or finished the activity.
			if (bindCallback != null)
			{
				bindCallback.onBindResult(resultCode);
				bindCallback = null;
			}
		}
	}
	
	/**
	 * Writes a device-wide Settings.System entry keyed by AppInfo.appId. Such writes need the
	 * platform's WRITE_SETTINGS permission.
	 */
	public static void markPhoneBound(Context context)
	{
		Settings.System.putString(context.getContentResolver(), "app_bind_phone_" + AppInfo.appId, "yes");
	}
	
	public static boolean isPhoneBound(Context context)
	{
		String s = Settings.System.getString(context.getContentResolver(), "app_bind_phone_" + AppInfo.appId);
		// True only for the exact string "yes". A missing key (null), "" or any other value counts
		// as not bound.
		return !TextUtils.isEmpty(s) && s.equals("yes");
	}
	
	/**
	 * Asks the server to cancel the session, then clears local state in the finally block. Because
	 * the finally block runs whatever happens in the try, local state is cleared and the handler
	 * toast posted even when the request fails or throws.
	 */
	public static void logout(final Context context,
			final Handler handler, final boolean clearUserInfoOnly,
			final LogoutCallback callback)
	{
		try
		{
			// A return inside try still runs finally, so with an invalid session the server is not
			// contacted and the callback is not invoked, but local state is still cleared.
			if (!AccountStore.isSessionValid(context))
				return;
			
			JSONObject bodyJO = new JSONObject();
			bodyJO.put("username", "123");
			bodyJO.put("password", "123");
			final String postContent = bodyJO.toString();
			HashMap<String, String> querys = new HashMap<String, String>();
			AccountStore.addSignParams(querys, context, postContent);

			HttpResult httpResult = AccountStore.post("http://api.example/account/Cancel", querys, postContent);
			if (!httpResult.isSuccess()) 
			{
				Log.e("logoutOnThread errrrr", httpResult.getMessage());
			}
			
			// Runs on the calling thread and receives the server's success flag. It fires before
			// the finally block clears local state.
			if (callback != null)
				callback.onLogoutResult(httpResult.isSuccess());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// With clearUserInfoOnly only the session and the in-memory user are dropped, and the
			// stored user id and auto-login token survive. Otherwise clearSession also resets the
			// ids to -1 and the token to null.
			if (clearUserInfoOnly)
			{
				AccountStore.saveSession(null);
				AccountManager2.getInstance().setCurrentUser(null);
			}
			else
				clearSession(context);
			
			// Both login flags are reset whatever the outcome, so the app counts as logged out
			// even if the server call failed.
			AccountManager2.loginState = 0;
			AccountManager2.loggedIn = false;
			
			if (handler != null) 
			{
				handler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						Toast.makeText(context.getApplicationContext(), R.string.account_logout, Toast.LENGTH_SHORT).show();
						if(context instanceof Activity) 
						{
							((Activity)context).finish();
						}
					}
				});
			}
		}
	}
	
	/**
	 * 登录成功调用，获取用户信息，需要绑定手机时跳转绑定界面，否则回调用户的登录状态结果代码并跳出登录界面
	 */
	public static void finishLogin(final Activity activity, final Handler handler, final ProgressDialog dialog) 
	{
		// fetchCurrentUser is a blocking request, and its result is read back through
		// AccountManager2 on the next line. A failed fetch does not set a user, so the outcome
		// below depends on what was already set; every login path here calls clearSession first,
		// which sets it to null.
		fetchCurrentUser(activity);
		UserProfile user = AccountManager2.getInstance().getCurrentUser();
		// Three outcomes: no user means a failed login (code 1, session wiped); a required phone
		// bind with no phone number sends the user to the bind screen without firing
		// loginCallback; otherwise the login succeeds and loginCallback gets 0.
		if (user == null)
		{
			clearSession(activity);
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					dismissDialog(dialog);
					if (loginCallback != null)
						loginCallback.onLoginStatus(1, 0);
				}
			});
		}
		else if (LoginConfig.requirePhoneBind && TextUtils.isEmpty(user.phoneNumber))
		{
			// Opens the bind screen before finishing the login activity, so the new screen is
			// already requested when the current one closes.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					try 
					{
						// getCurrentFocus returns null when no view has focus, which makes the
						// next line throw; the catch lets the screen change go ahead anyway.
						InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.setClass(activity, RegisterOrBindActivity.class);
					// Extra "type" value 5 is what this path passes to RegisterOrBindActivity;
					// openRegisterWithToken passes 1.
					intent.putExtra("type", 5);
					activity.startActivity(intent);
					
					dismissDialog(dialog);
					
					activity.finish();
				}
			});	
		}
		else
		{
			handler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					try 
					{
						InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					dismissDialog(dialog);
					
					activity.finish();
					// The callback is cleared only after a success report, so one registered
					// listener hears a single success.
					if (loginCallback != null)
					{
						loginCallback.onLoginStatus(0, 0);
						clearLoginCallback();
					}
				}
			});
		}
	}
	
	/**
	 * 登录失败调用
	 */
	public static void reportLoginError(final Activity activity,
			final Handler handler, final ProgressDialog dialog, final HttpResult httpResult)
	{
		// Everything runs on the handler's thread, including clearSession, so the session is wiped
		// only when the runnable runs, not when this method returns. The server's code is passed
		// through as serverErrorCode.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				dismissDialog(dialog);
				Toast.makeText(activity, httpResult.getMessage(), Toast.LENGTH_LONG).show();
				clearSession(activity);
				if (loginCallback != null)
					loginCallback.onLoginStatus(1, httpResult.getCode());
			}
		});
	}
	
	/**
	 * Reports failure with the fixed server code 4001 rather than a code taken from a response. It
	 * is called after login attempts that ran with error reporting turned off.
	 */
	private static void reportWrongCredentials(final Activity activity,
			final Handler handler, final ProgressDialog dialog)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				dismissDialog(dialog);
				
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
				clearSession(activity);
				
				if (loginCallback != null)
					loginCallback.onLoginStatus(1, 4001);
			}
		});
	}
	
	/**
	 * Accepts null, and catches any Throwable because dismiss can fail once the dialog's window
	 * has gone.
	 */
	private static void dismissDialog(ProgressDialog dialog)
	{
		if (dialog != null)
		{
			try
			{
				dialog.dismiss();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void clearLoginCallback()
	{
		AccountManager.loginCallback = null;
	}
	
	/**
	 * Uses -1 as the "no user" value for both stored ids, and null for the session and token.
	 */
	public static void clearSession(Context context)
	{
		AccountStore.saveSession(null);
		AccountStore.saveUserId(context, -1);
		AccountStore.saveUserId91(context, -1);
		AccountStore.saveAutoLoginToken(context, null);
		AccountManager2.getInstance().setCurrentUser(null); //清空用户信息
	}
	
	/**
	 * 获取用户信息
	 * @param context 当前用户上下文
	 */
	public static void fetchCurrentUser(Context context)
	{
		// Any failure (rejected request, empty body, bad JSON) returns without touching the
		// current user, so a previously set profile stays in place. A user is set only after every
		// field has been read.
		try
		{
			HashMap<String, String> querys = new HashMap<String, String>();
			String body = "";
			AccountStore.addSignParams(querys, context, body);

			HttpResult httpResult = AccountStore.post("http://api.example/account/GetCurrentUserInfo", querys, body);
			if (!httpResult.isSuccess())
				return;
			
			String responseBody = httpResult.getBody();
			if (TextUtils.isEmpty(responseBody))
				return;
			
			JSONObject userJO = new JSONObject(responseBody);
			UserProfile user = new UserProfile();
			user.userId = optIntField("userid", userJO);
			user.user91Id = optIntField("user91id", userJO);
			// optString gives "" for a missing field, which decodes to "". A stored value "A%20B"
			// becomes "A B", and a '+' also decodes to a space.
			user.nickname = URLDecoder.decode(optStringField("nickname", userJO), "UTF-8");
			user.userName = optStringField("username", userJO);
			user.faceIcon = optStringField("faceicon", userJO);
			user.smallFaceIcon = optStringField("smallfaceicon", userJO);
			user.middleFaceIcon = optStringField("middlefaceicon", userJO);
			user.originalFaceIcon = optStringField("originalfaceicon", userJO);
			user.signature = optStringField("signature", userJO);
			user.mail = optStringField("mail", userJO);
			user.birthday = optStringField("birthday", userJO);
			user.province = optStringField("province", userJO);
			user.city = optStringField("city", userJO);
			user.phoneCountryCode = optStringField("phonecountrycode", userJO);
			user.phoneNumber = optStringField("phonenumber", userJO);
			user.qq = optStringField("qq", userJO);
			user.website = optStringField("website", userJO);
			user.sex = optIntField("sex", userJO);
			AccountManager2.getInstance().setCurrentUser(user);
			// Persists the secondary id from the fetched profile; when the field is missing or not
			// an Integer, optIntField makes it -1.
			AccountStore.saveUserId91(context, user.user91Id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取他人信息
	 */
	public static PublicUserInfo getUserInfo(final Context context, final long uid)
	{
		// Returns null when the request fails, the body is empty or parsing throws.
		PublicUserInfo userInformation = null;
		try
		{
			AccountStore.prepare(context);
			JSONObject bodyJO = new JSONObject();
			bodyJO.put("otheruid", uid);
			final String postContent = bodyJO.toString();
			HashMap<String, String> querys = new HashMap<String, String>();
			
			AccountStore.addSignParams(querys, context, postContent);
			final HttpResult httpResult = AccountStore.post("http://api.example/account/GetUserInfo", querys, postContent);

			if (httpResult.isSuccess())
			{
				retryCount = 0;
				String responseBody = httpResult.getBody();
				if (!TextUtils.isEmpty(responseBody))
				{
					JSONObject userJO = new JSONObject(responseBody);
					PublicUserInfo user = new PublicUserInfo();
					user.userId = optIntField("userid", userJO);
					user.user91Id = optIntField("user91id", userJO);
					user.nickname = URLDecoder.decode(optStringField("nickname", userJO), "UTF-8");
					user.faceIcon = optStringField("faceicon", userJO);
					user.smallFaceIcon = optStringField("smallfaceicon", userJO);
					user.middleFaceIcon = optStringField("middlefaceicon", userJO);
					user.originalFaceIcon = optStringField("originalfaceicon", userJO);
					user.signature = optStringField("signature", userJO);
					user.province = optStringField("province", userJO);
					user.city = optStringField("city", userJO);
					user.sex = optIntField("sex", userJO);
					user.qq = optStringField("qq", userJO);
					user.website = optStringField("website", userJO);
					
					userInformation = user;
				}
			}
			else
			{
				// Server code 1 on the first try clears the stored session and retries once.
				// Trace: the first call fails with code 1, retryCount goes 0 to 1, the nested call
				// fails with code 1 again and, seeing 1, does not recurse and returns null; the
				// outer call then resets retryCount to 0. Any other code returns null at once.
				if (httpResult.getCode() == 1 && retryCount == 0)
				{
					AccountStore.saveSession(null);
					retryCount++;
					userInformation = getUserInfo(context, uid);
					retryCount = 0;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return userInformation;
	}
	
	/**
	 * 获取该用户所有绑定的第三方信息
	 */
	public static void fetchBindAccounts(final Context context)
	{
		// Copies account ids for types 2, 3 and 4 onto the current user; other types are ignored.
		// Fields for types missing from the response are left as they were, not cleared. A
		// non-Integer accounttype throws a ClassCastException, which is caught and stops the loop.
		try
		{
			AccountManager2 userManager = AccountManager2.getInstance();
			if (!userManager.hasUser())
				return;
			
			HashMap<String, String> querys = new HashMap<String, String>();
			String postContent = "";

			AccountStore.addSignParams(querys, context.getApplicationContext(), postContent);
			
			HttpResult httpResult = AccountStore.post("http://api.example/account/UserAllBind", querys, postContent);
			if (httpResult.isSuccess())
			{
				String responseBody = httpResult.getBody();
				JSONArray userJA = new JSONArray(responseBody);
				int size = userJA.length();
				UserProfile user = AccountManager2.getInstance().getCurrentUser();
				for (int i = 0; i < size; i++)
				{
					JSONObject jsonObject = userJA.getJSONObject(i);
					
					int accountType = (Integer)jsonObject.get("accounttype");
					if (accountType == 2)
					{
						user.accountId2 = (String)jsonObject.get("accountid");
					}
					else if(accountType == 4)
					{
						user.accountId4 = (String)jsonObject.get("accountid");
					}
					else if (accountType == 3) 
					{
						user.accountId3 = (String)jsonObject.get("accountid");
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除用户绑定账号信息
	 */
	public static void unbindAccount(final Activity activity,
			final Handler handler, final int accountType)
	{
		try
		{
			AccountManager2 userManager = AccountManager2.getInstance();
			if (userManager.hasUser())
			{
				AccountStore.prepare(activity);
				JSONObject bodyJO = null;
				final UserProfile user = userManager.getCurrentUser();
				//获得uid
				
				bodyJO = new JSONObject();
				bodyJO.put("accesstoken", "");
				bodyJO.put("code", "");
				// The id sent is whichever one fetchBindAccounts stored for that type; any type
				// other than 2, 3 or 4 returns before a request is sent.
				if (accountType == 2)
					bodyJO.put("uid", user.accountId2);
				else if(accountType == 4)
					bodyJO.put("uid", user.accountId4);
				else if(accountType == 3)
					bodyJO.put("uid", user.accountId3);
				else
					return;
				
				JSONObject params = new JSONObject();
				params.put("accounttype", accountType);
				params.put("accountinfo", bodyJO);
				// Action 1 asks for removal, the same endpoint that bindThirdParty calls with 0.
				params.put("action", 1); //1为删除，0为增加
				final String postContent = params.toString();
				HashMap<String, String> querys = new HashMap<String, String>();
				AccountStore.addSignParams(querys, activity, postContent);

				final HttpResult httpResult = AccountStore.post("http://api.example/account/BindOrDelAccountUser", querys, postContent);
				
				// The local account id is cleared only on success, and on the handler's thread, so
				// readers on other threads may still see the old id briefly.
				handler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						if (httpResult.isSuccess())
						{
							//解绑成功
							Toast.makeText(activity, R.string.account_unbind_success, Toast.LENGTH_LONG).show();
							
							//更新解绑信息
							if (accountType == 2)
								user.accountId2 = null;
							else if (accountType == 4)
								user.accountId4 = null;
							else if (accountType == 3)
								user.accountId3 = null;
						}
						else
						{
							//解绑失败
							Toast.makeText(activity, httpResult.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when the server accepted the new nickname, which is then copied onto the
	 * current user. With no user it returns false silently; with an expired session it posts a
	 * restart of login, finishes the activity and returns false.
	 */
	public static boolean updateNickname(final Activity activity,
			final Handler handler, final String nickname)
	{
		boolean success = false;
		try
		{
			AccountManager2 userManager = AccountManager2.getInstance();
			if (!userManager.hasUser())
				return success;

			if (!AccountStore.isSessionValid(activity)) //检查是否超时
			{
				//超时
				handler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						Toast.makeText(activity, R.string.account_session_timeout, Toast.LENGTH_SHORT).show();
						AccountManager2.getInstance().startLogin(activity, null);
						activity.finish();
					}
				});
				return success;
			}
			
			JSONObject bodyJO = new JSONObject();
			bodyJO.put("nickname", nickname);
			final String postContent = bodyJO.toString();
			HashMap<String, String> querys = new HashMap<String, String>();
			AccountStore.addSignParams(querys, activity, postContent);
			
			final HttpResult httpResult = AccountStore.post("http://api.example/account/UpdateUserInfo", querys, postContent);
			if (!httpResult.isSuccess())
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(activity, httpResult.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
			else
			{
				UserProfile user = AccountManager2.getInstance().getCurrentUser();
				user.nickname = nickname;
				success = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Sends the profile fields currently held on the current user, so the caller must change that
	 * object before calling. A null signature is sent as "". Any other null field is dropped from
	 * the body, because JSONObject.put with a null value removes the key. Nothing local changes on
	 * success.
	 */
	public static boolean updateProfile(final Activity activity, final Handler handler)
	{
		boolean success = false;
		try
		{
			AccountManager2 userManager = AccountManager2.getInstance();
			if (!userManager.hasUser())
				return success;

			if (!AccountStore.isSessionValid(activity)) //检查是否超时
			{
				//超时
				handler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						Toast.makeText(activity, R.string.account_session_timeout, Toast.LENGTH_SHORT).show();
						AccountManager2.getInstance().startLogin(activity, null);
						activity.finish();
					}
				});
				return success;
			}
			
			UserProfile user = AccountManager2.getInstance().getCurrentUser();
			JSONObject bodyJO = new JSONObject();
			bodyJO.put("faceicon", user.faceIcon);
			bodyJO.put("signature", user.signature == null ? "" : user.signature);
			bodyJO.put("birthday", user.birthday);
			bodyJO.put("sex", user.sex);
			bodyJO.put("province", user.province);
			bodyJO.put("city", user.city);
			bodyJO.put("qq", user.qq);
			bodyJO.put("website", user.website);
			final String postContent = bodyJO.toString();
			HashMap<String, String> querys = new HashMap<String, String>();
			AccountStore.addSignParams(querys, activity, postContent);

			final HttpResult httpResult = AccountStore.post("http://api.example/account/UpdateUserInfo", querys, postContent);
			if (!httpResult.isSuccess())
			{
				handler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						Toast.makeText(activity, httpResult.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
			else
			{
				success = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Returns the new face icon URL, or "" when there is no user, the upload fails or anything
	 * throws. The image is compressed by AccountStore, Base64 encoded with DEFAULT flags (which
	 * insert line breaks), and posted through HttpClient2 directly rather than AccountStore.post.
	 */
	public static String uploadHeadImage(Context context,
			Handler handler, 
			Bitmap bitmap, String filename) 
	{
		String faceIcon = "";

		try {
			AccountManager2 user = AccountManager2.getInstance();
			if (!user.hasUser()) {
				// 请先登录
				return faceIcon;
			}

			byte[] data = AccountStore.compressBitmap(bitmap,
					123289600, filename);
			String headImageData = Base64.encodeToString(data,
					Base64.DEFAULT);
			// 组装map
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PhotoData", headImageData);
			final String postContent = jsonObject.toString();
			HashMap<String, String> querys = new HashMap<String, String>();
			AccountStore.addSignParams(querys, context, postContent);

			final HttpResult httpResult = HttpClient2.execute(new HttpClient2.RequestOptions.RequestBuilder()
					.url("http://api.example/account/UploadUserHeadImg")
					.params(querys)
					.body(postContent)
					.type(1)
					.build());
			
			if (!httpResult.isSuccess()) 
			{
				// 发送失败
				return faceIcon;
			} 
			else 
			{
				String responseString = httpResult.getBody();
				JSONObject json = new JSONObject(responseString);
				faceIcon = (String) json.get("faceicon");
				// On success the current user's icon is updated and pendingImage cleared, so the
				// profile no longer holds the local image once the server has one.
				AccountManager2.getInstance().getCurrentUser().faceIcon = faceIcon;
				AccountManager2.getInstance().getCurrentUser().pendingImage = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// faceIcon may already hold the server value if a later step threw, so it is reset to
			// "" to keep the result consistent with the failure.
			faceIcon = "";
		}

		return faceIcon;
	}
	
	private static String optStringField(String fieldName, JSONObject jsonObject)
	{
		return jsonObject.optString(fieldName);
	}
	
	/**
	 * Returns -1 when the field is missing or is not an Integer. "sex":"1" (a string) fails the
	 * cast and gives -1, and so does a number outside int range such as 5000000000, which the JSON
	 * parser keeps as a Long.
	 */
	private static int optIntField(String fieldName, JSONObject jsonObject)
	{
		int result = -1;
		try {
			if (jsonObject.get(fieldName) != null) {
				result = (Integer) jsonObject.get(fieldName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Same as loginThirdPartyWithTag with no cookie address, so cookies are left alone on failure.
	 */
	public static void loginThirdParty(final Activity activity,
			final Handler handler, final ProgressDialog dialog,
			final JSONObject plusJO, int type)
			throws JSONException {
		loginThirdPartyWithTag(activity, handler, dialog, plusJO, type, null);
	}

	/**
	 * 第三方融合登陆，type为10时登录成功后不跳转UserInfo界面
	 * 
	 * @param type
	 *            账号类型
	 * @param cookiesTag
	 *            登录失败时需清除cookie的地址
	 * @throws JSONException
	 */
	public static void loginThirdPartyWithTag(final Activity activity,
			final Handler handler, final ProgressDialog dialog,
			final JSONObject plusJO, int type, final String cookiesTag)
			throws JSONException {
		// Reports errors through the handler, unlike the silent attempts made by loginWithUserName
		// and loginWithUserNameReversed.
		loginThirdPartyFull(activity, handler, dialog, plusJO, type, cookiesTag,
				true);
	}
	
	/**
	 * Clears the previous session first, so whether a user exists afterwards reflects only this
	 * attempt. Parse errors in a successful response propagate as JSONException to the caller. On
	 * failure, if callErrorHandler is set, cookies for cookiesTag are cleared before the error is
	 * reported.
	 */
	public static void loginThirdPartyFull(final Activity activity,
			final Handler handler, final ProgressDialog dialog,
			final JSONObject plusJO, int type, final String cookiesTag,
			boolean callErrorHandler) throws JSONException {
		Log.e("zhangsan", "loginForThirdApp:");
		clearSession(activity);
		AccountStore.prepare(activity);

		JSONObject bodyJO = new JSONObject();
		bodyJO.put("accounttype", type);
		bodyJO.put("accountinfo", plusJO);
		
		//兼容特定版本
		if(type == 2
				&& AppInfo.getVersionCode(activity) == 20000073)
			bodyJO.put("appidver", 1);
			
		final String postContent = bodyJO.toString();
		HashMap<String, String> querys = new HashMap<String, String>();
		AccountStore.addSignParams(querys, activity, postContent);

		final HttpResult httpResult = AccountStore.post(
				"http://api.example/account/ThirdPartLogin", querys,
				postContent);

		if (!httpResult.isSuccess()) {
			if (callErrorHandler) {
				if (!TextUtils.isEmpty(cookiesTag)) {
					syncCookie(activity, cookiesTag);
				}
				reportLoginError(activity, handler, dialog, httpResult);
			}
		} else {
			// Third-party logins turn remember-login off, so only a password login turns it on.
			AccountStore.setRememberLogin(activity, false);
			String responseBody = httpResult.getBody();

			JSONObject userJO = new JSONObject(responseBody);
			long uid = userJO.getLong("userid");
			String sessionId = userJO.getString("SessionId");
			String token = userJO.getString("AutoLoginToken");
			String registerToken = userJO.getString("RegisterToken");
			int isEditInfo = userJO.getInt("IsEditInfo");
			Log.e("zhangsan", "uid:" + uid);
			// 还没有绑定账号。跳转到绑定界面
			if (uid == 0) {
				// userid 0 means the third-party account has no linked user yet. The session
				// fields in this response are not stored; the register screen or
				// registerThirdParty supplies the session instead. With requirePhoneBind the
				// register screen opens with the token; otherwise registration happens right here.
				if (LoginConfig.requirePhoneBind) {
					//接口回调
					if(accountCallback != null)
						accountCallback.onComplete();

					openRegisterWithToken(activity, handler, dialog,
							registerToken);
				} else {
					// 直接调用后台注册
					boolean registerSuccess = registerThirdParty(activity,
							handler, registerToken);
					Log.e("zhangsan", "注册:" + registerSuccess);
					if (registerSuccess) {
						// 接口回调
						if (accountCallback != null)
							accountCallback.onComplete();
						Log.e("zhangsan", "IsEditInfo:" + isEditInfo
								+ ",type:" + type);
						// When IsEditInfo is 1 and type is not 10, the user info screen opens and
						// loggedIn is set without calling finishLogin, so no profile is fetched
						// and loginCallback is not invoked on this path.
						if (isEditInfo == 1 && type != 10) {
							AccountManager2.loggedIn = true;
							openUserInfo(activity, handler, dialog);
						} else // 第一次登陆成功直接跳转
						{
							// 获取用户信息
							finishLogin(activity, handler, dialog);
						}
					}
				}
			} else {
				// 保存用户信息和session到本地
				AccountStore.saveSession(sessionId);
				AccountStore.saveUserId(activity, uid);
				AccountStore.saveAutoLoginToken(activity, token);
				// 获取用户信息并跳转
				finishLogin(activity, handler, dialog);
			}
		}
	}
	
	/**
	 * Passes the register token to RegisterOrBindActivity with "type" 1 and closes the login
	 * screen.
	 */
	private static void openRegisterWithToken(final Activity activity,
			final Handler handler, final ProgressDialog dialog,
			final String registerToken) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog(dialog);
				Intent intent = new Intent();
				intent.setClass(activity, RegisterOrBindActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("RegisterToken", registerToken);
				activity.startActivity(intent);

				activity.finish();
			}
		});
	}

	private static void openUserInfo(final Activity activity,
			final Handler handler, final ProgressDialog dialog) {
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
	 * 使用第三方就可以直接注册
	 */
	private static boolean registerThirdParty(final Activity activity,
			final Handler handler, final String registerToken) {
		// Registers without a phone: all three phone fields are sent empty. Returns true only
		// after the returned session, user id and token are stored. A rejected request shows the
		// message and finishes the activity; an exception returns false without any UI.
		boolean success = false;
		try {
			AccountStore.prepare(activity);
			JSONObject bodyJO = new JSONObject();
			bodyJO.put("registertoken", registerToken);
			bodyJO.put("phonecountrycode", "");
			bodyJO.put("phonenumber", "");
			bodyJO.put("validatecode", "");
			final String postContent = bodyJO.toString();
			HashMap<String, String> querys = new HashMap<String, String>();
			AccountStore.addSignParams(querys, activity, postContent);

			final HttpResult httpResult = AccountStore.post(
					"http://api.example/account/ThirdPartRegister",
					querys, postContent);
			if (httpResult.isSuccess()) {
				String response = httpResult.getBody();
				JSONObject jsonRoot = new JSONObject(response);
				long uid = jsonRoot.getLong("userid");
				String sessionId = jsonRoot.getString("SessionId");
				String token = jsonRoot.getString("AutoLoginToken");

				AccountStore.saveSession(sessionId);
				AccountStore.saveUserId(activity, uid);
				AccountStore.saveAutoLoginToken(activity, token);
				success = true;
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, httpResult.getMessage(),
								Toast.LENGTH_LONG).show();
						activity.finish();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}
	
	/**
	 * Removes every session cookie and sets an empty cookie string for the given address, then
	 * flushes through CookieSyncManager. That class needs createInstance before getInstance, which
	 * is why it is called first.
	 */
	@SuppressWarnings("deprecation")
	public static void syncCookie(Context context, String tag) {
		try {
			// 移除会话cookie并清空该地址的cookie
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();// 移除
			cookieManager.setCookie(tag, "");

			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据用户名，密码登入.
	 * 
	 * This API directly invoke user to real http request . <br>
	 * Set the invoke result to the callback You must start a new thread to
	 * invoke this API this API invoke block until we send the request and get
	 * the result . <br>
	 */
	public static void loginWithPassword(final Activity activity,
			String userName, String password, final Handler handler,
			final ProgressDialog dialog)
	{
		// Blocks until the request completes and reports errors through the handler.
		doLoginWithPassword(activity, userName, password, handler,
				dialog, true);
	}
	
	public static void doLoginWithPassword(final Activity activity, String userName,
			String password, final Handler handler,
			final ProgressDialog dialog, boolean callErrorHandler)
	{
		try
		{
			// Clearing first means that after this method hasUser reflects only this attempt,
			// which loginWithUserName relies on to choose the fallback.
			clearSession(activity);
			
			AccountStore.prepare(activity);
			
			JSONObject bodyJO = new JSONObject();
			bodyJO.put("username", userName);
			bodyJO.put("password", password);
			final String postContent = bodyJO.toString();
			HashMap<String, String> querys = new HashMap<String, String>();
			AccountStore.addSignParams(querys, activity, postContent);

			final HttpResult httpResult = AccountStore.post("http://api.example/account/Login", querys, postContent);
			if (!httpResult.isSuccess())
			{
				if(callErrorHandler)
					reportLoginError(activity, handler, dialog, httpResult);
			}
			else
			{
				String responseBody = httpResult.getBody();
				JSONObject userJO = new JSONObject(responseBody);
				long uid = userJO.getLong("userid");
				String sessionId = userJO.getString("SessionId");
				String token = userJO.getString("AutoLoginToken");
				
				AccountStore.saveSession(sessionId);
				AccountStore.saveUserId(activity, uid);
				AccountStore.saveAutoLoginToken(activity, token);
				
				//获取用户信息并跳转
				finishLogin(activity, handler, dialog);
				
				//保存用户名&密码
				if (AccountManager2.getInstance().hasUser())
				{
					// Credentials are saved, and remember-login turned on, only when finishLogin
					// left a current user, so a failed profile fetch saves nothing.
					AccountStore.saveUserName(activity, userName);
					AccountStore.savePassword(activity, password);
					AccountStore.setRememberLogin(activity, true);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// With error reporting off, an exception is only logged, leaving the caller to judge
			// the outcome from hasUser.
			if (callErrorHandler)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						dismissDialog(dialog);
						if (loginCallback != null)
							loginCallback.onLoginStatus(1, 0);
					}
				});
			}
		}
	}
	
	/**
	 * 第三方绑定接口
	 * 
	 * @param accountInfo
	 *            第三方账号信息
	 * @param accountType
	 *            账号类型
	 * @param tag
	 *            绑定失败时需清除cookie的地址
	 */
	public static void bindThirdParty(final Activity activity,
			final Handler handler, final ProgressDialog dialog,
			final JSONObject accountInfo, int accountType, final String tag) 
	{
		// Adds a third-party link (action 0) to the logged-in account. The dialog must not be
		// null, because the runnable dismisses it directly rather than through dismissDialog. The
		// activity is finished whether the bind succeeds or fails.
		try {

			AccountStore.prepare(activity);
			JSONObject bodyJO = null;

			bodyJO = new JSONObject();
			bodyJO.put("accounttype", accountType);
			bodyJO.put("accountinfo", accountInfo);
			bodyJO.put("action", 0); // 1为删除，0为增加

			final String postContent = bodyJO.toString();
			HashMap<String, String> querys = new HashMap<String, String>();
			AccountStore.addSignParams(querys, activity, postContent);

			final HttpResult httpResult = AccountStore.post(
					"http://api.example/account/BindOrDelAccountUser",
					querys, postContent);

			handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					if (httpResult.isSuccess()) {
						// 绑定成功
						Toast.makeText(activity, R.string.account_bind_success,
								Toast.LENGTH_LONG).show();
						activity.finish();
					} else {
						Toast.makeText(activity, httpResult.getMessage(),
								Toast.LENGTH_LONG).show();
						if (!TextUtils.isEmpty(tag)) {
							syncCookie(activity, tag);
						}
						activity.finish();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 由91用户名登陆：先用账号密码登陆，失败后改用融合登陆
	 * */
	public static void loginWithUserName(final Activity activity,
			final Handler handler, final ProgressDialog dialog,
			String account, String password) {
		// Tries a password login first with error reporting off. If no user results, it tries
		// third-party type 1 with the same credentials, again silently. When both fail,
		// reportWrongCredentials posts one failure with code 4001.
		try {
			doLoginWithPassword(activity, account, password, handler, dialog, false); 
			AccountManager2 userManager = AccountManager2.getInstance();
			if (!userManager.hasUser()) 
			{
				JSONObject plusJO = new JSONObject();
				plusJO.put("user91name", account);
				plusJO.put("pass91word", password);
				loginThirdPartyFull(activity, handler, dialog, plusJO, 1, null,
						false);
				// Remember-login is left as loginThirdPartyFull set it (off), while the account
				// name and password are still saved.
				if (userManager.hasUser()) {
					AccountStore.saveUserName(activity, account);
					AccountStore.savePassword(activity, password);
				} else {
					reportWrongCredentials(activity, handler, dialog);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 由91用户名登陆：先用融合登陆，失败后改用账号密码登陆
	 * */
	public static void loginWithUserNameReversed(final Activity activity,
			final Handler handler, final ProgressDialog dialog,
			String account, String password) {
		// Same two attempts as loginWithUserName in the opposite order: third-party type 1 first,
		// then password login. Wrong credentials are reported once, only after both have failed.
		try {
			JSONObject plusJO = new JSONObject();
			plusJO.put("user91name", account);
			plusJO.put("pass91word", password);

			loginThirdPartyFull(activity, handler, dialog, plusJO, 1, null,
					false);
			AccountManager2 userManager = AccountManager2.getInstance();
			if (userManager.hasUser()) 
			{
				AccountStore.saveUserName(activity, account);
				AccountStore.savePassword(activity, password);
			} 
			else 
			{
				// 失败后改用账号密码登陆
				doLoginWithPassword(activity, account, password, handler, dialog,
						false); 
				// doLoginWithPassword already saves credentials on success, so this branch only
				// needs to report failure.
				AccountManager2 userManager2 = AccountManager2.getInstance();
				if (!userManager2.hasUser()) {
					reportWrongCredentials(activity, handler, dialog);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
