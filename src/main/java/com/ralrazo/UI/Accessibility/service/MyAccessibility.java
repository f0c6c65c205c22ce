package com.ralrazo.UI.Accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.ralrazo.UI.Accessibility.common.CleanLockProcess;
import com.ralrazo.UI.Accessibility.common.OneKeySetAdapter;

/**
 * The app's accessibility service for the one-key setup. While the user has it enabled, instance
 * holds it, so that the setup steps can perform global actions; its window events drive the
 * clean-lock sequence.
 */
public class MyAccessibility extends AccessibilityService {
    public static MyAccessibility instance;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        OneKeySetAdapter.sendServerConnectedBroadcast(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CleanLockProcess.getInstance().onAccessibilityEvent(event);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
