/* Stand-in for the Huawei HMS Agent kit (vendor code, not available): no HMS push service on this device. */
package com.huawei.android.hms.agent.common;

import android.app.Application;
import android.content.Context;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * Answers every connect and push call at once with RESULT_NO_SERVICE and never gives a token; init
 * only keeps the application context.
 */
public final class HMSAgent {
    /** Result code of every call: the HMS service is not there. */
    public static final int RESULT_NO_SERVICE = -1;

    public static Context sContext;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        sContext = app.getApplicationContext();
        return true;
    }

    public static void connect(ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(RESULT_NO_SERVICE);
        }
    }

    public static void destroy() {
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_NO_SERVICE);
            }
        }

        public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_NO_SERVICE);
            }
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_NO_SERVICE);
            }
        }
    }
}
