/*
 * Starts WeChat, QQ and Weibo logins through their SDKs, forwards activity results back to them,
 * and opens the common and Baidu login screens by intent action. The SDK handles are static:
 * initWeChatApi creates wxApi, initQqLogin creates tencent and qqLoginListener, and loginWithWeibo
 * creates ssoHandler. All four are cleared when a MainActivity is destroyed. initWeChatApi must
 * run before loginWithWeChat, and initQqLogin before loginWithQq and onQqActivityResult.
 */
package com.vellano.account.login.model;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.vellano.account.login.MainActivity;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.sso.QQLoginListener;
import com.vellano.account.login.sso.WBLoginListener;
import com.solvelia.account.R;
import com.dalneno.sdk.common.CommonUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.common.UIListenerManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class ThirdPartLoginHandler {
	
	private static IWXAPI wxApi;
	private static Tencent tencent;
	private static IUiListener qqLoginListener;
	private static SsoHandler ssoHandler;
	
	public static String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
	
	
	public static void initWeChatApi(Context context) {
		try {
			// The application context is used so the SDK handle holds no activity.
			final Context appContext = context.getApplicationContext();
			wxApi = WXAPIFactory.createWXAPI(appContext, LoginConfig.wxAppId, true);
			wxApi.registerApp(LoginConfig.wxAppId);
			// Cleanup is registered only when the application context is an Application; each call
			// registers another callback.
			if(appContext instanceof Application) {
				Application app = (Application)appContext;
				app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					
					@Override
					public void onActivityStopped(Activity activity) {}
					
					@Override
					public void onActivityStarted(Activity activity) {}
					
					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
					
					@Override
					public void onActivityResumed(Activity activity) {}
					
					@Override
					public void onActivityPaused(Activity activity) {}
					
					@Override
					public void onActivityDestroyed(Activity activity) {
						// Only a destroyed MainActivity triggers cleanup: it detaches WeChat,
						// removes the Tencent listener for request code 11101, drops all four
						// handles and unregisters this callback so it runs once.
						if(activity instanceof MainActivity) {
							try {
								wxApi.detach();
								UIListenerManager.a().a(11101);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							wxApi = null;
							tencent = null;
							qqLoginListener = null;
							ssoHandler = null;
							
							activity.getApplication().unregisterActivityLifecycleCallbacks(this);
						}
					}
					
					@Override
					public void onActivityCreated(Activity activity, Bundle bundle) {}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loginWithWeChat(Context context) {
		context = context.getApplicationContext();
		// Installation is checked before the network, so a missing app is reported even when
		// offline.
		if(!isPackageInstalled(context, "com.tencent.mm")) {
			Toast.makeText(context, "您尚未安装微信", Toast.LENGTH_LONG).show();
		} else if(!CommonUtil.isNetworkConnected(context)) {
			LoginHelper.showToast(context, R.string.loginsdk_net_err);
		} else {
			Toast.makeText(context, "微信登录跳转中...", Toast.LENGTH_SHORT).show();
			try {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "dian91_login";
				// If wxApi is null because init was skipped or cleanup ran, the call throws and
				// the exception is only logged.
				wxApi.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static void initQqLogin(Activity activity, Handler mHandler, ProgressDialog progressDialog) {
		try {
			Context appcontext = activity.getApplicationContext();
			tencent = Tencent.createInstance(LoginConfig.qqAppId, appcontext);
			// Login results reach the app through this listener, which is bound to the given
			// activity, handler and dialog.
			qqLoginListener = new QQLoginListener(activity, mHandler, progressDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void loginWithQq(Activity activity) {
		Context context = activity.getApplicationContext();
		if(!CommonUtil.isNetworkConnected(context)) {
			LoginHelper.showToast(context, R.string.loginsdk_net_err);
		} else {
			try {
				// Both branches end in a login; a still-valid session is logged out first, so the
				// user always goes through a fresh login.
				if (!tencent.isSessionValid()) {
					Toast.makeText(context, "QQ登录跳转中..", Toast.LENGTH_LONG).show();
					tencent.login(activity, "all", qqLoginListener);
				} else {
					tencent.logout(activity);
					Toast.makeText(context, "QQ登录跳转中..", Toast.LENGTH_LONG).show();
					tencent.login(activity, "all", qqLoginListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void onQqActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 11101 with RESULT_OK is handed to the Tencent SDK; any other result is
		// ignored.
		if (requestCode == 11101) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					tencent.handleLoginData(data, qqLoginListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public static void loginWithWeibo(Activity activity, Handler mHandler, ProgressDialog progressDialog) {
		try {
			Context context = activity.getApplicationContext();
			if(!CommonUtil.isNetworkConnected(context)) {
				LoginHelper.showToast(context, R.string.loginsdk_net_err);
			} else {
				Toast.makeText(context, "微博登录跳转中..", Toast.LENGTH_LONG).show();
				// A new SsoHandler is kept per attempt so onWeiboActivityResult can deliver the
				// result to it.
				ssoHandler = new SsoHandler(activity);
				ssoHandler.authorize(new WBLoginListener(activity, mHandler, progressDialog));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onWeiboActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Results that arrive before any Weibo login, or after cleanup, are ignored.
			if(ssoHandler != null) ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	public static void startCommonLogin(Context context, int method) {
		if(!CommonUtil.isNetworkConnected(context)) {
			Toast.makeText(context.getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
		} else {
			// Implicit intent resolved by action string; the type extra carries the chosen method.
			Intent mIntent = new Intent("com.vellano.account.login.CommonLoginActivity");
			mIntent.putExtra("type", method);
			context.startActivity(mIntent);
		}
	}

	public static void startBaiduLogin(Context context) {
		if(!CommonUtil.isNetworkConnected(context)) {
			Toast.makeText(context.getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
		} else {
			Intent mIntent = new Intent("com.vellano.account.login.BaiduLoginActivity");
			context.startActivity(mIntent);
		}
	}
	
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// getPackageInfo throws when the package is absent, and any exception is treated as
			// not installed.
			pm.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
}
