package com.ralrazo.analytics;

import java.util.HashSet;
import java.util.Set;

import com.nd.analytics.internal.NdAnalyticsProxy;

/**
 * Reports the app's action codes (such as "C101", or "G1" with the index of a guide page) as
 * events of the analytics engine under one event id, with the code as the label.
 */
public class Reporter {

    /** The event id under which every action code is stored. */
    public static final int ACTION_EVENT_ID = 100000;

    private static Reporter instance;

    /** Codes already sent in this run by reportAction(..., true). */
    private final Set<String> reportedOnce = new HashSet<String>();

    public static synchronized Reporter getInstance() {
        if (instance == null) {
            instance = new Reporter();
        }
        return instance;
    }

    public void reportAction(String code) {
        reportAction(code, false);
    }

    public void reportAction(String code, boolean once) {
        send(code, once);
    }

    public void reportAction(String code, int index) {
        reportAction(code, index, false);
    }

    /** The label is code_index, e.g. "C3_2" for the third item. */
    public void reportAction(String code, int index, boolean once) {
        send(code + "_" + index, once);
    }

    private void send(String label, boolean once) {
        if (once) {
            synchronized (reportedOnce) {
                if (!reportedOnce.add(label)) {
                    return;
                }
            }
        }
        NdAnalyticsProxy.onEvent(null, ACTION_EVENT_ID, label);
    }
}
