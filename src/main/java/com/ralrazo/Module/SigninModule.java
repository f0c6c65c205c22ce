/*
 * Holds sign-in and sign-in-ad state in static fields, backed by ConfigHelper storage. initConfig
 * must run before any method that reads or writes configHelper, or those calls throw
 * NullPointerException. Remote data comes from two background requests: the sign-in config is
 * cached after its first complete response, while the user record is fetched on every call. Dates
 * are compared as strings from DateInfoFormatterUtil.formatDate. Sign date and sign day are stored
 * under keys suffixed with the current uid, and resetSignState drops their in-memory copies so
 * they reload.
 */
package com.ralrazo.Module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.request.RequestParams;
import com.ralrazo.request.SigninConfigRequest.SigninConfigRequest;
import com.ralrazo.request.SigninConfigRequest.SigninConfigRequestParams;
import com.ralrazo.request.SigninConfigRequest.SigninConfigResult;
import com.ralrazo.request.SigninUserRequest.SigninUserRequest;
import com.ralrazo.request.SigninUserRequest.SigninUserResult;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.NewsUrlUtil;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.UrlCoder;

import java.util.Date;

public class SigninModule {

    private static ConfigHelper configHelper;

    /**
     * Callback for both requests; each request path calls onResult once, possibly with null.
     */
    public interface IRequestListener<T> {
        void onResult(T result);
    }
    private static String adUrl = "";
    private static String signinUrl = "";

    // 弹窗签到默认关闭
    private static boolean signinEnabled = false;
    // 签到通知时间
    private static String signinNotifyTime;
    // 记录上次签到时间
    private static String lastSignDate;
    // 记录上次广告弹出时间
    private static String signinAdDate;
    // 当天广告展示次数
    private static int adShowCount;

    /**
     * -1 means not yet read from storage; getSignDay loads it on first use, and resetSignState
     * sets it back to -1.
     */
    private static int signDay = -1;

    /**
     * First complete config result; once set, it is returned without a new request.
     */
    private static SigninConfigResult.Response.Result cachedConfig;

    public static void initConfig(Context context) {
        configHelper = ConfigHelper.getInstance(context);
    }

    public static boolean isSigninEnabled() {
        return signinEnabled;
    }

    public static void setSigninEnabled(boolean enable) {
        signinEnabled = enable;
    }

    public static void setSigninUrl(String url) {
        signinUrl = url;
    }

    public static String getAdUrl() {
        return adUrl;
    }

    public static void setAdUrl(String url){
        adUrl = url;
    }

    public static Intent getSigninIntent(Context context) {
        return JumpUrlControl.getJumpIntent(context, "https://weatherapi.example?cAct=237");
    }

