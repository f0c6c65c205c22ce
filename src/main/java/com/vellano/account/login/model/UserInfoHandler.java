/*
 * Static account operations: login, registration, SMS codes, password changes, profile and avatar
 * updates, and linking or unlinking other accounts. Each one builds a JSON body, fills headers
 * with LoginHelper.fillCommonParams over that same body string, and posts it to a Constant URL.
 * Requests run synchronously on the caller's thread; changePassword alone moves itself onto
 * ThreadUtil's cached pool. Toasts, dialog dismissal and finishing activities are posted through
 * the given Handler. Results land in shared state: LoginManager's current user and LoginHelper's
 * session id, user id and token. Most methods catch and print every exception and report failure
 * through a false, null or empty return.
 */
package com.vellano.account.login.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.UserInfoActivity;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.bean.OtherUserInfo;
import com.vellano.account.login.config.Constant;
import com.solvelia.account.R;
import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.ThreadUtil;
import com.dalneno.sdk.okhttp.HttpConnection;
import com.dalneno.sdk.okhttp.HttpConnectionResponse;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHandler {
	/**
	 * Prompting variant: when the check fails, the user sees a toast, login is started, and an
	 * Activity context is finished.
	 */
	public static boolean ensureLoggedIn(final Context c, final Handler handler) {        
        return ensureLoggedInOrPrompt(c, handler, true);
	}
	
	/**
	 * Returns true only when the network is up, LoginManager reports a login and LoginHelper says
	 * the session is alive; every other case returns false. With prompt false, a missing login or
	 * dead session returns false silently, but no network still posts the network-error toast.
	 */
	public static boolean ensureLoggedInOrPrompt(final Context c, final Handler handler, final boolean prompt) {
		boolean result = false;
	    // The posted runnables use the application context for toasts and for starting login,
	    // while c itself is only used to finish it if it is an Activity.
	    final Context appContext = c.getApplicationContext();
        if (!CommonUtil.isNetworkConnected(appContext)) {
        	handler.post(new Runnable() {
        		public void run() {
                	Toast.makeText(appContext,R.string.loginsdk_net_err,Toast.LENGTH_SHORT).show();
                }
        	});
        } else {
	        // Captured as final so the posted runnable can choose between the not-logged-in text
	        // and the session-timeout message.
	        final boolean loggedIn = LoginManager.getInstance().isLoggedIn();
	        if (loggedIn && LoginHelper.isSessionAlive(appContext)) {
	        	result = true;
	        } else {
	        	if (prompt) {
		        	handler.post(new Runnable() {
		        		public void run() {
		        			if (!loggedIn) {
		        				Toast.makeText(appContext,"请先登录",Toast.LENGTH_SHORT).show();
		        			} else {
		        				Toast.makeText(appContext,R.string.account_session_timeout,Toast.LENGTH_SHORT).show();
		        			}
				            LoginManager.getInstance().startLogin(appContext, null, null);
				            if (c instanceof Activity) {
				            	((Activity) c).finish();
				            }
		        		}
		        	});
	        	}
	        }
        }
        return result;
    }
	
	/**
	 * Fetches the current user's profile and replaces LoginManager's current user with a new
	 * CurrentUserInfo built from the reply. Nothing is replaced when offline, when the request
	 * fails or when the body is empty; exceptions are only printed.
	 */
	public static void refreshCurrentUser(Context context) {
        try {
			if (CommonUtil.isNetworkConnected(context)) {
				HashMap<String, String> params = new HashMap<String, String>();
	            // The empty string is the body the headers are computed over, and it matches the
	            // empty body posted on the next line.
	            LoginHelper.fillCommonParams(params, context, "");
	            HttpConnectionResponse response = LoginHelper.postRequest(Constant.getCurrentUserInfoUrl, params, "");
	            if (response.isSuccess()) {
	            	String jsonStr = response.getBody();
	            	if (!TextUtils.isEmpty(jsonStr)) {
		    			JSONObject json = new JSONObject(jsonStr);
		    			CurrentUserInfo currentUserInfo = new CurrentUserInfo();
		    			// A numeric field that is missing or not an Integer becomes -1, and a
		    			// missing text field becomes "". Only nickname is URL-decoded.
		    			currentUserInfo.userId = getJsonInt("userid", json);
		    			currentUserInfo.user91Id = getJsonInt("user91id", json);
		    	        currentUserInfo.nickName = getDecodedJsonString("nickname", json);
		    	        currentUserInfo.account = getJsonString("username", json);
		    	        currentUserInfo.headImgUrl = getJsonString("faceicon", json);
		    	        currentUserInfo.smallFaceIcon = getJsonString("smallfaceicon", json);
		    	        currentUserInfo.middleFaceIcon = getJsonString("middlefaceicon", json);
		    	        currentUserInfo.originalFaceIcon = getJsonString("originalfaceicon", json);
		    	        currentUserInfo.signature = getJsonString("signature", json);
		    	        currentUserInfo.email = getJsonString("mail", json);
		    	        currentUserInfo.birthday = getJsonString("birthday", json);
		    	        currentUserInfo.province = getJsonString("province", json);
		    	        currentUserInfo.city = getJsonString("city", json);
		    	        currentUserInfo.phoneCountryCode = getJsonString("phonecountrycode", json);
		    	        currentUserInfo.mobile = getJsonString("phonenumber", json);
		    	        currentUserInfo.qq = getJsonString("qq", json);
		    	        currentUserInfo.website = getJsonString("website", json);
		    	        currentUserInfo.gender = getJsonInt("sex", json);
		    	        LoginManager.getInstance().setCurrentUser(currentUserInfo);
		    	        // The user91 id is also persisted through LoginHelper, in addition to
		    	        // being kept on the in-memory user.
		    	        LoginHelper.setUser91Id(context, currentUserInfo.user91Id);
	            	}
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the other user's profile, or null when offline, when the body is empty, on a failure
	 * that is not retried, or on any exception.
	 */
	public static OtherUserInfo getOtherUserInfo(Context context, long otherUid, boolean reLogin) {
		OtherUserInfo otherUserInfo = null;
		try {
			if (CommonUtil.isNetworkConnected(context)) {
				// The session is set up before fillCommonParams, which receives the same paramStr
				// that is posted as the body.
				LoginHelper.initSession(context);
				JSONObject params = new JSONObject();
				params.put("otheruid", otherUid);
				String paramStr = params.toString();
				HashMap<String, String> headers = new HashMap<String, String>();
	            LoginHelper.fillCommonParams(headers, context, paramStr);
	            HttpConnectionResponse response = LoginHelper.postRequest(Constant.getUserInfoUrl, headers, paramStr);
	            if (response.isSuccess()) {
	            	String jsonStr = response.getBody();
	            	if (!TextUtils.isEmpty(jsonStr)) {
	        			JSONObject json = new JSONObject(jsonStr);
	        			otherUserInfo = new OtherUserInfo();
	        			otherUserInfo.userId = getJsonInt("userid",json);
	        			otherUserInfo.user91Id = getJsonInt("user91id",json);
	        			otherUserInfo.nickName = getDecodedJsonString("nickname",json);
	        			otherUserInfo.headImgUrl = getJsonString("faceicon",json);
	        			otherUserInfo.smallFaceIcon = getJsonString("smallfaceicon",json);
	        			otherUserInfo.middleFaceIcon = getJsonString("middlefaceicon",json);
	        			otherUserInfo.originalFaceIcon = getJsonString("originalfaceicon",json);
	        			otherUserInfo.signature = getJsonString("signature",json);
	        			otherUserInfo.province = getJsonString("province",json);
	        			otherUserInfo.city = getJsonString("city",json);
	        			otherUserInfo.gender = getJsonInt("sex",json);
	        			otherUserInfo.qq = getJsonString("qq",json);
	        			otherUserInfo.website = getJsonString("website",json);
	            	}
	            } else if (response.getCode() == 1 && reLogin) {
	            	//清除session后重试一次
				    LoginHelper.setSessionId((String)null);
				    // The recursive call passes reLogin false, so a second code-1 reply returns
				    // null; at most two requests are made.
				    otherUserInfo = getOtherUserInfo(context, otherUid, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return otherUserInfo;
	}
	
	/**
	 * Compresses the bitmap, Base64-encodes it and uploads it, then returns the faceicon URL from
	 * the reply and also stores it as the current user's headImgUrl. Returns "" when offline, when
	 * not logged in, on failure or on any exception.
	 */
	public static String uploadFaceIcon(Context c, Handler h, Bitmap b, String fileName) {
		String faceIcon = "";
		try {
			if (!CommonUtil.isNetworkConnected(c)) {
	        	return faceIcon;
	        }
			if (!LoginManager.getInstance().isLoggedIn()) {
	            return faceIcon;
	        }
			
			// Flag 0 is Base64.DEFAULT, which wraps lines every 76 characters; the encoded text is
			// sent in the PhotoData field.
			final String dataString = Base64.encodeToString(LoginHelper.compressBitmap(b, 123289600, fileName), 0);
			JSONObject json = new JSONObject();
			json.put("PhotoData", dataString);
			String paramStr = json.toString();
			HashMap<String, String> headers = new HashMap<String, String>();
            LoginHelper.fillCommonParams(headers, c, paramStr);
            // Sent through HttpConnection.execute with requestType 1 rather than through
            // LoginHelper.postRequest.
            HttpConnectionResponse response = HttpConnection.execute(new HttpConnection.RequestInfo.Builder().url(Constant.uploadUserHeadImgUrl).headers(headers).body(paramStr).requestType(1).build());
            if (response.isSuccess()) {
            	String jsonStr = response.getBody();
				json = new JSONObject(jsonStr);
				// get throws if faceicon is missing and the cast throws if it is not a String;
				// either way the catch resets the result to "".
				faceIcon = (String)json.get("faceicon");
				LoginManager.getInstance().getCurrentUser().headImgUrl = faceIcon;
				// Clearing faceIconCache drops the cached image that belonged to the previous URL.
				LoginManager.getInstance().getCurrentUser().faceIconCache = null;
            }
		} catch (Exception e) {
			e.printStackTrace();
			faceIcon = "";
		}
		return faceIcon;
	}
	
	/**
	 * optString returns "" for a missing key, so a missing text field reads as "".
	 */
	private static String getJsonString(String key, JSONObject jsonObj) {
		return jsonObj.optString(key);
	}
	
	/**
	 * URL-decodes as UTF-8; for example "a%20b+c" becomes "a b c". A malformed escape such as
	 * "50%" throws, and the raw value is returned instead.
	 */
	private static String getDecodedJsonString(String key, JSONObject jsonObj) {
		String decodeVal = null;
		try {
			decodeVal = URLDecoder.decode(getJsonString(key, jsonObj),"UTF-8");
		} catch (Exception e) {
			decodeVal = getJsonString(key, jsonObj);
		}
		return decodeVal;
	}
	
	/**
	 * Returns the value only when it is stored as an Integer. A missing key makes get throw
	 * JSONException, and a Long, Double or String value fails the cast; both end as -1 after the
	 * stack trace is printed, so "sex":"1" yields -1.
	 */
	private static int getJsonInt(String key, JSONObject jsonObj) {
		int value = -1;
		try {
			if (jsonObj.get(key) != null) {
				value = (Integer)jsonObj.get(key);
			} else {
				value = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
  	/**
  	 * Sends only the nickname to the update URL and returns true when the server accepts it. Not
  	 * being logged in, a failed request or an exception all return false; the server's failure
  	 * message is toasted through mHandler.
  	 */
  	public static boolean updateNickname(final Activity activity, final Handler mHandler, final String nickName) {
  		boolean result = false;
  		try {
  			// When the login or session is missing, ensureLoggedIn prompts the user and finishes
  			// this activity, because an Activity is passed.
  			if (ensureLoggedIn(activity, mHandler)) {
  	  			JSONObject params = new JSONObject();
  	            params.put("nickname", nickName);
  	            String paramsStr = params.toString();
  	            HashMap<String, String> headers = new HashMap<String, String>();
  	            LoginHelper.fillCommonParams(headers, activity, paramsStr);
  	            final HttpConnectionResponse response = LoginHelper.postRequest(Constant.updateUserInfoUrl, headers, paramsStr);
  	            if (!response.isSuccess()) {
  	            	mHandler.post(new Runnable() {
  	            		public void run() {
  		    				Toast.makeText(activity, response.getMessage(), Toast.LENGTH_LONG).show();
  		    			}
  	            	});
  	            } else {
  	            	// Local state changes only after success, so a failed request keeps the old
  	            	// nickname.
  	            	LoginManager.getInstance().getCurrentUser().nickName = nickName;
  	            	result = true;
  	            }
  	  		}
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  		return result;
  	}
  	
  	/**
  	 * Posts the in-memory current user's profile fields to the update URL and returns true only
  	 * when the server accepts them; nickname and account are not part of this body.
  	 */
  	public static boolean updateProfile(final Activity activity, final Handler mHandler) {
  		boolean result = false;
  		try {
  			if (ensureLoggedIn(activity, mHandler)) {
  				CurrentUserInfo user = LoginManager.getInstance().getCurrentUser();
  	  			JSONObject params = new JSONObject();
  	  			params.put("faceicon", user.headImgUrl);
  	  			// A null signature is sent as "" because JSONObject.put with a null value removes
  	  			// the key instead of storing it. Other fields that are null here are simply left
  	  			// out of the body, while the int gender is always sent.
  	  			if (user.signature == null) {
  	    			params.put("signature", "");
  	            } else {
  	                params.put("signature", user.signature);
  	            }
  	  			params.put("birthday", user.birthday);
  	    		params.put("sex",user.gender);
  	    	    params.put("province",user.province);
  	    	    params.put("city",user.city);
  	    	    params.put("qq",user.qq);
  	    	    params.put("website",user.website);
  	            final String paramsStr = params.toString();
  	            HashMap<String, String> headers = new HashMap<String, String>();
  	            LoginHelper.fillCommonParams(headers, activity, paramsStr);
  	            final HttpConnectionResponse response = LoginHelper.postRequest(Constant.updateUserInfoUrl, headers, paramsStr);
  	            if (!response.isSuccess()) {
  	            	mHandler.post(new Runnable() {
  	            		public void run() {
  		    				Toast.makeText(activity, response.getMessage(), Toast.LENGTH_LONG).show();
  		    			}
  	            	});
  	            } else {
	            	result = true;
	            }
  	  		}
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  		return result;
  	}
  
  	/**
  	 * Reads the list of linked accounts and copies each entry's accountid into accountIdType2, 3
  	 * or 4 of the current user, chosen by its accounttype; other types are ignored. A field whose
  	 * type is absent from the list keeps its previous value.
  	 */
  	public static void refreshAccountBindings(Context ctx) {
    	try {
    		if (CommonUtil.isNetworkConnected(ctx)) {
	    		//判断是否已登录
	        	boolean isLogined = LoginManager.getInstance().isLoggedIn();
	            if (!isLogined) {
	                return;
	            }
	            
	            HashMap<String, String> headers = new HashMap<String, String>();
	            LoginHelper.fillCommonParams(headers, ctx.getApplicationContext(), "");
	            HttpConnectionResponse response = LoginHelper.postRequest(Constant.userAllBindUrl, headers, "");
	            if (response.isSuccess()) {
	            	String jsonStr = response.getBody();
	            	// The body must be a JSON array. Any parse or cast failure jumps to the catch,
	            	// and entries already applied stay in place.
	            	JSONArray ja = new JSONArray(jsonStr);
	            	int jl = ja.length();
	            	CurrentUserInfo at = LoginManager.getInstance().getCurrentUser();
	            	for (int i = 0; i < jl; i++) {
	            		JSONObject jo = ja.getJSONObject(i);
	            		// accounttype must be an Integer and accountid a String; for example
	            		// {"accounttype":4,"accountid":"x"} sets accountIdType4 to "x".
	            		int accounttype = (Integer)jo.get("accounttype") ;
	            		if (accounttype == 2) {
	            			at.accountIdType2 = (String)jo.get("accountid");
	            		} else if (accounttype == 4) {
	            			at.accountIdType4 = (String)jo.get("accountid");
	            		} if (accounttype == 3) {
	            			at.accountIdType3 = (String)jo.get("accountid");
	            		}
	            	}
	            }
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Unlinks one account of type 2, 3 or 4 using the id cached by refreshAccountBindings. On the
	 * handler thread it then clears that cached id on success, or toasts the server message on
	 * failure. Offline shows a toast; not being logged in or any other type returns silently.
	 */
	public static void unbindAccount(final Activity activity, final Handler mHandler, final int accountType) {
		try {
			if (!CommonUtil.isNetworkConnected(activity)) {
				LoginHelper.showToast(activity, R.string.loginsdk_net_err);
				return;
			}
			
			//判断是否已登录
	    	boolean isLogined = LoginManager.getInstance().isLoggedIn();
	        if (!isLogined) {
	            return;
	        }
	        
	        LoginHelper.refreshSession(activity);
	    	
			final CurrentUserInfo currentUser = LoginManager.getInstance().getCurrentUser();
			JSONObject params = new JSONObject();
    		// accesstoken and code are sent empty, so only uid identifies the link being removed.
    		params.put("accesstoken", "");
    		params.put("code", "");
    		if (accountType == 2) {
    			params.put("uid", currentUser.accountIdType2);
    		} else if (accountType == 4) {
    			params.put("uid", currentUser.accountIdType4);
    		} else if (accountType == 3) {
    			params.put("uid", currentUser.accountIdType3);
    		} else {
    			return;
    		}
    		
    		JSONObject paramsJo = new JSONObject();
    		paramsJo.put("accounttype", accountType);
    		paramsJo.put("accountinfo", params);
    		// Action 1 is used here for unlinking, while bindAccount sends action 0 to the same
    		// URL.
    		paramsJo.put("action", 1);
    		final String paramsStr = paramsJo.toString();
    		
    		HashMap<String, String> headers = new HashMap<String, String>();
            LoginHelper.fillCommonParams(headers, activity, paramsStr);
            final HttpConnectionResponse response = LoginHelper.postRequest(Constant.bindOrDelAccountUserUrl, headers, paramsStr);
            // currentUser was captured before the request, so the clearing applies to that object
            // even if LoginManager's current user has been replaced since.
            mHandler.post(new Runnable() {
            	public void run() {
            		if (response.isSuccess()) {
                		Toast.makeText(activity, R.string.account_unbind_success, Toast.LENGTH_LONG).show();
                		if (accountType == 2) {
                			currentUser.accountIdType2 = null;
                		} else if (accountType == 4) {
                			currentUser.accountIdType4 = null;
                		} else if (accountType == 3) {
                			currentUser.accountIdType3 = null;
                		}
                    } else {
                        Toast.makeText(activity, response.getMessage(), Toast.LENGTH_LONG).show();
                    }
            	}
            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts to the handler thread both the dismissal of the progress dialog and the network-error
	 * toast.
	 */
	private static void dismissWithError(final Activity activity, Handler mHandler, final ProgressDialog mDialog) {
		mHandler.post(new Runnable() {
			public void run() {
				mDialog.dismiss();
				Toast.makeText(activity, R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Links the account described by accountinfoJson with action 0. On the handler thread it then
	 * dismisses mDialog, toasts the outcome and finishes the activity whether the request
	 * succeeded or failed. The offline and exception paths go through dismissWithError, so mDialog
	 * is dismissed on those paths too.
	 */
	public static void bindAccount(final Activity activity, final Handler mHandler, final ProgressDialog mDialog, JSONObject accountinfoJson, int accounttype, final String firstSn) {
		try {
			if (!CommonUtil.isNetworkConnected(activity)) {
				dismissWithError(activity, mHandler, mDialog);
				return;
			}
			
			int action = 0;
	        
			LoginHelper.refreshSession(activity);
    		JSONObject paramsJo = new JSONObject();
    	    paramsJo.put("accounttype", accounttype);
    		paramsJo.put("accountinfo", accountinfoJson);
    		paramsJo.put("action", action);
    		final String paramsStr = paramsJo.toString();
            HashMap<String, String> headers = new HashMap<String, String>();
            LoginHelper.fillCommonParams(headers, activity, paramsStr);
            final HttpConnectionResponse response = LoginHelper.postRequest(Constant.bindOrDelAccountUserUrl, headers, paramsStr);
            mHandler.post(new Runnable() {
            	public void run() {
            	    mDialog.dismiss();
                    if (response.isSuccess()) {
                		Toast.makeText(activity, R.string.account_bind_success, Toast.LENGTH_LONG).show();
        	            activity.finish();
                    } else {
                        Toast.makeText(activity, response.getMessage(), Toast.LENGTH_LONG).show();
                        // A non-empty firstSn hands the failure to LoginHandler.handleBindFailure
                        // before the activity is finished.
                        if (!TextUtils.isEmpty(firstSn)) {
	            			LoginHandler.handleBindFailure(activity, firstSn);
	            		}
            			activity.finish();
                    }
            	}
            });
		} catch (Exception e) {
			e.printStackTrace();
			dismissWithError(activity, mHandler, mDialog);
		}
	}
	
	/**
	 * The only method here that moves its work off the caller's thread: the request runs on
	 * ThreadUtil's cached pool and the result is posted back through mHandler. The call returns at
	 * once and gives no result.
	 */
	public static void changePassword(final Activity activity, final Handler mHandler, final String oldPassword, final String newPassword) {
		ThreadUtil.executeCached(new Runnable() {
  	  		@Override
  	  		public void run() {
  	  			try {
  	  				// When not logged in, this returns quietly after ensureLoggedIn has already
  	  				// queued its toast and the start of login.
  	  				if (!ensureLoggedIn(activity, mHandler)) {
  	                    return;
  	                }
  	  				final Context ctx = activity.getApplicationContext();
  	                JSONObject params = new JSONObject();
  	                params.put("newpassword", newPassword);
  	                params.put("oldpassword", oldPassword);
  	                String paramsStr = params.toString();
  	                HashMap<String, String> headers = new HashMap<String, String>();
  	                LoginHelper.fillCommonParams(headers, ctx, paramsStr);
  	                final HttpConnectionResponse response = LoginHelper.postRequest(Constant.changePassWordUrl, headers, paramsStr);
  	                mHandler.post(new Runnable() {
  	                	public void run() {
  	                		if (!response.isSuccess()) {
  	                			Toast.makeText(ctx, response.getMessage(), Toast.LENGTH_LONG).show();
  	                		} else {
  	                            Toast.makeText(ctx, "修改密码成功", Toast.LENGTH_LONG).show();
  	                            //重新存储一次密码
  	                            LoginHelper.setPhonePassword(ctx, newPassword);
  	                            //finish掉activity
  	                            activity.finish();
  	                		}
  	                	}
  	                });
  	  			} catch (Exception e) {
  	  				e.printStackTrace();
  	  			}
  	  		}
  	  	});
  	}
	
	/**
	 * Sends the given profile fields and returns null on success, after starting
	 * LoginHandler.autoLogin, or the server message on failure. Null is also returned after any
	 * exception, so null alone does not prove success.
	 */
	public static String updateProfileDetails(final Activity mActivity, final Handler mHandler, final ProgressDialog mDialog, String faceIcon, String nickname, int sex) {
		String errorMessage = null;
		try {
			final Context c = mActivity.getApplicationContext();
			JSONObject params = new JSONObject();
            // An empty faceIcon or nickname is left out of the body; sex is always included.
            if (!TextUtils.isEmpty(faceIcon)) {
                params.put("faceicon", faceIcon);
            }
            if (!TextUtils.isEmpty(nickname)) {
                params.put("nickname", nickname);
            }
            params.put("sex", sex);
            String paramsStr = params.toString();
            HashMap<String, String> headers = new HashMap<String, String>();
            LoginHelper.fillCommonParams(headers, c, paramsStr);
            final HttpConnectionResponse response = LoginHelper.postRequest(Constant.updateUserInfoUrl, headers, paramsStr);
            if (!response.isSuccess()) {
            	errorMessage = response.getMessage();
            } else {
            	//修改信息完成自动登录
            	LoginHandler.autoLogin(mActivity, mHandler, mDialog);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorMessage;
	}
	
	/**
	 * Like uploadFaceIcon, but with a fixed "jpg" argument and a different size argument to
	 * compressBitmap, and with no network or login check. It does not update headImgUrl; it
	 * returns the faceicon URL, or "" on failure.
	 */
	public static String uploadAvatar(Context c, Bitmap bm, long uid) {
		String faceIcon = "";
		try {
			final String dataString = Base64.encodeToString(LoginHelper.compressBitmap(bm, 3698688, "jpg"), 0);
			JSONObject jo = new JSONObject();
			jo.put("PhotoData", dataString);
			String paramStr = jo.toString();
			HashMap<String, String> headers = new HashMap<String, String>();
            LoginHelper.fillCommonParams(headers, c, paramStr);
            HttpConnectionResponse response = HttpConnection.execute(new HttpConnection.RequestInfo.Builder().url(Constant.uploadUserHeadImgUrl).headers(headers).body(paramStr).requestType(1).build());
            if (response.isSuccess()) {
            	String jsonStr = response.getBody();
				jo = new JSONObject(jsonStr);
				//头像更新，清空缓存
				LoginManager.getInstance().getCurrentUser().faceIconCache = null;
				faceIcon = (String)jo.get("faceicon");
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return faceIcon;
	}
	
	/*
	 * 手机登录
	 */
	public static void loginByPhone(final Activity activity, final Handler mHandler, final String phone, final String password, final String smsCode, final boolean retryCodeIsExpired) {
		// Sends the request on the caller's thread, then handles the reply on the handler thread.
		// A code-1 reply with retryCodeIsExpired clears the session id and runs the whole login
		// again on a cached thread with the flag false, so at most one retry happens and
		// onLoginStart fires again.
		try {
  			if (LoginHandler.loginListener != null) {
		    	LoginHandler.loginListener.onLoginStart();
			}
  			
  			final Context ctx = activity.getApplicationContext();
  	        LoginHelper.initSession(ctx);
  	        
  	        JSONObject jo = new JSONObject();
  	        // The country code is fixed here, so phone is sent without one.
  	        jo.put("phonecountrycode", "86");
  	        jo.put("phonenumber", phone);
  	        jo.put("validatecode", smsCode);
  	        jo.put("password", password);
  		    jo.put("channel", LoginManager.getInstance().getChannel());
  	        final String paramsStr = jo.toString();
  	        
  	        HashMap<String, String> headers = new HashMap<String, String>();
  	        LoginHelper.fillCommonParams(headers, ctx, paramsStr);
            final HttpConnectionResponse response = LoginHelper.postRequest(Constant.loginUrl, headers, paramsStr);
            
            mHandler.post(new Runnable() {
  	    		@Override
  	            public void run() {
  	    			try {
  		    			if (response.getCode() == 1 && retryCodeIsExpired) {
  		                    //清除session后重新登录一次
  		                    LoginHelper.setSessionId((String)null);
  		                    ThreadUtil.executeCached(new Runnable() {
  		                    	@Override
  		                    	public void run() {
  		                    		loginByPhone(activity,mHandler,phone,password,smsCode,false);
  		                    	}
  		                    });
  		                } else if (!response.isSuccess()) {
  		                	Toast.makeText(ctx, response.getMessage(), Toast.LENGTH_LONG).show();
  		            		//通知界面登录失败
  		            		if (LoginHandler.loginListener != null) {
  		               			LoginHandler.loginListener.onLoginFailed();
  		            		}
  		                } else {
  		                	//通知界面登录成功
  		            		if (LoginHandler.loginListener != null) {
  		            			// onLoginSuccess fires before the body is parsed; a parse failure
  		            			// after it is only printed, and no credentials are stored.
  		            			LoginHandler.loginListener.onLoginSuccess();
  		            		}
  		                	
  		                    String jsonStr = response.getBody();
  		                    JSONObject responseJson = new JSONObject(jsonStr);
  		        			// All three values are read before any is stored, so a missing key
  		        			// throws before any LoginHelper state changes.
  		        			long uid = responseJson.getLong("userid");
  		        	        String sessionId = responseJson.getString("SessionId");
  		        	        String autoLoginToken = responseJson.getString("AutoLoginToken");
  		        	        LoginHelper.setSessionId(sessionId);
  		        	        LoginHelper.setUserId(ctx, uid);
  		        	        LoginHelper.setAutoLoginToken(ctx, autoLoginToken);
  		        	        // Remembered as a phone login.
  		        	        LoginHelper.setLoginByPhone(ctx, true);
  		        	        
  		        	        Intent i = new Intent();
			                i.setClass(ctx, UserInfoActivity.class);
			                // Opens UserInfoActivity with isShowChangeUserHeader set to true, then
			                // finishes the calling activity.
			                i.putExtra("isShowChangeUserHeader", true);
			                activity.startActivity(i);
			                activity.finish();
  		                }
  	    			} catch (Exception e) {
  	    				e.printStackTrace();
  	    			}
  	    		}
            });
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
	}
	/**
	 * Refreshes the session and posts the new password together with the SMS code. On success it
	 * toasts, starts login and finishes the activity; on failure it toasts the server message. The
	 * stored phone password is not touched here, unlike in changePassword.
	 */
	public static void resetPassword(final Activity activity, final Handler mHandler, final String phone, final String password, final String smsCode) {
		try {
			final Context ctx = activity.getApplicationContext();
  	        LoginHelper.refreshSession(ctx);
  	        
  	        JSONObject jo = new JSONObject();
  	        jo.put("phonecountrycode", "86");
  	        jo.put("phonenumber", phone);
  	        // This body uses validateCode with a capital C, while loginByPhone sends validatecode.
  	        jo.put("validateCode", smsCode);
  	        jo.put("newpassword", password);
  	        final String paramsStr = jo.toString();
  	        
  	        HashMap<String, String> headers = new HashMap<String, String>();
  	        LoginHelper.fillCommonParams(headers, ctx, paramsStr);
            final HttpConnectionResponse response = LoginHelper.postRequest(Constant.resetPasswordUrl, headers, paramsStr);
            
            mHandler.post(new Runnable() {
  	    		@Override
  	            public void run() {
  	    			if (!response.isSuccess()) {
                        Toast.makeText(ctx, response.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ctx, R.string.account_reset_pwd_success, Toast.LENGTH_LONG).show();
    	                LoginManager.getInstance().startLogin(ctx, null, null);
                        activity.finish();
                    }
  	    		}
            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requires a live session through ensureLoggedIn, then links the new phone number using the
	 * SMS code. On success the in-memory mobile is updated and the activity is finished; on
	 * failure the server message is toasted.
	 */
	public static void bindNewPhone(final Activity activity, final Handler mHandler, final String phone, final String smsCode) {
		try {
			if (!ensureLoggedIn(activity, mHandler)) {
                return;
            }
            final Context ctx = activity.getApplicationContext();
            JSONObject params = new JSONObject();
            params.put("newcountrycode", "86");
            params.put("newnumber", phone);
            params.put("validateCode", smsCode);
            String paramsStr = params.toString();
            HashMap<String, String> headers = new HashMap<String, String>();
            LoginHelper.fillCommonParams(headers, ctx, paramsStr);
            final HttpConnectionResponse response = LoginHelper.postRequest(Constant.bindUserPhoneUrl, headers, paramsStr);
            mHandler.post(new Runnable() {
            	public void run() {
            		if (!response.isSuccess()) {
	                	Toast.makeText(ctx, response.getMessage(), Toast.LENGTH_LONG).show();
	                } else {
	                	try {
	                		// Any exception in this branch is printed, and the toast and finish
	                		// that follow it are skipped.
	                		LoginManager.getInstance().getCurrentUser().mobile = phone;
	                		Toast.makeText(ctx, R.string.account_bind_success, Toast.LENGTH_LONG).show();
	                		activity.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
	                }
            	}
            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取验证码
	 */
	public static HttpConnectionResponse requestSmsCode(Context context, String phone) throws JSONException {
		// Sends the phone number to the SMS code URL through HttpConnection.execute with
		// requestType 5 and a fixed key, and returns the raw response for the caller to inspect.
		// No network check, session setup or exception handling is done here, and JSONException
		// propagates to the caller.
		JSONObject jo = new JSONObject();
        jo.put("phonecountrycode", "86");
        jo.put("phonenumber", phone);
        String paramsStr = jo.toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        LoginHelper.fillCommonParams(headers, context, paramsStr);
        HttpConnectionResponse response = HttpConnection.execute(new HttpConnection.RequestInfo.Builder().url(Constant.sendVerifyCodeUrl).headers(headers).body(paramsStr).requestType(5).key("AMdMu8yuQx:Tjzx\\wSHTI8bl").build());
		return response;
	}
	
	/*
	 * 手机注册
	 */
	public static HttpConnectionResponse registerByPhone(Context context, String registerToken, String phone, String smsCode) throws JSONException {
		// Refreshes the session and registers with the token, phone number and SMS code. On
		// success it stores the session id, user id and auto-login token as loginByPhone does, but
		// does not set the login-by-phone flag. The response is returned either way; a success
		// body missing any of the three keys throws JSONException before anything is stored.
		LoginHelper.refreshSession(context);
        JSONObject jo = new JSONObject();
        jo.put("registertoken", registerToken);
        jo.put("phonecountrycode", "86");
        jo.put("phonenumber", phone);//手机号
        jo.put("validateCode", smsCode);//验证码
        jo.put("channel", LoginManager.getInstance().getChannel());
        String paramsStr = jo.toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        LoginHelper.fillCommonParams(headers, context, paramsStr);
        HttpConnectionResponse response = LoginHelper.postRequest(Constant.registerUrl, headers, paramsStr);
        
        if (response.isSuccess()) {
			String jsonStr = response.getBody();
			JSONObject responseJson = new JSONObject(jsonStr);
			long uid = responseJson.getLong("userid");
	        String sessionId = responseJson.getString("SessionId");
	        String autoLoginToken = responseJson.getString("AutoLoginToken");
	        LoginHelper.setSessionId(sessionId);
	        LoginHelper.setUserId(context, uid);
	        LoginHelper.setAutoLoginToken(context, autoLoginToken);
        }
        return response;
	}
}
