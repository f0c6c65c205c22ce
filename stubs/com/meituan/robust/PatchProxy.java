// Stand-in for the Robust hot-patch library's PatchProxy: no patch is loaded, so no call is redirected.
package com.meituan.robust;

public class PatchProxy {

    /** Asks whether a patch takes over this method; without a loaded patch the original code runs. */
    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        result.isSupported = false;
        return result;
    }
}
