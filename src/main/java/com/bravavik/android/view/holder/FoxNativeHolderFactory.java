/*
 * Static factory for the native ad holders: each getter builds a new implementation on every call,
 * unless an installed hot patch returns its own result, which is then cast to the holder type.
 */
package com.bravavik.android.view.holder;

import com.bravavik.android.view.interfaces.FoxTextLinkHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FoxNativeHolderFactory {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Private so the factory is used only through its static getters.
     */
    private FoxNativeHolderFactory() {

    }

    /**
     * Returns a fresh FoxNativeSplashHolderImpl on every call; callers that need shared state must
     * keep the instance.
     */
    public static FoxNativeSplashHolder getSplashNativeHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2238, new Class[0], FoxNativeSplashHolder.class);
        if (result.isSupported) {
            return (FoxNativeSplashHolder) result.result;
        } else {
            return new FoxNativeSplashHolderImpl();
        }

    }


    public static FoxNativeInfoHolder getNativeInfoHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2239, new Class[0], FoxNativeInfoHolder.class);
        if (result.isSupported) {
            return (FoxNativeInfoHolder) result.result;
        } else {
            return new FoxNativeInfoHolderImpl();
        }
    }


    public static FoxTempletInfoFeedHolder getFoxTempletInfoFeedHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2240, new Class[0], FoxTempletInfoFeedHolder.class);
        if (result.isSupported) {
            return (FoxTempletInfoFeedHolder) result.result;
        } else {
            return new FoxTempletInfoFeedHolderImpl();
        }
    }

    public static FoxTextLinkHolder getFoxTextLinkHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2241, new Class[0], FoxTextLinkHolder.class);
        if (result.isSupported) {
            return (FoxTextLinkHolder) result.result;
        } else {
            return new FoxTextLinkHolderImpl();
        }
    }

}
