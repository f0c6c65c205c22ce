// Stand-in for the Robust hot-patch library's ChangeQuickRedirect (no patch is ever loaded here).
package com.meituan.robust;

/** A patch's redirect for the methods of one class; nothing installs one in this build. */
public interface ChangeQuickRedirect {
}
