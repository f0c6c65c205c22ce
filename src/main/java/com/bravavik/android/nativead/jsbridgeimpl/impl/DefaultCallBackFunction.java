/*
 * Default bridge callback that only logs each data string it receives under the
 * DefaultCallBackFunction tag.
 */
package com.bravavik.android.nativead.jsbridgeimpl.impl;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.util.AdLogUtils;

public class DefaultCallBackFunction implements CallBackFunction {
    @Override
    public void onCallBack(String data) {
        AdLogUtils.vTag("DefaultCallBackFunction", "data====>" + data);
    }
}