    /**
     * Adds userId and the URL-encoded session ID, as username, to signinUrl, then starts the jump
     * intent only when one could be built.
     */
    public static void openSigninUrl(Context context) {
        String targetUrl = NewsUrlUtil.appendParam(signinUrl, "userId",
            LoginSdk.getCurrentUid());
        targetUrl = NewsUrlUtil.appendParam(targetUrl, "username",
            UrlCoder.encode(LoginSdk.getSessionId()));

        Intent intent = JumpUrlControl.getJumpIntent(context, targetUrl);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * With a null listener no request is made. A cache hit answers synchronously on the calling
     * thread; otherwise the answer arrives in the background request's callback.
     */
    public static void requestSigninConfig(final IRequestListener<SigninConfigResult.Response.Result> listener) {
        if (listener != null) {
            if (cachedConfig != null) {
                listener.onResult(cachedConfig);
            } else {
                SigninConfigRequest request = new SigninConfigRequest();
                request.requestBackground(new SigninConfigRequestParams(), new SigninConfigRequest.SigninConfigOnResponseListener() {
                    @Override
                    public void onRequestSuccess(SigninConfigResult signinConfigResult) {
                        if (signinConfigResult != null && signinConfigResult.response != null && signinConfigResult.response.result != null) {
                            cachedConfig = signinConfigResult.response.result;
                            if (listener != null) {
                                listener.onResult(cachedConfig);
                            }
                        } else {
                            // An incomplete response leaves the cache unchanged and passes its
                            // current value, which is null on a first request.
                            if (listener != null) {
                                listener.onResult(cachedConfig);
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(SigninConfigResult signinConfigResult) {
                        // Failure also returns the cached value, so callers get null until a
                        // complete response has been cached.
                        if (listener != null) {
                            listener.onResult(cachedConfig);
                        }
                    }
                });
            }
        }
    }

    public static void requestSigninUser(final IRequestListener<SigninUserResult.Response.Result> listener) {
        fetchSigninUser(listener);
    }

    /**
     * Makes a new request on every call; the URL embeds the current uid and the URL-encoded
     * session ID. The listener gets the result object, or null when any level of the response is
     * missing or the request fails.
     */
    public static void fetchSigninUser(final IRequestListener<SigninUserResult.Response.Result> listener){
        SigninUserRequest request = new SigninUserRequest();
        String targetUrl = String.format("https://weatherapi.example/api/signin/user?userId=%s&username=%s", LoginSdk.getCurrentUid() + "", UrlCoder.encode(LoginSdk.getSessionId()));
        request.setUrl(targetUrl);

        request.requestBackground(new RequestParams(), new SigninUserRequest.SigninUserOnResponseListener() {
            @Override
            public void onRequestSuccess(SigninUserResult signinUserResult) {
                if (signinUserResult != null && signinUserResult.response != null && signinUserResult.response.result != null) {
                    if (listener != null) {
                        listener.onResult(signinUserResult.response.result);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                }
            }

            @Override
            public void onRequestFail(SigninUserResult signinUserResult) {
                Log.e("xxx","onRequestFail:"+signinUserResult.getErrorMsg());
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        });
    }

    /**
     * Clears only the in-memory copies; stored values stay, and the next isSignedToday or
     * getSignDay reads them again under the uid current at that time.
     */
    public static void resetSignState() {
        lastSignDate = null;
        signDay = -1;
    }

    // 记录通知签到时间
    public static void setNotifySigninTime(String time) {
        signinNotifyTime = time;
        // Updates memory and storage together and commits at once.
        configHelper.putString("notifySigninTime", time);
        configHelper.commit();
    }

    // 获取通知签到时间
    public static String getNotifySigninTime() {
        if (signinNotifyTime != null) {
            return signinNotifyTime;
        }

        // The empty default is cached too, so an unset time is read from storage only once.
        signinNotifyTime = configHelper.getString("notifySigninTime", "");
        return signinNotifyTime;
    }

    // 清空签到通知时间
    public static void clearNotifySigninTime() {
        signinNotifyTime = null;
        configHelper.remove("notifySigninTime");
        configHelper.commit();
    }

    // 记录签到时间
    public static void recordSignDate() {
        DateInfo date = new DateInfo(new Date());
        lastSignDate = DateInfoFormatterUtil.formatDate(date);
        // The key carries the uid, so each account has its own last sign date.
        String key = String.format("updateLastSignDate_%d", LoginSdk.getCurrentUid());
        configHelper.putString(key, lastSignDate);
    }

    // 是否已经签到
    public static boolean isSignedToday() {
        if (lastSignDate == null) {
            String key = String.format("updateLastSignDate_%d", LoginSdk.getCurrentUid());
            lastSignDate = configHelper.getString(key, "");
        }
        DateInfo date = new DateInfo(new Date());
        String nowDate = DateInfoFormatterUtil.formatDate(date);
        // True only when the stored date equals today's formatted date; an empty stored value
        // never matches.
        return TextUtils.equals(nowDate, lastSignDate);
    }

    public static void setSignDay(int day) {
        // Writes storage only; a value getSignDay has already cached stays in memory until
        // resetSignState.
        String key = String.format("updateSignDay_%d", LoginSdk.getCurrentUid());
        configHelper.putInt(key, day);
    }

    public static int getSignDay() {
        if (-1 == signDay) {
            String key = String.format("updateSignDay_%d", LoginSdk.getCurrentUid());
            // A missing key gives 0.
            signDay = configHelper.getInt(key, 0);
        }
        return signDay;
    }

    public static void recordAdShown() {
        DateInfo date = new DateInfo(new Date());
        signinAdDate = DateInfoFormatterUtil.formatDate(date);
        adShowCount += 1;
        // Stores the date text with the count appended, for example a 10-character date followed
        // by 2 after the second show; shouldShowSigninAd parses this format back.
        configHelper.putString("notifySigninAdDate", signinAdDate + adShowCount);
    }

    public static void resetAdShowCount() {
        // Acts only when test mode is enabled, then wipes both the stored and the in-memory ad
        // count.
        if (TestControl.getInstance().isTestEnabled()) {
            configHelper.remove("notifySigninAdDate");
            configHelper.commit();
            adShowCount = 0;
            signinAdDate = null;
        }
    }

    /**
     * Returns false whenever adUrl is empty; otherwise true on a new day, or while today's count
     * is below 3.
     */
    public static boolean shouldShowSigninAd() {
        boolean result = false;
        if (!TextUtils.isEmpty(adUrl)) {
            int tmpAdShowedCount = 0;
            if (signinAdDate == null) {
                String configDate = configHelper.getString("notifySigninAdDate", ""); // "2020-06-04"
                // The length of the sample pattern, 10, is taken as the date length; anything
                // after it is the count.
                int datelen = "2020-06-04".length();
                if (TextUtils.isEmpty(configDate)) {
                    tmpAdShowedCount = 0;
                } else if (configDate.length() > datelen) {
                    signinAdDate = configDate.substring(0, datelen);
                    configDate = configDate.substring(datelen);
                    tmpAdShowedCount = MathUtil.toInt(configDate);
                } else {
                    // A bare date with no count counts as one show.
                    signinAdDate = configDate;
                    tmpAdShowedCount = 1;
                }
            }
            DateInfo date = new DateInfo(new Date());
            String nowDate = DateInfoFormatterUtil.formatDate(date);
            boolean same = TextUtils.equals(nowDate, signinAdDate);
            if (same) {
                // A parsed count replaces the in-memory one only when positive; a count of zero
                // leaves adShowCount as it is.
                if (tmpAdShowedCount > 0) {
                    adShowCount = tmpAdShowedCount;
                }
            } else {
                // Only this branch resets the count for a new day; recordAdShown never does, so
                // this check has to run before recordAdShown on each new day.
                adShowCount = 0;
            }
            // Worked example: the stored date is today with count 3, so adShowCount becomes 3, and
            // since same is true and 3 < 3 is false, the ad is not shown.
            result = !same || adShowCount < 3;
        }
        return result;
    }

    // 弹出提示获奖的dialog
    public static void showPointsDialog(Context context, final int score, final LoginSdk.LoginCallBack callBack) {
        // setCancelable(false) below leaves the two buttons as the way to close: Cancel reports
        // onLoginError(-1), and Login passes callBack to LoginSdk.login.
        CommonAlertDialog dialog = new CommonAlertDialog(context).build();
        dialog.setTitle(String.format("您已经获得%d积分", score))
        .setMessage(String.format("您已经获得%d积分，需要登录账号累积您的积分。积分可以用于抽奖获取话费、会员卡等福利。", score))
        .setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onLoginError(-1);
                }
            }
        })
        .setPositiveButton("登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginSdk.login(v.getContext(), callBack);
            }
        })
        .setCancelable(false)
        .show();
    }
}
