/*
 * Connects to the HMS push service through HMSAgent, obtains a push token, switches message
 * reception on or off and reports through IPushStatuCallback. connectPush must run first: it
 * initialises HMSAgent and, on a successful connect, enables both message kinds and calls
 * fetchToken. fetchToken applies the outcome at once, or, when the service reports success but
 * GetTokenApi.a is still empty, waits for an "action.updateToken" broadcast relayed by
 * HuaweiPushRevicer. applyToken saves a fresh token or falls back to the stored one, then enables
 * or disables push to match.
 */
package com.huawei.android.hms.agent.push;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.HuaweiPushRevicer;
import com.huawei.android.hms.agent.HuaweiPushConfigHelper;
import com.huawei.android.hms.agent.common.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * 华为推送帮助类
 * */
public class HuaweiPushUtil {
	
	private HuaweiPushUtil() {}
	
	/**
	 * 华为Push连接即注册
	 * 
	 * */
	public static void connectPush(Application app, final IPushStatuCallback callback) {
		// Below API 16 push is reported unavailable without touching HMSAgent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			if (null != callback) {
				callback.onResult(false);
			}
			
		} else {
	        HMSAgent.init(app);
	        HMSAgent.connect(new ConnectHandler() {
	            @Override
	            public void onConnect(int rst) {
	            	Log.e("xxxx", "onConnect=" + rst);
	            	
	            	// A code of 0 counts as connected; any other code goes straight to
	            	// onResult(false).
	            	if (rst ==  0) {
	            		enableNormalMsg(true);
	            		enableNotifyMsg(true);
	            		fetchToken(callback);
	            	} else if (null != callback) {
	            		callback.onResult(false);
	            	}
	            }
	        });
		}
	}
	
	/**
	 * 去华为获取Token ,在回调中进行处理，处理后通过IPushStatuCallback回调回来
	 * */
	public static void fetchToken(final IPushStatuCallback callback) {
		HMSAgent.Push.getToken(new GetTokenHandler() {
			@Override
			public void onResult(int rst) {
				boolean binded = rst == 0;
				//华为绑定状态下，token可能为空
				if (binded && TextUtils.isEmpty(GetTokenApi.a)) {
					// onTokenUpdate tells the caller the result is delayed; the listener below
					// then supplies the token.
					if (null != callback) callback.onTokenUpdate();
					HuaweiPushRevicer.addListener(new HuaweiPushRevicer.Listener() {
						@Override
						public void onReceive(Intent intent) {
							if(null != intent && "action.updateToken".equals(intent.getAction()) ) {
								// The listener removes itself on the first matching broadcast, so
								// later token broadcasts do not call back again.
								HuaweiPushRevicer.removeListener(this);
								
								GetTokenApi.a = intent.getStringExtra("action.updateToken");
								// An empty extra counts as not bound, which sends applyToken to
								// the stored fallback.
								boolean binded = (!TextUtils.isEmpty(GetTokenApi.a));
								applyToken(callback, binded);
							}
						}
					});
				} else {
					applyToken(callback, binded);
				}
			}
		});
	}
	
	private static void applyToken(IPushStatuCallback callback, boolean binded) {
		Log.e("xxxx", "binded=" + binded);
		
		if (binded) {
			HuaweiPushConfigHelper.getInstance(HMSAgent.sContext).setToken(GetTokenApi.a);
			enablePush(true);
		} else {
			// Fallback example: a failed fetch with "abc" saved earlier still enables push and
			// reports true; with nothing saved getToken gives "", push is disabled and false is
			// reported.
			GetTokenApi.a = HuaweiPushConfigHelper.getInstance(HMSAgent.sContext).getToken();
			if(!TextUtils.isEmpty(GetTokenApi.a)) {
				enablePush(true);
				binded = true;
			} else {
				enablePush(false);
			}
		}
		
		if (null != callback) callback.onResult(binded);
	}
	
	/**
	 * 打开或关闭推送
	 * */
	public static void enablePush(boolean enable) {
		// Both message kinds are switched together; each handler only logs its result code.
		enableNormalMsg(enable);
		enableNotifyMsg(enable);
	}
	
	/**
	 *  打开或关闭普通消息推送
	 */
	public static void enableNormalMsg(boolean enable) {
		HMSAgent.Push.enableReceiveNormalMsg(enable, new EnableReceiveNormalMsgHandler() {
			@Override
			public void onResult(int rst) {
				Log.e("xxxx", "enableReceiveNormalMsg=" + rst);
			}
		});
	}
	
	/**
	 *  打开或关闭通知消息推送
	 */
	public static void enableNotifyMsg(boolean enable) {
		HMSAgent.Push.enableReceiveNotifyMsg(enable, new EnableReceiveNotifyMsgHandler() {
			@Override
			public void onResult(int rst) {
				Log.e("xxxx", "enableReceiveNotifyMsg=" + rst);
			}
		});
	}
	
	/**
	 * 华为Push去注册
	 * 
	 * */
	public static void destroy() {
		HMSAgent.destroy();
	}
	
	/**
	 * 华为Push得到token
	 * 
	 * */
	public static String getToken() {
		// Reads GetTokenApi.a as last assigned by fetchToken's listener or applyToken.
		return GetTokenApi.a;
	}
	
	/**
	 * onTokenUpdate fires only while the token waits for a broadcast; onResult gives the final
	 * bound state of a connect or fetch.
	 */
	public interface IPushStatuCallback {
		public void onTokenUpdate();
		public void onResult(boolean isOk);
	}
}
