// Stand-in for the Robust hot-patch library's PatchProxyResult.
package com.meituan.robust;

/** What a proxied call answered: isSupported tells whether a patch handled it, result is its value. */
public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
