// Stand-in for AndPermission's RequestExecutor under its obfuscated name: goes on with (b) or drops (c) a request.
package com.yanzhenjie.permission;

public interface e_2 {
    /** Goes on with the request. */
    void b();

    /** Drops the request. */
    void c();
}
