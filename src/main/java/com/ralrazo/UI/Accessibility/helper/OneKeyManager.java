/*
 * Builds and caches, in a static list, at most one chosen OneKeySet per OneKeyType other than
 * None. It exposes either the whole list or only the entries whose type is enabled. Until
 * refreshAdapters runs, getAdapters returns null and getAvailableAdapters returns an empty list.
 */
package com.ralrazo.UI.Accessibility.helper;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.UI.Accessibility.helper.onekey.OneKeySet;
import com.ralrazo.UI.Accessibility.helper.onekey.OneKeyType;

import java.util.ArrayList;

/**
 * 一键配置。
 */
public class OneKeyManager {
    private static OneKeyManager instance;

    /**
     * Shared by all callers and replaced wholesale by refreshAdapters; getAdapters hands out this
     * list itself rather than a copy.
     */
    private static ArrayList<OneKeySet> adapters;

    public static OneKeyManager getInstance() {
        if (instance == null) {
            instance = new OneKeyManager();
        }
        return instance;
    }

    public ArrayList<OneKeySet> getAdapters() {
        return adapters;
    }


    public ArrayList<OneKeySet> getAvailableAdapters(Context context) {
        ArrayList<OneKeySet> list = new ArrayList<OneKeySet>();
        if (adapters != null) {
            for (OneKeySet d : adapters) {
                if (d != null) {
                    if (d.isTypeEnabled()) {
                        list.add(d);
                    }
                }
            }
        }

        return list;
    }

    public void refreshAdapters(Context context) {
        adapters = buildAdapters(context);
        if (adapters != null && adapters.size() == 0) {
        }
    }


    private ArrayList<OneKeySet> buildAdapters(Context context) {
        ArrayList<OneKeySet> list = new ArrayList<OneKeySet>();
        // Each type contributes at most one entry, the one findSetting picks; types with no match
        // on this device are left out.
        for (OneKeyType t : OneKeyType.values()) {
            if (t != null && t != OneKeyType.None) {
                OneKeySet adapter = t.findSetting(context);
                if (adapter != null) {
                    list.add(adapter);
                }
            }
        }
        return list;

    }

    public static void notifyServerConnected(Context context) {
        Intent i = new Intent("OneKeySetAdapter.ACTION_SERVER_CONNECTED");
        context.sendBroadcast(i);
    }


}
