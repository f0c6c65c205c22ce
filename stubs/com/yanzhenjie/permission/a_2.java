// Stand-in for AndPermission's Action under its obfuscated name (as some callers use it): the result of a request.
package com.yanzhenjie.permission;

public interface a_2<T> {
    void a(T data);
}
