/*
 * Connects to the push service and obtains a push token, reporting the outcome through
 * PushCallback. init gives up on devices below Jelly Bean, connects through HMSAgent and, on
 * result code zero, enables both message kinds and requests the token. If the request succeeds
 * while the shared token c_2.a is still empty, the code waits on the main handler for a token
 * broadcast from HuaweiPushRevicer, racing it against a three-second timeout. notifyResult then
 * settles the token and toggles message reception to match.
 */
package com.huawei.android.hms.agent.push;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.HuaweiPushRevicer;
import com.huawei.android.hms.agent.common.HMSAgent;

public class PushAgent {

    /**
     * A Handler built with no arguments binds to the looper of the thread that loads this class,
     * so that thread needs a looper.
     */
    public static final Handler mainHandler = new Handler();

    // 等待 token 广播的超时任务
    private static Runnable tokenTimeout;

    public static void init(Application app, final PushCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        HMSAgent.init(app);
        HMSAgent.connect(new com.huawei.android.hms.agent.common.a.a_2() {
            @Override
            public void a(int i) {
                Log.e("xxxx", "onConnect=" + i);
                // Any nonzero connect code reports failure without requesting a token.
                if (i == 0) {
                    enableNormalMsg(true);
                    enableNotifyMsg(true);
                    fetchPushToken(callback);
                } else if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    public static void fetchPushToken(final PushCallback callback) {
        HMSAgent.a_2.a(new com.huawei.android.hms.agent.a.a.c_2() {
            @Override
            public void a(int code) {
                boolean ret = (code == 0);

                // 请求成功但还没有 token 时，等待 token 广播，最多 3 秒
                if (ret && TextUtils.isEmpty(c_2.a)) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                    // Only one timeout is kept, so a new wait cancels the one still pending before
                    // replacing it.
                    mainHandler.removeCallbacks(tokenTimeout);
                    // The one-element array lets the timeout, created first, reach the listener
                    // instance that is assigned below.
                    final HuaweiPushRevicer.Listener[] tokenListener = new HuaweiPushRevicer.Listener[1];
                    tokenTimeout = new Runnable() {
                        @Override
                        public void run() {
                            HuaweiPushRevicer.removeListener(tokenListener[0]);
                            boolean binded = !TextUtils.isEmpty(c_2.a);
                            notifyResult(callback, binded);
                        }
                    };
                    mainHandler.postDelayed(tokenTimeout, 3000);
                    HuaweiPushRevicer.addListener(tokenListener[0] = new HuaweiPushRevicer.Listener() {
                        @Override
                        public void onReceive(Intent data) {
                            // Unrelated broadcasts are ignored and listening continues. Only the
                            // token-update action ends the wait, and the token is read from an
                            // extra keyed by that same action string.
                            if (data == null || !"action.updateToken".equals(data.getAction())) {
                                return;
                            }
                            // Removing the listener and cancelling the timeout before notifying
                            // keeps this wait from reporting twice.
                            HuaweiPushRevicer.removeListener(this);
                            mainHandler.removeCallbacks(tokenTimeout);
                            c_2.a = data.getStringExtra("action.updateToken");
                            boolean binded = !TextUtils.isEmpty(c_2.a);
                            notifyResult(callback, binded);
                        }
                    });
                    return;
                }
                // Failed requests, and successful ones where a token is already present, are
                // reported at once.
                notifyResult(callback, ret);
            }
        });
    }

    /**
     * On success the token is handed to a_2.a(context).a(token). Otherwise a token is read back
     * from a_2.a(context).a(), and a non-empty one turns the result into success. Example: a
     * failed request after an earlier saved token enables messages and reports true.
     */
    private static void notifyResult(PushCallback callback, boolean binded) {
        Log.e("xxxx", "binded=" + binded);
        if (binded) {
            com.huawei.android.hms.agent.a_2.a(HMSAgent.sContext).a(c_2.a);
            enableMessages(true);
        } else {
            c_2.a = com.huawei.android.hms.agent.a_2.a(HMSAgent.sContext).a();
            if (TextUtils.isEmpty(c_2.a)) {
                enableMessages(false);
            } else {
                enableMessages(true);
                binded = true;
            }
        }
        if (callback != null) {
            callback.onResult(binded);
        }
    }

    //对应 enableReceiveNotifyMsg + enableReceiveNormalMsg
    public static void enableMessages(boolean enable) {
        enableNormalMsg(enable);
        enableNotifyMsg(enable);
    }

    //此接口用来开启/关闭Push透传消息的接收。
    public static void enableNormalMsg(boolean enable) {
        HMSAgent.a_2.a(enable, new com.huawei.android.hms.agent.a.a.a_2() {
            @Override
            public void a(int code) {
                Log.e("xxxx", "enableReceiveNormalMsg=" + code);
            }
        });
    }

    //此接口用来开启/关闭Push通知栏消息的接收。
    public static void enableNotifyMsg(boolean enable) {
        HMSAgent.a_2.a(enable, new com.huawei.android.hms.agent.a.a.b_2() {
            @Override
            public void a(int code) {
                Log.e("xxxx", "enableReceiveNotifyMsg=" + code);
            }
        });
    }

    public static void destroy() {
        HMSAgent.destroy();
    }

    /**
     * This may be empty until a fetch succeeds or notifyResult reads a token back.
     */
    public static String getToken() {
        return c_2.a;
    }

    /**
     * In a fetch, onComplete comes only when the broadcast wait starts, and onResult follows once
     * with the final state; init failures report onResult(false) directly.
     */
    public interface PushCallback {
        void onResult(boolean binded);

        /**
         * 请求成功但尚无 token、开始等待 token 广播时回调
         */
        void onComplete();
    }
}
