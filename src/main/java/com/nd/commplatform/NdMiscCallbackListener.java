/*
 * A static registry of callback interfaces with one listener slot for each. A setter replaces
 * whatever listener was in that slot, and passing null turns the notification off. Each notify
 * method calls its slot only when a listener is set, so events with no listener are dropped
 * without error. Login statuses are converted by CodeConverter.toLoginResult before delivery. Pay
 * results clear their slot after one call. The session-invalid and login-process slots are public
 * fields that can be assigned directly, and the others go through setters.
 */
package com.nd.commplatform;

import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.internal.impl.CodeConverter;

public class NdMiscCallbackListener {
	// 定义接口: OnPlatformBackground
	public interface OnPlatformBackground {
		// 定义监听函数
		public void onPlatformBackground();
	}

	public interface OnUserInfoChangeListener {
		// 定义监听函数
		public void onUserInfoChange(int result);
	}
	
	public interface OnOAuthListener {
		void onOAuth(int result, NdThirdAccountTypeInfo typeInfo);
	}
	
	// 定义接口: OnSessionInvalidListener
	public interface OnSessionInvalidListener {
		// 定义监听函数
		public void onSessionInvalid();
	}

	// Session失效监听器
	public static OnSessionInvalidListener sessionInvalidListener = null;

	// 登录进度监听器
	public interface OnLoginProcessListener {
		// 定义监听函数
		public void onLoginProcess(int result);
	}

	// 登录进度监听器
	public static OnLoginProcessListener loginProcessListener = null;
	
	// OAuth监听器
	private static OnOAuthListener oAuthListener = null;

	// 用户信息变更接口
	private static OnUserInfoChangeListener userInfoChangeListener = null;

	// 账号切换接口
	public interface OnSwitchAccountListener {
		public void onSwitchAccount(int result);
	}

	// 账号切换接口变量
	private static OnSwitchAccountListener switchAccountListener = null;
	
	/**
	 * Nothing is queued when no listener is set, so a later registration does not receive earlier
	 * events.
	 */
	public static void notifySessionInvalid() {
		if (null != sessionInvalidListener) {
			sessionInvalidListener.onSessionInvalid();
		}
	}

	public static void notifyUserInfoChange(int result) {
		if (null != userInfoChangeListener) {
			userInfoChangeListener.onUserInfoChange(result);
		}
	}
	
	public static void notifyOAuth(int result, NdThirdAccountTypeInfo typeInfo) {
		if (null != oAuthListener) {
			oAuthListener.onOAuth(result, typeInfo);
		}
	}

	/**
	 * Only the most recent listener is kept, and an earlier one stops receiving login results.
	 */
	public static void setLoginProcessListener(OnLoginProcessListener listener) {
		loginProcessListener = listener;
	}

	public static void setOnOAuthListener(OnOAuthListener listener) {
		oAuthListener = listener;
	}

	public static void setOnUserInfoChangeListener(OnUserInfoChangeListener listener) {
		userInfoChangeListener = listener;
	}

	/**
	 * The result code is passed through unchanged.
	 */
	public static void notifySwitchAccount(int result) {
		if (null != switchAccountListener) {
			switchAccountListener.onSwitchAccount(result);
		}
	}

	// 支付监听器
	public interface OnPayProcessListener {
		// 定义监听函数
		public void onPayProcess(int result);
	}

	// 支付监听器变量
	private static OnPayProcessListener payProcessListener = null;

	public static void setOnPayProcessListener(OnPayProcessListener listener) {
		payProcessListener = listener;
	}

	/**
	 * The listener gets the converted code, not the raw status, so code comparing against
	 * PendingActions results must use the converted form.
	 */
	public static void notifyLoginProcess(int status) {
		if (null != loginProcessListener) {
			loginProcessListener.onLoginProcess(CodeConverter.toLoginResult(status));
		}
	}

	// 支付结果只回调一次
	public static void notifyPayProcess(int status) {
		// Because the slot is cleared, every later payment needs setOnPayProcessListener again or
		// its result is silently dropped.
		if (null != payProcessListener) {
			payProcessListener.onPayProcess(status);
			payProcessListener = null;
		}
	}
}
