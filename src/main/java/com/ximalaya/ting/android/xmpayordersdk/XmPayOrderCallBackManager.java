/*
 * Holds one shared map from string keys to pay-order listeners, so a listener stored under a key
 * can be fetched later until release clears it.
 */
package com.ximalaya.ting.android.xmpayordersdk;

import java.util.HashMap;
import java.util.Map;

public class XmPayOrderCallBackManager {
    private static XmPayOrderCallBackManager mInstance;
    private Map<String, IXmPayOrderListener> mListenerMap = new HashMap<>();

    public static XmPayOrderCallBackManager getInstance() {
        if (mInstance == null) {
            synchronized (XmPayOrderCallBackManager.class) {
                if (mInstance == null) {
                    mInstance = new XmPayOrderCallBackManager();
                }
            }
        }
        return mInstance;
    }

    public IXmPayOrderListener getPayOrderCallback(String uniqueKey) {
        return mListenerMap.get(uniqueKey);
    }

    public void setXmPayOrderListener(String uniqueKey, IXmPayOrderListener listener) {
        // Registering again under the same key replaces the earlier listener.
        mListenerMap.put(uniqueKey, listener);
    }

    public void release() {
        mListenerMap.clear();
        // The next getInstance call then builds a new, empty manager.
        mInstance = null;
    }

}
